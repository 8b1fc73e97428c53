// Stand-in for the NetEase IM SDK (nimlib): the logged-in account's friends (alias, message notify switch) on the in-memory IM service.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.List;
import java.util.Map;

/**
 * Answers at once from the in-memory ImCloud, not a server; updateFriendFields reads only the
 * ALIAS entry and reports success when the map lacks it.
 */
public class FriendService {
    public boolean isMyFriend(String account) {
        return ImCloud.get().isFriend(account);
    }

    public List<Friend> getFriends() {
        return ImCloud.get().friends();
    }

    public Friend getFriendByAccount(String account) {
        return ImCloud.get().friend(account);
    }

    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        int code = ResponseCode.RES_SUCCESS;
        if (fields.containsKey(FriendFieldEnum.ALIAS)) {
            Object alias = fields.get(FriendFieldEnum.ALIAS);
            code = ImCloud.get().setAlias(account, alias == null ? null : alias.toString());
        }
        return answer(code);
    }

    public boolean isNeedMessageNotify(String account) {
        return ImCloud.get().notifyOn(account);
    }

    public InvocationFuture<Void> setMessageNotify(String account, boolean notify) {
        return answer(ImCloud.get().setNotify(account, notify));
    }

    private static InvocationFuture<Void> answer(int code) {
        return code == ResponseCode.RES_SUCCESS ? InvocationFuture.<Void>success(null) : InvocationFuture.<Void>failure(code);
    }
}
