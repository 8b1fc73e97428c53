/*
 * One swipe-menu button: a centred TextView plus the width that SwipeMenuListView gives it in the
 * row.
 */
package com.cyriro.widget.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 侧滑菜单中的一个按钮
 */
public class SwipeMenuItem {
    final TextView view;
    /**
     * Width in pixels for the row layout; it stays 0 unless setWidth is called, and then the
     * button takes no space.
     */
    int width;

    public SwipeMenuItem(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
    }

    public void setBackground(Drawable drawable) {
        view.setBackground(drawable);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        view.setText(title);
    }

    public void setTitleSize(int sp) {
        // TextView.setTextSize with one argument takes sp units.
        view.setTextSize(sp);
    }

    public void setTitleColor(int color) {
        view.setTextColor(color);
    }
}
