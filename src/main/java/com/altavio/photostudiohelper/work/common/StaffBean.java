/*
 * A serializable studio member with id, username, nickname, avatar and mobile, read only through
 * getters.
 */
package com.altavio.photostudiohelper.work.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 工作室成员（home/contacts/query 的一项）
 */
public class StaffBean implements Serializable {
    /**
     * The JSON key "uid" fills the field uId through Gson's SerializedName, and the getter is
     * getUId.
     */
    @SerializedName("uid")
    private String uId;
    private String username;
    private String nickname;
    private String head;
    private String mobile;

    public String getUId() {
        return uId;
    }

    public String getUsername() {
        return username;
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
}
