/*
 * Contact record that serves both as an xUtils table row keyed by account and as the NIM UserInfo
 * the UI kit displays. getName and getAvatar map the nickname and head columns onto that
 * interface. Serializable lets the record travel in intents.
 */
package com.altavio.photostudiohelper.im.contact.entity;

import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 同事/联系人，按云信账号 account 存库；dept 为所在部门
 */
@Table(name = "contact")
public class ContactEntity implements Serializable, UserInfo {
    /**
     * The primary key is set by the app, not generated, so saving two entities with the same
     * account targets one row.
     */
    @Column(name = "account", isId = true, autoGen = false)
    private String account;
    @Column(name = "accid")
    private String accid;
    @Column(name = "uid")
    private String uid;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "head")
    private String head;
    @Column(name = "mobile")
    private String mobile;
    @Column(name = "dept")
    private String dept;

    public String getAccount() {
        return account;
    }

    public String getAccid() {
        return accid;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHead() {
        return head;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDept() {
        return dept;
    }

    /**
     * The only setter; the contact pickers pass dept along when building kit contacts.
     */
    public void setDept(String dept) {
        this.dept = dept;
    }

    @Override
    public String getName() {
        return nickname;
    }

    @Override
    public String getAvatar() {
        return head;
    }
}
