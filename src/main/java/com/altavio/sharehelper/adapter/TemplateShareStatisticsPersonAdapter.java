/*
 * Backs a list of member share records: each row shows a circular avatar, the member name and a
 * count line whose wording depends on the tag mode. Rows reuse a holder stored as the view's tag.
 * updateView refills the held list in place and redraws.
 */
package com.altavio.sharehelper.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.ShareCountEntity;
import com.cyriro.glide.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.List;

public class TemplateShareStatisticsPersonAdapter extends BaseAdapter {
    /**
     * Held by reference; updateView clears and refills this same object, so the caller's list
     * changes along with it.
     */
    private List<ShareCountEntity.MemberInfoBean> list;
    private Context context;
    LayoutInflater inflater;
    SimpleDateFormat dateFormat;
    /**
     * 0 selects the wording for templates forwarded today; any other value selects the plain times
     * wording. setTag does not redraw on its own.
     */
    private int tag = 0;

    public TemplateShareStatisticsPersonAdapter(Context context, List<ShareCountEntity.MemberInfoBean> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    /**
     * 提供一个方法，供外部更新标识tag
     *
     * @param tagNum
     */
    public void setTag(int tagNum) {
        tag = tagNum;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public ShareCountEntity.MemberInfoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder hodler;
        // The first use inflates the row and caches its child views in a holder; reused rows read
        // the holder back from the tag and skip the lookups.
        if (view == null) {
            hodler = new ViewHolder();
            view = inflater.inflate(R.layout.layout_template_share_statistics_person_item, null);
            hodler.image = (ImageView) view.findViewById(R.id.head);
            hodler.name = (TextView) view.findViewById(R.id.name);
            hodler.date = (TextView) view.findViewById(R.id.date);
            hodler.num = (TextView) view.findViewById(R.id.num);
            hodler.lin_line = (LinearLayout) view.findViewById(R.id.lin_line);
            view.setTag(hodler);
        } else {
            hodler = (ViewHolder) view.getTag();
        }
        // Forced visible on every bind, whatever state the reused row had.
        hodler.lin_line.setVisibility(View.VISIBLE);
        ShareCountEntity.MemberInfoBean member = list.get(position);
        hodler.name.setText(member.getUname());

        // Shows the default head while loading and on error; the picture is center-cropped before
        // being cut to a circle, so both transforms run in that order.
        Glide.with(context).load(member.getHeader_img()).error(R.drawable.icon_default_head)
                .placeholder(R.drawable.icon_default_head)
                .transform(new BitmapTransformation[]{new CenterCrop(context), new GlideCircleTransform(context)})
                .into(hodler.image);

        if (this.tag == 0) {
            // An empty or null count clears the text so a reused row does not keep an old count.
            if (TextUtils.isEmpty(member.getCount())) {
                hodler.date.setText("");
            } else {
                hodler.date.setText(String.format("今日已转发模板数%s个", member.getCount()));
            }

        } else {
            if (TextUtils.isEmpty(member.getCount())) {
                hodler.date.setText("");
            } else {
                // For example, a count of "5" reads as "5次".
                hodler.date.setText(String.format("%s次", member.getCount()));
            }
        }

        return view;
    }

    class ViewHolder {
        LinearLayout lin_line;
        ImageView image;
        TextView name;
        TextView date;
        TextView num;
    }

    /**
     * A null input leaves the list empty; in every case the list is redrawn afterwards.
     */
    public void updateView(List<ShareCountEntity.MemberInfoBean> dataList) {
        list.clear();
        if (dataList != null) {
            list.addAll(dataList);
        }
        notifyDataSetChanged();
    }

}
