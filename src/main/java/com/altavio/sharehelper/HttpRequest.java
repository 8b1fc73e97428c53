/*
 * Builds the parameter maps for the app's server calls: a block of endpoint address constants,
 * nearly all joined onto one base address, and one static factory per call that returns a new
 * mutable map of field names to values. Most factories start from makeDefaultMap, which supplies
 * the stored user id under uid and the device id under equipment, then add their own fields. A few
 * start from an empty map instead, such as the login, registration, code, search, category, detail
 * and WeChat-login factories. No factory refers to a URL constant and no state is kept between
 * calls, so the caller chooses the matching address and may add entries before sending.
 */
package com.altavio.sharehelper;

import android.text.TextUtils;

import com.altavio.sharehelper.utils.DeviceUtils;
import com.cyriro.utils.Preference;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
    /**
     * Base address for every endpoint constant below except WECHAT_ALERT. Both sides of each
     * concatenation are constants, so the results are compile-time constants that Java copies into
     * the classes using them; after changing this value, recompile those classes too.
     */
    private static final String URL = "https://api.share-app.example/index.php/";
    public static final int SUCCESS = 1;
    public static final String homepageTemplateList = URL + "Home/Template/template";
    public static final String zan = URL + "Home/Template/praise";
    public static final String wechatAlert = URL + "Home/Wechat/wechatRemind";
    public static final String getBanner = URL + "Home/Template/banner";
    /**
     * Absolute address used as written; unlike its neighbours it is not built from URL, so
     * changing the base address leaves it untouched.
     */
    public static final String WECHAT_ALERT = "http://mp.weixin.qq.com/s/8Kwg7ZqwkfZIdlGxwmyfaA";
    public static final String templateList = URL + "Home/Template/cateTemp";
    public static final String searchTemplate = URL + "Home/Template/searchTemplate";
    public static final String allClassify = URL + "Home/Template/category";
    public static final String mineTemplateList = URL + "Home/Own/tempList";
    public static final String teamMembers = URL + "Home/Member/teamMemberList";
    public static final String createTemplateClassify = URL + "Home/Team/addCategory";
    public static final String createTemplate = URL + "Home/Team/addTemplate";
    public static final String deleteTemplaate = URL + "Home/Team/delTemp";
    public static final String templateDetail = URL + "Home/Template/templateDetails";
    public static final String handleMember = URL + "Home/Member/authorityUser";
    public static final String getUserInfo = URL + "Home/Login/userDetailed";
    public static final String shareMsgList = URL + "Home/Forwar/forwarRemindList";
    public static final String sendShareHint = URL + "Home/Forwar/forwarRemind";
    public static final String reportedShare = URL + "Home/Count/forward";
    public static final String mineTeams = URL + "Home/Team/teamList";
    public static final String removeTeamMember = URL + "Home/Member/delMember";
    public static final String teamNotifyMsgList = URL + "Home/Notify/notifyList";
    public static final String getTeamDetail = URL + "Home/Team/teamDetail";
    public static final String bindQrCode = URL + "Home/File/personalCode";
    public static final String getWeather = URL + "Home/Watermark/weather";
    public static final String teamShareList = URL + "Home/Count/forwardList";
    public static final String systemContact = URL + "Home/Member/mailList";
    public static final String sendMsg = URL + "Home/Member/smsSend";
    public static final String templateCountDetail = URL + "Home/Count/forwardDetail";
    public static final String todayCount = URL + "Home/Forwar/everydayCount";
    public static final String userTodayCount = URL + "Home/Forwar/dateTemplate";
    public static final String updateTextQrCodeContent = URL + "Home/Login/saveQrcode2Url";
    public static final String weChatLogin = URL + "Home/Login/wechatLogin";
    public static final String getCodeByBindWeChat = URL + "Home/Login/getCode";
    public static final String doBindMobile = URL + "Home/Login/binding";
    public static final String exitTeam = URL + "Home/Member/exitTeam";
    public static final String reuseSingleTemplate = URL + "Home/Template/copySingle";
    public static final String getWxOrder = URL + "Home/Vip/payment";
    public static final String getWXPayResult = URL + "Home/Vip/payStatus";
    public static final String uploadWaterMark = URL + "Home/Team/editWatermark";
    public static final String typefaceList = URL + "Home/Team/typeface";
    /**
     * Still prefixed with the base address, but its path begins with front/ rather than the Home/
     * prefix the other endpoints share.
     */
    public static final String putToken = URL + "front/qrlogin/check_token";
    public static final String videoClassify = URL + "Home/Video/videoCategory";
    public static final String videoListByClassify = URL + "Home/Video/videoList";
    public static final String uploadFile = URL + "Home/File/upload";
    public static final String help = URL + "Home/Watermark/handBook";
    public static final String searchTeam = URL + "Home/Team/searchTeam";
    public static final String joinTeam = URL + "Home/Member/joinTeam";

    /**
     * Reads the preference key 9gg_userID on every call, with an empty string as the default, so a
     * newly stored id shows up in the next map built. It returns a new HashMap holding only uid
     * and equipment, which callers extend or overwrite freely because no two calls share a map.
     */
    private static Map<String, Object> makeDefaultMap() {
        String userID = Preference.create(App.getInstance().mContext).getPrefString("9gg_userID", "");
        Map<String, Object> map = new HashMap<>();
        map.put("uid", userID);
        map.put("equipment", DeviceUtils.getDeviceId(App.getInstance().mContext));
        return map;
    }


    /**
     * Holds one fixed platform field and nothing from the user or device.
     */
    public static Map<String, Object> checkVersion() {
        Map<String, Object> params = new HashMap<>();
        params.put("system", "android");
        return params;
    }

    /**
     * Starts from an empty map rather than makeDefaultMap, so no uid is sent; only the device id
     * is added next to the phone and password.
     */
    public static Map<String, Object> doLogin(String phone, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("equipment", DeviceUtils.getDeviceId(App.getInstance().mContext));
        return params;
    }

    /**
     * Sends neither uid nor equipment; the key verity_code must match the server's spelling
     * exactly.
     */
    public static Map<String, Object> register(String phone, String password, String verity_code) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("verity_code", verity_code);
        return params;
    }

    /**
     * The caller's type string is sent under the key code_type.
     */
    public static Map<String, Object> sendCode(String phone, String type) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code_type", type);
        return params;
    }

    public static Map<String, Object> updatePassword(String phone, String verity_code, String password) {
        // The default map always contains uid, so the containsKey test always passes and only the
        // emptiness test decides. For example, when the stored id is empty the uid entry is
        // dropped, leaving equipment, phone, verity_code and password; equipment is sent in either
        // case.
        Map<String, Object> params = makeDefaultMap();
        // Leave out the uid when no user is stored
        if (params.containsKey("uid") && TextUtils.isEmpty((String) params.get("uid"))) {
            params.remove("uid");
        }
        params.put("phone", phone);
        params.put("verity_code", verity_code);
        params.put("password", password);
        return params;
    }

    /**
     * page is boxed as an Integer while team_id stays a String, so whatever serializes these maps
     * must handle mixed value types.
     */
    public static Map<String, Object> homePageTemplateList(int page, String team_id) {
        Map<String, Object> params = makeDefaultMap();
        params.put("page", page);
        params.put("team_id", team_id);
        return params;
    }

    /**
     * Sends the template id under tempid, unlike wechatAlert, which uses template_id for the same
     * kind of value.
     */
    public static Map<String, Object> zan(String templateId, String style) {
        Map<String, Object> params = makeDefaultMap();
        params.put("tempid", templateId);
        params.put("style", style);
        return params;
    }

    public static Map<String, Object> wechatAlert(String teamId, String template_id, String style) {
        Map<String, Object> params = makeDefaultMap();
        params.put("team_id", teamId);
        params.put("template_id", template_id);
        params.put("style", style);
        return params;
    }

    /**
     * classifyId is sent as cid; page and page_size go in as Integers.
     */
    public static Map<String, Object> templateList(String classifyId, String style, int page, int page_size, String team_id) {
        Map<String, Object> params = makeDefaultMap();
        params.put("cid", classifyId);
        params.put("style", style);
        params.put("page", page);
        params.put("page_size", page_size);
        params.put("team_id", team_id);
        return params;
    }

    /**
     * Starts empty, so a search carries neither uid nor equipment, unlike the template list calls
     * above.
     */
    public static Map<String, Object> searchTemplate(String keyword, String team_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        params.put("team_id", team_id);
        return params;
    }

    /**
     * Also starts empty: only style and team_id are sent.
     */
    public static Map<String, Object> allClassify(String style, String team_id) {
        Map<String, Object> params = new HashMap<>();
        params.put("style", style);
        params.put("team_id", team_id);
        return params;
    }

    /**
     * Maps invitationId to recommend_id and teamId to tid. The new member's phone sits beside the
     * caller's own uid, so the two identities must not be confused.
     */
    public static Map<String, Object> addMember(String invitationId, String teamId, String username, String sex, String phone) {
        Map<String, Object> params = makeDefaultMap();
        params.put("recommend_id", invitationId);
        params.put("tid", teamId);
        params.put("uname", username);
        params.put("sex", sex);
        params.put("phone", phone);
        return params;
    }

    /**
     * flag is always sent as the string "1"; the caller cannot choose it.
     */
    public static Map<String, Object> createTemplateClassify(String teamId, String classifyName, String classifyDesc) {
        Map<String, Object> params = makeDefaultMap();
        params.put("name", classifyName);
        params.put("content", classifyDesc);
        params.put("team_id", teamId);
        params.put("flag", "1");
        return params;
    }

    public static Map<String, Object> mineTemplateList(int page) {
        Map<String, Object> params = makeDefaultMap();
        params.put("page", page);
        return params;
    }

    /**
     * Differs from createOneselfTemplate only in is_share "1" and in adding team_id and cid; the
     * same name and content keys are used.
     */
    public static Map<String, Object> createTeamTemplate(String title, String content, String classifyId, String teamId) {
        Map<String, Object> params = makeDefaultMap();
        params.put("name", title);
        params.put("content", content);
        params.put("is_share", "1");
        params.put("team_id", teamId);
        params.put("cid", classifyId);
        return params;
    }

    /**
     * is_share "0" and no team or category keys mark a personal template.
     */
    public static Map<String, Object> createOneselfTemplate(String title, String content) {
        Map<String, Object> params = makeDefaultMap();
        params.put("name", title);
        params.put("content", content);
        params.put("is_share", "0");
        return params;
    }

    public static Map<String, Object> deleteTemplate(String tid) {
        Map<String, Object> params = makeDefaultMap();
        params.put("tid", tid);
        return params;
    }

    /**
     * Each argument is optional: a null argument leaves its key out of the map, while an empty
     * string is still sent. For example, ("Ann", null, null, null) yields uid, equipment and uname
     * only.
     */
    public static Map<String, Object> updateUserinfo(String username, String nickname, String sex, String address) {
        Map<String, Object> params = makeDefaultMap();
        if (username != null) {
            params.put("uname", username);
        }
        if (nickname != null) {
            params.put("nick_name", nickname);
        }
        if (sex != null) {
            params.put("sex", sex);
        }
        if (address != null) {
            params.put("address", address);
        }
        return params;
    }

    /**
     * Returns just uid and equipment; anything else the request needs is added by the caller.
     */
    public static Map<String, Object> updateUserHead() {
        return makeDefaultMap();
    }

    public static Map<String, Object> shareMsgList(String teamId) {
        Map<String, Object> params = makeDefaultMap();
        params.put("tid", teamId);
        return params;
    }

    /**
     * Two different ids travel here: teamId under team_id and mid under tid, so the key tid does
     * not hold a team id in this call.
     */
    public static Map<String, Object> sendShareHint(String teamId, String mid, String style) {
        Map<String, Object> params = makeDefaultMap();
        params.put("team_id", teamId);
        params.put("style", style);
        params.put("tid", mid);
        return params;
    }

    public static Map<String, Object> templateDetail(String tid) {
        Map<String, Object> map = new HashMap<>();
        map.put("tid", tid);
        return map;
    }

    /**
     * action is boxed as an Integer; its allowed values are decided by the server.
     */
    public static Map<String, Object> handleMember(String mid, String tid, int action) {
        Map<String, Object> map = makeDefaultMap();
        map.put("mid", mid);
        map.put("tid", tid);
        map.put("action", action);
        return map;
    }


    public static Map<String, Object> getUserinfo() {
        return makeDefaultMap();
    }


    /**
     * Uses camelCase keys teamId and tmpId rather than the team_id and tid keys most other calls
     * use.
     */
    public static Map<String, Object> reportedShare(String teamId, String tmpId) {
        Map<String, Object> map = makeDefaultMap();
        map.put("teamId", teamId);
        map.put("tmpId", tmpId);
        return map;
    }

    public static Map<String, Object> createTeam(String team_name, String flag, String vip_type, String team_type) {
        Map<String, Object> map = makeDefaultMap();
        map.put("team_name", team_name);
        map.put("flag", flag);
        map.put("vip_type", vip_type);
        map.put("team_type", team_type);
        return map;
    }

    /**
     * team_lcon is sent under that exact key; the key spelling has to match the server's field
     * name.
     */
    public static Map<String, Object> changeTeamInfo(String tid, String team_lcon, String team_name, String flag) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("team_lcon", team_lcon);
        map.put("team_name", team_name);
        map.put("flag", flag);
        return map;
    }

    /**
     * The code the user enters is sent unchanged under codeId.
     */
    public static Map<String, Object> searchTeam(String codeId) {
        Map<String, Object> map = makeDefaultMap();
        map.put("codeId", codeId);
        return map;
    }

    public static Map<String, Object> joinTeam(String tid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        return map;
    }

    public static Map<String, Object> mineTeams() {
        return makeDefaultMap();
    }

    public static Map<String, Object> teamMembers(String tid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        return map;
    }


    /**
     * Same shape as agreeJoinTeam: team under tid, member under mid.
     */
    public static Map<String, Object> removeTeamMember(String tid, String mid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("mid", mid);
        return map;
    }

    public static Map<String, Object> waitForCheckJoinTeam(String tid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        return map;
    }

    public static Map<String, Object> agreeJoinTeam(String tid, String mid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("mid", mid);
        return map;
    }

    /**
     * page is an Integer while rows stays a String, so the two paging values reach the serializer
     * as different types.
     */
    public static Map<String, Object> teamNotifyMsgList(String tid, int page, String rows) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("page", page);
        map.put("rows", rows);
        return map;
    }

    public static Map<String, Object> sendTeamNotifyMsgList(String tid, String title, String content) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("title", title);
        map.put("content", content);
        return map;
    }

    public static Map<String, Object> inviteMember(String tid, String phone) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("phone", phone);
        return map;
    }

    public static Map<String, Object> getTeamDetail(String tid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        return map;
    }

    public static Map<String, Object> bindQrCode(String tid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        return map;
    }

    public static Map<String, Object> updateTeamMark(String tid, String text, String typeface) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("text", text);
        map.put("typeface", typeface);
        return map;
    }

    /**
     * Returns an empty map with no uid or equipment, unlike every other factory that starts from
     * makeDefaultMap.
     */
    @Deprecated
    public static Map<String, Object> publicMarkTemplate() {
        return new HashMap<>();
    }

    public static Map<String, Object> getWeather(String city) {
        Map<String, Object> map = makeDefaultMap();
        map.put("city", city);
        return map;
    }

    /**
     * The rows argument is sent under the key page_size, not rows as in teamNotifyMsgList.
     */
    public static Map<String, Object> teamShareList(String tid, int page,String rows) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("page", page);
        map.put("page_size", rows);
        return map;
    }

    /**
     * The whole contact list travels as a single string; any joining or encoding of several
     * contacts happens before this call.
     */
    public static Map<String, Object> systemContacts(String list) {
        Map<String, Object> map = makeDefaultMap();
        map.put("list", list);
        return map;
    }

    public static Map<String, Object> sendMsg(String phone, String messageType, String tid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("phone", phone);
        map.put("messageType", messageType);
        map.put("tid", tid);
        return map;
    }


    /**
     * date is passed through unchanged, so its format is set entirely by the caller.
     */
    public static Map<String, Object> todayCount(String tid, String date) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("date", date);
        return map;
    }
    /**
     * Adds the member id under camelCase memberId next to the same tid and date that todayCount
     * sends.
     */
    public static Map<String, Object> userTodayCount(String tid, String date,String memberid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", tid);
        map.put("date", date);
        map.put("memberId", memberid);
        return map;
    }

    public static Map<String, Object> updateTextQrCodeContent(String content) {
        Map<String, Object> map = makeDefaultMap();
        map.put("qrcode2_url", content);
        return map;
    }

    /**
     * Starts empty, so no uid is sent; the WeChat profile fields go in as given, with sex as an
     * Integer, plus the device id.
     */
    public static Map<String, Object> doWeChatLogin(String openid, String unionid, String headimgurl, String nickname, int sex) {
        Map<String, Object> params = new HashMap<>();
        params.put("openid", openid);
        params.put("unionid", unionid);
        params.put("headimgurl", headimgurl);
        params.put("nickname", nickname);
        params.put("sex", sex);
        params.put("equipment", DeviceUtils.getDeviceId(App.getInstance().mContext));
        return params;
    }

    /**
     * Sends only phone and unionid, with no device or user fields.
     */
    public static Map<String, Object> getCodeByBindWeChat(String phone, String unionid) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("unionid", unionid);
        return params;
    }

    /**
     * Sends the verification code under camelCase verityCode, unlike register and updatePassword,
     * which use verity_code.
     */
    public static Map<String, Object> doBindMobile(String phone, String unionid, String realname, String verityCode) {
        Map<String, Object> params = new HashMap<>();
        params.put("equipment", DeviceUtils.getDeviceId(App.getInstance().mContext));
        params.put("phone", phone);
        params.put("unionid", unionid);
        params.put("realname", realname);
        params.put("verityCode", verityCode);
        return params;
    }

    /**
     * The team id goes under tid; otherwise only uid and equipment.
     */
    public static Map<String, Object> unAlertMemberList(String teamId) {
        Map<String, Object> map = makeDefaultMap();
        map.put("tid", teamId);
        return map;
    }

    /**
     * Uses team_id where most other team calls use tid.
     */
    public static Map<String, Object> exitTeam(String teamId) {
        Map<String, Object> map = makeDefaultMap();
        map.put("team_id", teamId);
        return map;
    }

    /**
     * Copies one template: the id goes under template_id, plus the destination team_id, style and
     * cid.
     */
    public static Map<String, Object> reuseSingleTemplate(String template_id, String style, String cid, String team_id) {
        Map<String, Object> map = makeDefaultMap();
        map.put("template_id", template_id);
        map.put("team_id", team_id);
        map.put("style", style);
        map.put("cid", cid);
        return map;
    }

    /**
     * Carries source and target teams as originTid and targetTid, with the category under cid.
     */
    public static Map<String, Object> reuseTemplateWithClassify(String originTeamId, String targetTeamId, String classifyId) {
        Map<String, Object> map = makeDefaultMap();
        map.put("cid", classifyId);
        map.put("originTid", originTeamId);
        map.put("targetTid", targetTeamId);
        return map;
    }

    public static Map<String, Object> mineCreateTeams() {
        return makeDefaultMap();
    }

    /**
     * Only the vid value is added to the default fields.
     */
    public static Map<String, Object> getWxOrder(String vid) {
        Map<String, Object> map = makeDefaultMap();
        map.put("vid", vid);
        return map;
    }

    /**
     * The order number is sent under camelCase orderNo.
     */
    public static Map<String, Object> getWXPayResult(String orderno) {
        Map<String, Object> map = makeDefaultMap();
        map.put("orderNo", orderno);
        return map;
    }

    /**
     * Team id goes under camelCase teamId, not team_id.
     */
    public static Map<String, Object> uploadWaterMark(String team_id, String style, String watermark, String typeface, String watermark_type, String watermark_position, String img) {
        Map<String, Object> map = makeDefaultMap();
        map.put("teamId", team_id);
        map.put("style", style);
        map.put("watermark", watermark);
        map.put("typeface", typeface);
        map.put("watermark_type", watermark_type);
        // watermark_position is included only when style is exactly "1". TextUtils.equals accepts
        // null, so a null style simply omits it. For example, style "2" gives eight entries (uid,
        // equipment, teamId, style, watermark, typeface, watermark_type, img) and style "1" gives
        // nine.
        if (TextUtils.equals("1", style)) {
            map.put("watermark_position", watermark_position);
        }
        map.put("img", img);
        return map;
    }

    public static Map<String, Object> typefaceList() {
        return makeDefaultMap();
    }

    /**
     * The token is the only field added to the defaults; its address lives under front/ rather
     * than Home/.
     */
    public static Map<String, Object> putToken(String token) {
        Map<String, Object> map = makeDefaultMap();
        map.put("token", token);
        return map;
    }

    public static Map<String, Object> videoClassify() {
        return makeDefaultMap();
    }

    /**
     * page selects the slice, while the page size is fixed.
     */
    public static Map<String, Object> videoListByClassify(String cid, int page) {
        Map<String, Object> map = makeDefaultMap();
        map.put("cid", cid);
        map.put("page", page);
        // rows is always 15 here, so paging math on the caller's side must assume 15 items per
        // page.
        map.put("rows", 15);
        return map;
    }
    /**
     * Same WeChat fields as doWeChatLogin plus the stored uid. equipment is put again with the
     * same lookup, which replaces the default entry with an equal value.
     */
    public static Map<String, Object> bindWeChat(String openid, String unionid, String headimgurl, String nickname, int sex) {
        Map<String, Object> map = makeDefaultMap();
        map.put("openid", openid);
        map.put("unionid", unionid);
        map.put("headimgurl", headimgurl);
        map.put("nickname", nickname);
        map.put("sex", sex);
        map.put("equipment", DeviceUtils.getDeviceId(App.getInstance().mContext));
        return map;
    }

}
