// Stand-in for SmartRefreshLayout (pull-to-refresh library): the default footer, a line of text with a round mark the layout shows while loading more.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {

    private final GradientDrawable mMark = new GradientDrawable();

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("正在加载...");
        mMark.setShape(GradientDrawable.OVAL);
        mMark.setColor(getCurrentTextColor());
        setCompoundDrawablePadding((int) (8 * getResources().getDisplayMetrics().density));
        setDrawableSize(20);
    }

    /** Size of the round mark beside the text, in dp. */
    public ClassicsFooter setDrawableSize(float sizeDp) {
        int px = (int) (sizeDp * getResources().getDisplayMetrics().density);
        mMark.setBounds(0, 0, px, px);
        setCompoundDrawables(mMark, null, null, null);
        return this;
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (mMark != null) {
            mMark.setColor(color);
        }
    }
}
