// Stand-in for the Baidu map SDK (map rendering and search): an indoor POI answer; the app asks for none, so PoiSearch never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
