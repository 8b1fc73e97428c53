/*
 * Drives the task screens through their views against the stub server: the task home lists,
 * creating and editing a task, adding matters and discussions, commenting on a matter, submitting
 * for review and agreeing to completion. Each test logs in as a seeded staff id, opens a screen,
 * acts on its views and waits for a visible change, then checks the screen text and, where it
 * matters, the row the server stored. Child screens are opened on their own, so their result is
 * handed back to the parent by hand with back or reloaded. Each reloaded call needs the exact
 * intent the parent started.
 */
package com.altavio.photostudiohelper.work.task.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffManagerActivity;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproveTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;

/**
 * The task jobs from the task home. Seed: task 1 (1001 created, 1002 in charge, in progress, matter 1), task 2 (finished,
 * urgency 紧急), task 3 (1001 created, 1002 in charge, under review).
 */
public class TaskJobsTest extends ApproveTest {

    /**
     * Waits for the swipe refresh spinner to stop, which is taken as the first list load having
     * answered; counting rows any earlier could see an empty adapter.
     */
    static TaskHomeActivity home() {
        TaskHomeActivity home = open(TaskHomeActivity.class, new Intent());
        waitFor(() -> !((android.support.v4.widget.SwipeRefreshLayout) home.findViewById(R.id.swiperefreshlayout)).isRefreshing());
        return home;
    }

    /**
     * Uses the same "task_id" string extra the task list sends, and treats a non-null detailsBean
     * as the sign that the detail loaded.
     */
    static TaskDetailsActivity details(String id) {
        TaskDetailsActivity d = open(TaskDetailsActivity.class, new Intent().putExtra("task_id", id));
        waitFor(() -> d.detailsBean != null);
        return d;
    }

    /** Hands the result of the screen b (started by a) back to a. */
    static void back(Activity a, Intent started, Activity b) {
        // Passes on the result code and intent that b set before finishing; started must be the
        // intent a sent, so receiveResult can match it to a's pending request.
        shadowOf(a).receiveResult(started, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
    }

    /** Taps submit in the toolbar menu and waits for the screen to close. */
    static void submit(Activity a) {
        shadowOf(a).clickMenuItem(R.id.submit_task);
        // Waiting for isFinishing covers the server round trip; the RESULT_OK check then tells a
        // completed save from a screen that closed some other way.
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Reloads the detail after a screen it started returned. */
    static void reloaded(TaskDetailsActivity d, Intent started, Activity b) {
        // Compared by identity, not content: the wait ends only when detailsBean is replaced by
        // another object, so a reload that returns the same values still counts, and a parent that
        // never reloads never ends the wait.
        Object before = d.detailsBean;
        back(d, started, b);
        waitFor(() -> d.detailsBean != before);
    }

    /**
     * Reads the stored row from the stub server's task_tasks table, so tests check what was saved
     * and not only what the screen shows.
     */
    static JsonObject task(String id) {
        return server.store().find("task_tasks", "id", id);
    }

    @Test
    public void unfinishedAndFinishedLists() {
        // In the seed, 1001 created tasks 1 and 3, and 1002 is in charge of both.
        loggedIn("1001", "1");
        TaskHomeActivity home = home();
        ListView list = home.findViewById(R.id.listview);
        // Two unfinished tasks show for 1001: row 0 is task 3 under review and row 1 is task 1 in
        // progress.
        assertEquals(2, list.getAdapter().getCount());
        View row = cell(list, 1);
        assertEquals("圣诞主题布景", text(row, R.id.tv_task_title));
        assertEquals("李摄影", text(row, R.id.tv_task_principal));
        assertEquals("进行中", text(row, R.id.tv_task_state));
        assertEquals("审核中", text(cell(list, 0), R.id.tv_task_state));
        home.findViewById(R.id.rb_finished).performClick();
        // Switching tabs sends a new list request, so the test waits for the count to become 1
        // (task 2) instead of reading at once.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("整理十一月样片", text(cell(list, 0), R.id.tv_task_title));
        // the label is the task's urgency, not its status code
        assertEquals("紧急", text(cell(list, 0), R.id.tv_task_complete_label));
    }

    @Test
    public void createATask() {
        loggedIn("1001", "1");
        TaskHomeActivity home = home();
        shadowOf(home).clickMenuItem(R.id.create_task);
        CreateTaskActivity create = follow(home, CreateTaskActivity.class);
        type(create, R.id.et_title, "拍摄新年样片");
        type(create, R.id.et_intro, "两套新年主题");
        create.findViewById(R.id.lin_person_in_charge).performClick();
        Intent managerIntent = started(create, StaffManagerActivity.class);
        // The ACTION extra tells the staff picker which choice it is making; here it is the single
        // person in charge.
        assertEquals("SELECT_TASK_MANAGER", managerIntent.getStringExtra("ACTION"));
        StaffManagerActivity manager = open(StaffManagerActivity.class, managerIntent);
        waitFor(() -> ((ListView) manager.findViewById(R.id.content_view)).getAdapter().getCount() == 2);
        // Position 1 of the staff list is 1002, so the stored manager must be "1002".
        tap(manager.findViewById(R.id.content_view), 1);
        back(create, managerIntent, manager);
        create.findViewById(R.id.lin_member).performClick();
        Intent memberIntent = started(create, StaffManagerActivity.class);
        StaffManagerActivity members = open(StaffManagerActivity.class, memberIntent);
        waitFor(() -> ((ListView) members.findViewById(R.id.content_view)).getAdapter().getCount() == 2);
        tap(members.findViewById(R.id.content_view), 1);
        // Unlike the manager picker, the member picker returns its choice only after its right
        // toolbar button is pressed.
        members.findViewById(R.id.right).performClick();
        back(create, memberIntent, members);
        assertEquals("李摄影", text(create, R.id.tv_member));
        create.findViewById(R.id.lin_kind).performClick();
        // The urgency picked by this label is stored as 2, checked below.
        choose("紧急");
        // The date wheel is confirmed as shown, so the end time expected below is today's local
        // midnight in epoch seconds.
        pickTime(create, R.id.lin_finish_time);
        submit(create);
        // The seed holds tasks 1 to 3, so the new task is expected under id 4.
        JsonObject t = task("4");
        assertEquals("拍摄新年样片", t.get("title").getAsString());
        assertEquals("1002", t.get("manager").getAsString());
        // join_user is compared as the JSON text of an array of id strings, so both the order and
        // the string quoting count.
        assertEquals("[\"1002\"]", t.get("join_user").toString());
        assertEquals(2, t.get("urgency").getAsInt());
        assertEquals(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(), t.get("end_time").getAsLong());
    }

    @Test
    public void taskDetailFromTheList() {
        loggedIn("1001", "1");
        TaskHomeActivity home = home();
        // Row 1 is task 1, and the list passes its id as the string extra task_id.
        tap(home.findViewById(R.id.listview), 1);
        Intent intent = started(home, TaskDetailsActivity.class);
        assertEquals("1", intent.getStringExtra("task_id"));
        TaskDetailsActivity d = open(TaskDetailsActivity.class, intent);
        waitFor(() -> d.detailsBean != null);
        assertEquals("圣诞主题布景", text(d, R.id.tv_title));
        assertEquals("李摄影", text(d, R.id.tv_person_in_charge));
        assertEquals("王店长", text(d, R.id.tv_create_user));
        assertEquals("重要", text(d, R.id.tv_kind));
        assertEquals("进行中", text(d, R.id.tv_task_state));
        // Matters are shown with the [事项] prefix; discussions use [讨论] (see
        // addAMatterAndADiscussion).
        assertEquals("[事项] 采购道具", text(cell(d.findViewById(R.id.listview), 0), R.id.textview));
    }

    @Test
    public void editATask() {
        loggedIn("1001", "1");
        TaskDetailsActivity d = details("1");
        // 1001 created task 1, so the edit button shows; for the manager 1002 it is gone
        // (theManagerSubmitsForReview).
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_edit).getVisibility());
        d.findViewById(R.id.btn_edit).performClick();
        Intent intent = started(d, CreateTaskActivity.class);
        CreateTaskActivity edit = open(CreateTaskActivity.class, intent);
        // The same form serves editing, shown by its edit title and by the task's manager and
        // urgency already filled in.
        assertEquals("修改任务", text(edit, R.id.titletext));
        assertEquals("李摄影", text(edit, R.id.tv_person_in_charge));
        assertEquals("重要", text(edit, R.id.tv_kind));
        type(edit, R.id.et_title, "圣诞主题布景（二号棚）");
        submit(edit);
        reloaded(d, intent, edit);
        assertEquals("圣诞主题布景（二号棚）", text(d, R.id.tv_title));
        // Only the title was typed, so task 1 keeps its seed urgency of 1 after the save.
        assertEquals(1, task("1").get("urgency").getAsInt());
    }

    @Test
    public void addAMatterAndADiscussion() {
        // 1002 is the manager of task 1 and adds both items.
        loggedIn("1002", "1");
        TaskDetailsActivity d = details("1");
        d.findViewById(R.id.btn_create_matter).performClick();
        Intent intent = started(d, CreateItemsActivity.class);
        CreateItemsActivity matter = open(CreateItemsActivity.class, intent);
        assertEquals("新建事项", text(matter, R.id.titletext));
        type(matter, R.id.et_title, "联系花艺");
        type(matter, R.id.et_intro, "周五前到场");
        matter.findViewById(R.id.lin_type).performClick();
        // This type is stored as thing_type 2, checked at the end of the test.
        choose("问题反馈");
        submit(matter);
        reloaded(d, intent, matter);

        d.findViewById(R.id.btn_create_discuss).performClick();
        // intent is reused: after the matter form's result was handed back, started returns the
        // intent of the discussion form.
        intent = started(d, CreateItemsActivity.class);
        CreateItemsActivity discuss = open(CreateItemsActivity.class, intent);
        type(discuss, R.id.et_title, "配色方案");
        discuss.findViewById(R.id.lin_member).performClick();
        Intent pickIntent = started(discuss, AllMemberInTaskActivity.class);
        AllMemberInTaskActivity pick = open(AllMemberInTaskActivity.class, pickIntent);
        ListView members = pick.findViewById(R.id.listview);
        // the members, the manager and the creator, each once
        assertEquals(2, members.getAdapter().getCount());
        // Choosing all and pressing right returns both people; the stored join list is then
        // expected as 1002 then 1001.
        pick.findViewById(R.id.ll_all_choose).performClick();
        pick.findViewById(R.id.right).performClick();
        back(discuss, pickIntent, pick);
        submit(discuss);
        reloaded(d, intent, discuss);

        ListView items = d.findViewById(R.id.listview);
        // The seed matter stays first, followed by the new matter and then the discussion, in the
        // order they were created.
        assertEquals(3, items.getAdapter().getCount());
        assertEquals("[事项] 联系花艺", text(cell(items, 1), R.id.textview));
        assertEquals("[讨论] 配色方案", text(cell(items, 2), R.id.textview));
        assertEquals(2, server.store().find("task_items", "title", "联系花艺").get("thing_type").getAsInt());
        assertEquals("[\"1002\",\"1001\"]", server.store().find("task_items", "title", "配色方案").get("join").toString());
    }

    @Test
    public void matterDetailWithComments() {
        loggedIn("1002", "1");
        TaskDetailsActivity d = details("1");
        tap(d.findViewById(R.id.listview), 0);
        Intent intent = started(d, ItemsDetailsActivity.class);
        // Row 0 is the seed matter, whose kind is passed as task_item_type 1; TaskRulesTest shows
        // that asking for it as type 2 is refused.
        assertEquals(1, intent.getIntExtra("task_item_type", 0));
        ItemsDetailsActivity item = open(ItemsDetailsActivity.class, intent);
        // This screen has no data field to watch, so the bound title text serves as the sign that
        // it loaded.
        waitFor(() -> "采购道具".equals(text(item, R.id.tv_title)));
        assertEquals("工作安排", text(item, R.id.tv_type));
        assertEquals("正常", text(item, R.id.tv_kind));
        EditText comment = item.findViewById(R.id.et_comment);
        comment.setText("彩灯已下单");
        // The comment is sent from the keyboard's search action rather than a button; the count
        // text 评论(1) shows that the list reloaded.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> "评论(1)".equals(text(item, R.id.tv_hint_comment_num)));
        ListView comments = item.findViewById(R.id.listview);
        View row = cell(comments, 0);
        assertEquals("彩灯已下单", text(row, R.id.tv_comment_content));
        assertEquals("李摄影", text(row, R.id.tv_username));
        // The input is cleared once the comment has been sent.
        assertEquals("", comment.getText().toString());
        // 1002 wrote this comment, so the delete succeeds: the toast confirms it, the count drops
        // to 0 and the table empties.
        row.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("评论(0)", text(item, R.id.tv_hint_comment_num));
        assertEquals(0, server.store().table("task_comments").size());
    }

    @Test
    public void theManagerSubmitsForReview() {
        loggedIn("1002", "1");
        TaskDetailsActivity d = details("1");
        // 1002 is task 1's manager but not its creator, so edit is hidden while submit is offered.
        assertEquals(View.GONE, d.findViewById(R.id.btn_edit).getVisibility());
        d.findViewById(R.id.btn_submit_task).performClick();
        Intent intent = started(d, OptionTaskActivity.class);
        OptionTaskActivity option = open(OptionTaskActivity.class, intent);
        type(option, R.id.et_option_approve, "场景已布置完成");
        submit(option);
        reloaded(d, intent, option);
        // The state and the manager's opinion come from the reloaded task, and submit hides while
        // the task is under review.
        assertEquals("审核中", text(d, R.id.tv_task_state));
        assertEquals("场景已布置完成", text(d, R.id.tv_manager_opinion));
        assertEquals(View.GONE, d.findViewById(R.id.btn_submit_task).getVisibility());
    }

    @Test
    public void theCreatorAgreesToTheCompletion() {
        loggedIn("1001", "1");
        // Task 3 is under review, so its creator 1001 sees both agree and refuse.
        TaskDetailsActivity d = details("3");
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_refuse_task).getVisibility());
        d.findViewById(R.id.btn_agree_task).performClick();
        Intent intent = started(d, OptionTaskActivity.class);
        // Agree is sent as action 5; TaskRulesTest uses 4 to refuse and 0 to submit.
        assertEquals(5, intent.getIntExtra("action", 0));
        OptionTaskActivity option = open(OptionTaskActivity.class, intent);
        assertEquals("同意完成", text(option, R.id.titletext));
        type(option, R.id.et_option_approve, "价目表无误");
        submit(option);
        reloaded(d, intent, option);
        assertEquals("同意", text(d, R.id.tv_task_state));
        assertEquals("价目表无误", task("3").get("opinion").getAsString());
        TaskHomeActivity home = home();
        home.findViewById(R.id.rb_finished).performClick();
        ListView list = home.findViewById(R.id.listview);
        // Agreeing moves task 3 to the finished list, which then holds 2 tasks with task 3 first.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("更新价目表", text(cell(list, 0), R.id.tv_task_title));
    }

    @Test
    public void theMemberList() {
        loggedIn("1002", "1");
        TaskDetailsActivity d = details("1");
        d.findViewById(R.id.lin_member).performClick();
        MemberListActivity members = follow(d, MemberListActivity.class);
        ListView list = members.findViewById(R.id.listview);
        // Only one row shows for task 1, holding staff 1002.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("李摄影", text(cell(list, 0), R.id.tv_name_staff));
    }

    /**
     * The View-scoped twin of ApproveTest.text(Activity, int), used for list rows and cells.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
