// Stand-in for the NetEase IM SDK (nimlib): hands out this process's in-memory IM services (see ImCloud).
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineStatusCenter;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserver;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static SDKOptions options;

    static {
        services.put(AuthServiceObserver.class, new OnlineStatusCenter());
        services.put(AuthService.class, new AuthService());
        services.put(FriendService.class, new FriendService());
        services.put(FriendServiceObserve.class, new FriendServiceObserve());
        services.put(MsgService.class, new MsgService());
        services.put(MsgServiceObserve.class, new MsgServiceObserve());
        services.put(TeamService.class, new TeamService());
        services.put(TeamServiceObserver.class, new TeamServiceObserver());
    }

    /** Keeps the options; with a stored login, logs it in as the SDK does at start-up. */
    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        // The context argument is ignored in this stub, unlike the NIM SDK, whose init uses it to
        // set itself up.
        options = sdkOptions;
        if (info != null) {
            ImCloud.get().login(info);
        }
    }

    public static SDKOptions getOptions() {
        return options;
    }

    public static <T> T getService(Class<T> service) {
        return service.cast(services.get(service));
    }
}
