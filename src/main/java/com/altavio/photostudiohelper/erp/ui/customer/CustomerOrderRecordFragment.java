/*
 * Lists the orders found for one customer's mobile number and opens an order's detail screen when
 * a row is tapped. customerMobile must be set before initData runs; if it is empty, no request is
 * sent and a toast reports that there are no orders. getOrderList branches on a "multi" flag in
 * the JSON reply: 1 carries an array of orders, 0 a single order detail that becomes one list row,
 * and 3 a message to show. queryDetail reads the same flag for a single trade id and opens
 * OrderDetailActivity only when the flag is 0.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyriro.listener.OnRVItemClickListener;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ErpBaseFragment;
import com.altavio.photostudiohelper.erp.entity.OrderBean;
import com.altavio.photostudiohelper.erp.entity.OrderDetailBean;
import com.altavio.photostudiohelper.erp.ui.customer.adapter.CustomerOrderListAdapter;
import com.altavio.photostudiohelper.erp.ui.query.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单记录
 */

public class CustomerOrderRecordFragment extends ErpBaseFragment {
    RecyclerView recyclerView;

    CustomerOrderListAdapter adapter;
    List<OrderBean> orderEntityList;

    /**
     * Phone number used as the order query key. The empty default makes initData skip the request.
     */
    private String customerMobile = "";

    public String getCustomerMobile() {
        return customerMobile;
    }
    public void setCustomerMobile(String customerMobile) {
        this.customerMobile = customerMobile;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_customer_order_record;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        //让RecyclerView在ScrollView中正常显示和滚动
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    protected void initData() {
        orderEntityList = new ArrayList<>();
        adapter = new CustomerOrderListAdapter(getActivity(), orderEntityList);
        // The adapter starts on orderEntityList, and getOrderList later adds to this list and
        // hands it to updateView.
        recyclerView.setAdapter(adapter);

        if(!TextUtils.isEmpty(customerMobile)){
            getOrderList();
        }else {
            Toast("暂无订单");
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        //item的单击
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            // position indexes orderEntityList. Only the row's trade id is passed on, and
            // queryDetail fetches the full detail again from the server.
            @Override
            public void onItemClick(View view, int position) {
                //进入订单详情
                queryDetail(orderEntityList.get(position).getTradeID());
            }
        });
    }

    private void getOrderList() {
        HttpPost2("https://erp.example/index.php/home/query/index",
                HttpRequest.query_orderlist(customerMobile),
                true,
                new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                Logger(o);
                try {
                    // The flag is read with getInt, so a reply without "multi" throws
                    // JSONException and ends in the generic error toast.
                    JSONObject object = new JSONObject(o.toString());

                    //多个结果
                    if (1 == object.getInt("multi")) {
                        // Gson maps each array element to an OrderBean, which is appended after
                        // any rows the list already holds.
                        JSONArray jarr = object.getJSONArray("result");
                        for (int i = 0; i < jarr.length(); i++) {
                            OrderBean bean = new Gson().fromJson(jarr.getJSONObject(i).toString(), OrderBean.class);
                            orderEntityList.add(bean);
                        }
                    }
                    if (0 == object.getInt("multi")) {
                        // For a single match, the whole reply is the detail object. Its fields are
                        // copied into a new OrderBean so it shows as one row, like the multi case,
                        // with the phone text built by getPhoneStr.
                        OrderDetailBean detailBean = new Gson().fromJson(o.toString(), OrderDetailBean.class);
                        if (detailBean != null) {
                            OrderBean orderBean = new OrderBean();
                            orderBean.setGuestname(detailBean.getBaby());
                            orderBean.setPhone(getPhoneStr(detailBean));
                            orderBean.setTradeID(detailBean.getTradeid());
                            orderBean.setSet(detailBean.getPackages());
                            orderBean.setStore(detailBean.getStore());
                            orderEntityList.add(orderBean);
                        } else {
                            Toast("未获取到订单详情");
                        }
                    }
                    // Flag 3 adds no rows, and a toast appears only when the reply has a message.
                    // Any other flag value adds nothing and shows nothing.
                    if (3 == object.getInt("multi")) {
                        if (object.has("message")) {
                            Toast(object.getString("message"));
                        }
                    }

                    // Runs for every flag value that parsed, so the adapter is refreshed even when
                    // no rows were added.
                    adapter.updateView(orderEntityList);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    private void queryDetail(String id){
        HttpPost2("https://erp.example/index.php/home/query/detail",
                HttpRequest.query_orderdetail(id),
                true,
                new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Logger(o);
                        try {
                            JSONObject object = new JSONObject(o);

                            // Only flag 0 carries a full detail. It is parsed into OrderDetailBean
                            // and sent as the DETAIL extra, which requires that class to be
                            // Serializable or Parcelable.
                            if (0 == object.getInt("multi")) {
                                OrderDetailBean detailBean = new Gson().fromJson(o, OrderDetailBean.class);
                                Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
                                intent.putExtra("DETAIL",detailBean);
                                startActivity(intent);
                            }
                            // Flag 1 or any other value opens no screen, and the only message
                            // shown is the flag-3 message.
                            if (3 == object.getInt("multi")) {
                                if (object.has("message")) {
                                    Toast(object.getString("message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast(getString(R.string.info_exception));
                        }
                    }
                });
    }

    /**
     * 拼装档期详情电话
     */
    private String getPhoneStr(OrderDetailBean detailBean){
        String phone1 = detailBean.getPaphone();
        String phone2 = detailBean.getMaphone();

        String s = "";//拼接
        // If one or both numbers are empty, the non-empty one is used alone, or "" when both are
        // empty. If both are present, they are joined with a bar, so 123 and 456 give "123|456".
        if (TextUtils.isEmpty(phone1)
                || TextUtils.isEmpty(phone2)) {
            s = (TextUtils.isEmpty(phone1) ? "" : phone1) + (TextUtils.isEmpty(phone2) ? "" : phone2);
        } else {
            s = String.format("%s|%s", phone1, phone2);
        }
        return s;
    }
}
