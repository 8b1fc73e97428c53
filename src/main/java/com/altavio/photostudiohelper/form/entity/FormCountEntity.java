/*
 * One form submission record with id, nick_name, create_time and head_img, all read-only strings;
 * with no setters, the fields are filled by code that writes fields directly.
 */
package com.altavio.photostudiohelper.form.entity;

/**
 * <p>描述：报名人（一次表单填写）</p>
 */
public class FormCountEntity {
    private String id;
    private String nick_name;
    private String create_time;
    private String head_img;

    public String getId() {
        return id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
    }
}
