// Stand-in for SmartRefreshLayout (pull-to-refresh library): wraps one content view; a pull down at its top calls the refresh listener, a pull up or scroll at its end calls the load-more listener, until finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final float mDensity;
    private final int mTouchSlop;
    private View mHeader;
    private View mFooter;
    private int mHeaderHeight;
    private final int mFooterHeight;
    private int[] mColors;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mEnableLoadMore = true;
    private boolean mNoMoreData;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContent();
            // Only a content that was scrolled (longer than the layout) and now sits at its end.
            if (content != null && content.canScrollVertically(-1) && canPullUp()) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) (60 * mDensity);
        mFooterHeight = (int) (60 * mDensity);
        mHeader = (View) (sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this) : new ClassicsHeader(context));
        mFooter = (View) (sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this) : new ClassicsFooter(context));
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight, Gravity.BOTTOM));
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
        applyColors();
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * Shows the header and calls the refresh listener on the next turn of the main loop, so a
     * listener set right after this call is the one called. Ignored while refreshing or loading.
     */
    public boolean autoRefresh() {
        if (mRefreshing || mLoading) {
            return false;
        }
        mRefreshing = true;
        showState();
        // SmartRefreshLayout animates the header in before it calls the refresh listener. This
        // stub shows the header at once and only posts the call to the next turn of the main loop.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing) {
                    callRefresh();
                }
            }
        });
        return true;
    }

    private void callRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    public RefreshLayout finishRefresh() {
        // The header hides and the content jumps back at once here, while SmartRefreshLayout first
        // shows a finished state and animates the header away.
        mRefreshing = false;
        showState();
        return this;
    }

    public RefreshLayout finishLoadMore() {
        mLoading = false;
        showState();
        return this;
    }

    public RefreshLayout finishLoadMoreWithNoMoreData() {
        mNoMoreData = true;
        return finishLoadMore();
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... primaryColorId) {
        mColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            mColors[i] = ContextCompat.getColor(getContext(), primaryColorId[i]);
        }
        applyColors();
        return this;
    }

    @Override
    public RefreshLayout setHeaderHeight(float heightDp) {
        mHeaderHeight = (int) (heightDp * mDensity);
        if (mHeader != null) {
            mHeader.getLayoutParams().height = mHeaderHeight;
            mHeader.requestLayout();
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            return (dy > mTouchSlop && canPullDown()) || (dy < -mTouchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float offset = pullOffset(ev.getY() - mDownY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                showPull(offset);
                return true;
            case MotionEvent.ACTION_UP:
                showPull(0);
                if (offset >= mHeaderHeight) {
                    mRefreshing = true;
                    showState();
                    callRefresh();
                } else if (-offset >= mFooterHeight) {
                    startLoadMore();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                showPull(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Half the finger's travel, in a direction the content allows. */
    private float pullOffset(float dy) {
        float offset = dy / 2;
        if ((offset > 0 && !canPullDown()) || (offset < 0 && !canPullUp())) {
            return 0;
        }
        return offset;
    }

    private boolean canPullDown() {
        View content = getContent();
        return !mRefreshing && !mLoading && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getContent();
        return mLoadMoreListener != null && mEnableLoadMore && !mNoMoreData && !mRefreshing && !mLoading
                && (content == null || !content.canScrollVertically(1));
    }

    private void startLoadMore() {
        mLoading = true;
        showState();
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    /** The first child that is not the header or the footer. */
    private View getContent() {
        // SmartRefreshLayout uses a RefreshHeader or RefreshFooter child declared in the layout as
        // its header or footer. This stub keeps its own header and footer, so the first other
        // child counts as content even when it is such a view.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) {
                return child;
            }
        }
        return null;
    }

    private void showPull(float offset) {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setVisibility(offset > 0 ? VISIBLE : GONE);
        mFooter.setVisibility(offset < 0 ? VISIBLE : GONE);
        if (mHeader instanceof TextView) {
            ((TextView) mHeader).setText(offset >= mHeaderHeight ? "释放立即刷新" : "下拉刷新");
        }
        if (mFooter instanceof TextView) {
            ((TextView) mFooter).setText(-offset >= mFooterHeight ? "释放立即加载" : "上拉加载更多");
        }
    }

    /** While refreshing the content moves down under the header, while loading up over the footer. */
    private void showState() {
        View content = getContent();
        if (content != null) {
            content.setTranslationY(mRefreshing ? mHeaderHeight : mLoading ? -mFooterHeight : 0);
        }
        mHeader.setVisibility(mRefreshing ? VISIBLE : GONE);
        mFooter.setVisibility(mLoading ? VISIBLE : GONE);
        if (mHeader instanceof TextView) {
            ((TextView) mHeader).setText("正在刷新...");
        }
        if (mFooter instanceof TextView) {
            ((TextView) mFooter).setText("正在加载...");
        }
    }

    private void applyColors() {
        if (mColors == null || mHeader == null) {
            return;
        }
        for (View view : new View[]{mHeader, mFooter}) {
            if (mColors.length > 0) {
                view.setBackgroundColor(mColors[0]);
            }
            if (mColors.length > 1 && view instanceof TextView) {
                ((TextView) view).setTextColor(mColors[1]);
            }
        }
    }
}
