/*
 * Lists share-reminder messages in a RecyclerView: each row shows the template thumbnail and name,
 * a line naming who sent the reminder, and the time as received. Tapping a row passes its position
 * to an optional listener. List storage lives in MBaseAdapter, and updateView hands a new list to
 * its notifyDataSetChanged overload.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.SharePushMsgEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;

import java.util.List;

/**
 * 分享提醒消息列表
 */
public class ShareMsgListAdapter extends MBaseAdapter<SharePushMsgEntity, ShareMsgListAdapter.ViewHolder> {

    private OnRVItemClickListener onRVItemClickListener;

    public ShareMsgListAdapter(Context context, List<SharePushMsgEntity> dataList) {
        super(context, dataList);
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    /**
     * Delegates to the MBaseAdapter overload that takes a list; the swap itself happens there.
     */
    public void updateView(List<SharePushMsgEntity> list) {
        notifyDataSetChanged(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_msg_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        SharePushMsgEntity msg = dataList.get(position);
        GlideManager.loadImage(context, holder.iv_thumb, msg.getThumb());
        holder.tv_title.setText(msg.getTemplate_name());
        // Builds the reminder line from the sender name, e.g. uname "abc" gives "abc 提醒您分享"; a
        // null name prints as "null".
        holder.tv_content.setText(String.format("%s 提醒您分享", msg.getUname()));
        // Shown verbatim, without the seconds-to-date conversion the template list applies.
        holder.tv_time.setText(msg.getCreate_time());
        // The listener captures this bind's position and does nothing when no click listener is
        // set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRVItemClickListener != null) {
                    onRVItemClickListener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Caches the thumbnail and three text views once per inflated row.
     */
    class ViewHolder extends MViewHolder {
        ImageView iv_thumb;
        TextView tv_title, tv_content, tv_time;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
