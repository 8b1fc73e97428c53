package com.altavio.photostudiohelper.work.checkingin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;

import com.altavio.testing.ServerTest;
import com.cyriro.Constant;
import com.cyriro.utils.Preference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selvenor.Config;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;

/** Attendance steps as a user takes them: log-in state, device position and Wi-Fi, the stored groups. */
public abstract class AttendTest extends ServerTest {
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /** The seeded group's place. */
    static final double LAT = 23.1375, LNG = 113.3245;

    /** Logged in as uid (store 1 unless 1003) with the role type ("1" admin, "2" leader, "0" staff). */
    static void as(String uid, String type) {
        loggedIn(uid, "1003".equals(uid) ? "2" : "1");
        Preference.create(Config.app()).setPrefString(Constant.type, type);
    }

    static void grantLocation() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
    }

    /** What Android's LocationManager knows: a GPS fix at this point. */
    static void deviceAt(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    static void wifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setConnectionInfo(info);
    }

    static JsonObject group(String gid) {
        return server.store().find("attend_groups", "gid", gid);
    }

    /** Gives the seeded fixed group the same shift every day. */
    static void everyDay(String start, String end) {
        JsonArray rules = new JsonArray();
        for (int i = 0; i < 7; i++) {
            JsonObject day = new JsonObject();
            day.addProperty("id", "1");
            day.addProperty("name", "全天");
            day.addProperty("start", start);
            day.addProperty("end", end);
            rules.add(day);
        }
        group("1").add("rules", rules);
    }

    static List<JsonObject> punches(String uid) {
        return server.store().where("attend_checkins", "uid", uid);
    }

    /** A form POST straight to the server stand-in as uid; the answer's JSON. */
    static JsonObject post(String uid, String path, String... keyValues) {
        try {
            StringBuilder form = new StringBuilder("uid=" + uid);
            for (int i = 0; i < keyValues.length; i += 2) {
                form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/index.php/home/" + path).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
            try (InputStream in = c.getInputStream()) {
                return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The current time as the app formats it. */
    static String now() {
        return new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
    }

    /** Taps the row with this text in the dialog shown last (an action sheet or a list). */
    static void pick(String text) {
        for (TextView v : views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class)) {
            if (text.equals(v.getText().toString())) {
                v.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no " + text + " in the dialog");
    }

    /** Confirms the app's own alert dialog. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positivebutton).performClick();
        idle();
    }

    /** Hands a screen's result back to the one that started it for it. */
    static void returnResult(Activity from, Activity to) {
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }
}
