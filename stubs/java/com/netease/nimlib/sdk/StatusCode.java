// Stand-in for the NetEase IM SDK (nimlib): the IM login states this app's in-memory IM service reports.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED, KICKOUT;

    /**
     * @return true when the SDK will not log in again by itself (kicked out by another device)
     */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
