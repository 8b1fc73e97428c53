/*
 * Holds the settings of one form element and converts them to the map the form's JSON export uses.
 * toMap picks a numeric type code from 1 to 13 by element kind. It then fills an "attr" map with
 * only the fields that kind uses, so fields such as items or maxLength are ignored for kinds that
 * don't read them. FormElementView reads these same fields to draw the element.
 */
package com.altavio.photostudiohelper.form.widget.element;

import android.view.Gravity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElementEntity implements Serializable {

    private FormElementView.ElementType elementType;
    private boolean isNeedful;
    private String title;

    /**
     * These defaults apply to the TEXT kind, and only that kind exports them, as integers.
     */
    private int maxLength = 200;
    private int minLength = 0;

    private String textContent;

    private String inputHint;

    /**
     * FormElementView reads this flag to draw checkbox icons. toMap does not export it and writes
     * isMulti from the element kind instead.
     */
    private boolean isMulti;
    /**
     * Options for RADIO_BUTTON, MULTI_RADIO_BUTTON and SPINNER. The views iterate this list and a
     * spinner reads its first entry, so those kinds need a non-null list, with at least one entry
     * for a spinner.
     */
    private List<String> items;

    /**
     * Holds an android.view.Gravity value for the TITLE kind. The view applies it as text gravity,
     * and toMap translates it to 1, 2 or 3.
     */
    private int seat;

    // 设置在列表位置的下标
    private int index = -1;

    public ElementEntity() {
    }

    public ElementEntity(FormElementView.ElementType elementType) {
        this.elementType = elementType;
    }

    public ElementEntity(FormElementView.ElementType elementType, boolean isNeedful, String title) {
        this.elementType = elementType;
        this.isNeedful = isNeedful;
        this.title = title;
    }

    public FormElementView.ElementType getElementType() {
        return elementType;
    }

    public void setElementType(FormElementView.ElementType elementType) {
        this.elementType = elementType;
    }

    public boolean isNeedful() {
        return isNeedful;
    }

    public void setNeedful(boolean needful) {
        isNeedful = needful;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getInputHint() {
        return inputHint;
    }

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
    }

    public boolean isMulti() {
        return isMulti;
    }

    public void setMulti(boolean multi) {
        isMulti = multi;
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public int getSeat() {
        return seat;
    }

    public void setSeat(int seat) {
        this.seat = seat;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 将当前元素转换成用于生成JSON的Map
     */
    public Map<String, Object> toMap() {
        // The outer map has only the keys "elementType" and "attr". For example, a required NAME
        // element becomes elementType 1 with attr holding isNeedful "1", its title and its
        // inputHint.
        Map<String, Object> elementMap = new HashMap<>();

        // Stays -1 only if no case matches; each of the 13 enum constants has a case below.
        int type = -1;
        Map<String, Object> attrsMap = new HashMap<>();
        // Booleans are stored as the strings "1" and "0", not as JSON booleans.
        attrsMap.put("isNeedful", this.isNeedful() ? "1" : "0");
        attrsMap.put("title", this.getTitle());

        FormElementView.ElementType elementType = this.getElementType();
        // elementType must be set before calling, since switching on a null enum throws
        // NullPointerException.
        switch (elementType) {
            case NAME:
                type = 1;
                attrsMap.put("inputHint", this.getInputHint());
                break;
            case MOBILE:
                type = 2;
                attrsMap.put("inputHint", this.getInputHint());
                break;
            case E_MAIL:
                type = 3;
                attrsMap.put("inputHint", this.getInputHint());
                break;
            case ADDRESS:
                type = 4;
                attrsMap.put("inputHint", this.getInputHint());
                break;
            case PHONE:
                type = 5;
                attrsMap.put("inputHint", this.getInputHint());
                break;
            case INPUT:
                type = 6;
                attrsMap.put("inputHint", this.getInputHint());
                break;
            case RADIO_BUTTON:
                type = 7;
                // The flag comes from the kind, not from the isMulti field: RADIO_BUTTON always
                // writes "0" and MULTI_RADIO_BUTTON always writes "1".
                attrsMap.put("isMulti", "0");
                attrsMap.put("items", this.getItems());
                break;
            case MULTI_RADIO_BUTTON:
                type = 8;
                attrsMap.put("isMulti", "1");
                attrsMap.put("items", this.getItems());
                break;
            case SPINNER:
                type = 9;
                attrsMap.put("items", this.getItems());
                break;
            case DATE:
                type = 10;
                // A null or empty hint is replaced by a date pattern, so DATE never exports an
                // empty hint. TIME below does the same with a time pattern.
                attrsMap.put("inputHint", this.getInputHint() == null || this.getInputHint().isEmpty() ? "yyyy年MM月dd日" : this.getInputHint());
                break;
            case TIME:
                type = 11;
                attrsMap.put("inputHint", this.getInputHint() == null || this.getInputHint().isEmpty() ? "HH时mm分" : this.getInputHint());
                break;
            case TEXT:
                type = 12;
                attrsMap.put("inputHint", this.getInputHint());
                attrsMap.put("maxLength", this.getMaxLength());
                attrsMap.put("minLength", this.getMinLength());
                break;
            case TITLE:
                type = 13;
                attrsMap.put("textContent", this.getTextContent());
                // Only exact LEFT, CENTER or RIGHT values are mapped. Any other gravity, including
                // the default 0, leaves "seat" out of the map.
                if (Gravity.LEFT == this.getSeat())
                    attrsMap.put("seat", 1);
                else if (Gravity.CENTER == this.getSeat())
                    attrsMap.put("seat", 2);
                else if (Gravity.RIGHT == this.getSeat())
                    attrsMap.put("seat", 3);
                break;
        }

        elementMap.put("elementType", type);
        elementMap.put("attr", attrsMap);

        return elementMap;
    }

}
