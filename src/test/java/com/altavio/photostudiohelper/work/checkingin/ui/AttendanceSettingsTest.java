/*
 * Walks the attendance settings screens: the group list, the create and edit steps, the rota table
 * for a shift group, shift editing and the advanced settings. After each save it checks what the
 * test server stored. Moving between screens uses follow() to get the activity that was started
 * and returnResult() to hand a screen's result back to the one that opened it. Results go back
 * innermost first. Lists fill asynchronously, so each step waits on an adapter count or a label
 * before it taps. Server endpoints are also posted to directly, to check the same permission rules
 * the screens apply.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceClassesTimeBean;
import com.altavio.photostudiohelper.work.common.StaffManagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

/** The attendance settings reached from the attendance screen's menu. */
public class AttendanceSettingsTest extends AttendTest {

    /** Attendance > menu 设置: the group list, loaded. */
    private static AttendanceSettingAddActivity settings(int groups) {
        grantLocation();
        AttendanceActivity a = open(AttendanceActivity.class);
        // The settings screen is reached only through the attendance screen's menu. The wait that
        // follows is needed because the group list loads asynchronously and starts out empty.
        shadowOf(a).clickMenuItem(R.id.menu_setting);
        AttendanceSettingAddActivity s = follow(a, AttendanceSettingAddActivity.class);
        waitFor(() -> rules(s).getCount() == groups);
        return s;
    }

    private static ListAdapter rules(AttendanceSettingAddActivity s) {
        ListView lv = s.findViewById(R.id.listview_attendance);
        // The list view has header views, so its adapter is a HeaderViewListAdapter. Unwrapping it
        // makes counts and positions refer to group rows only.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    /** Taps a control of a group's row in the list. */
    private static void tapRow(AttendanceSettingAddActivity s, int position, int id) {
        ListView lv = s.findViewById(R.id.listview_attendance);
        // getView with a null convert view builds a fresh row bound to that position. Its click
        // handlers are the adapter's own, and idle() then runs any work they queued.
        rules(s).getView(position, null, lv).findViewById(id).performClick();
        idle();
    }

    private static String rowText(AttendanceSettingAddActivity s, int position, int id) {
        ListView lv = s.findViewById(R.id.listview_attendance);
        return ((TextView) rules(s).getView(position, null, lv).findViewById(id)).getText().toString();
    }

    private static JsonArray array(String... values) {
        // Gson's JsonArray equality compares elements in order, so callers must list ids in the
        // order the server stores them.
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    /** The staff picker as the wizard opens it: waits for the store's members. */
    private static StaffManagerActivity picker(Activity from) {
        StaffManagerActivity p = follow(from, StaffManagerActivity.class);
        ListView list = p.findViewById(R.id.content_view);
        // The wait expects exactly two members in the store's data. A picker opened on a store
        // with another member count would wait here.
        waitFor(() -> list.getAdapter().getCount() == 2);
        return p;
    }

    @Test
    public void listAndDeleteAGroup() {
        as("1001", "1");
        AttendanceSettingAddActivity s = settings(1);
        assertEquals("门店考勤", rowText(s, 0, R.id.name_attendancerule));
        // The member count text is asserted exactly as shown, separator included.
        assertEquals("2人 |", rowText(s, 0, R.id.number_attendancerule));
        assertEquals("Studio-WiFi", rowText(s, 0, R.id.wifiname_attendance));
        tapRow(s, 0, R.id.delete_attendance);
        // Deleting asks for confirmation first. Only after confirm() does the row disappear and
        // the group vanish from the server, so group("1") becomes null.
        confirm();
        waitFor(() -> rules(s).getCount() == 0);
        assertNull(group("1"));
    }

    @Test
    public void settingsAreRefusedToThoseWithoutTheRight() {
        as("1002", "0");
        grantLocation();
        AttendanceActivity a = open(AttendanceActivity.class);
        shadowOf(a).clickMenuItem(R.id.menu_setting);
        // A refused menu tap only shows a toast, so no activity is queued and the next assertion
        // finds none.
        assertEquals("没有权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // a group leader sees the list but may not delete, add or open the advanced settings
        as("1002", "2");
        AttendanceSettingAddActivity s = open(AttendanceSettingAddActivity.class);
        waitFor(() -> rules(s).getCount() == 1);
        tapRow(s, 0, R.id.delete_attendance);
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.ib_add_attendance).performClick();
        shadowOf(s).clickMenuItem(R.id.menu_high_setting);
        // One null check covers both the add button and the advanced menu, because a started
        // activity from either tap would be queued and returned here.
        assertNull(shadowOf(s).getNextStartedActivity());

        // and the server refuses the same to anyone but an admin
        assertEquals("没有权限", post("1002", "attence/del_attence_group", "gid", "1").get("message").getAsString());
        // The refused update_whole writes nothing, which the last assertion confirms by finding
        // latetime still at 30.
        assertEquals(0, post("1002", "attence/update_whole", "latetime", "60").get("code").getAsInt());
        assertEquals(0, post("1002", "attence/new_attence_group", "name", "x").get("code").getAsInt());
        assertEquals(0, post("1003", "attence/update_attence_group", "gid", "1", "privilege_meter", "1").get("code").getAsInt());
        // Renaming the group a leader manages is allowed, unlike the requests above. This includes
        // 1003's update of a group it is not in.
        assertEquals(1, post("1002", "attence/update_attence_group", "gid", "1", "name", "新名").get("code").getAsInt());
        assertEquals("新名", group("1").get("name").getAsString());
        assertEquals("30", server.store().find("attend_whole", "sid", "1").get("latetime").getAsString());
    }

    @Test
    public void createAFixedGroupWithWifiAPlaceAndTimes() {
        as("1001", "1");
        grantLocation();
        deviceAt(LAT, LNG);
        wifi("Office-5G");
        AttendanceSettingAddActivity s = settings(1);
        s.findViewById(R.id.ib_add_attendance).performClick();
        AttendanceSettingAddActivity01 step1 = follow(s, AttendanceSettingAddActivity01.class);
        ((TextView) step1.findViewById(R.id.et_name_attendance)).setText("摄影组");
        step1.findViewById(R.id.ll_select_member).performClick();
        StaffManagerActivity members = picker(step1);
        // Choosing everyone picks both store members, which the label shows as 2 people and the
        // saved group_users lists in id order.
        members.findViewById(R.id.ll_all_choose).performClick();
        members.findViewById(R.id.right).performClick();
        returnResult(step1, members);
        assertEquals("2人", ((TextView) step1.findViewById(R.id.et_member_attendance)).getText().toString());
        step1.findViewById(R.id.ll_select_manager).performClick();
        StaffManagerActivity managers = picker(step1);
        ((ListView) managers.findViewById(R.id.content_view)).performItemClick(null, 0, 0);
        managers.findViewById(R.id.right).performClick();
        returnResult(step1, managers);
        // The fixed option is what saves the group with type "1".
        step1.findViewById(R.id.ll_fix).performClick();
        step1.findViewById(R.id.next).performClick();

        AttendanceSettingAddActivity02 step2 = follow(step1, AttendanceSettingAddActivity02.class);
        step2.findViewById(R.id.ll_wifi_add).performClick();
        // the place comes from the map screen, searched around the device's position
        step2.findViewById(R.id.ll_address_add).performClick();
        AttendanceAddSelectAddressActivity map = follow(step2, AttendanceAddSelectAddressActivity.class);
        ListView places = map.findViewById(R.id.listview_selectaddress);
        // The map screen searches around the device's position. The test waits for its single
        // result before tapping it.
        waitFor(() -> places.getAdapter().getCount() == 1);
        places.performItemClick(null, 0, 0);
        returnResult(step2, map);
        step2.findViewById(R.id.ll_address_range).performClick();
        // The chosen range is saved as privilege_meter "500".
        pick("500");
        step2.findViewById(R.id.rl_set_time_quantum_attendancesettingadd02).performClick();
        AttendanceSettingAddSelectTimeActivity times = follow(step2, AttendanceSettingAddSelectTimeActivity.class);
        // The time screen fills in the default shift name asynchronously, and the day rows must
        // not be tapped before it does.
        waitFor(() -> "早班".equals(((TextView) times.findViewById(R.id.classes_name_attendancesettingtime)).getText().toString()));
        int[] monToSat = {R.id.ll01_edit_attendancesettingtime, R.id.ll02_edit_attendancesettingtime, R.id.ll03_edit_attendancesettingtime,
                R.id.ll04_edit_attendancesettingtime, R.id.ll05_edit_attendancesettingtime, R.id.ll06_edit_attendancesettingtime};
        for (int day : monToSat) {
            times.findViewById(day).performClick(); // a ticked day works, Sunday stays off
        }
        times.findViewById(R.id.btn_ok_attendanceaddtime).performClick();
        returnResult(step2, times);
        // Days that share a shift are joined into one line. Sunday is left unticked and is listed
        // as rest, which is saved as rule id "0" at index 6.
        assertEquals("星期一、星期二、星期三、星期四、星期五、星期六早班   09:00-18:00;\n星期日休息;\n",
                ((TextView) step2.findViewById(R.id.tv_time_quantum_attendancesettingadd02)).getText().toString());
        step2.findViewById(R.id.next).performClick();
        waitFor(() -> step2.isFinishing());

        JsonObject g = group("2");
        assertEquals("摄影组", g.get("name").getAsString());
        assertEquals("1", g.get("type").getAsString());
        assertEquals(array("1001", "1002"), g.get("group_users"));
        assertEquals(array("1001"), g.get("group_admin"));
        assertEquals(array("Office-5G"), g.get("routers"));
        assertEquals(LAT, g.getAsJsonArray("locations").get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-6);
        assertEquals("500", g.get("privilege_meter").getAsString());
        assertEquals("1", g.getAsJsonArray("rules").get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("0", g.getAsJsonArray("rules").get(6).getAsJsonObject().get("id").getAsString());
        // Putting both members in the new group takes them out of group 1, so its member list ends
        // up empty.
        assertEquals(0, group("1").getAsJsonArray("group_users").size()); // the members moved

        // The step screens hand results back innermost first. step2's result makes step1 finish,
        // and step1's result makes the list reload to two groups.
        returnResult(step1, step2);
        assertTrue(step1.isFinishing());
        returnResult(s, step1);
        waitFor(() -> rules(s).getCount() == 2);
    }

    @Test
    public void changeTheManagers() {
        as("1001", "1");
        AttendanceSettingAddActivity s = settings(1);
        tapRow(s, 0, R.id.tv_change_member);
        AttendanceSettingAddActivity01 edit = follow(s, AttendanceSettingAddActivity01.class);
        // When editing an existing group, the name field is disabled and only members and managers
        // can change.
        assertFalse(edit.findViewById(R.id.et_name_attendance).isEnabled());
        edit.findViewById(R.id.ll_select_manager).performClick();
        StaffManagerActivity managers = picker(edit);
        ((ListView) managers.findViewById(R.id.content_view)).performItemClick(null, 0, 0); // add 1001 to 1002
        managers.findViewById(R.id.right).performClick();
        returnResult(edit, managers);
        assertEquals("2人", ((TextView) edit.findViewById(R.id.et_manager_attendance)).getText().toString());
        edit.findViewById(R.id.next).performClick();
        waitFor(() -> edit.isFinishing());
        // The picked manager is appended after the existing one, so the order is 1002 then 1001.
        assertEquals(array("1002", "1001"), group("1").get("group_admin"));
        assertEquals(array("1001", "1002"), group("1").get("group_users"));
    }

    @Test
    public void changeTheRule() {
        as("1001", "1");
        AttendanceSettingAddActivity s = settings(1);
        tapRow(s, 0, R.id.tv_change_rule);
        AttendanceSettingAddActivity02 edit = follow(s, AttendanceSettingAddActivity02.class);
        // days sharing a shift are shown together
        assertTrue(((TextView) edit.findViewById(R.id.tv_time_quantum_attendancesettingadd02)).getText().toString()
                .startsWith("星期一、星期二、星期三、星期四、星期五早班   09:00-18:00;\n星期六晚班"));
        assertEquals("300", ((TextView) edit.findViewById(R.id.tv_address_range)).getText().toString());
        TextView wifiRow = edit.findViewById(R.id.ll_wifi_list).findViewById(R.id.name);
        assertEquals("Studio-WiFi", wifiRow.getText().toString());
        ((android.view.View) wifiRow.getParent()).findViewById(R.id.delete).performClick();
        edit.findViewById(R.id.ll_address_range).performClick();
        pick("1000");
        edit.findViewById(R.id.next).performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals(new JsonArray(), group("1").get("routers"));
        assertEquals("1000", group("1").get("privilege_meter").getAsString());
        // Editing the range and routers keeps all seven day rules.
        assertEquals(7, group("1").getAsJsonArray("rules").size());
        // the list shows the changed rule
        returnResult(s, edit);
        // Once the result reaches the list, it reloads, and the row's Wi-Fi text becomes empty
        // because the router was removed.
        waitFor(() -> rowText(s, 0, R.id.wifiname_attendance).isEmpty());
    }

    @Test
    public void arrangeTheRotaOfAShiftGroup() {
        as("1001", "1");
        String today = LocalDate.now().toString();
        // A shift group, type "2", keeps per-user rules with dated details. Here there is today's
        // 早班 and an older 晚班 entry. That older entry makes 晚班 one of the shifts the rota uses.
        JsonObject g = new JsonParser().parse("{\"gid\":\"2\",\"sid\":\"1\",\"name\":\"排班组\",\"type\":\"2\","
                + "\"group_users\":[\"1002\"],\"group_admin\":[\"1001\"],\"routers\":[\"Studio-WiFi\"],\"locations\":[],"
                + "\"privilege_meter\":\"300\",\"rules\":[{\"uid\":\"1002\",\"username\":\"13800000002\",\"nickname\":\"李摄影\","
                + "\"detail\":[{\"classid\":\"1\",\"className\":\"早班\",\"start\":\"09:00\",\"end\":\"18:00\",\"date\":\"" + today + "\"},"
                + "{\"classid\":\"2\",\"className\":\"晚班\",\"start\":\"13:00\",\"end\":\"22:00\",\"date\":\"2020-01-01\"}]}]}")
                .getAsJsonObject();
        server.store().insert("attend_groups", g);
        AttendanceSettingAddActivity s = settings(2);
        tapRow(s, 1, R.id.tv_change_classes);
        AttendanceArrangeTableActivity table = follow(s, AttendanceArrangeTableActivity.class);
        // the guide shows until it is dismissed once
        ShadowDialog.getLatestDialog().findViewById(R.id.iknow).performClick();
        // Dismissing the guide writes the ArrangeGuideNeedShow preference, which is read back here
        // as true.
        assertTrue(com.cyriro.utils.Preference.create(table).getPrefBoolean(KEYS.ArrangeGuideNeedShow, false));
        // Row 0 of the table is the header, and row 1 is user 1002. Column 0 holds the name and
        // column 1 is today.
        waitFor(() -> cell(table, 1, 1) != null);
        assertEquals("李摄影", cell(table, 1, 0).getText().toString());
        assertEquals("早班", cell(table, 1, 1).getText().toString());
        // the tabs are the shifts the rota uses, plus rest: rest tomorrow, 晚班 today
        android.support.design.widget.TabLayout tabs = table.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        // Tab 2 is rest and tab 1 is 晚班. Each selected tab is applied to the cell tapped next, so
        // tomorrow becomes rest and today becomes 晚班.
        tabs.getTabAt(2).select();
        cell(table, 1, 2).performClick();
        tabs.getTabAt(1).select();
        cell(table, 1, 1).performClick();
        shadowOf(table).clickMenuItem(R.id.menu_submit);
        waitFor(() -> table.isFinishing());
        JsonArray detail = group("2").getAsJsonArray("rules").get(0).getAsJsonObject().getAsJsonArray("detail");
        // Three details remain: today's changed entry, tomorrow's new rest entry and the untouched
        // older entry.
        assertEquals(3, detail.size());
        JsonObject now = null;
        JsonObject tomorrow = null;
        for (int i = 0; i < detail.size(); i++) {
            JsonObject d = detail.get(i).getAsJsonObject();
            if (today.equals(d.get("date").getAsString())) {
                now = d;
            } else if (LocalDate.now().plusDays(1).toString().equals(d.get("date").getAsString())) {
                tomorrow = d;
            }
        }
        assertEquals("2", now.get("classid").getAsString());
        assertEquals("0", tomorrow.get("classid").getAsString());
        // today's rule for 1002 is now 晚班
        assertEquals("13:00", post("1002", "attence/get_user_rule").getAsJsonObject("result")
                .getAsJsonObject("rule").get("start").getAsString());

        // 修改规则 of this group: a new shift picked is arranged in the rota table, and 完成 sends that rota
        JsonObject late = new JsonParser().parse("{\"id\":\"3\",\"sid\":\"1\",\"name\":\"夜班\",\"start\":\"19:15\",\"end\":\"23:45\"}")
                .getAsJsonObject();
        server.store().insert("attend_classes", late);
        tapRow(s, 1, R.id.tv_change_rule);
        AttendanceSettingAddActivity02 edit = follow(s, AttendanceSettingAddActivity02.class);
        edit.findViewById(R.id.rl_set_time_quantum_attendancesettingadd02).performClick();
        AttendanceSettingAddSelectClassesActivity pickShifts = follow(edit, AttendanceSettingAddSelectClassesActivity.class);
        ListView shifts = pickShifts.findViewById(R.id.listview_editclasses);
        waitFor(() -> shifts.getAdapter().getCount() == 3);
        // Position 2 is the new 夜班 shift, after the two shifts already in the store.
        shifts.performItemClick(null, 2, 2);
        pickShifts.findViewById(R.id.btn_ok_attendanceaddtime).performClick();
        returnResult(edit, pickShifts);
        // For a shift group, the summary lists the picked shifts without weekdays.
        assertEquals("夜班   19:15-23:45\n", ((TextView) edit.findViewById(R.id.tv_time_quantum_attendancesettingadd02)).getText().toString());
        // After the shift pick, the edit screen opens the rota table by itself. The table must be
        // submitted and returned before the next tap can save the group.
        AttendanceArrangeTableActivity rota = follow(edit, AttendanceArrangeTableActivity.class);
        waitFor(() -> cell(rota, 1, 1) != null);
        cell(rota, 1, 1).performClick();
        shadowOf(rota).clickMenuItem(R.id.menu_submit);
        waitFor(() -> rota.isFinishing());
        returnResult(edit, rota);
        edit.findViewById(R.id.next).performClick();
        waitFor(() -> edit.isFinishing());
        assertEquals("23:45", post("1002", "attence/get_user_rule").getAsJsonObject("result")
                .getAsJsonObject("rule").get("end").getAsString());
    }

    private static TextView cell(AttendanceArrangeTableActivity table, int row, int col) {
        for (TextView v : views(table.findViewById(R.id.tableview), TextView.class)) {
            // Day columns must have a click listener and the name column must not. A view with
            // matching tags but the other clickability is skipped. The method returns null until
            // the table is built, which callers wait on.
            if (Integer.valueOf(row).equals(v.getTag(R.id.tag_row)) && Integer.valueOf(col).equals(v.getTag(R.id.tag_col))
                    && v.hasOnClickListeners() == (col > 0)) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void createAndEditAShift() {
        as("1001", "1");
        AttendanceSettingAddSelectClassesActivity pickShift = open(AttendanceSettingAddSelectClassesActivity.class,
                new Intent().putExtra("ACTION", KEYS.SINGLE));
        ListView list = pickShift.findViewById(R.id.listview_editclasses);
        waitFor(() -> list.getAdapter().getCount() == 2);
        pickShift.findViewById(R.id.create_editclasses).performClick();
        AttendanceEditClassesActivity create = follow(pickShift, AttendanceEditClassesActivity.class);
        setTime(create, R.id.ll_start_editclasses, 8, 30);
        setTime(create, R.id.ll_end_editclasses, 17, 30);
        create.findViewById(R.id.btn_ok_editclasses).performClick();
        waitFor(() -> create.isFinishing());
        returnResult(pickShift, create);
        // The new shift is the third row, after the store's two existing shifts.
        waitFor(() -> list.getAdapter().getCount() == 3);

        // edit its end time from the row's edit icon
        list.getAdapter().getView(2, null, list).findViewById(R.id.edit_classes_attendancesettingaddeditclasses).performClick();
        idle();
        AttendanceEditClassesActivity edit = follow(pickShift, AttendanceEditClassesActivity.class);
        assertEquals("08:30", ((TextView) edit.findViewById(R.id.editclasses_start)).getText().toString());
        // An end of 07:00 comes before the 08:30 start, so saving is refused with a toast and the
        // screen stays open.
        setTime(edit, R.id.ll_end_editclasses, 7, 0);
        edit.findViewById(R.id.btn_ok_editclasses).performClick();
        assertEquals("班次时间不符合规则,请重新选择时间！", ShadowToast.getTextOfLatestToast());
        setTime(edit, R.id.ll_end_editclasses, 18, 0);
        edit.findViewById(R.id.btn_ok_editclasses).performClick();
        waitFor(() -> edit.isFinishing());
        // Saving the edit updates the stored shift with id "3" in place.
        JsonObject shift = server.store().find("attend_classes", "id", "3");
        assertEquals("18:00", shift.get("end").getAsString());

        returnResult(pickShift, edit);
        waitFor(() -> list.getAdapter().getCount() == 3);
        list.performItemClick(null, 2, 2);
        pickShift.findViewById(R.id.btn_ok_attendanceaddtime).performClick();
        // The pick comes back as one shift object, not a list, because the picker was opened in
        // single mode.
        AttendanceClassesTimeBean picked = (AttendanceClassesTimeBean) shadowOf(pickShift).getResultIntent().getSerializableExtra(KEYS.CLASSES);
        assertEquals("3", picked.getId());
        assertEquals("08:30", picked.getStart());
    }

    private static void setTime(Activity a, int rowId, int hour, int minute) {
        a.findViewById(rowId).performClick();
        // Tapping the row opens a TimePickerDialog. Pressing its positive button after updateTime
        // delivers the time to the screen's listener, and idle() runs any work that follows.
        TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
        d.updateTime(hour, minute);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void withoutShiftsTheTimeScreenOpensTheShiftPicker() {
        as("1001", "1");
        server.store().delete("attend_classes", "sid", "1");
        AttendanceSettingAddSelectTimeActivity times = open(AttendanceSettingAddSelectTimeActivity.class, new Intent());
        // With no shifts in the store, the time screen starts the shift picker for a result on its
        // own, in single mode.
        waitFor(() -> shadowOf(times).peekNextStartedActivityForResult() != null);
        Intent picker = started(times, AttendanceSettingAddSelectClassesActivity.class);
        assertEquals(KEYS.SINGLE, picker.getStringExtra("ACTION"));
        // the user backs out of it and sets Monday from its own edit icon: the other days rest
        times.findViewById(R.id.edit01_classes_attendancesettingtime).performClick();
        // The picker's result is delivered by hand after Monday's edit icon is tapped, standing in
        // for a pick made on the picker.
        shadowOf(times).callOnActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra(KEYS.CLASSES, new AttendanceClassesTimeBean("1", "09:00", "18:00", "早班")));
        assertEquals("早班", ((TextView) times.findViewById(R.id.classes_name_edit01_attendancesettingtime)).getText().toString());
        times.findViewById(R.id.btn_ok_attendanceaddtime).performClick();
        @SuppressWarnings("unchecked")
        List<AttendanceClassesTimeBean> week = (List<AttendanceClassesTimeBean>) shadowOf(times).getResultIntent().getSerializableExtra(KEYS.CLASSES);
        assertEquals("1", week.get(0).getId());
        // Only Monday was given a shift, so Tuesday comes back with id "0" for rest.
        assertEquals("0", week.get(1).getId());
    }

    @Test
    public void advancedSettings() {
        as("1001", "1");
        AttendanceSettingAddActivity s = settings(1);
        shadowOf(s).clickMenuItem(R.id.menu_high_setting);
        AttendanceHighSettingActivity h = follow(s, AttendanceHighSettingActivity.class);
        TextView flex = h.findViewById(R.id.flex_time);
        // The advanced screen loads its values asynchronously. A flexible time of 5 shows that
        // loading has finished.
        waitFor(() -> "5".equals(flex.getText().toString()));
        assertEquals("30", ((TextView) h.findViewById(R.id.severity_late)).getText().toString());
        assertEquals("关闭", ((TextView) h.findViewById(R.id.bindlife)).getText().toString());
        h.findViewById(R.id.ll_flex_time_high).performClick();
        pick("15");
        h.findViewById(R.id.ll_bindlife_high).performClick();
        pick("开启");
        h.findViewById(R.id.ll_checkin_at_the_earliest_high).performClick();
        pick("60");
        h.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存设置成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject whole = server.store().find("attend_whole", "sid", "1");
        assertEquals("15", whole.get("privilege_time").getAsString());
        // Turning the option on is saved as sply "1".
        assertEquals("1", whole.get("sply").getAsString());
        assertEquals("60", whole.get("earlytime").getAsString());
        // Late time was not touched, so saving keeps its stored 30.
        assertEquals("30", whole.get("latetime").getAsString());
    }
}
