/*
 * Reads Wi-Fi details from the Android system services: the name of the current network, and the
 * device's address as an integer string. Each public method returns null when its check fails. The
 * SSID lookup only needs the radio not to be disabled. The address lookup first needs the radio
 * fully enabled and the Wi-Fi link reported as connected.
 */
package com.altavio.photostudiohelper.work.checkingin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

	
	public static String getWifiName(Context context) {
		String wifiInfoSSID = null;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_DISABLED) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			// The connection info can be absent, so the SSID stays null in that case.
			if (wifiInfo != null)
				wifiInfoSSID = wifiInfo.getSSID();
		}
		return wifiInfoSSID;
	}
	
	public static String getWifiIp(Context context){
		String ipAdress = null ;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		if(isWifiEnabled(context)){
			int i = wifiManager.getConnectionInfo().getIpAddress();
			if(i != 0){
				// The packed int from WifiInfo is written out as decimal digits, not in dotted
				// form. A value of 0 means no address was assigned, so the result stays null.
				ipAdress = i+"";
			}
		}
		return ipAdress;
	}
	
	
	
	private static boolean isWifiEnabled(Context context) {
		boolean result = false;
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// The radio must be in the enabled state (not enabling or disabling), and the Wi-Fi
		// network must also report that it is connected.
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNetworkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			result = wifiNetworkInfo.isConnected();
		}
		return result;
	}
}
