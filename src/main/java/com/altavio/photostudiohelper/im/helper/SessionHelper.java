/*
 * Registers a top-right settings button with the NIM UI kit through two customizations. One
 * applies to every one-to-one session and the other to every team session. init must run before
 * sessions open for the buttons to appear. The two start methods only forward to the kit.
 */
package com.altavio.photostudiohelper.im.helper;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.contact.ChatSettingActivity;
import com.altavio.photostudiohelper.im.group.GroupChatSettingActivity;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;

import java.util.ArrayList;

/**
 * 会话窗口的定制：单聊、群聊右上角的设置按钮
 */
public class SessionHelper {

    public static void init() {
        SessionCustomization p2p = new SessionCustomization();
        // A fresh list holding this session type's toolbar buttons.
        p2p.buttons = new ArrayList<>();
        SessionCustomization.OptionsButton p2pSetting = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                // In a P2P session the session id is the peer's account, and it is handed straight
                // to the settings screen.
                ChatSettingActivity.startActivity(context, sessionId);
            }
        };
        p2pSetting.iconId = R.drawable.icon_chat_setting;
        p2pSetting.title = "聊天设置";
        p2p.buttons.add(p2pSetting);
        NimUIKit.setCommonP2PSessionCustomization(p2p);

        SessionCustomization team = new SessionCustomization();
        team.buttons = new ArrayList<>();
        SessionCustomization.OptionsButton teamSetting = new SessionCustomization.OptionsButton() {
            @Override
            public void onClick(Context context, View view, String sessionId) {
                // 群列表可能还只在数据库里
                IMHelper.getInstance().getOwnGroupList();
                // Both getters are called only for their effect before the lookup below, and the
                // lists they return are ignored.
                IMHelper.getInstance().getInGroupList();
                // In a team session the session id is the team id.
                GroupEntity group = IMHelper.getInstance().getGroupById(sessionId);
                if (group != null) {
                    GroupChatSettingActivity.start(context, group);
                } else {
                    // The message text comes from the UI kit's own resources, not from this app's.
                    Toast.makeText(context, com.netease.nim.uikit.R.string.team_not_exist, Toast.LENGTH_SHORT).show();
                }
            }
        };
        teamSetting.iconId = R.drawable.icon_chat_setting;
        teamSetting.title = "群设置";
        team.buttons.add(teamSetting);
        NimUIKit.setCommonTeamSessionCustomization(team);
    }

    public static void startP2PSession(Context context, String account) {
        NimUIKit.startP2PSession(context, account);
    }

    public static void startTeamSession(Context context, String tid) {
        NimUIKit.startTeamSession(context, tid);
    }
}
