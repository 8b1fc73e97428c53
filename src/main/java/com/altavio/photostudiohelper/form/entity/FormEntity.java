/*
 * Form detail as returned by the server, plus an elementList that parsing does not fill and that
 * is set afterwards through setElementList. All other fields are read-only strings, flags such as
 * is_shar and is_code included, so callers compare them as text. It is Serializable, which for a
 * whole form also needs every ElementEntity in elementList to be serializable.
 */
package com.altavio.photostudiohelper.form.entity;

import com.altavio.photostudiohelper.form.widget.element.ElementEntity;

import java.io.Serializable;
import java.util.List;

/**
 * <p>描述：表单详情（form_detail 的 result）；assembly 由调用方手动解析后放入 elementList</p>
 */
public class FormEntity implements Serializable {
    private String id;
    private String title;
    private String start_time;
    private String end_time;
    private String img;
    private String is_shar;
    private String uid;
    private String is_code;
    /**
     * Null until setElementList is called.
     */
    private List<ElementEntity> elementList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getImg() {
        return img;
    }

    public String getIs_shar() {
        return is_shar;
    }

    public String getUid() {
        return uid;
    }

    public String getIs_code() {
        return is_code;
    }

    public List<ElementEntity> getElementList() {
        return elementList;
    }

    public void setElementList(List<ElementEntity> elementList) {
        this.elementList = elementList;
    }
}
