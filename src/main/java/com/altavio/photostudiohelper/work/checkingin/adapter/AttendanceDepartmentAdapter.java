/*
 * Binds AttendanceDepartmentBean items to list rows that show the group name and its should and
 * in-fact counts. BaseAdapterFrame supplies inflater and dataList and calls onCreateViewHolder for
 * a new row and onBindViewHolder for each position. The holder looks up its three TextViews once
 * per inflated row, so binding only sets text.
 */
package com.altavio.photostudiohelper.work.checkingin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.checkingin.entity.AttendanceDepartmentBean;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;

import java.util.List;

/**
 * 考勤组列表：组名、应到、实到
 */
public class AttendanceDepartmentAdapter extends BaseAdapterFrame<AttendanceDepartmentBean, AttendanceDepartmentAdapter.ViewHolder> {

    public AttendanceDepartmentAdapter(Context context, List<AttendanceDepartmentBean> list) {
        super(context, list);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // Inflated with a null parent, so the inflater applies no layout params from a parent to
        // the item's root.
        return new ViewHolder(inflater.inflate(R.layout.ci_layout_attendance_department_listview_item, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        AttendanceDepartmentBean bean = dataList.get(position);
        holder.name.setText(bean.getName());
        // The counts are ints. Joining them to "" turns them into text, because setText with a
        // bare int is read as a string resource id.
        holder.should.setText("" + bean.getShould());
        holder.infact.setText("" + bean.getInfact());
    }

    static class ViewHolder extends BaseViewHolder {
        TextView name;
        TextView should;
        TextView infact;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_name_department);
            should = (TextView) itemView.findViewById(R.id.tv_should_department);
            infact = (TextView) itemView.findViewById(R.id.tv_infact_department);
        }
    }

    /**
     * 刷新View界面
     */
    public void upDateView(List<AttendanceDepartmentBean> list) {
        // Passes straight to the base class updateView. Callers that use this spelling get the
        // same behaviour.
        updateView(list);
    }
}
