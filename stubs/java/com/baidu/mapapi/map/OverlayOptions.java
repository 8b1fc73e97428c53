// Stand-in for the Baidu map SDK (map rendering and search): what BaiduMap.addOverlay keeps (here only markers).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
