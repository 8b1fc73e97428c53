// Stand-in for the NetEase IM UIKit: the logged-in account's teams whose name contains the query.
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.IContact;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class TeamDataProvider {
    public static List<AbsContactItem> provide(TextQuery query, final int itemType) {
        List<AbsContactItem> items = new ArrayList<>();
        for (final Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            final String name = team.getName() == null ? team.getId() : team.getName();
            if (query == null || name.contains(query.text)) {
                items.add(new ContactItem(new IContact() {
                    @Override
                    public String getContactId() {
                        return team.getId();
                    }

                    @Override
                    public int getContactType() {
                        return itemType;
                    }

                    @Override
                    public String getDisplayName() {
                        return name;
                    }

                    @Override
                    public String getDept() {
                        return null;
                    }
                }, itemType));
            }
        }
        return items;
    }
}
