/*
 * Form that creates either a "matter" or a "discuss" entry under an existing task, chosen by the
 * "action" extra. initData reads the task id and TaskDetailsBean. It hides the member row for
 * matters and the type row for discussions. It builds the pool of selectable members from the
 * task's joined users plus its manager and creator. Urgency and matter type are held as Integer
 * tags on their TextViews. The submit menu item reads those tags and the text fields and posts to
 * one of two endpoints. A reply with code 1 sets RESULT_OK and closes the screen. Picked members
 * come back from AllMemberInTaskActivity through onActivityResult.
 */
package com.altavio.photostudiohelper.work.task.ui;

import android.content.Intent;
import android.text.TextUtils;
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
import com.altavio.photostudiohelper.work.task.entity.TaskDetailsBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateItemsActivity extends TaskBaseActivity implements View.OnClickListener {

    private EditText et_title;
    private EditText et_intro;
    private LinearLayout lin_kind;
    private TextView tv_kind;
    String[] kindItems;

    private LinearLayout lin_type;
    private TextView tv_type;
    String[] typeItems;

    private LinearLayout lin_member;
    private TextView tv_member;
    /**
     * Ties the AllMemberInTaskActivity result to the branch in onActivityResult.
     */
    private final int REQUEST_CODE_SELECT_MEMEBER = 11;

    private String currentType;
    private List<StaffBean> memberList; //被选中的项目成员
    /**
     * This is the same list object returned by detailsBean.getJoin_user(), so adding the manager
     * and creator below also changes the task bean's list.
     */
    private List<StaffBean> allMember; //项目所有成员
    /**
     * Must be non-null for the member row to open the picker, since allMember is built from it.
     */
    private TaskDetailsBean detailsBean;
    private String taskId;

    @Override
    protected int getLayout() {
        return R.layout.activity_create_items;
    }

    @Override
    protected void initView() {
        initToolBar("");
        et_title = (EditText) findViewById(R.id.et_title);
        et_intro = (EditText) findViewById(R.id.et_intro);

        lin_kind = (LinearLayout) findViewById(R.id.lin_kind);
        tv_kind = (TextView) findViewById(R.id.tv_kind);

        lin_type = (LinearLayout) findViewById(R.id.lin_type);
        tv_type = (TextView) findViewById(R.id.tv_type);

        lin_member = (LinearLayout) findViewById(R.id.lin_member);
        tv_member = (TextView) findViewById(R.id.tv_member);
    }

    @Override
    protected void initData() {
        kindItems = getResources().getStringArray(R.array.task_kind_item);
        typeItems = getResources().getStringArray(R.array.task_matter_item);

        // The tag is the value sent as degree: a zero-based index into kindItems.
        tv_kind.setText(kindItems[0]);
        tv_kind.setTag(0);

        tv_type.setText(typeItems[0]);
        // The type tag is one more than the array index, so the first entry, index 0, is sent as
        // 1.
        tv_type.setTag(1);//事件类型的取值从1开始

        memberList = new ArrayList<>();

        Intent intent = getIntent();
        if (intent != null) {
            currentType = intent.getStringExtra("action");
            taskId = intent.getStringExtra("task_id");
            detailsBean = (TaskDetailsBean) intent.getSerializableExtra("task");

            // finish() does not return, so the rest of initData still runs on this pass.
            if (taskId == null) {
                finish();
            }

            // With no "action" extra both rows stay visible, and submit does nothing because
            // onOptionsItemSelected also checks currentType.
            if (currentType != null) {

                //判断是创建讨论还是事件然后界面作出相关的设置
                if (TextUtils.equals("task_item_matter", currentType)) {
                    this.setTitle(getString(R.string.create_matter));
                    lin_member.setVisibility(View.GONE);
                } else if (TextUtils.equals("task_item_discuss", currentType)) {
                    this.setTitle(getString(R.string.create_discuss));
                    lin_type.setVisibility(View.GONE);
                }

            }

            //把负责人和创建人也加入可选成员
            if (detailsBean != null) {
                allMember = detailsBean.getJoin_user();
                // The manager and creator are gathered so one loop can add each of them if
                // missing.
                List<StaffBean> managerAndCreateUser_temp = new ArrayList<>();
                managerAndCreateUser_temp.add(detailsBean.getManager());
                managerAndCreateUser_temp.add(detailsBean.getCreate_user());

                // Matching is by UId, so no person is added twice. For example, joined users A and
                // B with manager B and creator C give A, B, C.
                for (StaffBean beanTemp : managerAndCreateUser_temp) {
                    boolean isHas = false;
                    for (StaffBean beanTemp2 : allMember) {
                        // TextUtils.equals compares two nulls as equal and a null to a non-null as
                        // unequal, so a missing UId does not throw.
                        if (TextUtils.equals(beanTemp2.getUId(), beanTemp.getUId())) {
                            isHas = true;
                        }
                    }
                    if (!isHas) {
                        allMember.add(beanTemp);
                    }
                }
            }
        }

    }


    @Override
    protected void initEvent() {
        lin_kind.setOnClickListener(this);
        lin_type.setOnClickListener(this);
        lin_member.setOnClickListener(this);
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
        // Only the submit item with a known action sends a request. Every item still falls through
        // to the superclass call at the end.
        if (item.getItemId() == R.id.submit_task && currentType != null) {
            String title = et_title.getText().toString().trim();
            String intro = et_intro.getText().toString().trim();

            //判断是创建讨论还是事件
            if (TextUtils.equals("task_item_matter", currentType)) {
                //创建事件
                createMatter(title, intro, (Integer) tv_kind.getTag(), (Integer) tv_type.getTag(), taskId);
            } else if (TextUtils.equals("task_item_discuss", currentType)) {
                //创建讨论
                createDiscuss(title, intro, (Integer) tv_kind.getTag(), new Gson().toJson(getUIDArray(memberList)), taskId);
            }
        }
        // The superclass result is returned whether or not a request was sent.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data leaves the earlier selection untouched.
        if (data != null) {
            if (REQUEST_CODE_SELECT_MEMEBER == requestCode && resultCode == RESULT_OK) {
                // The list and tv_member are cleared before reading. A null or empty result leaves
                // both empty.
                memberList.clear();
                tv_member.setText("");
                // Unchecked cast. AllMemberInTaskActivity puts its picked list under "data".
                List<StaffBean> temp = (List<StaffBean>) data.getSerializableExtra("data");
                Logger("任务重选择成员：" + new Gson().toJson(temp));
                if (temp != null) {
                    memberList.addAll(temp);

                    // Names are joined with "、" and the trailing separator is cut off: picking A
                    // and B builds "A、B、", and the label shows "A、B".
                    StringBuffer sb = new StringBuffer();
                    for (StaffBean staffBean : memberList) {
                        sb.append(staffBean.getNickname() + "、");
                    }

                    // Without this check an empty list would call substring(0, -1), which throws.
                    if (memberList.size() > 0) {
                        tv_member.setText(sb.substring(0, sb.length() - 1));
                    }
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_kind) {
            showKindDialog();
        } else if (id == R.id.lin_type) {
            showItemsTypeDialog();
        } else if (id == R.id.lin_member) {
            // The picker only opens when task details arrived, because allMember exists only then.
            if (detailsBean != null) {
                Intent cintent = new Intent(this, AllMemberInTaskActivity.class);
                cintent.putExtra("project_member", (Serializable) allMember);
                startActivityForResult(cintent, REQUEST_CODE_SELECT_MEMEBER);
            }
        }
    }

    private void showKindDialog() {

        new AlertView("请选择紧要程度", null, "取消", null, kindItems, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Only a non-negative position indexes kindItems. Any other value keeps the
                // current choice.
                if (position >= 0) {
                    tv_kind.setText(kindItems[position]);
                    // The zero-based position becomes the degree sent by both create methods.
                    tv_kind.setTag(position);
                }
            }
        }).setCancelable(true).show();
    }

    private void showItemsTypeDialog() {

        new AlertView("请选择事件类型", null, "取消", null, typeItems, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position >= 0) {
                    tv_type.setText(typeItems[position]);
                    // Choosing index 2 stores tag 3, keeping the one-based scale set up in
                    // initData.
                    tv_type.setTag(position + 1);//事件类型的取值从1开始
                }
            }
        }).setCancelable(true).show();
    }


    /**
     * 创建事件
     *
     * @param title     标题
     * @param content   内容
     * @param degree    紧要程度
     * @param thingType 事件类型
     * @param taskId    所属任务id
     */
    private void createMatter(String title, String content, int degree, int thingType, String taskId) {
        // The form comes from HttpRequest.createMatter. Code 1 is success, and its message is
        // toasted before RESULT_OK and finish. Any other code only toasts the message, so the form
        // stays open for another try.
        HttpPost("https://studio-api.example/index.php/Approval/Even/newEven",
                HttpRequest.createMatter(title, content, degree, thingType, taskId), true, new HttpCallBack<ResponseModel>() {
                    @Override
                    protected void onSuccess(ResponseModel response) {
                        Logger("创建事件：" + response.toString());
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
     * 创建讨论
     *
     * @param title            标题
     * @param content          讨论内容
     * @param degree           紧要程度
     * @param memberUID_array  参与人uid数组
     * @param taskId           所属任务id
     */
    private void createDiscuss(String title, String content, int degree, String memberUID_array, String taskId) {
        // memberUID_array is already a JSON string built from the picked members' UIDs. Success
        // handling matches createMatter: code 1 closes with RESULT_OK, and anything else only
        // shows the message.
        HttpPost("https://studio-api.example/index.php/Approval/Discuss/newDiscuss",
                HttpRequest.createDiscuss(title, content, degree, memberUID_array, taskId), true, new HttpCallBack<ResponseModel>() {
                    @Override
                    protected void onSuccess(ResponseModel response) {
                        Logger("创建讨论：" + response.toString());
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
