/*
 * Feeds a member grid with one cell per ContactEntity, then an add cell, plus a delete cell when
 * the viewer is the owner. getCount sizes the list to include these extra cells. getView tells
 * which kind each position is by comparing it to list.size(). updataView swaps in a new list and
 * asks the view to redraw.
 */
package com.altavio.photostudiohelper.im.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.cyriro.utils.DisplayUtil;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;

import java.util.List;

/**群成员适配器
 */

public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ContactEntity> list;
    /**
     * Screen width in dp, computed once in the constructor and used to size every avatar cell.
     */
    private int windowWidth;
    private boolean isOwner = true;

    public GroupMemberAdapter(Context context, List<ContactEntity> list, boolean isOwner) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.isOwner = isOwner;
        windowWidth = DisplayUtil.px2dip(context, context.getResources().getDisplayMetrics().widthPixels);
    }


    @Override
    public int getCount() {
        // The owner gets two trailing cells (add, delete) and others get one (add); e.g. 5 members
        // as owner give 7 positions: 0–4 members, 5 add, 6 delete. A null list still yields the
        // trailing cells.
        if (isOwner) {
            if (list == null) {
                return 2;
            } else {
                return list.size() + 2;
            }
        } else {
            if (list == null) {
                return 1;
            } else {
                return list.size() + 1;
            }
        }

    }

    @Override
    public ContactEntity getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        convertView = inflater.inflate(R.layout.item_group_member_list, null);
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
        //每个宽度除屏幕整理，会有余数，所以用多一些dp做余量
        int itemWidth = (windowWidth - 20 - 30) / 4;
        int itemPx = DisplayUtil.dip2px(context, itemWidth);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemPx, itemPx);
        head.setLayoutParams(params);
        TextView name = (TextView) convertView.findViewById(R.id.tv_name);
        if (position < list.size()) {
            name.setText(list.get(position).getNickname());
            GlideUtils.loadHeader(context, head, list.get(position).getHead());
        }
        if (position == list.size()) {
            name.setText("");
            head.setBackgroundResource(R.drawable.nim_team_member_add_selector);
        }
        if (position == list.size() + 1) {
            name.setText("");
            head.setBackgroundResource(R.drawable.nim_team_member_delete_selector);
        }
        return convertView;
    }

    public void updataView(List<ContactEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
