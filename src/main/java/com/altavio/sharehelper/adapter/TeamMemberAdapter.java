/*
 * Binds team members to a RecyclerView, each row with a round avatar, name, a role label and a
 * "more" icon. The role label comes from comparing the member type with the owner and admin keys
 * in ConfigKey; any other value, null included, gets the plain member label. Row click, row
 * long-click and the more icon each report the row position to their own optional listener, so one
 * row can lead to three actions. updateView swaps the list reference and redraws all rows; a null
 * list shows none.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.entity.TeamMemberEntity;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.impl.OnRVItemLongClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.cyriro.glide.GlideCircleTransform;

import java.util.List;

/**
 * 团队成员列表：头像、名字、身份，右侧"更多"
 */
public class TeamMemberAdapter extends RecyclerView.Adapter<TeamMemberAdapter.ViewHolder> {

    /**
     * Held by reference and replaced whole by updateView.
     */
    private List<TeamMemberEntity> list;
    private OnRVItemClickListener onRVItemClickListener;
    private OnRVItemLongClickListener onRVItemLongClickListener;
    /**
     * Receives taps on the more icon only, separately from the row click.
     */
    private OnMoreOptionClickListener onMoreOptionClickListener;

    public TeamMemberAdapter(List<TeamMemberEntity> list) {
        this.list = list;
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    public void setOnRVItemLongClickListener(OnRVItemLongClickListener onRVItemLongClickListener) {
        this.onRVItemLongClickListener = onRVItemLongClickListener;
    }

    public void setOnMoreOptionClickListener(OnMoreOptionClickListener onMoreOptionClickListener) {
        this.onMoreOptionClickListener = onMoreOptionClickListener;
    }

    public void updateView(List<TeamMemberEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_member_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TeamMemberEntity member = list.get(position);
        Context context = holder.iv_head.getContext();
        // The default head drawable shows while loading and when the load fails; CenterCrop runs
        // first and its output then goes through GlideCircleTransform, in the order given.
        Glide.with(context).load(member.getHeader_img())
                .error(R.drawable.icon_default_head)
                .placeholder(R.drawable.icon_default_head)
                .transform(new CenterCrop(context), new GlideCircleTransform(context))
                .into(holder.iv_head);
        holder.tv_name.setText(member.getUname());
        // TextUtils.equals accepts null, so a member with no type falls through to the member
        // label; a type equal to ConfigKey.Group_owner shows the creator label and Group_admin the
        // admin label.
        if (TextUtils.equals(ConfigKey.Group_owner, member.getType())) {
            holder.tv_ids.setText("创建者");
        } else if (TextUtils.equals(ConfigKey.Group_admin, member.getType())) {
            holder.tv_ids.setText("管理员");
        } else {
            holder.tv_ids.setText("成员");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRVItemClickListener != null) {
                    onRVItemClickListener.onItemClick(position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onRVItemLongClickListener != null) {
                    onRVItemLongClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press even with no listener, so no row click
                // follows.
                return true;
            }
        });
        // Setting a click listener makes the icon consume its own taps, so they reach onMoreClick
        // and not the row click.
        holder.iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreOptionClickListener != null) {
                    onMoreOptionClickListener.onMoreClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head, iv_more;
        TextView tv_name, tv_ids;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            iv_more = (ImageView) itemView.findViewById(R.id.iv_more);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_ids = (TextView) itemView.findViewById(R.id.tv_ids);
        }
    }

    /**
     * Callback for the more icon, given the position of the row as bound.
     */
    public interface OnMoreOptionClickListener {
        void onMoreClick(int position);
    }
}
