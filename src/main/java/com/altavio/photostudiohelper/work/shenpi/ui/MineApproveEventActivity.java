package com.altavio.photostudiohelper.work.shenpi.ui;

import android.view.View;
import android.widget.RadioGroup;

import com.altavio.photostudiohelper.work.R;

/**
 * 待我审批：待审批 / 已审批 两个列表
 */
public class MineApproveEventActivity extends ApproverBaseActivity {

    private RadioGroup radioGroup;
    private ApproveEventListFragment waitFragment;
    private ApproveEventListFragment doneFragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_mine_approve;
    }

    @Override
    protected void initView() {
        initToolBar("待我审批");
        radioGroup = (RadioGroup) findViewById(R.id.rg_approve);
    }

    @Override
    protected void initData() {
        waitFragment = new ApproveEventListFragment();
        waitFragment.setListType(1);
        doneFragment = new ApproveEventListFragment();
        doneFragment.setListType(2);
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), waitFragment, R.id.fragment_container);
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                addOrShowFragment(getSupportFragmentManager().beginTransaction(),
                        checkedId == R.id.rb_done ? doneFragment : waitFragment, R.id.fragment_container);
            }
        });
    }
}
