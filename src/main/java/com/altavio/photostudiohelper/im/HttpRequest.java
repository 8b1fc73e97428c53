/*
 * Holds the backend endpoint URLs for contacts, friends and group chats, each paired with a static
 * builder that returns a new mutable HashMap of form parameters for that call. A caller passes the
 * constant as the URL and the map as the body, and may add keys afterwards, as IMHelper does with
 * uid for queryGroupByTid. Constants and builders share names, which Java allows because fields
 * and methods live in separate namespaces.
 */
package com.altavio.photostudiohelper.im;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * Posted with uid and sid; IMHelper reads the response as a list of departments, each holding
     * its member contacts.
     */
    public static final String colleaguesList = "https://studio-backend.example/index.php/netease/wy/linkman";

    public static Map<String,Object> colleaguesList(String uid,String sid){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("uid",uid);
        map.put("sid",sid);
        return map;
    }

    public static final String friendList = "https://studio-backend.example/index.php/netease/yunxin/friendsList";
    public static Map<String,Object> friendList(String uid) {
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("uid",uid);
        return map;
    }

    public static final String groupList = "https://studio-backend.example/index.php/netease/wy/group_list";
    /**
     * status selects which groups come back: IMHelper sends "1" for groups the user created and
     * "2" for groups the user joined.
     */
    public static Map<String,Object> groupList(String uid,String status){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("uid",uid);
        map.put("status",status);
        return map;

    }

    /**
     * No builder goes with this endpoint.
     */
    public static final String newfriend= "https://studio-backend.example/index.php/netease/yunxin/newFriends";

    public static final String addBuddy = "https://studio-backend.example/index.php/netease/yunxin/addFriends";
    public static Map<String,Object> addBuddy(String friendId){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("friendId",friendId);
        return map;
    }

    public static final String deleteBuddy = "https://studio-backend.example/index.php/netease/yunxin/deleteFriends";
    public static Map<String,Object> deleteBuddy(String friendId){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("friendId",friendId);
        return map;
    }

    public static final String contactInfo = "https://studio-backend.example/index.php/netease/yunxin/userDetails";
    /**
     * The uid argument is sent under the key friendId, not uid.
     */
    public static Map<String,Object> contactInfo(String uid){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("friendId",uid);
        return map;
    }

    public static final String searchContact = "https://studio-backend.example/index.php/netease/yunxin/searchFriends";
    public static Map<String,Object> searchContact(String keyword){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("keyword",keyword);
        return map;
    }

    public static final String createGroupChat = "https://studio-backend.example/index.php/netease/wy/setup_group";
    public static Map<String,Object> createGroupChat(String members ){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("members",members);
        return map;
    }

    public static final String updateNickInGroup = "https://studio-backend.example/index.php/netease/wy/update_group";
    public static Map<String,Object> updateNickInGroup(String tid,String nick){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("tid",tid);
        map.put("nick",nick);
        return map;
    }


    public static final String exitGroupChat = "https://studio-backend.example/index.php/netease/wy/group_quit";
    /**
     * The account argument is sent under the key accid.
     */
    public static Map<String,Object> exitGroupChat(String tid,String account){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("tid",tid);
        map.put("accid",account);
        return map;
    }
    public static final String pullContactIntoGroup="https://studio-backend.example/index.php/netease/yunxin/addIntoGroups";
    public static Map<String,Object> pullContactIntoGroup(String groupId,String member){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("groupId",groupId);
        map.put("member",member);
        return map;
    }
    public static final String removeContactIntoGroup="https://studio-backend.example/index.php/netease/yunxin/kickFromGroups";
    /**
     * memberId goes out under the same member key that pullContactIntoGroup uses for the added
     * member.
     */
    public static Map<String,Object> removeContactIntoGroup(String groupId,String memberId){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("groupId",groupId);
        map.put("member",memberId);
        return map;
    }

    public static final String dismissGroup = "https://studio-backend.example/index.php/netease/yunxin/removeGroups";
    /**
     * Builds the same single-key groupId map as dismissGroup below; no URL constant shares this
     * method's name.
     */
    public static Map<String,Object> removeGroupChat(String groupId){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("groupId",groupId);
        return map;
    }

    public static Map<String,Object> dismissGroup(String groupId){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("groupId",groupId);
        return map;
    }

    public static final String groupMembers = "https://studio-backend.example/index.php/netease/wy/group_members";
    /**
     * The group id is sent as gid, unlike the groupId key of the yunxin group calls.
     */
    public static Map<String,Object> groupMembers(String groupId){
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("gid",groupId);
        return map;
    }


    public static final String updateGroupInfo = "https://studio-backend.example/index.php/netease/yunxin/updateGroups";
    /**
     * tid and owner are always put, even when null, since HashMap accepts null values; tname and
     * intro are only included when non-null, so a caller can change just one of them, e.g.
     * updateGroupInfo("t1", "u1", null, "Team") yields the keys tid, owner and tname.
     */
    public static Map<String,Object> updateGroupInfo(String tid, String owner, String intro,String tname){

        Map<String,Object> map=new HashMap<String,Object>();
        map.put("tid",tid);
        map.put("owner",owner);
        if(tname!=null)
        map.put("tname",tname);
        if(intro!=null)
        map.put("intro",intro);

        return map;
    }

    public static final String queryGroupByTid="https://studio-backend.example/index.php/netease/wy/find_group";
    /**
     * Only tid is set here; IMHelper.addOrUpdateTeam adds uid to the returned map before posting.
     */
    public static Map<String,Object> queryGroupByTid(String tid){


        Map<String,Object> map=new HashMap<String,Object>();
        map.put("tid",tid);
        return map;
    }

}
