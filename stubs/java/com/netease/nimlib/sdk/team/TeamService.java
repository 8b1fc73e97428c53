// Stand-in for the NetEase IM SDK (nimlib): the logged-in account's teams, their members and its mute switch, on the in-memory IM service.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamService {
    public InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        // Only Mute mutes the team in this stub, and Manager is handled like All. In the SDK,
        // Manager lets only managers' messages notify.
        int code = ImCloud.get().mute(teamId, notifyType == TeamMessageNotifyTypeEnum.Mute);
        return code == ResponseCode.RES_SUCCESS ? InvocationFuture.<Void>success(null) : InvocationFuture.<Void>failure(code);
    }

    public InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        List<TeamMember> members = ImCloud.get().members(teamId);
        return members == null ? InvocationFuture.<List<TeamMember>>failure(ResponseCode.RES_ENONEXIST)
                : InvocationFuture.success(members);
    }

    public InvocationFuture<Team> queryTeam(String teamId) {
        Team team = ImCloud.get().team(teamId);
        return team == null ? InvocationFuture.<Team>failure(ResponseCode.RES_ENONEXIST) : InvocationFuture.success(team);
    }

    public Team queryTeamBlock(String teamId) {
        return ImCloud.get().team(teamId);
    }

    public List<Team> queryTeamListBlock() {
        return ImCloud.get().queryTeams();
    }

    public List<TeamMember> queryMemberListBlock(String teamId) {
        return ImCloud.get().members(teamId);
    }
}
