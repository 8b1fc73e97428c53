// Stand-in for the Baidu map SDK (map rendering and search): there is no map engine or key check to start, so initialize() does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
