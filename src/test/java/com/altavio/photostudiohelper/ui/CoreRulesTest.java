/*
 * Checks three rules the core screens keep. Opening the feedback screen clears the stored
 * PushSecMessage rows, and opening WorkAidActivity clears the WorkAidBean rows. The work-aid
 * list's pull refresh toasts and stops its spinner once there are no more pages. The staff
 * directory, opened with no extras, lists staff from the STAFF preference and offers to dial the
 * person tapped. Each test seeds the DB, the server store or a preference first and checks them
 * after the screens open.
 */
package com.altavio.photostudiohelper.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.altavio.photostudiohelper.R;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.google.gson.Gson;
import com.netease.nim.uikit.entity.PushSecMessage;
import com.netease.nim.uikit.entity.WorkAidBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the core screens rest on: the stored pushes, paging, the staff directory's modes. */
public class CoreRulesTest extends CoreTest {

    @Test
    public void openingTheAssistantOrWorkAidClearsTheirStoredPushes() throws Exception {
        // Both kinds of stored push are seeded first, so opening one screen can be shown to clear
        // only its own kind: the work-aid row survives the feedback screen.
        DB.getDB().save(new Gson().fromJson("{\"title\":\"新功能\",\"content\":\"上线了\"}", PushSecMessage.class));
        DB.getDB().saveOrUpdate(new Gson().fromJson("{\"id\":9,\"title\":\"审批提醒\"}", WorkAidBean.class));
        assertEquals(1, DB.getDB().findAll(PushSecMessage.class).size());
        open(OnlineFeedBackActivity.class);
        assertTrue(DB.getDB().findAll(PushSecMessage.class).isEmpty());
        assertEquals(1, DB.getDB().findAll(WorkAidBean.class).size());
        open(WorkAidActivity.class);
        assertTrue(DB.getDB().findAll(WorkAidBean.class).isEmpty());
    }

    @Test
    public void workAidPullStopsAtTheLastPage() {
        WorkAidActivity a = open(WorkAidActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerview);
        // Waits for the first page of two items to be loaded before refreshing.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Calls onRefresh directly, as the pull gesture would; with no further page the screen
        // toasts and turns off the refreshing state.
        a.onRefresh();
        assertEquals("无更多记录", ShadowToast.getTextOfLatestToast());
        assertEquals(false, ((SwipeRefreshLayout) a.findViewById(R.id.swiperefreshlayout)).isRefreshing());
    }

    @Test
    public void staffDirectoryStartedPlainlyOffersToDialTheTappedColleague() {
        // The directory reads staff from the STAFF preference in the server's answer shape: code 1
        // with a result array, here of two people.
        Preference.create(org.robolectric.RuntimeEnvironment.getApplication()).setPrefString(Constant.STAFF,
                "{\"code\":1,\"result\":[{\"uid\":\"1001\",\"nickname\":\"王店长\",\"mobile\":\"13800000001\"},"
                        + "{\"uid\":\"1002\",\"nickname\":\"李摄影\",\"mobile\":\"13800000002\"}]}");
        StaffManagerActivity a = open(StaffManagerActivity.class);
        ListView list = (ListView) a.findViewById(R.id.content_view);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second person, so the dialog names that person with their mobile, and
        // confirming starts ACTION_DIAL with "tel:" and that number.
        list.performItemClick(null, 1, 1);
        idle();
        assertEquals("现在呼叫李摄影:13800000002", dialogText(R.id.text_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
    }
}
