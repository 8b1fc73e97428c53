/*
 * Saves and restores the SDK's StatusBarNotificationConfig as a JSON string under one preference
 * key. setStatusConfig writes seven fields, storing the entry Activity by class name;
 * getStatusConfig builds a new config from those keys. Nothing saved, unparseable JSON or an entry
 * class that cannot be loaded all yield null, so callers must handle null.
 */
package com.altavio.photostudiohelper.im.config;

import android.app.Activity;
import android.text.TextUtils;

import com.cyriro.utils.Preference;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.selvenor.Config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云信通知栏配置的本地保存
 */
public class UserPreferences {
    private static final String KEY_STATUS_BAR_NOTIFICATION_CONFIG = "KEY_STATUS_BAR_NOTIFICATION_CONFIG";

    /**
     * 没有保存过时返回 null
     */
    @SuppressWarnings("unchecked")
    public static StatusBarNotificationConfig getStatusConfig() {
        String json = Preference.create(Config.app()).getPrefString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        try {
            JSONObject o = new JSONObject(json);
            // Empty means no entry Activity was saved, so the config keeps its own default.
            String entrance = o.optString("notificationEntrance", "");
            if (!entrance.isEmpty()) {
                // Loads the saved class name; if the class is not found, the whole read returns
                // null.
                config.notificationEntrance = (Class<? extends Activity>) Class.forName(entrance);
            }
            // Missing keys fall back: icon id to 0, sound to null, LED values to -1, folded to
            // true.
            config.notificationSmallIconId = o.optInt("notificationSmallIconId");
            config.notificationSound = o.optString("notificationSound", null);
            config.ledARGB = o.optInt("ledARGB", -1);
            config.ledOnMs = o.optInt("ledOnMs", -1);
            config.ledOffMs = o.optInt("ledOffMs", -1);
            config.notificationFolded = o.optBoolean("notificationFolded", true);
        } catch (JSONException | ClassNotFoundException e) {
            return null;
        }
        return config;
    }

    public static void setStatusConfig(StatusBarNotificationConfig config) {
        JSONObject o = new JSONObject();
        try {
            // A Class cannot go into JSON, so its name is stored; a null entry becomes "" to match
            // the empty check on read.
            o.put("notificationEntrance", config.notificationEntrance == null ? "" : config.notificationEntrance.getName());
            o.put("notificationSmallIconId", config.notificationSmallIconId);
            // A null sound removes the key, so reading it back yields null through the optString
            // default.
            o.put("notificationSound", config.notificationSound);
            o.put("ledARGB", config.ledARGB);
            o.put("ledOnMs", config.ledOnMs);
            o.put("ledOffMs", config.ledOffMs);
            o.put("notificationFolded", config.notificationFolded);
        } catch (JSONException e) {
            // On failure nothing is written and the previously saved config stays.
            return;
        }
        Preference.create(Config.app()).setPrefString(KEY_STATUS_BAR_NOTIFICATION_CONFIG, o.toString());
    }
}
