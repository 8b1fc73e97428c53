/*
 * Binds each approval entry in the list to a row that shows the requester's avatar, nickname,
 * status text, creation time and a type label. onCreateViewHolder inflates the row layout, and the
 * ViewHolder looks up its five views once. onBindViewHolder then fills them from the bean at the
 * given position in the inherited dataList. The type label comes from the static getApproveStr,
 * which other code can also call to turn a numeric type into its display text.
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
import com.altavio.photostudiohelper.work.shenpi.entity.ApproveBean;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * ListView 的Adapter
 */
public class ApproveEventListAdapter extends BaseAdapterFrame<ApproveBean, ApproveEventListAdapter.ViewHolder> {

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public ApproveEventListAdapter(Context context, List<ApproveBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        ApproveBean bean = dataList.get(position);
        GlideUtils.loadHeader(context, holder.iv_head, bean.getHead());
        holder.tv_title.setText(bean.getNickname());
        holder.tv_state.setText(bean.getStatus());
        holder.tv_date.setText(bean.getCreate_time());
        // The numeric type is turned into text and prefixed with "类型：", so type 3 is shown as
        // "类型：外出".
        holder.tv_detail.setText(String.format("类型：%s", getApproveStr(bean.getType())));

    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_approve_event_list_item, null));
    }

    class ViewHolder extends BaseViewHolder {
        ImageView iv_head;
        TextView tv_title, tv_detail, tv_state, tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_title = (TextView) itemView.findViewById(R.id.tv_approve_title);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_approve_detail);
            tv_state = (TextView) itemView.findViewById(R.id.tv_approve_state);
            tv_date = (TextView) itemView.findViewById(R.id.tv_approve_date);
        }
    }

    /**
     * Maps approval type codes 1 to 5 to the labels for leave, item requisition, going out,
     * general approval and reimbursement. Any other code, including 0 or a negative value, yields
     * an empty string and never null, so the caller's String.format still prints just the prefix.
     */
    public static String getApproveStr(int approve_type) {
        String str = "";
        switch (approve_type) {
            case 1:
                str = "请假";
                break;
            case 2:
                str = "物品领用";
                break;
            case 3:
                str = "外出";
                break;
            case 4:
                str = "通用审批";
                break;
            case 5:
                str = "报销";
                break;
            default:
                break;
        }
        return str;
    }
}
