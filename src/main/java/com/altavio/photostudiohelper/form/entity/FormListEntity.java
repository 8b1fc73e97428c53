/*
 * A form list row, also returned by create and update, holding read-only strings including a share
 * flag, a background path and a link. Being Serializable, a row can be handed on whole.
 */
package com.altavio.photostudiohelper.form.entity;

import java.io.Serializable;

/**
 * <p>描述：表单列表项（也是创建/修改表单的返回）</p>
 */
public class FormListEntity implements Serializable {
    private String id;
    private String activity_theme;
    private String create_time;
    private String share;
    private String backgroud_path;
    private String link;

    public String getId() {
        return id;
    }

    public String getActivity_theme() {
        return activity_theme;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getShare() {
        return share;
    }

    public String getBackgroud_path() {
        return backgroud_path;
    }

    public String getLink() {
        return link;
    }
}
