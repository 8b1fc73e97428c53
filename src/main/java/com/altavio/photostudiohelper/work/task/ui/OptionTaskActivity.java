/*
 * Collects a text entry and submits it for a task. With no action extra it sends a completion
 * summary; with action 4 or 5 it sends a reject or approve review, using the action as the status.
 * Both start methods launch it with request code 1. On a success response it sets RESULT_OK and
 * closes, so the caller can react in onActivityResult. The submit menu item drives the request,
 * and empty input is refused with a prompt.
 */
package com.altavio.photostudiohelper.work.task.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproverBaseActivity;

//提交任务，同意完成、拒绝完成也是这里
public class OptionTaskActivity extends ApproverBaseActivity {
    EditText et_reason;

    private String taskID;
    /**
     * Is 0 when the extra is absent, which means a plain completion summary.
     */
    private int action;//5：同意完成  4：拒绝完成

    /**
     * Sets no action extra, so initData reads 0 and the screen runs in summary mode.
     */
    public static void start(Activity context, String taskID) {
        Intent starter = new Intent(context, OptionTaskActivity.class);
        starter.putExtra("task_id", taskID);
        context.startActivityForResult(starter, 1);
    }

    /**
     * Only 4 and 5 get a review title, hint and request. Any value other than 0, 4 or 5 keeps the
     * default title, and submitting it sends nothing.
     */
    public static void start(Activity context, String taskID, int action) {
        Intent starter = new Intent(context, OptionTaskActivity.class);
        starter.putExtra("task_id", taskID);
        starter.putExtra("action", action);
        context.startActivityForResult(starter, 1);
    }


    @Override
    public int getLayout() {
        return R.layout.activity_optionapprove;
    }

    @Override
    public void initView() {
        initToolBar("提交审核");
        et_reason = findViewById(R.id.et_option_approve);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            taskID = intent.getStringExtra("task_id");

            action = intent.getIntExtra("action", 0);
            if (5 == action) {
                setTitle("同意完成");
                et_reason.setHint("请输入审核理由");
            } else if (4 == action) {
                setTitle("拒绝完成");
                et_reason.setHint("请输入审核理由");
            }
        } else {
            finish();
        }
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.submit_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.submit_task) {
            // The input is trimmed, so whitespace-only text counts as empty and is refused.
            String reason = et_reason.getText().toString().trim();

            hideKeyboard();

            // Returning false after a refusal keeps the screen open. When a request is sent,
            // setting the result and closing happen later, in the response callback.
            if (action == 0) {
                if (reason.isEmpty()) {
                    Toast("请输入总结内容");
                    return false;
                }

                finishTask(taskID, reason);
            } else if (action == 4) {
                if (reason.isEmpty()) {
                    Toast("请输入审核理由");
                    return false;
                }

                checkTask(taskID, action, reason);

            } else if (action == 5) {
                if (reason.isEmpty()) {
                    Toast("请输入审核理由");
                    return false;
                }

                checkTask(taskID, action, reason);
            }

        }

        return super.onOptionsItemSelected(item);
    }


    //完成任务
    private void finishTask(String taskID, String content) {
        // Summary path. Code 1 shows the message, sets RESULT_OK and closes; any other code shows
        // the server message and keeps the entered text.
        HttpPost("https://api.example/index.php/Approval/task/managerExamine", HttpRequest.submitTask(taskID, content), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("完成任务：" + response.toString());
                if (1 == response.getCode()) {
                    Toast(response.getMessage());

                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    //审核任务
    private void checkTask(String taskId, int status, String opinion) {
        // Review path: the status is the action value, 4 to reject or 5 to approve, sent with the
        // trimmed opinion.
        HttpPost("https://api.example/index.php/Approval/Task/user_check", HttpRequest.checkTask(taskId, status, opinion), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("审核任务：" + response.toString());

                if (1 == response.getCode()) {
                    Toast(response.getMessage());

                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }


}
