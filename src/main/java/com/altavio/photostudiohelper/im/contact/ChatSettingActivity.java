/*
 * Shows the settings page for a one-to-one chat with the account passed in the intent: its avatar
 * and display name, a message-notification switch, history viewing and clearing, and starting a
 * group chat. The switch reads its state from the IM friend service on load and writes every
 * change back to it, flipping the checkbox back if the write fails. Starting a group chat goes
 * through a contact picker whose result arrives in onActivityResult, where the group is created,
 * cached in IMHelper and opened. A result of RESULT_OK for request code 0 comes from the profile
 * page opened by tapping the avatar, and closes this page as well.
 */
package com.altavio.photostudiohelper.im.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.KEYS;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.im.group.GroupHelper;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.altavio.photostudiohelper.im.session.MessageHistoryActivity;
import com.altavio.photostudiohelper.im.utils.ChooseContact;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactIdFilter;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;

/**
 * 会话设置
 */
public class ChatSettingActivity extends ToolBarBaseActivity implements View.OnClickListener {
    private LinearLayout lin_msg_switch;
    private CheckBox cb_msg_switch;
    private LinearLayout lin_create_groupchat;
    private HeadImageView iv_head;
    private TextView tv_name;
    private TextView tv_msg_record;
    private TextView tv_clear_msg_record;
    /**
     * Peer account read from the intent in initData; every action on this page is about this
     * account.
     */
    private String account;

    /**
     * Callers must pass the peer account, which is stored under KEYS.ACCOUNT and read back in
     * initData.
     */
    public static void startActivity(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, ChatSettingActivity.class);
        intent.putExtra(KEYS.ACCOUNT, account);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_chat_setting;
    }

    @Override
    protected void initView() {
        initToolBar("聊天设置");
        lin_msg_switch = (LinearLayout) findViewById(R.id.lin_msg_switch);
        cb_msg_switch = (CheckBox) findViewById(R.id.cb_msg_switch);
        lin_create_groupchat = (LinearLayout) findViewById(R.id.lin_create_groupchat);
        iv_head = (HeadImageView) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_msg_record = (TextView) findViewById(R.id.tv_msg_record);
        tv_clear_msg_record = (TextView) findViewById(R.id.tv_clear_msg_record);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, account stays null and the avatar, name and notification
            // lookups below all run with null.
            account = getIntent().getStringExtra(KEYS.ACCOUNT);
            iv_head.loadBuddyAvatar(account);
            String name = NimUIKit.getContactProvider().getUserDisplayName(account);
            tv_name.setText(name);

            // Loads the stored notification state so the checkbox matches the server before the
            // user touches it.
            updateSwitchBtn();
        }
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lin_msg_switch.setOnClickListener(this);
        lin_create_groupchat.setOnClickListener(this);
        tv_msg_record.setOnClickListener(this);
        tv_clear_msg_record.setOnClickListener(this);
        iv_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lin_msg_switch) {
            // The row click flips the checkbox first and then sends the new value, so
            // changeMsgSwitch always receives the state now shown.
            cb_msg_switch.setChecked(cb_msg_switch.isChecked() ? false : true);//点击触发选择事件
            changeMsgSwitch(cb_msg_switch.isChecked());
        } else if (id == R.id.lin_create_groupchat) {
            createGroupChat();
        } else if (id == R.id.tv_msg_record) {
            MessageHistoryActivity.start(this, account, SessionTypeEnum.P2P);
        } else if (id == R.id.tv_clear_msg_record) {
            clearMessageRecord();
        } else if (id == R.id.iv_head) {
            // Request code 0 matches the check in onActivityResult, so a RESULT_OK returned by the
            // profile page finishes this page too.
            ContactIntroActivity.startActivity(this, account, 0);
        }
    }

    /**
     * 创建群聊
     */
    private void createGroupChat() {
        // 默认选中本人
        ArrayList<String> alreadySelectedMemberAccounts = new ArrayList<>();
        // The peer is preselected so the new group always includes them; the picker also returns
        // preselected accounts in its result.
        alreadySelectedMemberAccounts.add(account);

        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
        option.title = "发起群聊";
        ArrayList<String> needRemoveAccounts = new ArrayList<>();
        // The filter list is empty, so no contact is disabled in the picker.
        option.itemDisableFilter = new ContactIdFilter(needRemoveAccounts); // 可以在设置禁用中指定某些需要remove的id
        option.maxSelectNum = 200; // 最多创建200人
        // Formats to the text 最多选择200人 with the limit of 200 set above.
        option.maxSelectedTip = String.format("最多选择%d人", option.maxSelectNum);
        option.alreadySelectedAccounts = alreadySelectedMemberAccounts; // 设置默认选中的联系人（也会在返回的结果中）
        ChooseContact.chooseContact(ChatSettingActivity.this, option);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed selection from the picker creates a group; a cancelled picker returns
        // without RESULT_OK and is ignored.
        if (requestCode == ChooseContact.REQUEST_CODE_CONTACT_SELECT && resultCode == RESULT_OK) {
            ArrayList<String> selected = data.getStringArrayListExtra(ChooseContact.RESULT_DATA);
            Logger("选择的人：" + new Gson().toJson(selected));
            GroupHelper.createGroup(this, selected, new GroupHelper.CallBack() {
                @Override
                public void onSussess(GroupEntity groupEntity) {
                    Logger("创建群组成功");
                    // The new group is added to the IMHelper cache before its session is opened.
                    IMHelper.getInstance().addOwnGroup(groupEntity);
                    Logger("已加入缓存");
                    NimUIKit.startTeamSession(ChatSettingActivity.this, groupEntity.getTid());
                }

                @Override
                public void onFail() {
                    Logger("创建群组失败");
                }
            });
        }
        // Request code 0 is the one used when opening the profile page from the avatar; that page
        // returns RESULT_OK after its friend handling finishes, and this page then closes too.
        if (requestCode == 0 && RESULT_OK == resultCode) {
            finish();
        }
    }

    /**
     * 更新按钮状态
     */
    private void updateSwitchBtn() {
        // Read from the friend service on load; the result decides whether the checkbox starts
        // checked.
        boolean need = NIMClient.getService(FriendService.class).isNeedMessageNotify(account);// 消息提醒状态
        cb_msg_switch.setChecked(need);
    }

    /**
     * 改变消息提醒状态
     * 将状态同步至服务器，并保存到本地
     */
    private void changeMsgSwitch(final boolean b) {
        NIMClient.getService(FriendService.class).setMessageNotify(account, b)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        if (b) {
                            Toast("开启消息提醒成功");
                        } else {
                            Toast("关闭消息提醒成功");
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A timeout shows the network-unavailable string; every other failure code
                        // shows a generic save-failed message.
                        if (code == ResponseCode.RES_ETIMEOUT) {
                            Toast(getString(R.string.network_is_not_available));
                        } else {
                            Toast("保存状态失败!");
                        }
                        // Puts the checkbox back to its state before the click, so the UI keeps
                        // matching the setting the server still holds.
                        cb_msg_switch.setChecked(!b);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Toast("保存状态失败!");
                        cb_msg_switch.setChecked(!b);
                    }
                });
    }

    /**
     * 清除聊天记录
     */
    private void clearMessageRecord() {
        // The cancel button has no listener, so it only closes the dialog; only the confirm button
        // clears anything.
        DialogUtil.create(ChatSettingActivity.this).showAlertDialog(
                "清空聊天记录？", "取消", null, "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears the stored P2P history with this account through the message
                        // service.
                        NIMClient.getService(MsgService.class).clearChattingHistory(account, SessionTypeEnum.P2P);
                        // Tells the message list panel to clear its shown messages for this
                        // account, so an open chat screen does not keep showing the removed
                        // history.
                        MessageListPanelHelper.getInstance().notifyClearMessages(account);
                    }
                });
    }

}
