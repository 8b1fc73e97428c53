/*
 * Shows a conversation-like list of messages of three kinds: push cards, text bubbles and image
 * bubbles. Each row holder has a date header and an empty container, and every bind clears the
 * container and inflates the layout for the message's kind into it. Incoming messages align left
 * with a fixed icon as avatar. Outgoing messages align right and show the current user's header
 * image, which is read once from preferences. Taps on a push card or an image go to one optional
 * listener along with the message itself.
 */
package com.altavio.photostudiohelper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.glide.GlideUtils;
import com.cyriro.utils.DisplayUtil;
import com.cyriro.utils.Preference;
import com.altavio.photostudiohelper.R;
import com.netease.nim.uikit.entity.ISECMessage;
import com.netease.nim.uikit.entity.ImageSecMessage;
import com.netease.nim.uikit.entity.PushSecMessage;
import com.netease.nim.uikit.entity.TextSecMessage;

import java.util.List;

/**
 * @描述: 通知adapter
 */
public class SECAdapter extends RecyclerView.Adapter<SECAdapter.ViewHolder> {

	private Context context;
	LayoutInflater inflater;
	/**
	 * This one LayoutParams object is created once and set on every inflated text or image bubble.
	 */
	RelativeLayout.LayoutParams params;
	OnSecMessageItemListener onSecMessageItemListener;

	/**
	 * Read once in the constructor under Constant.head with "" as the default, so a header changed
	 * later does not reach this adapter.
	 */
	private String currentUserHeaderImageUrl;

	private List<ISECMessage> list;

	public void setOnSecMessageItemListener(OnSecMessageItemListener onSecMessageItemListener) {
		this.onSecMessageItemListener = onSecMessageItemListener;
	}

	public SECAdapter(Context context, List<ISECMessage> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		currentUserHeaderImageUrl = Preference.create(context).getPrefString(Constant.head, "");
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(inflater.inflate(R.layout.item_sec_message_list_container, null));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		final ISECMessage message = list.get(position);
		if (message instanceof PushSecMessage) {
			try {
				// Drops the last three characters of the date text, so a 19-character value shows
				// its first 16. A null date throws here, and the header is hidden instead.
				holder.date.setText(message.getDate().substring(0, message.getDate().length() - 3));
				holder.date.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				holder.date.setVisibility(View.GONE);
			}
			// Holders are recycled and each bind adds a fresh child, so the old children are
			// removed first or views would pile up in the row.
			holder.container.removeAllViews();
			View pushview = inflater.inflate(R.layout.layout_sec_message_push, null);
			holder.container.addView(pushview);
			ImageView image = (ImageView) pushview.findViewById(R.id.imageview);
			TextView title = (TextView) pushview.findViewById(R.id.tv_title);
			TextView content = (TextView) pushview.findViewById(R.id.tv_content);
			GlideUtils.loadDefaultImage(context, image, message.getPreviewImageUrl());
			title.setText(message.getTitle());
			content.setText(message.getContent());
			pushview.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onSecMessageItemListener != null) {
						onSecMessageItemListener.onItemClick(message);
					}
				}
			});
		} else if (message instanceof TextSecMessage) {
			holder.container.removeAllViews();
			try {
				holder.date.setText(message.getDate().substring(0, message.getDate().length() - 3));
				// Text and image rows hide the header when their first 15 characters match those
				// of the previous message, so consecutive messages sharing that prefix show one
				// header. Push rows skip this comparison.
				if (position >= 1) {
					String dateLast = list.get(position - 1).getDate();
					if (dateLast.substring(0, 15).equals(message.getDate().substring(0, 15))) {
						holder.date.setVisibility(View.GONE);
					} else {
						holder.date.setVisibility(View.VISIBLE);
					}
				} else {
					holder.date.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Any failure, such as a null date or one shorter than 15 characters, leaves the
				// header hidden.
				holder.date.setVisibility(View.GONE);
			}
			View textview = null;
			if (ISECMessage.MESSAGE_TYPE_FROM == message.getMessageType()) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				textview = inflater.inflate(R.layout.layout_sec_message_text_from, null);
			} else if (ISECMessage.MESSAGE_TYPE_TO == message.getMessageType()) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				textview = inflater.inflate(R.layout.layout_sec_message_text_to, null);
			}
			// A message type that is neither FROM nor TO falls back to the outgoing layout with
			// right alignment.
			if (textview == null) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				textview = inflater.inflate(R.layout.layout_sec_message_text_to, null);
			}
			textview.setLayoutParams(params);
			holder.container.addView(textview);
			ImageView head = (ImageView) textview.findViewById(R.id.head);
			TextView content = (TextView) textview.findViewById(R.id.textview);
			// The avatar follows the direction: incoming messages show the bundled icon and
			// outgoing ones show the current user's header.
			if (ISECMessage.MESSAGE_TYPE_FROM == message.getMessageType()) {
				head.setImageResource(R.drawable.icon_minisec);
			}
			if (ISECMessage.MESSAGE_TYPE_TO == message.getMessageType()) {
				GlideUtils.loadHeader(context, head, currentUserHeaderImageUrl);
			}
			content.setText(message.getContent());
		} else if (message instanceof ImageSecMessage) {
			holder.container.removeAllViews();
			try {
				holder.date.setText(message.getDate().substring(0, message.getDate().length() - 3));
				if (position >= 1) {
					String dateLast = list.get(position - 1).getDate();
					if (dateLast.substring(0, 15).equals(message.getDate().substring(0, 15))) {
						holder.date.setVisibility(View.GONE);
					} else {
						holder.date.setVisibility(View.VISIBLE);
					}
				} else {
					holder.date.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				holder.date.setVisibility(View.GONE);
			}
			View imageLayout = null;
			if (ISECMessage.MESSAGE_TYPE_FROM == message.getMessageType()) {
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				imageLayout = inflater.inflate(R.layout.layout_sec_message_image_from, null);
			} else if (ISECMessage.MESSAGE_TYPE_TO == message.getMessageType()) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageLayout = inflater.inflate(R.layout.layout_sec_message_image_to, null);
			}
			if (imageLayout == null) {
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				imageLayout = inflater.inflate(R.layout.layout_sec_message_image_to, null);
			}
			imageLayout.setLayoutParams(params);
			holder.container.addView(imageLayout);
			ImageView head = (ImageView) imageLayout.findViewById(R.id.head);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.imageview);
			if (ISECMessage.MESSAGE_TYPE_FROM == message.getMessageType()) {
				head.setImageResource(R.drawable.icon_minisec);
			}
			if (ISECMessage.MESSAGE_TYPE_TO == message.getMessageType()) {
				GlideUtils.loadHeader(context, head, currentUserHeaderImageUrl);
			}
			//最大180 200
			//接近原图图片大小
			float[] imageSize = ((ImageSecMessage) message).getImageSize();
			// Display bounds in dp: at most 180 wide and 200 high.
			float width_height_radio_bigger_size = 180;
			float width_height_radio_smaller_size = 200;
			// Only images larger than both bounds are resized, and smaller ones keep the size from
			// the inflated layout.
			if (imageSize[0] > width_height_radio_bigger_size && imageSize[1] > width_height_radio_smaller_size) {
				// Compares how far each side exceeds its bound, and a positive result means the
				// width is the tighter fit. For 360 x 300, 2 - 1.5 = 0.5, so the width becomes 180
				// and the height 300 / 360 * 180 = 150. For 200 x 400, 1.11 - 2 is negative, so
				// the height becomes 200 and the width 200 / 400 * 200 = 100.
				float minus = imageSize[0] / width_height_radio_bigger_size - imageSize[1] / width_height_radio_smaller_size;
				int width, height;
				if (minus > 0) {
					width = 180;
					height = (int) (imageSize[1] / imageSize[0] * width_height_radio_bigger_size);
				} else {
					height = 200;
					width = (int) (imageSize[0] / imageSize[1] * width_height_radio_smaller_size);
				}
				// The width and height are converted from dp to pixels for the current screen.
				imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, width), DisplayUtil.dip2px(context, height)));
			}
			GlideUtils.loadDefaultImage(context, imageView, ((ImageSecMessage) message).getImageurl());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onSecMessageItemListener != null) {
						onSecMessageItemListener.onItemClick(message);
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return list == null ? 0 : list.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		View itemview;
		TextView date;
		RelativeLayout container;

		public ViewHolder(View itemView) {
			super(itemView);
			itemview = itemView;
			container = (RelativeLayout) itemView.findViewById(R.id.ll_sec_msg_container);
			date = (TextView) itemView.findViewById(R.id.tv_createtime);
		}
	}

	/**
	 * Replaces the list with the caller's list and rebinds every row.
	 */
	public void updateView(List<ISECMessage> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public interface OnSecMessageItemListener {
		public void onItemClick(ISECMessage sec);
	}
}
