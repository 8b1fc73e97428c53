/*
 * A ViewPager that accepts its own three-method page listener interface and forwards ViewPager
 * page events to it.
 */
package com.cyriro.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 图片预览用的 ViewPager，只预留相邻一页，带自己的页面切换监听接口
 */
public class NoPreloadViewPager extends ViewPager {

    /**
     * Has the same three callbacks as ViewPager.OnPageChangeListener, so existing handlers can be
     * moved over unchanged.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public NoPreloadViewPager(Context context) {
        super(context);
    }

    public NoPreloadViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // Removes every listener added before, including ones added through
        // addOnPageChangeListener, so only the latest listener passed here gets events.
        clearOnPageChangeListeners();
        // The listener must not be null, because each forwarded callback calls it directly.
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
