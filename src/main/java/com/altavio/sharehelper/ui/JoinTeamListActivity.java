/*
 * Shows the teams the current user has joined and lets them pick one as the current team. initData
 * binds an adapter to dataList and posts the first fetch, doGetJoinedTeamList. On success that
 * fetch replaces dataList and writes each team and its logos to the local database; in onFinished
 * it stops the spinner, redraws the list and toggles the empty view. The same fetch runs on
 * pull-to-refresh and after a successful create-team result. Tapping a row stores that team's id
 * in preferences and returns it to the caller with RESULT_OK, while the create-team quotas come
 * from the locally stored user record.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.adapter.JoinTeamListAdapter;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.cyriro.utils.Preference;

import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class JoinTeamListActivity extends ToolBarBaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    LinearLayout lin_empty;
    LinearLayout lin_create_team, lin_create_team_fvip, lin_join_team;
    TextView tv_create_team_number, tv_create_team_number_fvip;
    TextView tv_buy_vip;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    JoinTeamListAdapter adapter;
    List<MineTeamEntity> dataList;
    UserEntity currentUser;
    /**
     * Request codes compared in onActivityResult; the two values must differ so the switch can
     * tell the results apart.
     */
    final int REQUEST_CODE_CREATE_TEAM = 10;
    final int REQUEST_CODE_BUY_VIP = 11;

    @Override
    protected int getLayout() {
        return R.layout.activity_join_team_list;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.mine_join_team);
        lin_empty = (LinearLayout) findViewById(R.id.lin_empty);
        lin_create_team = (LinearLayout) findViewById(R.id.lin_create_team);
        lin_create_team_fvip = (LinearLayout) findViewById(R.id.lin_create_team_fvip);
        lin_join_team = (LinearLayout) findViewById(R.id.lin_join_team);
        lin_create_team = (LinearLayout) findViewById(R.id.lin_create_team);
        tv_create_team_number = (TextView) findViewById(R.id.tv_create_team_number);
        tv_create_team_number_fvip = (TextView) findViewById(R.id.tv_create_team_number_fvip);
        tv_buy_vip = (TextView) findViewById(R.id.tv_buy_vip);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Hidden by default; initData shows it again only when a stored user is found whose
        // user_type is not 1.
        lin_create_team_fvip.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<MineTeamEntity>();
        adapter = new JoinTeamListAdapter(JoinTeamListActivity.this, dataList);
        recyclerView.setAdapter(adapter);
        // Posting runs setRefreshing(true) and the first fetch on the UI thread after the view's
        // pending layout work, so the spinner is shown while the list loads.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                doGetJoinedTeamList();
            }
        });
        try {
            // The user record is looked up by getUid() in the local database; if none is stored,
            // the quota texts and the buy prompt keep their layout defaults.
            currentUser = App.getDB().findById(UserEntity.class, getUid());
            if (currentUser != null) {
                int user_type = currentUser.getUser_type();
                if (1 == user_type) {
                    lin_create_team_fvip.setVisibility(View.GONE);
                } else {
                    lin_create_team_fvip.setVisibility(View.VISIBLE);
                }
                if (isVip()) {
                    //如果已经是VIP会员
                    String num;
                    // A negative quota is shown as unlimited, so getNormal_team() of -1 gives the
                    // unlimited text while 3 gives "3"; the special-team count below follows the
                    // same rule.
                    if (currentUser.getNormal_team() < 0) {
                        num = "无限";
                    } else {
                        num = String.valueOf(currentUser.getNormal_team());
                    }
                    tv_create_team_number.setText(String.format("当前可以创建%s个团队", num));

                    String s;
                    if (currentUser.getSpecial_team() < 0) {
                        s = "无限";
                    } else {
                        s = String.valueOf(currentUser.getSpecial_team());
                    }
                    tv_create_team_number_fvip.setText(String.format("当前可以创建%s个特殊团队", s));

                    // Non-VIP users see the buy prompt instead, and their quota texts are left as
                    // the layout sets them.
                    tv_buy_vip.setVisibility(View.GONE);
                } else {
                    //如果不是VIP
                    tv_buy_vip.setVisibility(View.VISIBLE);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lin_create_team.setOnClickListener(this);
        lin_create_team_fvip.setOnClickListener(this);
        lin_join_team.setOnClickListener(this);
        tv_buy_vip.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        adapter.setOnRVItemClickListener(new OnRVItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes dataList, the same list object the adapter was built with, so a
                // row and its entry line up.
                MineTeamEntity teamEntity = dataList.get(position);
                String currentTid = teamEntity.getTid();
                // The chosen id is both kept in preferences and put in the result intent under the
                // same key, so it can be read either way.
                Preference.create(JoinTeamListActivity.this).setPrefString("9gg_teamID", currentTid);
                Intent intent = new Intent();
                intent.putExtra("9gg_teamID", teamEntity.getTid());
                JoinTeamListActivity.this.setResult(RESULT_OK, intent);
                JoinTeamListActivity.this.finish();
            }
        });
    }

    @Override
    public void onRefresh() {
        doGetJoinedTeamList();
    }

    /**
     * 获取已加入的团队列表
     */
    private void doGetJoinedTeamList() {
        HttpPost("http://share.example/index.php/Home/Team/teamList", HttpRequest.mineTeams(), false, new HttpCallBack<ResponseModel<List<MineTeamEntity>>>() {

            @Override
            protected void onSuccess(ResponseModel<List<MineTeamEntity>> response) {
                // Clearing happens before the code check, so a response whose code is not 1, or
                // whose result is null, leaves the list empty and the empty view shown.
                dataList.clear();
                Logger("团队列表：" + response.toString());
                if (1 == response.getCode()) {
                    List<MineTeamEntity> teamList = response.getResult();
                    if (teamList != null) {
                        dataList.addAll(teamList);

                        //存数据库
                        saveMineTeam(teamList);
                    }
                }
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                // Stops the spinner and redraws from dataList, then shows the empty view only when
                // the list has no entries.
                swipeRefreshLayout.setRefreshing(false);
                //更新data
                adapter.notifyDataSetChanged(dataList);

                if (dataList != null && dataList.size() > 0) {
                    lin_empty.setVisibility(View.GONE);
                } else {
                    lin_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 存到数据库
     */
    private void saveMineTeam(List<MineTeamEntity> teamList) {
        // Each team is saved inside its own try, so a failure on one team is logged and the loop
        // goes on to the next.
        for (MineTeamEntity entity : teamList) {
            try {
                App.getDB().saveOrUpdate(entity);
                //存team_logo
                List<TeamLogoEntity> teamLogos = entity.getTeam_logo();
                if (teamLogos != null) {
                    for (TeamLogoEntity logo : teamLogos) {
                        // Logo ids join the team id and the style, so team "12" with style "a"
                        // gives "12_a"; saving again updates that row, and logos of different
                        // teams get different ids.
                        logo.setId(String.format("%s_%s", entity.getTid(), logo.getStyle()));
                        logo.setTeamId(entity.getTid());
                        App.getDB().saveOrUpdate(logo);
                    }
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is acted on; any other result leaves the screen as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CREATE_TEAM:
                    //新建好了团队，刷新列表
                    doGetJoinedTeamList();
                    break;
                case REQUEST_CODE_BUY_VIP:
                    //购买好了vip，刷新界面
                    resetView();
                    break;
                default:
                    break;
            }
        }
    }

    private void resetView() {

    }
}
