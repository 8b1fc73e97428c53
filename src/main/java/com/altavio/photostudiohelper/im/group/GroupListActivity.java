/*
 * Shows the user's groups in two tabs, own groups and joined groups, each backed by its own
 * GroupListFragment, and starts new group chats. initView builds the tabs, initData creates both
 * fragments and shows the one for the selected tab, and initEvent swaps fragments when the tab
 * changes. This relies on tabLayout from initView already being set when initData runs. Group data
 * comes from the IMHelper cache, passed as a serializable extra when a fragment is shown and
 * reread by the visible fragment's updateView on resume and on each GROUP_CHANGE broadcast.
 * Creating a group runs through the contact picker, then onActivityResult, then
 * GroupHelper.createGroup.
 */
package com.altavio.photostudiohelper.im.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.KEYS;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.ContactSelectActivity;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.altavio.photostudiohelper.im.utils.ChooseContact;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupListActivity extends ToolBarBaseActivity {
    private TabLayout tabLayout;
    /**
     * Indexed by tab position, so index 0 holds type 1 (own groups) and index 1 holds type 2
     * (joined groups).
     */
    private GroupListFragment[] fragments;

    public static void start(Context context){
        Intent intent = new Intent(context,GroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initView() {
        initToolBar("我的群组");

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        TabLayout.Tab tab = tabLayout.newTab().setText("我创建的");
        TabLayout.Tab tab1 = tabLayout.newTab().setText("我加入的");
        tabLayout.addTab(tab);
        tabLayout.addTab(tab1);
    }

    @Override
    protected void initData() {
        fragments = new GroupListFragment[2];

        fragments[0] = new GroupListFragment();
        fragments[0].setType(1);
        fragments[1] = new GroupListFragment();
        fragments[1].setType(2);

        // The intent carries the own-group list, matching fragments[0] when the first tab is the
        // selected one.
        addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragments[tabLayout.getSelectedTabPosition()], buildIntent(1), R.id.fragment_container);

        // Registered here and unregistered in onDestroy, so the receiver lives for the whole
        // activity lifetime.
        registerPushReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only the visible fragment from the cache, so groups added while away, such as
        // one just created, show on return.
        fragments[tabLayout.getSelectedTabPosition()].updateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterPushReceiver();
    }

    /**
     * Type 1 attaches the cached own-group list and type 2 the joined list; any other value gives
     * an intent with no GROUP_LIST extra. The cast requires the returned list to be serializable.
     */
    private Intent buildIntent(int type){
        Intent intent = new Intent();
        if (1 == type){
            intent.putExtra(KEYS.GROUP_LIST, (Serializable) IMHelper.getInstance().getOwnGroupList());
        }
        if (2 == type){
            intent.putExtra(KEYS.GROUP_LIST, (Serializable) IMHelper.getInstance().getInGroupList());
        }
        return intent;
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                // pos + 1 turns the tab position into the fragment type, so tab 0 maps to type 1
                // and tab 1 to type 2, matching the layout of fragments.
                addOrShowFragment(getSupportFragmentManager().beginTransaction(), fragments[pos], buildIntent(pos+1), R.id.fragment_container);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_groupchat,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_group_chat){
            ContactSelectActivity.Option option = new ContactSelectActivity.Option();
            option.title = "发起群聊";
            ArrayList<String> disableAccounts = new ArrayList<>();
            // The filter list is empty, so no contact is greyed out in the picker.
            option.itemDisableFilter = new ContactIdFilter(disableAccounts);//屏蔽掉的人
            option.maxSelectNum = 200;//最大选择人数
            // With the cap of 200 the tip reads "最多选择200人".
            option.maxSelectedTip = String.format("最多选择%d人", option.maxSelectNum);
            // The picker's result comes back through onActivityResult under
            // ChooseContact.REQUEST_CODE_CONTACT_SELECT.
            ChooseContact.chooseContact(this, option);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only confirmed picker results are handled; a cancelled pick or any other request code is
        // ignored.
        if (requestCode == ChooseContact.REQUEST_CODE_CONTACT_SELECT && resultCode == RESULT_OK){
            ArrayList<String> uids = data.getStringArrayListExtra(ChooseContact.RESULT_DATA);
            Logger("选择的人：" + new Gson().toJson(uids));
            GroupHelper.createGroup(this, uids, new GroupHelper.CallBack() {
                @Override
                public void onSussess(GroupEntity group) {
                    Logger("创建群组成功");
                    //创建群组成功后更新缓存
                    IMHelper.getInstance().addOwnGroup(group);
                    Logger("已加入缓存");
                    NimUIKit.startTeamSession(GroupListActivity.this, group.getTid());
                }

                @Override
                public void onFail() {
                    Logger("创建群组失败");
                }
            });
        }
    }

    BroadcastReceiver groupChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the selected tab's fragment is refreshed; the other tab gets fresh data through
            // buildIntent when it is selected.
            fragments[tabLayout.getSelectedTabPosition()].updateView();
        }
    };

    private void registerPushReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(KEYS.GROUP_CHANGE);
        registerReceiver(groupChangeReceiver, intentFilter);
    }

    private void unRegisterPushReceiver(){
        unregisterReceiver(groupChangeReceiver);
    }
}
