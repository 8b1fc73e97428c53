// Stand-in for the NetEase IM UIKit: the logged-in account's teams and member names, read from the IM service.
package com.netease.nim.uikit.cache;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamDataCache {
    private static final TeamDataCache INSTANCE = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Each call here queries the IM service synchronously. The kit answers from the teams it holds
     * in memory.
     */
    public Team getTeamById(String tid) {
        return NIMClient.getService(TeamService.class).queryTeamBlock(tid);
    }

    public void fetchTeamById(String tid, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).queryTeam(tid).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team result, Throwable exception) {
                callback.onResult(code == ResponseCode.RES_SUCCESS, result);
            }
        });
    }

    /** The member's nickname in the team, else the kit's name for the account. */
    public String getTeamMemberDisplayName(String tid, String account) {
        List<TeamMember> members = NIMClient.getService(TeamService.class).queryMemberListBlock(tid);
        if (members != null) {
            for (TeamMember m : members) {
                if (TextUtils.equals(m.getAccount(), account) && !TextUtils.isEmpty(m.getTeamNick())) {
                    return m.getTeamNick();
                }
            }
        }
        return NimUIKit.getContactProvider().getUserDisplayName(account);
    }
}
