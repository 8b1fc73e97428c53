// Stand-in for the NetEase IM SDK (nimlib): registration for team changes and for teams the logged-in account leaves.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.ImCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class TeamServiceObserver {
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        ImCloud.get().observe("teamUpdate", observer, register);
    }

    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        ImCloud.get().observe("teamRemove", observer, register);
    }
}
