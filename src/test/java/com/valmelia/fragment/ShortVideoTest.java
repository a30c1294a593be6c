/*
 * Tests the short-video tab of the main screen against the in-process server. openTab stores a
 * user id, a name and the domains, starts MainActivity, clicks the third tab and waits for the
 * recommend and nearby requests. child finds the tab's fragments inside New_ClassifyFragment, play
 * opens ShortVideoPlayOneActivity from a recommended grid item, and item finds a player page by
 * its position tag. The tests cover paging the recommended list on scroll, liking and unliking
 * with the colour change, sharing, and the view and history records. They also cover loading
 * comments and adding comments and replies, a like refused with an empty id, and a download
 * started from the share dialog.
 */
package com.valmelia.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.Sharedialog_Activity;
import com.valmelia.activity.ShortVideoPlayOneActivity;
import com.valmelia.xiushui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.StandInServer;
import unnamed.UserPrefs;

/** The "短视频" tab: nearby and recommended lists with paging, the player (like, unlike, share, records), comments. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortVideoTest {

    private final StandInServer server = StandIn.server();

    /** UserPrefs keeps the first SharedPreferences it was given: a new test is a new process with a new application. */
    @Before
    public void freshProcess() throws Exception {
        java.lang.reflect.Field prefs = UserPrefs.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        // A null target is accepted only because the field is static; clearing it makes UserPrefs
        // take the new application's preferences.
        prefs.set(null, null);
    }

    /** The domains as WelcomeActivity's UserUpDateService stores them, then the main screen on its "短视频" tab. */
    private MainActivity openTab(String userId) throws Exception {
        // Tests pass an empty id for a user who is not signed in.
        UserPrefs.saveId(RuntimeEnvironment.getApplication(), userId);
        UserPrefs.setUserName(RuntimeEnvironment.getApplication(), "测试用户");
        StandIn.storeDomains();
        MainActivity main = StandIn.startMain(StandIn.modules());
        ViewGroup tabs = main.findViewById(R.id.layout_allviews_control);
        // The third child of layout_allviews_control is clicked through its inner
        // layout_item_main_channel view.
        tabs.getChildAt(2).findViewById(R.id.layout_item_main_channel).performClick();
        // Idling runs the fragment transactions so the tab's child fragments exist before their
        // requests are awaited.
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !server.requests("/portal/video/recommend").isEmpty() && !server.requests("/portal/video/nearby").isEmpty());
        return main;
    }

    /** StandIn.waitFor with more time: the first start in a JVM is slow. */
    static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Up to three extra StandIn.waitFor rounds have their timeouts swallowed, followed by a
        // last round whose failure is reported, so the condition gets up to four waits; the loop
        // stops early once the condition holds.
        for (int i = 0; i < 3 && !condition.getAsBoolean(); i++) try { StandIn.waitFor(condition); } catch (AssertionError e) { }
        StandIn.waitFor(condition);
    }

    private static <T extends Fragment> T child(MainActivity main, Class<T> type) {
        // Only fragments nested in a New_ClassifyFragment are searched, and the first child of the
        // wanted type is returned; otherwise an AssertionError names the type.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof New_ClassifyFragment)
                for (Fragment c : f.getChildFragmentManager().getFragments()) if (type.isInstance(c)) return type.cast(c);
        throw new AssertionError(type.getSimpleName());
    }

    private ActivityController<ShortVideoPlayOneActivity> play(MainActivity main, int position) throws Exception {
        ShortVideoQianChengFragment recommend = child(main, ShortVideoQianChengFragment.class);
        GridView grid = recommend.getView().findViewById(R.id.shortvideo_grid);
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // The grid itself is passed as the clicked view, and the position doubles as the id.
        grid.performItemClick(grid, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric does not start the next activity itself, so the player is built from the
        // intent the main screen recorded.
        ActivityController<ShortVideoPlayOneActivity> player = Robolectric.buildActivity(ShortVideoPlayOneActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** The colour the view draws at its centre. */
    private static int centre(View view) {
        // The view must already be laid out, because createBitmap throws on a zero width or
        // height.
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(b));
        // For a 100 by 60 view, the pixel read is at (50, 30).
        return b.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    private static View item(ShortVideoPlayOneActivity player, int position) {
        // Page views are tagged with their position as an Integer; findViewWithTag matches by
        // equals, so it returns null for a page that is not laid out.
        return ((RecyclerView) player.findViewById(R.id.shortvideo_RecyclerView)).findViewWithTag(position);
    }

    @Test
    public void nearbyAndRecommendedListsPageOnScroll() throws Exception {
        MainActivity main = openTab("");
        ShortVideoLocalFragment nearby = child(main, ShortVideoLocalFragment.class);
        GridView nearbyGrid = nearby.getView().findViewById(R.id.shortvideo_grid);
        // The nearby list must load exactly 6 items.
        StandIn.waitFor(() -> nearbyGrid.getAdapter() != null && nearbyGrid.getAdapter().getCount() == 6);
        assertTrue(StandIn.show(main, "shortvideo-nearby").contains("秀水河畔晨跑"));

        ShortVideoQianChengFragment recommend = child(main, ShortVideoQianChengFragment.class);
        GridView grid = recommend.getView().findViewById(R.id.shortvideo_grid);
        // The recommended list's first page holds 20 items.
        StandIn.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
        grid.setSelection(19);
        shadowOf(Looper.getMainLooper()).idle();
        // A scroll to the bottom is simulated by selecting row 19, the last of 20, and calling the
        // listener with SCROLL_STATE_IDLE, which asks for the next page.
        recommend.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StandIn.waitFor(() -> grid.getAdapter().getCount() == 24);
        // The second page adds 4 items, giving 24, and the second recommend request asks for page
        // 2.
        assertEquals("2", server.requests("/portal/video/recommend").get(1).query.get("page"));
    }

    @Test
    public void playLikeUnlikeShareAndTheViewAndHistoryRecords() throws Exception {
        MainActivity main = openTab("7001");
        ActivityController<ShortVideoPlayOneActivity> controller = play(main, 0);
        ShortVideoPlayOneActivity player = controller.get();
        PLVideoTextureView video = item(player, 0).findViewById(R.id.play);
        assertTrue(video.isPlaying());
        assertTrue(video.getVideoPath().endsWith("/files/v1.mp4"));

        View like = item(player, 0).findViewById(R.id.layout_like);
        TextView likes = item(player, 0).findViewById(R.id.likeNumber);
        // The heart's centre colour is taken before liking, so the like can be checked by a colour
        // change.
        int notLiked = centre(item(player, 0).findViewById(R.id.image_like));
        StandIn.tap(like);
        StandIn.waitFor(() -> server.requests("/portal/video/likenumber").size() == 1);
        // After one like the count reads 2, and after the unlike it reads 1.
        assertEquals("2", likes.getText().toString());
        assertNotEquals("liked and not liked look alike", notLiked, centre(item(player, 0).findViewById(R.id.image_like)));
        StandIn.show(player, "shortvideo-play-liked");
        like.performClick();
        StandIn.waitFor(() -> server.requests("/portal/video/likenumber").size() == 2);
        assertEquals("1", likes.getText().toString());
        // The second likenumber request, the unlike, goes out as PUT with the video id in its
        // form.
        StandInServer.Request put = server.requests("/portal/video/likenumber").get(1);
        assertEquals("PUT", put.method);
        assertEquals("v1", put.form.get("videoId"));
        View love = item(player, 0).findViewById(R.id.touch_love);
        StandIn.tap(love);
        // Two taps on the video area count as a double tap; they like the video again and send a
        // third likenumber request.
        StandIn.tap(love);
        StandIn.waitFor(() -> server.requests("/portal/video/likenumber").size() == 3);
        assertEquals("2", likes.getText().toString());
        StandIn.show(player, "shortvideo-double-tap-liked");

        // A hook that returns an empty map lets the WeChat share succeed without a client.
        ShareSDK.host = (platform, action, arg) -> new java.util.HashMap<>();
        StandIn.tap(item(player, 0).findViewById(R.id.layout_share));
        Intent request = StandIn.started(player, Sharedialog_Activity.class);
        Sharedialog_Activity share = Robolectric.buildActivity(Sharedialog_Activity.class, request).setup().get();
        share.findViewById(R.id.share_wx).performClick();
        await(share::isFinishing);
        // The share screen's result is handed back by hand, because Robolectric does not pass
        // results between activities.
        shadowOf(player).receiveResult(request, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        StandIn.waitFor(() -> !server.requests("/portal/share/insert").isEmpty());
        StandInServer.Request shared = server.requests("/portal/share/insert").get(0);
        // The three form values are joined into one string so a single assertion shows the video,
        // shareChannel 1 for the share_wx button, and the user.
        assertEquals("v1 1 7001", shared.form.get("videoId") + " " + shared.form.get("shareChannel") + " " + shared.form.get("userId"));

        RecyclerView list = player.findViewById(R.id.shortvideo_RecyclerView);
        list.smoothScrollToPosition(1);
        // Two seconds of main-looper time let the smooth scroll and the page change finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.waitFor(() -> !server.requests("/portal/video/pageView").isEmpty());
        assertEquals("v1", server.requests("/portal/video/pageView").get(0).form.get("videoId"));
        // Leaving v1 records its page view, and the second page's player is playing.
        assertTrue(((PLVideoTextureView) item(player, 1).findViewById(R.id.play)).isPlaying());

        // Destroying the player sends its history to addBatch, and the request body must mention
        // v1's videoId.
        controller.pause().stop().destroy();
        StandIn.waitFor(() -> !server.requests("/portal/userhistory/addBatch").isEmpty());
        assertTrue(new String(server.requests("/portal/userhistory/addBatch").get(0).body, StandardCharsets.UTF_8).contains("\"videoId\":\"v1\""));
    }

    @Test
    public void commentsWithRepliesLikeAndAddACommentAndAReply() throws Exception {
        MainActivity main = openTab("7001");
        ShortVideoPlayOneActivity player = play(main, 0).get();
        StandIn.tap(item(player, 0).findViewById(R.id.layout_comment));
        await(() -> !server.requests("/portal/comment/getall").isEmpty() && !server.requests("/portal/user/get").isEmpty());
        // The comment list is a dialog fragment that the player adds under the tag "dialog".
        ShortVideoCommentFragment comments = (ShortVideoCommentFragment) player.getSupportFragmentManager().findFragmentByTag("dialog");
        RecyclerView list = comments.getView().findViewById(R.id.rlv_comment_recyclerview);
        // The list must hold 3 rows, counting replies.
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 3);
        String screen = StandIn.show(comments.getDialog(), "shortvideo-comments");
        // Each expected text is its own failure message, so a failure names the missing text.
        for (String text : new String[] {"评论 2", "老周", "跑得真带劲", "阿芳 回复 秀水小李：南门桥往东"}) assertTrue(text, screen.contains(text));
        assertEquals("v1", server.requests("/portal/comment/getall").get(0).query.get("videoId"));
        // The user lookup posts the name that openTab stored.
        assertEquals("测试用户", server.requests("/portal/user/get").get(0).form.get("name"));

        TextView like = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_like);
        like.performClick();
        await(() -> !server.requests("/portal/comment/like").isEmpty());
        assertEquals("3", like.getText().toString());
        // Row 0 is comment c1; liking it raises its count to 3 and sends its id.
        assertEquals("c1", server.requests("/portal/comment/like").get(0).form.get("commentId"));

        EditText input = comments.getView().findViewById(R.id.et_comment_editText);
        input.setText("加油");
        // Calling onEditorAction with IME_ACTION_SEND sends the text as the keyboard's send key
        // would.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 4);
        // Clicking row 0's text makes the next send a reply; row 0 is still c1 after the new
        // comment, as the reply's commentId shows.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_comment_content).performClick();
        input.setText("同感");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 5);
        screen = StandIn.show(comments.getDialog(), "shortvideo-comment-reply-added");
        for (String text : new String[] {"评论 3", "测试用户", "加油", "测试用户 回复 老周：同感"}) assertTrue(text, screen.contains(text));
        // Once the reply is sent, the input's hint returns to the default prompt.
        assertEquals("有爱评论，说点好听的", input.getHint().toString());
        assertEquals("c1", server.requests("/portal/reply/add").get(0).form.get("commentId"));
    }

    @Test
    public void likingWithoutSigningInAsksToSignIn() throws Exception {
        MainActivity main = openTab("");
        ShortVideoPlayOneActivity player = play(main, 0).get();
        // The request count is taken first, so the later check proves that the refused like sent
        // nothing.
        int sent = server.requests("/portal/video/likenumber").size();
        item(player, 0).findViewById(R.id.layout_like).performClick();
        assertTrue(StandIn.show(ShadowDialog.getLatestDialog(), "shortvideo-like-signin").contains("您还未登录，请先登录"));
        // Idling gives any queued request the chance to go out before the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(sent, server.requests("/portal/video/likenumber").size());
    }

    @Test
    public void aVideoIsDownloadedFromItsShareDialog() throws Exception {
        MainActivity main = openTab("7003");
        ShortVideoPlayOneActivity player = play(main, 0).get();
        StandIn.tap(item(player, 0).findViewById(R.id.layout_share));
        Sharedialog_Activity share = Robolectric.buildActivity(Sharedialog_Activity.class, StandIn.started(player, Sharedialog_Activity.class)).setup().get();
        StandIn.tap(share.findViewById(R.id.share_download));
        // The download screen is built from the intent the share screen started.
        com.valmelia.download.activity.DownloadMainActivity downloads = Robolectric.buildActivity(com.valmelia.download.activity.DownloadMainActivity.class,
                StandIn.started(share, com.valmelia.download.activity.DownloadMainActivity.class)).setup().get();
        com.valmelia.download.service.MoreDownloadManager manager = com.valmelia.download.service.MoreDownloadService.getDownloadManager(downloads);
        // The new download is the last entry in the manager's list.
        com.valmelia.download.service.MoreDownloadInfo video = manager.getDownloadInfo(manager.getDownloadInfoListCount() - 1);
        await(() -> video.getState() == com.lidroid.xutils.http.HttpHandler.State.SUCCESS);
        assertEquals(server.url() + "/files/v1.mp4", video.getDownloadUrl());
        assertTrue(video.getFileSavePath(), video.getFileSavePath().endsWith("v1.mp4"));
        // The saved file must be 1536 KiB, which is 1,572,864 bytes.
        assertEquals(1536 * 1024, new java.io.File(video.getFileSavePath()).length());
        assertTrue(StandIn.show(downloads, "shortvideo-downloaded").contains("下载完成"));
    }
}
