/*
 * Lists bulletin entries as rows showing a title, content, time and date header, and each row
 * reuses a cached holder of its views. Each entry's create time is read as a seconds string and
 * formatted as "yyyy-MM-dd HH:mm", then split into a date part and a clock part. The date header
 * shows on the first row and after that only where the calendar day differs from the row above.
 * Callers swap the data through upDateList, which triggers a redraw.
 */
package com.altavio.photostudiohelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.entity.BulletinBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * @描述: 工作大事件Adapter
 */
public class BulletinAdapter extends BaseAdapter {

	private Context context;

	LayoutInflater inflater;

	private List<BulletinBean> list;
	/**
	 * One formatter per adapter is reused on every bind, and the day and clock substrings below
	 * depend on this exact pattern.
	 */
	private SimpleDateFormat dateFormat;

	public BulletinAdapter(Context context, List<BulletinBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Replaces the backing list with the caller's list and asks the list view to rebind all rows.
	 */
	public void upDateList(List<BulletinBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Each row is inflated once and its views are cached in the tag, so later binds only look
		// them up.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_bulltion_listview_item,
					null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title_bulletin);
			holder.ll_bac = (LinearLayout) convertView
					.findViewById(R.id.ll_content_bac);
			holder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_createtime_bulletin);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content_bulletin);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time_bulletin);
			holder.tag = (ImageView) convertView
					.findViewById(R.id.tag_bulletin);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BulletinBean bean = list.get(position);
		// The stored time is in seconds, and multiplying by 1000 in long arithmetic gives the
		// milliseconds Date expects.
		String date = dateFormat.format(new Date(1000 * Long.parseLong(bean
				.getCreate_time())));
		// The first row always shows its date header.
		if (position == 0) {
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tag.setBackgroundResource(R.drawable.icon_notice_istop);
		}
		if (position > 0) {
			if(position==1) {
				holder.tag.setBackgroundResource(R.drawable.icon_notice_isnew);
			}
			else{
				holder.tag.setBackgroundResource(R.drawable.icon_noticecommon);
			}
			// Characters 0 to 9 of the formatted text are the yyyy-MM-dd part, so two rows on the
			// same day compare equal and the second row hides its header.
			String dateLast = dateFormat.format(
					new Date(1000 * Long.parseLong(list.get(position - 1)
							.getCreate_time()))).substring(0, 10);
			if (dateLast.equals(date.substring(0, 10))) {
				holder.tv_date.setVisibility(View.GONE);
			} else {
				holder.tv_date.setVisibility(View.VISIBLE);
			}
		}
		holder.tv_title.setText(bean.getTitle());
		holder.tv_date.setText(date.substring(0, 10));
		holder.tv_content.setText(bean.getContent());
		// Characters 11 to 15 are the HH:mm part, which follows the space at index 10.
		holder.tv_time.setText(date.substring(11, 16));
		return convertView;
	}

	class ViewHolder {
		TextView tv_title;
		LinearLayout ll_bac;
		TextView tv_date;
		ImageView tag;
		TextView tv_content;
		TextView tv_time;
	}
}
