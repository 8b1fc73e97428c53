/*
 * Shows two QR code pages, an image one and a text one, in a ViewPager paired with a TabLayout.
 * Tabs are created in initView and the fragments in initData in the same order, so tab i and page
 * i refer to the same fragment. initEvent then links the two controls both ways.
 */
package com.altavio.photostudiohelper.ui;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.altavio.photostudiohelper.R;
import com.altavio.sharehelper.adapter.TabViewPagerAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MineQrCodeActivity extends ToolBarBaseActivity {

    private List<Fragment> viewList;
    private TabViewPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected int getLayout() {
        return R.layout.activity_mine_qrcode;
    }

    @Override
    protected void initView() {
        initToolBar("我的二维码");
        tabLayout = (TabLayout)findViewById(R.id.tablayout);
        viewPager = (ViewPager)findViewById(R.id.viewpager);


        TabLayout.Tab tab1 = tabLayout.newTab().setText(R.string.qrcode1_str);
        TabLayout.Tab tab2 = tabLayout.newTab().setText(R.string.qrcode2_str);

        tabLayout.addTab(tab1);
        tabLayout.addTab(tab2);
    }

    @Override
    protected void initData() {
        viewList = new ArrayList<>();
        viewList.add(new ImageQrCodeFragment());
        viewList.add(new StringQrCodeFragment());

        pagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), viewList);
        viewPager.setAdapter(pagerAdapter);

        Intent intent = getIntent();
        if (intent != null) {
            int tab_index = intent.getIntExtra("TAB_INDEX", 0);
            // The optional TAB_INDEX extra picks the starting page and defaults to 0. Checking it
            // against both the tab count and the fragment count ignores values past the end, so
            // TAB_INDEX 1 opens the second page while 2 leaves the first one shown.
            if (tab_index < tabLayout.getTabCount() && tab_index < viewList.size()) {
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
            public void onClick(View v) {
                finish();
            }
        });

        // Swiping updates the selected tab through this listener, and selecting a tab moves the
        // pager in the handler below, so each control keeps the other in step.
        TabLayout.TabLayoutOnPageChangeListener listener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(listener);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });
    }
}
