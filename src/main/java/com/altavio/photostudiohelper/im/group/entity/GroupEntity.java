/*
 * Persisted group-chat record in the im_group table, keyed by tid. Name, intro, my nickname and
 * status have setters so that local edits can be stored back. The ids, owner and head are
 * read-only here.
 */
package com.altavio.photostudiohelper.im.group.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 群聊：tid 为云信群号，gid 为服务器群号；status "1" 我创建的，"2" 我加入的；nickname 为我在本群的昵称
 */
@Table(name = "im_group")
public class GroupEntity implements Serializable {
    @Column(name = "tid", isId = true, autoGen = false)
    private String tid;
    @Column(name = "gid")
    private String gid;
    @Column(name = "owner")
    private String owner;
    @Column(name = "tname")
    private String tname;
    @Column(name = "intro")
    private String intro;
    @Column(name = "nickname")
    private String nickname;
    @Column(name = "group_head")
    private String group_head;
    /**
     * Kept as a string, so it must be compared with "1" or "2" using equals, not as a number.
     */
    @Column(name = "status")
    private String status;

    public String getTid() {
        return tid;
    }

    public String getGid() {
        return gid;
    }

    public String getOwner() {
        return owner;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGroup_head() {
        return group_head;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
