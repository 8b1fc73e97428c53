/*
 * Tests the schedule screen. book() writes bookings straight into the test server's erp_schedule
 * table, then the test taps a calendar cell and reads the pager page for each project. page()
 * switches the ViewPager and idles the main looper so the page's fragment has a view before its
 * list is read. One test checks that two quick reloads do not double the rows. Another checks that
 * a day picked after the activity is recreated still loads into the restored fragment.
 */
package com.altavio.photostudiohelper.erp.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.ErpOrderTest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.schedule.ScheduleActivity;
import com.altavio.photostudiohelper.erp.ui.schedule.ScheduleListFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

/** Pick a day in the calendar, see its bookings by project, open one. */
public class ScheduleJobTest extends ErpOrderTest {

    /**
     * The type decides which pager page lists the booking: type 1 rows show on page 0 and type 2
     * rows on page 1.
     */
    static void book(String tradeid, int type, String date, String time) {
        JsonObject e = new JsonObject();
        e.addProperty("sid", "1");
        e.addProperty("tradeid", tradeid);
        e.addProperty("type", type);
        e.addProperty("date", date);
        e.addProperty("time", time);
        server.store().insert("erp_schedule", e);
    }

    static ListView page(ScheduleActivity a, int index) {
        ViewPager pager = a.findViewById(R.id.viewpager_schedule);
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are looked up by their position in the fragment manager's list. The lookup
        // relies on that order matching the page index.
        return (ListView) a.getSupportFragmentManager().getFragments().get(index).getView().findViewById(R.id.content_view);
    }

    @Test
    public void bookingsOfThePickedDayByProject() throws Exception {
        String day25 = LocalDate.now().withDayOfMonth(25).toString();
        book("20261201001", 1, day25, "15:00");
        book("20261202002", 1, day25, "09:30");
        book("20261202002", 2, day25, "11:00");
        // This booking falls on the next day and must not show up among day 25's rows.
        book("20261201001", 1, LocalDate.now().withDayOfMonth(26).toString(), "10:00");
        ScheduleActivity a = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        page(a, 0);
        // The loading dialog of the first load has to close before the grid is tapped.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        GridView grid = a.findViewById(R.id.gridview_calendar);
        // getValue runs from Monday 1 to Sunday 7, so % 7 gives the number of blank cells before
        // day 1 in a grid that starts on Sunday. If the 1st is a Wednesday, offset is 3 and day 25
        // is cell 3 + 24 = 27.
        int offset = LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        grid.getAdapter().getView(offset + 24, null, grid).performClick();
        assertEquals(day25, a.getDate());

        ListView shoot = page(a, 0);
        // Day 25's two type 1 bookings fill this page; the next day's booking is left out.
        waitFor(() -> shoot.getAdapter().getCount() == 2);
        TextView first = shoot.getAdapter().getView(0, null, shoot).findViewById(R.id.tv_client_schedule);
        assertEquals("陈刚&林静", first.getText().toString());
        // two reloads at once: the list view counts no rows whose data is gone, and the answers
        // are not added up
        ScheduleListFragment shootPage = (ScheduleListFragment) a.getSupportFragmentManager().getFragments().get(0);
        shootPage.onRefresh();
        shootPage.onRefresh();
        // The count is read right after the two refreshes, before any answer is handled.
        assertEquals(0, shoot.getCount());
        waitForAnswers();
        assertEquals(2, shoot.getAdapter().getCount());

        ListView select = page(a, 1);
        // Only the type 2 booking is on the second page.
        waitFor(() -> select.getAdapter().getCount() == 1);
        select.performItemClick(null, 0, 0);
        String detail = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_schedule_detail)).getText().toString();
        // The detail dialog masks the middle digits of the phone and shows the booking's date and
        // time.
        assertTrue(detail, detail.contains("手机号: 137****6666"));
        assertTrue(detail, detail.contains("时间: " + day25 + " 11:00"));
    }

    @Test
    public void pickingADayAfterTheScreenIsRecreatedShowsItsBookings() {
        String day25 = LocalDate.now().withDayOfMonth(25).toString();
        book("20261201001", 1, day25, "15:00");
        book("20261202002", 1, day25, "09:30");
        ActivityController<ScheduleActivity> c = Robolectric.buildActivity(ScheduleActivity.class).setup();
        page(c.get(), 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // recreate destroys and rebuilds the activity. Its fragments come back from saved state
        // instead of being created fresh.
        ScheduleActivity a = c.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        GridView grid = a.findViewById(R.id.gridview_calendar);
        int offset = LocalDate.now().withDayOfMonth(1).getDayOfWeek().getValue() % 7;
        grid.getAdapter().getView(offset + 24, null, grid).performClick();
        // the page the pager shows is the fragment the fragment manager restored
        ListView shoot = (ListView) a.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager_schedule + ":0")
                .getView().findViewById(R.id.content_view);
        // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>, so this
        // lookup finds the restored first page. That page must receive the picked day's two
        // bookings.
        waitFor(() -> shoot.getAdapter().getCount() == 2);
    }
}
