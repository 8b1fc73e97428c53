// Stand-in for the NetEase IM SDK (nimlib): whether a team's messages notify this user.
package com.netease.nimlib.sdk.team.constant;

public enum TeamMessageNotifyTypeEnum {
    All, Manager, Mute
}
