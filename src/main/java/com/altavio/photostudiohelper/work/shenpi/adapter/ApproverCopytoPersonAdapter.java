/*
 * Supplies grid cells for picking approvers or copy recipients: one cell per StaffBean with its
 * avatar, nickname and an optional next-arrow. When canAdd is true, there is also one trailing add
 * cell. getCount reports the extra cell, and onBindViewHolder recognises it by a position past the
 * end of dataList. Each cell's avatar forwards taps, with the position, to the listener set
 * through setOnHeaderClickListener. The caller can therefore tell the add cell, whose position
 * equals the list size, from a person.
 */
package com.altavio.photostudiohelper.work.shenpi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.shenpi.callback.OnHeaderClickListener;

import java.util.List;

/**
 * 添加抄送人 /审批人的GridView的Adapter
 */
public class ApproverCopytoPersonAdapter extends BaseAdapterFrame<StaffBean, ApproverCopytoPersonAdapter.ViewHolder> {

    OnHeaderClickListener onHeaderClickListener;

    /**
     * Both flags stay true when the two-argument constructor is used.
     */
    boolean showNextArrow = true;
    boolean canAdd = true;

    public ApproverCopytoPersonAdapter(Context context, List<StaffBean> dataList) {
        super(context, dataList);
    }


    public ApproverCopytoPersonAdapter(Context context, List<StaffBean> dataList, boolean showNextArrow, boolean canAdd) {
        super(context, dataList);
        this.showNextArrow = showNextArrow;
        this.canAdd = canAdd;
    }

    @Override
    public int getCount() {
        // With three staff and canAdd true, the grid shows four cells, and the fourth is the add
        // button.
        return canAdd ? super.getCount() + 1 : super.getCount();
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final int position) {
        // A null or empty list, or a position at or beyond the list size, means the add cell. It
        // shows the add icon with no name and a hidden arrow, and INVISIBLE still reserves the
        // arrow's space.
        if (dataList == null || dataList.size() <= 0 || position >= dataList.size()) {
            Glide.with(context).load(R.drawable.icon_add_approver).into(holder.iv_head);
            holder.tv_name.setText("");
            holder.icon_next.setVisibility(View.INVISIBLE);
        } else {
            GlideUtils.loadHeader(context, holder.iv_head, dataList.get(position).getHead());
            holder.tv_name.setText(dataList.get(position).getNickname());

            if (showNextArrow) {
                holder.icon_next.setVisibility(View.VISIBLE);
            } else {
                holder.icon_next.setVisibility(View.INVISIBLE);
            }
        }
        // A new listener is attached on each bind so that it captures this cell's position, and
        // taps are ignored while no listener is set.
        holder.iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHeaderClickListener != null) {
                    onHeaderClickListener.onClick(v, position);
                }
            }
        });
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_approver_copyto_person_gird, null));
    }

    class ViewHolder extends BaseViewHolder {
        ImageView iv_head,icon_next;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            icon_next = (ImageView) itemView.findViewById(R.id.icon_next);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public void setOnHeaderClickListener(OnHeaderClickListener onHeaderClickListener) {
        this.onHeaderClickListener = onHeaderClickListener;
    }
}
