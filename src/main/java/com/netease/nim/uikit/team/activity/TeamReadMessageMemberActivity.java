/*
 * Shows which members of a team have read a given message and which have not, on two tabs. start
 * passes the message and the accounts that have read it through the Intent. initData unpacks them,
 * closes the screen if there is no message, and asks TeamService for the team's full member list.
 * The query callback closes the loading dialog and posts to handler. handleMessage then splits the
 * members with buildMember and builds one TeamMemberFragment per tab into the ViewPager. initEvent
 * links tab taps and page swipes in both directions.
 */
package com.netease.nim.uikit.team.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.dialog.LoadingDialog;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

public class TeamReadMessageMemberActivity extends UI {

    private IMMessage message;

    /**
     * Accounts that have read the message, copied from the Intent extra; empty if the extra was
     * absent.
     */
    private List<String> readAccounts = new ArrayList<>();

    /**
     * Filled only by a successful query callback; on failure it stays empty.
     */
    private List<TeamMember> teamAllMember = new ArrayList<>();

    private List<TeamMember> readMember = new ArrayList<>();

    private List<TeamMember> unreadMember = new ArrayList<>();

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private List<Fragment> fragments;

    /**
     * Scratch flag that buildMember resets for each member; it means nothing outside that loop.
     */
    boolean isContain = false;

    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the thread
     * that created the activity. It ignores what, so any message triggers the split and sets up
     * the pages.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            // buildMember appends to readMember and unreadMember, which start empty, so it relies
            // on this running once per query.
            buildMember();

            fragments = new ArrayList<>();
            // Page 0 holds readers and page 1 non-readers, matching the order the tabs are added
            // in initData.
            fragments.add(new TeamMemberFragment().setValue(readMember));
            fragments.add(new TeamMemberFragment().setValue(unreadMember));

            MyPagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(adapter);
            // A limit equal to the page count, here 2, keeps both fragments alive while switching
            // tabs.
            viewPager.setOffscreenPageLimit(fragments.size());
        }
    };

    /**
     * readAccounts is cast to ArrayList for the extra, so callers must pass an ArrayList or the
     * cast throws.
     */
    public static void start(Context context, IMMessage message, List<String> readAccounts) {
        Intent intent = new Intent(context, TeamReadMessageMemberActivity.class);
        intent.putExtra("IM_MESSAGE", message);
        intent.putStringArrayListExtra("ACCOUNTS", (ArrayList<String>) readAccounts);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_team_read_message_member;
    }


    @Override
    protected void initView() {

        ToolBarOptions options = new ToolBarOptions();
        options.titleString = "群组成员";
        setToolBar(R.id.toolbar, options);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {

        tabLayout.setTabMode(TabLayout.MODE_FIXED);// 设置tab模式，当前为系统默认模式
        TabLayout.Tab one = tabLayout.newTab().setText("已读成员");
        TabLayout.Tab two = tabLayout.newTab().setText("未读成员");

        tabLayout.addTab(one);
        tabLayout.addTab(two);

        Intent intent = getIntent();
        if(intent != null) {
            message = (IMMessage) intent.getSerializableExtra("IM_MESSAGE");
            // Returning here keeps getTeamAllMember from running with a null message.
            if(message == null) {
                finish();
                return;
            }
            ArrayList<String> accounts = intent.getStringArrayListExtra("ACCOUNTS");
            if(accounts != null) {
                readAccounts.addAll(accounts);
            }
        }

        getTeamAllMember();
    }

    @Override
    protected void initEvent() {

        // Tapping a tab moves the pager to the same index.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The reverse direction: swiping pages updates the selected tab.
        TabLayout.TabLayoutOnPageChangeListener onPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabLayout);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }


    @Override
    public void onNavigateUpClicked() {
        finish();
    }


    private void getTeamAllMember(){

        final LoadingDialog autoProgressDialog = DialogUtil.create(this).showProgressDialog("正在加载...");
        // The message's session id is passed as the team id for the member query.
        NIMClient.getService(TeamService.class).queryMemberList(message.getSessionId())
                .setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
                    @Override
                    public void onResult(int code, List<TeamMember> result, Throwable exception) {
                        if (code == ResponseCode.RES_SUCCESS) {
                            if (result != null) {
                                teamAllMember.addAll(result);
                            }
                        } else {
                            LogUtil.e("TEAM_CACHE", "fetchTeamMemberList failed, code=" + code);
                        }

                        if (exception != null) {
                            LogUtil.e("TEAM_CACHE", "fetchTeamMemberList throw exception, e=" + exception.getMessage());
                        }

                        // This runs on success and on failure alike, so the dialog always closes.
                        // The pages are built even when teamAllMember is empty, in which case both
                        // lists are empty.
                        autoProgressDialog.dismiss();
                        handler.sendEmptyMessage(1);
                    }
                });
    }

    /**
     * Example: members A, B, C and the current user U, with readAccounts [A]. A goes to readMember
     * and B and C go to unreadMember, while U is left out. If an account appears twice in
     * readAccounts, its member is added to readMember twice, because the inner loop does not stop
     * at the first match.
     */
    private void buildMember(){

        for(TeamMember teamMember : teamAllMember) {

            isContain = false;
            for (String readAccount : readAccounts) {
                if(TextUtils.equals(teamMember.getAccount(), readAccount)){
                    readMember.add(teamMember);
                    isContain = true;
                }
            }

            // Only the unread list leaves out the current user. If U's own account is in
            // readAccounts, U still appears under the readers.
            if(!isContain && !TextUtils.equals(teamMember.getAccount(), NimUIKit.getAccount())){
                unreadMember.add(teamMember);
            }
        }
    }


    /**
     * Hands out the prebuilt fragments by position; the count is simply the list size.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> mViewList;

        public MyPagerAdapter(FragmentManager fm, List<Fragment> viewList) {
            super(fm);
            mViewList = viewList;
        }

        @Override
        public Fragment getItem(int position) {
            return mViewList.get(position);
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

    }
}
