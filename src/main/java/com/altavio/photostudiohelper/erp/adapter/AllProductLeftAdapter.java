/*
 * Renders product category names in a list where the row at selectPos gets the background color
 * resource and every other row is transparent. Callers move the highlight with upSelectBac, which
 * rebinds all rows. The first row starts as the selected one.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.ProductTypeBean;

import java.util.List;

public class AllProductLeftAdapter extends BaseAdapterFrame<ProductTypeBean, AllProductLeftAdapter.ViewHolder> {
    /**
     * Index of the highlighted row; it is not range-checked, so a value outside 0..count-1
     * highlights nothing.
     */
    private int selectPos = 0;

    public AllProductLeftAdapter(Context context, List<ProductTypeBean> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // Both branches set a background because a recycled view may still carry the highlight
        // from another row.
        if (position == selectPos)
            holder.itemView.setBackgroundResource(R.color.background);
        else holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        ProductTypeBean bean = dataList.get(position);
        holder.txt.setText(bean.getName());
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_product_type_list, null));
    }

    class ViewHolder extends BaseViewHolder {

        TextView txt;

        public ViewHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.textview);
            txt.setGravity(Gravity.CENTER);
        }
    }


    /**
     * A full refresh is used so that both the old and the new selected rows are repainted.
     */
    public void upSelectBac(int pos) {
        selectPos = pos;
        notifyDataSetChanged();
    }

    public int getSelectPos() {
        return selectPos;
    }
}
