/*
 * Searches from the main screen's news module. searchFromMain taps the title-bar search and
 * returns the SearchNewsActivity intent, which each test builds by hand. One test submits "图书馆",
 * waits for listsercher.do and the matching title, and checks that a non-matching title is absent.
 * It then rebuilds the activity from the same intent to find the keyword in the history. The other
 * test submits an empty field through the IME search action and expects the nothing-found text and
 * an empty searchContent parameter.
 */
package com.valmelia.news;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valmelia.StandIn;
import com.valmelia.activity.MainActivity;
import com.valmelia.activity.SearchNewsActivity;
import com.valmelia.xiushui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Search from the main screen's title bar: a keyword's results from listsercher.do, kept in the search history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchNewsTest {

    private final server.StandInServer server = StandIn.server();

    @org.junit.Before
    public void freshPrefs() throws Exception {
        StandIn.freshUserPrefs();
    }

    @Test
    public void keywordShowsMatchingNewsAndIsKeptInTheHistory() throws Exception {
        Intent next = searchFromMain();
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, next).setup().get();
        ((EditText) search.findViewById(R.id.mEditContent)).setText("图书馆");
        // The search is sent by tapping mBtnCancel.
        StandIn.tap(search.findViewById(R.id.mBtnCancel));
        StandIn.waitFor(() -> !server.requests("listsercher.do").isEmpty());
        StandIn.waitFor(() -> AttentionTest.find(search.getWindow().getDecorView(), "新图书馆开放") != null);
        // StandIn.show returns the screen's text, so a non-matching title must not appear in the
        // results.
        assertFalse(StandIn.show(search, "search").contains("秀水河治理完工"));
        // A second activity built from the same intent must list the keyword saved by the first
        // search, and that history entry is then tapped.
        SearchNewsActivity again = Robolectric.buildActivity(SearchNewsActivity.class, next).setup().get();
        com.valmelia.activity.AccountTest.tapReadable((android.widget.TextView) AttentionTest.find(again.getWindow().getDecorView(), "图书馆"));
        assertTrue(StandIn.show(again, "search-history").contains("图书馆"));
    }

    @Test
    public void anEmptyKeywordGetsTheServersErrorAndTheNothingFoundHint() throws Exception {
        SearchNewsActivity search = Robolectric.buildActivity(SearchNewsActivity.class, searchFromMain()).setup().get();
        ((EditText) search.findViewById(R.id.mEditContent)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        StandIn.waitFor(() -> search.findViewById(R.id.nonewstext).getVisibility() == android.view.View.VISIBLE);
        assertTrue(StandIn.show(search, "search-empty").contains("没有找到相关内容"));
        // The latest listsercher.do request is checked; its searchContent must be present and
        // equal to "".
        assertEquals("", server.requests("listsercher.do").get(server.requests("listsercher.do").size() - 1).query.get("searchContent"));
    }

    private Intent searchFromMain() throws Exception {
        MainActivity main = StandIn.startMain(StandIn.modules());
        // Searching starts only after the main screen has stored a non-empty "ip" in the "user"
        // prefs.
        StandIn.waitFor(() -> !main.getSharedPreferences("user", 0).getString("ip", "").isEmpty());
        StandIn.tap(((android.view.ViewGroup) main.findViewById(R.id.layout_allviews_control)).getChildAt(1).findViewById(R.id.layout_item_main_channel));
        StandIn.tap(main.findViewById(R.id.search_image_layout));
        StandIn.show(main, "title-search");
        // Returns the intent instead of an activity, so the first test can build the search screen
        // twice from it.
        return StandIn.started(main, SearchNewsActivity.class);
    }
}
