/*
 * Binds ContactEntity items to contact rows, loading each avatar through GlideUtils and showing
 * the nickname. When built with canRemove set, each row also shows a remove icon, and a click on
 * it is passed to the caller's OnRemoveClickListener as the row position. The adapter itself never
 * removes anything from the list.
 */
package com.altavio.photostudiohelper.im.contact.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.im.R;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;

import java.util.List;

public class ContactAdapter extends BaseAdapterFrame<ContactEntity, ContactAdapter.ViewHolder> {
    private boolean canRemove = false;

    public ContactAdapter(Context context, List<ContactEntity> dataList) {
        super(context, dataList);
    }

    public ContactAdapter(Context context, List<ContactEntity> dataList, boolean canRemove) {
        super(context, dataList);
        this.canRemove = canRemove;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final int position) {
        // dataList, context and inflater come from BaseAdapterFrame; position must be a valid
        // index into dataList.
        ContactEntity contactEntity = dataList.get(position);
        GlideUtils.loadHeader(context, holder.iv_head, contactEntity.getHead());
        holder.tv_name.setText(contactEntity.getNickname());
        // When canRemove is false, the remove icon's visibility and click listener are not touched
        // here, so they stay as the inflated layout sets them.
        if (canRemove) {
            holder.iv_delete.setVisibility(View.VISIBLE);
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after binding still receives
                    // clicks; with none set, the click is ignored.
                    if (onRemoveClickListener != null) {
                        onRemoveClickListener.onClick(position);
                    }
                }
            });
        }
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_contact_list_item, null));
    }

    OnRemoveClickListener onRemoveClickListener;

    public void setOnRemoveClickListener(OnRemoveClickListener onRemoveClickListener) {
        this.onRemoveClickListener = onRemoveClickListener;
    }

    public interface OnRemoveClickListener {
        void onClick(int position);
    }


    class ViewHolder extends BaseViewHolder {
        ImageView iv_delete;
        ImageView iv_head;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_remove);
            iv_head = (ImageView) itemView.findViewById(R.id.img_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
