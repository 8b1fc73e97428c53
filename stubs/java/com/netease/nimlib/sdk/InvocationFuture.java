// Stand-in for the NetEase IM SDK (nimlib): the pending answer of an IM request; the callback runs on the main thread.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class InvocationFuture<T> {
    private final int code;
    private final T result;

    InvocationFuture(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> InvocationFuture<T> success(T result) {
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, result);
    }

    public static <T> InvocationFuture<T> failure(int code) {
        return new InvocationFuture<>(code, null);
    }

    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == ResponseCode.RES_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(code);
                }
            }
        });
    }
}
