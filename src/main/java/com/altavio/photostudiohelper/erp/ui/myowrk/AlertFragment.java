/*
 * Lists one set of reminders in a RecyclerView. When one is tapped, it loads that customer's
 * details and opens CustomerDetailActivity with them. AlertActivity fills it through notifyList,
 * which may run before or after the adapter exists, because the adapter and the fragment share the
 * same dataList instance.
 */
package com.altavio.photostudiohelper.erp.ui.myowrk;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyriro.listener.OnRVItemClickListener;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.adapter.AlertAdapter;
import com.altavio.photostudiohelper.erp.base.ErpBaseFragment;
import com.altavio.photostudiohelper.erp.entity.AlertEntity;
import com.altavio.photostudiohelper.erp.ui.customer.CustomerDetailActivity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerEntity;

import java.util.ArrayList;
import java.util.List;

public class AlertFragment extends ErpBaseFragment {

    /**
     * The adapter is given this very list, so it must be changed in place with clear and addAll
     * and never reassigned, or the adapter would keep showing the old list.
     */
    List<AlertEntity> dataList = new ArrayList<>();

    AlertAdapter adapter;
    RecyclerView recyclerView;

    @Override
    protected int getLayout() {
        return R.layout.fragment_alert;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        adapter = new AlertAdapter(getActivity(), dataList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Relies on the adapter created in initData; if that has not run yet, this call throws a
        // NullPointerException.
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped entry's getId() is sent as the customer ID for the lookup.
                AlertEntity alertEntity = dataList.get(position);
                if (alertEntity != null) {
                    getCustomerInfo(alertEntity.getId());
                }
            }
        });
    }

    public void notifyList(List<AlertEntity> list) {
        // Before the adapter exists, the list is still filled and shows once initData hands it to
        // the adapter. A null list simply empties it.
        if (dataList != null) {
            dataList.clear();
            if (list != null)
                dataList.addAll(list);

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible it redraws and shows a toast when there are no items.
        // The activity and adapter checks skip calls made before the fragment is attached or set
        // up.
        if (getUserVisibleHint()) {
            if (activity != null) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == 0) {
                        Toast("暂无数据");
                    }
                }
            }
        }

    }


    // 查询客户详情
    private void getCustomerInfo(final String customerID) {
        HttpPost("https://erp.example/index.php/app/kehu/customer_info", HttpRequest.getCustomerInfo(customerID), false, new HttpCallBack<ResponseModel<CustomerEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<CustomerEntity> response) {
                Logger("客户信息：" + response.toString());
                // Only a code of 1 with a non-null result opens the detail screen; any other code
                // shows the server message.
                if (1 == response.getCode()) {
                    CustomerEntity result = response.getResult();

                    if (result != null) {
                        Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
                        intent.putExtra("data", result);
                        startActivity(intent);
                    }

                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }
}
