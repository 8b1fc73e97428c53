/*
 * Checks approval rules through the UI: which of the four lists holds application 1 for each user,
 * and which state changes the detail screen and server allow. It also checks who may open a detail
 * and the order of a form's checks. listed turns a whole list into one string so each assertion
 * compares all rows at once. State checks also read the stored status. The detail, act and list
 * helpers of ApproveJobsTest are reused.
 */
package com.altavio.photostudiohelper.work.shenpi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;

import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.shenpi.entity.ApproveBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Who sees which list, which state changes are allowed, and the checks before a request is sent. */
public class ApproveRulesTest extends ApproveTest {

    /** "id status" of each row of list type 1..4 as the logged-in user sees it. */
    static String listed(int type) {
        // Types 1 and 2 are the pending and done tabs of MineApproveEventActivity. Types 3 and 4
        // are passed to SponsorCopytoActivity as its data extra.
        ApproveEventListFragment f;
        if (type <= 2) {
            MineApproveEventActivity mine = open(MineApproveEventActivity.class, new Intent());
            if (type == 2) {
                mine.findViewById(R.id.rb_done).performClick();
                // idle lets the tab switch settle before the second fragment is taken.
                idle();
            }
            f = ApproveTest.lists(mine).get(type - 1);
        } else {
            SponsorCopytoActivity s = open(SponsorCopytoActivity.class, new Intent().putExtra("data", type));
            f = ApproveTest.lists(s).get(0);
        }
        // Called only for its wait; the rows are read again below through the fragment.
        ApproveJobsTest.list(f);
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = (ListAdapter) ((android.widget.ListView) f.getView().findViewById(R.id.listview)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ApproveBean bean = (ApproveBean) adapter.getItem(i);
            // One row with id 1 in review gives "1 审批中", and an empty list gives "".
            sb.append(sb.length() > 0 ? "," : "").append(bean.getId()).append(' ').append(bean.getStatus());
        }
        return sb.toString();
    }

    @Test
    public void refusalNeedsAReasonMovesTheListsAndEndsRevoking() {
        loggedIn("1001", "1");
        assertEquals("1 审批中", listed(1));
        assertEquals("", listed(2));
        ApproveDetailsActivity detail = ApproveJobsTest.detail("1", "3", KEYS.identity_IS_APPROVER);
        // Refusing without an opinion is stopped with a toast.
        detail.findViewById(R.id.btn_refuse).performClick();
        assertEquals("请填写拒绝理由", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.et_opinion, "时间冲突");
        ApproveJobsTest.act(detail, R.id.btn_refuse);
        assertEquals("已拒绝", text(detail, R.id.tv_state_approve));
        assertEquals("", listed(1));
        // The refusal moves the application from the approver's pending list to the done list.
        assertEquals("1 已拒绝", listed(2));

        loggedIn("1002", "1");
        assertEquals("1 已拒绝", listed(3));
        assertEquals("", listed(1));
        ApproveDetailsActivity mine = ApproveJobsTest.detail("1", "3", KEYS.identity_IS_SPONSOR);
        assertEquals(View.GONE, mine.findViewById(R.id.btn_revoke).getVisibility());
        // The hidden button is clicked anyway. A toast arrives after a wait, and the stored status
        // stays "3".
        mine.findViewById(R.id.btn_revoke).performClick();
        waitFor(() -> "审批已结束，不能撤销".equals(ShadowToast.getTextOfLatestToast()));
        // Stored status "3" is the refused state; the next test shows "4" after a revoke.
        assertEquals("3", approval("1").get("status").getAsString());
    }

    @Test
    public void theSponsorRevokesAndTheApproverCanNoLongerAct() {
        loggedIn("1002", "1");
        ApproveDetailsActivity mine = ApproveJobsTest.detail("1", "3", KEYS.identity_IS_SPONSOR);
        // the sponsor opened as approver (a push) gets no agree button: it is not their turn
        ApproveDetailsActivity asApprover = ApproveJobsTest.detail("1", "3", KEYS.identity_IS_APPROVER);
        // Opening the detail as approver does not make the sponsor one.
        assertEquals(View.GONE, asApprover.findViewById(R.id.btn_agree).getVisibility());
        ApproveJobsTest.act(mine, R.id.btn_revoke);
        assertEquals("已撤销", text(mine, R.id.tv_state_approve));
        assertEquals("1 已撤销", listed(3));

        loggedIn("1001", "1");
        assertEquals("", listed(1));
        ApproveDetailsActivity detail = ApproveJobsTest.detail("1", "3", KEYS.identity_IS_APPROVER);
        // After the revoke, agree is hidden. A forced click is answered with a toast while the
        // status stays "4".
        assertEquals(View.GONE, detail.findViewById(R.id.btn_agree).getVisibility());
        detail.findViewById(R.id.btn_agree).performClick();
        waitFor(() -> "当前不是您审批".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("4", approval("1").get("status").getAsString());
    }

    @Test
    public void onlyThePeopleConcernedSeeAnApplicationAndCommentsNeedText() {
        loggedIn("1003", "2");
        // 1003 in group 2 is neither sponsor, approver nor copy recipient. The extra keys are
        // given here as plain strings.
        ApproveDetailsActivity stranger = open(ApproveDetailsActivity.class, new Intent()
                .putExtra("approve_id", "1").putExtra("approve_type", "3").putExtra("identity", KEYS.identity_IS_COPYTO));
        waitFor(() -> "无权查看该审批".equals(ShadowToast.getTextOfLatestToast()));
        // No bean is set when access is refused.
        assertEquals(null, stranger.detailBean);
        // the right id under another type is no application either
        loggedIn("1001", "1");
        // Type 5 with id 1 finds nothing, since application 1 is of type 3.
        open(ApproveDetailsActivity.class, new Intent().putExtra("approve_id", "1").putExtra("approve_type", "5"));
        waitFor(() -> "审批不存在".equals(ShadowToast.getTextOfLatestToast()));
        ApproveDetailsActivity detail = ApproveJobsTest.detail("1", "3", KEYS.identity_IS_HAVEBEEN);
        detail.findViewById(R.id.btn_comment).performClick();
        // An empty comment is refused before anything is stored.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, approval("1").getAsJsonArray("comments").size());
    }

    @Test
    public void thePendingBadgeFollowsTheServerOnAPush() {
        loggedIn("1001", "1");
        // The intent says 5, but the badge settles on the server's 1.
        ExamineAndApproveActivity home = open(ExamineAndApproveActivity.class, new Intent().putExtra("UNREAD_NUM", 5));
        waitFor(() -> "1".equals(text(home, R.id.num_shenpi_1)));
        ApproveJobsTest.act(ApproveJobsTest.detail("1", "3", KEYS.identity_IS_APPROVER), R.id.btn_agree);
        // After the agreement, the PUSH broadcast brings the badge back in line with the server,
        // and it hides at zero.
        home.sendBroadcast(new Intent("PUSH"));
        waitFor(() -> home.findViewById(R.id.num_shenpi_1).getVisibility() == View.GONE);
    }

    @Test
    public void aRequestFormChecksItsFieldsInOrderAndNeedsAnApprover() {
        loggedIn("1002", "1");
        LeaveActivity leave = open(LeaveActivity.class, new Intent());
        // There is one toast per missing field, in the order the form checks them, ending with the
        // approver.
        String[] expected = {"请选择请假类型", leave.getString(R.string.select_start_time), leave.getString(R.string.select_end_time), "请填写请假天数", "请填写请假事由", "请选择审批人"};
        Runnable[] fill = {
                () -> {
                    leave.findViewById(R.id.ll_type_leave).performClick();
                    choose("年假");
                },
                () -> pickTime(leave, R.id.ll_startdate_leave),
                () -> pickTime(leave, R.id.ll_enddate_leave),
                () -> type(leave, R.id.et_days_leave, "2"),
                () -> type(leave, R.id.et_reason_leave, "回家"),
                () -> { }
        };
        // Each pass submits, expects the toast for the first gap, then fills that gap. At i = 0
        // the type toast shows and 年假 is chosen. The sixth pass fills nothing, since no approver
        // is ever picked.
        for (int i = 0; i < expected.length; i++) {
            leave.findViewById(R.id.btn_submit).performClick();
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            fill[i].run();
        }
        idle();
        assertFalse(leave.isFinishing());
        // Only the seeded application is in approve_apps, so none of the six submits was sent.
        assertEquals(1, server.store().table("approve_apps").size());
    }
}
