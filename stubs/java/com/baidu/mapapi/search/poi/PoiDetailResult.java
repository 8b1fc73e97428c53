// Stand-in for the Baidu map SDK (map rendering and search): a POI detail answer; the app asks for none, so PoiSearch never makes one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
