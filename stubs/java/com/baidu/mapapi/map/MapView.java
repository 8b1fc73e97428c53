// Stand-in for the Baidu map SDK (map rendering and search): a plain view holding a BaiduMap; nothing is drawn. It has two blank children, the map surface and the logo, because callers remove child 1 to hide the logo.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap();
    private boolean mScaleControl = true;
    private boolean mZoomControls = true;
    private boolean mResumed;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        addChildren();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addChildren();
    }

    private void addChildren() {
        addView(new View(getContext()));
        addView(new View(getContext()));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    public void showScaleControl(boolean show) {
        mScaleControl = show;
    }

    public void showZoomControls(boolean show) {
        mZoomControls = show;
    }

    public void onResume() {
        mResumed = true;
    }

    public void onPause() {
        mResumed = false;
    }

    public void onDestroy() {
        mResumed = false;
        mMap.clear();
    }
}
