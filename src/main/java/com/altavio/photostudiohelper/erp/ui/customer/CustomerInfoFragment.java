/*
 * Shows one customer's information entries in a pull-to-refresh list and lets the user add, edit
 * or delete them. initView finds the views, initData binds dataList to a new adapter and loads it,
 * and initEvent wires the listeners; each step uses fields the one before it assigns, so they must
 * run in that order. getData posts customerID and replaces dataList with the server's entries. It
 * runs on first load, on pull-to-refresh and after the edit screen returns RESULT_OK. Deleting
 * asks for confirmation, posts the delete request and, on success, drops the matching row locally.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ErpBaseFragment;
import com.altavio.photostudiohelper.erp.ui.customer.adapter.CustomerInfoAdapter;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerInfoEntity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerInfoFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户资料
 */

public class CustomerInfoFragment extends ErpBaseFragment implements OnRefreshListener {
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;

    CustomerInfoAdapter adapter;
    List<CustomerInfoEntity> dataList;

    /**
     * Request code handed to startActivityForResult and checked in onActivityResult, so only the
     * edit screen's result triggers a reload.
     */
    private final int REQUEST_CODE_EDIT_ADD_CUSTOMER_INFO = 10;

    /**
     * Customer whose entries are loaded, edited and deleted. It must be set through setCustomerID
     * before initData runs; otherwise requests go out with the empty default.
     */
    private String customerID = "";

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_customer_info;
    }

    @Override
    protected void initView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        // This list has no paging, so load-more is switched off from the start by marking it as
        // having no more data; onFinished sets the flag again after each load.
        refreshLayout.setNoMoreData(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setSmoothScrollbarEnabled(true);
        //解决ScrollView嵌套RecyclerView显示不全的问题
        layoutManager.setAutoMeasureEnabled(true);

        recyclerView.setLayoutManager(layoutManager);
        // Fixed size and disabled nested scrolling leave scrolling to the outer container,
        // together with the auto-measure setting above.
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();
        adapter = new CustomerInfoAdapter(getActivity(), dataList);
        // The adapter holds this same dataList instance, so getData and deleteInfo change rows by
        // mutating the list and then notifying the adapter; assigning a new list object would
        // leave the adapter on the old one.
        recyclerView.setAdapter(adapter);

        getData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        getData();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        refreshLayout.setOnRefreshListener(this);

        adapter.setOnMoreOptionClickListener(new CustomerInfoAdapter.OnMoreOptionClickListener() {
            @Override
            public void onOptionClick(View view, int position) {
                int view_id = view.getId();
                // position indexes dataList directly, because the adapter was built on that list.
                CustomerInfoEntity entity = dataList.get(position);

                if (view_id == R.id.ib_edit_customer_info) {//编辑
                    startEditCustomerInfo(entity);
                } else if (view_id == R.id.ib_delete_customer_info) {//删除
                    // Only the row's id is needed to delete it, because deleteInfo finds the row
                    // again by id after the server confirms.
                    showAskDeleteDialog(position, entity.getId());
                }
            }
        });
    }

    /**
     * Shows a confirm/cancel alert. Only the confirm button calls deleteInfo; the cancel button is
     * given no listener.
     */
    private void showAskDeleteDialog(final int position, final String infoId) {
        DialogUtil.create(getActivity())
                .showAlertDialog("确认删除？", "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteInfo(position, infoId);
                    }
                }, "取消", null);
    }

    /**
     * 跳转到编辑添加客户资料界面
     *
     * @param data 客户资料数据
     */
    public void startEditCustomerInfo(CustomerInfoEntity data) {
        // customerID is sent every time. A data extra is added only when an entry is passed, so
        // calling this with null opens the screen to add a new entry instead of editing one.
        Intent intent = new Intent(getContext(), EditCustomerInfoActivity.class);
        intent.putExtra("customerID", customerID);

        if (data != null) {
            intent.putExtra("data", data);
        }
        startActivityForResult(intent, REQUEST_CODE_EDIT_ADD_CUSTOMER_INFO);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (REQUEST_CODE_EDIT_ADD_CUSTOMER_INFO == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // Only a RESULT_OK return reloads; any other result leaves the list as it was.
                getData();
            }
        }
    }


    private void getData() {
        HttpPost("https://erp.example/index.php/app/kehu/detail",
                HttpRequest.customerInfo(customerID),
                false,
                new HttpCallBack<ResponseModel<CustomerInfoFactory>>() {
                    @Override
                    protected void onSuccess(ResponseModel<CustomerInfoFactory> t) {
                        Logger("客户资料：" + t.toString());

                        // The list is cleared before the code is checked, so a code other than 1,
                        // or a null result, leaves the list empty while the toast shows the
                        // server's message.
                        dataList.clear();
                        if (1 == t.getCode()) {
                            CustomerInfoFactory result = t.getResult();
                            if (result != null) {
                                // A code of 1 counts as success; the entries from getInfoList
                                // become the whole list.
                                dataList.addAll(result.getInfoList());
                            }
                        } else {
                            Toast(t.getMessage());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFinished() {
                        super.onFinished();
                        // Stops the pull-to-refresh animation started by onRefresh and keeps
                        // load-more disabled.
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(true);
                    }
                });
    }

    private void deleteInfo(final int position, final String infoId) {
        HttpPost("https://erp.example/index.php/app/kehu/delete_user",
                HttpRequest.deleteCustomerInfo(customerID, infoId),
                false,
                new HttpCallBack<ResponseModel>() {
                    @Override
                    protected void onSuccess(ResponseModel t) {
                        Logger("删除：" + t.toString());

                        if (1 == t.getCode()) {
                            // Removes the row with this id locally, looked up again because the
                            // list may have changed. The list is not reloaded from the server.
                            for (int i = 0; i < dataList.size(); i++) {
                                if (TextUtils.equals(infoId, dataList.get(i).getId())) {
                                    dataList.remove(i);
                                    adapter.notifyDataSetChanged();
                                    // break stops at the first match, so if two rows share an id
                                    // only the first is removed.
                                    break;
                                }
                            }
                        } else {
                            // Any code other than 1 keeps the row in dataList and shows the
                            // server's message.
                            Toast(t.getMessage());
                        }
                    }
                });
    }
}
