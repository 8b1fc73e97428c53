/*
 * Shows one list of groups and opens the team chat session for a tapped row. initData seeds the
 * list from the GROUP_LIST extra the activity supplies, and updateView later replaces it from the
 * IMHelper cache according to type. The same groupList instance is handed to the adapter and
 * changed in place each time.
 */
package com.altavio.photostudiohelper.im.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyriro.fragment.BaseFragment;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.KEYS;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.group.adapter.GroupAdapter;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.netease.nim.uikit.NimUIKit;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one list of groups. Call setType before use to pick the source: 1 for own groups, 2 for joined
 * groups. The default of -1 matches neither, so updateView leaves the list empty.
 */
public class GroupListFragment extends BaseFragment {
    private ListView listView;
    GroupAdapter adapter;
    int type = -1;
    /**
     * This one list instance is passed to the adapter, then cleared and refilled rather than
     * replaced.
     */
    private List<GroupEntity> groupList = new ArrayList<>();


    public void setType(int type){
        this.type = type;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_group_list;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void initData() {
        adapter = new GroupAdapter(getContext(),groupList);
        listView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null){
            // The extra holds whichever list buildIntent attached for this fragment's tab.
            List<GroupEntity> groupEntities = (List<GroupEntity>) intent.getSerializableExtra(KEYS.GROUP_LIST);
            groupList.addAll(groupEntities);
            adapter.updateView(groupList);
        }
    }

    public void updateView(){
        // adapter stays null until initData runs, so a call made before then does nothing.
        if (groupList != null && adapter != null){
            groupList.clear();
            if (1 == type) {
                groupList.addAll(IMHelper.getInstance().getOwnGroupList());
            }
            if (2 == type){
                groupList.addAll(IMHelper.getInstance().getInGroupList());
            }
            adapter.updateView(groupList);
        }
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's group tid identifies the team session to open.
                NimUIKit.startTeamSession(getActivity(), adapter.getItem(position).getTid());
            }
        });
    }
}
