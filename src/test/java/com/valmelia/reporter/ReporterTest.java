/*
 * Drives the reporter screens from the callcms link through posting, under Robolectric, and checks
 * both the screens' text and the XML and multipart bodies the app sends to the server.
 * openReporter starts the app's MainActivity, saves a user id, follows callcms:<channelKey> and
 * builds the reporter MainActivity that the link started. From there, next and back move between
 * screens by hand, because Robolectric only records started activities. Background work is awaited
 * with run on the main looper, with StandIn.waitFor and with workersEnd. The Gallery provider
 * answers media queries with one picture path that the test sets.
 */
package com.valmelia.reporter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmelia.StandIn;
import com.valmelia.reporter.activity.AddActivity2;
import com.valmelia.reporter.activity.AddNewsActivity;
import com.valmelia.reporter.activity.EditextActivity;
import com.valmelia.reporter.activity.ImggridActivity;
import com.valmelia.reporter.activity.MainActivity;
import com.valmelia.reporter.activity.MyNewsDetailActivity;
import com.valmelia.reporter.activity.PictrueActivity;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.StandInServer;
import unnamed.PlayerLauncher;
import unnamed.UserPrefs;

/** The reporter (随手拍), opened by the callcms link: channel and posts, a post's detail and its rich text, a new post with text and a cropped picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)// NATIVE decodeFile needs --add-opens java.base/java.io in surefire's argLine
public class ReporterTest {

    /**
     * Records every request, so tests read bodies and query values from it after the app has sent
     * them.
     */
    private final StandInServer server = StandIn.server();

    /** The device's gallery: one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Must be set before the provider is registered; each query returns this path.
         */
        static String picture;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order: every query gets one row, with picture
         * in the DATA column.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picture});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that time.
     */
    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the screen the activity just asked for. */
    private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // Fails on the class check if the screen asked for a different activity than expected.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Gives the new screen 100 ms of looper time to post its first work.
        run(100);
        return c;
    }

    /** The user comes back to the screen after the one on top closed. */
    private static void back(ActivityController<?> c) {
        // Runs the lifecycle from pause through restart to resume, so the screen rereads anything
        // changed while it was covered.
        c.pause().stop().restart().start().resume();
        run(100);
    }

    private static ActivityController<MainActivity> openReporter() throws Exception {
        // Defaults to user u1001 and, through the next overload, to channel key ssp.
        return openReporter("u1001");
    }

    private static ActivityController<MainActivity> openReporter(String user) throws Exception {
        return openReporter(user, "ssp");
    }

    private static ActivityController<MainActivity> openReporter(String user, String channelKey) throws Exception {
        com.valmelia.activity.MainActivity main = StandIn.startMain(StandIn.modules());
        // Waits until UserPrefs holds an IP before following the link.
        StandIn.waitFor(() -> !UserPrefs.getIp(main).isEmpty());
        UserPrefs.saveId(main, user);
        // Passes the link with null for the last two arguments.
        PlayerLauncher.handleUrl(main, "callcms:" + channelKey, null, null);
        return next(main, MainActivity.class);
    }

    /** Waits until no thread that started after the given ones runs a worker of that screen. */
    private static void workersEnd(java.util.Set<Thread> before, Class<?> screen) throws Exception {
        // A thread counts while it started after the snapshot and has a stack frame named run in
        // an inner class of screen, such as MainActivity$1; the wait ends once no such thread is
        // left.
        StandIn.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && java.util.Arrays.stream(t.getStackTrace())
                .anyMatch(f -> f.getClassName().startsWith(screen.getName() + "$") && f.getMethodName().equals("run"))));
    }

    /**
     * Returns the latest recorded request for the path; if there is none, the list index fails.
     */
    private StandInServer.Request last(String path) {
        java.util.List<StandInServer.Request> found = server.requests(path);
        return found.get(found.size() - 1);
    }

    /** The title bar's title after a fresh layout pass: shown, with a size, inside the window. */
    private static String title(Activity screen) {
        TextView title = screen.findViewById(R.id.title);
        StandIn.tap(title);
        return title.getText().toString();
    }

    private static void type(Activity from, String text) {
        // Opens the EditextActivity that the tapped field started, and saving must close it; the
        // caller then calls back() so the form shows the text.
        EditextActivity edit = next(from, EditextActivity.class).get();
        ((EditText) edit.findViewById(R.id.editext_content)).setText(text);
        edit.findViewById(R.id.editext_save).performClick();
        assertTrue(edit.isFinishing());
    }

    @Test
    public void postsDetailThenANewPostWithTextAndACroppedPictureIsUploadedSubmittedAndListed() throws Exception {
        // The thread snapshot is taken before the reporter opens, so workersEnd only waits for
        // threads this test started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<MainActivity> reporterCtl = openReporter();
        MainActivity reporter = reporterCtl.get();
        RecyclerView posts = reporter.findViewById(com.valmelia.schools.R.id.recyclerView);
        StandIn.waitFor(() -> posts.getAdapter() != null);
        // Four seconds of looper time let the post list load and bind.
        run(4000);
        workersEnd(before, MainActivity.class);
        run(100);
        assertTrue(StandIn.show(reporter, "reporter-1-posts").contains("河边新修的步道开放了 | 审核中"));
        assertEquals("我的动态", title(reporter));

        // The first row is the existing post shown as 审核中.
        posts.getChildAt(0).performClick();
        MyNewsDetailActivity detail = next(reporter, MyNewsDetailActivity.class).get();
        run(1000);
        ListView fields = detail.findViewById(R.id.list);
        StandIn.waitFor(() -> fields.getAdapter() != null);
        run(100);
        assertTrue(StandIn.show(detail, "reporter-2-detail").contains("河边新修的步道开放了 | 步道全长三公里。"));
        assertEquals("随手拍", title(detail));

        reporter.findViewById(R.id.img_add).performClick();
        ActivityController<AddNewsActivity> addCtl = next(reporter, AddNewsActivity.class);
        AddNewsActivity add = addCtl.get();
        run(1000);
        ListView form = add.findViewById(R.id.list);
        // The new-post form is ready once its adapter has six fields; rows 0, 1 and 2 are the
        // title, the text and the picture.
        StandIn.waitFor(() -> form.getAdapter() != null && form.getAdapter().getCount() == 6);
        run(100);
        form.getChildAt(0).findViewById(R.id.edit_title).performClick();
        type(add, "桥头新开了早市");
        back(addCtl);
        form.getChildAt(1).findViewById(R.id.edit_context).performClick();
        type(add, "每天六点开市。");
        back(addCtl);

        // Writes a 400 by 300 PNG into the app's external files under DCIM, marks storage as
        // mounted and registers Gallery under MediaStore.AUTHORITY, so the gallery query returns
        // this file.
        File photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/market.png");
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Gallery.picture = photo.getAbsolutePath();
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
        form.getChildAt(2).findViewById(R.id.edit_pic).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);// 相册
        ImggridActivity grid = next(add, ImggridActivity.class).get();
        GridView pictures = grid.findViewById(R.id.imggrid_grid);
        // Picks the first picture and confirms; if the grid does not close, the latest toast's
        // text is the failure message.
        pictures.performItemClick(pictures.getChildAt(0), 0, 0);
        grid.findViewById(R.id.imggrid_ok).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), grid.isFinishing());
        back(addCtl);
        // After returning, the picture field holds a path containing /News/image/.
        assertTrue(AddNewsActivity.fieldList.get(2).getFieldcontext().contains("/News/image/"));

        // With a picture now set, the same field opens PictrueActivity instead of the choice
        // dialog.
        form.getChildAt(2).findViewById(R.id.edit_pic).performClick();
        PictrueActivity crop = next(add, PictrueActivity.class).get();
        assertEquals("封面图", title(crop));
        StandIn.tap(crop.findViewById(R.id.img_caijian));
        run(100);
        // The first img_yes tap must not raise the 裁剪出错 toast, and the second must close the crop
        // screen.
        crop.findViewById(R.id.img_yes).performClick();
        assertNotEquals("裁剪出错", ShadowToast.getTextOfLatestToast());
        crop.findViewById(R.id.img_yes).performClick();
        assertTrue(crop.isFinishing());
        back(addCtl);
        String cropped = AddNewsActivity.fieldList.get(2).getFieldcontext();
        // The cropped file's path must start with FilePaths.rootDir.
        assertTrue(cropped, cropped.startsWith(unnamed.FilePaths.rootDir));
        StandIn.show(add, "reporter-3-new-post");

        add.findViewById(R.id.submit).performClick();
        run(1000);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // The picture upload must be sent for channel ssp; the body is read as ISO-8859-1, which
        // maps each byte to one character, so the binary image does not break the search for the
        // AnimationImg part.
        StandInServer.Request upload = last("/cms/app/imageUpload");
        assertEquals("ssp", upload.query.get("channelKey"));
        assertTrue(new String(upload.body, "ISO-8859-1").contains("name=\"AnimationImg\""));
        String submitted = new String(last("/cms/app/recordSubmit").body, "UTF-8");
        // The submitted XML must have checkStatus 1, the typed title and u1001 as a field. Its
        // AnimationImg field must be of type 6, with content that starts with digits and an
        // underscore.
        assertTrue(submitted, submitted.contains("<checkStatus>1</checkStatus>") && submitted.contains("桥头新开了早市")
                && submitted.contains("<fieldcontext>u1001</fieldcontext>") && submitted.matches("(?s).*<fieldkey>AnimationImg</fieldkey><fieldtype>6</fieldtype><fieldcontext>\\d+_.*"));

        // Counts channelXml loads, so that returning to the list must trigger a new load that
        // shows two posts.
        int loads = server.requests("/cms/app/channelXml").size();
        back(reporterCtl);
        StandIn.waitFor(() -> server.requests("/cms/app/channelXml").size() > loads && posts.getAdapter().getItemCount() == 2);
        run(100);
        assertTrue(StandIn.show(reporter, "reporter-4-listed").contains("桥头新开了早市 | 审核中"));

        // recreate rebuilds the activity as a configuration change would, and the post list must
        // still have a layout manager.
        MainActivity turned = reporterCtl.recreate().get();
        assertNotNull(((RecyclerView) turned.findViewById(com.valmelia.schools.R.id.recyclerView)).getLayoutManager());
    }

    @Test
    public void aReplyWithoutChannelsShowsTheFailure() throws Exception {
        // Only channelKey none gets a reply without channels; any other key gets the channel.xml
        // data file.
        server.route("/cms/app/channel", r -> "none".equals(r.query.get("channelKey"))
                ? "<xml><retrun_code>true</retrun_code><retrun_msg>ok</retrun_msg></xml>" : server.data("reporter/channel.xml"));
        MainActivity reporter = openReporter("u1001", "none").get();
        // The reporter must report 获取失败 and stay open.
        StandIn.waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(reporter.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePostsRichTextOpensItsParagraphsMovesThemAndOneOpensItsText() throws Exception {
        MainActivity reporter = openReporter().get();
        RecyclerView posts = reporter.findViewById(com.valmelia.schools.R.id.recyclerView);
        StandIn.waitFor(() -> posts.getAdapter() != null);
        run(100);
        posts.getChildAt(0).performClick();
        MyNewsDetailActivity detail = next(reporter, MyNewsDetailActivity.class).get();
        ListView fields = detail.findViewById(R.id.list);
        StandIn.waitFor(() -> fields.getAdapter() != null);
        // Scrolls to the last field so the rows near the end, the cover among them, are laid out.
        fields.setSelection(fields.getCount() - 1);
        run(100);
        StandIn.show(detail, "reporter-6-rich-text-entry");
        View cover = null;
        // Keeps the last laid-out row whose rela_pic is shown as the cover row.
        for (int i = 0; i < fields.getChildCount(); i++) if (fields.getChildAt(i).findViewById(R.id.rela_pic).isShown()) cover = fields.getChildAt(i);
        StandIn.tap(cover.findViewById(R.id.img_quanping)); // 全屏 opens the cover's text
        assertNotNull(StandIn.started(detail, EditextActivity.class));
        // The second child of txt_tuwen in the last row opens the rich text in AddActivity2.
        com.valmelia.activity.AccountTest.tapReadable((TextView) ((android.view.ViewGroup) fields.getChildAt(fields.getChildCount() - 1).findViewById(R.id.txt_tuwen)).getChildAt(1));
        AddActivity2 blocks = next(detail, AddActivity2.class).get();
        RecyclerView list = blocks.findViewById(R.id.add2_list);
        StandIn.show(blocks, "reporter-5-rich-text");
        // Moving the first paragraph down swaps it with the second in the static picList; moving
        // the new second paragraph up swaps them back.
        StandIn.tap(list.getChildAt(0).findViewById(R.id.img_down));
        run(1000);
        assertEquals("沿途有三座观景台", AddActivity2.picList.get(0).getTxt());
        StandIn.tap(list.getChildAt(1).findViewById(R.id.img_up));
        run(1000);
        assertEquals("步道沿河而建", AddActivity2.picList.get(0).getTxt());
        View add = list.getChildAt(0).findViewById(R.id.btn_add);
        StandIn.tap(add);
        // btn_add hides itself and shows that row's bottom_menu.
        assertTrue(list.getChildAt(0).findViewById(R.id.bottom_menu).isShown() && !add.isShown());
        StandIn.tap(list.getChildAt(0).findViewById(R.id.txt_content));
        EditextActivity edit = next(blocks, EditextActivity.class).get();
        assertEquals("步道沿河而建", ((EditText) edit.findViewById(R.id.editext_content)).getText().toString());
    }

    @Test
    public void aSavedPostKeepsItsTextAsWritten() throws Exception {
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        String title = "Annulla 乐队周六在桥头演出";
        // Seeds a post straight to recordSubmit for u2002, with a title that mixes Latin and
        // Chinese text, so the test can check that a save keeps it unchanged.
        java.net.HttpURLConnection seed = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/cms/app/recordSubmit").openConnection();
        seed.setDoOutput(true);
        seed.getOutputStream().write(("<xml><checkStatus>0</checkStatus><recordId></recordId><data><field><fieldkey>EveryTitle</fieldkey><fieldcontext>" + title
                + "</fieldcontext></field><field><fieldkey>AnimationImg</fieldkey><fieldcontext>walkway.jpg</fieldcontext></field><field><fieldkey>EveryUserId</fieldkey><fieldcontext>u2002</fieldcontext></field></data></xml>").getBytes("UTF-8"));
        assertEquals(200, seed.getResponseCode());
        // Opening as u2002 makes the seeded post the first row.
        MainActivity reporter = openReporter("u2002").get();
        RecyclerView posts = reporter.findViewById(com.valmelia.schools.R.id.recyclerView);
        StandIn.waitFor(() -> posts.getAdapter() != null);
        run(100);
        posts.getChildAt(0).performClick();
        MyNewsDetailActivity detail = next(reporter, MyNewsDetailActivity.class).get();
        run(1000);
        StandIn.waitFor(() -> ((ListView) detail.findViewById(R.id.list)).getAdapter() != null);
        detail.findViewById(R.id.save).performClick();
        run(1000);
        StandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "提交成功".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        String saved = new String(last("/cms/app/recordSubmit").body, "UTF-8");
        // The save must send the title exactly as it was seeded.
        assertTrue(saved, saved.contains("<fieldcontext>" + title + "</fieldcontext>"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The activity finishes only after its save workers have ended, which this wait covers.
        workersEnd(before, MyNewsDetailActivity.class);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aPostWithoutTitleIsNotSubmitted() throws Exception {
        MainActivity reporter = openReporter().get();
        reporter.findViewById(R.id.img_add).performClick();
        AddNewsActivity add = next(reporter, AddNewsActivity.class).get();
        run(1000);
        StandIn.waitFor(() -> ((ListView) add.findViewById(R.id.list)).getAdapter() != null);
        // Counts recordSubmit requests before the tap, so the check after the toast proves that
        // nothing was sent.
        int submits = server.requests("/cms/app/recordSubmit").size();
        add.findViewById(R.id.submit).performClick();
        run(1000);
        StandIn.waitFor(() -> "标题不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(submits, server.requests("/cms/app/recordSubmit").size());
    }
}
