// Stand-in for the NetEase IM UIKit: picks out the contact rows whose id is in a list.
package com.netease.nim.uikit.contact.core.item;

import java.util.ArrayList;
import java.util.List;

public class ContactIdFilter implements ContactItemFilter {
    private final ArrayList<String> ids;

    public ContactIdFilter(List<String> ids) {
        this.ids = new ArrayList<>(ids);
    }

    @Override
    public boolean filter(AbsContactItem item) {
        return item instanceof ContactItem && ids.contains(((ContactItem) item).getContact().getContactId());
    }
}
