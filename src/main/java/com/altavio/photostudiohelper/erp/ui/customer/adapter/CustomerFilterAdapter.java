/*
 * Renders one row per FilterEntity, each with a heading and a LabelsView of selectable
 * CustomerLabelEntity chips, and reports chip selection changes to an OnLabelClickListener with
 * both the row position and the chip position. Bound LabelsViews are remembered in viewList, so
 * clearAllSelect, setSelect and getSelect can act on the rows' selections after binding. getSelect
 * maps each LabelsView back to its FilterEntity through the row position stored in its tag. Rows
 * named "客户类型" (customer type) show their divider line; the others keep it invisible but still
 * taking space.
 */
package com.altavio.photostudiohelper.erp.ui.customer.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerLabelEntity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.FilterEntity;

import java.util.ArrayList;
import java.util.List;

public class CustomerFilterAdapter extends RecyclerView.Adapter<CustomerFilterAdapter.ViewHolder> {

    Context context;
    /**
     * Held by reference; getItemCount returns 0 while it is null.
     */
    List<FilterEntity> dataList;
    /**
     * Each row's LabelsView is collected once, in the order rows are first bound. clearAllSelect,
     * setSelect and getSelect walk this list by index.
     */
    List<LabelsView> viewList;
    OnLabelClickListener onLabelClickListener;

    public void setOnLabelClickListener(OnLabelClickListener onLabelClickListener) {
        this.onLabelClickListener = onLabelClickListener;
    }

    public CustomerFilterAdapter(Context context, List<FilterEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        viewList = new ArrayList<>();
    }

    @Override
    public CustomerFilterAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params from the XML root, which is why
        // MATCH_PARENT width and WRAP_CONTENT height are set explicitly next.
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_labels_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomerFilterAdapter.ViewHolder holder, int position) {
        final FilterEntity filterEntity = dataList.get(position);
        holder.tv.setText(filterEntity.getClass_name());
        if (TextUtils.equals("客户类型", filterEntity.getClass_name())) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.INVISIBLE);
        }

        // The contains check keeps a recycled holder's LabelsView from being added twice, so
        // viewList ends up with one entry per created holder rather than one per data row.
        if (!viewList.contains(holder.labelsView)) {
            viewList.add(holder.labelsView);
        }
        // setLabels runs before the styling loop at the end of this method, so that loop reaches
        // the chips created here.
        holder.labelsView.setLabels(filterEntity.getAll(), new LabelsView.LabelTextProvider<CustomerLabelEntity>() {
            @Override
            public CharSequence getLabelText(TextView label, int position, CustomerLabelEntity data) {
                return data.getLabel();
            }
        });

        // the item position is kept on the LabelsView so the listener can read it from the label's parent
        holder.labelsView.setTag(position);
        holder.labelsView.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @Override
            public void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position) {
                CustomerLabelEntity customerLabelEntity = (CustomerLabelEntity) data;
                // The chip's parent is this LabelsView, whose tag was set in the latest bind; for
                // example, a holder that first showed row 0 and is rebound to row 2 reports
                // itemPos 2.
                int itemPos = (Integer) ((ViewGroup) label.getParent()).getTag();
                if (onLabelClickListener != null) {
                    onLabelClickListener.onLabelClick(itemPos, position, isSelect, customerLabelEntity);
                }
            }
        });

        // Centers each chip's text and keeps it on a single line.
        int childCount = holder.labelsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            TextView childAt = (TextView) holder.labelsView.getChildAt(i);
            childAt.setGravity(Gravity.CENTER);
            childAt.setSingleLine(true);
        }
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        LabelsView labelsView;
        TextView line;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = (TextView) itemView.findViewById(R.id.textview);
            labelsView = (LabelsView) itemView.findViewById(R.id.labels);
            line = (TextView) itemView.findViewById(R.id.line);
        }
    }

    /**
     * itemPosition is the row index, labelPosition the chip index within that row, and isSelect
     * the chip's new state.
     */
    public interface OnLabelClickListener {
        void onLabelClick(int itemPosition, int labelPosition, boolean isSelect,CustomerLabelEntity data);
    }

    /**
     * Clears the selection in every LabelsView collected so far.
     */
    public void clearAllSelect(){
        for(LabelsView labelsView:viewList){
            labelsView.clearAllSelect();
        }
    }

    /**
     * classifyPosition indexes viewList, which is in first-bind order; an index at or past its
     * size does nothing.
     */
    public void setSelect(int classifyPosition,int labelsPosition){
        if(classifyPosition<viewList.size())
            viewList.get(classifyPosition).setSelects(labelsPosition);
    }

    /**
     * Builds one FilterEntity per collected LabelsView, using the class name of the row stored in
     * its tag and the chip data currently selected in it; rows never bound add no entry. For
     * example, three bound rows with 1, 0 and 2 chips selected yield three entries whose getAll
     * sizes are 1, 0 and 2.
     */
    public List<FilterEntity> getSelect(){
        List<FilterEntity> list=new ArrayList<>();
        for(int i=0;i<viewList.size();i++){
            LabelsView labelsView = viewList.get(i);
            int position = (Integer) labelsView.getTag();
            FilterEntity filterEntity=new FilterEntity();
            filterEntity.setClass_name(dataList.get(position).getClass_name());
            filterEntity.setAll(labelsView.getSelectLabelDatas());
            list.add(filterEntity);
        }
        return list;
    }
}
