// Stand-in for the Baidu map SDK (map rendering and search): the map behind a MapView; nothing is rendered, it keeps its status (centre, zoom, location layer) and overlays.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<OverlayOptions> mOverlays = new ArrayList<>();
    private LatLng mCenter;
    private float mZoom;
    private MyLocationConfiguration mLocationConfiguration;

    BaiduMap() {
    }

    public void clear() {
        mOverlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.mTarget != null) {
            mCenter = update.mTarget;
        }
        mZoom = update.mZoom;
    }

    /** No animation without rendering: the status changes at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }
}
