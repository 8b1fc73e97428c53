// Stand-in for the NetEase IM UIKit: the heading row of a group in a contact list (type -1).
package com.netease.nim.uikit.contact.core.item;

public class LabelItem extends AbsContactItem {
    private final String text;

    public LabelItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getItemType() {
        return -1;
    }

    @Override
    public String belongsGroup() {
        return null;
    }
}
