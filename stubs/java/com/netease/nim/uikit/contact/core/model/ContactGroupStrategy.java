// Stand-in for the NetEase IM UIKit: how a contact list groups its rows (group, order, heading).
package com.netease.nim.uikit.contact.core.model;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.HashMap;
import java.util.Map;

public class ContactGroupStrategy {
    private final Map<String, Integer> orders = new HashMap<>();
    private final Map<String, String> titles = new HashMap<>();

    public void add(String group, int order, String title) {
        orders.put(group, order);
        titles.put(group, title);
    }

    public void addABC(int order) {
        for (char c = 'A'; c <= 'Z'; c++) {
            add(String.valueOf(c), order, String.valueOf(c));
        }
    }

    /** The item's own group (its letter for contacts); null = no group. */
    public String belongs(AbsContactItem item) {
        return item.belongsGroup();
    }

    public int order(String group) {
        Integer o = orders.get(group);
        return o == null ? Integer.MAX_VALUE : o;
    }

    public String title(String group) {
        return titles.get(group);
    }
}
