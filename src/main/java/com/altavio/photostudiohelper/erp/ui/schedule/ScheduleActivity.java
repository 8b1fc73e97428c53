/*
 * Shows a month calendar above a tabbed pager of four schedule lists, one per appointment type,
 * sharing one selected day. initView builds the views and calendar adapter, initData picks today,
 * draws the month and creates fragments typed 1 to 4, and initEvent wires the month arrows. Day
 * taps come back through onDayOfMonthSelected, which refreshes the visible list at once and flags
 * pages already shown; getDate formats the day for the list queries. The shown month is tracked
 * apart from the selected day, so paging months leaves the selection alone.
 */
package com.altavio.photostudiohelper.erp.ui.schedule;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.ui.schedule.calendar.DatePickerController;
import com.altavio.photostudiohelper.erp.ui.schedule.calendar.SimpleMonthAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 摄控本:选一天,按预约项目(拍照/选片/看设计/取件)分页列出当天的预约
 */
public class ScheduleActivity extends ToolBarBaseActivity implements DatePickerController, View.OnClickListener {
    /**
     * Tab titles in page order; tab i carries type i + 1, matching the codes in ScheduleBean.type.
     */
    private final String[] TITLES = {"拍照", "选片", "看设计", "取件"};
    private TextView tv_month;
    private ViewPager viewPager;
    private SimpleMonthAdapter monthAdapter;
    /**
     * Built in initData and overwritten in instantiateItem, so after a restore it holds the
     * instances the pager shows.
     */
    private final List<ScheduleListFragment> fragments = new ArrayList<>();
    /**
     * 已显示过(已加载过数据)的页;未显示过的页第一次显示时自己加载
     */
    private final boolean[] loaded = new boolean[TITLES.length];
    /**
     * 选中的日期;月份从 0 开始
     */
    private int year, month, day;
    /**
     * 日历当前显示的月份
     */
    private int shownYear, shownMonth;

    @Override
    public int getLayout() {
        return R.layout.activity_schedule;
    }

    @Override
    public void initView() {
        initToolBar("摄控本");
        tv_month = (TextView) findViewById(R.id.tv_month_schedule);
        viewPager = (ViewPager) findViewById(R.id.viewpager_schedule);
        // The activity is both context and controller, so day taps reach onDayOfMonthSelected and
        // the year limit comes from getMaxYear.
        monthAdapter = new SimpleMonthAdapter(this, this);
        ((GridView) findViewById(R.id.gridview_calendar)).setAdapter(monthAdapter);
    }

    @Override
    public void initData() {
        // Calendar.MONTH is zero-based, so March is stored as 2.
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DATE);
        // Must run after initView, since it writes to tv_month and monthAdapter.
        showMonth(year, month);
        for (int i = 0; i < TITLES.length; i++) {
            fragments.add(new ScheduleListFragment().setType(i + 1));
        }
        // Keeps all four pages alive, so a page's view is not destroyed when the user swipes away.
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After a restore the pager shows the fragments the manager brought back, without
                // their type: the list and the type follow them.
                ScheduleListFragment fragment = ((ScheduleListFragment) super.instantiateItem(container, position)).setType(position + 1);
                // Writes back the instance actually shown, so onDayOfMonthSelected reaches the
                // on-screen fragment and not an orphan.
                fragments.set(position, fragment);
                return fragment;
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs_schedule)).setupWithViewPager(viewPager);
        // The first page is visible from the start and gets no page-selected event, so it is
        // marked here.
        loaded[0] = true;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loaded[position] = true;
            }
        });
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_last_month).setOnClickListener(this);
        findViewById(R.id.tv_next_month).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the next arrow steps back one month.
        int step = v.getId() == R.id.tv_next_month ? 1 : -1;
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time fields; set then rolls over, so month 11 plus 1 becomes
        // month 0 of the next year and 0 minus 1 becomes 11 of the year before.
        c.clear();
        c.set(shownYear, shownMonth + step, 1);
        // Stops after the last month of getMaxYear; there is no lower bound.
        if (c.get(Calendar.YEAR) <= getMaxYear()) {
            showMonth(c.get(Calendar.YEAR), c.get(Calendar.MONTH));
        }
    }

    private void showMonth(int y, int m) {
        shownYear = y;
        shownMonth = m;
        // m is zero-based, so m 0 shows as 01.
        tv_month.setText(String.format(Locale.CHINA, "%d年%02d月", y, m + 1));
        // Passes the selected day, so the highlight appears only when the shown month contains it.
        monthAdapter.setMonth(y, m, new SimpleMonthAdapter.CalendarDay(year, month, day));
    }

    /**
     * 列表查询用的日期 yyyy-MM-dd
     */
    public String getDate() {
        // Zero-pads after adding one to the month: month 0, day 5 yields ...-01-05.
        return String.format(Locale.CHINA, "%d-%02d-%02d", year, month + 1, day);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
        // 当前页立即刷新,其他页在显示时刷新
        for (int i = 0; i < fragments.size(); i++) {
            ScheduleListFragment fragment = fragments.get(i);
            // The visible page reloads now only if its view exists; otherwise it loads itself when
            // created.
            if (i == viewPager.getCurrentItem() && fragment.getView() != null) {
                fragment.getListInfo(getDate());
            } else if (loaded[i]) {
                fragment.setFragmentNeedRefresh(true);
            }
        }
    }

    @Override
    public void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays) {
        // Only the first day of a range is used, so first must be set; the last day is ignored.
        SimpleMonthAdapter.CalendarDay first = selectedDays.getFirst();
        onDayOfMonthSelected(first.year, first.month, first.day);
    }

    @Override
    public int getMaxYear() {
        // Allows dates up to the end of next year; both the month arrows and SimpleMonthAdapter's
        // day taps check this.
        return Calendar.getInstance().get(Calendar.YEAR) + 1;
    }
}
