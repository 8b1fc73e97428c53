package com.netease.nim.uikit.team.activity;

import android.widget.ListView;

import com.cyriro.fragment.BaseFragment;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.team.adapter.TeamMemberAdapter2;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamMemberFragment extends BaseFragment {

    ListView listView;

    TeamMemberAdapter2 adapter;

    private List<TeamMember> teamMemberList;

    public TeamMemberFragment setValue(List<TeamMember> teamMemberList){
        this.teamMemberList = teamMemberList;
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

        adapter = new TeamMemberAdapter2(getActivity(), teamMemberList);
        listView.setAdapter(adapter);
    }
}
