/*
 * Decides template access from string flags equal to "1": only a VIP template needs
 * GroupKit.getTeamEnabled(teamId) to allow it; a null or non-VIP template is always usable, and
 * both flag tests return false for null.
 */
package com.altavio.sharehelper.utils;

import android.text.TextUtils;

import com.altavio.sharehelper.entity.TemplateEntity;

public class TemplateUtils {

    public static boolean isVipTemp(TemplateEntity template) {
        return template != null && TextUtils.equals("1", template.getIs_vip());
    }

    public static boolean isSystemTemplate(TemplateEntity template) {
        return template != null && TextUtils.equals("1", template.getIs_system());
    }

    public static boolean canUse(String teamId, TemplateEntity template) {
        boolean isVipTemp = isVipTemp(template);
        if (isVipTemp) {
            return GroupKit.getTeamEnabled(teamId);
        }
        return true;
    }

}
