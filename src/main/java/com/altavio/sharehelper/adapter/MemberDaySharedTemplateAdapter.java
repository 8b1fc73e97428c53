/*
 * Feeds a list widget from a fixed list of shared-template entries, inflating one row per entry
 * and filling its thumbnail, name and time. The list reference is final and never replaced, so
 * edits to it show only after the caller notifies the adapter; a null list counts as empty.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.MemberSharedTemplateEntity;
import com.altavio.sharehelper.glide.GlideManager;

import java.util.List;

/**
 * 成员某日分享过的模板
 */
public class MemberDaySharedTemplateAdapter extends BaseAdapter {

    private final Context context;
    private final List<MemberSharedTemplateEntity> list;

    public MemberDaySharedTemplateAdapter(Context context, List<MemberSharedTemplateEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the widget asks for no positions.
        return list == null ? 0 : list.size();
    }

    @Override
    public MemberSharedTemplateEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is passed in, and every field is
        // set again below so nothing from the previous entry remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member_day_shared_template, parent, false);
        }
        MemberSharedTemplateEntity item = getItem(position);
        GlideManager.loadImage(context, (ImageView) convertView.findViewById(R.id.iv_thumb), item.getThumb());
        ((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getTemplate_name());
        ((TextView) convertView.findViewById(R.id.tv_time)).setText(item.getCreate_time());
        return convertView;
    }
}
