/*
 * Lists members waiting to be checked in a RecyclerView, each row showing a round avatar, a user
 * name and an agree button. The list comes from the constructor or updateView; onBindViewHolder
 * loads the avatar through Glide and ties the button to the row index. A press on that button
 * passes the index to the OnMoreOptionClickListener set through setOnMoreOptionClickListener.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.WaitForCheckJoinMemberEntity;
import com.cyriro.glide.GlideCircleTransform;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.impl.OnRVItemLongClickListener;

import java.text.SimpleDateFormat;
import java.util.List;

public class WaitForCheckMemberAdapter extends RecyclerView.Adapter<WaitForCheckMemberAdapter.ViewHolder> {

    private OnRVItemLongClickListener onRVItemLongClickListener;
    private OnRVItemClickListener onRVItemClickListener;
    SimpleDateFormat dateFormat;
    private List<WaitForCheckJoinMemberEntity> list;

    public void setOnRVItemLongClickListener(OnRVItemLongClickListener onRVItemLongClickListener) {
        this.onRVItemLongClickListener = onRVItemLongClickListener;
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    public void setOnMoreOptionClickListener(OnMoreOptionClickListener onMoreOptionClickListener) {
        this.onMoreOptionClickListener = onMoreOptionClickListener;
    }


    public WaitForCheckMemberAdapter(List<WaitForCheckJoinMemberEntity> list) {
        this.list = list;
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context comes from the parent because this adapter is built without one; the null
        // parent is why the next line sets the layout params by hand.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wait_for_check_member_list, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        WaitForCheckJoinMemberEntity member = list.get(position);
        // The holder's view supplies the context that Glide and the transforms need, since the
        // adapter keeps no context of its own.
        Context context = holder.imageView.getContext();

        // The default head drawable shows while loading and on failure; CenterCrop runs first and
        // GlideCircleTransform second, in the order they are passed.
        Glide.with(context)
                .load(member.getHeader_img())
                .error(R.drawable.icon_default_head)
                .placeholder(R.drawable.icon_default_head)
                .transform(new CenterCrop(context), new GlideCircleTransform(context))
                .into(holder.imageView);

        holder.name.setText(member.getUname());

        // The position tag is read back as an int in the click handler and handed to the listener;
        // with no listener set the press does nothing.
        holder.btn_agree.setTag(position);
        holder.btn_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (onMoreOptionClickListener != null) {
                    onMoreOptionClickListener.onMoreClick(pos);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items rather than throwing.
        return list != null ? list.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView imageView;
        AppCompatButton btn_agree;
        /**
         * Holds the same view as the itemView field inherited from RecyclerView.ViewHolder, set in
         * the constructor.
         */
        View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            imageView = (ImageView) itemView.findViewById(R.id.iv_head);//设置图片
            name = (TextView) itemView.findViewById(R.id.tv_name);
            btn_agree = (AppCompatButton) itemView.findViewById(R.id.btn_agree);
        }
    }

    /**
     * Swaps in the new list reference and redraws every row.
     */
    public void updateView(List<WaitForCheckJoinMemberEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    OnMoreOptionClickListener onMoreOptionClickListener;

    /**
     * Callback for the agree button; index is the adapter position the row had when it was last
     * bound.
     */
    public interface OnMoreOptionClickListener {
        void onMoreClick(int index);
    }

}
