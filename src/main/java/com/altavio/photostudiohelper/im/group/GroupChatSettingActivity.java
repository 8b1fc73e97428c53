/*
 * Runs the settings screen for one group chat, built from the GroupEntity passed in the launching
 * intent. initData loads the team's notification state from the SDK cache, and it decides from the
 * stored account whether the user is the owner. setView shows the entity's fields and fetches the
 * member list, which fills the shared memberList behind the grid adapter. Taps on rows open input
 * dialogs or start other screens. Successful server updates are written back into groupEntity and
 * passed to IMHelper. Quitting or dismissing the group sets RESULT_OK with a marker in KEYS.DATA
 * and finishes, so the caller can react.
 */
package com.altavio.photostudiohelper.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyriro.Constant;
import com.cyriro.glide.GlideUtils;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.im.HttpRequest;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.KEYS;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.dialog.InputTextDialog;
import com.altavio.photostudiohelper.im.group.adapter.GroupMemberAdapter;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.altavio.photostudiohelper.im.session.MessageHistoryActivity;
import com.altavio.photostudiohelper.im.utils.ChooseContact;
import com.netease.nim.uikit.cache.SimpleCallback;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class GroupChatSettingActivity extends ToolBarBaseActivity implements View.OnClickListener {
    /**
     * Limits how many people can be added. The picker gets the remaining room, so with 37 members
     * it may pick at most 200 - 37 = 163.
     */
    private final int MAX_MEMBER = 200; // 群人数上限
    /**
     * onActivityResult checks this code to know that the removal list returned, and only then
     * reloads the members.
     */
    private final int REQUEST_CODE_REMOVE = 2;
    /**
     * Read from the intent and then changed in place by the success handlers, so later dialogs
     * prefill with the latest name, intro and nickname.
     */
    GroupEntity groupEntity;
    private ImageView iv_head;
    private GridView gridview;
    private TextView tv_name, tv_member_num, tv_group_name, tv_group_intro, tv_group_mynick, tv_clear_msg_record;
    private LinearLayout lin_msg_switch, lin_mynick;
    private RelativeLayout rl_member;
    private LinearLayout lin_group_name;
    private LinearLayout lin_chat_msg_history;
    private LinearLayout lin_group_intro;

    private Button btn_exit_group_chat;
    private CheckBox cb_msg_switch;

    /**
     * This same list object is handed to the adapter and later cleared and refilled in place. The
     * grid's position checks use its size to find the two trailing action cells.
     */
    private List<ContactEntity> memberList;
    GroupMemberAdapter memberAdapter;
    private Team team;
    /**
     * Set once in initData. It chooses the exit button text, the adapter's mode, whether the group
     * is dismissed or left, and the flag passed to IMHelper.updateGroup.
     */
    boolean isOwner = false;

    /**
     * From an activity it is started for result, so the caller learns of an exit or dismiss.
     */
    public static void start(Context context, GroupEntity groupEntity) {
        Intent intent = new Intent();
        intent.putExtra(KEYS.GROUP, groupEntity);
        intent.setClass(context, GroupChatSettingActivity.class);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 0);
        } else {
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK, and in this case no result comes back to the caller.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_group_chat_setting;
    }

    @Override
    protected void initView() {
        initToolBar("群设置");

        iv_head = (ImageView) findViewById(R.id.iv_group_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_member_num = (TextView) findViewById(R.id.tv_group_member_num);
        gridview = (GridView) findViewById(R.id.gridview);
        tv_group_name = (TextView) findViewById(R.id.tv_group_name);
        tv_group_intro = (TextView) findViewById(R.id.tv_group_intro);
        tv_group_mynick = (TextView) findViewById(R.id.tv_group_mynick);
        lin_msg_switch = (LinearLayout) findViewById(R.id.lin_msg_switch);
        cb_msg_switch = (CheckBox) findViewById(R.id.cb_msg_switch);
        tv_clear_msg_record = (TextView) findViewById(R.id.tv_clear_msg_record);
        btn_exit_group_chat = (Button) findViewById(R.id.btn_exit_group_chat);

        lin_mynick = (LinearLayout) findViewById(R.id.lin_mynick);
        rl_member = (RelativeLayout) findViewById(R.id.rl_group_member);
        lin_group_name = (LinearLayout) findViewById(R.id.lin_group_name);
        lin_group_intro = (LinearLayout) findViewById(R.id.lin_group_intro);
        lin_chat_msg_history = (LinearLayout) findViewById(R.id.lin_chat_msg_history);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            groupEntity = (GroupEntity) intent.getSerializableExtra(KEYS.GROUP);
            if (groupEntity != null) {
                // The team may come from the cache right away or be fetched later. If the team
                // cannot be found, the screen closes.
                loadTeamInfo(groupEntity.getTid());// 获取群信息及群设置
                memberList = new ArrayList<>();
                String currentAccount = Preference.create(this).getPrefString(Constant.ACCOUNT, "");
                // TextUtils.equals treats two nulls as equal and does not throw on null, unlike
                // String.equals.
                if (TextUtils.equals(currentAccount, groupEntity.getOwner())) {
                    isOwner = true;
                    btn_exit_group_chat.setText("删除并退出");
                } else {
                    isOwner = false;
                    btn_exit_group_chat.setText("退出群");
                }
                // The adapter is built only after isOwner is known, because it takes the owner
                // flag.
                memberAdapter = new GroupMemberAdapter(this, memberList, isOwner);
                gridview.setAdapter(memberAdapter);
                // This also starts the first member fetch. The member count label stays empty
                // until that fetch returns.
                setView();
            } else {
                // With no group there is nothing to show or edit, so the screen closes.
                finish();
            }
        }

    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves without calling setResult, so the caller sees no exit or dismiss marker.
                finish();
            }
        });
        lin_msg_switch.setOnClickListener(this);
        tv_clear_msg_record.setOnClickListener(this);
        lin_mynick.setOnClickListener(this);
        rl_member.setOnClickListener(this);
        lin_group_name.setOnClickListener(this);
        lin_group_intro.setOnClickListener(this);
        btn_exit_group_chat.setOnClickListener(this);
        lin_chat_msg_history.setOnClickListener(this);

        // Positions 0 to size-1 are members, position size is the add cell, and size+1 is the
        // remove cell. With 5 members, tapping position 5 opens the picker and position 6 opens
        // the removal list.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 成员项本身不处理，只处理末尾的“添加”和“删除”按钮
                if (position < memberList.size()) {

                } else if (position == memberList.size()) {
                    // Passes the current member accounts along with the remaining room under
                    // MAX_MEMBER.
                    ChooseContact.chooseContact(GroupChatSettingActivity.this, buildAccountList(memberList), (MAX_MEMBER - memberList.size()));
                } else if (position == memberList.size() + 1) {
                    // REQUEST_CODE_REMOVE makes onActivityResult reload the member list once the
                    // remove screen returns RESULT_OK.
                    GroupMemberListActivity.start(GroupChatSettingActivity.this, REQUEST_CODE_REMOVE, groupEntity.getGid(), true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK leaves the list as it is.
        if (REQUEST_CODE_REMOVE == requestCode) {
            if (resultCode == RESULT_OK) {
                getGroupMember();// 刷新群成员
            }
        }

        if (requestCode == ChooseContact.REQUEST_CODE_CONTACT_SELECT && resultCode == RESULT_OK) {
            // The picked uids are sent to the server as a single JSON array string.
            ArrayList<String> uids = data.getStringArrayListExtra(ChooseContact.RESULT_DATA);
            Logger("选择的人[拉人进群]：" + new Gson().toJson(uids));
            pullContact(new Gson().toJson(uids));
        }
    }

    /**
     * Shows the values carried in the intent's entity; only the member list is fetched fresh from
     * the server.
     */
    private void setView() {
        GlideUtils.loadGroupHeader(this, iv_head, groupEntity.getGroup_head());
        tv_name.setText(groupEntity.getTname());
        tv_group_name.setText(groupEntity.getTname());
        tv_group_intro.setText(groupEntity.getIntro());
        tv_group_mynick.setText(groupEntity.getNickname());
        getGroupMember();
    }

    /**
     * description 获取群成员
     */
    private void getGroupMember() {
        // A response code of 1 means success. Any other code leaves the current list and count
        // unchanged without a message. On success the list is replaced in place, so the adapter
        // and the position checks stay in sync.
        HttpPost("https://studio-api.example/index.php/netease/wy/group_members", HttpRequest.groupMembers(groupEntity.getGid()), true, new HttpCallBack<ResponseModel<List<ContactEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<ContactEntity>> response) {
                Logger("群组成员：" + response.toString());
                if (1 == response.getCode()) {
                    memberList.clear();
                    memberList.addAll(response.getResult());
                    memberAdapter.updataView(memberList);
                    tv_member_num.setText(memberList.size() + "");
                }
            }
        });
    }


    /*群设置*/

    @Override
    public void onClick(View v) {
        if (groupEntity != null) {
            int id = v.getId();
            // The checkbox is ticked when the team is not muted (see updateTeamInfo), so tapping
            // while ticked asks for Mute.
            if (id == R.id.lin_msg_switch) { // 消息免打扰
                // Asks for the other notify type. The checkbox is only flipped after the SDK confirms
                // success, so a failed call leaves the switch showing the old state.
                NIMClient.getService(TeamService.class).muteTeam(groupEntity.getTid(), cb_msg_switch.isChecked() ? TeamMessageNotifyTypeEnum.Mute : TeamMessageNotifyTypeEnum.All).setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Toast("设置成功！");
                        cb_msg_switch.setChecked(!cb_msg_switch.isChecked());
                    }

                    @Override
                    public void onFailed(int code) {
                        Toast("设置失败，请重试！");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast("设置失败，请重试！");
                    }
                });
            } else if (id == R.id.tv_clear_msg_record) { // 清空群聊天记录
                clearMessageRecord();
            } else if (id == R.id.lin_mynick) { // 我在本群的昵称
                showInputNickDialog();
            } else if (id == R.id.rl_group_member) { // 群成员
                GroupMemberListActivity.start(this, groupEntity.getGid());
            } else if (id == R.id.lin_group_name) { // 群名
                showInputGroupNameDialog();
            } else if (id == R.id.lin_chat_msg_history) { // 历史记录查找
                MessageHistoryActivity.start(this,groupEntity.getTid(), SessionTypeEnum.Team);
            } else if (id == R.id.lin_group_intro) { // 群简介
                showInputGroupIntroDialog();
            } else if (id == R.id.btn_exit_group_chat) { // 退出群聊
                // The owner removes the whole group through dismissGroup; everyone else only
                // leaves through exitGroup.
                DialogUtil.create(this).showAlertDialog(isOwner ? "删除并退出该群组？" : "退出该群组？", "取消", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isOwner) {
                            dismissGroup();
                        } else {
                            exitGroup();
                        }
                    }
                });
            }
        }
    }


    // 群简介
    private void showInputGroupIntroDialog() {
        // Prefills the current intro, or "" when it is null or empty. The input is sent as the
        // intro with a null name, so updateGroupInfo takes its intro branch.
        new InputTextDialog(this)
                .AutoShow()
                .setAutoTitle("请输入群简介")
                .setMinHeight(80, Gravity.TOP | Gravity.LEFT)
                .setAutoMessage(groupEntity.getIntro() != null && !groupEntity.getIntro().isEmpty() ? groupEntity.getIntro() : "")
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .setAutoCancelable(false)
                .setOnInputFinishListener(new InputTextDialog.OnInputFinishListener() {
                    @Override
                    public void onFinish(String inputText) {
                        updateGroupInfo(null, inputText);
                    }
                });
    }

    // 群名称
    private void showInputGroupNameDialog() {
        // The name is limited to 16 characters. The input goes in the name slot with a null intro,
        // so only the name fields are updated on success.
        new InputTextDialog(this)
                .AutoShow()
                .setAutoTitle("请输入新群名")
                .setMaxLength(16)
                .setAutoMessage(groupEntity.getTname() != null && !groupEntity.getTname().isEmpty() ? groupEntity.getTname() : "")
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .setAutoCancelable(false)
                .setOnInputFinishListener(new InputTextDialog.OnInputFinishListener() {
                    @Override
                    public void onFinish(String inputText) {
                        updateGroupInfo(inputText, null);
                    }
                });
    }

    // 我在本群的昵称
    private void showInputNickDialog() {
        // Prefills the current nickname, limited to 16 characters, and sends the input to
        // updateNickInGroup.
        new InputTextDialog(this)
                .AutoShow()
                .setAutoTitle("请输入")
                .setMaxLength(16)
                .setAutoMessage(groupEntity.getNickname() != null && !groupEntity.getNickname().isEmpty() ? groupEntity.getNickname() : "")
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .setAutoCancelable(false)
                .setOnInputFinishListener(new InputTextDialog.OnInputFinishListener() {
                    @Override
                    public void onFinish(String inputText) {
                        updateNickInGroup(inputText);
                    }
                });
    }


    /**
     * description 我在本群改昵称
     */
    private void updateNickInGroup(final String nick) {
        // On success, the label and the entity are updated and then passed to IMHelper. On a
        // failing code, the server message is shown and the old nickname stays.
        HttpPost("https://studio-api.example/index.php/netease/wy/update_group", HttpRequest.updateNickInGroup(groupEntity.getTid(), nick), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("修改我在本群昵称：" + response.toString());
                if (1 == response.getCode()) {
                    tv_group_mynick.setText(nick);
                    groupEntity.setNickname(nick);
                    updateGroupInfo(groupEntity);
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    /**
     * description 群简介/群名修改
     */
    private void updateGroupInfo(final String tname, final String intro) {
        // Both values are sent as given, so one of them is null. On success a non-null name takes
        // priority; otherwise the intro is applied, and the changed entity is passed to IMHelper.
        HttpPost("https://studio-api.example/index.php/netease/yunxin/updateGroups", HttpRequest.updateGroupInfo(groupEntity.getTid(), groupEntity.getOwner(), intro, tname), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("修改群信息：" + response.toString());
                if (1 == response.getCode()) {
                    Toast("修改成功！");
                    if (tname != null) {
                        tv_name.setText(tname);
                        tv_group_name.setText(tname);
                        groupEntity.setTname(tname);
                    } else if (intro != null) {
                        tv_group_intro.setText(intro);
                        groupEntity.setIntro(intro);
                    }
                    updateGroupInfo(groupEntity);
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    /**
     * Identified by gid, while leaving the group uses tid. The DISMISS_GROUP marker lets the
     * caller tell a dismiss apart from a plain exit.
     */
    private void dismissGroup() {
        HttpPost("https://studio-api.example/index.php/netease/yunxin/removeGroups", HttpRequest.dismissGroup(groupEntity.getGid()), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("解散群：" + response.toString());
                if (1 == response.getCode()) {
                    Toast(getString(R.string.dismiss_team_success));
                    // The result is set before finish so it reaches the activity that started this
                    // screen for a result.
                    setResult(RESULT_OK,new Intent().putExtra(KEYS.DATA,KEYS.DISMISS_GROUP));
                    finish();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    /**
     * description 退出该群
     */
    private void exitGroup() {
        // The current account read from preferences is sent as the member who leaves the team
        // identified by tid.
        String currentAccount = Preference.create(this).getPrefString(Constant.ACCOUNT, "");
        HttpPost("https://studio-api.example/index.php/netease/wy/group_quit", HttpRequest.exitGroupChat(groupEntity.getTid(), currentAccount), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("退出群：" + response.toString());
                if (1 == response.getCode()) {
                    Toast("已退出该群组");
                    // EXIT_GROUP in KEYS.DATA tells the caller the user left, as opposed to
                    // dismissing the group.
                    setResult(RESULT_OK,new Intent().putExtra(KEYS.DATA,KEYS.EXIT_GROUP));
                    finish();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }

    /**
     * description 拉人入群
     */
    private void pullContact(String memberJson) {
        // On success the members are reloaded from the server instead of being added locally, so
        // the grid shows the server's view.
        HttpPost("https://studio-api.example/index.php/netease/yunxin/addIntoGroups", HttpRequest.pullContactIntoGroup(groupEntity.getGid(), memberJson), true, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel response) {
                Logger("拉人入群：" + response.toString());
                if (1 == response.getCode()) {
                    getGroupMember();
                } else {
                    Toast(response.getMessage());
                }
            }
        });
    }


    /**
     * A cache hit updates the switch at once. A miss fetches the team asynchronously; a failure or
     * a null team shows the team-not-exist message and closes the screen.
     */
    private void loadTeamInfo(final String teamId) {
        // 请求群基本信息
        Team t = TeamDataCache.getInstance().getTeamById(teamId);
        if (t != null) {
            updateTeamInfo(t);
        } else {
            TeamDataCache.getInstance().fetchTeamById(teamId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        onGetTeamInfoFailed();
                    }
                }
            });
        }
    }

    private void onGetTeamInfoFailed() {
        Toast.makeText(this, getString(com.netease.nim.uikit.R.string.team_not_exist), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Keeps the team and sets the notification switch from it, closing the screen if the team is
     * null.
     */
    private void updateTeamInfo(Team t) {
        this.team = t;
        if (team == null) {
            Toast.makeText(this, getString(com.netease.nim.uikit.R.string.team_not_exist), Toast.LENGTH_SHORT).show();
            this.finish();
        } else {
            // The switch is shown ticked when the team is not muted, the opposite of team.mute().
            cb_msg_switch.setChecked(team.mute()?false:true);
        }
    }

    /**
     * Overload with a GroupEntity parameter, different from the server-update method with the same
     * name. It passes the changed entity and the owner flag to IMHelper.
     */
    private void updateGroupInfo(GroupEntity group) {
        IMHelper.getInstance().updateGroup(isOwner, group);
    }

    /**
     * Returns one account per member, in list order; an empty member list gives an empty list.
     */
    private List<String> buildAccountList(List<ContactEntity> member) {
        List<String> list = new ArrayList<>();
        for (ContactEntity contact:member) {
            list.add(contact.getAccount());
        }
        return list;
    }

    /**
     * 清空群聊天记录
     */
    private void clearMessageRecord() {
        DialogUtil.create(this)
                .showAlertDialog("清空聊天记录？", "取消", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the stored history for this team session, then tells the message
                        // list panel so that any open chat view for this team removes its
                        // messages.
                        NIMClient.getService(MsgService.class).clearChattingHistory(groupEntity.getTid(), SessionTypeEnum.Team);
                        MessageListPanelHelper.getInstance().notifyClearMessages(groupEntity.getTid());
                    }
                });
    }
}
