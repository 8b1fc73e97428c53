package com.altavio.photostudiohelper.work.task.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.widget.ListViewInScroll;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.task.adapter.TaskItemsAdapter;
import com.altavio.photostudiohelper.work.task.entity.TaskDetailsBean;
import com.altavio.photostudiohelper.work.task.entity.TaskItemsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务详情：事项与讨论列表；创建人可修改任务、审核完成，负责人可提交审核
 */
public class TaskDetailsActivity extends TaskBaseActivity implements View.OnClickListener {

    private static final int REQUEST_CODE_CHANGE = 2;

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_state;
    private TextView tv_kind;
    private TextView tv_end_time;
    private TextView tv_differ_time;
    private TextView tv_manager;
    private TextView tv_create_user;
    private LinearLayout lin_member;
    private TextView tv_member;
    private TextView tv_manager_opinion;
    private TextView tv_opinion;
    private ListViewInScroll listview;
    private Button btn_edit;
    private Button btn_create_matter;
    private Button btn_create_discuss;
    private Button btn_submit_task;
    private Button btn_agree_task;
    private Button btn_refuse_task;

    private TaskItemsAdapter itemsAdapter;
    private String taskId;
    TaskDetailsBean detailsBean;

    @Override
    protected int getLayout() {
        return R.layout.activity_task_details;
    }

    @Override
    protected void initView() {
        initToolBar("任务详情");
        tv_title = findViewById(R.id.tv_title);
        tv_content = findViewById(R.id.tv_content);
        tv_state = findViewById(R.id.tv_task_state);
        tv_kind = findViewById(R.id.tv_kind);
        tv_end_time = findViewById(R.id.tv_finish_time);
        tv_differ_time = findViewById(R.id.tv_differ_time);
        tv_manager = findViewById(R.id.tv_person_in_charge);
        tv_create_user = findViewById(R.id.tv_create_user);
        lin_member = findViewById(R.id.lin_member);
        tv_member = findViewById(R.id.tv_member);
        tv_manager_opinion = findViewById(R.id.tv_manager_opinion);
        tv_opinion = findViewById(R.id.tv_opinion);
        listview = findViewById(R.id.listview);
        btn_edit = findViewById(R.id.btn_edit);
        btn_create_matter = findViewById(R.id.btn_create_matter);
        btn_create_discuss = findViewById(R.id.btn_create_discuss);
        btn_submit_task = findViewById(R.id.btn_submit_task);
        btn_agree_task = findViewById(R.id.btn_agree_task);
        btn_refuse_task = findViewById(R.id.btn_refuse_task);
    }

    @Override
    protected void initData() {
        itemsAdapter = new TaskItemsAdapter(this, new ArrayList<TaskItemsBean>());
        listview.setAdapter(itemsAdapter);
        taskId = getIntent().getStringExtra("task_id");
        if (taskId == null) {
            finish();
            return;
        }
        getTaskDetails();
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_member.setOnClickListener(this);
        btn_edit.setOnClickListener(this);
        btn_create_matter.setOnClickListener(this);
        btn_create_discuss.setOnClickListener(this);
        btn_submit_task.setOnClickListener(this);
        btn_agree_task.setOnClickListener(this);
        btn_refuse_task.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TaskItemsBean item = detailsBean.getDisscuss().get(position);
                Intent intent = new Intent(TaskDetailsActivity.this, ItemsDetailsActivity.class);
                intent.putExtra("task_item_id", item.getId());
                intent.putExtra("task_item_type", item.getType());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (detailsBean == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.lin_member) {
            Intent intent = new Intent(this, MemberListActivity.class);
            intent.putExtra("data", (Serializable) detailsBean.getJoin_user());
            startActivity(intent);
        } else if (id == R.id.btn_edit) {
            Intent intent = new Intent(this, CreateTaskActivity.class);
            intent.putExtra("task", detailsBean);
            startActivityForResult(intent, REQUEST_CODE_CHANGE);
        } else if (id == R.id.btn_create_matter || id == R.id.btn_create_discuss) {
            Intent intent = new Intent(this, CreateItemsActivity.class);
            intent.putExtra("action", id == R.id.btn_create_matter ? "task_item_matter" : "task_item_discuss");
            intent.putExtra("task_id", taskId);
            intent.putExtra("task", detailsBean);
            startActivityForResult(intent, REQUEST_CODE_CHANGE);
        } else if (id == R.id.btn_submit_task) {
            OptionTaskActivity.start(this, taskId);
        } else if (id == R.id.btn_agree_task) {
            OptionTaskActivity.start(this, taskId, 5);
        } else if (id == R.id.btn_refuse_task) {
            OptionTaskActivity.start(this, taskId, 4);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getTaskDetails();
        }
    }

    private void getTaskDetails() {
        HttpPost(HttpRequest.taskDetails, HttpRequest.taskDetails(taskId), true, new HttpCallBack<ResponseModel<TaskDetailsBean>>() {
            @Override
            protected void onSuccess(ResponseModel<TaskDetailsBean> response) {
                Logger("任务详情：" + response.toString());
                if (1 == response.getCode() && response.getResult() != null) {
                    detailsBean = response.getResult();
                    showDetails();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    private void showDetails() {
        tv_title.setText(detailsBean.getTitle());
        tv_content.setText(detailsBean.getContent());
        tv_state.setText(getStateStr(detailsBean.getStatus()));
        String[] kindItems = getResources().getStringArray(R.array.task_kind_item);
        int urgency = detailsBean.getUrgency();
        tv_kind.setText(urgency >= 0 && urgency < kindItems.length ? kindItems[urgency] : "");
        tv_end_time.setText(dateFormat.format(detailsBean.getEnd_time() * 1000L));
        tv_differ_time.setText(detailsBean.getDiffer_time());
        tv_manager.setText(detailsBean.getManager() == null ? "" : detailsBean.getManager().getNickname());
        tv_create_user.setText(detailsBean.getCreate_user() == null ? "" : detailsBean.getCreate_user().getNickname());
        StringBuilder sb = new StringBuilder();
        if (detailsBean.getJoin_user() != null) {
            for (StaffBean staffBean : detailsBean.getJoin_user()) {
                sb.append(sb.length() > 0 ? "、" : "").append(staffBean.getNickname());
            }
        }
        tv_member.setText(sb.toString());
        tv_manager_opinion.setText(detailsBean.getManager_opinion());
        tv_opinion.setText(detailsBean.getOpinion());
        List items = detailsBean.getDisscuss();
        itemsAdapter.updateView(items);

        // 创建人：未完成时可修改，审核中可同意/拒绝完成；负责人：进行中或被拒绝时可提交审核
        String uid = getUID();
        boolean isCreator = detailsBean.getCreate_user() != null && TextUtils.equals(uid, detailsBean.getCreate_user().getUId());
        boolean isManager = detailsBean.getManager() != null && TextUtils.equals(uid, detailsBean.getManager().getUId());
        int status = detailsBean.getStatus();
        boolean finished = status == 3 || status == 5;
        btn_edit.setVisibility(isCreator && !finished ? View.VISIBLE : View.GONE);
        btn_submit_task.setVisibility(isManager && (status == 1 || status == 4) ? View.VISIBLE : View.GONE);
        btn_agree_task.setVisibility(isCreator && status == 2 ? View.VISIBLE : View.GONE);
        btn_refuse_task.setVisibility(isCreator && status == 2 ? View.VISIBLE : View.GONE);
    }

    static String getStateStr(int status) {
        switch (status) {
            case 2:
                return "审核中";
            case 3:
                return "完成";
            case 4:
                return "拒绝";
            case 5:
                return "同意";
            default:
                return "进行中";
        }
    }
}
