/*
 * Answers a text query with contact, team and message items by running one sub-search per
 * configured item type and joining the results in that order. Type 1 either uses the UIKit
 * UserDataProvider or, when onlyColleague is set, filters the app's own colleague and friend lists
 * from IMHelper by nickname, mobile or friend alias. Team and message types go to the UIKit
 * TeamDataProvider and MsgDataProvider.
 */
package com.altavio.photostudiohelper.im.session;

import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.contact.entity.DepartmentEntity;
import com.altavio.photostudiohelper.im.contact.entity.FriendContactEntity;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.provider.MsgDataProvider;
import com.netease.nim.uikit.contact.core.provider.TeamDataProvider;
import com.netease.nim.uikit.contact.core.provider.UserDataProvider;
import com.netease.nim.uikit.contact.core.query.IContactDataProvider;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nim.uikit.contact.core.util.ContactHelper;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索数据提供者的组合实现
 */
public class SearchResultProvider implements IContactDataProvider {

    private int[] itemTypes;
    //是否为同事和好友
    private boolean onlyColleague = false;

    /**
     * itemTypes is kept as given, so its order sets the order of the combined result; passing no
     * types yields no results.
     */
    public SearchResultProvider(boolean onlyColleague, int... itemTypes) {
        this.onlyColleague = onlyColleague;
        this.itemTypes = itemTypes;
    }

    @Override
    public List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> data = new ArrayList<>();
        for (int type : itemTypes) {
            data.addAll(provide(type, query));
        }
        return data;
    }

    @Override
    public int getContactsNum() {
        // Always reports zero; the value is not derived from any query result.
        return 0;
    }

    private final List<AbsContactItem> provide(int itemType, TextQuery query) {
        List<AbsContactItem> list;
        switch (itemType) {
            case 1:
                //好友
                list = onlyColleague ? getAll(query) : UserDataProvider.provide(query);
                break;
            case 2:
            // These type values are passed unchanged to TeamDataProvider as its type argument.
            case 131073:
            case 131074:
                //群组
                list = TeamDataProvider.provide(query, itemType);
                break;
            case 4:
                //聊天记录
                list = MsgDataProvider.provide(query);
                break;
            default:
                // An unsupported type adds an empty list rather than failing.
                list = new ArrayList<>();
                break;
        }

        return list;
    }

    /**
     * 获取同事列表
     */
    private List<AbsContactItem> getColleagueList(TextQuery query) {
        List<ContactEntity> userLists = new ArrayList<>();
        //获取所有同事（部门数据）
        List<DepartmentEntity> departmentLists = IMHelper.getInstance().getColleagueList();
        // Merges all department members into one list, skipping departments whose member list is
        // null; a person listed in several departments is kept once per department.
        for (DepartmentEntity departmentEntity : departmentLists) {
            if (departmentEntity.getMember() != null) {
                userLists.addAll(departmentEntity.getMember());
            }
        }
        List<AbsContactItem> itemlist = new ArrayList<>(userLists.size());
        if (userLists != null && userLists.size() > 0) {
            for (ContactEntity u : userLists) {
                Friend friend = FriendDataCache.getInstance().getFriendByAccount(u.getAccount());
                // Matches when the query text is a substring of the nickname, the mobile number or
                // the alias from the friend cache, each checked only if non-null. String.contains
                // is case-sensitive, and an empty query text matches every non-null field.
                if ((u.getNickname() != null && u.getNickname().contains(query.text))
                        || (u.getMobile() != null && u.getMobile().contains(query.text))
                        || (friend != null && friend.getAlias() != null && friend.getAlias().contains(query.text))) {
                    // Each match becomes a ContactItem of type 1, the type SearchActivity opens as
                    // a one-to-one session.
                    itemlist.add(new ContactItem(ContactHelper.makeContactFromUserInfo(u, u.getDept()),
                            1));
                }
            }
        }
        return itemlist;
    }

    /**
     * 获取好友列表
     */
    private List<AbsContactItem> getFriend(TextQuery query) {
        //获取好友
        List<FriendContactEntity> userLists = IMHelper.getInstance().getFriendList();
        List<AbsContactItem> itemlist = new ArrayList<>(userLists.size());
        if (userLists != null && userLists.size() > 0) {
            for (ContactEntity u : userLists) {
                Friend friend = FriendDataCache.getInstance().getFriendByAccount(u.getAccount());
                if ((u.getNickname() != null && u.getNickname().contains(query.text))
                        || (u.getMobile() != null && u.getMobile().contains(query.text))
                        || (friend != null && friend.getAlias() != null && friend.getAlias().contains(query.text))) {
                    itemlist.add(new ContactItem(ContactHelper.makeContactFromUserInfo(u, u.getDept()),
                            1));
                }
            }
        }

        return itemlist;
    }

    /**
     * 获取同事及好友列表
     */
    private List<AbsContactItem> getAll(TextQuery query){
        // Colleagues come first, then friends. Duplicates are not removed, so an account in both
        // lists produces two items.
        List<AbsContactItem> all = new ArrayList<>();
        all.addAll(getColleagueList(query));
        all.addAll(getFriend(query));
        return  all;
    }
}
