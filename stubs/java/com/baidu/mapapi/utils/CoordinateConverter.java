// Stand-in for the Baidu map SDK (map rendering and search): coordinate conversion is the identity here (the stand-in map draws nothing, and locations come from Android unshifted).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType {
        COMMON
    }

    private LatLng mCoord;
    private CoordType mFrom;

    public CoordinateConverter coord(LatLng coord) {
        mCoord = coord;
        return this;
    }

    public CoordinateConverter from(CoordType from) {
        mFrom = from;
        return this;
    }

    public LatLng convert() {
        return mCoord;
    }
}
