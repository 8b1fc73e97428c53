// Stand-in for the NetEase IM UIKit: where a contact list gets its rows (a null query = all).
package com.netease.nim.uikit.contact.core.query;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;

import java.util.List;

public interface IContactDataProvider {
    List<AbsContactItem> provide(TextQuery query);

    int getContactsNum();
}
