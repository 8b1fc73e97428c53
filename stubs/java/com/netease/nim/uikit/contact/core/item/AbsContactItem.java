// Stand-in for the NetEase IM UIKit: one row of a contact list (its type picks the view holder).
package com.netease.nim.uikit.contact.core.item;

public abstract class AbsContactItem {
    public AbsContactItem() {
    }

    public abstract int getItemType();

    /** The group this row falls in, or null to let the group strategy decide. */
    public abstract String belongsGroup();
}
