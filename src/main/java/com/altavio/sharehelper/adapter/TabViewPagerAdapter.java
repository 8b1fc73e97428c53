/*
 * Supplies a ViewPager with a caller-built list of fragments, one page per entry in list order; a
 * null list gives no pages.
 */
package com.altavio.sharehelper.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的 Fragment 适配器
 */
public class TabViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public TabViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the caller's instance as is; FragmentPagerAdapter calls this only when it holds
        // no fragment for the position yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
