// Stand-in for the NetEase IM SDK (nimlib): logs this process in and out of the in-memory IM service.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImCloud;

public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        return ImCloud.get().login(info);
    }

    public void logout() {
        ImCloud.get().logout();
    }
}
