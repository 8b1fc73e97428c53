/*
 * Lists the finance categories handed over in the starting Intent, one row per category with its
 * name and total. Tapping a row opens FinanceDetailActivity with that category's name and item
 * list. Nothing is fetched from the network; the screen depends entirely on the caller's
 * Serializable list. initData uses the ListView found in initView, so initView must run first.
 */
package com.altavio.photostudiohelper.erp.ui.finance;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.TodayFinanceDetailBean;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * 今日财务 明细分类：每类一行（类名、合计），点击进入该类的明细
 */
public class FinanceDetailTypeActivity extends ToolBarBaseActivity {
    private ListView listview;
    private List<TodayFinanceDetailBean> typeList;

    @Override
    public int getLayout() {
        return R.layout.activity_finance_detail_type;
    }

    @Override
    public void initView() {
        initToolBar("明细");
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        // Unchecked cast: the extra must be a List of TodayFinanceDetailBean. If the extra is
        // absent, typeList is null.
        typeList = (List<TodayFinanceDetailBean>) getIntent().getSerializableExtra(KEYS.FINANCE_DETAIL_TYPE);
        listview.setAdapter(new TypeAdapter(this, typeList));
        // A missing or empty list only produces a toast; the screen stays open with no rows.
        if (typeList == null || typeList.isEmpty()) {
            Toast("暂无明细数据");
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
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap means at least one row exists, so typeList holds a bean at this position.
                TodayFinanceDetailBean bean = typeList.get(position);
                Intent intent = new Intent(FinanceDetailTypeActivity.this, FinanceDetailActivity.class);
                // The name goes under the literal key "TYPE" while the items use
                // KEYS.FINANCE_DETAIL; the receiving screen has to read both keys.
                intent.putExtra("TYPE", bean.getName());
                // The cast is what putExtra requires here. The list returned by getList must
                // really be Serializable, otherwise the cast throws at this line.
                intent.putExtra(KEYS.FINANCE_DETAIL, (Serializable) bean.getList());
                startActivity(intent);
            }
        });
    }

    /**
     * Binds each TodayFinanceDetailBean to a row of two text views, one for the name and one for
     * the money.
     */
    static class TypeAdapter extends BaseAdapterFrame<TodayFinanceDetailBean, TypeAdapter.ViewHolder> {
        TypeAdapter(Context context, List<TodayFinanceDetailBean> dataList) {
            super(context, dataList);
        }

        @Override
        protected ViewHolder onCreateViewHolder() {
            return new ViewHolder(inflater.inflate(R.layout.item_finance_detail_type, null));
        }

        @Override
        protected void onBindViewHolder(ViewHolder holder, int position) {
            TodayFinanceDetailBean bean = dataList.get(position);
            holder.tv_name.setText(bean.getName());
            // The money value is shown as is after a yuan sign, so 120.5 becomes "¥ 120.5"; no
            // rounding or padding is applied.
            holder.tv_money.setText("¥ " + bean.getMoney());
        }

        class ViewHolder extends BaseViewHolder {
            TextView tv_name, tv_money;

            ViewHolder(View itemView) {
                super(itemView);
                tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            }
        }
    }
}
