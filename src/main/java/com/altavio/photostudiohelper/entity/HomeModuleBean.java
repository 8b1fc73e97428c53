/*
 * One home-screen module: a numeric id plus string and drawable resource ids. Only unreadNum can
 * change after construction; it is 0 until setUnreadNum is called.
 */
package com.altavio.photostudiohelper.entity;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

/**
 * 首页模块：id、名称、图标与未读数
 */
public class HomeModuleBean {
    private int id;
    private int nameRes;
    private int iconRes;
    private int unreadNum;

    /**
     * nameRes and iconRes are resource ids, not text or images; resolve them through a Context's
     * resources.
     */
    public HomeModuleBean(int id, @StringRes int nameRes, @DrawableRes int iconRes) {
        this.id = id;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
