/*
 * Shows a grid of images, each loaded through GlideUtils from the string in dataList, with a
 * delete button on every cell. Taps on that button are reported, with the cell position, to the
 * OnDeleteClickListener registered via setOnDeleteClickListener. The adapter itself removes
 * nothing, so updating the list and refreshing the grid is up to that listener.
 */
package com.altavio.photostudiohelper.work.shenpi.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cyriro.glide.GlideUtils;
import com.selvenor.adapter.BaseAdapterFrame;
import com.selvenor.adapter.BaseViewHolder;
import com.altavio.photostudiohelper.work.R;

import java.util.List;

/**
 * 图片的Adapter
 */
public class ImageGridAdapter extends BaseAdapterFrame<String, ImageGridAdapter.ViewHolder> {

    OnDeleteClickListener onDeleteClickListener;

    public ImageGridAdapter(Context context, List<String> dataList) {
        super(context, dataList);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, final int position) {
        GlideUtils.loadDefaultImage(context, holder.imageView, dataList.get(position));
        // The click handler is rebuilt at each bind so that it captures the current position, and
        // without a listener a tap does nothing.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    protected ViewHolder onCreateViewHolder() {
        return new ViewHolder(inflater.inflate(R.layout.item_image_grid, null));
    }

    class ViewHolder extends BaseViewHolder {
        ImageView imageView, delete;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            delete = (ImageView) itemView.findViewById(R.id.delete_image);
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * Receives the position of the image whose delete button was tapped.
     */
    public interface OnDeleteClickListener {
        void onClick(int pos);
    }
}
