/*
 * Tests the task rules through the real screens: who may see a task, which role may submit, agree
 * or refuse in which state, which fields each form requires, and who may delete a comment. Each
 * outcome is judged by its toast text, which tells success apart from each kind of refusal.
 * OptionTaskActivity is opened directly with task_id and action extras, so an action that a detail
 * screen would hide can still be sent. Actions used here are 0 to submit for review, 4 to refuse
 * and 5 to agree; table sizes and stored statuses confirm what was or was not saved.
 */
package com.altavio.photostudiohelper.work.task.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproveTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Who sees a task, who may change its state and when, and the checks before a request is sent. */
public class TaskRulesTest extends ApproveTest {

    /**
     * Skips the detail screen, so actions it would not offer, such as a creator's submit or a
     * manager's check, can still be sent.
     */
    static OptionTaskActivity option(String taskId, int action) {
        return open(OptionTaskActivity.class, new Intent().putExtra("task_id", taskId).putExtra("action", action));
    }

    /** Types the text, taps submit and waits for the server's answer. */
    static void send(OptionTaskActivity option, String text, String expectedToast) {
        type(option, R.id.et_option_approve, text);
        shadowOf(option).clickMenuItem(R.id.submit_task);
        // A toast with the same text left by an earlier call would end this wait at once, so each
        // step in this file expects a different message.
        waitFor(() -> expectedToast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlyMembersSeeATask() {
        // Staff 1003 is in none of the seeded tasks, so the list is empty and opening task 1
        // directly is refused.
        loggedIn("1003", "2");
        TaskHomeActivity home = TaskJobsTest.home();
        assertEquals(0, ((ListView) home.findViewById(R.id.listview)).getAdapter().getCount());
        TaskDetailsActivity d = open(TaskDetailsActivity.class, new Intent().putExtra("task_id", "1"));
        waitFor(() -> "您不是该任务的成员".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal detailsBean stays null, so no detail fields are bound.
        assertEquals(null, d.detailsBean);
    }

    @Test
    public void reviewStepsFollowTheStateAndTheRole() {
        // the creator cannot check a task that was not submitted, nor submit it in the manager's place
        loggedIn("1001", "1");
        // Task 1 is still in progress: agreeing is refused because it was never submitted, and the
        // creator may not submit in the manager's place.
        send(option("1", 5), "好", "任务未提交审核");
        send(option("1", 0), "做完了", "只有负责人可以提交审核");
        // the manager cannot submit again while it is under review, nor check it
        loggedIn("1002", "1");
        // Task 3 is already under review, so its manager can neither submit it again nor check it.
        send(option("3", 0), "再提交", "当前状态不能提交审核");
        send(option("3", 4), "不行", "只有创建人可以审核");
        // refused, the task goes back to its manager, who may submit it again
        loggedIn("1001", "1");
        OptionTaskActivity refuse = option("3", 4);
        send(refuse, "价格有误", "已拒绝完成");
        // A refusal stores status 4; after the manager resubmits, the status becomes 2.
        assertEquals(4, TaskJobsTest.task("3").get("status").getAsInt());
        loggedIn("1002", "1");
        TaskDetailsActivity d = TaskJobsTest.details("3");
        assertEquals("拒绝", text(d, R.id.tv_task_state));
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_submit_task).getVisibility());
        send(option("3", 0), "已改正", "已提交审核");
        assertEquals(2, TaskJobsTest.task("3").get("status").getAsInt());
        // a finished task is no longer edited, even by its creator
        loggedIn("1002", "1");
        // Task 2 is finished, so its detail hides the edit button.
        assertEquals(View.GONE, TaskJobsTest.details("2").findViewById(R.id.btn_edit).getVisibility());
    }

    @Test
    public void formsCheckTheirFieldsBeforeSending() {
        loggedIn("1001", "1");
        OptionTaskActivity submit = option("1", 0);
        shadowOf(submit).clickMenuItem(R.id.submit_task);
        // The toast is read right after the click with no wait, so this check is made by the form
        // itself and sends no request: a summary is required to submit and a reason to check.
        assertEquals("请输入总结内容", ShadowToast.getTextOfLatestToast());
        OptionTaskActivity check = option("3", 4);
        shadowOf(check).clickMenuItem(R.id.submit_task);
        assertEquals("请输入审核理由", ShadowToast.getTextOfLatestToast());

        CreateTaskActivity create = open(CreateTaskActivity.class, new Intent());
        // The create form reports only the first missing field, in the order title, description,
        // person in charge, so each click after filling one more field shows the next message, and
        // the form never closes.
        String[] expected = {"请输入任务标题", "请输入任务描述", "请选择负责人"};
        shadowOf(create).clickMenuItem(R.id.submit_task);
        assertEquals(expected[0], ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_title, "标题");
        shadowOf(create).clickMenuItem(R.id.submit_task);
        assertEquals(expected[1], ShadowToast.getTextOfLatestToast());
        type(create, R.id.et_intro, "描述");
        shadowOf(create).clickMenuItem(R.id.submit_task);
        assertEquals(expected[2], ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        // a matter's title is checked by the server; the form stays open
        CreateItemsActivity matter = open(CreateItemsActivity.class, new Intent()
                .putExtra("action", "task_item_matter").putExtra("task_id", "1"));
        // Unlike the fields above, an empty matter title is sent and refused by the server, so
        // this toast must be waited for.
        shadowOf(matter).clickMenuItem(R.id.submit_task);
        waitFor(() -> "请输入标题".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(matter.isFinishing());
        // Nothing was stored by any refused form: the tables still hold the 3 seed tasks and the 1
        // seed matter.
        assertEquals(3, server.store().table("task_tasks").size());
        assertEquals(1, server.store().table("task_items").size());
    }

    @Test
    public void onlyTheAuthorDeletesAComment() {
        loggedIn("1001", "1");
        // Item 1 with type 1 is the seed matter of task 1.
        ItemsDetailsActivity mine = open(ItemsDetailsActivity.class, new Intent().putExtra("task_item_id", "1").putExtra("task_item_type", 1));
        waitFor(() -> "采购道具".equals(text(mine, R.id.tv_title)));
        type(mine, R.id.et_comment, "预算500");
        ((android.widget.EditText) mine.findViewById(R.id.et_comment)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // 1001 comments first, so the comment's uid is 1001.
        waitFor(() -> "评论(1)".equals(text(mine, R.id.tv_hint_comment_num)));

        loggedIn("1002", "1");
        ItemsDetailsActivity other = open(ItemsDetailsActivity.class, new Intent().putExtra("task_item_id", "1").putExtra("task_item_type", 1));
        waitFor(() -> "评论(1)".equals(text(other, R.id.tv_hint_comment_num)));
        View row = cell(other.findViewById(R.id.listview), 0);
        // The delete link is hidden from 1002, yet performClick still fires its listener; the
        // refusal comes back as a toast and the comment stays with uid 1001.
        assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());
        row.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "只能删除自己的评论".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject comment = server.store().table("task_comments").get(0);
        assertEquals("1001", comment.get("uid").getAsString());
        // a matter asked for as a discussion is not found
        open(ItemsDetailsActivity.class, new Intent().putExtra("task_item_id", "1").putExtra("task_item_type", 2));
        waitFor(() -> "事项不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
