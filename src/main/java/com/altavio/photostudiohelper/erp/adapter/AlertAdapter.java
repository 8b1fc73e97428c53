/*
 * Binds a list of AlertEntity records into a RecyclerView. Each row shows the client name, the
 * remark, a one-character avatar label and a tinted avatar background. Each entity id gets a
 * random color the first time it is bound, and colorMap keeps it for the adapter's lifetime, so
 * the same id keeps its color on every rebind. Item clicks go to an optional OnRVItemClickListener
 * along with the row position, which is stored in the item view's tag.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.listener.OnRVItemClickListener;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.AlertEntity;
import com.altavio.photostudiohelper.erp.ui.customer.ColorRandom;
import com.altavio.photostudiohelper.erp.ui.customer.CustomerUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.ViewHolder> {

    private Context context;
    private List<AlertEntity> dataList;
    /**
     * Maps an entity id to an ARGB color int; it gains one entry per new id and is never cleared
     * here.
     */
    private Map<String, Integer> colorMap = new HashMap<String, Integer>();
    /**
     * Optional; while it is null, row clicks are ignored.
     */
    OnRVItemClickListener onRVItemClickListener;

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    public AlertAdapter(Context context, List<AlertEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public AlertAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_alert_list_layout, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AlertAdapter.ViewHolder holder, int position) {
        AlertEntity alertEntity = dataList.get(position);
        String clientName = CustomerUtils.getClientName(alertEntity);
        holder.tv_name.setText(clientName);
        holder.tv_remark.setText(alertEntity.getRemark());
        //取客户姓名中的最后一个字,其余的替换为头像
        if (!TextUtils.isEmpty(clientName)) {
            // Keeps only the last character; for example "Li Na" gives "a", and a one-character
            // name is shown whole.
            holder.tv_head_text.setText(clientName.substring(clientName.length() - 1));
        } else {
            // Empty is set explicitly so a recycled row does not keep the previous client's
            // letter.
            holder.tv_head_text.setText("");
        }
        //取每一个 ID 的背景颜色，没有则随机生成一个并缓存
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only an initializer: both branches below overwrite it.
            int color = 0xFF05A2EA;
            if (colorMap.containsKey(alertEntity.getId())) {
                color = colorMap.get(alertEntity.getId());
            } else {
                // Stores before reading back, so the following get always finds a value;
                // Color.parseColor throws IllegalArgumentException if the random string cannot be
                // parsed.
                colorMap.put(alertEntity.getId(), Color.parseColor(ColorRandom.getColor()));
                color = colorMap.get(alertEntity.getId());
            }
            holder.iv_head.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        // Rewritten on every bind so a recycled view reports the position it now shows, not the
        // one it was first bound at.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the tag at click time, which shadows the bind-time parameter.
                int position = (int) v.getTag();
                if (onRVItemClickListener != null) {
                    onRVItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_head;
        TextView tv_name;
        TextView tv_remark;
        TextView tv_head_text;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_remark = (TextView) itemView.findViewById(R.id.tv_remark);
            tv_head_text = (TextView) itemView.findViewById(R.id.tv_head_text);
        }
    }
}
