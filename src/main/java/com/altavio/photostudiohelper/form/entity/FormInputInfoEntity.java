/*
 * One filled-in answer: a field name and the entered value, both fixed at construction.
 */
package com.altavio.photostudiohelper.form.entity;

/**
 * <p>描述：一次填写中的一项（名称、填写内容）</p>
 */
public class FormInputInfoEntity {
    private String name;
    private String value;

    public FormInputInfoEntity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
