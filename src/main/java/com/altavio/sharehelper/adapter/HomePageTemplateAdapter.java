/*
 * Binds template entities into home page feed rows, choosing between a single-image layout for
 * style "2" and an image grid with expandable text for every other style. Each clickable view in a
 * row carries its adapter position as its plain tag. One onClick method reads that tag and
 * dispatches by view id: like, share and reminder go to the OnOptionsClickListener, and any other
 * click goes to the OnRVItemClickListener. Tapping a grid cell opens PreviewPictureActivity with
 * that template's image URLs. teamId, set from outside, decides whether grid rows show the
 * reminder control.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;
import com.cyriro.common.PreviewPictureActivity;
import com.altavio.sharehelper.utils.DateFormatUtils;
import com.altavio.sharehelper.utils.TemplateUtils;
import com.altavio.sharehelper.widget.ExpandableTextView;
import com.cyriro.widget.GridViewInScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页9图模板适配器
 */

public class HomePageTemplateAdapter extends MBaseAdapter<TemplateEntity, HomePageTemplateAdapter.ViewHolder> implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Receives taps on the whole row; while null, those taps do nothing.
     */
    OnRVItemClickListener onRVItemClickListener;
    /**
     * Receives like, share and reminder taps; while null, they are ignored.
     */
    OnOptionsClickListener onOptionsClickListener;
    /**
     * Stays empty until setTeamId is called, and while empty, grid rows hide the reminder control.
     */
    private String teamId = "";


    public HomePageTemplateAdapter(Context context, List<TemplateEntity> dataList) {
        super(context, dataList);
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    public void setOnOptionsClickListener(OnOptionsClickListener onOptionsClickListener) {
        this.onOptionsClickListener = onOptionsClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the next line sets layout params explicitly to
        // make it fill the width and wrap its height.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_homepage_template_list, null);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TemplateEntity templateEntity = dataList.get(position);
        // The VIP/free tag is filled only for system templates; any other template gets an empty
        // tag text.
        boolean isSystem = TemplateUtils.isSystemTemplate(templateEntity);
        //模板标签
        if (isSystem) {
            if (TemplateUtils.isVipTemp(templateEntity)) {
                holder.tv_vip_tag.setText("VIP");
                holder.tv_vip_tag.setTextColor(Color.parseColor("#ff6e02"));
            } else {
                holder.tv_vip_tag.setText("免费");
                holder.tv_vip_tag.setTextColor(Color.parseColor("#FFA042"));
            }
        } else {
            holder.tv_vip_tag.setText("");
        }

        // Style "2" shows one thumbnail and hides the grid, the text and the reminder control. Any
        // other style, including null, takes the grid branch.
        if (TextUtils.equals("2", templateEntity.getStyle())) {
            // 拼图
            holder.gridView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.tv_author_name.setText(R.string.home_template_mark);
            holder.lin_content_expand_view.hideContent();
            holder.lin_alert_share.setVisibility(View.GONE);

            GlideManager.loadTemplateImage(context, holder.imageView, templateEntity.getThumb());
        } else {
            // 九宫
            if (TextUtils.isEmpty(teamId)) {
                // Reached when teamId is null or empty, so no reminder control is offered on this
                // row.
                holder.lin_alert_share.setVisibility(View.GONE);
            } else {
                holder.lin_alert_share.setVisibility(View.VISIBLE);
            }
            holder.gridView.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
            holder.tv_author_name.setText(R.string.home_template_9gg);
            holder.lin_content_expand_view.showContent();
            holder.lin_content_expand_view.setText(templateEntity.getTemplate_content());

            // A new grid adapter is built on every bind from the entity's image URLs and
            // thumbnails. The 120 dp padding is subtracted from the screen width before
            // ImageInTemplateAdapter splits it into three columns.
            ImageInTemplateAdapter adapter = new ImageInTemplateAdapter(context, templateEntity.getImgurl(), templateEntity.getThumbnail());
            adapter.setParentPadding(120);
            holder.gridView.setAdapter(adapter);
            // The grid's tag holds the row position, which onItemClick reads back to find whose
            // images to preview.
            holder.gridView.setTag(position);
            holder.gridView.setOnItemClickListener(this);
            holder.gridView.setFocusable(false);
        }
        // create_time is parsed as seconds and scaled to milliseconds, e.g. "1500000000" becomes
        // 1500000000000. Long.valueOf throws NumberFormatException for a non-numeric value.
        holder.tv_create_time.setText(DateFormatUtils.format(Long.valueOf(templateEntity.getCreate_time()) * 1000));
        int shareNumber = templateEntity.getForwar();
        // A count of zero shows a text label instead of the number, and the like count below is
        // handled the same way.
        if (shareNumber == 0) {
            holder.tv_share_count.setText("分享");
        } else {
            holder.tv_share_count.setText(String.valueOf(shareNumber));
        }

        int zanNumber = templateEntity.getPraise();
        if (zanNumber == 0) {
            holder.tv_support_count.setText("点赞");
        } else {
            holder.tv_support_count.setText(String.valueOf(zanNumber));
        }
        // A zan_state of "1" means already liked: the filled icon is shown and the click listener
        // is removed, so this row cannot send a second like.
        if (TextUtils.equals("1", templateEntity.getZan_state())) {
            holder.iv_support.setImageResource(R.drawable.ic_homepage_list_support_selected);
            holder.lin_support.setOnClickListener(null);
        } else {
            holder.iv_support.setImageResource(R.drawable.ic_homepage_list_support);
            holder.lin_support.setOnClickListener(this);
        }
        // onClick casts the plain tag to int, so every view given this listener must carry its
        // position there.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        // 点赞
        holder.lin_support.setTag(R.id.iv_support, holder.iv_support);
        holder.lin_support.setTag(position);
        // 分享
        holder.lin_share.setTag(position);
        holder.lin_share.setOnClickListener(this);
        // 提醒
        holder.lin_alert_share.setTag(position);
        holder.lin_alert_share.setOnClickListener(this);
    }

    /**
     * Marks the entity as liked and adds one to its praise count (e.g. 4 becomes 5), then rebinds
     * every row. The rebind swaps in the filled icon and drops the like listener. position must be
     * within dataList.
     */
    public void notifyItemWithZan(int position) {
        dataList.get(position).setZan_state("1");
        int num = dataList.get(position).getPraise();
        dataList.get(position).setPraise(num + 1);
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position comes from the grid's tag, while the position argument is the tapped
        // cell's index and is sent as CURRENT_ITEM.
        int pos = (int) parent.getTag();
        Intent intent = new Intent(context, PreviewPictureActivity.class);
        // The cast requires getImgurl to return an ArrayList; any other List type would throw
        // ClassCastException here.
        intent.putStringArrayListExtra("PIC_PATH_LIST", (ArrayList<String>) dataList.get(pos).getImgurl());
        intent.putExtra("CURRENT_ITEM", position);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here carries its row position as its plain tag, including the row's
        // item view.
        int position = (int) v.getTag();
        int id = v.getId();
        // Any id other than the three action controls, which in practice is the row's item view,
        // falls through to the row click listener.
        if (id == R.id.lin_support) {
            // 点赞
            ImageView imageView = (ImageView) v.getTag(R.id.iv_support);
            if (onOptionsClickListener != null) {
                onOptionsClickListener.doZan(imageView, position);
            }
        } else if (id == R.id.lin_share) {
            // 分享
            if (onOptionsClickListener != null) {
                onOptionsClickListener.doShare(v, position);
            }
        } else if (id == R.id.lin_alert_share) {
            // 提醒
            if (onOptionsClickListener != null) {
                onOptionsClickListener.doAlert(v, position);
            }
        } else {
            if (onRVItemClickListener != null) {
                onRVItemClickListener.onItemClick(position);
            }
        }
    }

    /**
     * Looks up each row's subviews once, when the row is inflated, so binding does not repeat
     * findViewById.
     */
    class ViewHolder extends MViewHolder {
        ImageView iv_author_head, imageView,iv_support;
        TextView tv_author_name, tv_support_count, tv_share_count, tv_create_time, tv_vip_tag;
        ExpandableTextView lin_content_expand_view;
        GridViewInScroll gridView;
        LinearLayout lin_support, lin_share, lin_alert_share;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_author_head = (ImageView) itemView.findViewById(R.id.iv_author_head);
            tv_author_name = (TextView) itemView.findViewById(R.id.tv_author_name);
            lin_content_expand_view = (ExpandableTextView) itemView.findViewById(R.id.lin_content_expand_view);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            gridView = (GridViewInScroll) itemView.findViewById(R.id.image_gridview);
            tv_support_count = (TextView) itemView.findViewById(R.id.tv_support_count);
            tv_share_count = (TextView) itemView.findViewById(R.id.tv_share_count);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);
            iv_support = (ImageView) itemView.findViewById(R.id.iv_support);
            tv_vip_tag = (TextView) itemView.findViewById(R.id.tv_vip_tag);
            lin_support = (LinearLayout) itemView.findViewById(R.id.lin_support);
            lin_share = (LinearLayout) itemView.findViewById(R.id.lin_share);
            lin_alert_share = (LinearLayout) itemView.findViewById(R.id.lin_alert_share);
        }
    }

    /**
     * Callbacks for the three row actions, each given the tapped view and the row position. For a
     * like, the view is the like icon ImageView rather than its container.
     */
    public interface OnOptionsClickListener {

        void doZan(View view, int position);

        void doShare(View view, int position);

        void doAlert(View view, int position);
    }
}
