/*
 * Shows one customer passed in the "data" extra: a header with name, avatar letter, VIP badge and
 * staff line, plus three tabs backed by a ViewPager of track-record, order and info fragments.
 * initData gives each fragment its key before display: the customer id to the first and third, and
 * a phone number to the orders fragment. Listeners in initEvent keep the tab strip and pager in
 * step, each moving the other. The call and SMS icons gather the non-empty phone numbers for
 * CustomerUtils. The floating button acts on the current tab: add a track record, create an order,
 * or edit the info.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.TabEntity;
import com.altavio.photostudiohelper.erp.ui.customer.adapter.MViewPageAdapter;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerEntity;
import com.altavio.photostudiohelper.erp.ui.neworder.CreateOrderActivity;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailActivity extends ToolBarBaseActivity implements View.OnClickListener {

    ImageView iv_head, iv_vip, iv_call_phone, iv_send_sms;
    TextView tv_customer_name, tv_staff_name, tv_head_text;
    CommonTabLayout tablayout;
    ViewPager viewpager;
    FloatingActionButton floatButton;
    MViewPageAdapter pageAdapter;
    /**
     * Order is fixed: 0 track records, 1 orders, 2 info. The casts in initData and onClick and the
     * titles list depend on this order.
     */
    List<Fragment> fragmentList;
    CustomerEntity customerEntity;

    @Override
    protected int getLayout() {
        return R.layout.activity_customer_detail;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.customer_detail);
        iv_head = findViewById(R.id.iv_head);
        tv_head_text = findViewById(R.id.tv_head_text);
        tv_customer_name = findViewById(R.id.tv_customer_name);
        tv_staff_name = findViewById(R.id.tv_staff_name);
        iv_call_phone = findViewById(R.id.iv_call_phone);
        iv_send_sms = findViewById(R.id.iv_send_sms);
        tablayout = findViewById(R.id.sliding_tablayout);
        viewpager = findViewById(R.id.sliding_viewpager);
        iv_vip = findViewById(R.id.iv_vip);
        iv_vip.setVisibility(View.GONE);
        floatButton = findViewById(R.id.float_button);
    }

    /**
     * Filled in initData, and each run of initData appends three more tab entries.
     */
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void initData() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new TrackRecordFragment());
        CustomerOrderRecordFragment orderRecordFragment = new CustomerOrderRecordFragment();
        fragmentList.add(orderRecordFragment);
        fragmentList.add(new CustomerInfoFragment());
        pageAdapter = new MViewPageAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setAdapter(pageAdapter);
        // The limit equals the page count, so none of the three fragments is torn down when the
        // user scrolls away from it.
        viewpager.setOffscreenPageLimit(fragmentList.size());

        String[] titles = new String[]{"跟踪记录", "客户订单", "客户资料"};
        for (String title : titles) {
            mTabEntities.add(new TabEntity(title));
        }
        tablayout.setTabData(mTabEntities);
        tablayout.setCurrentTab(0);
        viewpager.setCurrentItem(0);

        Intent intent = getIntent();
        if (intent != null) {
            // When the extra is missing, customerEntity is null and both fragments get "" as their
            // id.
            customerEntity = (CustomerEntity) intent.getSerializableExtra("data");
            ((TrackRecordFragment) fragmentList.get(0)).setCustomerID(customerEntity == null ? "" : customerEntity.getId());
            ((CustomerInfoFragment) fragmentList.get(2)).setCustomerID(customerEntity == null ? "" : customerEntity.getId());
            if (customerEntity != null) {
                // Phone1 is preferred and Phone2 is the fallback. With neither, the orders
                // fragment gets no number.
                if (!TextUtils.isEmpty(customerEntity.getPhone1())) {
                    orderRecordFragment.setCustomerMobile(customerEntity.getPhone1());
                } else if (!TextUtils.isEmpty(customerEntity.getPhone2())) {
                    orderRecordFragment.setCustomerMobile(customerEntity.getPhone2());
                }
            }
            if (customerEntity != null) {
                String customerName = CustomerUtils.getClientName(customerEntity);
                tv_customer_name.setText(customerName);

                // Only a value of 1 shows the badge. Any other value hides it.
                if (1 == customerEntity.getVip()) {
                    iv_vip.setVisibility(View.VISIBLE);
                } else {
                    iv_vip.setVisibility(View.GONE);
                }
                // Types 2 and 1 each put their own prefix before the clerk name. Any other type
                // shows the clerk name alone.
                int type = customerEntity.getType();
                if (2 == type) {
                    tv_staff_name.setText(String.format("负责人:%s", customerEntity.getClerk()));
                } else if (1 == type) {
                    tv_staff_name.setText(String.format("开单人:%s", customerEntity.getClerk()));
                } else {
                    tv_staff_name.setText(String.format("%s", customerEntity.getClerk()));
                }

                if (!TextUtils.isEmpty(customerName)) {
                    // Takes only the last character of the name, so a three-character name shows
                    // its third character.
                    tv_head_text.setText(customerName.substring(customerName.length() - 1));
                } else {
                    tv_head_text.setText("");
                }
                // setBackgroundTintList needs API 21. On older devices the head keeps its layout
                // background. When the caller sends no "color" extra, a fixed default is used.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    int color = intent.getIntExtra("color", Color.parseColor("#05a2ea"));
                    iv_head.setBackgroundTintList(ColorStateList.valueOf(color));
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_call_phone.setOnClickListener(this);
        iv_send_sms.setOnClickListener(this);
        floatButton.setOnClickListener(this);
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only onTabSelect moves the pager. Tapping the current tab again does nothing.
        tablayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewpager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Mirrors the tab listener, so a swipe also moves the tab highlight.
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tablayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_call_phone || id == R.id.iv_send_sms) {
            // With no customer, both icons do nothing. With a customer, the phone list may still
            // be empty and is passed on anyway.
            if (customerEntity != null) {
                List<String> phones = new ArrayList<>();
                if (!TextUtils.isEmpty(customerEntity.getPhone1())) {
                    phones.add(customerEntity.getPhone1());
                }
                if (!TextUtils.isEmpty(customerEntity.getPhone2())) {
                    phones.add(customerEntity.getPhone2());
                }

                // 1: call, 2: SMS
                int action = 1;
                if (view.getId() == R.id.iv_call_phone) {
                    action = 1;
                } else if (view.getId() == R.id.iv_send_sms) {
                    action = 2;
                }
                // The value of action is decided by the view id checked above.
                CustomerUtils.clickContactTA(action, this, phones);
            }
        } else if (id == R.id.float_button) {
            // The switch follows the fragmentList index order.
            int currentTab = viewpager.getCurrentItem();
            switch (currentTab) {
                case 0:
                    Intent intent = new Intent(this, AddTrackRecordActivity.class);
                    intent.putExtra("customerID", customerEntity.getId());
                    // Started from the fragment, so the result under request code 10 goes to
                    // TrackRecordFragment's onActivityResult, not this activity's.
                    // AddTrackRecordActivity returns RESULT_OK after a successful save.
                    fragmentList.get(0).startActivityForResult(intent, 10);
                    break;
                case 1:
                    // No customer data goes with this intent.
                    startActivity(new Intent(this, CreateOrderActivity.class));
                    break;
                case 2:
                    ((CustomerInfoFragment) fragmentList.get(2)).startEditCustomerInfo(null);
                    break;
            }
        }
    }
}
