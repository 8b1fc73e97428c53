/*
 * Keeps one process-wide cache of the user's colleagues grouped by department, friends, and two
 * group-chat lists, backed by a local xUtils database and refreshed from the backend. Getters fill
 * an empty cache from the database; load methods post to the backend and, on response code 1,
 * replace the cache in place, saveOrUpdate each entity and broadcast a KEYS change intent. Created
 * and joined groups share one table, told apart by a status of "1" or "2". Removals delete the
 * database row, clear NIM chat history and the recent session, broadcast, then drop the cached
 * entry.
 */
package com.altavio.photostudiohelper.im;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.activity.BaseActivity;
import com.cyriro.utils.Preference;
import com.selvenor.Config;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.OHttp;
import com.selvenor.http.ResponseModel;
import com.selvenor.log.L;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.contact.entity.DepartmentEntity;
import com.altavio.photostudiohelper.im.contact.entity.FriendContactEntity;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.helper.MessageListPanelHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public class IMHelper {

    /**
     * Departments with their member contacts, filled from the backend by loadColleagueList or
     * rebuilt from stored contacts by getColleagueList.
     */
    private List<DepartmentEntity> colleagueList = new ArrayList<>();

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static IMHelper instance;
    private List<FriendContactEntity> friendList = new ArrayList<>();
    /**
     * Groups stored with status "1"; inGroupList holds those with status "2".
     */
    private List<GroupEntity> ownGroupList = new ArrayList<>();
    private List<GroupEntity> inGroupList = new ArrayList<>();

    private IMHelper() {
    }

    /**
     * synchronized so two threads calling this first cannot each create an instance.
     */
    public synchronized static IMHelper getInstance() {
        if (instance == null) {
            instance = new IMHelper();
        }
        return instance;
    }


    /**
     * 获取带部门的同事列表
     */
    public List<DepartmentEntity> getColleagueList() {
        if (colleagueList == null) {
            colleagueList = new ArrayList<>();
        }
        // An empty list counts as not loaded, so every call re-reads the database until it yields
        // at least one department; the list object itself is kept, so references handed out
        // earlier stay current.
        if (colleagueList.isEmpty()) {
            colleagueList.clear();
            colleagueList.addAll(departmentWithByDb());
        }

        return colleagueList;
    }

    /**
     * 获取好友列表
     */
    public List<FriendContactEntity> getFriendList() {
        if (friendList == null) {
            friendList = new ArrayList<>();
        }
        // Same lazy database fill as getColleagueList, from the FriendContactEntity table.
        if (friendList.isEmpty()) {
            friendList.clear();
            friendList.addAll(friendWithByDb());
        }
        return friendList;
    }

    /**
     * 获取创建的群聊列表
     */
    public List<GroupEntity> getOwnGroupList() {
        if (ownGroupList == null) {
            ownGroupList = new ArrayList<>();
        }
        // Fills only from rows whose status is "1".
        if (ownGroupList.isEmpty()) {
            ownGroupList.clear();
            ownGroupList.addAll(ownGroupWithByDb());
        }
        return ownGroupList;
    }

    /**
     * 获取加入的群聊列表
     */
    public List<GroupEntity> getInGroupList() {
        if (inGroupList == null) {
            inGroupList = new ArrayList<>();
        }
        // Fills only from rows whose status is "2".
        if (inGroupList.isEmpty()) {
            inGroupList.clear();
            inGroupList.addAll(inGroupWithByDb());
        }
        return inGroupList;
    }


    /**
     * 加载和更新通讯录
     */
    public void loadContactList(BaseActivity context) {
        // The uid comes from preferences and falls back to an empty string when none is stored.
        context.HttpPost(HttpRequest.friendList, HttpRequest.friendList(Preference.create(Config.app()).getPrefString(Constant.UID, "")), false,
                new HttpCallBack<ResponseModel<List<FriendContactEntity>>>() {

                    @Override
                    protected void onSuccess(ResponseModel<List<FriendContactEntity>> o) {
                        L.d("加载好友：" + o.toString());
                        // Any other code or a null result leaves the cached friends and the
                        // database untouched.
                        if (1 == o.getCode() && o.getResult() != null) {
                            // clear then addAll keeps the same list instance, so lists already
                            // returned by getFriendList see the new contents.
                            IMHelper.this.friendList.clear();
                            IMHelper.this.friendList.addAll(o.getResult());
                            // If saving fails the in-memory list is already replaced, so cache and
                            // database can differ until the next successful load.
                            try {
                                saveFriend(IMHelper.this.friendList);
                                L.d("好友加载成功");
                            } catch (DbException e) {
                                e.printStackTrace();
                                L.d("好友更新本地数据失败");
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable ex) {
                        L.e("加载好友列表失败");
                    }

                    @Override
                    protected void onFinished() {
                        super.onFinished();
                        // Sent from onFinished rather than onSuccess, so the broadcast does not
                        // depend on the response code check above.
                        Config.app().sendBroadcast(new Intent(KEYS.FRIEND_CHANGE));
                    }
                });
    }

    /**
     * 加载和更新同事
     */
    public void loadColleagueList(final BaseActivity context) {
        String uid = Preference.create(Config.app()).getPrefString(Constant.UID, "");
        String sid = Preference.create(Config.app()).getPrefString(Constant.sid, "");

        // Unlike the friend call, this also sends the sid stored in preferences.
        context.HttpPost(HttpRequest.colleaguesList, HttpRequest.colleaguesList(uid, sid), false, new HttpCallBack<ResponseModel<List<DepartmentEntity>>>() {

            @Override
            protected void onSuccess(ResponseModel<List<DepartmentEntity>> o) {
                L.d("加载同事：" + o.toString());
                if (1 == o.getCode() && o.getResult() != null) {
                    colleagueList.clear();
                    colleagueList.addAll(o.getResult());
                    // A DbException on one department stops the loop, leaving later departments'
                    // contacts unsaved while the cache already holds them.
                    try {
                        // Only the member contacts of each department are written here.
                        for (DepartmentEntity departmentEntity : colleagueList) {
                            saveContact(departmentEntity.getMember());
                        }
                        L.d("同事加载成功");
                    } catch (DbException e) {
                        e.printStackTrace();
                        L.d("同事更新本地数据失败");
                    }
                }
            }

            @Override
            protected void onError(Throwable ex) {
                L.e("加载同事列表失败");
            }

            @Override
            protected void onFinished() {
                super.onFinished();
                Config.app().sendBroadcast(new Intent(KEYS.COLLEAGUE_CHANGE));
            }
        });
    }

    /**
     * 加载群聊
     */
    public void loadGroupList(BaseActivity context) {
        String uid = Preference.create(Config.app()).getPrefString(Constant.UID, "");

        // Status "1" fetches groups the user created; saveGroup stamps the same value so
        // ownGroupWithByDb finds them later.
        context.HttpPost(HttpRequest.groupList, HttpRequest.groupList(uid, "1"), false, new HttpCallBack<ResponseModel<List<GroupEntity>>>() {

            @Override
            protected void onSuccess(ResponseModel<List<GroupEntity>> o) {
                L.d("加载群组own：" + o.toString());
                if (1 == o.getCode() && o.getResult() != null) {
                    ownGroupList.clear();
                    ownGroupList.addAll(o.getResult());
                    try {
                        saveGroup("1", ownGroupList);
                        L.d("我创建的群组加载成功。。。。。。。。");
                    } catch (DbException e) {
                        e.printStackTrace();
                        L.d("我创建的群组保存数据库失败。。。。。。。。");

                    }
                }
            }

            @Override
            protected void onError(Throwable ex) {
                L.e("加载群组列表失败[own]");
            }
        });

        // The joined-groups request is sent right away without waiting for the first, so the two
        // callbacks may finish in either order; each touches only its own list, and neither
        // broadcasts a change.
        context.HttpPost(HttpRequest.groupList, HttpRequest.groupList(uid, "2"), false, new HttpCallBack<ResponseModel<List<GroupEntity>>>() {

            @Override
            protected void onSuccess(ResponseModel<List<GroupEntity>> o) {
                L.d("加载群组in：" + o.toString());
                if (1 == o.getCode() && o.getResult() != null) {
                    inGroupList.clear();
                    inGroupList.addAll(o.getResult());
                    try {
                        saveGroup("2", inGroupList);
                        L.d("我加入的群组加载成功。。。。。。。。");
                    } catch (DbException e) {
                        e.printStackTrace();
                        L.d("我加入的群组保存数据库失败。。。。。。。。");

                    }
                }
            }

            @Override
            protected void onError(Throwable ex) {
                L.e("加载群组列表失败[in]");
            }
        });
    }

    /**
     * Searches only the in-memory cache, departments then members, returning the first account
     * match or null; it does not load the cache, so before any load or after clearCache it returns
     * null.
     */
    public ContactEntity getColleagueByAccount(String account) {
        for (DepartmentEntity dept : colleagueList) {
            for (ContactEntity contact : dept.getMember()) {
                if (TextUtils.equals(contact.getAccount(), account)) {
                    return contact;
                }
            }
        }
        return null;
    }

    /**
     * Same cache-only search over friends; the match is returned as its ContactEntity supertype.
     */
    public ContactEntity getFriendByAccount(String account) {
        for (FriendContactEntity contact : friendList) {
            if (TextUtils.equals(contact.getAccount(), account)) {
                return contact;
            }
        }
        return null;
    }


    /**
     * Stamps status "1" so the stored row reads back as an own group. A database failure is only
     * printed and the cache is still updated: an entry with the same tid is replaced in place,
     * otherwise the group is appended. A null group is ignored.
     */
    public void addOwnGroup(GroupEntity group) {
        if (group != null) {
            group.setStatus("1");
            try {
                DB.getDB().saveOrUpdate(group);
            } catch (DbException e) {
                e.printStackTrace();
            }
            for (GroupEntity groupEntity : ownGroupList) {
                if (TextUtils.equals(groupEntity.getTid(), group.getTid())) {
                    int i = ownGroupList.indexOf(groupEntity);
                    ownGroupList.set(i, group);
                    return;
                }
            }
            ownGroupList.add(group);
        }
    }

    /**
     * Mirror of addOwnGroup for joined groups, stamping status "2".
     */
    public void addInGroup(GroupEntity group) {
        if (group != null) {
            group.setStatus("2");
            try {
                DB.getDB().saveOrUpdate(group);
            } catch (DbException e) {
                e.printStackTrace();
            }
            for (GroupEntity groupEntity : inGroupList) {
                if (TextUtils.equals(groupEntity.getTid(), group.getTid())) {
                    int i = inGroupList.indexOf(groupEntity);
                    inGroupList.set(i, group);
                    return;
                }
            }
            inGroupList.add(group);
        }
    }

    /**
     * Only replaces entries already cached with the same tid; if none match, nothing is written to
     * the database either. The loop does not stop at a match, so each matching entry is replaced
     * and the group saved once per match. The status field is saved as the caller left it.
     */
    public void updateGroup(boolean isOwnGroup, GroupEntity group) {
        if (group != null) {
            if (isOwnGroup) {
                for (int i = 0; i < ownGroupList.size(); i++) {
                    if (TextUtils.equals(ownGroupList.get(i).getTid(), group.getTid())) {
                        ownGroupList.set(i, group);
                        try {
                            DB.getDB().saveOrUpdate(group);
                            L.d("更新群信息成功");
                        } catch (DbException e) {
                            e.printStackTrace();
                            L.d("更新本地数据[群]库失败");
                        }
                    }
                }
            } else {
                for (int i = 0; i < inGroupList.size(); i++) {
                    if (TextUtils.equals(inGroupList.get(i).getTid(), group.getTid())) {
                        inGroupList.set(i, group);
                        try {
                            DB.getDB().saveOrUpdate(group);
                            L.d("更新群信息成功");
                        } catch (DbException e) {
                            e.printStackTrace();
                            L.d("更新本地数据[群]库失败");
                        }
                    }
                }
            }
        }
    }

    /**
     * Own groups are searched before joined ones; cache only, null when no tid matches.
     */
    public GroupEntity getGroupById(String tid) {
        for (GroupEntity groupEntity : ownGroupList) {
            if (TextUtils.equals(groupEntity.getTid(), tid)) {
                return groupEntity;
            }
        }
        for (GroupEntity groupEntity : inGroupList) {
            if (TextUtils.equals(groupEntity.getTid(), tid)) {
                return groupEntity;
            }
        }
        return null;
    }



    /**
     * 拉取群聊到本地
     */
    public void addOrUpdateTeam(final String createrAccount, String tid) {
        String uid = Preference.create(Config.app()).getPrefString(Constant.UID, "");
        // The builder only sets tid, so uid is added to the map before posting.
        Map<String, Object> params = HttpRequest.queryGroupByTid(tid);
        params.put("uid", uid);
        // OHttp.create(null) is used instead of an activity's HttpPost, so this method needs no
        // BaseActivity.
        OHttp.create(null).HttpPost(HttpRequest.queryGroupByTid, params, false, new HttpCallBack<ResponseModel<GroupEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<GroupEntity> data) {
                Log.e("updateTeam", data.toString());
                // Only the code is checked; a null result is harmless because both add methods
                // ignore null.
                if (1 == data.getCode()) {
                    // A group counts as own when its creator is the account logged into NimUIKit,
                    // e.g. creator "u1" while logged in as "u1" goes to ownGroupList with status
                    // "1"; any other creator goes to inGroupList.
                    if (TextUtils.equals(createrAccount, NimUIKit.getAccount())) {
                        addOwnGroup(data.getResult());
                    } else {
                        addInGroup(data.getResult());
                    }
                }
            }

            @Override
            protected void onFinished() {
                // Broadcast whatever the outcome, so group screens refresh even when the lookup
                // failed.
                Config.app().sendBroadcast(new Intent(KEYS.GROUP_CHANGE));
            }
        });
    }

    public void removeTeam(String createrAccount, String tid) {
        try {
            // The tid is used as the GroupEntity id.
            DB.getDB().deleteById(GroupEntity.class, tid);
            L.d("更新群信息成功");
        } catch (DbException e) {
            e.printStackTrace();
            L.d("更新本地数据[群]库失败");
        }
        // Local messages and the recent session for the team are removed even if the database
        // delete failed.
        clearMessageHistory(tid, SessionTypeEnum.Team);
        removeConverstion(tid, SessionTypeEnum.Team);

        Config.app().sendBroadcast(new Intent(KEYS.GROUP_CHANGE));
        // The list searched depends on createrAccount, so a cached entry in the other list stays.
        if (TextUtils.equals(createrAccount, NimUIKit.getAccount())) {
            for (int i = 0; i < ownGroupList.size(); i++) {
                if (TextUtils.equals(ownGroupList.get(i).getTid(), tid)) {
                    // Removing by index and breaking at once means the shifted elements after it
                    // are never visited.
                    ownGroupList.remove(i);
                    break;
                }
            }
        } else {
            for (int i = 0; i < inGroupList.size(); i++) {
                if (TextUtils.equals(inGroupList.get(i).getTid(), tid)) {
                    inGroupList.remove(i);
                    break;
                }
            }
        }
    }

    public void removeFriend(final String account) {
        try {
            // account is used as the FriendContactEntity id.
            DB.getDB().deleteById(FriendContactEntity.class, account);
            L.d("更新好友列表信息成功");
        } catch (DbException e) {
            e.printStackTrace();
            L.d("更新本地数据[好友列表]库失败");
        }
        clearMessageHistory(account, SessionTypeEnum.P2P);
        removeConverstion(account, SessionTypeEnum.P2P);
        Config.app().sendBroadcast(new Intent(KEYS.FRIEND_CHANGE));
        // The loop breaks right after remove, so the iterator is never advanced over the changed
        // list and no ConcurrentModificationException occurs.
        for (FriendContactEntity entity : friendList) {
            if (TextUtils.equals(entity.getAccount(), account)) {
                friendList.remove(entity);
                break;
            }
        }
    }



    /**
     * Stamps groupType on each entity before saving, since status is the only column separating
     * own from joined groups. A DbException stops the loop; entities saved before it stay saved.
     */
    private void saveGroup(String groupType, List<GroupEntity> groupList) throws DbException {
        for (GroupEntity groupEntity : groupList) {
            groupEntity.setStatus(groupType);
            DB.getDB().saveOrUpdate(groupEntity);
        }
    }


    /**
     * saveOrUpdate writes by id, so a contact already stored is overwritten rather than
     * duplicated.
     */
    private void saveContact(List<ContactEntity> contactList) throws DbException {
        for (ContactEntity contactEntity : contactList) {
            DB.getDB().saveOrUpdate(contactEntity);
        }
    }

    private void saveFriend(List<FriendContactEntity> contactList) throws DbException {
        for (FriendContactEntity contactEntity : contactList) {
            DB.getDB().saveOrUpdate(contactEntity);
        }
    }


    /**
     * Runs one grouped query for the distinct dept values, then one query per department. On a
     * DbException the departments built so far are returned; with no stored contacts the list is
     * empty.
     */
    private List<DepartmentEntity> departmentWithByDb() {
        List<DepartmentEntity> deptList = new ArrayList<>();
        try {
            // xUtils cannot create a table for DepartmentEntity, whose only column is its id, so
            // the departments are the distinct dept values of the stored contacts.
            List<DbModel> depts = DB.getDB().selector(ContactEntity.class).groupBy("dept").select("dept").findAll();
            if (depts != null) {
                for (DbModel model : depts) {
                    DepartmentEntity dept = new DepartmentEntity();
                    dept.setDept(model.getString("dept"));
                    List<ContactEntity> contacts = DB.getDB().selector(ContactEntity.class).
                            where("dept", "=", dept.getDept()).findAll();
                    dept.setMember(contacts);
                    deptList.add(dept);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return deptList;
    }

    private List<FriendContactEntity> friendWithByDb() {


        List<FriendContactEntity> contactList;
        try {
            // A null from findAll and a DbException both end as an empty list, so callers never
            // get null.
            contactList = DB.getDB().findAll(FriendContactEntity.class);
            if (contactList == null) {
                contactList = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
            contactList = new ArrayList<>();
        }
        return contactList;
    }

    private List<GroupEntity> ownGroupWithByDb() {
        List<GroupEntity> groups;
        try {
            // status "1" marks groups the user created.
            groups = DB.getDB().selector(GroupEntity.class).where("status", "=", "1").findAll();
            if (groups == null) {
                groups = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
            groups = new ArrayList<>();
        }
        return groups;
    }

    private List<GroupEntity> inGroupWithByDb() {
        List<GroupEntity> groups;
        try {
            // status "2" marks groups the user joined.
            groups = DB.getDB().selector(GroupEntity.class).where("status", "=", "2").findAll();
            if (groups == null) {
                groups = new ArrayList<>();
            }
        } catch (DbException e) {
            e.printStackTrace();
            groups = new ArrayList<>();
        }
        return groups;
    }


    /**
     * 清理缓存
     */
    public void clearCache() {
        // Clears only memory; the database keeps its rows, so the next getter call refills from
        // it.
        colleagueList.clear();
        friendList.clear();
        inGroupList.clear();
        ownGroupList.clear();
    }


    /**
     * 删除与联系人的聊天记录消息
     */
    private void clearMessageHistory(String sessionId, SessionTypeEnum sessionType) {
        // Deletes the session's local messages, then tells an open message panel to drop the ones
        // it shows.
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, sessionType);
        MessageListPanelHelper.getInstance().notifyClearMessages(sessionId);
    }

    /**
     * 移除会话列表里面的会话
     */
    private void removeConverstion(String sessionId, SessionTypeEnum sessionType) {
        // Removes the session from the recent-contacts list; its messages are cleared separately
        // by clearMessageHistory.
        NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, sessionType);
    }
}
