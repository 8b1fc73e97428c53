/*
 * Binds the teams a user has joined into list rows showing name, code, logo and a one-character
 * role badge chosen from the member type. Row taps are forwarded by position to an optional
 * OnRVItemClickListener.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.entity.MineTeamEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;

import java.util.List;

/**
 * 加入的团队列表适配器
 */

public class JoinTeamListAdapter extends MBaseAdapter<MineTeamEntity, JoinTeamListAdapter.ViewHolder> {
    /**
     * While null, row taps are ignored.
     */
    OnRVItemClickListener onRVItemClickListener;

    public JoinTeamListAdapter(Context context, List<MineTeamEntity> dataList) {
        super(context, dataList);
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_mine_join_team_list_layout, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MineTeamEntity teamEntity = dataList.get(position);
        holder.tv_team_nick.setText(teamEntity.getTeam_name());
        // A code of "A12" is shown as "ID:A12".
        holder.tv_team_unique.setText(String.format("ID:%s", teamEntity.getTeam_code()));
        GlideManager.loadImage(context, holder.iv_team_logo, teamEntity.getTeam_lcon());

        // The position is stored as a tag and read back in the handler, so the listener does not
        // hold the bound index itself.
        holder.itemView.setTag(position);
        // A new listener is attached on every bind, replacing the one left from the row's previous
        // item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                if (onRVItemClickListener != null) {
                    onRVItemClickListener.onItemClick(pos);
                }
            }
        });
        // 设置身份标识
        if (TextUtils.equals(ConfigKey.Group_owner, teamEntity.getType())) {
            holder.tv_ids.setText("创");
            holder.tv_ids.setBackgroundResource(R.drawable.shape_switch_team_ids_ower_bac);
        } else if (TextUtils.equals(ConfigKey.Group_admin, teamEntity.getType())) {
            holder.tv_ids.setText("管");
            holder.tv_ids.setBackgroundResource(R.drawable.shape_switch_team_ids_admin_bac);
        } else {
            holder.tv_ids.setText("普");
            holder.tv_ids.setBackgroundResource(R.drawable.shape_switch_team_ids_bac);
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated; the badge lives under the id
     * tv_ids_with_team.
     */
    class ViewHolder extends MViewHolder {
        AppCompatImageView iv_team_logo;
        TextView tv_team_nick, tv_team_unique, tv_ids;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_team_logo = (AppCompatImageView) itemView.findViewById(R.id.iv_team_logo);
            tv_team_nick = (TextView) itemView.findViewById(R.id.tv_team_nick);
            tv_team_unique = (TextView) itemView.findViewById(R.id.tv_team_unique);
            tv_ids = (TextView) itemView.findViewById(R.id.tv_ids_with_team);
        }
    }
}
