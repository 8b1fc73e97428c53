/*
 * Contact stored in the xUtils "friend" table; friends have no department, so getDept always
 * returns null.
 */
package com.altavio.photostudiohelper.im.contact.entity;

import org.xutils.db.annotation.Table;

/**
 * 好友列表数据类型
 */
@Table(name = "friend")
public class FriendContactEntity extends ContactEntity {
    @Override
    public String getDept() {
        return null;
    }
}
