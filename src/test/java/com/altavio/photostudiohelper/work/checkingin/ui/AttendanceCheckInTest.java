/*
 * Drives the attendance screen's punch flow under Robolectric and checks both what the screen
 * shows and what the test server stores. Each UI test sets up a user, location, Wi-Fi and a day's
 * shift through the base class. It then opens the screen with page(), taps a punch control through
 * punch(), and reads the stored punch back with record(). Some tests skip the screen and post to
 * the check-in endpoint directly. These test the server's rules for status, lateness minutes, rest
 * days and the earliest allowed punch.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily punch from the attendance screen, and the rules it rests on. */
public class AttendanceCheckInTest extends AttendTest {

    /** Opens attendance (the punch tab shows first) and waits for today's rule and a position. */
    private static Fragment_Attendance page() {
        AttendanceActivity a = open(AttendanceActivity.class);
        Fragment_Attendance f = a.fragment_attendance;
        // The rule is loaded asynchronously. After it arrives, idling the main looper runs the
        // work queued for it, so the labels and buttons are filled in before any assertion reads
        // them.
        waitFor(() -> f.userRuleBean != null);
        shadowOf(Looper.getMainLooper()).idle();
        return f;
    }

    private static View view(Fragment_Attendance f, int id) {
        return f.getView().findViewById(id);
    }

    /** Taps a punch control and confirms the dialog; returns the dialog's title. */
    private static String punch(Fragment_Attendance f, int id) {
        // Counting the dialogs before the tap lets the next assertion prove that this tap opened
        // exactly one new dialog, rather than picking up one left over from an earlier punch.
        int before = ShadowDialog.getShownDialogs().size();
        view(f, id).performClick();
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        Dialog d = ShadowDialog.getLatestDialog();
        String title = ((TextView) d.findViewById(R.id.title_dialog_attendance)).getText().toString();
        d.findViewById(R.id.btn_ok_attendance_dialog).performClick();
        // Clearing the toast after the wait makes the next punch() call wait for a fresh success
        // toast instead of matching this one at once.
        waitFor(() -> "打卡成功".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        return title;
    }

    private static JsonObject record(String uid, String type) {
        // Returns the first stored punch whose type matches. A missing one fails the test with the
        // type in the message instead of a null pointer later.
        for (JsonObject r : punches(uid)) {
            if (type.equals(r.get("type").getAsString())) {
                return r;
            }
        }
        throw new AssertionError("no punch of type " + type);
    }

    @Test
    public void punchInAndOutWithinTheRange() {
        as("1002", "2");
        grantLocation();
        deviceAt(LAT + 0.001, LNG); // about 110 m from the group's place (range 300 m)
        // The same value is both the shift start and the expected label text in parentheses, so
        // the first punch lands at the start time and is expected to count as normal, status 1.
        String start = now();
        everyDay(start, "23:59");
        Fragment_Attendance f = page();
        assertEquals("(" + start + ")", ((TextView) view(f, R.id.tv_startworktime_attendance)).getText().toString());

        assertEquals("正常打卡", punch(f, R.id.ib_ok_attendance));
        JsonObject on = record("1002", "1");
        assertEquals("1", on.get("status").getAsString());
        assertEquals("0", on.get("outside").getAsString());
        assertEquals(View.VISIBLE, view(f, R.id.rl_start).getVisibility());
        assertEquals(on.get("time").getAsString(), ((TextView) view(f, R.id.tv_startworktime_attendance_standard)).getText().toString());
        assertEquals(View.VISIBLE, view(f, R.id.change_isnormal_start).getVisibility());

        // the next tap is the end of the day, before the shift ends
        assertEquals("早退", punch(f, R.id.ib_ok_attendance));
        // The shift ends at 23:59, so a second punch now comes before the end and is stored as
        // type 2 with status 5.
        assertEquals("5", record("1002", "2").get("status").getAsString());
        assertEquals(View.VISIBLE, view(f, R.id.change_late_end).getVisibility());
        assertEquals(View.GONE, view(f, R.id.ib_ok_attendance).getVisibility());
    }

    @Test
    public void outOfRangeIsOutsideUnlessOnTheGroupsWifi() {
        as("1002", "2");
        grantLocation();
        deviceAt(LAT + 0.01, LNG); // about 1.1 km away
        everyDay(now(), "23:59");
        Fragment_Attendance f = page();
        punch(f, R.id.ib_ok_attendance);
        assertEquals("1", record("1002", "1").get("outside").getAsString());
        assertEquals(View.VISIBLE, view(f, R.id.change_outside_start).getVisibility());

        // on the group's router the same place counts as in; "修改" punches the start again
        wifi("Studio-WiFi");
        // The page is opened again after the Wi-Fi changes, so the new fragment reads the router
        // name shown in the wifi_name label.
        Fragment_Attendance again = page();
        assertEquals("Studio-WiFi", ((TextView) view(again, R.id.wifi_name)).getText().toString());
        punch(again, R.id.change_attendance_start);
        // Re-punching the start replaces the existing type 1 record instead of adding a second
        // one, so the count stays at one.
        assertEquals(1, punches("1002").size());
        assertEquals("0", record("1002", "1").get("outside").getAsString());
        assertEquals("Studio-WiFi", record("1002", "1").get("router").getAsString());
        assertEquals(View.GONE, view(again, R.id.change_outside_start).getVisibility());
    }

    @Test
    public void noShiftTodayShowsRestAndPunchesNothing() {
        as("1003", "2"); // in no group
        grantLocation();
        deviceAt(LAT, LNG);
        AttendanceActivity a = open(AttendanceActivity.class);
        Fragment_Attendance f = a.fragment_attendance;
        waitFor(() -> "您还没有加入考勤组".equals(ShadowToast.getTextOfLatestToast()));
        // Without a group there is no rule, so this tap must leave no punch behind.
        view(f, R.id.ib_ok_attendance).performClick();
        assertEquals("(休息中)", ((TextView) view(f, R.id.tv_startworktime_attendance)).getText().toString());
        assertTrue(punches("1003").isEmpty());
        // the server refuses a punch on a rest day too
        group("1").getAsJsonArray("rules").get(java.time.LocalDate.now().getDayOfWeek().getValue() - 1)
                .getAsJsonObject().addProperty("id", "0");
        JsonObject answer = post("1002", "attence/checkin", "type", "1", "time", "09:00");
        assertEquals(0, answer.get("code").getAsInt());
        assertTrue(punches("1002").isEmpty());
    }

    @Test
    public void lateBadlyLateAndLeaveEarlyAreCountedAgainstTheShift() {
        everyDay("09:00", "18:00"); // flexible 5 min, badly late after 30 min
        // Each row holds the punch type, the time, the expected status and the expected minutes
        // mark. For 09:20, the mark is 20 minutes past 09:00 less the 5 flexible minutes, so 15,
        // with status 2. For 09:40 the mark is 35 and status 3, since 40 minutes is past 30. For
        // 17:30 the mark is the 30 minutes before 18:00, with status 5.
        String[][] cases = {{"1", "09:05", "1", "0"}, {"1", "09:20", "2", "15"}, {"1", "09:40", "3", "35"},
                {"2", "17:30", "5", "30"}, {"2", "18:00", "1", "0"}};
        for (String[] c : cases) {
            JsonObject answer = post("1002", "attence/checkin", "type", c[0], "time", c[1], "router", "",
                    "location", "{\"latitude\":\"" + LAT + "\",\"longitude\":\"" + LNG + "\",\"address\":\"店\"}");
            assertEquals(1, answer.get("code").getAsInt());
            JsonObject r = record("1002", c[0]);
            // The punch time is the assertion message, so a failure names the case that broke.
            assertEquals(c[1], c[2], r.get("status").getAsString());
            assertEquals(c[1], c[3], r.get("mark").getAsString());
        }
        // Five posts leave two records, because a later punch of the same type replaces the stored
        // one.
        assertEquals(2, punches("1002").size());
        // the earliest punch setting refuses one too early
        server.store().find("attend_whole", "sid", "1").addProperty("earlytime", "30");
        // With earlytime 30, 08:00 is 60 minutes before the 09:00 start and so too early, and the
        // server answers code 0.
        assertEquals(0, post("1002", "attence/checkin", "type", "1", "time", "08:00").get("code").getAsInt());
    }

    @Test
    public void locationStartsWhenThePermissionComesAfterTheRule() {
        as("1002", "2");
        deviceAt(LAT, LNG);
        everyDay(now(), "23:59");
        AttendanceActivity a = open(AttendanceActivity.class);
        Fragment_Attendance f = a.fragment_attendance;
        waitFor(() -> f.userRuleBean != null);
        grantLocation();
        // The activity's permission callback is called directly with every result granted, after
        // the rule has already loaded. This checks that location still starts on this late path.
        a.onRequestPermissionsResult(0xc7, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正常打卡", punch(f, R.id.ib_ok_attendance));
        assertEquals("0", record("1002", "1").get("outside").getAsString());
    }

    @Test
    public void aGroupWithoutRoutersStillGivesTheDaysRule() {
        as("1002", "2");
        grantLocation();
        deviceAt(LAT, LNG);
        everyDay(now(), "23:59");
        // The routers field is set to JSON null rather than removed. The day's rule must still
        // load and the punch must still count as inside.
        group("1").add("routers", JsonNull.INSTANCE);
        Fragment_Attendance f = page();
        assertEquals("正常打卡", punch(f, R.id.ib_ok_attendance));
        assertEquals("0", record("1002", "1").get("outside").getAsString());
    }
}
