// Stand-in for the NetEase IM UIKit: the logged-in account's friends whose name, alias or account contains the query.
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.ArrayList;
import java.util.List;

public class UserDataProvider {
    public static List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        for (Friend friend : NIMClient.getService(FriendService.class).getFriends()) {
            final String account = friend.getAccount();
            final String name = NimUIKit.getContactProvider().getUserDisplayName(account);
            if (query == null || name.contains(query.text) || account.contains(query.text)) {
                items.add(new ContactItem(new IContact() {
                    @Override
                    public String getContactId() {
                        return account;
                    }

                    @Override
                    public int getContactType() {
                        return 1;
                    }

                    @Override
                    public String getDisplayName() {
                        return name;
                    }

                    @Override
                    public String getDept() {
                        return null;
                    }
                }, 1));
            }
        }
        return items;
    }
}
