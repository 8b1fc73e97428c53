/*
 * Draws a one-pixel line under every RecyclerView item in the given color resource: getItemOffsets
 * reserves the gap below each child and onDraw fills it.
 */
package com.altavio.sharehelper.recycleradapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间一像素的分割线
 */
public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint = new Paint();
    /**
     * Raw pixels, not dp, so the line stays one physical pixel on any screen density.
     */
    private final int mHeight = 1;

    public ItemDividerDecoration(Context context, @ColorRes int color) {
        mPaint.setColor(ContextCompat.getColor(context, color));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applies to every item including the last, so a line is also drawn below the final row.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The line spans the parent's width minus its horizontal padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
