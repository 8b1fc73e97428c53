/*
 * Tests the reminder screen. AlertActivity has two AlertFragment pages, track reminders at index 0
 * and birthday reminders at index 1, and both reload when a date is typed into tv_date. badge()
 * reads the count shown on a tab, and page() fetches a page's fragment. The test checks a day's
 * lists and badges, and raises the birthday remind setting so the same date shows more birthdays.
 * It also checks that a day with no track reminder hides its badge, and it opens a customer from a
 * reminder row.
 */
package com.altavio.photostudiohelper.erp.ui.myowrk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.customer.CustomerDetailActivity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerEntity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.joda.time.LocalDate;
import org.robolectric.Robolectric;

/** The day's track and birthday reminders with their badges, the remind setting, opening the customer. */
public class AlertJobTest extends ErpOrderTest {

    private static String badge(AlertActivity a, int tab) {
        // The tab's second child is the count. A hidden count reads as an empty string.
        TextView msg = (TextView) ((ViewGroup) a.tabLayout.getChildAt(tab)).getChildAt(1);
        return msg.getVisibility() == View.VISIBLE ? msg.getText().toString() : "";
    }

    private static AlertFragment page(AlertActivity a, int i) {
        return (AlertFragment) a.fragmentList.get(i);
    }

    @Test
    public void remindersOfTheDaySettingAndOpeningTheCustomer() {
        // a reminder today, so that the first load (today) is seen to be over before the date changes
        JsonObject today = new JsonObject();
        today.addProperty("customer_id", "1");
        today.addProperty("uid", "1002");
        // Joda's LocalDate prints as yyyy-MM-dd, so rtime is today's date plus a time.
        today.addProperty("rtime", LocalDate.now() + " 08:00");
        today.addProperty("remark", "今日回访");
        server.store().insert("erp_track_records", today);
        AlertActivity a = Robolectric.buildActivity(AlertActivity.class).setup().get();
        // The remark is matched by its ending, because the list shows it after a label and the
        // time.
        waitFor(() -> page(a, 0).dataList.stream().anyMatch(e -> e.getRemark().endsWith("今日回访")));
        type(a, R.id.tv_date, "2026年12月15日");
        waitFor(() -> page(a, 0).dataList.size() == 1 && page(a, 0).dataList.get(0).getRemark().endsWith("百天照")
                && page(a, 1).dataList.size() == 1);
        assertEquals("1", badge(a, 0));
        assertEquals("1", badge(a, 1));
        // A track remark is shown after a label and the reminder time.
        assertEquals("跟踪提醒 10:00 想拍百天照", page(a, 0).dataList.get(0).getRemark());
        assertEquals("刘芳 生日 12-16", page(a, 1).dataList.get(0).getRemark());

        shadowOf(a).clickMenuItem(R.id.setting);
        // The five-day setting widens the window in which birthdays are reminded.
        tapInDialog("提前5天提醒");
        waitToast("设置成功");
        // The same date is typed again to reload with the new setting, which now finds two
        // birthdays.
        type(a, R.id.tv_date, "2026年12月15日");
        waitFor(() -> page(a, 1).dataList.size() == 2);
        assertEquals("2", badge(a, 1));

        type(a, R.id.tv_date, "2026年12月16日");
        // No track reminder falls on the next day, so that list empties and its badge is hidden.
        waitFor(() -> page(a, 0).dataList.isEmpty());
        assertEquals("", badge(a, 0));

        type(a, R.id.tv_date, "2026年12月15日");
        waitFor(() -> page(a, 0).dataList.size() == 1);
        RecyclerView events = page(a, 0).recyclerView;
        // The row is bound by hand, since the recycler gets no layout pass under the test runner.
        RecyclerView.ViewHolder holder = events.getAdapter().createViewHolder(events, 0);
        events.getAdapter().bindViewHolder(holder, 0);
        assertEquals("张伟&刘芳", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        holder.itemView.performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The detail screen receives the customer as the serializable "data" extra.
        CustomerEntity opened = (CustomerEntity) started(a, CustomerDetailActivity.class).getSerializableExtra("data");
        assertEquals("1", opened.getId());
    }
}
