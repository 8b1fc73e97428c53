// Stand-in for the NetEase IM UIKit: where the app supplies the device's location and a map for location messages.
package com.netease.nim.uikit;

import android.content.Context;

public interface LocationProvider {
    interface Callback {
        void onSuccess(double longitude, double latitude, String address);
    }

    void requestLocation(Context context, Callback callback);

    void openMap(Context context, double longitude, double latitude, String address);
}
