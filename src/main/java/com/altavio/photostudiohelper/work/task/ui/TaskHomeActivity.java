package com.altavio.photostudiohelper.work.task.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.task.adapter.TaskListAdapter;
import com.altavio.photostudiohelper.work.task.adapter.TaskListCompleteAdapter;
import com.altavio.photostudiohelper.work.task.entity.TaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务首页：未完成 / 已完成 两个列表，可新建任务
 */
public class TaskHomeActivity extends TaskBaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private RadioGroup radioGroup;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private List<TaskBean> taskList;
    TaskListAdapter unfinishedAdapter;
    TaskListCompleteAdapter finishedAdapter;
    //1 未完成 2 已完成
    private int listType = 1;

    @Override
    protected int getLayout() {
        return R.layout.activity_task_home;
    }

    @Override
    protected void initView() {
        initToolBar("任务");
        radioGroup = (RadioGroup) findViewById(R.id.rg_task);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        taskList = new ArrayList<>();
        unfinishedAdapter = new TaskListAdapter(this, taskList);
        finishedAdapter = new TaskListCompleteAdapter(this, taskList);
        listView.setAdapter(unfinishedAdapter);
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listType = checkedId == R.id.rb_finished ? 2 : 1;
                taskList.clear();
                listView.setAdapter(listType == 2 ? finishedAdapter : unfinishedAdapter);
                onRefresh();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TaskHomeActivity.this, TaskDetailsActivity.class);
                intent.putExtra("task_id", taskList.get(position).getId());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 新建任务或在详情里改变状态后回到这里都要刷新
        onRefresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.create_task, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_task) {
            startActivity(new Intent(this, CreateTaskActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        final int type = listType;
        HttpPost("https://studio-api.example/index.php/Approval/task/lists", HttpRequest.taskList(type), false, new HttpCallBack<ResponseModel<List<TaskBean>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<TaskBean>> response) {
                Logger("任务列表：" + type + "-->" + response.toString());
                // 切换列表后到达的旧回复不再显示
                if (type != listType) {
                    return;
                }
                taskList.clear();
                if (1 == response.getCode()) {
                    if (response.getResult() != null) {
                        taskList.addAll(response.getResult());
                    }
                } else {
                    Toast(response.getMessage());
                }
                (type == 2 ? finishedAdapter : unfinishedAdapter).updateView(taskList);
            }

            @Override
            protected void onFinished() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
