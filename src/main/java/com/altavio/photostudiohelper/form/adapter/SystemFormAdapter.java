/*
 * Lays out system form templates as equal-sized cards whose size scales with the screen width. The
 * constructor converts the screen width to dp once. Each ViewHolder then derives a card width from
 * it, which is why the adapter must be built before any holder. onBindViewHolder loads a template
 * image and its theme text, except for placeholder rows.
 */
package com.altavio.photostudiohelper.form.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.cyriro.utils.DisplayUtil;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.entity.SystemFormEntity;

import java.util.List;

/**
 * <p>描述：系统表单列表 adapter</p>
 */
public class SystemFormAdapter extends BaseAdapterFrame<SystemFormEntity, SystemFormAdapter.ViewHolder> {

    /**
     * Screen width in dp, computed once in the constructor and read by every ViewHolder.
     */
    private int windowWidth;

    public SystemFormAdapter(Context context, List<SystemFormEntity> dataList) {
        super(context, dataList);

        // Dividing widthPixels by density gives the width in dp, which keeps the margin arithmetic
        // in the holder independent of density.
        windowWidth = DisplayUtil.px2dip(context, context.getResources().getDisplayMetrics().widthPixels);// 获取屏幕宽度的 dp值
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_system_form_layout, null);

        return new ViewHolder(inflate);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        SystemFormEntity entity = dataList.get(position);
        // A placeholder row has the id "empty" and gets only its theme text; no image load is
        // started.
        if (TextUtils.equals("empty", entity.getId())) { // 空白占位 item，不加载图片
            holder.tv_name.setText(entity.getActivity_theme());
        } else {
            GlideUtils.loadDefaultImage(context, holder.imageView, entity.getCommon_img());
            holder.tv_name.setText(entity.getActivity_theme());
        }
    }

    /**
     * As an inner class, ViewHolder reads the adapter's windowWidth and context directly.
     */
    class ViewHolder extends BaseViewHolder {
        ImageView imageView;
        TextView tv_name;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

            // 设置宽高，这里固定宽度，按实例屏幕进行比例缩放
            int w = (windowWidth - 30) / 2;
            // For a 360 dp screen, w = (360 - 30) / 2 = 165 dp; at density 2 that is 330 px.
            w = DisplayUtil.dip2px(context, w);
            // The height is 1.3 times the width, truncated to an int: 330 px gives 429 px.
            int h = (int) (w * 1.3);

            // The image and the name text get the same w × h box, so both occupy the card's full
            // area.
            imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
            tv_name.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        }
    }
}
