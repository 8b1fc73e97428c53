/*
 * Edits the product list for a new order. It starts from the list in the Intent, appends items
 * returned by AllProductActivity, and offers urgent, not urgent or delete for each row through an
 * action sheet. ProductEditAdapter displays the list and can hand a changed list back through
 * setList. OK returns the current list under KEYS.PRODUCT_LIST with RESULT_OK; the back arrow
 * finishes without a result, so the order screen keeps its earlier selection.
 */
package com.altavio.photostudiohelper.erp.ui.neworder;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.AlertView;
import com.OnItemClickListener;
import com.cyriro.dialog.DateTimeSelectDialog;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.ProductEditAdapter;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.ProductBean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 开单产品:从全部产品中添加,修改数量、价格和加急,确定后以 KEYS.PRODUCT_LIST 返回给开单页面
 */
public class ProductEditBillingActivity extends ToolBarBaseActivity implements View.OnClickListener {
    /**
     * Request code for AllProductActivity; it is matched in onActivityResult.
     */
    final int ADD_PRODUCT = 10;
    private ListView listview;
    private ProductEditAdapter adapter;
    private List<ProductBean> list;

    @Override
    public int getLayout() {
        return R.layout.activity_product_edit_billing;
    }

    @Override
    public void initView() {
        initToolBar("开单产品");
        listview = (ListView) findViewById(R.id.listview_product_edit);
    }

    @Override
    public void initData() {
        // Unchecked cast of the caller's extra; a missing extra becomes an empty list so that
        // additions still work.
        list = (List<ProductBean>) getIntent().getSerializableExtra(KEYS.PRODUCT_LIST);
        if (list == null) {
            list = new ArrayList<>();
        }
        adapter = new ProductEditAdapter(this, list);
        listview.setAdapter(adapter);
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_add_product_edit).setOnClickListener(this);
        findViewById(R.id.btn_ok_product_edit).setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position is captured when the sheet opens, and the chosen action applies to that
                // row.
                new AlertView(list.get(position).getPro_name(), null, "取消", null, new String[]{"加急", "不加急", "删除"},
                        ProductEditBillingActivity.this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int which) {
                        if (which == 0) {
                            // The urgent flag and date are set only inside onDateSet, after a date
                            // is picked.
                            chooseUrgentTime(list.get(position));
                        } else if (which == 1) {
                            // Clears only the flag; an urgent time chosen earlier stays on the
                            // bean.
                            list.get(position).setIsUrgent(0);
                        } else if (which == 2) {
                            // Removes by index, so later rows shift up by one.
                            list.remove(position);
                        }
                        // Refreshes the adapter for any which, even one that matches no branch.
                        adapter.updateView(list);
                    }
                }).setCancelable(true).show();
            }
        });
    }

    /**
     * 加急:选择完成日期
     */
    private void chooseUrgentTime(final ProductBean bean) {
        Calendar c = Calendar.getInstance();
        // The picker starts at the current date and time; hideTimePicker leaves only the date
        // part.
        DateTimeSelectDialog dialog = new DateTimeSelectDialog(this, 0, new DateTimeSelectDialog.OnDateSetListener() {
            @Override
            public void onDateSet(long timeStamp) {
                bean.setIsUrgent(1);
                // Only the day is kept, formatted as yyyy-MM-dd from the picked timestamp.
                bean.setUrgentTime(new SimpleDateFormat("yyyy-MM-dd").format(timeStamp));
                adapter.updateView(list);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        dialog.hideTimePicker();
        dialog.show();
    }

    /**
     * ProductEditAdapter 在数量、价格改变后调用
     */
    public void setList(List<ProductBean> list) {
        // Only swaps the field. Later deletes, additions and the OK result all use whichever list
        // was set last.
        this.list = list;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_product_edit) {
            startActivityForResult(new Intent(this, AllProductActivity.class), ADD_PRODUCT);
        } else if (v.getId() == R.id.btn_ok_product_edit) {
            Intent intent = new Intent();
            // Returns the list even when it is empty; the order screen then replaces its products
            // with this list.
            intent.putExtra(KEYS.PRODUCT_LIST, (Serializable) list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AllProductActivity answers with the result code KEYS.ADD_PRODUCT, not RESULT_OK
        if (requestCode == ADD_PRODUCT && resultCode == KEYS.ADD_PRODUCT && data != null) {
            // AllProductActivity's list arrives under a different key, KEYS.ADD_PRODUCT_LIST, from
            // the one this screen returns.
            List<ProductBean> added = (List<ProductBean>) data.getSerializableExtra(KEYS.ADD_PRODUCT_LIST);
            if (added != null) {
                // New items are appended without checking for duplicates, so a product added twice
                // appears in two rows.
                list.addAll(added);
                adapter.updateView(list);
            }
        }
    }
}
