// Stand-in for the Baidu map SDK (map rendering and search): the answer to a nearby search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    final List<PoiInfo> mPois = new ArrayList<>();

    PoiResult() {
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }
}
