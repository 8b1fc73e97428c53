// Stand-in for the NetEase IM UIKit (as forked by this app, which adds the department): makes a list contact from a user.
package com.netease.nim.uikit.contact.core.util;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class ContactHelper {
    public static IContact makeContactFromUserInfo(final UserInfo userInfo, final String dept) {
        return new IContact() {
            @Override
            public String getContactId() {
                return userInfo.getAccount();
            }

            @Override
            public int getContactType() {
                return 1;
            }

            @Override
            public String getDisplayName() {
                String name = NimUIKit.getContactProvider().getUserDisplayName(userInfo.getAccount());
                return name == null || name.equals(userInfo.getAccount()) && userInfo.getName() != null ? userInfo.getName() : name;
            }

            @Override
            public String getDept() {
                return dept;
            }
        };
    }
}
