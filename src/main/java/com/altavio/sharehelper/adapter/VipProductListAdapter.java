/*
 * Shows a list of VipProductEntity offers in a RecyclerView, one row per entity with a title line,
 * a limits line and a buy button. The constructor or updateView supplies the list,
 * onBindViewHolder reads it by position, and a press on a row's buy button reports that row's
 * index to the single listener set through setOnBuyButtonClickListener. Binding casts the
 * adapter's context to BaseActivity to read the stored VIP level, so the adapter has to be built
 * with such an activity.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.base.BaseActivity;
import com.altavio.sharehelper.entity.VipProductEntity;

import java.util.List;

@Deprecated
public class VipProductListAdapter extends RecyclerView.Adapter<VipProductListAdapter.ViewHolder> {

    private Context context;
    private List<VipProductEntity> list;


    public VipProductListAdapter(Context context, List<VipProductEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout params from the item's root XML, which is
        // why the next line sets match-parent width and wrap-content height by hand.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_vip_product_list_item, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        VipProductEntity product = list.get(position);
        // The button turns gray only for the product whose id is "1" while the activity holds a
        // VIP level, since getVipLevel maps an unset or "0" level to the empty string. Both
        // branches set a background, so a recycled holder never keeps the previous row's colour.
        if (TextUtils.equals("1", product.getId()) && !TextUtils.equals("", ((BaseActivity)context).getVipLevel())){
            holder.tv_doBuy.setBackgroundResource(R.drawable.shape_gray_bac_round);
        }else{
            holder.tv_doBuy.setBackgroundResource(R.drawable.shape_yellow_bac_round);
        }
        holder.tv_content.setText(String.format("%s %s 元", product.getType(), product.getPrice()));
        String countText;
        // A negative number means no limit and shows a fixed label instead of digits; zero and
        // above show as the number itself, e.g. 3 gives "3".
        if (product.getNumber() < 0) {
            countText = "无限";
        } else {
            countText = String.valueOf(product.getNumber());
        }
        String memberCount;
        // Same rule as the count above: a negative people value shows a fixed label, any other
        // value shows its digits.
        if (product.getPeople() < 0) {
            memberCount = "无限制";
        } else {
            memberCount = String.valueOf(product.getPeople());
        }
        holder.tv_msg.setText(String.format("可创建%s个团队，最大成员数%s。", countText, memberCount));

        // The tag stores the position at bind time; the click handler reads it back and passes it
        // on only when a listener is set.
        holder.tv_doBuy.setTag(position);
        holder.tv_doBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBuyButtonClickListener != null) {
                    onBuyButtonClickListener.onClick((Integer) v.getTag());
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before the data arrives.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_doBuy;
        TextView tv_content;
        TextView tv_msg;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_doBuy = (TextView) itemView.findViewById(R.id.tv_buy);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_msg = (TextView) itemView.findViewById(R.id.tv_msg);
        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void updateView(List<VipProductEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    OnBuyButtonClickListener onBuyButtonClickListener;

    public void setOnBuyButtonClickListener(OnBuyButtonClickListener onBuyButtonClickListener) {
        this.onBuyButtonClickListener = onBuyButtonClickListener;
    }

    public interface OnBuyButtonClickListener {
        void onClick(int index);
    }
}
