/*
 * Read-only bulletin record filled by deserialization; top has no getter.
 */
package com.altavio.photostudiohelper.entity;

/**
 * 公告；create_time 为秒
 */
public class BulletinBean {
    private String id;
    private String title;
    private String content;
    /**
     * Multiply by 1000 before building a Date; for example, "1500000000" becomes 1500000000000 ms.
     */
    private String create_time;
    private String nickname;
    private int top;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getNickname() {
        return nickname;
    }
}
