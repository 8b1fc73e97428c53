// Stand-in for the NetEase IM SDK (nimlib): the friend fields the app may change.
package com.netease.nimlib.sdk.friend.constant;

public enum FriendFieldEnum {
    ALIAS
}
