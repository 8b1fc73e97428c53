/*
 * Staff record parsed by Gson. @SerializedName maps the JSON key uid to the field uId, so renaming
 * the field does not break parsing. Serializable lets a staff member be passed whole.
 */
package com.altavio.photostudiohelper.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 员工（home/contacts/query）
 */
public class StaffBean implements Serializable {
    @SerializedName("uid")
    private String uId;
    private String nickname;
    private String mobile;
    private String head;

    public String getUId() {
        return uId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHead() {
        return head;
    }
}
