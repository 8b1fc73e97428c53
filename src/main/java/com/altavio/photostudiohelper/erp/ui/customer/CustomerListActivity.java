/*
 * Lists customers page by page with pull-to-refresh and load-more, filtered by staff member and by
 * customer labels picked in a side drawer. Three fields shape every list request: currentPager,
 * staffUID and labelJsonArray. Each trigger (refresh, load-more, picking a staff member,
 * confirming the filter) updates them and then calls getCustomerList, whose callback clears the
 * list on page 1 and appends on later pages. The drawer's label groups load once through
 * getLabelList, separately from the list. Admins see the staff button and can switch staff; other
 * users don't see it and stay on their own uid.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.listener.OnRVItemClickListener;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.ui.customer.adapter.CustomerFilterAdapter;
import com.altavio.photostudiohelper.erp.ui.customer.adapter.MineCustomerAdapter;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerEntity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerLabelEntity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.FilterEntity;
import com.altavio.photostudiohelper.erp.ui.customer.popu.MemberPopuWindow;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 客户列表
 */

public class CustomerListActivity extends ToolBarBaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {
    Toolbar toolbar;

    DrawerLayout drawerlayout;
    LinearLayout lin_drawer;
    SmartRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    TextView tv_total_customer;
    ImageButton ib_staff_list;
    ImageButton ib_filter;

    RecyclerView recyclerViewFilter;
    TextView tv_reset;
    TextView tv_confirm;

    MineCustomerAdapter adapter;
    List<CustomerEntity> dataList;

    CustomerFilterAdapter filterAdapter;
    List<FilterEntity> filterDataList;


    /**
     * One-based page number sent with each list request. Refresh, switching staff and confirming
     * the filter reset it to 1; load-more increments it.
     */
    int currentPager = 1;
    /**
     * Holds the count field of the most recent list response.
     */
    int maxPage = 1;

    private String staffUID = "";//员工uid，为空时获取所有员工的客户
    /**
     * Starts as an empty JSON array, so the first requests send no label filter. Reset writes "[]"
     * back, and confirm replaces it with a Gson array of the selected label ids, for example
     * ["3","7"].
     */
    private String labelJsonArray = "[]";//标签的json数组


    @Override
    protected int getLayout() {
        return R.layout.activity_customer_list;
    }

    @Override
    protected void initView() {
        toolbar = initToolBar(R.string.customer_list_title);

        drawerlayout = findViewById(R.id.drawerlayout);
        lin_drawer = findViewById(R.id.lin_drawer);

        refreshLayout = findViewById(R.id.refreshlayout);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        tv_total_customer = findViewById(R.id.tv_total_customer);
        // The staff and filter buttons are looked up by these ids, and onClick dispatches on the
        // same R.id values.
        ib_staff_list = findViewById(R.id.tv_staff_list);
        ib_filter = findViewById(R.id.tv_filter);

        recyclerViewFilter = findViewById(R.id.recyclerview_filter);
        recyclerViewFilter.setLayoutManager(new LinearLayoutManager(this));
        tv_reset = findViewById(R.id.tv_reset);
        tv_confirm = findViewById(R.id.tv_confirm);

        /**
         * 管理员身份，默认显示员工列表按钮，非管理员不可见
         */
        if (TextUtils.equals(getCurrentType(), Constant.Authority_admin)) {
            ib_staff_list.setVisibility(View.VISIBLE);
        } else {
            ib_staff_list.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();
        adapter = new MineCustomerAdapter(dataList, this);
        recyclerView.setAdapter(adapter);
        // Written before any request has run, then rewritten from adapter.getItemCount in every
        // list request's onFinished.
        tv_total_customer.setText(String.format("当前总客户数%d人", adapter.getItemCount()));

        filterDataList = new ArrayList<>();
        filterAdapter = new CustomerFilterAdapter(this, filterDataList);
        recyclerViewFilter.setAdapter(filterAdapter);

        // The labels load on their own request, independent of the customer list. staffUID is
        // assigned next, before autoRefresh: "" (all staff) for an admin, else the user's own uid.
        getLabelList();//获取所有客户标签

        //员工的UID
        staffUID = TextUtils.equals(getCurrentType(), Constant.Authority_admin) ? "" : getUID();
        //自动刷新获取数据
        refreshLayout.autoRefresh();
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        //返回键
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        ib_staff_list.setOnClickListener(this);
        ib_filter.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);

        //客户item的点击
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped CustomerEntity and the colour the adapter returns for that
                // customer's id.
                Intent intent = new Intent(CustomerListActivity.this, CustomerDetailActivity.class);
                intent.putExtra("data", dataList.get(position));
                intent.putExtra("color", adapter.getColor(dataList.get(position).getId()));
                startActivity(intent);
            }
        });

        //点击拨打电话和短信
        adapter.setOnContactClickListener(new MineCustomerAdapter.OnContactClickListener() {
            @Override
            public void onClick(View view, int position, CustomerEntity customerEntity, int action) {
                // Only non-empty numbers are collected, phone1 before phone2, so the list can hold
                // zero, one or two numbers. action is passed on unchanged to choose between a call
                // and a text message.
                if (customerEntity != null) {
                    List<String> phoneNumbers = new ArrayList<>();
                    if (!TextUtils.isEmpty(customerEntity.getPhone1())) {
                        phoneNumbers.add(customerEntity.getPhone1());
                    }
                    if (!TextUtils.isEmpty(customerEntity.getPhone2())) {
                        phoneNumbers.add(customerEntity.getPhone2());
                    }
                    //拨打电话或发送短信
                    CustomerUtils.clickContactTA(action, CustomerListActivity.this, phoneNumbers);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int view_id = v.getId();

        if (view_id == R.id.tv_staff_list) {//点击员工icon按钮
            showMemberList();
        } else if (view_id == R.id.tv_filter) {//点击标签过滤icon按钮
            drawerlayout.openDrawer(lin_drawer);

            /**
             * 如果标签的已选集合为空数组，清空viewholder的选择项
             * 1、解决刚打开app进入为空，默认全部不选，清空选择项viewholder
             * 2、解决重置点击再点击过滤icon，默认全部清空viewholder选择项
             */
            try {
                // A parse failure is caught and ignored, which leaves the adapter's current ticks
                // as they are.
                JSONArray jsonArray = new JSONArray(labelJsonArray);
                if (jsonArray.length() <= 0) {
                    filterAdapter.clearAllSelect();
                }
            } catch (Exception e) {
            }
        } else if (view_id == R.id.tv_reset) {//标签重置按钮
            // Reset clears both the ticks and the committed filter but does not reload the list;
            // the next refresh or confirm sends the empty filter.
            filterAdapter.clearAllSelect();
            labelJsonArray = "[]";
        } else if (view_id == R.id.tv_confirm) {//标签确定按钮
            // Each entry from getSelect contributes every label its getAll returns, and null or
            // empty groups add nothing. If nothing is selected, Gson produces "[]", the same as
            // reset.
            List<FilterEntity> selectFilter = filterAdapter.getSelect();
            List<String> selectedLabelList = new ArrayList<>();
            for (FilterEntity filter : selectFilter) {
                List<CustomerLabelEntity> labels = filter.getAll();
                if (labels != null && labels.size() > 0) {
                    for (CustomerLabelEntity selectLabel : labels) {
                        selectedLabelList.add(selectLabel.getLabel_id());
                    }
                }
            }
            labelJsonArray = new Gson().toJson(selectedLabelList);

            //关闭过滤
            drawerlayout.closeDrawer(lin_drawer);
            //过滤刷新客户列表
            currentPager = 1;
            // currentPager is reset before the request because the callback reads it to decide
            // between clearing and appending. The current staffUID is kept.
            getCustomerList(staffUID);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        currentPager = 1;
        // Pull-to-refresh, including the autoRefresh started in initData, always reloads from page
        // 1 with the current staff and label filter.
        getCustomerList(staffUID);
    }


    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Incremented before the request so getCustomerList asks for the next page, for example
        // going from 1 to 2.
        currentPager++;
        getCustomerList(staffUID);
    }

    /**
     * 显示员工列表
     */
    private void showMemberList() {
        // The staff popup is anchored to the toolbar, and picking a member both changes staffUID
        // and reloads.
        MemberPopuWindow member = new MemberPopuWindow(this);

        member.show(toolbar, new MemberPopuWindow.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ContactEntity contactEntity) {
                if (contactEntity != null) {
                    // A uid of "-1" is turned into the empty staffUID, which by the field's rule
                    // requests every staff member's customers.
                    if (TextUtils.equals("-1", contactEntity.getUid())) {
                        staffUID = "";
                    } else {
                        staffUID = contactEntity.getUid();
                    }

                    //切换员工刷新客户列表
                    currentPager = 1;
                    // Labels that were already confirmed still apply, because labelJsonArray is
                    // sent unchanged.
                    getCustomerList(staffUID);
                }
            }
        });
    }

    /**
     * 获取客户列表
     * 管理员身份可查看所有员工客户：传空
     * 员工身份查看自己客户：传自己UID
     *
     * @param staffUid 列表人员uid
     */
    private void getCustomerList(String staffUid) {
        // currentPager and labelJsonArray are read from the fields when the request is built,
        // while the uid comes from the argument; every caller here passes staffUID.
        HttpPost("https://erp.example/index.php/app/kehu/lst",
                HttpRequest.customerList(currentPager, staffUid, labelJsonArray),
                false,
                new HttpCallBack<ResponseModel<List<CustomerEntity>>>() {
                    // Set only in onSuccess; onFinished uses it to tell a load-more that got a
                    // response from one that did not. Each call creates a new callback, so the
                    // flag never carries over from an earlier request.
                    private boolean received;

                    @Override
                    protected void onSuccess(ResponseModel<List<CustomerEntity>> t) {
                        received = true;
                        Logger("客户列表：" + t.toString());

                        // Stored from every successful response, whatever its code.
                        maxPage = t.getCount();

                        // Page 1 replaces the list: the rows are cleared and the no-more-data
                        // state from an earlier exhausted load is lifted, so load-more works
                        // again.
                        if (currentPager == 1) {
                            dataList.clear();
                            refreshLayout.setNoMoreData(false);
                        }

                        if (1 == t.getCode()) {
                            List<CustomerEntity> result = t.getResult();
                            if (result != null && !result.isEmpty()) {
                                dataList.addAll(result);
                            } else {
                                // An empty or null page stops the indicator right away. On page 1
                                // the refresh stops; on a later page load-more is closed with no
                                // more data, for example page 4 returning [] marks the list
                                // complete. onFinished stops the indicators again afterwards.
                                if (currentPager == 1) {
                                    refreshLayout.finishRefresh();
                                }
                                if (currentPager > 1) {
                                    refreshLayout.finishLoadMore();
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            // A code other than 1 only shows the message. On page 1 the list has
                            // already been cleared, so it appears empty.
                            Toast(t.getMessage());
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onFinished() {
                        super.onFinished();
                        // The total is rewritten after each list request finishes, so it follows
                        // whatever rows the adapter now reports.
                        tv_total_customer.setText(String.format("当前总客户数%d人", adapter.getItemCount()));

                        // Stops whichever indicator this page started: refresh for page 1,
                        // load-more for later pages. A load-more that got no response gives its
                        // page back, so the next load-more requests it again.
                        if (currentPager == 1) {
                            refreshLayout.finishRefresh();
                        }
                        if (currentPager > 1) {
                            refreshLayout.finishLoadMore();
                            if (!received) {
                                currentPager--;
                            }
                        }
                    }
                });
    }

    /**
     * 获取人员的标签列表
     */
    private void getLabelList() {
        // Sends an empty parameter map and is called only from initData. The result replaces
        // filterDataList; a code other than 1 leaves the drawer empty because the list is cleared
        // first.
        HttpPost("https://erp.example/index.php/app/kehu/index", new HashMap<String, Object>(),
                false,
                new HttpCallBack<ResponseModel<List<FilterEntity>>>() {
                    @Override
                    protected void onSuccess(ResponseModel<List<FilterEntity>> t) {
                        Logger("标签：" + t.toString());

                        filterDataList.clear();
                        if (1 == t.getCode()) {
                            List<FilterEntity> result = t.getResult();
                            if (result != null) {
                                filterDataList.addAll(result);
                            }
                        } else {
                            Toast(t.getMessage());
                        }
                        filterAdapter.notifyDataSetChanged();
                    }
                });
    }
}
