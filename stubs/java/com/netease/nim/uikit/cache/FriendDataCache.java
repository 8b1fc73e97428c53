// Stand-in for the NetEase IM UIKit: the logged-in account's friends, read from the IM service.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;

public class FriendDataCache {
    private static final FriendDataCache INSTANCE = new FriendDataCache();

    public static FriendDataCache getInstance() {
        return INSTANCE;
    }

    public Friend getFriendByAccount(String account) {
        return NIMClient.getService(FriendService.class).getFriendByAccount(account);
    }
}
