// Stand-in for the Baidu map SDK (map rendering and search): how the "my location" layer would be drawn; BaiduMap only keeps it.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode {
        NORMAL
    }

    private final LocationMode mMode;
    private final boolean mEnableDirection;
    private final BitmapDescriptor mCustomMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        mMode = mode;
        mEnableDirection = enableDirection;
        mCustomMarker = customMarker;
    }
}
