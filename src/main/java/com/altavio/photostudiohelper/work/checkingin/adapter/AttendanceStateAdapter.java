/*
 * Binds attendance-state cells for a grid, each showing a count over a total and the state's
 * display name. BaseAdapterFrame calls onCreateViewHolder and then onBindViewHolder for each
 * position in dataList. The display name comes from CheckInTypeUtil and depends only on the bean's
 * type code.
 */
package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceStateBean;
import com.altavio.photostudiohelper.work.checkingin.utils.CheckInTypeUtil;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;

import java.util.List;

/**
 * 考勤状态格子：状态名和人数
 */
public class AttendanceStateAdapter extends BaseAdapterFrame<AttendanceStateBean, AttendanceStateAdapter.ViewHolder> {

    public AttendanceStateAdapter(Context context, List<AttendanceStateBean> list) {
        super(context, list);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // Inflated without a parent, so the cell's root gets no parent layout params from the
        // inflater.
        return new ViewHolder(inflater.inflate(R.layout.ci_item_attendance_state_gridview_item, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        AttendanceStateBean bean = dataList.get(position);
        // Shows number over total, so number 3 and total 10 give "3/10". Building a string also
        // avoids setText(int) being read as a resource id.
        holder.number.setText(bean.getNumber() + "/" + bean.getTotal());
        // The int type is a state code that CheckInTypeUtil turns into text. The same code picks
        // the state when these beans are built.
        holder.name.setText(CheckInTypeUtil.getAttendanceTypeToStr(bean.getType()));
    }

    static class ViewHolder extends BaseViewHolder {
        TextView number;
        TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            number = (TextView) itemView.findViewById(R.id.tv_number_attendance_state);
            name = (TextView) itemView.findViewById(R.id.tv_name_attendance_state);
        }
    }

    /**
     * 刷新View界面
     */
    public void upDateView(List<AttendanceStateBean> list) {
        updateView(list);
    }
}
