/*
 * Fills a two-column template grid with preview images, an optional name and a VIP or free tag.
 * The image size is driven by imageW, computed once from the screen width. Templates of style "2"
 * keep their own aspect ratio and hide the name; all other styles get a square, center-cropped
 * image with the name shown. A tap hands the bound index to the optional listener.
 */
package com.altavio.sharehelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.TemplateEntity;
import com.altavio.sharehelper.glide.GlideManager;
import com.altavio.sharehelper.impl.OnRVItemClickListener;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;
import com.cyriro.utils.DisplayUtil;
import com.altavio.sharehelper.utils.TemplateUtils;

import java.util.List;

/**
 * 模板列表适配器
 */
public class TemplateListAdapter extends MBaseAdapter<TemplateEntity, TemplateListAdapter.ViewHolder> {
    OnRVItemClickListener onRVItemClickListener;
    /**
     * Pixel width of one preview: five sevenths of the screen, minus 20dp of spacing, split over
     * two columns.
     */
    int imageW;

    public TemplateListAdapter(Context context, List<TemplateEntity> list) {
        super(context, list);
        // Casts context to Activity, so the adapter must be built with an Activity. For example, a
        // 1080 px screen gives 1080*5/7 = 771 in integer math; if dip2px returns 60 for 20dp, then
        // (771 - 60) / 2 = 355.
        imageW = (DisplayUtil.getScreenWidth((Activity) context) * 5 / 7 - DisplayUtil.dip2px(context, 5 * 4)) / 2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_template_list_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TemplateEntity templateEntity = dataList.get(position);
        // TextUtils.equals treats a null style as not equal to "2", so such templates take the
        // square branch.
        if (TextUtils.equals("2", templateEntity.getStyle())) {
            holder.tv_name.setVisibility(View.GONE);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.img_template.getLayoutParams();
            if (templateEntity.getWidth() > 0) {
                // Scales the stored size to the column width in floating point: width 710 and
                // height 1000 with imageW 355 give a ratio of 2 and a height of 500. When width is
                // 0 or less, the height keeps whatever value it already had.
                float ratio = Float.valueOf(templateEntity.getWidth()) / Float.valueOf(imageW);
                float heightTemp = Float.valueOf(templateEntity.getHeight()) / ratio;
                layoutParams.height = (int) heightTemp;
            }
            holder.img_template.setLayoutParams(layoutParams);
        } else {
            holder.tv_name.setVisibility(View.VISIBLE);
            holder.tv_name.setText(templateEntity.getTemplate_name());

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.img_template.getLayoutParams();
            // Width and height are both set because a recycled holder may carry params from the
            // other branch.
            layoutParams.width = imageW;
            layoutParams.height = imageW;
            holder.img_template.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.img_template.setLayoutParams(layoutParams);
        }

        // Only system templates show the tag; INVISIBLE on the others keeps the tag's space in the
        // layout so rows stay aligned.
        boolean systemTemplate = TemplateUtils.isSystemTemplate(templateEntity);
        if (systemTemplate) {
            holder.tv_vip_tag.setVisibility(View.VISIBLE);
            if (TemplateUtils.isVipTemp(templateEntity)) {
                holder.tv_vip_tag.setBackgroundResource(R.drawable.shape_template_list_vip_tag);
                holder.tv_vip_tag.setText(" VIP");
            } else {
                holder.tv_vip_tag.setBackgroundResource(R.drawable.shape_template_list_free_tag);
                holder.tv_vip_tag.setText("免费");
            }
        } else {
            holder.tv_vip_tag.setVisibility(View.INVISIBLE);
        }
        // The thumbnail is loaded after the size is set, so the image fills the params chosen
        // above.
        GlideManager.loadTemplateImage(context, holder.img_template, templateEntity.getThumb());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRVItemClickListener != null) {
                    // position is the index captured at bind time.
                    onRVItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnRVItemClickListener(OnRVItemClickListener onRVItemClickListener) {
        this.onRVItemClickListener = onRVItemClickListener;
    }

    class ViewHolder extends MViewHolder {
        ImageView img_template; // 模板预览图
        TextView tv_name; // 模板名称
        TextView tv_vip_tag; // VIP标识

        public ViewHolder(View itemView) {
            super(itemView);
            img_template = (ImageView) itemView.findViewById(R.id.img_template);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_vip_tag = (TextView) itemView.findViewById(R.id.tv_vip_tag);
        }
    }
}
