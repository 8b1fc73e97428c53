/*
 * Lists the staff members passed by the launching intent under the extra "data", using the shared
 * staff adapter. A back button closes the screen.
 */
package com.altavio.photostudiohelper.work.task.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffAdapter;
import com.altavio.photostudiohelper.work.common.StaffBean;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends TaskBaseActivity {

    ListView listView;
    StaffAdapter adapter;

    private List<StaffBean> memberList;

    @Override
    protected int getLayout() {
        return R.layout.activity_task_member;
    }

    @Override
    protected void initView() {
        initToolBar("成员列表");

        listView = findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        // The adapter is bound to an empty list first, so the screen shows no rows if the extra is
        // absent. Received members are then copied into that list and pushed through updateView.
        memberList = new ArrayList<>();
        adapter = new StaffAdapter(this, memberList,"");
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            List<StaffBean> staffBeanList = (List<StaffBean>) intent.getSerializableExtra("data");
            if (staffBeanList != null) {
                memberList.addAll(staffBeanList);
            }
            adapter.updateView(memberList);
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
}
