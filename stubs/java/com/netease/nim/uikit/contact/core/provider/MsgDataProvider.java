// Stand-in for the NetEase IM UIKit: message search hits, one row per session.
package com.netease.nim.uikit.contact.core.provider;

import com.netease.nim.uikit.contact.core.item.AbsContactItem;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.query.TextQuery;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

import java.util.ArrayList;
import java.util.List;

public class MsgDataProvider {
    public static List<AbsContactItem> provide(TextQuery query) {
        List<AbsContactItem> items = new ArrayList<>();
        if (query != null) {
            for (MsgIndexRecord record : NIMClient.getService(MsgService.class).searchAllSessionBlock(query.text, 50)) {
                items.add(new MsgItem(record));
            }
        }
        return items;
    }
}
