/*
 * Shows the customer reminders for one day in two tabs, each backed by its own AlertFragment in a
 * ViewPager. One request per date returns both lists. getData pushes event_list to the first
 * fragment and birthday_list to the second, and sets a count badge on each tab. The date view
 * shows yyyy年MM月dd日, and its text watcher converts that back to yyyy-MM-dd before reloading. The
 * settings menu posts how many days ahead reminders should be given.
 */
package com.altavio.photostudiohelper.erp.ui.myowrk;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.entity.AlertEntity;
import com.altavio.photostudiohelper.erp.entity.AlertResult;
import com.altavio.photostudiohelper.erp.entity.TabEntity;
import com.altavio.photostudiohelper.erp.ui.customer.adapter.MViewPageAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class AlertActivity extends ToolBarBaseActivity implements View.OnClickListener {

    /**
     * Tab titles. Their order must match fragmentList, because tab index and page index are used
     * interchangeably.
     */
    private ArrayList<CustomTabEntity> tabList = new ArrayList<>();

    List<Fragment> fragmentList;

    MViewPageAdapter pageAdapter;

    CommonTabLayout tabLayout;

    ViewPager viewPager;

    private TextView tv_date;
    private LinearLayout lin_date;

    @Override
    protected int getLayout() {
        return R.layout.activity_alert;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.alert_title);

        tabLayout = (CommonTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tv_date = (TextView) findViewById(R.id.tv_date);
        lin_date = (LinearLayout) findViewById(R.id.lin_date);

        // Uses the display pattern with 年, 月 and 日, not the request pattern; afterTextChanged
        // converts it back.
        tv_date.setText(format.format(new Date()));

        tabList.add(new TabEntity("跟踪提醒"));
        tabList.add(new TabEntity("贴心提醒"));

        tabLayout.setTabData(tabList);

    }

    @Override
    protected void initData() {
        // getData sends event_list to fragment 0 and birthday_list to fragment 1, so reordering
        // these adds would swap the lists.
        fragmentList = new ArrayList<>();
        AlertFragment eventAlertFragment = new AlertFragment();

        AlertFragment birthdayAlertFragment = new AlertFragment();

        fragmentList.add(eventAlertFragment);
        fragmentList.add(birthdayAlertFragment);

        pageAdapter = new MViewPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pageAdapter);
        // With only two pages, a limit of 2 retains both, so switching tabs does not rebuild
        // either fragment.
        viewPager.setOffscreenPageLimit(2);

        tabLayout.setCurrentTab(0);
        viewPager.setCurrentItem(0);


        // The first load builds today's date directly in yyyy-MM-dd with Joda-Time instead of
        // parsing the 年月日 text in tv_date.
        getData(new LocalDate().toString("yyyy-MM-dd"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_alert_setting, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.setting:
                // Labels for 1, 2, 5, 7 and 30 days ahead. Each label's position maps to its
                // number in the switch below, so the two must change together.
                final String[] items = new String[]{"提前1天提醒", "提前2天提醒", "提前5天提醒", "提前7天提醒", "提前30天提醒"};
                AlertView mAlertView = new AlertView("贴心提醒设置", null, "取消", null, items, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Only non-negative positions are acted on; any other position sends
                        // nothing.
                        if (position >= 0) {
                            Toast(items[position]);
                            // The default of 1 applies only to a position outside 0 to 4. For
                            // example, position 3 sends 7.
                            int number = 1;
                            switch (position) {
                                case 0:
                                    number = 1;
                                    break;
                                case 1:
                                    number = 2;
                                    break;
                                case 2:
                                    number = 5;
                                    break;
                                case 3:
                                    number = 7;
                                    break;
                                case 4:
                                    number = 30;
                                    break;
                            }

                            doSettingAlertDates(number);
                        }
                    }
                });

                mAlertView.show();

                break;
        }


        return super.onOptionsItemSelected(item);
    }


    SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_date:
                // Writes the picked date into tv_date using the 年月日 pattern, which fires the text
                // watcher below and reloads both lists.
                chooseYearMonthDay(tv_date, format, true);
                break;
        }
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        lin_date.setOnClickListener(this);

        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tab selection and page swipes each update the other, so the tab index and page index
        // stay in step.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tv_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // Reads tv_date directly and rewrites yyyy年MM月dd日 as yyyy-MM-dd: 年 and 月
                    // become hyphens and 日 is dropped.
                    String date = tv_date.getText().toString().trim().replace("年", "-").replace("月", "-").replace("日", "");
                    getData(date);
                }
            }
        });
    }

    private void getData(String date) {

        HttpPost("https://erp.example/index.php/app/kehu/today_remind", HttpRequest.todayAlertList(date), false, new HttpCallBack<ResponseModel<AlertResult>>() {
            @Override
            protected void onSuccess(ResponseModel<AlertResult> response) {
                Logger("提醒列表：" + response.toString());

                // Code 1 means success. Any other code shows the server's message and leaves both
                // lists and both badges as they were.
                if (1 == response.getCode()) {
                    AlertResult result = response.getResult();

                    if (result != null) {
                        List<AlertEntity> event_list = result.getEvent_list();

                        List<AlertEntity> birthday_list = result.getBirthday_list();


                        // The size check guards the fixed index mapping. notifyList also works on
                        // a fragment whose adapter is not built yet, because it only fills the
                        // stored list.
                        if (fragmentList != null && fragmentList.size() == 2) {
                            ((AlertFragment) fragmentList.get(0)).notifyList(event_list);
                            ((AlertFragment) fragmentList.get(1)).notifyList(birthday_list);
                        }

                        // 跟踪提醒列表
                        if (event_list != null && !event_list.isEmpty()) {
                            // The badge shows the list size; a null or empty list hides the badge
                            // instead of showing zero.
                            tabLayout.showMsg(0, event_list.size());
                        } else {
                            tabLayout.hideMsg(0);
                        }

                        // 贴心提醒列表
                        if (birthday_list != null && !birthday_list.isEmpty()) {
                            tabLayout.showMsg(1, birthday_list.size());
                        } else {
                            tabLayout.hideMsg(1);
                        }
                    }


                } else {
                    Toast(response.getMessage());
                }

            }
        });


    }

    private void doSettingAlertDates(int numbers) {
        // Sends the chosen day count; the reminder lists are not reloaded afterwards.
        HttpPost("https://erp.example/index.php/app/kehu/set_remind", HttpRequest.alertDateSetting(numbers), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                if (1 == response.getCode()) {

                    Toast("设置成功");

                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

}
