/*
 * Supplies the chat kit's contact search with an in-memory list of ContactEntity, filtered by
 * nickname or mobile substring. The list can be swapped through setFriendEntityList, and each
 * provide call reads whatever list is current at that moment. Every match is wrapped as a
 * ContactItem of one fixed item type.
 */
package com.altavio.photostudiohelper.im.contact;

import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.util.ContactHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录数据：内存中的联系人列表，按昵称或手机号查询
 */
public class ContactProvider implements IContactDataProvider {
    /**
     * May be null; provide then returns an empty list and getContactsNum returns 0.
     */
    private List<ContactEntity> contactList;
    /**
     * Only the first value is used, as the item type of every result, and with none given the type
     * is 1.
     */
    private final int[] itemTypes;

    public ContactProvider(List<ContactEntity> contactList, int... itemTypes) {
        this.contactList = contactList;
        this.itemTypes = itemTypes;
    }

    public void setFriendEntityList(List<ContactEntity> contactList) {
        this.contactList = contactList;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        if (contactList == null) {
            return items;
        }
        // For example, new ContactProvider(list) gives type 1, while new ContactProvider(list, 3,
        // 5) gives type 3.
        int itemType = itemTypes.length > 0 ? itemTypes[0] : 1;
        // Matching uses String.contains, so it is case-sensitive and keeps list order. A contact
        // whose nickname and mobile are both null matches only when query is null.
        for (ContactEntity u : contactList) {
            // query 为 null 时返回全部
            if (query == null || (u.getNickname() != null && u.getNickname().contains(query.text))
                    || (u.getMobile() != null && u.getMobile().contains(query.text))) {
                // The entity's dept is handed to the helper together with the user info.
                items.add(new ContactItem(ContactHelper.makeContactFromUserInfo(u, u.getDept()), itemType));
            }
        }
        return items;
    }

    @Override
    public int getContactsNum() {
        return contactList == null ? 0 : contactList.size();
    }
}
