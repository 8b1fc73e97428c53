/*
 * Shows the members of the current team in a pull-to-refresh list and lets the team owner or an
 * admin change a member's role or remove them. initData loads the team record from the local
 * database to decide whether the team has ended, then posts a refresh that calls getTeamMember. A
 * refresh gesture, a successful role change or deletion, and an OK result for
 * AGREE_JOIN_REQUEST_CODE each reload the list through getTeamMember as well. The list is shared
 * with the adapter, so it is cleared and refilled in place rather than replaced. unreadNumber is
 * set from a preference keyed by team id on each resume, and the option popup reads it.
 */
package com.altavio.sharehelper.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.TeamMemberAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.entity.TeamMemberEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.impl.OnRVItemLongClickListener;
import com.altavio.sharehelper.popuwindow.TeamMemberOptionPopu;
import com.altavio.sharehelper.utils.GroupKit;
import com.cyriro.utils.Preference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class TeamMemberActivity extends ToolBarBaseActivity implements SwipeRefreshLayout.OnRefreshListener, ConfigKey {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    SimpleDateFormat transFormDateFormat;
    private List<TeamMemberEntity> list;
    /**
     * True once the team's end time has passed; while true, the long-click and more-option
     * handlers do nothing.
     */
    private boolean isEnd = false;
    MineTeamEntity currentTeam;
    private TeamMemberAdapter adapter;
    QBadgeView qBadgeView;
    Toolbar toolbar;
    /**
     * Pending-member count last read in refreshUnReadAlert, handed to the option popup in
     * onOptionsItemSelected.
     */
    int unreadNumber = 0;
    /**
     * Request code whose RESULT_OK in onActivityResult triggers a fresh member load.
     */
    private final int AGREE_JOIN_REQUEST_CODE = 11;

    /**
     * Only index 0 is handled, and it just shows a toast; any other index is ignored.
     */
    TeamMemberOptionPopu.OnItemClickListener onPopuwindowItemClickListener = new TeamMemberOptionPopu.OnItemClickListener() {
        @Override
        public void onItemClick(int index) {
            switch (index) {
                case 0:
                    Toast.makeText(TeamMemberActivity.this, "暂不支持", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    {
        // The pattern must match the end_time string exactly, or parse throws and initData falls
        // back to isEnd = false.
        transFormDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_team_member;
    }

    @Override
    protected void initView() {
        toolbar = initToolBar(R.string.team_member_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        qBadgeView = new QBadgeView(this);
        qBadgeView.bindTarget(toolbar);
    }

    @Override
    protected void initData() {
        try {
            // If findById returns null, the next line throws, the catch sets isEnd false, and
            // currentTeam stays null, so onResume skips the badge.
            currentTeam = App.getDB().findById(MineTeamEntity.class, getTid());
            // Ended means the parsed end time in milliseconds is earlier than the current clock;
            // an end time equal to now still counts as running.
            long end_time = transFormDateFormat.parse(currentTeam.getEnd_time()).getTime();
            if (end_time < System.currentTimeMillis()) {
                isEnd = true;
            } else {
                isEnd = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isEnd = false;
        }
        // The adapter must exist here because initEvent registers its click listeners on it.
        list = new ArrayList<>();
        adapter = new TeamMemberAdapter(list);
        recyclerView.setAdapter(adapter);
        adapter.updateView(list);

        // Posting defers the spinner and the first load until the layout has run, since
        // setRefreshing(true) before layout may not show the indicator.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getTeamMember();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentTeam is null when the database lookup in initData failed.
        if (currentTeam != null) {
            refreshUnReadAlert();
        }
    }

    /**
     * 更新未读提醒数量
     */
    private void refreshUnReadAlert() {
        // For a tid of 7 the key is "wait_check_team_member_number_by_teamID:7"; a missing key
        // reads as 0.
        String key = String.format("wait_check_team_member_number_by_teamID:%s", currentTeam.getTid());
        int wait_check_number = Preference.create(this).getPrefInt(key, 0);
        int badge_padding;
        // Any positive count gives the badge 4dp padding; zero gives 0 padding. The text is always
        // empty, so the badge never shows a number.
        if (wait_check_number > 0) {
            badge_padding = 4;
            unreadNumber = wait_check_number;
        } else {
            badge_padding = 0;
            unreadNumber = 0;
        }
        qBadgeView.setGravityOffset(10, true)
                .setBadgePadding(badge_padding, true)
                .setBadgeText("");
    }

    @Override
    public void onRefresh() {
        getTeamMember();
    }

    @Override
    protected void initEvent() {
        swipeRefreshLayout.setOnRefreshListener(this);
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamMemberActivity.this.finish();
            }
        });

        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {

            @Override
            public void onItemClick(int position) {

            }
        });

        // Rules for a long-pressed row: the current user cannot act on themself; the owner gets
        // the role-or-delete menu; an admin may only remove plain members; anyone else gets no
        // response.
        adapter.setOnRVItemLongClickListener(new OnRVItemLongClickListener() {
            @Override
            public void onItemLongClick(int position) {

                TeamMemberEntity item = list.get(position);
                if (item != null) {
                    if (!isEnd) {
                        // Compares the logged-in uid with the row's uid, so a user cannot demote
                        // or remove themself.
                        if (TextUtils.equals(getUid(), list.get(position).getUid())) {
                            Toast("不可操作该用户");
                            return;
                        }
                        if (GroupKit.isOwner(getTid())) {
                            String[] option = getOptionItems(item);
                            showMoreOptionDialog(option, item);
                        } else if (GroupKit.isAdmin(getTid())) {
                            if (TextUtils.equals(Group_member, item.getType())) {
                                showRemoveOptionDialog(item);
                            } else {
                                Toast("暂无权限");
                            }
                        }
                    }

                }
            }
        });

        // The row's more-option button applies exactly the same permission rules as a long press.
        adapter.setOnMoreOptionClickListener(new TeamMemberAdapter.OnMoreOptionClickListener() {
            @Override
            public void onMoreClick(int position) {

                TeamMemberEntity item = list.get(position);
                if (item != null) {
                    if (!isEnd) {
                        if (TextUtils.equals(getUid(), list.get(position).getUid())) {
                            Toast("不可操作该用户");
                            return;
                        }
                        if (GroupKit.isOwner(getTid())) {
                            String[] option = getOptionItems(item);
                            showMoreOptionDialog(option, item);
                        } else if (GroupKit.isAdmin(getTid())) {
                            if (TextUtils.equals(Group_member, item.getType())) {
                                showRemoveOptionDialog(item);
                            } else {
                                Toast("暂无权限");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String team_id = getTid();
        // Only admins and owners get the menu that contains the option item.
        if (GroupKit.isAdmin(team_id) || GroupKit.isOwner(team_id)) {
            getMenuInflater().inflate(R.menu.add_team_member, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the member popup under the toolbar, carrying the pending count read on the last
        // resume.
        if (id == R.id.option) {
            TeamMemberOptionPopu optionPopu = new TeamMemberOptionPopu(this);
            optionPopu.setUnreadNumber(unreadNumber);
            optionPopu.showOptionMenuPopu(toolbar, onPopuwindowItemClickListener);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, and other request codes, are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case AGREE_JOIN_REQUEST_CODE:
                    // Posted for the same reason as in initData, so the spinner is visible while
                    // the reload runs.
                    swipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setRefreshing(true);
                            getTeamMember();
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 获取团队成员列表
     */
    private void getTeamMember() {
        HttpPost("http://share.example/index.php/Home/Member/teamMemberList", HttpRequest.teamMembers(getTid())
                , false, new HttpCallBack<ResponseModel<List<TeamMemberEntity>>>() {
                    @Override
                    protected void onSuccess(ResponseModel<List<TeamMemberEntity>> model) {
                        Logger("团队成员" + model.toString());
                        // Cleared before the code check, so a failed response leaves the list
                        // empty and shows the server message.
                        list.clear();
                        if (1 == model.getCode()) {
                            if (model.getResult() != null) {
                                list.addAll(model.getResult());
                            }
                            adapter.updateView(list);
                        } else {
                            adapter.updateView(list);
                            Toast(model.getMessage());
                        }
                    }

                    @Override
                    protected void onFinished() {
                        // Stops the spinner whether the first load, a pull or a post-action reload
                        // started it.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * 根据用户类型获取对应的选项Items
     */
    private String[] getOptionItems(TeamMemberEntity item) {
        // Admins get the array with the cancel-admin entry; every other type gets the set-admin
        // array. showMoreOptionDialog relies on index 0 being the role toggle and index 1 deletion
        // in both arrays.
        return TextUtils.equals(Group_admin, item.getType()) ? getResources()
                .getStringArray(R.array.member_option_cancel) : getResources()
                .getStringArray(R.array.member_option);

    }

    /**
     * 创建者选项：设置管理员、取消管理员、删除成员
     */
    private void showMoreOptionDialog(final String[] option, final TeamMemberEntity member) {
        new AlertDialog.Builder(TeamMemberActivity.this)
                .setTitle(null)
                .setItems(option, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // Option value 0 revokes admin for a current admin; 1 grants admin
                                // to anyone else.
                                if (TextUtils.equals(Group_admin, member.getType())) {
                                    handleTeamMember(member.getUid(), 0);
                                } else {
                                    handleTeamMember(member.getUid(), 1);
                                }
                                break;
                            case 1:
                                deleteMember(member.getUid());
                                break;
                        }

                    }
                }).show();
    }

    /**
     * 管理员选项：移除成员
     */
    private void showRemoveOptionDialog(final TeamMemberEntity member) {
        new AlertDialog.Builder(TeamMemberActivity.this).setTitle(null)
                .setItems(getResources().getStringArray(R.array.member_option_remove), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                deleteMember(member.getUid());
                                break;
                        }
                    }
                }).show();
    }

    /**
     * 删除成员
     */
    private void deleteMember(String uid) {
        HttpPost("http://share.example/index.php/Home/Member/delMember", HttpRequest.removeTeamMember(getTid(), uid), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel model) {

                Logger("删除成员" + model.toString());
                // On code 1 the server message is shown and the list is reloaded so the removed
                // member disappears.
                if (1 == model.getCode()) {
                    Toast(model.getMessage());
                    getTeamMember();
                } else {
                    Toast(model.getMessage());
                }
            }
        });
    }

    /**
     * 操作用户权限（添加为管理员、取消管理员）
     */
    private void handleTeamMember(String uid, int option) {

        // The option value from showMoreOptionDialog is forwarded unchanged; a success reloads the
        // list to show the new role.
        HttpPost("http://share.example/index.php/Home/Member/authorityUser", HttpRequest.handleMember(uid, getTid(), option), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel model) {

                Logger("操作团队成员：" + model.toString());
                if (1 == model.getCode()) {
                    Toast(model.getMessage());
                    getTeamMember();
                } else {
                    Toast(model.getMessage());
                }
            }
        });
    }
}
