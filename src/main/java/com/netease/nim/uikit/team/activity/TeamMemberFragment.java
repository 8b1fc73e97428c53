/*
 * Shows one list of team members in a ListView. The caller builds the fragment with setValue,
 * which stores the list in the fragment arguments. initData reads the list back from those
 * arguments rather than from the field, so it works the same after the fragment is recreated. It
 * then hands the list to a TeamMemberAdapter2.
 */
package com.netease.nim.uikit.team.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.cyriro.fragment.BaseFragment;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.team.adapter.TeamMemberAdapter2;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.List;

public class TeamMemberFragment extends BaseFragment {

    ListView listView;

    TeamMemberAdapter2 adapter;

    private static final String MEMBERS = "members";

    private List<TeamMember> teamMemberList;

    /**
     * Returns this so that creating and filling the fragment fits in one expression. The list must
     * actually be Serializable, or the cast throws a ClassCastException.
     */
    public TeamMemberFragment setValue(List<TeamMember> teamMemberList){
        this.teamMemberList = teamMemberList;
        // kept in the arguments too, which a fragment brought back after a restart still has
        Bundle args = new Bundle();
        args.putSerializable(MEMBERS, (Serializable) teamMemberList);
        setArguments(args);
        return this;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_team_member;
    }

    @Override
    protected void initView() {

        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {

        // Needs listView to have been found in initView already. If no arguments were set through
        // setValue, getArguments() has nothing to read here.
        teamMemberList = (List<TeamMember>) getArguments().getSerializable(MEMBERS);
        adapter = new TeamMemberAdapter2(getActivity(), teamMemberList);
        listView.setAdapter(adapter);
    }
}
