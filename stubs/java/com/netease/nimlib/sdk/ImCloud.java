// Stand-in for the NetEase IM service: accounts, friends, teams, messages and recent sessions kept in memory for this
// process, the logged-in account, and the observers the app registers (told on the main thread). The studio server
// stand-in mirrors its friendships and groups here, as the real back end does through the IM server's API.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.OnlineStatusCenter;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class ImCloud {
    private static final ImCloud INSTANCE = new ImCloud();

    public static ImCloud get() {
        return INSTANCE;
    }

    /** A team's state on the IM service; members map account to nickname in the team. */
    public static final class TeamState implements Serializable {
        public final String id;
        public String name;
        public String intro;
        public String icon;
        public String creator;
        public boolean valid = true;
        public final Map<String, String> members = new LinkedHashMap<>();
        public final Set<String> muted = new HashSet<>();

        TeamState(String id) {
            this.id = id;
        }
    }

    private static final class Account {
        String token;
        String name;
        String avatar;
    }

    private static final class FriendState {
        String alias;
        boolean notify = true;
    }

    private static final class Msg {
        long seq;
        String uuid;
        String from;
        SessionTypeEnum type;
        String to;
        String text;
        long time;
    }

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Map<String, FriendState>> friends = new HashMap<>();
    private final Map<String, TeamState> teams = new LinkedHashMap<>();
    private final List<Msg> messages = new ArrayList<>();
    /** account|type|session -> the seq below which the account no longer sees the session's history / recent entry. */
    private final Map<String, Long> clearedBelow = new HashMap<>();
    private final Map<String, Long> hiddenBelow = new HashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, List<Observer<?>>> observers = new HashMap<>();
    private String me;
    private long seq;
    private int teamSeq = 100000;

    private ImCloud() {
    }

    // ---------------------------------------------------------------- the IM server's API (used by the back end)

    /** Forgets everything, as a freshly started IM service (the observers of this process stay). */
    public synchronized void reset() {
        accounts.clear();
        friends.clear();
        teams.clear();
        messages.clear();
        clearedBelow.clear();
        hiddenBelow.clear();
        unread.clear();
        me = null;
    }

    public synchronized void register(String account, String token, String name, String avatar) {
        Account a = new Account();
        a.token = token;
        a.name = name;
        a.avatar = avatar;
        accounts.put(account, a);
    }

    public synchronized void addFriend(String a, String b) {
        friendsOf(a).put(b, new FriendState());
        friendsOf(b).put(a, new FriendState());
        notifyFriends(a, b, false);
    }

    public synchronized void deleteFriend(String a, String b) {
        friendsOf(a).remove(b);
        friendsOf(b).remove(a);
        notifyFriends(a, b, true);
    }

    /** Creates a team owned by owner with the given members (the owner included) and returns its id. */
    public synchronized String createTeam(String owner, String name, List<String> members) {
        TeamState t = new TeamState(String.valueOf(++teamSeq));
        t.name = name;
        t.creator = owner;
        t.members.put(owner, null);
        for (String m : members) {
            t.members.put(m, null);
        }
        teams.put(t.id, t);
        teamUpdated(t);
        return t.id;
    }

    public synchronized void addMembers(String tid, List<String> members) {
        TeamState t = teams.get(tid);
        if (t != null) {
            for (String m : members) {
                if (!t.members.containsKey(m)) {
                    t.members.put(m, null);
                }
            }
            teamUpdated(t);
        }
    }

    /** Removes a member (kicked or left); the member's own client is told the team is gone. */
    public synchronized void removeMember(String tid, String account) {
        TeamState t = teams.get(tid);
        if (t != null && t.members.containsKey(account)) {
            t.members.remove(account);
            t.muted.remove(account);
            if (account.equals(me)) {
                post("teamRemove", new Team(t, me));
            } else {
                teamUpdated(t);
            }
        }
    }

    public synchronized void dismissTeam(String tid) {
        TeamState t = teams.get(tid);
        if (t != null) {
            t.valid = false;
            if (t.members.containsKey(me)) {
                post("teamRemove", new Team(t, me));
            }
        }
    }

    /** Changes the team's name, introduction (null = unchanged) and a member's nickname (account null = none). */
    public synchronized void updateTeam(String tid, String name, String intro, String account, String nick) {
        TeamState t = teams.get(tid);
        if (t != null) {
            if (name != null) {
                t.name = name;
            }
            if (intro != null) {
                t.intro = intro;
            }
            if (account != null && t.members.containsKey(account)) {
                t.members.put(account, nick);
            }
            teamUpdated(t);
        }
    }

    /** A text message sent by any account (another device, when it is not the one logged in here). */
    public synchronized IMMessage send(String from, SessionTypeEnum type, String to, String text) {
        Msg m = new Msg();
        m.seq = ++seq;
        m.uuid = UUID.randomUUID().toString();
        m.from = from;
        m.type = type;
        m.to = to;
        m.text = text;
        m.time = System.currentTimeMillis();
        messages.add(m);
        if (me != null && !me.equals(from) && sees(me, m)) {
            String key = key(me, m.type, sessionOf(me, m));
            Integer n = unread.get(key);
            unread.put(key, n == null ? 1 : n + 1);
            post("receiveMessage", Collections.singletonList(view(me, m)));
        }
        if (me != null && sees(me, m)) {
            post("recentContact", queryRecent());
        }
        return view(from, m);
    }

    /** A custom notification from an account to a team (every other member online here is told) or to one account. */
    public synchronized void sendCustomNotification(String from, SessionTypeEnum type, String to, String content) {
        boolean forMe = me != null && !me.equals(from) && (type == SessionTypeEnum.P2P ? me.equals(to)
                : teams.containsKey(to) && teams.get(to).members.containsKey(me));
        if (forMe) {
            post("customNotification", new CustomNotification(to, type, from, content));
        }
    }

    // ---------------------------------------------------------------- the SDK side: this process's account

    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        Account a = info == null ? null : accounts.get(info.getAccount());
        if (a == null || !a.token.equals(info.getToken())) {
            return new AbortableFuture<>(ResponseCode.RES_EUIDPASS, null);
        }
        me = info.getAccount();
        status(StatusCode.LOGINED);
        List<Team> mine = queryTeams();
        if (!mine.isEmpty()) {
            post("teamUpdate", mine);
        }
        return new AbortableFuture<>(ResponseCode.RES_SUCCESS, info);
    }

    public synchronized void logout() {
        me = null;
        status(StatusCode.UNLOGIN);
    }

    /** The account logged in here, or null. */
    public synchronized String account() {
        return me;
    }

    public synchronized String nameOf(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.name;
    }

    public synchronized String avatarOf(String account) {
        Account a = accounts.get(account);
        return a == null ? null : a.avatar;
    }

    public synchronized List<String> allAccounts() {
        return new ArrayList<>(accounts.keySet());
    }

    public synchronized boolean isFriend(String account) {
        return me != null && friendsOf(me).containsKey(account);
    }

    public synchronized List<Friend> friends() {
        List<Friend> list = new ArrayList<>();
        if (me != null) {
            for (Map.Entry<String, FriendState> e : friendsOf(me).entrySet()) {
                list.add(new Friend(e.getKey(), e.getValue().alias));
            }
        }
        return list;
    }

    public synchronized Friend friend(String account) {
        FriendState f = me == null ? null : friendsOf(me).get(account);
        return f == null ? null : new Friend(account, f.alias);
    }

    public synchronized int setAlias(String account, String alias) {
        FriendState f = me == null ? null : friendsOf(me).get(account);
        if (f == null) {
            return ResponseCode.RES_ENONEXIST;
        }
        f.alias = alias;
        post("friendChanged", new FriendChangedNotify(Collections.singletonList(new Friend(account, alias)),
                new ArrayList<String>()));
        return ResponseCode.RES_SUCCESS;
    }

    public synchronized boolean notifyOn(String account) {
        FriendState f = me == null ? null : friendsOf(me).get(account);
        return f == null || f.notify;
    }

    public synchronized int setNotify(String account, boolean on) {
        FriendState f = me == null ? null : friendsOf(me).get(account);
        if (f == null) {
            return ResponseCode.RES_ENONEXIST;
        }
        f.notify = on;
        return ResponseCode.RES_SUCCESS;
    }

    public synchronized Team team(String tid) {
        TeamState t = teams.get(tid);
        return t == null || me == null ? null : new Team(t, me);
    }

    /** The valid teams the logged-in account is a member of. */
    public synchronized List<Team> queryTeams() {
        List<Team> list = new ArrayList<>();
        for (TeamState t : teams.values()) {
            if (me != null && t.valid && t.members.containsKey(me)) {
                list.add(new Team(t, me));
            }
        }
        return list;
    }

    public synchronized List<TeamMember> members(String tid) {
        TeamState t = teams.get(tid);
        if (t == null || !t.valid) {
            return null;
        }
        List<TeamMember> list = new ArrayList<>();
        for (Map.Entry<String, String> e : t.members.entrySet()) {
            list.add(new TeamMember(tid, e.getKey(), e.getValue()));
        }
        return list;
    }

    public synchronized int mute(String tid, boolean mute) {
        TeamState t = teams.get(tid);
        if (t == null || !t.valid || me == null || !t.members.containsKey(me)) {
            return ResponseCode.RES_ENONEXIST;
        }
        if (mute) {
            t.muted.add(me);
        } else {
            t.muted.remove(me);
        }
        return ResponseCode.RES_SUCCESS;
    }

    /** Sends as the logged-in account; P2P needs an existing peer, a team needs membership. */
    public synchronized int sendAsMe(IMMessage message) {
        if (me == null) {
            return ResponseCode.RES_FORBIDDEN;
        }
        String to = message.getSessionId();
        if (message.getSessionType() == SessionTypeEnum.P2P ? !accounts.containsKey(to)
                : !teams.containsKey(to) || !teams.get(to).valid || !teams.get(to).members.containsKey(me)) {
            return ResponseCode.RES_FORBIDDEN;
        }
        send(me, message.getSessionType(), to, message.getContent());
        return ResponseCode.RES_SUCCESS;
    }

    /** The session's history the logged-in account still has, oldest first. */
    public synchronized List<IMMessage> history(String sessionId, SessionTypeEnum type) {
        List<IMMessage> list = new ArrayList<>();
        if (me == null) {
            return list;
        }
        Long below = clearedBelow.get(key(me, type, sessionId));
        for (Msg m : messages) {
            if (m.type == type && sees(me, m) && sessionId.equals(sessionOf(me, m)) && (below == null || m.seq > below)) {
                list.add(view(me, m));
            }
        }
        return list;
    }

    public synchronized void clearHistory(String sessionId, SessionTypeEnum type) {
        if (me != null) {
            clearedBelow.put(key(me, type, sessionId), seq);
        }
    }

    public synchronized void deleteRecent(String sessionId, SessionTypeEnum type) {
        if (me != null) {
            hiddenBelow.put(key(me, type, sessionId), seq);
            unread.remove(key(me, type, sessionId));
            post("recentContact", queryRecent());
        }
    }

    public synchronized void clearUnread(String sessionId, SessionTypeEnum type) {
        if (me != null && unread.remove(key(me, type, sessionId)) != null) {
            post("recentContact", queryRecent());
        }
    }

    /** The logged-in account's sessions with their last message, newest first. */
    public synchronized List<RecentContact> queryRecent() {
        Map<String, Msg> last = new LinkedHashMap<>();
        if (me != null) {
            for (Msg m : messages) {
                String k = key(me, m.type, sessionOf(me, m));
                Long hidden = hiddenBelow.get(k);
                if (sees(me, m) && (hidden == null || m.seq > hidden)) {
                    last.remove(k);
                    last.put(k, m);
                }
            }
        }
        List<RecentContact> list = new ArrayList<>();
        for (Map.Entry<String, Msg> e : last.entrySet()) {
            Integer n = unread.get(e.getKey());
            list.add(0, new RecentContact(view(me, e.getValue()), n == null ? 0 : n));
        }
        return list;
    }

    public synchronized int totalUnread() {
        int total = 0;
        for (RecentContact r : queryRecent()) {
            total += r.getUnreadCount();
        }
        return total;
    }

    /** Per session of the logged-in account, the messages whose text contains query (newest first); sessionId null = all. */
    public synchronized List<MsgIndexRecord> search(String query, SessionTypeEnum type, String sessionId) {
        Map<String, List<IMMessage>> hits = new LinkedHashMap<>();
        if (me != null && query != null && !query.isEmpty()) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                Msg m = messages.get(i);
                String s = sessionOf(me, m);
                Long below = clearedBelow.get(key(me, m.type, s));
                if (sees(me, m) && m.text.contains(query) && (below == null || m.seq > below)
                        && (sessionId == null || (m.type == type && sessionId.equals(s)))) {
                    String k = key(me, m.type, s);
                    if (!hits.containsKey(k)) {
                        hits.put(k, new ArrayList<IMMessage>());
                    }
                    hits.get(k).add(view(me, m));
                }
            }
        }
        List<MsgIndexRecord> list = new ArrayList<>();
        for (List<IMMessage> h : hits.values()) {
            list.add(new MsgIndexRecord(query, h));
        }
        return list;
    }

    public synchronized void observe(String kind, Observer<?> observer, boolean register) {
        if (!observers.containsKey(kind)) {
            observers.put(kind, new ArrayList<Observer<?>>());
        }
        observers.get(kind).remove(observer);
        if (register) {
            observers.get(kind).add(observer);
        }
    }

    // ---------------------------------------------------------------- inside

    private Map<String, FriendState> friendsOf(String account) {
        if (!friends.containsKey(account)) {
            friends.put(account, new LinkedHashMap<String, FriendState>());
        }
        return friends.get(account);
    }

    private void notifyFriends(String a, String b, boolean deleted) {
        String other = a.equals(me) ? b : b.equals(me) ? a : null;
        if (other != null) {
            post("friendChanged", deleted
                    ? new FriendChangedNotify(new ArrayList<Friend>(), Collections.singletonList(other))
                    : new FriendChangedNotify(Collections.singletonList(new Friend(other, null)), new ArrayList<String>()));
        }
    }

    private void teamUpdated(TeamState t) {
        if (me != null && t.members.containsKey(me)) {
            post("teamUpdate", Collections.singletonList(new Team(t, me)));
        }
    }

    private boolean sees(String account, Msg m) {
        if (m.type == SessionTypeEnum.P2P) {
            return account.equals(m.from) || account.equals(m.to);
        }
        TeamState t = teams.get(m.to);
        return t != null && t.members.containsKey(account);
    }

    private static String sessionOf(String account, Msg m) {
        return m.type == SessionTypeEnum.Team || !account.equals(m.to) ? m.to : m.from;
    }

    private static String key(String account, SessionTypeEnum type, String session) {
        return account + "|" + type + "|" + session;
    }

    private static IMMessage view(String account, Msg m) {
        return new IMMessage(m.uuid, sessionOf(account, m), m.type, m.from, m.text, m.time);
    }

    private void status(StatusCode code) {
        final OnlineStatusCenter center = (OnlineStatusCenter) NIMClient.getService(AuthServiceObserver.class);
        final StatusCode c = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                center.setStatus(c);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void post(String kind, final Object event) {
        final List<Observer<?>> list = observers.containsKey(kind) ? new ArrayList<>(observers.get(kind))
                : new ArrayList<Observer<?>>();
        if (list.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Observer<?> o : list) {
                    ((Observer<Object>) o).onEvent(event);
                }
            }
        });
    }
}
