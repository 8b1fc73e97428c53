/*
 * Feeds a list of home tool tiles from HomeModuleBean items, and each tile shows an icon, a name
 * and an unread badge. Clicks go to one optional listener, which receives the tapped view, its
 * position and the bean at that position. Items can be looked up by position or by id. upTools
 * swaps the whole list and redraws.
 */
package com.altavio.photostudiohelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.entity.HomeModuleBean;

import java.util.List;

/**
 * @描述: 首页工具Adapter
 */
public class HomeToolAdapter extends RecyclerView.Adapter<HomeToolAdapter.ViewHolder> {

	private Context context;

	LayoutInflater inflater;

	private List<HomeModuleBean> list;
	/**
	 * Stays null until set, and clicks are ignored while it is null.
	 */
	OnItemClickListener onItemClickListener;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public HomeToolAdapter(Context context, List<HomeModuleBean> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_home_function,
				null));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		HomeModuleBean tool = list.get(position);
		holder.iv.setImageResource(tool.getIconRes());
		holder.tv.setText(tool.getNameRes());
		// Any count above zero shows the badge, and counts above 99 show "99+", so 150 reads "99+"
		// while 42 reads "42".
		if(tool.getUnreadNum()>0){
			holder.tv_red_point_num.setVisibility(View.VISIBLE);
			holder.tv_red_point_num.setText(String.valueOf(tool.getUnreadNum()));
			if(tool.getUnreadNum()>99){
				holder.tv_red_point_num.setText("99+");
			}
		}
		else{
			// INVISIBLE rather than GONE keeps the badge's space, so the tiles stay aligned.
			holder.tv_red_point_num.setVisibility(View.INVISIBLE);
		}
		// The bound position is stored on the view and read back on click, so the listener gets
		// the position as of the last bind.
		holder.itemView.setTag(position);
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				if (onItemClickListener != null) {
					onItemClickListener.onItemClick(v,position,getItemAtPos(position));
				}
			}
		});
	}

	public HomeModuleBean getItemAtPos(int position){
		return list == null ? null : list.get(position);
	}

	/**
	 * Searches the list linearly by bean id and returns the first match, or null when no bean has
	 * that id.
	 */
	public HomeModuleBean getItem(int id){
		HomeModuleBean bean = null;
		for(HomeModuleBean b : list){
			if(id == b.getId()){
				bean = b;
				break;
			}
		}
		return bean;
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView iv;
		TextView tv;
		TextView tv_red_point_num;
		public ViewHolder(View itemView) {
			super(itemView);
			iv = (ImageView) itemView.findViewById(R.id.iv_function);
			tv = (TextView) itemView.findViewById(R.id.tv_function);
			tv_red_point_num = (TextView) itemView.findViewById(R.id.iv_red_point);
		}
	}

	public void upTools(List<HomeModuleBean> tools){
		this.list = tools;
		notifyDataSetChanged();
	}

	public interface OnItemClickListener{
		public void onItemClick(View view, int position, HomeModuleBean homeModuleBean);
	}
}
