/*
 * Serves as the entry menu for membership cards, with three tiles: open a card, query a card, and
 * top up. The activity is the one click listener for all three and tells them apart by view id.
 * Opening leads to NewVipCardActivity. Query and top-up both start VipCardInputActivity with an
 * identical intent carrying no extras, so the intent alone does not say which tile was tapped.
 */
package com.altavio.photostudiohelper.erp.ui.vipcard;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;

/**
 * 会员卡首页
 */
public class VipCardHomeActivity extends ToolBarBaseActivity implements View.OnClickListener{

    LinearLayout  lin_new,  lin_query, lin_topup;


    @Override
    protected int getLayout() {
        return R.layout.activity_vipcard_home;
    }

    @Override
    protected void initView() {
        initToolBar("会员卡");
        lin_new = (LinearLayout) findViewById(R.id.lin_vip_new);
        lin_query = (LinearLayout) findViewById(R.id.lin_vip_query);
        lin_topup = (LinearLayout) findViewById(R.id.lin_vip_topup);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_new.setOnClickListener(this);
        lin_query.setOnClickListener(this);
        lin_topup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from any view other than the three tiles do nothing.
        if (id == R.id.lin_vip_new){
            //开卡
            startActivity(new Intent(this, NewVipCardActivity.class));
        }else if (id == R.id.lin_vip_query){
            //查询
            startActivity(new Intent(this, VipCardInputActivity.class));
        }else if (id == R.id.lin_vip_topup){
            //充值
            startActivity(new Intent(this, VipCardInputActivity.class));
        }

    }
}
