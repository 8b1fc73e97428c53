// Stand-in for the NetEase IM SDK (nimlib): hands out this process's in-memory IM services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.OnlineStatusCenter;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    static {
        services.put(AuthServiceObserver.class, new OnlineStatusCenter());
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(services.get(service));
    }
}
