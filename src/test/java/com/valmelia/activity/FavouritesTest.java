/*
 * Saves web pages through their share dialog and checks the favourites list opened from the mine
 * page's channel grid. entry opens a fresh mine tab, clicks a grid position and takes the activity
 * it starts: positions 0 to 2 open web pages and position 5 opens Save_Activity. saveTap taps save
 * once on a new share dialog, so repeated calls for the same page toggle it in and out. The tests
 * check the toasts, the button label, and the list's count and order.
 */
package com.valmelia.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.valmelia.StandIn;
import com.valmelia.xiushui.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Favourites: a page saved from its share dialog (PersonDao on SQLite) is listed by the mine page's 我的收藏 entry (callapp:collect, Save_Activity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavouritesTest {

    private final server.StandInServer server = StandIn.server();

    @Before
    public void freshPrefs() throws Exception {
        new LoginTest().freshPrefs();
    }

    @After
    public void close() {
        LoginTest.closeAll();
    }

    /**
     * Searches depth-first with children in order, and returns the first GridView found, or null
     * when the tree has none.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) return g;
        }
        return null;
    }

    private static <T extends android.app.Activity> T entry(int position, Class<T> type) throws Exception {
        MainActivity main = LoginTest.mineTab().get();
        // The click waits until the grid exists; position also serves as the item id.
        StandIn.waitFor(() -> grid(LoginTest.mineChannels(main)) != null);
        grid(LoginTest.mineChannels(main)).performItemClick(null, position, position);
        return LoginTest.next(main, type);
    }

    private static Sharedialog_Activity saveTap(int entry) throws Exception {
        WebActivity page = entry(entry, WebActivity.class);
        page.findViewById(R.id.share_btn).performClick();
        Sharedialog_Activity dialog = LoginTest.next(page, Sharedialog_Activity.class);
        dialog.findViewById(R.id.save).performClick();
        // Runs the main looper's queued work, so anything the save posts to the main thread has
        // run before the caller's checks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aSavedPageIsListedInFavourites() throws Exception {
        // Only this test logs in; the others save pages without an account.
        LoginTest.account("920", "zhaoliu", "13700000020", "abc123");
        MainActivity main = LoginTest.mineTab().get();
        main.findViewById(R.id.denglu_now).performClick();
        StandIn.waitFor(LoginTest.typeLogin(main, "zhaoliu", "abc123")::isFinishing);

        Sharedialog_Activity dialog = saveTap(0);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已收藏", ((android.widget.TextView) dialog.findViewById(R.id.save_text)).getText().toString());

        Save_Activity saved = entry(5, Save_Activity.class);
        ListView list = saved.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        StandIn.show(saved, "favourites");
        list.performItemClick(null, 0, 0);
        String url = shadowOf(saved).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.startsWith(server.url() + "/portal/messages.html"));
    }

    @Test
    public void savingTheSamePageAgainTakesItOut() throws Exception {
        saveTap(0);
        saveTap(0);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        ListView list = entry(5, Save_Activity.class).findViewById(R.id.list);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void savingAndUnsavingInOneDialogTakesOutThatPageOnly() throws Exception {
        saveTap(0);
        // Page 1 is saved and then unsaved from the same dialog, so only page 0 must remain.
        saveTap(1).findViewById(R.id.save).performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        ListView list = entry(5, Save_Activity.class).findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(((unnamed.FavoriteItem) list.getAdapter().getItem(0)).url.startsWith(server.url() + "/portal/messages.html"));
    }

    @Test
    public void takingOnePageOutKeepsTheOthers() throws Exception {
        // Entries 0, 1 and 2 are saved, then a second tap on 1 takes it out. The two left keep
        // their save order, messages before events.
        for (int entry = 0; entry < 3; entry++) saveTap(entry);
        saveTap(1);
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        ListView list = entry(5, Save_Activity.class).findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(((unnamed.FavoriteItem) list.getAdapter().getItem(0)).url.startsWith(server.url() + "/portal/messages.html"));
        assertTrue(((unnamed.FavoriteItem) list.getAdapter().getItem(1)).url.startsWith(server.url() + "/portal/events.html"));
    }
}
