/*
 * Shows product names and prices through BaseAdapterFrame and reports taps on each row's add
 * button to a caller-supplied Handler. Each tap posts a Message with what 1 and the tapped row
 * position as obj. getList hands out the backing list so the receiver can turn that position back
 * into a ProductBean.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.ProductBean;

import java.util.List;

public class AllProductAdapter extends BaseAdapterFrame<ProductBean, AllProductAdapter.ViewHolder> {
    /**
     * Receiver for add-button messages; only the three-argument constructor assigns it.
     */
    private Handler handler;

    public AllProductAdapter(Context context, List<ProductBean> dataList) {
        super(context, dataList);
    }

    /**
     * 带点击事件的构造方法
     *
     * @param context
     * @param dataList
     * @param handler
     */
    public AllProductAdapter(Context context, List<ProductBean> dataList, Handler handler) {
        super(context, dataList);
        this.handler = handler;

    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final int position) {
        ProductBean bean = dataList.get(position);
        holder.tv_name.setText(bean.getPro_name());
        holder.tv_price.setText(bean.getPro_price());
        holder.ib_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // what 1 marks an add; obj is the boxed position captured when the row was bound,
                // e.g. tapping the third row sends 2.
                Message msg = handler.obtainMessage(1);
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_allproduct_list, null));
    }

    class ViewHolder extends BaseViewHolder {
        TextView tv_name, tv_price;
        ImageButton ib_add;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_productname_allproduct);
            tv_price = (TextView) itemView.findViewById(R.id.tv_productprice_allproduct);
            ib_add = (ImageButton) itemView.findViewById(R.id.ib_add_product_allproduct);
        }
    }

    /**
     * Returns the adapter's own dataList field, not a copy, so edits through it change what is
     * rendered after the next notify.
     */
    public List<ProductBean> getList() {
        return dataList;
    }
}
