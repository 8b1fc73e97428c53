// Stand-in for the NetEase IM SDK (nimlib): a team as the logged-in account sees it (read live from the in-memory IM service).
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;

import java.io.Serializable;

public class Team implements Serializable {
    private final ImCloud.TeamState state;
    private final String viewer;

    public Team(ImCloud.TeamState state, String viewer) {
        this.state = state;
        this.viewer = viewer;
    }

    public String getId() {
        return state.id;
    }

    public String getName() {
        return state.name;
    }

    public String getIntroduce() {
        return state.intro;
    }

    public String getCreator() {
        return state.creator;
    }

    public String getIcon() {
        return state.icon;
    }

    public int getMemberCount() {
        return state.members.size();
    }

    public boolean isMyTeam() {
        return state.valid && state.members.containsKey(viewer);
    }

    public boolean mute() {
        return state.muted.contains(viewer);
    }

    public TeamMessageNotifyTypeEnum getMessageNotifyType() {
        // This gives only Mute or All, so a team set to Manager reads back as All here, unlike the
        // SDK.
        return mute() ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All;
    }
}
