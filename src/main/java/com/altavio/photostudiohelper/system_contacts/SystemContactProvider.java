/*
 * Adapts a list of ContactsInfo entries into contact items for the NIM contact UI, filtered by an
 * optional text query. provide walks the requested item types in order and concatenates their
 * results; only type 1 produces entries, each wrapped as an IContact whose ID is the phone number.
 * The list is held by reference and can be swapped through the setter, which changes what later
 * queries return.
 */
package com.altavio.photostudiohelper.system_contacts;

import com.altavio.photostudiohelper.entity.ContactsInfo;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;

import java.util.ArrayList;
import java.util.List;

public class SystemContactProvider implements IContactDataProvider {
    private int[] itemTypes;
    private List<ContactsInfo> contactList; // 系统通讯录

    /**
     * @param user 联系人列表。
     * @param itemTypes 提供数据中的通讯录项类型。
     */
    public SystemContactProvider(List<ContactsInfo> user, int... itemTypes) {
        this.contactList = user;
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> data = new ArrayList<>();

        // Results follow the order of itemTypes; e.g. types {1, 2} yield the matching friends
        // followed by nothing, and no types yields an empty list.
        for (int type : itemTypes) {
            data.addAll(provide(type, query));
        }

        return data;
    }

    @Override
    public int getContactsNum() {
        // Counts the whole list, not just the entries that match a query.
        return contactList == null?0:contactList.size();
    }

    private final List<AbsContactItem> provide(int itemType, TextQuery query) {
        List<AbsContactItem> items;
        switch (itemType) {
        case 1:
            items = getFriend(query);
            break;
        default:
            items = new ArrayList<>();
            break;
        }
        return items;
    }

    // 好友
    private List<AbsContactItem> getFriend(TextQuery query) {
        List<ContactsInfo> friendList = contactList;
        List<AbsContactItem> items = new ArrayList<>(friendList == null ? 0 : friendList.size());

        if (friendList != null) {
            for (ContactsInfo u : friendList) {
                if (query != null) {
                    // A contact matches when the query text occurs as a substring of its name or
                    // phone; null fields never match, and a null query keeps every entry.
                    if ((u.getName() != null && u.getName().contains(query.text))
                            || (u.getPhone() != null && u.getPhone().contains(query.text))) {
                        items.add(new ContactItem(makeContactFromUserInfo(u), 1));
                    }
                } else {
                    items.add(new ContactItem(makeContactFromUserInfo(u), 1));
                }
            }
        }

        return items;
    }

    // 从ContactsInfo构造一个IContact
    private IContact makeContactFromUserInfo(final ContactsInfo contactsInfo) {
        return new IContact() {
            @Override
            public String getContactId() {
                // The phone number serves as the contact ID, so two entries with the same phone
                // share one ID.
                return contactsInfo.getPhone();
            }

            @Override
            public int getContactType() {
                return 1;
            }

            @Override
            public String getDisplayName() {
                return contactsInfo.getName();
            }

            @Override
            public String getDept() {
                return "";
            }
        };
    }

    public List<ContactsInfo> getContactList() {
        return contactList;
    }

    public void setContactList(List<ContactsInfo> contactList) {
        this.contactList = contactList;
    }
}
