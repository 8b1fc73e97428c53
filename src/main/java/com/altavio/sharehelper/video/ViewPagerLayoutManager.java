/*
 * Turns a RecyclerView into a pager: a PagerSnapHelper snaps scrolling to one item, and a listener
 * is told when the first item appears, when an item settles as the current page and when an item
 * leaves the window. The scroll overrides record the last scroll delta in mDrift, so a release can
 * report which way the list was moving. The child-attach listener is added when the manager is
 * attached to a RecyclerView and removed when it is detached.
 */
package com.altavio.sharehelper.video;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 整页翻动的 LayoutManager：每次停在一项上，报告初始化完成、页面选中与释放
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    /**
     * Last dx or dy passed to scrolling; a value of zero or more is passed as true to
     * onPageRelease.
     */
    private int mDrift;
    private RecyclerView.OnChildAttachStateChangeListener mChildAttachListener;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mSnapHelper.attachToRecyclerView(view);
        mChildAttachListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Init is reported only when the newly attached child is the only one, as with the
                // first page laid out in an empty list.
                if (mOnViewPagerListener != null && getChildCount() == 1) {
                    mOnViewPagerListener.onInitComplete();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (mOnViewPagerListener != null) {
                    // Direction comes from the last scroll delta, e.g. a last dy of 40 gives true
                    // and -40 gives false.
                    mOnViewPagerListener.onPageRelease(mDrift >= 0, getPosition(view));
                }
            }
        };
        view.addOnChildAttachStateChangeListener(mChildAttachListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (mChildAttachListener != null) {
            view.removeOnChildAttachStateChangeListener(mChildAttachListener);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        // The snapped view is read only once scrolling stops, so a page is selected after the snap
        // settles rather than during the fling; the second argument says whether it is the last
        // item.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            View snap = mSnapHelper.findSnapView(this);
            if (snap != null && mOnViewPagerListener != null) {
                int position = getPosition(snap);
                mOnViewPagerListener.onPageSelected(position, position == getItemCount() - 1);
            }
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Recorded before delegating, so the value is current when children detach during this
        // very scroll.
        mDrift = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        mDrift = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}
