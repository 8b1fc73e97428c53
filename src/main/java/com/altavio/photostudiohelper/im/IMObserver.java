/*
 * Listens to NIM SDK team, friend and custom-notification events and mirrors them into local state
 * through IMHelper and the DB. Team updates add or remove a team depending on isMyTeam. Team
 * removals always remove it. Friend changes reload contacts and drop deleted friends, and team
 * custom notifications record which accounts have read a message. The needRefresh flag lives both
 * in memory and in preferences under need_query_group, and init must be called before any observer
 * receives events.
 */
package com.altavio.photostudiohelper.im;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyriro.BaseApplication;
import com.cyriro.DB;
import com.cyriro.activity.BaseActivity;
import com.cyriro.utils.Preference;
import com.selvenor.Config;
import com.selvenor.log.L;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.team.model.TeamMessageReadInfo;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.team.TeamServiceObserver;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.xutils.ex.DbException;

public class IMObserver {
    private static IMObserver instance;
    private final String KEY="need_query_group";
    /**
     * Mirrors the persisted need_query_group preference; loaded in the constructor and rewritten
     * by setNeedRefresh and by the first team update batch.
     */
    private boolean needRefresh=false;

    private IMObserver(){
        needRefresh= Preference.create(Config.app()).getPrefBoolean(KEY,false);
    }

    /**
     * Lazily creates the single instance on first call, reading the persisted flag at that moment.
     */
    public static IMObserver getInstance(){
        if (null==instance){
            instance=new IMObserver();
        }
        return instance;
    }

    public void init(){
        observeTeamChange();
    }

    /**
     * While needRefresh is false the incoming batch is not applied; instead the flag is set true
     * in memory and in preferences, so every later batch, also after a restart, updates IMHelper.
     * For example, on a fresh install a first batch of three teams changes nothing, and the next
     * batch is applied team by team.
     */
    private Observer<List<Team>> teamUpdateObserver = new Observer<List<Team>>() {
        @Override
        public void onEvent(List<Team> teams) {
            if (teams==null){
                return;
            }
            if (teams!=null) LogUtil.i("TEAM_CACHE", "team update size:" + teams.size());
            if (needRefresh){
                for (Team team : teams) {
                    // isMyTeam decides the direction: true adds or updates the team keyed by
                    // creator and id, false removes it.
                    if (team.isMyTeam()){
                        IMHelper.getInstance().addOrUpdateTeam(team.getCreator(),team.getId());
                        L.e("team[添加]群组变化："+team.isMyTeam()+"--->" + team.getId() + "==>" + team.getName()+"==>"+team.getCreator());
                    }else {
                        IMHelper.getInstance().removeTeam(team.getCreator(),team.getId());
                        L.e("team[删除]群组变化："+team.isMyTeam()+"--->" + team.getId() + "==>" + team.getName()+"==>"+team.getCreator());
                    }
                }
            }else {
                Preference.create(Config.app()).setPrefBoolean(KEY,true);
                needRefresh=true;
            }

        }
    };

    /**
     * Removes a team regardless of needRefresh; null events are ignored.
     */
    private Observer<Team> teamRemoveObserver = new Observer<Team>() {
        @Override
        public void onEvent(Team team) {
            if (team!=null){
                IMHelper.getInstance().removeTeam(team.getCreator(),team.getId());
                L.e("team[删除]群组变化：" + team.getId() + "==>" + team.getName());
            }
        }
    };

    /**
     * The true argument registers each observer; no events arrive before this call.
     */
    private void observeTeamChange(){
        NIMClient.getService(TeamServiceObserver.class).observeTeamUpdate(teamUpdateObserver, true);
        NIMClient.getService(TeamServiceObserver.class).observeTeamRemove(teamRemoveObserver, true);
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendChangedNotifyObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(teamMessageReadMemberObserver, true);
    }

    /**
     * Reloads the whole contact list through the top activity when friends were added or updated,
     * then removes each deleted account one by one.
     */
    private Observer<FriendChangedNotify> friendChangedNotifyObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify friendChangedNotify) {
            // 第三方中的数据
            List<Friend> addedOrUpdatedFriends = friendChangedNotify.getAddedOrUpdatedFriends();
            List<String> myFriendAccounts = new ArrayList<>(addedOrUpdatedFriends.size());
            List<String> friendAccounts = new ArrayList<>(addedOrUpdatedFriends.size());

            // 第三方中的数据
            List<String> deletedFriendAccounts = friendChangedNotify.getDeletedFriends();

            // myFriendAccounts and friendAccounts were just created empty, so this test turns only
            // on whether addedOrUpdatedFriends is empty; the empty branch does nothing.
            if (addedOrUpdatedFriends.isEmpty() && myFriendAccounts.isEmpty() && friendAccounts.isEmpty()) {

            }else {
                L.e("好友变化[更新]");
                // The reload needs a BaseActivity; with no top activity it is skipped, and the
                // cast expects the top activity to be a BaseActivity.
                Activity topActivity = BaseApplication.getInstance().getTopActivity();
                if (topActivity!=null){
                    IMHelper.getInstance().loadContactList((BaseActivity) topActivity);
                }
            }
            if (!deletedFriendAccounts.isEmpty()) {
                for(String account:deletedFriendAccounts){
                    L.e("好友变化-->删除[--"+account+"---]");
                    IMHelper.getInstance().removeFriend(account);
                }
            }
        }
    };

    /**
     * Keeps the in-memory flag and the stored preference in step, so a value set here survives a
     * restart.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
        Preference.create(Config.app()).setPrefBoolean(KEY,needRefresh);
    }

    /**
     * Only team-session notifications are handled; all other session types are ignored.
     */
    Observer<CustomNotification> teamMessageReadMemberObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification message) {
            if (message.getSessionType() == SessionTypeEnum.Team) {
                showCommandMessage(message);
            }
        }
    };
    /**
     * Expects JSON content with bindMsgUuid as the message id and contentText; a record is saved
     * only when both the sender account and the id are non-empty. Any exception while parsing or
     * saving is caught here, so bad content leaves the DB unchanged.
     */
    protected void showCommandMessage(CustomNotification message) {
        String content = message.getContent();
        String account = message.getFromAccount();
        try {
            JSONObject obj = JSON.parseObject(content);
            String id = obj.getString("bindMsgUuid");
            String mContent = obj.getString("contentText");
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(id)) {
                L.e(account+"--收到了消息："+mContent+"---ID:"+id);
                saveTeamMessageReadAccountToDb(id,mContent, account);
            }
        } catch (Exception e) {}
    }

    /**
     * Scratch list used to build the JSON array for a new record; cleared before and after each
     * use.
     */
    private List<String> accounts=new ArrayList<>();
    private Gson gson=new Gson();

    /**
     * Keeps one TeamMessageReadInfo per message id, whose memberAccounts holds a JSON array of
     * reader accounts. An existing row gets the account appended only if its quoted form is
     * absent, so ["u1"] plus u2 becomes ["u1","u2"] while a repeated u1 causes no write. A missing
     * row is created with a one-element array such as ["u2"]. DB and JSON errors are logged and
     * the update is dropped.
     */
    private void saveTeamMessageReadAccountToDb(String messageId,String messageContent,String account){
        try {
            TeamMessageReadInfo info=  DB.getDB().findById(TeamMessageReadInfo.class,messageId);
            if (null!=info){
                //如果不包含此成员（按带引号的账号比较，"ab" 不算在 "abc" 里）
                if (!info.getMemberAccounts().contains("\"" + account + "\"")) {
                    JSONArray jarr = new JSONArray(info.getMemberAccounts());
                    jarr.put(account);
                    info.setMemberAccounts(jarr.toString());
                    refreshDbSendBroadcast(info);
                }
            }else {
                accounts.clear();
                accounts.add(account);
                info=new TeamMessageReadInfo();
                info.setMessageId(messageId);
                info.setMessageContent(messageContent);
                info.setMemberAccounts(gson.toJson(accounts));
                accounts.clear();
                refreshDbSendBroadcast(info);
            }
        } catch (DbException e) {
            e.printStackTrace();
            L.e("群 消息 已读 成员 数据库操作异常");
        } catch (JSONException e) {
            e.printStackTrace();
            L.e("群 消息 已读 成员 解析已读成员异常");
        }
    }
    /**
     * Saves before broadcasting UNREAD_MESSAGE_UPDATE, so receivers that re-read the DB see the
     * new reader list.
     */
    private void refreshDbSendBroadcast(TeamMessageReadInfo info) throws DbException {
        DB.getDB().saveOrUpdate(info);
        Config.app().sendBroadcast(new Intent("UNREAD_MESSAGE_UPDATE"));
    }
}
