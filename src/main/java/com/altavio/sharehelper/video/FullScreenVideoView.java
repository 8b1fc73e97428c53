/*
 * A VideoView whose measured size can be forced to a set width and height instead of the size the
 * parent offers. refreshSize sets both the surface's fixed size and the forced size to the screen
 * width and a caller-supplied height, then requests layout so that onMeasure applies them. Until
 * positive values are set, onMeasure falls back to the sizes from the measure specs.
 */
package com.altavio.sharehelper.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.cyriro.utils.DisplayUtil;

/**
 * 全屏VideoView
 */

public class FullScreenVideoView extends VideoView {

    private int width;
    private int height;
    private int screenWidth;

    public FullScreenVideoView(Context context) {
        super(context);
        // Because of the cast, the view must be created with an Activity context, or a
        // ClassCastException is thrown.
        this.screenWidth = DisplayUtil.getScreenWidth((Activity) context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.screenWidth = DisplayUtil.getScreenWidth((Activity) context);
    }

    public void setMeasure(int width, int height) {
        this.width = width;
        this.height = height;
    }

    //复写onMeasure方法，测量出自身的宽高
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureSpec = MeasureSpec.getSize(widthMeasureSpec);
        int widthSize;
        int heightSize;
        // Both values must be positive for the forced size to apply. For example, setMeasure(1080,
        // 0) still uses the spec sizes.
        if (width > 0 && height > 0) {
            widthSize = width;
            heightSize = height;
        } else {
            // With a minimum of zero, getDefaultSize returns the spec size for AT_MOST and
            // EXACTLY, and 0 for UNSPECIFIED.
            widthSize = getDefaultSize(0, widthMeasureSpec);
            heightSize = getDefaultSize(0, heightMeasureSpec);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    public void refreshSize(int videoHeight) {
        getHolder().setFixedSize(screenWidth, videoHeight);
        setMeasure(screenWidth, videoHeight);
        requestLayout();
    }

    /**
     * This returns the screen width read at construction, which is the width that refreshSize
     * applies, not the video's own width.
     */
    public int getVideoWidth() {
        return screenWidth;
    }

}
