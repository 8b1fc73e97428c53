/*
 * One system form template with id, activity_theme and common_img, each with a getter and setter
 * and nothing else. It is not Serializable, so it cannot travel through Java serialization the way
 * FormEntity and FormListEntity can.
 */
package com.altavio.photostudiohelper.form.entity;

/**
 * <p>描述：系统表单模板</p>
 */
public class SystemFormEntity {
    private String id;
    private String activity_theme;
    private String common_img;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActivity_theme() {
        return activity_theme;
    }

    public void setActivity_theme(String activity_theme) {
        this.activity_theme = activity_theme;
    }

    public String getCommon_img() {
        return common_img;
    }

    public void setCommon_img(String common_img) {
        this.common_img = common_img;
    }
}
