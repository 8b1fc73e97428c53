/*
 * Binds BillingBean rows through BaseAdapterFrame, which supplies dataList and inflater. Each row
 * shows guest with mobile, and set with price. The upload button does no upload work itself. Its
 * message carries the row index boxed as an Integer in obj, so the screen that owns the handler
 * must unbox it and do the upload.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.BillingBean;

import java.util.List;

/**
 * 离线订单列表。上传按钮把行号以 what=1 发给 handler
 */
public class Off_Line_BillingAdapter extends BaseAdapterFrame<BillingBean, Off_Line_BillingAdapter.ViewHolder> {
    private Handler handler;

    public Off_Line_BillingAdapter(Context context, List<BillingBean> dataList, Handler handler) {
        super(context, dataList);
        this.handler = handler;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final int position) {
        BillingBean bean = dataList.get(position);
        // Plain string concatenation, so a missing field prints as "null" next to the other value.
        holder.tv_guest.setText(bean.getGuest() + "  " + bean.getMobile());
        holder.tv_set.setText(bean.getSet() + "  " + bean.getPrice());
        holder.btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled Message with this handler as its target, so
                // sendMessage delivers it back to the same handler.
                Message msg = handler.obtainMessage(1);
                // position is the index at bind time. The handler should look it up in the same
                // list this adapter shows.
                msg.obj = position;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // With a null parent, the root layout params of item_off_line_billing are not applied.
        return new ViewHolder(inflater.inflate(R.layout.item_off_line_billing, null));
    }

    class ViewHolder extends BaseViewHolder {
        TextView tv_guest, tv_set;
        Button btn_upload;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_guest = (TextView) itemView.findViewById(R.id.tv_guest_off_line);
            tv_set = (TextView) itemView.findViewById(R.id.tv_set_off_line);
            btn_upload = (Button) itemView.findViewById(R.id.btn_upload_off_line);
        }
    }
}
