/*
 * Adapts a list of TeamMember objects for a ListView, with one row per member showing a name and
 * an avatar. onCreateViewHolder inflates a row and ViewHolder finds its two views once.
 * onBindViewHolder fills those views for the member at each position, using the dataList and
 * inflater fields inherited from BaseAdapterFrame.
 */
package com.netease.nim.uikit.team.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;

public class TeamMemberAdapter2  extends BaseAdapterFrame<TeamMember, TeamMemberAdapter2.ViewHolder>{

    public TeamMemberAdapter2(Context context, List<TeamMember> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {

        TeamMember teamMember = dataList.get(position);

        // The shown name comes from TeamDataCache by team id and account rather than from the
        // member object. So it follows whatever display name that cache resolves for this team.
        holder.tv_name.setText(TeamDataCache.getInstance().getTeamMemberDisplayName(teamMember.getTid(), teamMember.getAccount()));
        holder.iv_head.loadBuddyAvatar(teamMember.getAccount());
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        // Inflated with a null parent, so the row is not attached here.
        return new ViewHolder(inflater.inflate(R.layout.item_teammember_list_item, null));
    }

    class ViewHolder extends BaseViewHolder{

        HeadImageView iv_head;

        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_head = (HeadImageView) itemView.findViewById(R.id.headimageview);
            tv_name = (TextView) itemView.findViewById(R.id.tv_nickname);
        }
    }
}
