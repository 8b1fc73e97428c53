/*
 * Checks the monthly staff ranking screen, which holds one fragment per tab, each with its own
 * list. page() takes the i-th fragment from the support fragment manager and returns its list.
 * row() builds a row view through the adapter to read one TextView. The test waits for the first
 * load and types a month. It then checks rank, name and amount of two rows on tab 0, and that tab
 * 1 orders the same two people the other way. Finally it switches month and expects tab 1 empty
 * and tab 0 with a single row.
 */
package com.altavio.photostudiohelper.erp.ui.results;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The month's ranking of the store's staff, per tab. */
public class ResultsJobTest extends ErpOrderTest {

    /**
     * The index follows getFragments() order, which the test takes to match tab order; the
     * fragment's view must already exist, or getView() is null.
     */
    private static ListView page(ResultsListActivity a, int i) {
        Fragment f = a.getSupportFragmentManager().getFragments().get(i);
        return f.getView().findViewById(R.id.listview_resultslist);
    }

    private static String row(ListView list, int position, int id) {
        // Passing a null convertView makes the adapter build a fresh row, so the read does not
        // depend on which rows the ListView has laid out.
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void monthRankingPerTab() {
        ResultsListActivity a = Robolectric.buildActivity(ResultsListActivity.class).setup().get();
        // Any toast also ends the wait, so an empty first month cannot block the test before the
        // date is typed.
        waitFor(() -> page(a, 0).getAdapter() != null
                && (page(a, 0).getAdapter().getCount() > 0 || ShadowToast.getTextOfLatestToast() != null));
        type(a, R.id.tv_date, "2026-12");
        ListView first = page(a, 0);
        waitFor(() -> first.getAdapter().getCount() == 2);
        assertEquals("1", row(first, 0, R.id.tv_pos_resultslist_item));
        assertEquals("李摄影", row(first, 0, R.id.tv_name_resultslist_item));
        // Amounts show two decimals, e.g. 15600 appears as "15600.00".
        assertEquals("15600.00", row(first, 0, R.id.tv_money_resultslist_item));
        assertEquals("王店长", row(first, 1, R.id.tv_name_resultslist_item));
        assertEquals("12000.00", row(first, 1, R.id.tv_money_resultslist_item));

        TabLayout tabs = a.findViewById(R.id.tabs_resultslist);
        tabs.getTabAt(1).select();
        // The adapter is checked for null first because the second tab's list may only be set up
        // once its tab is selected.
        waitFor(() -> page(a, 1).getAdapter() != null && page(a, 1).getAdapter().getCount() == 2);
        assertEquals("王店长", row(page(a, 1), 0, R.id.tv_name_resultslist_item));
        assertEquals("李摄影", row(page(a, 1), 1, R.id.tv_name_resultslist_item));

        // The month is changed while tab 1 is showing; tab 1 empties for that month, and tab 0
        // then shows the month's single row.
        type(a, R.id.tv_date, "2026-11");
        waitFor(() -> page(a, 1).getAdapter().getCount() == 0);
        tabs.getTabAt(0).select();
        waitFor(() -> page(a, 0).getAdapter().getCount() == 1);
        assertEquals("9900.00", row(page(a, 0), 0, R.id.tv_money_resultslist_item));
    }
}
