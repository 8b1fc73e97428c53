/*
 * Form that either creates a task or edits the one passed in the "task" extra. initData fills the
 * fields from that TaskDetailsBean when present and keeps it in detailsBean, which later decides
 * between the create and update endpoints. The manager and the members are chosen in
 * StaffManagerActivity and come back through onActivityResult under "data". The current members'
 * UIDs go out as "LastMember". Submit checks every field in turn, then posts the trimmed text, the
 * manager's UId, the member UIDs as a JSON array, the finish date text and the urgency index. A
 * reply with code 1 closes the screen with RESULT_OK.
 */
package com.altavio.photostudiohelper.work.task.ui;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.common.StaffManagerActivity;
import com.altavio.photostudiohelper.work.task.entity.TaskDetailsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建任务界面。
 */
public class CreateTaskActivity extends TaskBaseActivity implements View.OnClickListener {

    private LinearLayout lin_person_in_charge;
    private TextView tv_person_in_charge;
    private LinearLayout lin_member;
    private TextView tv_member;
    private LinearLayout lin_finish_time;
    private TextView tv_finish_time;
    private LinearLayout lin_kind;
    private TextView tv_kind;
    String[] kindItems;
    private EditText et_title;
    private EditText et_intro;
    private StaffBean managerBean; //被选中的负责人
    private List<StaffBean> memberList; //被选中的项目成员

    /**
     * The two request codes let onActivityResult tell a manager result from a member result.
     */
    private final int REQUEST_CODE_SELECT_MANAGER = 10;
    private final int REQUEST_CODE_SELECT_MEMEBER = 11;
    /**
     * The same pattern formats the shown date and the finish time that is sent, since submit reads
     * the label text as is.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Set only in initData, so it decides create versus update for the whole life of the screen.
     */
    TaskDetailsBean detailsBean = null;//如果不为空则进行修改任务，否则为创建新的任务


    @Override
    protected int getLayout() {
        return R.layout.activity_create_task;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.task_newtask);

        et_title = (EditText) findViewById(R.id.et_title);
        et_intro = (EditText) findViewById(R.id.et_intro);

        lin_person_in_charge = (LinearLayout) findViewById(R.id.lin_person_in_charge);
        tv_person_in_charge = (TextView) findViewById(R.id.tv_person_in_charge);

        lin_member = (LinearLayout) findViewById(R.id.lin_member);
        tv_member = (TextView) findViewById(R.id.tv_member);

        lin_finish_time = (LinearLayout) findViewById(R.id.lin_finish_time);
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);

        lin_kind = (LinearLayout) findViewById(R.id.lin_kind);
        tv_kind = (TextView) findViewById(R.id.tv_kind);

        // The finish time starts as today's date, formatted yyyy-MM-dd.
        tv_finish_time.setText(dateFormat.format(System.currentTimeMillis()));
    }

    @Override
    protected void initData() {
        kindItems = getResources().getStringArray(R.array.task_kind_item);
        tv_kind.setText(kindItems[0]);
        // The tag is the zero-based urgency index sent as kind; here it defaults to the first
        // entry.
        tv_kind.setTag(0);

        memberList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            detailsBean = (TaskDetailsBean) intent.getSerializableExtra("task");
            if (detailsBean != null) {
                setTitle("修改任务");
                et_title.setText(detailsBean.getTitle());
                et_intro.setText(detailsBean.getContent());

                managerBean = detailsBean.getManager();
                // Reads getManager() a second time, so the manager must be non-null when editing.
                tv_person_in_charge.setText(detailsBean.getManager().getNickname());

                // Copied into a separate list, so clearing memberList later does not empty the
                // task bean's own join list.
                memberList.addAll(detailsBean.getJoin_user());

                if (memberList != null) {
                    StringBuffer sb = new StringBuffer();
                    for (StaffBean staffBean : memberList) {
                        sb.append(staffBean.getNickname() + "、");
                    }

                    // Guards substring against an empty builder, where length - 1 would be -1.
                    if (memberList.size() > 0) {
                        tv_member.setText(sb.substring(0, sb.length() - 1));
                    }
                }

                // The stored urgency is used directly as the array index, so it must lie between 0
                // and kindItems.length - 1.
                tv_kind.setText(kindItems[detailsBean.getUrgency()]);
                tv_kind.setTag(detailsBean.getUrgency());

                //结束时间以秒为单位
                tv_finish_time.setText(dateFormat.format(detailsBean.getEnd_time() * 1000L));
            }
        }

    }

    @Override
    protected void initEvent() {
        lin_person_in_charge.setOnClickListener(this);
        lin_member.setOnClickListener(this);
        lin_finish_time.setOnClickListener(this);
        lin_kind.setOnClickListener(this);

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
        // Checks run in order, and the first failure toasts and returns false without reaching the
        // superclass. An empty title with no manager shows only the title message.
        if (item.getItemId() == R.id.submit_task) {
            String title = et_title.getText().toString().trim();
            String intro = et_intro.getText().toString().trim();
            // This is the label text, so it has the yyyy-MM-dd form set by dateFormat or by the
            // date dialog.
            String finishTime = tv_finish_time.getText().toString();

            if (title.isEmpty()) {
                Toast("请输入任务标题");
                return false;
            }
            if (intro.isEmpty()) {
                Toast("请输入任务描述");
                return false;
            }
            if (managerBean == null) {
                Toast("请选择负责人");
                return false;
            }
            if (memberList == null || memberList.size() == 0) {
                Toast("请选择参与人");
                return false;
            }
            if (finishTime.isEmpty()) {
                Toast("请选择完成时间");
                return false;
            }

            // A null detailsBean means create; otherwise the existing task id is sent with the
            // same fields.
            if (detailsBean == null) {
                //创建任务
                createTask(title, intro, managerBean.getUId(), getUIDArray(memberList), finishTime, (Integer) tv_kind.getTag());
            } else {
                //更新任务
                updateTask(detailsBean.getId(), title, intro, managerBean.getUId(), getUIDArray(memberList), finishTime, (Integer) tv_kind.getTag());
            }
        }
        // Reached after a send or for other menu items; the validation returns above skip it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_person_in_charge) {
            Intent manager = new Intent(this, StaffManagerActivity.class);
            manager.putExtra("ACTION", "SELECT_TASK_MANAGER");
            // The manager pick is read back in onActivityResult as a single StaffBean under
            // "data".
            startActivityForResult(manager, REQUEST_CODE_SELECT_MANAGER);

        } else if (id == R.id.lin_member) {
            Intent member = new Intent(this, StaffManagerActivity.class);
            member.putExtra("ACTION", "SELECT_MUCH_MENBER_ATTENDANCE");
            member.putExtra("ACTION2", "SELECT_MUCH_MENBER_ATTENDANCE");
            // Sends the UIDs of the current selection, or an empty list when none are chosen yet.
            member.putStringArrayListExtra("LastMember", getLastMember(memberList));
            startActivityForResult(member, REQUEST_CODE_SELECT_MEMEBER);

        } else if (id == R.id.lin_finish_time) {
            // Passes the label whose text submit later reads as the finish time.
            selectDateDialog(tv_finish_time);
        } else if (id == R.id.lin_kind) {
            showKindDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {

            if (REQUEST_CODE_SELECT_MANAGER == requestCode && resultCode == RESULT_OK) {
                // A null result sets managerBean to null, so the next submit stops at the manager
                // check.
                managerBean = (StaffBean) data.getSerializableExtra("data");
                if (managerBean != null) {
                    tv_person_in_charge.setText(managerBean.getNickname());
                }
                Logger("任务重选择负责人：" + new Gson().toJson(managerBean));
            }

            if (REQUEST_CODE_SELECT_MEMEBER == requestCode && resultCode == RESULT_OK) {
                // Cleared before reading, so a null result leaves no members and submit then asks
                // for them again.
                memberList.clear();
                List<StaffBean> temp = (List<StaffBean>) data.getSerializableExtra("data");
                Logger("任务重选择成员：" + new Gson().toJson(temp));
                if (temp != null) {
                    memberList.addAll(temp);

                    StringBuffer sb = new StringBuffer();
                    for (StaffBean staffBean : memberList) {
                        sb.append(staffBean.getNickname() + "、");
                    }

                    // Skips the label update for an empty pick, where substring(0, -1) would
                    // throw.
                    if (memberList.size() > 0) {
                        tv_member.setText(sb.substring(0, sb.length() - 1));
                    }
                }
            }
        }
    }

    /**
     * Maps each member to its UId in list order and gives an empty list, never null, for null or
     * empty input.
     */
    private ArrayList<String> getLastMember(List<StaffBean> list) {
        ArrayList<String> lastlist = new ArrayList<>();
        if (list == null || list.size() == 0) {
            return lastlist;
        }
        for (StaffBean member : list) {
            lastlist.add(member.getUId());
        }

        return lastlist;
    }

    private void showKindDialog() {

        new AlertView("请选择紧要程度", null, "取消", null, kindItems, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position >= 0) {
                    tv_kind.setText(kindItems[position]);
                    tv_kind.setTag(position);
                }
            }
        }).setCancelable(true).show();
    }


    /**
     * membersUID is turned into a JSON array string, so ["u1", "u2"] is sent as the text
     * ["u1","u2"]. kind is the urgency tag index.
     */
    private void createTask(String title, String intro, String managerUID, List<String> membersUID, String finishTime, int kind) {
        HttpPost("https://studio-api.example/index.php/Approval/task/create",
                HttpRequest.createTask(title, intro, managerUID, new Gson().toJson(membersUID), kind, finishTime), true, new HttpCallBack<ResponseModel>() {
                    @Override
                    protected void onSuccess(ResponseModel response) {
                        Logger("提交任务：" + response.toString());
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


    /**
     * Same fields and reply handling as createTask, plus the id of the task being edited.
     */
    private void updateTask(String id, String title, String intro, String managerUID, List<String> membersUID, String finishTime, int kind) {
        HttpPost("https://studio-api.example/index.php/Approval/task/update",
                HttpRequest.updateTask(id, title, intro, managerUID, new Gson().toJson(membersUID), kind, finishTime), true, new HttpCallBack<ResponseModel>() {
                    @Override
                    protected void onSuccess(ResponseModel response) {
                        Logger("更新任务：" + response.toString());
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
