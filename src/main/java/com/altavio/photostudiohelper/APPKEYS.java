/*
 * WeChat app ID and key that App passes to the share helper and to PlatformConfig.setWeixin at
 * startup.
 */
package com.altavio.photostudiohelper;

public class APPKEYS {

	public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"; // 微信appID
	public static final String WECHAT_APP_KEY = "YOUR_WECHAT_APP_KEY";

}
