/*
 * Opens the staff picker with the extras other screens send, then checks what it hands back
 * through setResult. One test covers a multi-pick that carries an earlier member in and keeps it
 * through pull-to-refresh. The other covers a single pick that rejects the logged-in user. Both go
 * through open, which waits for the two staff rows before any tap.
 */
package com.altavio.photostudiohelper.work.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.testing.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** D: the staff picker the attendance and approval screens open. */
public class StaffPickerTest extends ServerTest {

    /**
     * Builds and sets up the activity with the given extras. Waiting for exactly two rows means
     * the list has loaded, so taps never land on an empty adapter.
     */
    private StaffManagerActivity open(Intent intent) {
        StaffManagerActivity a = Robolectric.buildActivity(StaffManagerActivity.class, intent).setup().get();
        ListView list = a.findViewById(R.id.content_view);
        waitFor(() -> list.getAdapter().getCount() == 2);
        return a;
    }

    /**
     * Simulates a row tap with no view and id 0; position is the only value these tests vary.
     */
    private static void tap(ListView list, int position) {
        list.performItemClick(null, position, 0);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void multiPickKeepsTheLastMembersThroughARefresh() throws Exception {
        loggedIn("1001", "1");
        // LastMember pre-ticks uid 1002, and both ACTION keys carry the multi-pick value.
        Intent intent = new Intent().putExtra("ACTION", "SELECT_MUCH_MENBER_ATTENDANCE")
                .putExtra("ACTION2", "SELECT_MUCH_MENBER_ATTENDANCE")
                .putStringArrayListExtra("LastMember", new ArrayList<>(Arrays.asList("1002")));
        StaffManagerActivity a = open(intent);
        TextView hint = a.findViewById(R.id.tv_hint_selected_num);
        // a pull-to-refresh re-reads the list without taking the kept member twice
        a.onRefresh();
        waitFor(() -> !((SwipeRefreshLayout) a.findViewById(R.id.swiperefreshlayout)).isRefreshing());
        // Row 0 is the user 1001, which multi-pick allows. The count reaches (2): the carried-in
        // 1002 plus this tap.
        tap(a.findViewById(R.id.content_view), 0);
        assertEquals("(2)", hint.getText().toString());
        // a second refresh keeps the user's own tick
        a.onRefresh();
        waitForAnswers();
        // R.id.right confirms the pick, finishing with RESULT_OK and the picked list under "data".
        a.findViewById(R.id.right).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        List<StaffBean> picked = (List<StaffBean>) shadowOf(a).getResultIntent().getSerializableExtra("data");
        // The entries are the carried-in member, checked by mobile, followed by the tapped 1001.
        assertEquals(2, picked.size());
        assertEquals("13800000002", picked.get(0).getMobile());
        assertEquals("1001", picked.get(1).getUId());
    }

    @Test
    public void singlePickRefusesYourselfAndReturnsAColleague() {
        loggedIn("1002", "1");
        StaffManagerActivity a = open(new Intent().putExtra("ACTION", "SELECT").putExtra("ACTION2", ""));
        ListView list = a.findViewById(R.id.content_view);
        // Here row 1 is the user 1002. The tap is refused with a toast and the picker stays open.
        tap(list, 1);
        assertEquals("不可以选择自己", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Row 0 is 1001, and a single pick returns one StaffBean under "data".
        tap(list, 0);
        StaffBean picked = (StaffBean) shadowOf(a).getResultIntent().getSerializableExtra("data");
        assertEquals("1001", picked.getUId());
        assertEquals("王店长", picked.getNickname());
    }
}
