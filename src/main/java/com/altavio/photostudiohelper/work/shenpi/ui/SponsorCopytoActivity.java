/*
 * Hosts an ApproveEventListFragment listing approval events of the type passed as the int "data"
 * extra. Type 3 titles the screen as requests the user started, and any other value, including the
 * default of -1, titles it as requests copied to the user. Without an intent no fragment is added.
 * The toolbar back icon finishes the activity.
 */
package com.altavio.photostudiohelper.work.shenpi.ui;

import android.content.Intent;
import android.view.View;

import com.altavio.photostudiohelper.work.R;

public class SponsorCopytoActivity extends ApproverBaseActivity {

    private ApproveEventListFragment fragment;

    @Override
    protected int getLayout() {
        return R.layout.activity_sponsor_copyto;
    }

    @Override
    protected void initView() {
        initToolBar("");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            int eventType = intent.getIntExtra("data", -1);
            setTitle(3 == eventType ? "我发起的" : "抄送我的");
            fragment = new ApproveEventListFragment();
            fragment.setListType(eventType);
            addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragment, R.id.fragment_container);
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
