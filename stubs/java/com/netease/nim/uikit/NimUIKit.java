// Stand-in for the NetEase IM UIKit: the kit's entry (account, login, contact/location hooks, session customisations, opening a session screen).
package com.netease.nim.uikit;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.netease.nim.uikit.contact.ContactEventListener;
import com.netease.nim.uikit.contact.ContactProvider;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.activity.MessageActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class NimUIKit {
    private static Context context;
    private static String account;
    private static LocationProvider locationProvider;
    private static ContactEventListener contactEventListener;
    private static SessionCustomization p2pCustomization;
    private static SessionCustomization teamCustomization;
    /**
     * This stub's loader keeps no cache, so getNotificationBitmapFromCache gives null for every
     * url and callers never get a cached avatar. The kit's loader returns any image it has cached.
     */
    private static final ImageLoaderKit imageLoaderKit = new ImageLoaderKit();

    /** Shows a friend's alias, else the account's name on the IM service, else the account itself. */
    private static final ContactProvider contactProvider = new ContactProvider() {
        @Override
        public String getUserDisplayName(String account) {
            Friend friend = NIMClient.getService(FriendService.class).getFriendByAccount(account);
            if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
                return friend.getAlias();
            }
            String name = ImCloud.get().nameOf(account);
            return TextUtils.isEmpty(name) ? account : name;
        }
    };

    private NimUIKit() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String acc) {
        account = acc;
    }

    public static String getAccount() {
        return account;
    }

    /** Logs in to the IM service; on success the account becomes the kit's account. */
    public static AbortableFuture<LoginInfo> doLogin(final LoginInfo loginInfo, final RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                setAccount(param.getAccount());
                if (callback != null) {
                    callback.onSuccess(param);
                }
            }

            @Override
            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }
            }

            @Override
            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }
        });
        return future;
    }

    public static void startP2PSession(Context context, String account) {
        startSession(context, account, SessionTypeEnum.P2P);
    }

    public static void startTeamSession(Context context, String tid) {
        startSession(context, tid, SessionTypeEnum.Team);
    }

    private static void startSession(Context context, String sessionId, SessionTypeEnum type) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(MessageActivity.EXTRA_ACCOUNT, sessionId);
        intent.putExtra(MessageActivity.EXTRA_TYPE, type);
        context.startActivity(intent);
    }

    public static void setCommonP2PSessionCustomization(SessionCustomization customization) {
        p2pCustomization = customization;
    }

    public static void setCommonTeamSessionCustomization(SessionCustomization customization) {
        teamCustomization = customization;
    }

    public static SessionCustomization getCustomization(SessionTypeEnum type) {
        return type == SessionTypeEnum.Team ? teamCustomization : p2pCustomization;
    }

    public static ContactProvider getContactProvider() {
        return contactProvider;
    }

    public static ImageLoaderKit getImageLoaderKit() {
        return imageLoaderKit;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setContactEventListener(ContactEventListener listener) {
        contactEventListener = listener;
    }

    public static ContactEventListener getContactEventListener() {
        return contactEventListener;
    }
}
