package com.altavio.sharehelper.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.HttpRequest;
import com.altavio.sharehelper.base.ToolBarBaseFragment;
import com.altavio.sharehelper.dialog.MustLoadingDialog;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.entity.TeamLogoEntity;
import com.altavio.sharehelper.entity.TeamNotifyMsgEntity;
import com.altavio.sharehelper.entity.UserEntity;
import com.altavio.sharehelper.ui.CreateTeamTemplateActivity;
import com.altavio.sharehelper.ui.JoinTeamListActivity;
import com.altavio.sharehelper.ui.PushShareMsgListActivity;
import com.altavio.sharehelper.ui.SearchTeamActivity;
import com.altavio.sharehelper.ui.ShareTemplateStatisticsActivity;
import com.altavio.sharehelper.ui.TeamLogoActivity;
import com.altavio.sharehelper.ui.TeamMemberActivity;
import com.altavio.sharehelper.ui.TemplateListActivity;
import com.altavio.sharehelper.utils.GroupKit;
import com.cyriro.utils.Preference;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

import q.rorbin.badgeview.QBadgeView;

public class TeamFragment extends ToolBarBaseFragment
        implements View.OnClickListener {

    SwipeRefreshLayout refreshlayout;
    Toolbar toolbar;
    ImageView iv_change_team;
    TextView tv_team_name;
    TextView tv_team_unique;
    ImageView iv_team_head;

    TextView tv_notify_msg;

    LinearLayout lin_place;
    TextView tv_place_line;
    TextView lin_item6_line;
    LinearLayout lin_manager;
    LinearLayout lin_member;
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    LinearLayout ll_item3;
    LinearLayout ll_item4;
    LinearLayout ll_item5;
    LinearLayout ll_item6;
    LinearLayout ll_item7;
    LinearLayout ll_item8;
    LinearLayout ll_item9;
    LinearLayout ll_item10;
    LinearLayout ll_item11;
    LinearLayout ll_item12;
    MustLoadingDialog loadingDialog;
    QBadgeView qbv_alert;
    final SimpleDateFormat transFormDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final int CHANGE_TEAM_REQUEST_CODE = 10;
    final int CREATE_TEAM_REQUEST_CODE = 13;
    final int CHANGE_TEAM_INFO_REQUEST_CODE = 14;
    final int BUY_VIP_REQUEST_CODE = 11;
    final int LOGIN_REQUEST_CODE = 12;
    private UserEntity currentUser;
    private String currentTid = "";

    @Override
    protected int getLayout() {
        return R.layout.fragment_team1;
    }

    @Override
    protected void initView() {
        toolbar = initToolBar(R.string.team);
        refreshlayout = (SwipeRefreshLayout) findViewById(R.id.refreshlayout);
        iv_change_team = (ImageView) findViewById(R.id.iv_change_team);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_team_unique = (TextView) findViewById(R.id.tv_team_unique);
        iv_team_head = (ImageView) findViewById(R.id.iv_team_head);

        tv_notify_msg = (TextView) findViewById(R.id.tv_notify_msg);

        lin_place = (LinearLayout) findViewById(R.id.lin_place);
        tv_place_line = (TextView) findViewById(R.id.tv_place_line);
        lin_item6_line = (TextView) findViewById(R.id.lin_item6_line);
        lin_manager = (LinearLayout) findViewById(R.id.lin_manager);
        lin_member = (LinearLayout) findViewById(R.id.lin_member);
        ll_item1 = (LinearLayout) findViewById(R.id.lin_item_1);
        ll_item2 = (LinearLayout) findViewById(R.id.lin_item_2);
        ll_item3 = (LinearLayout) findViewById(R.id.lin_item_3);
        ll_item4 = (LinearLayout) findViewById(R.id.lin_item_4);

        ll_item5 = (LinearLayout) findViewById(R.id.lin_item_5);
        ll_item6 = (LinearLayout) findViewById(R.id.lin_item_6);
        ll_item7 = (LinearLayout) findViewById(R.id.lin_item_7);
        ll_item8 = (LinearLayout) findViewById(R.id.lin_item_8);
        ll_item9 = (LinearLayout) findViewById(R.id.lin_item_9);
        ll_item10 = (LinearLayout) findViewById(R.id.lin_item_10);

        ll_item11 = (LinearLayout) findViewById(R.id.lin_item_11);
        ll_item12 = (LinearLayout) findViewById(R.id.lin_item_12);
        registerPushReceiver();

        //增加红点
        qbv_alert = new QBadgeView(getContext());
        qbv_alert.bindTarget(ll_item10).setGravityOffset(10, true);
    }

    @Override
    protected void initData() {
        try {
            currentUser = App.getDB().findById(UserEntity.class, getUid());
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(getUid())) {
            currentTid = getTid();
            resetViewByTid(currentTid);
            getTeamDetail();
            getTeamNotify();
        } else {
            setDisabled();
            startLoginActivity();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && activity != null) {
            if (TextUtils.isEmpty(getUid())) {
                startLoginActivity();
            } else {
                currentTid = getTid();
                if (!TextUtils.isEmpty(currentTid)) {
                    try {
                        resetViewByTid(currentTid);
                        MineTeamEntity currentTeam = App.getDB().findById(MineTeamEntity.class, currentTid);
                        Logger("团队：" + new Gson().toJson(currentTeam));
                        if (currentTeam == null) {
                            setDisabled();
                            startMineTeamListActivity();
                        } else {
                            long endTimeStamp = transFormDateFormat.parse(currentTeam.getEnd_time()).getTime();
                            Logger("endTimeStamp:" + endTimeStamp + "?>=<+currentTimeStamp:" + System.currentTimeMillis());
                            if (endTimeStamp < System.currentTimeMillis()) {
                                setDisabled();
                                showVIPEndDialog();
                            } else {
                                //可用
                                setActive();
                            }
                            getTeamNotify();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setDisabled();
                        DialogUtil.create(getActivity()).showAlertDialog("团队信息获取失败，请重新选择团队！", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startMineTeamListActivity();
                            }
                        });
                    }
                } else {
                    setDisabled();
                    startMineTeamListActivity();
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshUnReadAlert();
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        iv_change_team.setOnClickListener(this);
        tv_notify_msg.setOnClickListener(this);
        ll_item1.setOnClickListener(this);
        ll_item2.setOnClickListener(this);
        ll_item3.setOnClickListener(this);
        ll_item4.setOnClickListener(this);

        ll_item5.setOnClickListener(this);
        ll_item6.setOnClickListener(this);
        ll_item7.setOnClickListener(this);
        ll_item8.setOnClickListener(this);
        ll_item9.setOnClickListener(this);
        ll_item10.setOnClickListener(this);

        ll_item11.setOnClickListener(this);
        ll_item12.setOnClickListener(this);
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getTeamDetail();
                refreshlayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Logger("------------onOptionsItemSelected------------------");
        boolean isShowFragment = true;

        if (TextUtils.isEmpty(getUid())) {
            isShowFragment = false;
            startLoginActivity();
        } else {
            int itemId = item.getItemId();
            if (itemId == R.id.create_team) {
                isShowFragment = false;
                Toast("暂不支持");
            } else if (itemId == R.id.join_team) {
                isShowFragment = false;
                Intent joinIntent = new Intent(getActivity(), SearchTeamActivity.class);
                startActivity(joinIntent);
            } else if (itemId == R.id.exit_team) {
                isShowFragment = false;
                String s;
                if (GroupKit.isOwner(currentTid)) {
                    s = "解散团队，解散后不可恢复";
                } else {
                    s = "退出团队";
                }
                DialogUtil.create(getContext()).showAlertDialog(String.format("现在%s，是否继续？", s), "继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitTeam();
                    }
                }, "取消", null);
            }
        }
        if (!isShowFragment) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger("==========================================================================");

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CHANGE_TEAM_REQUEST_CODE:
                    if (data != null) {
                        //重新获取teamId
                        currentTid = data.getStringExtra("9gg_teamID");
                        resetViewByTid(currentTid);
                        getTeamDetail();
                        getTeamNotify();
                    }
                    break;

                case BUY_VIP_REQUEST_CODE:
                    resetViewByTid(currentTid);
                    break;
                case LOGIN_REQUEST_CODE:
                    if (!TextUtils.isEmpty(getUid())) {
                        startMineTeamListActivity();
                    }
                    break;
                case CREATE_TEAM_REQUEST_CODE:
                    currentTid = Preference.create(getActivity()).getPrefString("9gg_teamID", currentTid);
                    resetViewByTid(currentTid);
                    getTeamDetail();
                    getTeamNotify();
                    break;
                case CHANGE_TEAM_INFO_REQUEST_CODE:
                    resetViewByTid(currentTid);
                    break;
            }
        }
    }

    private void resetViewByTid(String currentTid) {
        if (lin_manager != null && lin_member != null) {
            if (TextUtils.isEmpty(currentTid)) {
                lin_manager.setVisibility(View.GONE);
                lin_member.setVisibility(View.GONE);
            } else {
                try {
                    MineTeamEntity currentTeam = App.getDB().findById(MineTeamEntity.class, currentTid);
                    if (currentTeam != null) {
                        tv_team_name.setText(currentTeam.getTeam_name());
                        tv_team_unique.setText(String.format("ID:%s", currentTeam.getTeam_code()));
                        getActivity().invalidateOptionsMenu();
                        if (GroupKit.isAdmin(currentTid) || GroupKit.isOwner(currentTid)) {
                            lin_manager.setVisibility(View.VISIBLE);
                            lin_member.setVisibility(View.GONE);
                            if (GroupKit.isAdmin(currentTid)) {
                                lin_item6_line.setVisibility(View.GONE);
                                ll_item6.setVisibility(View.GONE);
                                lin_place.setVisibility(View.VISIBLE);
                                tv_place_line.setVisibility(View.VISIBLE);
                            } else if (GroupKit.isOwner(currentTid)) {
                                lin_item6_line.setVisibility(View.VISIBLE);
                                ll_item6.setVisibility(View.VISIBLE);
                                lin_place.setVisibility(View.GONE);
                                tv_place_line.setVisibility(View.GONE);
                            }
                            refreshUnReadAlert();
                        } else {
                            if (GroupKit.isMember(currentTid)) {
                                lin_manager.setVisibility(View.GONE);
                                lin_member.setVisibility(View.VISIBLE);
                            } else {
                                lin_manager.setVisibility(View.GONE);
                                lin_member.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    lin_manager.setVisibility(View.GONE);
                    lin_member.setVisibility(View.GONE);
                }
            }
        }
    }

    private void refreshUnReadAlert() {
        //等待审核成员
        String key = String.format("wait_check_team_member_number_by_teamID:%s", currentTid);
        final int size = Preference.create(getContext()).getPrefInt(key, 0);

        //团队公告
        String key_gongGao = String.format("push_gong_gao_number_by_teamID:%s", currentTid);
        final int size_gongGao = Preference.create(getContext()).getPrefInt(key_gongGao, 0);

        // 红点提示
        String key_alert = String.format("push_alert_number_share_teamID:%s", currentTid);
        final int size_alert = Preference.create(getContext()).getPrefInt(key_alert, 0);

        if (size_alert > 0) {
            qbv_alert.setBadgePadding(4, true).setBadgeText("");

        } else {
            qbv_alert.setBadgePadding(0, true).setBadgeText("");

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_change_team) {
            if (!TextUtils.isEmpty(getUid())) {
                startMineTeamListActivity();
            } else {
                startLoginActivity();
            }
        } else if (id == R.id.tv_notify_msg) {
            Preference.create(getContext()).setPrefInt(String.format("push_gong_gao_number_by_teamID:%s", currentTid), 0);
            startTeamNotifyMsgDetailActivity();
        } else if (id == R.id.lin_item_1) {
            TemplateListActivity.startFromTeam(getActivity());
        } else if (id == R.id.lin_item_2) {
            startActivity(new Intent(getActivity(), ShareTemplateStatisticsActivity.class));
        } else if (id == R.id.lin_item_3) {
            Preference.create(getContext()).setPrefInt(String.format("push_gong_gao_number_by_teamID:%s", currentTid), 0);
            startTeamNotifyMsgListActivity();
        } else if (id == R.id.lin_item_4) {
            startTeamMemberListActivity();
        } else if (id == R.id.lin_item_5) {
            startCreateTemplateActivity();
        } else if (id == R.id.lin_item_6) {
            startActivity(new Intent(getActivity(), TeamLogoActivity.class));
        } else if (id == R.id.lin_item_7) {
            // nothing to do
        } else if (id == R.id.lin_item_8) {
            startTeamSettingActivity();
        } else if (id == R.id.lin_item_9) {
            TemplateListActivity.startFromTeam(getActivity());
        } else if (id == R.id.lin_item_10) {
            Preference.create(getContext()).setPrefInt(String.format("push_alert_number_share_teamID:%s", currentTid), 0);
            startActivity(new Intent(getActivity(), PushShareMsgListActivity.class));
        } else if (id == R.id.lin_item_11) {
            Preference.create(getContext()).setPrefInt(String.format("push_gong_gao_number_by_teamID:%s", currentTid), 0);
            startTeamNotifyMsgListActivity();
        }
    }

    private void startLoginActivity() {
        Toast("模块加载失败，请重新打开模块！");
    }

    private void startCreateTemplateActivity() {
        Intent intent = new Intent(getActivity(), CreateTeamTemplateActivity.class);
        startActivity(intent);
    }

    private void startTeamNotifyMsgListActivity() {
    }

    private void startTeamNotifyMsgDetailActivity() {
        TeamNotifyMsgEntity entity = (TeamNotifyMsgEntity) tv_notify_msg.getTag();
    }

    private void startMineTeamListActivity() {
        Intent intent = new Intent(getActivity(), JoinTeamListActivity.class);
        startActivityForResult(intent, CHANGE_TEAM_REQUEST_CODE);
    }

    private void startTeamSettingActivity() {
    }

    private void startTeamMemberListActivity() {
        Intent intent = new Intent(getActivity(), TeamMemberActivity.class);
        startActivity(intent);
    }


    private void getTeamDetail() {
        if (TextUtils.isEmpty(currentTid)) {
            setDisabled();
            startMineTeamListActivity();
        } else {
            loadingDialog = new MustLoadingDialog(getActivity());
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            HttpPost("http://api.teamshare.example/index.php/Home/Team/teamDetail", HttpRequest.getTeamDetail(currentTid), false, new HttpCallBack<ResponseModel<MineTeamEntity>>() {
                @Override
                protected void onSuccess(ResponseModel<MineTeamEntity> response) {
                    Logger("团队详情：" + response.toString());
                    if (1 == response.getCode()) {
                        try {
                            MineTeamEntity currentTeam = response.getResult();
                            if (currentTeam != null) {
                                App.getDB().saveOrUpdate(currentTeam);
                                List<TeamLogoEntity> teamLogos = currentTeam.getTeam_logo();
                                for (TeamLogoEntity logo : teamLogos == null ? new ArrayList<TeamLogoEntity>() : teamLogos) {
                                    logo.setId(String.format("%s_%s", currentTeam.getTid(), logo.getStyle()));
                                    logo.setTeamId(currentTeam.getTid());
                                    App.getDB().saveOrUpdate(logo);
                                }
                                long endTimeStamp = transFormDateFormat.parse(currentTeam.getEnd_time()).getTime();
                                Logger("endTimeStamp:" + endTimeStamp + "?>=<+currentTimeStamp:" + System.currentTimeMillis());
                                if (endTimeStamp < System.currentTimeMillis()) {
                                    setDisabled();
                                    showVIPEndDialog();
                                } else {
                                    //可用
                                    setActive();
                                    resetViewByTid(currentTid);
                                }
                            } else {
                                setDisabled();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            setDisabled();
                            Toast("获取数据失败，请重新登录APP！");
                        }
                    } else if (3 == response.getCode()) {
                        setDisabled();
                        startMineTeamListActivity();
                    } else {
                        Toast(response.getMessage());
                        setDisabled();
                    }
                }

                @Override
                protected void onError(Throwable ex) {
                    super.onError(ex);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                protected void onFinished() {
                    super.onFinished();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            });
        }
    }

    private void showVIPEndDialog() {
        if (GroupKit.isOwner(currentTid)) {
            DialogUtil.create(getContext()).showAlertDialog("您的会员已到期，请联系相关服务人员！", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }, "取消", null);
        } else {
            DialogUtil.create(getContext()).showAlertDialog("您所在团队已到期！");
        }
    }

    private void setDisabled() {
        // 删除数据库数据
        try {
            App.getDB().deleteById(MineTeamEntity.class, currentTid);
            tv_notify_msg.setEnabled(false);
            lin_member.setVisibility(View.GONE);
            lin_manager.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    private void setActive() {
        try {
            if (GroupKit.isOwner(currentTid) || GroupKit.isAdmin(currentTid)) {
                tv_notify_msg.setEnabled(true);
                lin_member.setVisibility(View.GONE);
                lin_manager.setVisibility(View.VISIBLE);
            } else {
                tv_notify_msg.setEnabled(true);
                lin_member.setVisibility(View.VISIBLE);
                lin_manager.setVisibility(View.GONE);
            }
        } catch (NullPointerException e) {

        }
    }

    private void getTeamNotify() {
        tv_notify_msg.setText("暂无公告！");
        tv_notify_msg.setEnabled(false);
        if (!TextUtils.isEmpty(currentTid)) {
            HttpPost("http://api.teamshare.example/index.php/Home/Notify/notifyList", HttpRequest.teamNotifyMsgList(currentTid, 1, "1"), false, new HttpCallBack<ResponseModel<List<TeamNotifyMsgEntity>>>() {
                @Override
                protected void onSuccess(ResponseModel<List<TeamNotifyMsgEntity>> response) {
                    Logger("获取最新通知：" + response.toString());
                    if (1 == response.getCode()) {
                        List<TeamNotifyMsgEntity> result = response.getResult();
                        if (result != null && result.size() > 0) {
                            try {
                                tv_notify_msg.setText(result.get(0).getTitle());
                                tv_notify_msg.setTag(result.get(0));
                                tv_notify_msg.setEnabled(true);
                            } catch (Exception e) {
                                tv_notify_msg.setText("暂无公告");
                                tv_notify_msg.setEnabled(false);
                            }
                        } else {
                            tv_notify_msg.setText("暂无公告");
                            tv_notify_msg.setEnabled(false);
                        }
                    } else {
                        tv_notify_msg.setText("暂无公告");
                        tv_notify_msg.setEnabled(false);
                    }
                }
            });
        }
    }

    private void exitTeam() {
        HttpPost("http://api.teamshare.example/index.php/Home/Member/exitTeam", HttpRequest.exitTeam(currentTid), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Toast(response.getMessage());
                if (1 == response.getCode()) {
                    try {
                        Preference.create(getContext()).setPrefString("9gg_teamID", "");
                        App.getDB().deleteById(MineTeamEntity.class, currentTid);
                        setDisabled();
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    startMineTeamListActivity();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterPushReceiver();
    }

    BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshUnReadAlert();
        }
    };

    /**
     * 注册广播接收者
     */
    private void registerPushReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_push_receiver");
        getContext().registerReceiver(pushReceiver, filter);
    }

    private void unRegisterPushReceiver() {
        getContext().unregisterReceiver(pushReceiver);
    }
}
