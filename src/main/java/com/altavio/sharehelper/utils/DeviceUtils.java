/*
 * Reads the device's ANDROID_ID from system settings as a device identifier, returning an empty
 * string for a null context or a missing value.
 */
package com.altavio.sharehelper.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备标识
 */
public class DeviceUtils {

    /**
     * 以 ANDROID_ID 作设备号；取不到时为空串
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "" : id;
    }
}
