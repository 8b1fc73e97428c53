// Stand-in for the NetEase IM SDK (nimlib): the kinds of IM session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
