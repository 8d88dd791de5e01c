/*
 * Runs search as a user would, from the home screen's search button through SearchActivity's hot
 * words to SearchInFoActivity's results. It also checks that category words skip the results and
 * open TuanGouOtherActivity with their category key. A typed word is kept in a history that is
 * checked after a resume and hidden again when cleared.
 */
package com.renvanix.plate.jobs;

import static com.renvanix.plate.Start.assertShows;
import static com.renvanix.plate.Start.open;
import static com.renvanix.plate.Start.tap;
import static com.renvanix.plate.Start.text;
import static com.renvanix.plate.Start.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.renvanix.plate.R;
import com.renvanix.plate.SHTApp;
import com.renvanix.plate.Start;
import com.renvanix.plate.activity.MainActivity;
import com.renvanix.plate.activity.PGrounpActivity;
import com.renvanix.plate.activity.SearchActivity;
import com.renvanix.plate.activity.SearchInFoActivity;
import com.renvanix.plate.activity.TuanGouOtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Search: hot words, then the results of a word across group-buy deals and shops. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void searchAWord() {
        MainActivity main = Start.startMain();
        main.findViewById(R.id.research).performClick();
        Activity search = open(main, SearchActivity.class);
        assertShows(search, "火锅", "烤鱼", "酒店");

        tap(search, "烤鱼");
        // Gives the search request time to answer before the results screen is read.
        Start.settle(1500);
        Activity results = open(search, SearchInFoActivity.class);
        assertEquals("烤鱼", text(results, R.id.edit_top));
        assertShows(results, "团购", "外卖", "三人拼团烤鱼", "江边烤鱼", "双人火锅套餐");
        tap(results, "三人拼团烤鱼");
        // Tapping a deal opens its group-buy page with that deal's id, 102 for 三人拼团烤鱼.
        assertEquals("102", open(results, PGrounpActivity.class).getIntent().getStringExtra("group_id"));
    }

    @Test
    public void categoryWordsOpenTheirListAndHistoryKeepsTypedWords() {
        // A fixed device id is set before SearchActivity is built.
        SHTApp.deviceUuid = "search-test";
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity search = controller.get();
        Start.settle(1500);
        // With no saved history the history block stays hidden.
        assertEquals(View.GONE, search.findViewById(R.id.li_isappeare).getVisibility());

        // a hot word that is a group-buy category opens that category, unsaved
        tap(search, "火锅");
        // A hot word that names a category goes straight to that category's list with its key as
        // catUrl.
        assertEquals("huoguo", Start.started(search, TuanGouOtherActivity.class).getStringExtra("catUrl"));

        // a typed word the server knows as a category opens it too, and is kept in the history
        type(search, R.id.edit_top, "meishi");
        search.findViewById(R.id.btn_search).performClick();
        Start.settle(1500);
        assertEquals("meishi", shadowOf(search).getNextStartedActivity().getStringExtra("catUrl"));
        // The saved word is checked after a pause and resume, which redraws the history list.
        controller.pause().resume();
        assertShows(search, "meishi");
        search.findViewById(R.id.clearhistory).performClick();
        // Clearing empties the history, so its block is hidden again as at the start.
        assertEquals(View.GONE, search.findViewById(R.id.li_isappeare).getVisibility());
    }
}
