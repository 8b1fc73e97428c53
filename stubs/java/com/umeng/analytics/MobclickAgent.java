// Stand-in for Umeng analytics: there is no analytics service here, so the reports go nowhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String name) {
    }

    public static void onPageEnd(String name) {
    }
}
