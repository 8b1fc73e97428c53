/*
 * Shows the user's forms as rows with a cover image, a theme, a creation time and a share count.
 * onCreateViewHolder inflates item_form_list and caches its four views. onBindViewHolder takes the
 * FormListEntity at the position, sets the text fields and starts an asynchronous Glide load for
 * the cover.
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
import com.altavio.photostudiohelper.form.entity.FormListEntity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * <p>描述：表单列表 adapter</p>
 */
public class FormListAdapter extends BaseAdapterFrame<FormListEntity, FormListAdapter.ViewHolder> {
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public FormListAdapter(Context context, List<FormListEntity> dataList) {
        super(context, dataList);
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_form_list, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
       FormListEntity formEntity = dataList.get(position);
       holder.tv_name.setText(formEntity.getActivity_theme());
       // create_time is displayed as the entity supplies it.
       holder.tv_date.setText(formEntity.getCreate_time());
       // %s formats through String.valueOf, so a share of 5 shows as "5次" and a null share shows
       // as "null次".
       holder.tv_num.setText(String.format("%s次", formEntity.getShare()));
       // The cover comes from backgroud_path. Glide replaces any earlier request on the same
       // recycled ImageView.
       Glide.with(context).load(formEntity.getBackgroud_path()).crossFade().into(holder.iv);
    }

    class ViewHolder extends BaseViewHolder {
        ImageView iv;
        TextView tv_name;
        TextView tv_date;
        TextView tv_num;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = itemView.findViewById(R.id.image);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
