/*
 * Shared constants: storage keys, folder paths under the external storage root, key templates and
 * group role codes. Each folder path starts and ends with a slash, so it can go between a storage
 * root and a file name.
 */
package com.altavio.sharehelper;

public interface ConfigKey {

    String TEMPLATE = "template";
    String VIP_LEVEL = "vip_level";
    String CLASSIFY_FOLDER = "/JiuGongGe/CLASSIFY/";
    String TEAM_LOGO_IMAGE_POSTER = "team_logo_image_poster";
    String TEMPLATE_9GG_IMAGE_PATH = "/影楼九宫格模板/";
    String TID = "9gg_teamID";
    String TEMPLATE_ID = "templateId";
    /**
     * Holds one %s placeholder, so it must be formatted with a team ID before use as a key; the
     * next two keys work the same way.
     */
    String WAIT_CHECK_TEAM_MEMBER_NUMBER = "wait_check_team_member_number_by_teamID:%s";
    String PUSH_GONG_GAO_NUMBER_WITH_TIME = "push_gong_gao_number_by_teamID:%s";
    String PUSH_ALERT_MEMBER_SHARE_WITH_TIME = "push_alert_number_share_teamID:%s";

    String QRCODE_FOLDER = "/JiuGongGe/QrCode/";
    String QRCODE_TXT = "9gg_current_qrcode_str";
    String QRCODE = "9gg_current_qrcode";
    String TEAM_LOGO_IMAGE_9GG = "team_logo_image_9gg";
    String TAKE_PIC_FOLDER = "/JiuGongGe/IMG/";
    String DOWNLOAD_FOLDER = "/JiuGongGe/download/";
    String SHARE_FOLDER = "/JiuGongGe/ShareImage/";
    String TEAM_LOGO_FOLDER = "/JiuGongGe/TEAMLogo/";
    String TYPEFACE_FOLDER = "/JiuGongGe/TYPEFACE/";
    String UID = "9gg_userID";
    String ACTION = "action";
    String ACTION_PUSH_RECEIVER = "action_push_receiver";
    String Data = "data";
    String isVip = "isvip";
    /**
     * Role codes are strings: owner is "1", admin "2" and member "3".
     */
    String Group_member = "3";
    String Group_owner = "1";
    String Group_admin = "2";
    String PUSH_MSG_OFF_ON = "push_msg_off_on";
    String CAN_ALERT = "can_alert";
    String CREATE_TEAM_BE_FROM_PAGE = "create_team_be_from_page";
    String CREATE_TEAM_BE_FROM_PAGE_TAG_IS_FVIP = "create_team_be_from_page_tag";
    String TEMPLATE_STYLE = "template_style";
}
