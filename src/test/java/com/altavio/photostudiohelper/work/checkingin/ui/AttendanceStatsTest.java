/*
 * Drives the attendance statistics screen against the test server's store. Each test seeds
 * check-in rows with punched, then opens the statistics tab through statistics. It then reads
 * counts from the adapters and text views that the team, ranking and own-month pages fill. The
 * team test follows the grid and the group list into their detail activities and checks that both
 * carry the picked day. The ranking test checks month totals per person, and the own test checks
 * one member's month counts.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceDepartmentBean;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceStateBean;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

/** The statistics tab of the attendance screen. */
public class AttendanceStatsTest extends AttendTest {

    /**
     * Inserts one attend_checkins row with every value as a string, with sid and gid fixed at "1"
     * and outside at "0". The date goes in as ISO yyyy-MM-dd from LocalDate.toString. Here type
     * "1" rows carry morning times and type "2" rows evening times. The mark holds the minutes the
     * expected texts show, so mark "15" becomes "迟到15分钟".
     */
    private static void punched(String uid, LocalDate date, String type, String time, String status, String mark) {
        JsonObject r = new JsonObject();
        r.addProperty("uid", uid);
        r.addProperty("sid", "1");
        r.addProperty("gid", "1");
        r.addProperty("date", date.toString());
        r.addProperty("type", type);
        r.addProperty("time", time);
        r.addProperty("status", status);
        r.addProperty("mark", mark);
        r.addProperty("outside", "0");
        server.store().insert("attend_checkins", r);
    }

    /**
     * Clicking rb2_attentance switches to the statistics tab. The wait is needed because callers
     * call findViewById on the team fragment's view straight away, and that view may not exist yet
     * when the click returns.
     */
    private static AttendanceActivity statistics() {
        AttendanceActivity a = open(AttendanceActivity.class);
        a.findViewById(R.id.rb2_attentance).performClick();
        waitFor(() -> a.fragment_attendanceStatiscs_team.getView() != null);
        return a;
    }

    /**
     * Throws ClassCastException if v is not a TextView.
     */
    private static String text(android.view.View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void teamDayGridAndGroupsForTheDayPicked() {
        as("1001", "1");
        everyDay("09:00", "18:00");
        // The punches sit on yesterday, so nothing counts until the team page is stepped back a
        // day.
        LocalDate yesterday = LocalDate.now().minusDays(1);
        punched("1001", yesterday, "1", "09:20", "2", "15");
        punched("1001", yesterday, "2", "18:05", "1", "0");
        AttendanceActivity a = statistics();
        Fragment_AttendanceStatiscs_Team team = a.fragment_attendanceStatiscs_team;
        AdapterView<?> grid = team.getView().findViewById(R.id.gridview_attendance_statiscs);
        ListView groups = team.getView().findViewById(R.id.listview_attendance_statiscs);
        // The grid first shows its 12 state cells for the current day. Only after the step back
        // does cell 2 count 1001's late punch, and the next wait checks for that so the assertions
        // do not read the old day.
        waitFor(() -> grid.getAdapter().getCount() == 12);
        team.getView().findViewById(R.id.ib_lastday_attendance).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 12 && ((AttendanceStateBean) grid.getAdapter().getItem(2)).getNumber() == 1);
        AttendanceStateBean late = (AttendanceStateBean) grid.getAdapter().getItem(2);
        // A total of 2 matches the group's should-count asserted below, and the mark 15 from the
        // seeded row is rendered into the staff text.
        assertEquals(2, late.getTotal());
        assertEquals("迟到15分钟", late.getStaffs().get(0).getMark());
        assertEquals(1, ((AttendanceStateBean) grid.getAdapter().getItem(4)).getNumber()); // 1002 absent
        assertEquals(3, groups.getAdapter().getCount()); // header, 全部, the group
        AttendanceDepartmentBean dept = (AttendanceDepartmentBean) groups.getAdapter().getItem(2);
        assertEquals("门店考勤", dept.getName());
        // Two are due and one is present: 1001 punched and 1002 did not, as cell 4 shows.
        assertEquals(2, dept.getShould());
        assertEquals(1, dept.getInfact());

        // Position 2 is the late cell. Clicking it starts the state detail activity, whose intent
        // is then opened so its own views can be checked.
        grid.performItemClick(null, 2, 2);
        Intent detail = started(a, AttendanceStatiscs_StateDetailActivity.class);
        AttendanceStatiscs_StateDetailActivity d = open(AttendanceStatiscs_StateDetailActivity.class, detail);
        // java.sql.Date.valueOf turns the LocalDate into a Date at local midnight, so
        // SimpleDateFormat can print the year-month-day pattern the header uses before the state
        // name in parentheses.
        String day = new SimpleDateFormat("yyyy年MM月dd日").format(java.sql.Date.valueOf(yesterday));
        assertEquals(day + "(迟到)", text(d.findViewById(R.id.tv_date_attendance_statedetail)));
        // The list has one row, 1001's late check-in.
        assertEquals(1, ((ListView) d.findViewById(R.id.listview_statedetail)).getAdapter().getCount());

        // the group's page shows the same day as its counts
        groups.performItemClick(null, 2, 2);
        Intent group = started(a, AttendanceStatiscs_DepartmentActivity.class);
        // The KEYS.DATE extra is a Date, so it is formatted back to yyyy-MM-dd to compare with
        // LocalDate.toString, which has the same ISO shape.
        assertEquals(yesterday.toString(), new SimpleDateFormat("yyyy-MM-dd").format((Date) group.getSerializableExtra(KEYS.DATE)));
        AttendanceStatiscs_DepartmentActivity g = open(AttendanceStatiscs_DepartmentActivity.class, group);
        assertTrue(text(g.findViewById(R.id.tv_date_attendance)).startsWith(yesterday.toString()));
        // Label and count are split by a newline. The 2 and 1 are the should and infact values of
        // the group row above.
        assertEquals("应到\n2", text(g.findViewById(R.id.due)));
        assertEquals("实到\n1", text(g.findViewById(R.id.actual)));
    }

    @Test
    public void monthRankingOfLateAndLeaveEarly() {
        as("1001", "1");
        // Rows are dated from the first of this month, and plusDays(1) stays inside any month.
        LocalDate first = LocalDate.now().withDayOfMonth(1);
        punched("1001", first, "1", "09:20", "2", "15");
        punched("1001", first.plusDays(1), "1", "09:15", "2", "10");
        // 1002's morning row has status "3" and the evening row status "5". The first ranking tab
        // counts the former and the second tab the latter.
        punched("1002", first, "1", "09:43", "3", "38");
        punched("1002", first, "2", "17:00", "5", "60");
        punched("1001", first.minusMonths(1), "1", "09:20", "2", "15"); // last month: not counted
        AttendanceActivity a = statistics();
        a.fragment_attendanceStatiscs_team.getView().findViewById(R.id.btn_look_rankinglist).performClick();
        Attendancestatiscs_RankingListActivity r = follow(a, Attendancestatiscs_RankingListActivity.class);
        ListView list = r.findViewById(R.id.listview_statedetail_rankinglist);
        // Two people were late this month: 1001 twice and 1002 once.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // 1001 ranks first with two late check-ins, even though their minutes total 25 against
        // 1002's single 38. The order here therefore follows the count.
        assertEquals("王店长", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_attendance_statedetail)));
        // The two rows give 15 + 10 = 25 minutes. If the row from last month were counted, the
        // text would read 3 times and 40 minutes.
        assertEquals("2次，共25分钟", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_remark_attendance_statedetail)));
        // The second row shows its department in parentheses, the same group name the team page
        // lists.
        assertEquals("(门店考勤)", text(list.getAdapter().getView(1, null, list).findViewById(R.id.tv_department_attendance_statedetail)));

        // rb2 switches to the second ranking, fed only by 1002's status "5" row with mark 60.
        r.findViewById(R.id.rb2_attendancestatiscs_rankinglist).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("李摄影", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_name_attendance_statedetail)));
        assertEquals("1次，共60分钟", text(list.getAdapter().getView(0, null, list).findViewById(R.id.tv_remark_attendance_statedetail)));
    }

    @Test
    public void ownMonthCountsAndLists() {
        as("1002", "2");
        // With a 00:00 start, the 00:07 punch is 7 minutes late, which matches its mark "7".
        everyDay("00:00", "00:00");
        LocalDate today = LocalDate.now();
        // Sets group 1's created value to today. The counts below expect a single day's worth: one
        // late, one missing punch and no normal day.
        group("1").addProperty("created", today.toString());
        punched("1002", today, "1", "00:07", "2", "7");
        AttendanceActivity a = statistics();
        // rb2 on the outer statistics fragment shows the personal page. The wait below also checks
        // that own has a view, since the view may not exist when the click returns.
        a.fragment_attendanceStatiscs.getView().findViewById(R.id.rb2_attendancestatiscs).performClick();
        Fragment_AttendanceStatiscs_Own own = a.fragment_attendanceStatiscs_own;
        waitFor(() -> own.getView() != null && "迟到\n1".equals(text(own.getView().findViewById(R.id.belate_number))));
        // The day has only a morning punch, giving one missing punch. Being late, it is not
        // counted as normal either.
        assertEquals("缺卡\n1", text(own.getView().findViewById(R.id.lack_number)));
        assertEquals("正常考勤\n0", text(own.getView().findViewById(R.id.normal_number)));
        ListView late = own.getView().findViewById(R.id.listview_late_own);
        // The row text joins the ISO date and the punch time with a space.
        assertEquals(today + " 00:07", text(late.getAdapter().getView(0, null, late).findViewById(R.id.tv_date_own_detail)));
        assertEquals("7分钟", text(late.getAdapter().getView(0, null, late).findViewById(R.id.tv_minutes_own_detail)));
    }
}
