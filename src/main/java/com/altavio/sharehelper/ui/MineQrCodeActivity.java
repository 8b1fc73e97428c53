/*
 * Shows two QR code pages, an image one and a text one, under a tab bar. initView adds the two
 * tabs, and initData builds the matching fragments in the same order and attaches them to a
 * ViewPager. initData then opens the tab index passed as TAB_INDEX, which defaults to 0. initEvent
 * links the two controls both ways: swiping a page moves the tab indicator, and tapping a tab
 * moves the pager.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.adapter.TabViewPagerAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.ui.fragment.ImageQrCodeFragment;
import com.altavio.sharehelper.ui.fragment.StringQrCodeFragment;

import java.util.ArrayList;
import java.util.List;

public class MineQrCodeActivity extends ToolBarBaseActivity {
    TabLayout tabLayout;
    ViewPager viewPager;
    private TabViewPagerAdapter pagerAdapter;
    private List<Fragment> viewList;

    @Override
    protected int getLayout() {
        return R.layout.activity_mine_qrcode;
    }

    @Override
    protected void initView() {
        initToolBar("我的二维码");
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        TabLayout.Tab tab1 = tabLayout.newTab().setText(R.string.qrcode1_str);
        TabLayout.Tab tab2 = tabLayout.newTab().setText(R.string.qrcode2_str);

        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
    }

    @Override
    protected void initData() {
        viewList = new ArrayList<Fragment>();
        viewList.add(new ImageQrCodeFragment());
        viewList.add(new StringQrCodeFragment());

        pagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), viewList);
        viewPager.setAdapter(pagerAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            int tab_index = intent.getIntExtra("TAB_INDEX", 0);
            // The index is used only when it is below both the tab count and the page count; with
            // two tabs, an index of 2 is ignored and the first tab stays open.
            if (tab_index < tabLayout.getTabCount() && tab_index < viewList.size()) {
                // The tab and the page are set one after the other so both show the same index.
                tabLayout.getTabAt(tab_index).select();
                viewPager.setCurrentItem(tab_index);
            }
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This listener makes the tab indicator follow page swipes, and the tab listener below
        // sends taps back to the pager.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(listener);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions equal pager positions because the tabs and the fragments were
                // added in the same order.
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
