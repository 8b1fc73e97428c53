/*
 * A two-tab statistics screen: each tab is backed by one fragment in a ViewPager. initView adds
 * the tabs, initData builds the fragment list and adapter, and initEvent links the two both ways.
 * Tab positions are used directly as page indexes, so the tab order must match the order in
 * viewList.
 */
package com.altavio.sharehelper.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.adapter.TabViewPagerAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.ui.fragment.TodayStatisticsListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发统计界面
 */

public class ShareTemplateStatisticsActivity extends ToolBarBaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;
    TabViewPagerAdapter pagerAdapter;
    private List<Fragment> viewList;

    @Override
    protected int getLayout() {
        return R.layout.activity_share_template_statistics;
    }

    @Override
    protected void initView() {
        initToolBar("转发统计");
        this.tabLayout = findViewById(R.id.tablayout);
        this.viewPager = findViewById(R.id.viewpager);

        //将数据绑定到TabLayout
        TabLayout.Tab dayTab = this.tabLayout.newTab().setText("每日统计");
        TabLayout.Tab alertTab = this.tabLayout.newTab().setText("提醒统计");
        tabLayout.addTab(dayTab);
        tabLayout.addTab(alertTab);
    }

    @Override
    protected void initData() {
        // Index 0 is the daily fragment and index 1 the reminder fragment, matching the order the
        // tabs were added.
        viewList = new ArrayList<>();//存放fragment的集合
        TodayStatisticsListFragment dayCount = new TodayStatisticsListFragment();
        TeamShareStatisticsListFragment alertCount = new TeamShareStatisticsListFragment();
        viewList.add(dayCount);
        viewList.add(alertCount);

        pagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), viewList);
        viewPager.setAdapter(pagerAdapter);// 绑定适配器
        // The limit is the list size, 2. With only two pages, both fragments stay created
        // whichever page is shown.
        viewPager.setOffscreenPageLimit(viewList.size()); // viewPager的缓存为2帧
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void initEvent() {
        // Calls the base initEvent before adding this screen's handlers.
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //让TabLayout和ViewPager联动。以下两行代码缺一不可
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        // Swiping the pager moves the tab indicator.
        viewPager.addOnPageChangeListener(listener);
        // Tapping a tab moves the pager; with this and the page listener above, the two stay in
        // sync.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
