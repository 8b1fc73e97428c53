/*
 * Tests the finance screens against data on the test server. TodayFinanceActivity shows a day's
 * totals after a date is typed. Its detail link lists money by type in FinanceDetailTypeActivity,
 * and a type row opens FinanceDetailActivity with that type's entries. The statistics menu item
 * opens FinanceStatisticsActivity, which shows a month's income fields and one child view per
 * expense item after a month is typed. row() builds an adapter row with no recycled view so its
 * text can be read.
 */
package com.altavio.photostudiohelper.erp.ui.finance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The day's figures and details by type, and the month's statistics, of the user's store. */
public class FinanceJobTest extends ErpOrderTest {

    private static String row(ListView list, int position, int id) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void dayFiguresAndDetailsByType() {
        TodayFinanceActivity day = Robolectric.buildActivity(TodayFinanceActivity.class).setup().get();
        // The first load has to be over before a date is typed, so the figures checked below come
        // from the typed day.
        waitFor(() -> !text(day, R.id.tv_total_income_finance).isEmpty());
        type(day, R.id.tv_time, "2026-12-15");
        waitFor(() -> "5000.00".equals(text(day, R.id.tv_total_income_finance)));
        assertEquals("3150.00", text(day, R.id.tv_total_out_finance));
        // Net income is income minus expenses: 5000.00 - 3150.00 = 1850.00.
        assertEquals("1850.00", text(day, R.id.tv_net_income_finance));
        assertEquals("¥ 2000.00", text(day, R.id.tv_deposit_finance));
        assertEquals("¥ 800.00", text(day, R.id.tv_tsell_finance));

        day.findViewById(R.id.tv_financedetail).performClick();
        FinanceDetailTypeActivity types = follow(day, FinanceDetailTypeActivity.class);
        ListView typeList = types.findViewById(R.id.listview);
        // There are seven type rows. Position 2 carries the same 800.00 as the day screen's tsell
        // field, position 5 is fixed costs and position 0 is deposits.
        assertEquals(7, typeList.getAdapter().getCount());
        assertEquals("二销", row(typeList, 2, R.id.tv_name));
        assertEquals("¥ 800.00", row(typeList, 2, R.id.tv_money));
        assertEquals("固定费用", row(typeList, 5, R.id.tv_name));
        typeList.performItemClick(null, 5, 0);
        FinanceDetailActivity fixed = follow(types, FinanceDetailActivity.class);
        ListView rows = fixed.findViewById(R.id.listview_financedetail);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("费用项目：房租", row(rows, 0, R.id.tv_client_todayfin_detail));
        // The fixed-cost detail has a single rent row of 3000.00.
        assertEquals("￥3000.00", row(rows, 0, R.id.tv_money_todayfin_detail));
        // The same types screen is clicked again, so a second detail screen opens for position 0.
        typeList.performItemClick(null, 0, 0);
        FinanceDetailActivity deposit = follow(types, FinanceDetailActivity.class);
        // Deposit rows are labelled with the paying customer.
        assertEquals("客户：张伟", row(deposit.findViewById(R.id.listview_financedetail), 0, R.id.tv_client_todayfin_detail));
    }

    @Test
    public void monthStatisticsInAndOut() {
        TodayFinanceActivity day = Robolectric.buildActivity(TodayFinanceActivity.class).setup().get();
        // The statistics screen opens from the options menu.
        shadowOf(day).clickMenuItem(R.id.statistics);
        FinanceStatisticsActivity month = follow(day, FinanceStatisticsActivity.class);
        // As on the day screen, the first load has to finish before the month is typed.
        waitFor(() -> !text(month, R.id.tv_in_01).isEmpty());
        type(month, R.id.titletext, "2026-12");
        waitFor(() -> "¥ 6000.00".equals(text(month, R.id.tv_in_01)));
        assertEquals("¥ 500.00", text(month, R.id.tv_in_02));
        assertEquals("¥ 800.00", text(month, R.id.tv_in_04));
        assertEquals("¥ 1000.00", text(month, R.id.tv_in_05));
        // the expense items: the total (first) is not among them
        LinearLayout out = month.findViewById(R.id.ll_out);
        assertEquals(3, out.getChildCount());
        // Child 1 is the first expense item, rent, at 3000.00.
        assertEquals("房租", ((TextView) out.getChildAt(1).findViewById(R.id.textview)).getText().toString());
        assertEquals("¥3000.00", ((TextView) out.getChildAt(1).findViewById(R.id.value)).getText().toString());
    }
}
