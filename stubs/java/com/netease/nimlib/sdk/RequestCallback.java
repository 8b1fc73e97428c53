// Stand-in for the NetEase IM SDK (nimlib): the callback an IM request reports to.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
