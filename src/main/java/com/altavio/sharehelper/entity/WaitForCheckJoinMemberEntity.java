/*
 * One pending request to join a team, awaiting review: the applicant's uid, name and header image.
 * Plain Serializable holder with no table mapping, so it can be passed in an Intent or Bundle.
 */
package com.altavio.sharehelper.entity;

import java.io.Serializable;

/**
 * 待审核的入队申请
 */
public class WaitForCheckJoinMemberEntity implements Serializable {
    private String uid;
    private String uname;
    private String header_img;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getHeader_img() {
        return header_img;
    }

    public void setHeader_img(String header_img) {
        this.header_img = header_img;
    }
}
