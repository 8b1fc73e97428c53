// Stand-in for the Baidu map SDK (map rendering and search): one point of interest found by PoiSearch.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public LatLng location;
    public String address;
}
