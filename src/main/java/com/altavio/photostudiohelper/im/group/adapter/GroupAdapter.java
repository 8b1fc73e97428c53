/*
 * Binds a list of GroupEntity records to rows of item_group_list_item through the BaseAdapterFrame
 * base, which supplies context, inflater and dataList; each row shows the group head image, loaded
 * by GlideUtils.loadGroupHeader, and the group's tname.
 */
package com.altavio.photostudiohelper.im.group.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;

import java.util.List;

/**
 * 我的-工作组
 */

public class GroupAdapter extends BaseAdapterFrame<GroupEntity, GroupAdapter.ViewHolder> {

    public GroupAdapter(Context context, List<GroupEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        GlideUtils.loadGroupHeader(context, holder.imageView, dataList.get(position).getGroup_head());
        holder.tv_name.setText(dataList.get(position).getTname());

    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // Inflating with a null parent means the layout root's own layout_* attributes are not
        // applied from any parent.
        return new ViewHolder(inflater.inflate(R.layout.item_group_list_item, null));
    }

    /**
     * Looks up both views once, when the holder is built, so binding only has to set their
     * content.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView imageView;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
