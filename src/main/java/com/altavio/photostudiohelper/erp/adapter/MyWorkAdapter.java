/*
 * Adapts a list of MyWorkBean into a ListView with a cached view holder. Each row shows an icon
 * chosen from the bean's integer type, plus the guest and the set name. upDateList swaps the list
 * and redraws. getItem returns null and getItemId returns 0, so callers must read beans from their
 * own list by position.
 */
package com.altavio.photostudiohelper.erp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.entity.MyWorkBean;

import java.text.SimpleDateFormat;
import java.util.List;

public class MyWorkAdapter extends BaseAdapter {
    private Context context;
    private List<MyWorkBean> list;
    LayoutInflater inflater;
    private SimpleDateFormat dateFormat;

    public MyWorkAdapter(Context context, List<MyWorkBean> list) {
        super();
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView is not reached while the list is null.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Replaces the reference without copying; passing null shows an empty list.
     */
    public void upDateList(List<MyWorkBean> list) {
        this.list = list ;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated and their child views looked up once, then cached in the tag;
        // recycled rows take the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_mywork_listview_item, null);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date_reservation);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time_reservation);
            holder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head_reservation);
            holder.tv_client = (TextView) convertView.findViewById(R.id.tv_client_reservation);
            holder.tv_tao_xi = (TextView) convertView.findViewById(R.id.tv_tao_xi_reservation);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MyWorkBean bean = list.get(position);
        // For example, type 3 gives icon_qujian, and an unmapped type such as 7 falls back to
        // icon_paizhao.
        holder.iv_head.setBackgroundResource(getIconRes(bean.getType()));
        holder.tv_client.setText(bean.getGuest());
        holder.tv_tao_xi.setText(bean.getSet_name());

        return convertView;
    }

    /**
     * 获取类型对应的icon
     */
    private int getIconRes(int type) {
        // Types 0 to 6 each have their own icon; any other value uses the same icon as type 0, so
        // a row always gets one.
        int res;
        switch (type) {
            case 0:
                res = R.drawable.icon_paizhao;
                break;
            case 1:
                res = R.drawable.icon_xuanpian;
                break;
            case 2:
                res = R.drawable.icon_kansheji;
                break;
            case 3:
                res = R.drawable.icon_qujian;
                break;
            case 4:
                res = R.drawable.icon_xiupian;
                break;
            case 5:
                res = R.drawable.icon_jingxiu;
                break;
            case 6:
                res = R.drawable.icon_sheji;
                break;
            default:
                res = R.drawable.icon_paizhao;
                break;
        }
        return res;
    }

    class ViewHolder {
        TextView tv_date, tv_time, tv_client, tv_tao_xi;
        /**
         * 头像或者活动的图标
         */
        ImageView iv_head;
    }
}
