/*
 * Shows a ranked list of staff results in a ListView, one row per entry with rank, name, avatar
 * and a record value. getCount and getView both read the same list reference, and updateView
 * replaces that reference and triggers a redraw. Rows are styled by position so that the top three
 * stand out.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.ResultsListBean;

import java.util.ArrayList;
import java.util.List;

public class ResultsListAdapter extends BaseAdapter{
    private Context context;
    private List<ResultsListBean> list;

    LayoutInflater inflater;

    public ResultsListAdapter(Context context, List<ResultsListBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows.
        return list == null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ResultsListBean info = list.get(i);
        convertView = inflater.inflate(R.layout.item_resultslist_listview_item,null);
        TextView tvPos = (TextView) convertView.findViewById(R.id.tv_pos_resultslist_item);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name_resultslist_item);
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_money_resultslist_item);
        ImageView iv_head = (ImageView) convertView.findViewById(R.id.iv_head_resultslist_item);
        // Positions 0 to 2 (ranks 1 to 3) get bold text in the result_list_text_color resource,
        // and every later position gets normal black text.
        if(i < 3){
            tvPos.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tvPos.setTextColor(context.getResources().getColor(R.color.result_list_text_color));
        }else{
            tvPos.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tvPos.setTextColor(Color.BLACK);
        }
        // The rank is the zero-based position plus one, so position 0 shows "1" and position 4
        // shows "5".
        tvPos.setText(String.format("%d",i+1));
        tvName.setText(info.getStaff());
        GlideUtils.loadHeader(context,iv_head,info.getHead());
        tvMoney.setText(info.getRecord());
        return convertView;
    }

    /**
     * Swaps in the given list by reference and redraws. If data is null, list ends up null, which
     * getCount reports as zero rows.
     */
    public void updateView(List<ResultsListBean> data){
        if(data == null){
            list = new ArrayList<ResultsListBean>();
        }
        list = data;
        notifyDataSetChanged();
    }
}
