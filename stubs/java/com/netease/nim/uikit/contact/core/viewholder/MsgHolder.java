// Stand-in for the NetEase IM UIKit: a row of message search hits in one session.
package com.netease.nim.uikit.contact.core.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.MsgItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.model.Team;

public class MsgHolder extends AbsContactViewHolder<MsgItem> {
    private HeadImageView head;
    private TextView name;
    private TextView desc;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contact_item, null);
        head = (HeadImageView) view.findViewById(R.id.headimageview);
        name = (TextView) view.findViewById(R.id.tv_nickname);
        desc = (TextView) view.findViewById(R.id.tv_desc);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, MsgItem item) {
        MsgIndexRecord record = item.getRecord();
        if (record.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(record.getSessionId());
            name.setText(team == null ? record.getSessionId() : team.getName());
            head.setImageResource(R.drawable.nim_avatar_group);
        } else {
            name.setText(NimUIKit.getContactProvider().getUserDisplayName(record.getSessionId()));
            head.loadBuddyAvatar(record.getSessionId());
        }
        desc.setVisibility(View.VISIBLE);
        desc.setText(record.getCount() > 1 ? record.getCount() + "条相关聊天记录" : record.getText());
    }
}
