// Stand-in for the Baidu map SDK (map rendering and search): no POI service or data here; a nearby search answers, on the main thread, with one POI at the given point named by its coordinates (RESULT_NOT_FOUND without a point).
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class PoiSearch {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        final PoiResult result = new PoiResult();
        if (option.mLocation == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiInfo poi = new PoiInfo();
            poi.location = option.mLocation;
            poi.address = String.format(Locale.US, "位置(%.6f, %.6f)", poi.location.latitude, poi.location.longitude);
            result.mPois.add(poi);
            result.error = SearchResult.ERRORNO.NO_ERROR;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGetPoiResult(result);
                }
            }
        });
    }

    /** Drops the listener and any answer not yet delivered. */
    public void destroy() {
        mListener = null;
        mHandler.removeCallbacksAndMessages(null);
    }
}
