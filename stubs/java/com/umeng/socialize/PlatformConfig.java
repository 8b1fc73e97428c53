// Stand-in for the Umeng share SDK: keeps the WeChat app id and secret the app configures (sharing goes through Android's send intent here).
package com.umeng.socialize;

public class PlatformConfig {
    private static String sWeixinId;
    private static String sWeixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        sWeixinId = appId;
        sWeixinSecret = appSecret;
    }
}
