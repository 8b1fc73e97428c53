/*
 * Base fragment that passes permission requests and HTTP calls on to its host activity, which must
 * be a BaseActivityFrame. The activity reference is set in onAttach, so these methods work only
 * once the fragment is attached.
 */
package com.selvenor.fragment;

import android.app.Activity;

import com.selvenor.activity.BaseActivityFrame;
import com.selvenor.http.HttpCallBack;
import com.selvenor.permission.PermissionListener;

import java.util.Map;

import okhttp3.Call;

public abstract class BaseFragmentFrame extends RootFragment {
    public BaseActivityFrame activity;

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity is not a BaseActivityFrame.
        activity = (BaseActivityFrame) context;
    }

    public void requestPermissions(String[] permissionArray, PermissionListener permissionListener) {
        activity.requestPermissions(permissionArray, permissionListener);
    }

    /**
     * post请求
     *
     * @param uri
     * @param hasProgress
     * @param map
     * @param httpCallBack
     * @return
     */
    public Call HttpPost(String uri, Map<String, Object> map, boolean hasProgress, HttpCallBack httpCallBack) {
        // Returns the Call from the activity unchanged, so the caller can later pass it to
        // cancelHttp.
        return activity.HttpPost(uri, map, hasProgress, httpCallBack);
    }

    /**
     * post请求（自动做code!=1处理）
     *
     * @param uri
     * @param hasProgress
     * @param map
     * @param httpCallBack
     * @return
     */
    public Call HttpPost2(String uri, Map<String, Object> map, boolean hasProgress, HttpCallBack httpCallBack) {
        return activity.HttpPost2(uri, map, hasProgress, httpCallBack);
    }

    /**
     * 取消请求
     *
     * @param tag
     */
    public void cancelHttp(Call tag) {
        activity.cancelHttp(tag);
    }
}
