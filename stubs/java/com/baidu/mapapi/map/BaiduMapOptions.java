// Stand-in for the Baidu map SDK (map rendering and search): options for a MapView made in code; the app sets none.
package com.baidu.mapapi.map;

public class BaiduMapOptions {
}
