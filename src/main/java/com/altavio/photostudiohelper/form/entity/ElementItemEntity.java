/*
 * One entry in a list of addable form components: display text, a drawable resource id and the
 * FormElementView.ElementType it stands for. All three are fixed at construction; there are no
 * setters.
 */
package com.altavio.photostudiohelper.form.entity;

import android.support.annotation.DrawableRes;

import com.altavio.photostudiohelper.form.widget.element.FormElementView;

import java.io.Serializable;

/**
 * <p>描述：添加组件列表的一项（名称、图标、元素类型）</p>
 */
public class ElementItemEntity implements Serializable {
    private String text;
    private int res;
    private FormElementView.ElementType elementType;

    /**
     * The annotation lets lint flag a non-drawable resource passed as res.
     */
    public ElementItemEntity(String text, @DrawableRes int res, FormElementView.ElementType elementType) {
        this.text = text;
        this.res = res;
        this.elementType = elementType;
    }

    public String getText() {
        return text;
    }

    public int getRes() {
        return res;
    }

    public FormElementView.ElementType getElementType() {
        return elementType;
    }
}
