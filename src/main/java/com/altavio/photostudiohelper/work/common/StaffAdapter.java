/*
 * Renders StaffBean rows for a ListView, each with an avatar loaded through GlideUtils and the
 * nickname, plus a checkbox when the action string is "SELECT_MUCH_MENBER_ATTENDANCE". The adapter
 * keeps a reference to the caller's list and a parallel Boolean array of tick states indexed by
 * row position. The owning screen swaps either one through updateView or updateSelected, and each
 * of these triggers a redraw.
 */
package com.altavio.photostudiohelper.work.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyriro.glide.GlideUtils;
import com.altavio.photostudiohelper.work.R;

import java.util.List;

public class StaffAdapter extends BaseAdapter {
    private Context context;
    LayoutInflater inflater;
    private List<StaffBean> list;
    private Boolean[] selected_arr;
    private String action;
    /**
     * The list must not be null here, since its size is read at once; every row starts unticked.
     */
    public StaffAdapter(Context ctx, List<StaffBean> list,String action) {
        this.context = ctx;
        this.list = list;
        inflater = LayoutInflater.from(ctx);
        this.action = action;
        // The array is sized to the list given here. In multi-select mode, a longer list passed to
        // updateView must come with a matching array through updateSelected before rows are drawn.
        selected_arr = new Boolean[list.size()];
        for (int i=0;i<list.size();i++){
            selected_arr[i] = false;
        }
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list, so a list set to null through updateView draws nothing
        // instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data; row taps are resolved by position against the
        // screen's own staffs list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder stored as the view's tag, which skips the three
        // findViewById lookups.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_staff_listview_item, null);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head_staff);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name_staff);
            holder.cb = (CheckBox) convertView.findViewById(R.id.checkbox_staff);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        if(action.equals("SELECT_MUCH_MENBER_ATTENDANCE")){

            holder.cb.setVisibility(View.VISIBLE);
            // Both states are set explicitly because a recycled row still carries the checkbox
            // state of the row it last showed.
            if(selected_arr[position]){
                holder.cb.setChecked(true);
            }else{
                holder.cb.setChecked(false);
            }
        }

        StaffBean bean = list.get(position);
        GlideUtils.loadHeader(context,holder.iv_head,bean.getHead());
        holder.tv_name.setText(bean.getNickname());
        return convertView;
    }

    class ViewHolder{
        ImageView iv_head;
        TextView tv_name;
        CheckBox cb;
    }

    public void updateView(List<StaffBean> list){
        this.list = list;
        this.notifyDataSetChanged();
    }
    public void updateSelected(Boolean[] selected_arr){
        this.selected_arr = selected_arr;
        this.notifyDataSetChanged();
    }
}
