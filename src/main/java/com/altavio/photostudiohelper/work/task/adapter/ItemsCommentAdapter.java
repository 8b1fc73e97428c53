/*
 * Shows task comments as rows with avatar, nickname, time and text, plus a delete view shown only
 * on comments whose UID matches the user UID saved in preferences. Rows go through the
 * BaseAdapterFrame hooks: onCreateViewHolder inflates a row and finds its views, then
 * onBindViewHolder fills them from dataList. Deleting is left to the caller, who registers an
 * OnDeleteClickListener and receives the row position.
 */
package com.altavio.photostudiohelper.work.task.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.glide.GlideUtils;
import com.cyriro.utils.Preference;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.task.entity.TaskItemsDetailsBean;

import java.util.List;

public class ItemsCommentAdapter extends BaseAdapterFrame<TaskItemsDetailsBean.CommentBean, ItemsCommentAdapter.ViewHolder> {
    /**
     * May stay null; taps on the delete view do nothing until setOnDeleteClickListener supplies a
     * listener.
     */
    OnDeleteClickListener onDeleteClickListener;
    private String currentUid;
    public ItemsCommentAdapter(Context context, List<TaskItemsDetailsBean.CommentBean> dataList) {
        super(context, dataList);
        // Read once here, so later changes to the stored UID are not seen by this adapter
        // instance.
        currentUid = Preference.create(context).getPrefString(Constant.UID, "");
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        TaskItemsDetailsBean.CommentBean commentBean = dataList.get(position);
        GlideUtils.loadHeader(context, holder.iv_head, commentBean.getHead());
        holder.tv_name.setText(commentBean.getNickname());
        holder.tv_date.setText(commentBean.getTime());
        holder.tv_content.setText(commentBean.getContent());
        // Visibility is set in both branches because a reused holder may still carry the state of
        // the row it showed before.
        if (TextUtils.equals(currentUid, commentBean.getUid())) {
            holder.tv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.tv_delete.setVisibility(View.GONE);
        }
        // A new click listener replaces the old one on every bind; it keeps this bind's position
        // and reports it to whichever listener is set when the tap happens.
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_items_comment_list, null));
    }

    class ViewHolder extends BaseViewHolder {
        ImageView iv_head;
        TextView tv_name;
        TextView tv_date;
        TextView tv_content;
        TextView tv_delete;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_username);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_content = (TextView) itemView.findViewById(R.id.tv_comment_content);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * pos is the adapter position of the comment whose delete view was tapped.
     */
    public interface OnDeleteClickListener {
        void onClick(int pos);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }
}
