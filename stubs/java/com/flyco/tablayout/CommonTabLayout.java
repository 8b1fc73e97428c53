// Stand-in for FlycoTabLayout (tab strip library): a row of equal-width tabs built from the entities; a tap selects the tab and calls the listener, and showMsg/hideMsg put a red count on a tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends LinearLayout {

    private static final int SELECTED_COLOR = 0xFF3F51B5;
    private static final int UNSELECTED_COLOR = 0xFF666666;

    private final List<CustomTabEntity> mEntities = new ArrayList<>();
    private final List<TextView> mTitles = new ArrayList<>();
    private final List<TextView> mMsgs = new ArrayList<>();
    private OnTabSelectListener mListener;
    private int mCurrentTab;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        removeAllViews();
        mEntities.clear();
        mTitles.clear();
        mMsgs.clear();
        mEntities.addAll(tabEntities);
        for (int i = 0; i < mEntities.size(); i++) {
            final int position = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(mEntities.get(i).getTabTitle());
            tab.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            TextView msg = new TextView(getContext());
            msg.setTextColor(Color.WHITE);
            msg.setTextSize(10);
            msg.setGravity(Gravity.CENTER);
            msg.setPadding(dp(4), 0, dp(4), 0);
            msg.setMinWidth(dp(16));
            GradientDrawable red = new GradientDrawable();
            red.setColor(Color.RED);
            red.setCornerRadius(dp(8));
            msg.setBackground(red);
            msg.setVisibility(GONE);
            tab.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(16),
                    Gravity.TOP | Gravity.RIGHT));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTitles.add(title);
            mMsgs.add(msg);
        }
        if (mCurrentTab >= mEntities.size()) {
            mCurrentTab = 0;
        }
        showCurrent();
    }

    /** Selects a tab without calling the listener. */
    public void setCurrentTab(int currentTab) {
        if (currentTab < 0 || currentTab >= mEntities.size()) {
            return;
        }
        mCurrentTab = currentTab;
        showCurrent();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /** Shows num on the tab's red mark (a plain dot when num is 0 or less). */
    public void showMsg(int position, int num) {
        if (position < 0 || position >= mMsgs.size()) {
            return;
        }
        TextView msg = mMsgs.get(position);
        msg.setText(num > 0 ? String.valueOf(num) : "");
        msg.getLayoutParams().height = num > 0 ? dp(16) : dp(8);
        msg.setMinWidth(num > 0 ? dp(16) : dp(8));
        msg.setVisibility(VISIBLE);
        msg.requestLayout();
    }

    public void hideMsg(int position) {
        if (position >= 0 && position < mMsgs.size()) {
            mMsgs.get(position).setVisibility(GONE);
        }
    }

    /**
     * Title colours are fixed, the icon always sits above the title, and no indicator line is
     * drawn. FlycoTabLayout takes these from its styled attributes and draws an indicator under
     * the current tab.
     */
    private void showCurrent() {
        for (int i = 0; i < mTitles.size(); i++) {
            boolean selected = i == mCurrentTab;
            TextView title = mTitles.get(i);
            title.setTextColor(selected ? SELECTED_COLOR : UNSELECTED_COLOR);
            CustomTabEntity entity = mEntities.get(i);
            int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
            title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
