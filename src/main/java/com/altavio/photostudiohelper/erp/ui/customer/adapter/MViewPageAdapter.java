/*
 * Gives a ViewPager a fixed list of fragments that already exist, by index; the page count is the
 * list size. FragmentPagerAdapter keeps created fragments in the FragmentManager, so changing the
 * list later does not replace pages already shown.
 */
package com.altavio.photostudiohelper.erp.ui.customer.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 fragment 适配器
 */
public class MViewPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> mViewList;

    public MViewPageAdapter(FragmentManager fm, List<Fragment> mViewList) {
        super(fm);
        this.mViewList = mViewList;
    }

    @Override
    public Fragment getItem(int position) {
        return mViewList.get(position);
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }
}
