// Stand-in for the Baidu map SDK (map rendering and search): a change of the map's centre and/or zoom, applied by BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    // null = centre unchanged.
    final LatLng mTarget;
    final float mZoom;

    MapStatusUpdate(LatLng target, float zoom) {
        mTarget = target;
        mZoom = zoom;
    }
}
