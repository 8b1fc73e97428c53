/*
 * Returns a device identifier, which is the system ANDROID_ID when present and otherwise a random
 * UUID that is generated once and kept in preferences under KEY.
 */
package com.altavio.photostudiohelper.utils;

import android.content.Context;
import android.provider.Settings;

import com.cyriro.utils.Preference;

import java.util.UUID;

/**
 * 登录时上报的设备标识：ANDROID_ID，取不到时生成一次并保存
 */
public class UUIDUtil {
    private static final String KEY = "device_uuid";

    public static String getUUID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id != null && !id.isEmpty()) {
            return id;
        }
        Preference preference = Preference.create(context);
        id = preference.getPrefString(KEY, "");
        // An empty string means nothing is saved yet. The new UUID is stored so that later calls
        // without an ANDROID_ID return the same value.
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            preference.setPrefString(KEY, id);
        }
        return id;
    }
}
