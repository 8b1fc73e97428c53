// Stand-in for the NetEase IM UIKit's session screens (one-to-one and team): the session's messages as a plain list and a
// text box that sends through the IM service; the app's option buttons go in the menu; in a team, received messages are
// acknowledged to the team and tapping one's own message lists who read it.
package com.netease.nim.uikit.session.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.DB;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nim.uikit.team.activity.TeamReadMessageMemberActivity;
import com.netease.nim.uikit.team.model.TeamMessageReadInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageActivity extends UI {
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TYPE = "type";
    /** Messages this process has already acknowledged as read. */
    private static final Set<String> acknowledged = new HashSet<>();

    private String sessionId;
    private SessionTypeEnum sessionType;
    private ListView listView;
    private EditText editText;
    private final List<IMMessage> messages = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> list) {
            for (IMMessage m : list) {
                if (m.getSessionType() == sessionType && TextUtils.equals(m.getSessionId(), sessionId)) {
                    reload();
                    return;
                }
            }
        }
    };

    private final MessageListPanelHelper.LocalMessageObserver cleared = new MessageListPanelHelper.LocalMessageObserver() {
        @Override
        public void onClearMessages(String account) {
            if (TextUtils.equals(account, sessionId)) {
                messages.clear();
                lines.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayout() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected void initView() {
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        ToolBarOptions options = new ToolBarOptions();
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(sessionId);
            options.titleString = team == null ? sessionId : team.getName();
        } else {
            options.titleString = NimUIKit.getContactProvider().getUserDisplayName(sessionId);
        }
        setToolBar(R.id.toolbar, options);
        listView = (ListView) findViewById(R.id.listview);
        editText = (EditText) findViewById(R.id.et_message);
    }

    @Override
    protected void initData() {
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        listView.setAdapter(adapter);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, true);
        MessageListPanelHelper.getInstance().registerObserver(cleared, true);
        reload();
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IMMessage m = messages.get(position);
                if (sessionType == SessionTypeEnum.Team && TextUtils.equals(m.getFromAccount(), NimUIKit.getAccount())) {
                    TeamReadMessageMemberActivity.start(MessageActivity.this, m, readers(m.getUuid()));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        SessionCustomization customization = NimUIKit.getCustomization(sessionType);
        if (customization != null && customization.buttons != null) {
            for (int i = 0; i < customization.buttons.size(); i++) {
                SessionCustomization.OptionsButton button = customization.buttons.get(i);
                MenuItem item = menu.add(Menu.NONE, i, i, button.title == null ? "设置" : button.title);
                if (button.iconId != 0) {
                    item.setIcon(button.iconId);
                }
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SessionCustomization customization = NimUIKit.getCustomization(sessionType);
        if (customization != null && customization.buttons != null && item.getItemId() < customization.buttons.size()) {
            customization.buttons.get(item.getItemId()).onClick(this, null, sessionId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a settings screen that returns OK has left the team or ended the friendship
        if (resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
        MessageListPanelHelper.getInstance().registerObserver(cleared, false);
        super.onDestroy();
    }

    private void send() {
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    editText.setText("");
                    reload();
                } else {
                    Toast("发送失败");
                }
            }
        });
    }

    private void reload() {
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
        NIMClient.getService(MsgService.class).queryMessageList(sessionId, sessionType, 0, Integer.MAX_VALUE)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable exception) {
                        messages.clear();
                        lines.clear();
                        if (result != null) {
                            for (IMMessage m : result) {
                                messages.add(m);
                                lines.add(name(m.getFromAccount()) + "：" + m.getContent());
                                acknowledge(m);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        listView.setSelection(Math.max(0, lines.size() - 1));
                    }
                });
    }

    private String name(String account) {
        return sessionType == SessionTypeEnum.Team ? TeamDataCache.getInstance().getTeamMemberDisplayName(sessionId, account)
                : NimUIKit.getContactProvider().getUserDisplayName(account);
    }

    /** Tells the team that this account has read another member's message. */
    private void acknowledge(IMMessage m) {
        if (sessionType != SessionTypeEnum.Team || TextUtils.equals(m.getFromAccount(), NimUIKit.getAccount())
                || !acknowledged.add(NimUIKit.getAccount() + m.getUuid())) {
            return;
        }
        JSONObject content = new JSONObject();
        content.put("bindMsgUuid", m.getUuid());
        content.put("contentText", m.getContent());
        NIMClient.getService(MsgService.class).sendCustomNotification(
                new CustomNotification(sessionId, SessionTypeEnum.Team, NimUIKit.getAccount(), content.toJSONString()));
    }

    private ArrayList<String> readers(String uuid) {
        ArrayList<String> accounts = new ArrayList<>();
        try {
            TeamMessageReadInfo info = DB.getDB().findById(TeamMessageReadInfo.class, uuid);
            if (info != null) {
                accounts.addAll(JSON.parseArray(info.getMemberAccounts(), String.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accounts;
    }
}
