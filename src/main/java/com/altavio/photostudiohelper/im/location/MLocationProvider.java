/*
 * Location support for the chat kit that uses only the platform LocationManager. requestLocation
 * reports the freshest cached fix from any enabled provider. openMap hands the coordinates to
 * whatever app handles geo: URIs. No new fix is ever requested.
 */
package com.altavio.photostudiohelper.im.location;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

import com.netease.nim.uikit.LocationProvider;

/**
 * 聊天里的位置：取系统已知的最近位置；地图交给系统里能打开 geo: 的应用
 */
public class MLocationProvider implements LocationProvider {

    @Override
    public void requestLocation(Context context, Callback callback) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            // getProviders(true) returns only enabled providers, and the fix with the largest
            // getTime wins. For example, gps at time 1000 and network at 2000 picks network.
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            best = null;
        }
        // With no cached fix or no permission, the callback is never called, neither for success
        // nor for failure.
        if (best != null && callback != null) {
            // The kit receives coordinates only, longitude first, with an empty address.
            callback.onSuccess(best.getLongitude(), best.getLatitude(), "");
        }
    }

    @Override
    public void openMap(Context context, double longitude, double latitude, String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + Uri.encode(address == null ? "" : address)));
        // When no app can handle the intent, the method does nothing instead of throwing
        // ActivityNotFoundException.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
