/*
 * Exercises the local services reached from the main screen: nearby shops, the shop list and its
 * map, sharing, red bags and withdrawals, the bicycle list and app downloads. main fetches the
 * service domains through UserUpDateService, starts MainActivity with StandIn.modules and waits
 * for its vsDtype=10000 request. Features are then opened from menus or with
 * HomeLayoutBuilder.openUrl, and each next screen is built with Robolectric.buildActivity from the
 * intent the previous one started. Checks read the server's recorded requests, toasts and screen
 * text. ShareSDK.host, a static hook for WeChat login and sharing, is cleared after each test, and
 * UserPrefs's static prefs is cleared before each test.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.valmelia.StandIn;
import com.valmelia.bycle.BycleMainActivity;
import com.valmelia.service.UserUpDateService;
import com.valmelia.valmelia_gaode_demo.activity.BasicmapActivity;
import com.valmelia.valmelia_gaode_demo.activity.GetRedBagActivity;
import com.valmelia.valmelia_gaode_demo.activity.MoneyDetailActivity;
import com.valmelia.valmelia_gaode_demo.activity.MoneyTiXianActivity;
import com.valmelia.valmelia_gaode_demo.activity.MoreQuestionActivity;
import com.valmelia.valmelia_gaode_demo.activity.RedBagMingXiActivity;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import server.StandInServer;
import unnamed.AppConfig;
import unnamed.HomeLayoutBuilder;
import unnamed.UserPrefs;

/** Local services from the main screen: nearby shops, sharing, red bags and their withdrawal, bicycle, WeChat withdrawal. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalServicesTest {

    private final StandInServer server = StandIn.server();

    /** A fresh device: UserPrefs keeps its preferences in a static, which would outlive the test's application. */
    @Before
    public void freshPrefs() throws Exception {
        // The field is static, so f.set takes null as the instance; the second null is the value.
        java.lang.reflect.Field f = UserPrefs.class.getDeclaredField("prefs");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** StandIn.waitFor for up to half a minute: the app's three HTTP threads may be busy with the main screen's requests. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // i runs from 0 to 5, so StandIn.waitFor is tried six times. Each AssertionError before
        // the sixth try starts the wait again, and the sixth is rethrown; other exceptions pass
        // through at once.
        for (int i = 0; ; i++) {
            try {
                StandIn.waitFor(condition);
                return;
            } catch (AssertionError e) {
                if (i == 5) throw e;
            }
        }
    }

    @After
    public void noWeChat() {
        // The hook is static and would reach the next test if it were left set.
        ShareSDK.host = null;
    }

    /** The main screen with the feature hosts the splash's UserUpDateService and the 10000 reply give. */
    private MainActivity main() throws Exception {
        UserUpDateService service = Robolectric.buildIntentService(UserUpDateService.class).create().get();
        // The domains are fetched directly on the created service, and MainActivity is started
        // only once the near-shop domain has been saved.
        service.fetchDomains();
        await(() -> !UserPrefs.getNearShopDomain(service).isEmpty());
        MainActivity main = StandIn.startMain(StandIn.modules());
        // Returns once the main screen has sent its vsDtype=10000 request.
        await(() -> !server.requests("vsDtype=10000").isEmpty());
        return main;
    }

    @Test
    public void nearbyShopsFromTheServerInTheMenuThenAShopsPage() throws Exception {
        MainActivity main = main();
        View menu = main.findViewById(R.id.bmb);
        await(() -> menu.getVisibility() == View.VISIBLE);
        // The first shop request must carry longitude 121.47.
        assertEquals("121.47", server.requests("a=returnSeller").get(0).query.get("lng"));
        ((ViewGroup) menu).getChildAt(0).performClick();
        ViewGroup content = main.findViewById(android.R.id.content);
        // The last child of the content view is what the menu click added, and its first child is
        // the column of shop rows.
        ViewGroup column = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        String screen = StandIn.show(main, "local-1-nearshops");
        assertTrue(screen, screen.contains("秀水面馆") && screen.contains("秀水汽修"));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        column.findViewsWithText(found, "秀水面馆", View.FIND_VIEWS_WITH_TEXT);
        View shop = found.get(0);
        while (shop.getParent() != column) shop = (View) shop.getParent();
        shop.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // The row must open its shop page in WebActivity.
        assertEquals(server.url() + "/shop/s1.html", next.getStringExtra("url"));
    }

    @Test
    public void shareTheAppFromTheMenuToWeChatThroughShareSdk() throws Exception {
        java.util.List<Platform.ShareParams> shared = new java.util.ArrayList<>();
        // Only calls for the Wechat platform are recorded; every call gets an empty map back.
        ShareSDK.host = (platform, action, arg) -> {
            if (Wechat.NAME.equals(platform.getName())) shared.add((Platform.ShareParams) arg);
            return new java.util.HashMap<>();
        };
        MainActivity main = main();
        ViewGroup tabs = main.findViewById(R.id.layout_allviews_control);
        await(() -> main.findViewById(R.id.bmb).isShown()); // the shops' menu button lies above the tab bar
        // The last tab's channel item is tapped so that center_more, with its pop-up menu, can be
        // reached.
        StandIn.tap(tabs.getChildAt(tabs.getChildCount() - 1).findViewById(R.id.layout_item_main_channel));
        StandIn.tap(main.findViewById(R.id.center_more));
        PopupWindow menu = shadowOf(main.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.pop_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        StandIn.show(sheet, "local-3-share");
        sheet.findViewById(R.id.share_weixin).performClick();
        await(() -> !shared.isEmpty());
        ShareSDK.host = null;
        // The title is the app name plus one space. The link must point at the server's app.apk
        // and end with this app's key and pt=1.
        assertEquals(main.getString(com.qq.mta.R.string.app_name) + " ", shared.get(0).getTitle());
        String url = shared.get(0).getUrl();
        assertTrue(url, url.startsWith(server.url() + "/files/app.apk?") && url.endsWith("aid=" + AppConfig.appKey + "&pt=1"));
    }

    /** The home grid's 全民寻宝 item (callQMXB) for a signed-in user: the campaign's map, its bags' shops, the balance. */
    private XunBaoTiXianActivity redBagBalance(String userId) throws Exception {
        return balance(redBagMap(userId));
    }

    private BasicmapActivity redBagMap(String userId) throws Exception {
        MainActivity main = main();
        // The id is saved first, so callQMXB opens for a signed-in user.
        UserPrefs.saveId(main, userId);
        HomeLayoutBuilder.openUrl("callQMXB", main);
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BasicmapActivity.class.getName(), next.getComponent().getClassName());
        // BasicmapActivity is built from the captured intent, because Robolectric only records the
        // start.
        BasicmapActivity map = Robolectric.buildActivity(BasicmapActivity.class, next).setup().get();
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        java.util.List<String> bags = new java.util.ArrayList<>();
        // The list is cleared on each poll so that retries do not pile up titles. Untitled markers
        // are left out, and exactly two titled markers must appear, in this order.
        await(() -> {
            bags.clear();
            for (Marker m : aMap.getMapScreenMarkers()) if (m.getOptions().getTitle() != null) bags.add(m.getOptions().getTitle());
            return bags.size() == 2;
        });
        assertEquals(java.util.Arrays.asList("秀水面馆", "秀水汽修"), bags);
        StandIn.show(map, "local-4-redbag-map");
        return map;
    }

    private static XunBaoTiXianActivity balance(BasicmapActivity map) {
        // money_detail starts the balance screen, which is built from the map's started intent.
        StandIn.tap(map.findViewById(R.id.money_detail));
        return Robolectric.buildActivity(XunBaoTiXianActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
    }

    @Test
    public void redBagBalanceWithdrawnToWeChat() throws Exception {
        // The hook answers WeChat authorization with an open id and a nickname; the open id must
        // reach the pay request.
        ShareSDK.host = (platform, action, arg) -> {
            platform.getDb().put("userID", "wx-open-1");
            platform.getDb().put("nickname", "小明");
            return new java.util.HashMap<>();
        };
        XunBaoTiXianActivity balance = redBagBalance("u-redbag-1");
        TextView money = balance.findViewById(R.id.money_num);
        // The server's balance for the user is 12.50 before the withdrawal.
        await(() -> "12.50".equals(money.getText().toString()));
        StandIn.show(balance, "local-5-redbag-balance");
        balance.findViewById(R.id.tixian_money).performClick();
        // Withdrawing all of it must bring the shown balance to 0.00 and send a pay request for
        // the user with the hook's open id and the full amount.
        await(() -> "0.00".equals(money.getText().toString()));
        ShareSDK.host = null;
        StandInServer.Request pay = server.requests("/sypro/pay/toPay").stream().filter(r -> "u-redbag-1".equals(r.param("customerId"))).findFirst().get();
        assertEquals("wx-open-1", pay.param("openId"));
        assertEquals("12.50", pay.param("money"));
        assertTrue(ShadowToast.showedToast("提现成功"));
        // The withdraw button must stay disabled once the balance is gone.
        assertFalse(balance.findViewById(R.id.tixian_money).isEnabled());
        StandIn.tap(balance.findViewById(R.id.line_share));
        // The share row must open the red bag record for this user id.
        assertEquals("u-redbag-1", StandIn.started(balance, RedBagMingXiActivity.class).getStringExtra("uid"));
    }

    @Test
    public void aRedBagShopTappedBeforeTheFirstLocationFixLeavesTheMapUsable() throws Exception {
        // No location fix is sent before this tap on the shop marker.
        BasicmapActivity map = redBagMap("u-redbag-5");
        MapView mapView = map.findViewById(R.id.map);
        Marker shop = mapView.getMap().getMapScreenMarkers().stream().filter(m -> "秀水面馆".equals(m.getOptions().getTitle())).findFirst().get();
        tap(mapView, shop.getPosition());
        assertFalse(map.isFinishing());
        // The map must stay open with its waiting view hidden.
        assertEquals(View.GONE, map.findViewById(R.id.public_dialog2).getVisibility());
    }

    @Test
    public void aRedBagScannedAtItsShopIsOpenedThenAddedToTheBalanceAndTheRecord() throws Exception {
        BasicmapActivity map = redBagMap("u-redbag-3");
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setLatitude(31.2312);
        fix.setLongitude(121.4711);
        // The fix is given before the scan.
        map.onLocationChanged(fix);
        StandIn.tap(map.findViewById(R.id.er_wei_ma));
        // The scan is started for a result. CaptureActivity is built from that intent, and its
        // album button is answered with RESULT_OK and an image that encodes the red bag link.
        Intent scan = shadowOf(map).getNextStartedActivityForResult().intent;
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        capture.findViewById(R.id.capture_album).performClick();
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(ScanPublishTest.picture("https://www.portal.example/redbag?no=b1")));
        // The capture's result is handed back to the map under the scan intent, as the system
        // would do.
        shadowOf(map).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Intent[] opened = new Intent[1];
        // opened is a one-slot array so that the lambda can store the found intent. The || keeps
        // it once it is set, so StandIn.started is not called again.
        await(() -> opened[0] != null || (opened[0] = StandIn.started(map, GetRedBagActivity.class)) != null);
        GetRedBagActivity bag = Robolectric.buildActivity(GetRedBagActivity.class, opened[0]).setup().get();
        StandIn.tap(bag.findViewById(R.id.iv_chai));
        // The main looper's clock moves on two seconds, so steps scheduled after the tap can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        await(() -> bag.findViewById(R.id.rl_chaihongbao).isShown());
        StandIn.show(bag, "local-12-redbag-opened");
        String got = ((TextView) bag.findViewById(R.id.openhongbaomoney)).getText().toString();
        TextView money = balance(map).findViewById(R.id.money_num);
        // The new balance must be 12.5 plus the opened amount, with two decimals under
        // Locale.ROOT; e.g. "1.20" gives "13.70".
        await(() -> String.format(java.util.Locale.ROOT, "%.2f", 12.5 + Double.parseDouble(got)).equals(money.getText().toString()));
        // money's context is the balance screen built by balance(map), and its share row opens the
        // record.
        StandIn.tap(((android.app.Activity) money.getContext()).findViewById(R.id.line_share));
        RedBagMingXiActivity record = Robolectric.buildActivity(RedBagMingXiActivity.class,
                StandIn.started((android.app.Activity) money.getContext(), RedBagMingXiActivity.class)).setup().get();
        await(() -> ((ListView) record.findViewById(R.id.list_mingxi)).getAdapter() != null);
        String screen = StandIn.show(record, "local-13-redbag-record");
        // The record must name the shop and show the amount with a plus sign.
        assertTrue(screen, screen.contains("来自秀水面馆的红包") && screen.contains("+" + got));
    }

    @Test
    public void withoutSignInOrWeChatTheWithdrawalsStop() throws Exception {
        ShareSDK.host = null;
        MainActivity main = main();
        HomeLayoutBuilder.openUrl("callapp:WeChatTX", main);
        // The router's WeChat withdrawal is opened before any id is saved, so it must ask for
        // sign-in.
        Robolectric.buildActivity(WeChatTiXianActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        assertTrue(ShadowToast.showedToast("请先登录"));
        XunBaoTiXianActivity balance = redBagBalance("u-redbag-2");
        TextView money = balance.findViewById(R.id.money_num);
        await(() -> "12.50".equals(money.getText().toString()));
        balance.findViewById(R.id.tixian_money).performClick();
        // With no hook set, the withdrawal must end in the authorization-failure toast.
        await(() -> ShadowToast.showedToast("授权失败"));
        // No pay request may be sent for the user whose authorization failed.
        assertTrue(server.requests("/sypro/pay/toPay").stream().noneMatch(r -> "u-redbag-2".equals(r.param("customerId"))));
    }

    @Test
    public void theBalanceScreensShowTheirTitlesAndItsShareOpensTheRedBagList() throws Exception {
        // The balance screen is opened directly with a uid extra, without the main screen, after
        // waiting only for the red bag domain.
        UserUpDateService service = Robolectric.buildIntentService(UserUpDateService.class).create().get();
        service.fetchDomains();
        await(() -> !UserPrefs.getRedBagDomain(service).isEmpty());
        Intent open = new Intent(service, MoneyDetailActivity.class).putExtra("uid", "u-redbag-4");
        MoneyDetailActivity balance = Robolectric.buildActivity(MoneyDetailActivity.class, open).setup().get();
        await(() -> "12.50".equals(((TextView) balance.findViewById(R.id.money_num)).getText().toString()));
        StandIn.show(balance, "local-10-balance");
        StandIn.tap(balance.findViewById(R.id.title));
        StandIn.tap(balance.findViewById(R.id.line_share));
        RedBagMingXiActivity list = Robolectric.buildActivity(RedBagMingXiActivity.class, StandIn.started(balance, RedBagMingXiActivity.class)).setup().get();
        // The list is shown once its waiting view is hidden.
        await(() -> list.findViewById(R.id.public_dialog).getVisibility() == View.GONE);
        StandIn.show(list, "local-11-redbag-list");
        StandIn.tap(list.findViewById(R.id.title));
        StandIn.tap(list.findViewById(R.id.line_close));
        // The close row must finish the list screen.
        assertTrue(list.isFinishing());
        StandIn.tap(balance.findViewById(R.id.morequestion));
        MoreQuestionActivity questions = Robolectric.buildActivity(MoreQuestionActivity.class, StandIn.started(balance, MoreQuestionActivity.class)).setup().get();
        StandIn.show(questions, "local-12-questions");
        StandIn.tap(questions.findViewById(R.id.title));
        StandIn.tap(balance.findViewById(R.id.tixian_money));
        MoneyTiXianActivity withdraw = Robolectric.buildActivity(MoneyTiXianActivity.class, StandIn.started(balance, MoneyTiXianActivity.class)).setup().get();
        StandIn.show(withdraw, "local-13-withdraw");
        StandIn.tap(withdraw.findViewById(R.id.title));
    }

    @Test
    public void bicycleOfTheUserListedThenArmed() throws Exception {
        MainActivity main = main();
        HomeLayoutBuilder.openUrl("callapp:electromobile", main);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(BycleMainActivity.class.getName(), next.getComponent().getClassName());
        BycleMainActivity bikes = Robolectric.buildActivity(BycleMainActivity.class, next).setup().get();
        ListView list = bikes.findViewById(R.id.mListView);
        // The user's one vehicle must be listed, and the list request must carry the app key as
        // apid.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals(AppConfig.appKey, server.requests("/safety/appIndex/vehicleInformation").get(0).param("apid"));
        // populateItems makes the ListView build its child rows, so their views can be read.
        shadowOf(list).populateItems();
        assertEquals("未设防", ((TextView) list.getChildAt(0).findViewById(R.id.bycle_state)).getText().toString());
        // Operating the row asks for confirmation first; idling the looper lets the dialog show.
        list.getChildAt(0).findViewById(R.id.bycle_operate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("准备设防", ((TextView) confirm.findViewById(R.id.txtContent)).getText().toString());
        confirm.findViewById(R.id.txtBtnYes).performClick();
        await(() -> {
            // Rows are rebuilt on every poll, so the state is read from the adapter's current data
            // after the server's change.
            shadowOf(list).populateItems();
            return "已设防".equals(((TextView) list.getChildAt(0).findViewById(R.id.bycle_state)).getText().toString());
        });
        // The status change must name the bike's rfid, r1.
        assertEquals("r1", server.requests("/appIndex/changeStatus").get(0).param("rfidNo"));
        StandIn.show(bikes, "local-6-bicycle");
    }

    /** The router's shop list (callapp:shopList): the server's shops, and AMap's POI search, which can't reach AMap offline. */
    private MoreNearShop_Activity shopList(MainActivity main) throws Exception {
        HomeLayoutBuilder.openUrl("callapp:shopList", main);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The router first opens GetNearShopDataDialogActivity, which starts
        // MoreNearShop_Activity. Idling then runs what the list posted to the main thread.
        GetNearShopDataDialogActivity loading = Robolectric.buildActivity(GetNearShopDataDialogActivity.class, next).setup().get();
        await(() -> shadowOf(loading).peekNextStartedActivity() != null);
        MoreNearShop_Activity shops = Robolectric.buildActivity(MoreNearShop_Activity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return shops;
    }

    @Test
    public void shopListFromTheRouterShowsTheServersShopsThenASearch() throws Exception {
        MainActivity main = main();
        // The list is opened only after getHasAd turns true.
        await(() -> UserPrefs.getHasAd(main));
        MoreNearShop_Activity shops = shopList(main);
        String screen = StandIn.show(shops, "local-7-shoplist");
        // A row joins the shop's name and address with " | ".
        assertTrue(screen, screen.contains("秀水汽修 | 工业路3号"));
        java.util.ArrayList<View> address = new java.util.ArrayList<>();
        shops.getWindow().getDecorView().findViewsWithText(address, "工业路3号", View.FIND_VIEWS_WITH_TEXT);
        // The address must read clearly against its row.
        AccountTest.tapReadable((TextView) address.get(0));
        StandIn.tap(shops.findViewById(R.id.search_image));
        MoreNearShopSearchActivity search = Robolectric.buildActivity(MoreNearShopSearchActivity.class, StandIn.started(shops, MoreNearShopSearchActivity.class)).setup().get();
        ((TextView) search.findViewById(R.id.mEditContent)).setText("面馆");
        // The search is sent from mBtnCancel with the text already set. The request must carry the
        // keyword, and the server's empty answer gives the no-data toast.
        StandIn.tap(search.findViewById(R.id.mBtnCancel));
        await(() -> search.findViewById(R.id.public_dialog).getVisibility() == View.GONE);
        StandIn.show(search, "local-7-shopsearch");
        assertEquals("面馆", server.requests("c=searchMerchant").get(0).query.get("keywords"));
        assertEquals("对不起，没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row of the given text (the view below root that holds it) and opens the shop detail screen it starts. */
    private static MoreNearShop_detail_Activity detail(android.app.Activity from, ViewGroup root, String shop) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, shop, View.FIND_VIEWS_WITH_TEXT);
        StandIn.tap(found.get(0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // a list row answers once its pressed state ends
        return Robolectric.buildActivity(MoreNearShop_detail_Activity.class, StandIn.started(from, MoreNearShop_detail_Activity.class)).setup().get();
    }

    @Test
    public void aShopWithoutAPageOpensItsDetailFromTheMenuAndTheList() throws Exception {
        MainActivity main = main();
        View menu = main.findViewById(R.id.bmb);
        await(() -> menu.getVisibility() == View.VISIBLE);
        // Tapping the menu button shows the shops inside the main screen's content view, where
        // detail looks for the shop that has no page.
        StandIn.tap(menu);
        String screen = StandIn.show(detail(main, main.findViewById(android.R.id.content), "秀水书屋"), "local-10-shop-detail");
        assertTrue(screen, screen.contains("秀水书屋"));
        // The same shop, reached from the router's list, must open the same detail screen.
        MoreNearShop_Activity shops = shopList(main);
        assertTrue(StandIn.show(detail(shops, shops.findViewById(android.R.id.content), "秀水书屋"), "local-11-shop-detail").contains("秀水书屋"));
    }

    /** Taps the map where it draws a point (the stand-in renderer's Web Mercator). */
    private static void tap(MapView view, com.amap.api.maps.model.LatLng at) {
        com.amap.api.maps.model.CameraPosition c = view.getMap().getCameraPosition();
        // Uses Web Mercator: the world is 256·2^zoom pixels wide, x moves by Δlongitude/360 of
        // that width, and y by ln(tan(π/4 + φ/2))/2π of it. Screen y grows downward, so the
        // point's y is subtracted from the centre's. At zoom 15 the scale is 8,388,608, so a
        // marker 0.001° east of the target sits about 23.3 px right of centre.
        double scale = 256 * Math.pow(2, c.zoom);
        java.util.function.DoubleUnaryOperator y = lat -> Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI) * scale;
        float px = (float) (view.getWidth() / 2.0 + (at.longitude - c.target.longitude) / 360 * scale);
        float py = (float) (view.getHeight() / 2.0 - y.applyAsDouble(at.latitude) + y.applyAsDouble(c.target.latitude));
        // A down and an up at the same point make one tap; both use time 0 and no meta state.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, px, py, 0));
        }
    }

    @Test
    public void shopsOnTheMapThenAShopsPageAndAWalkingRouteThatNeedsAMapsServer() throws Exception {
        MoreNearShop_Activity shops = shopList(main());
        StandIn.tap(shops.findViewById(R.id.map_image));
        MoreNearShopMap_Activity screen = Robolectric.buildActivity(MoreNearShopMap_Activity.class, StandIn.started(shops, MoreNearShopMap_Activity.class)).setup().get();
        MapView mapView = screen.findViewById(R.id.map);
        com.amap.api.location.AMapLocation fix = new com.amap.api.location.AMapLocation("gps");
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        // The fix is sent before the route is asked for.
        screen.onLocationChanged(fix);
        Marker shop = mapView.getMap().getMapScreenMarkers().stream().filter(m -> "秀水汽修".equals(m.getOptions().getTitle())).findFirst().get();
        tap(mapView, shop.getPosition());
        assertEquals("秀水汽修", ((TextView) screen.findViewById(R.id.map_dialog_title)).getText().toString());
        StandIn.show(screen, "local-8-shopmap");
        screen.findViewById(R.id.map_dialog_see).performClick();
        assertEquals(server.url() + "/shop/s2.html", StandIn.started(screen, WebActivity.class).getStringExtra("url"));
        // The marker is tapped again before the route button is pressed.
        tap(mapView, shop.getPosition());
        screen.findViewById(R.id.map_dialog_line).performClick();
        View waiting = screen.findViewById(R.id.public_dialog2);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        // The walking route must fail without a maps server: the waiting view clears, the no-data
        // toast shows and the shop details stay hidden.
        await(() -> waiting.getVisibility() == View.GONE);
        assertEquals("对不起，没有搜索到相关数据！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.shop_details).getVisibility());
    }

    @Test
    public void aRouteAskedForBeforeTheFirstLocationFixLeavesTheMapOpen() throws Exception {
        MoreNearShop_Activity shops = shopList(main());
        StandIn.tap(shops.findViewById(R.id.map_image));
        MoreNearShopMap_Activity screen = Robolectric.buildActivity(MoreNearShopMap_Activity.class, StandIn.started(shops, MoreNearShopMap_Activity.class)).setup().get();
        MapView mapView = screen.findViewById(R.id.map);
        Marker shop = mapView.getMap().getMapScreenMarkers().stream().filter(m -> "秀水汽修".equals(m.getOptions().getTitle())).findFirst().get();
        tap(mapView, shop.getPosition());
        // Here no fix has been sent before the route is asked for.
        screen.findViewById(R.id.map_dialog_line).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        // The screen must stay open with its waiting view hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.public_dialog2).getVisibility());
    }

    @Test
    public void anotherAppMissingIsDownloadedFromTheServerAndHandedToTheInstaller() throws Exception {
        MainActivity main = main();
        UserPrefs.saveId(main, "u-apps-1");
        // With checkActivities on, Robolectric throws when an intent resolves to no activity, so
        // callapp:ZNKJ meets a missing app and opens its download page. The check is turned off
        // again before the download.
        shadowOf(main.getApplication()).checkActivities(true);
        HomeLayoutBuilder.openUrl("callapp:ZNKJ", main);
        Down_yyp2p_Activity page = Robolectric.buildActivity(Down_yyp2p_Activity.class, StandIn.started(main, Down_yyp2p_Activity.class)).setup().get();
        shadowOf(main.getApplication()).checkActivities(false);
        page.findViewById(R.id.download_bt).performClick();
        Intent start;
        while (!(start = shadowOf(page).getNextStartedService()).getComponent().getClassName().endsWith(".DownloadService")) ;
        // The service is built and sent one start command with flags 0 and start id 1.
        Robolectric.buildService(com.valmelia.service.DownloadService.class, start).create().startCommand(0, 1);
        await(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        java.io.File apk = new java.io.File(install.getData().getPath());
        assertEquals("homeviewer.apk", apk.getName());
        // 1536 × 1024 = 1,572,864 bytes must be written to homeviewer.apk, and the last request
        // for it must have asked for bytes=0-1572864.
        assertEquals(1536 * 1024, apk.length());
        assertEquals("bytes=0-" + 1536 * 1024, server.requests("/homeviewer.apk").get(server.requests("/homeviewer.apk").size() - 1).query.get("Range"));
    }

    @Test
    public void aPluginMarkOpensItsDownloadWhenTheAppIsMissingAndABadMarkIsRefused() throws Exception {
        MainActivity main = main();
        UserPrefs.saveId(main, "u-apps-2");
        shadowOf(main.getApplication()).checkActivities(true);
        HomeLayoutBuilder.openUrl("callapp:plugin;0;%E6%99%BA%E8%83%BD%E7%9C%8B%E5%AE%B6", main);
        // A mark with only three fields is refused with a toast.
        assertEquals("提示：监听字段不正确", ShadowToast.getTextOfLatestToast());
        // The full mark adds a version, a package, an activity and a download URL; the missing app
        // leads to the offer dialog.
        HomeLayoutBuilder.openUrl("callapp:plugin;0;%E6%99%BA%E8%83%BD%E7%9C%8B%E5%AE%B6;1.0;com.valmelia.viewer;com.valmelia.viewer.MainActivity;" + server.url() + "/homeviewer.apk", main);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(StandIn.show(offer, "local-9-plugin").contains("发现智能看家插件，是否需要下载?"));
        offer.findViewById(R.id.sure).performClick();
        Intent download = StandIn.started(main, com.valmelia.download.activity.DownloadMainActivity.class);
        assertEquals(server.url() + "/homeviewer.apk", download.getStringExtra("loadUrl"));
        // The percent-encoded name field becomes the download's file name with .apk added.
        assertEquals("智能看家.apk", download.getStringExtra("fileName"));
    }

    @Test
    public void weChatWithdrawalFromTheRouter() throws Exception {
        ShareSDK.host = (platform, action, arg) -> {
            // The hook gives only an open id, with no nickname.
            platform.getDb().put("userID", "wx-open-3");
            return new java.util.HashMap<>();
        };
        MainActivity main = main();
        UserPrefs.saveId(main, "u-wallet-1");
        HomeLayoutBuilder.openUrl("callapp:WeChatTX", main);
        WeChatTiXianActivity wallet = Robolectric.buildActivity(WeChatTiXianActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        TextView money = wallet.findViewById(R.id.money_num);
        // The server's wallet balance for this user is 3.00.
        await(() -> "3.00".equals(money.getText().toString()));
        wallet.findViewById(R.id.tixian_money).performClick();
        await(() -> "0.00".equals(money.getText().toString()));
        StandInServer.Request pay = server.requests("/sypro/pay/toPay").stream().filter(r -> "u-wallet-1".equals(r.param("customerId"))).findFirst().get();
        // The router's withdrawal must pay with payType "0" to the hook's open id.
        assertEquals("0", pay.param("payType"));
        assertEquals("wx-open-3", pay.param("openId"));
        assertTrue(ShadowToast.showedToast("提现成功"));
    }

    @Test
    public void aShopsPageSharedToWeChatIsRecordedForTheUser() throws Exception {
        java.util.List<Platform.ShareParams> shared = new java.util.ArrayList<>();
        ShareSDK.host = (platform, action, arg) -> {
            // Every share call is recorded here, whatever the platform.
            shared.add((Platform.ShareParams) arg);
            return new java.util.HashMap<>();
        };
        MainActivity main = main();
        UserPrefs.saveId(main, "u-share-1");
        HomeLayoutBuilder.openUrl(server.url() + "/shop/s1.html?uuid=friend", main);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, StandIn.started(main, WebActivity.class)).setup().get();
        web.findViewById(R.id.share_btn).performClick();
        Intent request = StandIn.started(web, Sharedialog_Activity.class);
        Sharedialog_Activity share = Robolectric.buildActivity(Sharedialog_Activity.class, request).setup().get();
        share.findViewById(R.id.share_wx).performClick();
        await(share::isFinishing);
        // The shared link must keep the page's own query, uuid=friend.
        assertTrue(shared.get(0).getUrl(), shared.get(0).getUrl().startsWith(server.url() + "/shop/s1.html?uuid=friend"));
        // The share screen's result is handed back to the web page, which must then record the
        // share for the saved user.
        shadowOf(web).receiveResult(request, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        await(() -> server.requests("/sypro/share/save").stream().anyMatch(r -> "u-share-1".equals(r.param("customerId"))));
        StandInServer.Request record = server.requests("/sypro/share/save").stream().filter(r -> "u-share-1".equals(r.param("customerId"))).findFirst().get();
        // The recorded URL must equal the shared one.
        assertEquals(shared.get(0).getUrl(), record.param("url"));
    }

    @Test
    public void aShareWithoutTheWeChatAppIsNotRecorded() throws Exception {
        ShareSDK.host = null;
        MainActivity main = main();
        UserPrefs.saveId(main, "u-share-2");
        HomeLayoutBuilder.openUrl(server.url() + "/shop/s2.html", main);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, StandIn.started(main, WebActivity.class)).setup().get();
        web.findViewById(R.id.share_btn).performClick();
        Sharedialog_Activity share = Robolectric.buildActivity(Sharedialog_Activity.class, StandIn.started(web, Sharedialog_Activity.class)).setup().get();
        share.findViewById(R.id.share_wx).performClick();
        await(share::isFinishing);
        // Without a hook the share must give no result intent, and no share record may be sent for
        // the user.
        assertNull(shadowOf(share).getResultIntent());
        assertTrue(server.requests("/sypro/share/save").stream().noneMatch(r -> "u-share-2".equals(r.param("customerId"))));
    }
}
