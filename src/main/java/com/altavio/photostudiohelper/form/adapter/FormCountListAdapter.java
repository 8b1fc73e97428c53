/*
 * Shows the people who filled in a form, one row each, with a nickname, a creation time and an
 * avatar. The base adapter creates rows through onCreateViewHolder, which caches the child views.
 * onBindViewHolder reads the FormCountEntity at the position and fills them. The avatar loads
 * asynchronously through Glide.
 */
package com.altavio.photostudiohelper.form.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.bumptech.glide.Glide;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.entity.FormCountEntity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * <p>描述：报名人 列表</p>
 */
public class FormCountListAdapter extends BaseAdapterFrame<FormCountEntity, FormCountListAdapter.ViewHolder> {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public FormCountListAdapter(Context context, List<FormCountEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_form_count_list, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        FormCountEntity entity = dataList.get(position);
        holder.tv_name.setText(entity.getNick_name());
        // create_time is shown as the entity holds it, with no parsing or reformatting here.
        holder.tv_date.setText(entity.getCreate_time());
        // Glide loads the head image asynchronously with a cross-fade. A new load into the same
        // ImageView replaces its earlier request, so a reused row does not end up with a stale
        // avatar.
        Glide.with(context).load(entity.getHead_img()).crossFade().into(holder.iv);

    }

    class ViewHolder extends BaseViewHolder {
        ImageView iv;
        TextView tv_name;
        TextView tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.iv_head);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }
}
