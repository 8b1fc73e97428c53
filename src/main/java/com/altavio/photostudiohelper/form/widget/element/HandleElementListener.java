/*
 * Callbacks an element's edit bar fires for edit, move up, move down and delete.
 */
package com.altavio.photostudiohelper.form.widget.element;

/**
 * 元素所触发的操作
 */
public interface HandleElementListener {
    void onEditClick(ElementEntity elementEntity);
    void onUp();
    void onDown();
    void onDelete();
}
