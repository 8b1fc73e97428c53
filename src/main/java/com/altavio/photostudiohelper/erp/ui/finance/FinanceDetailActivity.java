/*
 * Lists the finance detail rows that the launching Intent passes in. initData uses the "TYPE"
 * extra as the title and derives the adapter mode from it. It then reads the "finance_detail" list
 * and attaches a TodayFinanceDetailAdapter only when that list exists. The toolbar back button
 * finishes the activity.
 */
package com.altavio.photostudiohelper.erp.ui.finance;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.TodayFinanceDetailAdapter;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.TodayFinanceDetailBean;

import java.util.List;

/**
 * 今日财务 明细界面
 */
public class FinanceDetailActivity extends ToolBarBaseActivity {
    private ListView listview;
    private List<TodayFinanceDetailBean.ListBean> detailBeanList;
    /**
     * This stays 2 when there is no TYPE extra; only initData changes it.
     */
    private int type = 2;  // 1 固定费用  2 其它费用
    private TodayFinanceDetailAdapter adapter;



    @Override
    public int getLayout() {
        return R.layout.activity_financedetail;
    }

    @Override
    public void initView() {
        initToolBar("");
        listview = (ListView) findViewById(R.id.listview_financedetail);
    }

    @Override
    public void initData() {

        Intent intent = getIntent();
        if(intent!=null){
            String titleStr = intent.getStringExtra("TYPE");
            if(titleStr!=null){
                setTitle(titleStr);
                // A title such as 固定费用明细 selects mode 1; any other non-null title selects 2.
                if(titleStr.contains("固定费用")){
                    type=1;
                }else{
                    type=2;
                }
            }
            detailBeanList = (List<TodayFinanceDetailBean.ListBean>) intent.getSerializableExtra("finance_detail");
            // Without the extra no adapter is set, so the list stays empty.
            if(detailBeanList!=null){
                adapter = new TodayFinanceDetailAdapter(FinanceDetailActivity.this,type,detailBeanList);
                listview.setAdapter(adapter);
            }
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
