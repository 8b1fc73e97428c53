/*
 * Renders the review comments on an approval, one row per CommentBean, with the reviewer's avatar,
 * name, review text and time, an optional quoted opinion and a status icon. The ViewHolder
 * resolves all seven views once per inflated row, and onBindViewHolder fills them from the entry
 * at the given position. A row whose entry is null is left as it was.
 */
package com.altavio.photostudiohelper.work.shenpi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.shenpi.entity.ApproveDetailBean;

import java.util.List;

/**
 * 审批意见列表的Adapter
 */
public class ApproveOptionListAdapter extends BaseAdapterFrame<ApproveDetailBean.CommentBean, ApproveOptionListAdapter.ViewHolder> {

    public ApproveOptionListAdapter(Context context, List<ApproveDetailBean.CommentBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        ApproveDetailBean.CommentBean commentBean = dataList.get(position);
        // Null entries in the list are tolerated, and nothing in the row is updated for them.
        if (commentBean != null) {
            GlideUtils.loadHeader(context, holder.iv_head_option_item, commentBean.getHead());
            holder.tv_name.setText(commentBean.getNickname());
            holder.tv_state.setText(commentBean.getExamine());
            holder.tv_date.setText(commentBean.getCreate_time());

            // A missing or empty opinion hides both the opinion text and its separator line, and
            // otherwise both are made visible. Each branch sets the visibility explicitly, so the
            // result does not depend on the row's earlier state.
            if (commentBean.getOpinion() == null || commentBean.getOpinion().isEmpty()) {
                holder.tv_state_option_opinion.setVisibility(View.GONE);
                holder.tv_line.setVisibility(View.GONE);
            } else {
                // The opinion is wrapped in Chinese quotation marks, so an opinion of ok is shown
                // as “ok”.
                holder.tv_state_option_opinion.setText(String.format("“%s”", commentBean.getOpinion()));
                holder.tv_state_option_opinion.setVisibility(View.VISIBLE);
                holder.tv_line.setVisibility(View.VISIBLE);
            }

            // The status code picks the icon: 1 or 3 shows success, 2 or 5 waiting, 4 or 7
            // refusal, and 6 comment. No code matches two checks, and any other value sets no icon
            // here.
            if (1 == commentBean.getStatus() || 3 == commentBean.getStatus()) {
                holder.iv_option_icon.setImageResource(R.drawable.ico_successful);
            }
            if (2 == commentBean.getStatus() || 5 == commentBean.getStatus()) {
                holder.iv_option_icon.setImageResource(R.drawable.ico_await);
            }
            if (4 == commentBean.getStatus() || 7 == commentBean.getStatus()) {
                holder.iv_option_icon.setImageResource(R.drawable.ico_refuse);
            }
            if (6 == commentBean.getStatus()) {
                holder.iv_option_icon.setImageResource(R.drawable.ico_comments);
            }
        }

    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_approve_option_list, null));
    }

    class ViewHolder extends BaseViewHolder {
        ImageView iv_head_option_item, iv_option_icon;
        TextView tv_name, tv_state, tv_date, tv_state_option_opinion, tv_line;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head_option_item = (ImageView) itemView.findViewById(R.id.iv_head_option_item);
            iv_option_icon = (ImageView) itemView.findViewById(R.id.iv_option_icon);
            tv_name = (TextView) itemView.findViewById(R.id.iv_name_option_item);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state_option_item);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date_approve);
            tv_line = (TextView) itemView.findViewById(R.id.tv_state_option_opinion_line);
            tv_state_option_opinion = (TextView) itemView.findViewById(R.id.tv_state_option_opinion);
        }
    }
}
