// Stand-in for the NetEase IM UIKit (as forked by this app, which adds the department): a contact shown in a list.
package com.netease.nim.uikit.contact.core.model;

public interface IContact {
    String getContactId();

    int getContactType();

    String getDisplayName();

    String getDept();
}
