/*
 * Binds personal-statistics detail rows, each showing a clock-in date and a lateness value in
 * minutes. BaseAdapterFrame drives onCreateViewHolder and onBindViewHolder over dataList, and the
 * holder keeps the two TextViews found when the row is inflated.
 */
package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceOwnDetailBean;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;

import java.util.List;

/**
 * 个人统计的明细：打卡时间和迟到/早退分钟数
 */
public class AttendanceOwnDetailAdapter extends BaseAdapterFrame<AttendanceOwnDetailBean, AttendanceOwnDetailAdapter.ViewHolder> {

    public AttendanceOwnDetailAdapter(Context context, List<AttendanceOwnDetailBean> list) {
        super(context, list);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // A null parent means no parent layout params are applied when the row is inflated.
        return new ViewHolder(inflater.inflate(R.layout.ci_item_attendance_own_detail, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        AttendanceOwnDetailBean bean = dataList.get(position);
        holder.date.setText(bean.getDate());
        // A null or empty lateness shows a blank cell rather than "null分钟". For example "15" shows
        // as "15分钟".
        holder.minutes.setText(bean.getBelate_long() == null || bean.getBelate_long().isEmpty() ? "" : bean.getBelate_long() + "分钟");
    }

    static class ViewHolder extends BaseViewHolder {
        TextView date;
        TextView minutes;

        ViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_date_own_detail);
            minutes = (TextView) itemView.findViewById(R.id.tv_minutes_own_detail);
        }
    }

    /**
     * 刷新View界面
     */
    public void upDateView(List<AttendanceOwnDetailBean> list) {
        updateView(list);
    }
}
