// Stand-in for the NetEase IM UIKit: a contact or team row (avatar, name, department).
package com.netease.nim.uikit.contact.core.viewholder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.contact.core.item.ContactItem;
import com.netease.nim.uikit.contact.core.model.ContactDataAdapter;
import com.netease.nim.uikit.contact.core.model.IContact;

public class ContactHolder extends AbsContactViewHolder<ContactItem> {
    protected HeadImageView head;
    protected TextView name;
    protected TextView desc;

    @Override
    public View inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.nim_contact_item, null);
        head = (HeadImageView) view.findViewById(R.id.headimageview);
        name = (TextView) view.findViewById(R.id.tv_nickname);
        desc = (TextView) view.findViewById(R.id.tv_desc);
        return view;
    }

    @Override
    public void refresh(ContactDataAdapter adapter, int position, ContactItem item) {
        IContact contact = item.getContact();
        name.setText(contact.getDisplayName());
        desc.setText(contact.getDept());
        desc.setVisibility(TextUtils.isEmpty(contact.getDept()) ? View.GONE : View.VISIBLE);
        if (item.getItemType() == 1) {
            head.loadBuddyAvatar(contact.getContactId());
        } else {
            head.setImageResource(R.drawable.nim_avatar_group);
        }
    }
}
