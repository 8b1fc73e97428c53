// Stand-in for the NetEase IM UIKit: a search hit in one session's messages (type 4).
package com.netease.nim.uikit.contact.core.item;

import com.netease.nimlib.sdk.search.model.MsgIndexRecord;

public class MsgItem extends AbsContactItem {
    private final MsgIndexRecord record;

    public MsgItem(MsgIndexRecord record) {
        this.record = record;
    }

    public MsgIndexRecord getRecord() {
        return record;
    }

    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public String belongsGroup() {
        return null;
    }
}
