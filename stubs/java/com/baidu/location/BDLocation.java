// Stand-in for the Baidu location SDK (the device's location): one fix as LocationClient reports it; without a fix the coordinates are Double.MIN_VALUE and the address is null, which is how the callers spot a failure.
package com.baidu.location;

import android.location.Location;

import java.util.Locale;

public class BDLocation {
    private final double mLatitude;
    private final double mLongitude;
    private final String mAddrStr;

    /** From Android's last known location; null means no fix. */
    BDLocation(Location location) {
        if (location == null) {
            mLatitude = Double.MIN_VALUE;
            mLongitude = Double.MIN_VALUE;
            mAddrStr = null;
        } else {
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            // No address service here: the address names the point by its coordinates.
            mAddrStr = String.format(Locale.US, "位置(%.6f, %.6f)", mLatitude, mLongitude);
        }
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
