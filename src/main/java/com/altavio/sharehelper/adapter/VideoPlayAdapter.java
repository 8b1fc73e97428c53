/*
 * Pages through video templates: each page holds a cover image sized to the screen width, a video
 * view given the template's video path, and a download button. The cover is loaded through Glide
 * as a bitmap so its aspect ratio can set the image height. A tap on download reads the index from
 * the button's tag and passes the view, the entity and the index to the optional listener.
 */
package com.altavio.sharehelper.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.entity.VideoTemplateEntity;
import com.altavio.sharehelper.recycleradapter.MBaseAdapter;
import com.altavio.sharehelper.recycleradapter.MViewHolder;
import com.cyriro.utils.DisplayUtil;
import com.altavio.sharehelper.video.FullScreenVideoView;

import java.util.List;

public  class VideoPlayAdapter extends MBaseAdapter<VideoTemplateEntity,VideoPlayAdapter.ViewHolder> {
    /**
     * Taken once in the constructor, which casts context to Activity, so the adapter must be built
     * from an Activity.
     */
    private int screenWidth ;
    OnDownLoadClickListener onDownLoadClickListener;
    /**
     * Receives the tapped download view, the template bound to that page and its index.
     */
    public interface OnDownLoadClickListener {
        void onClick(View view, VideoTemplateEntity videoTemplateEntity,int position);
    }
    public VideoPlayAdapter(Context context, List<VideoTemplateEntity> list) {
        super(context, list);
        this.screenWidth = DisplayUtil.getScreenWidth((Activity) context);
    }

    public void setOnDownLoadClickListener(OnDownLoadClickListener mOnItemClickListener) {
        this.onDownLoadClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the layout's own params for the
        // page.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_play_pager, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        loadImage(holder.img_thumb,dataList.get(position).getCover_url());
        holder.videoView.setVideoPath(dataList.get(position).getVideo_url());
        // The index lives on the button so the handler reads the position of this view's latest
        // bind.
        holder.lin_download.setTag(position);
        holder.lin_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (onDownLoadClickListener != null){
                    onDownLoadClickListener.onClick(v,dataList.get(position),position);
                }
            }
        });
    }

    private void loadImage(final ImageView imageView, final String imgurl) {
        // Records which url this view currently expects, keyed by the img_thumb id so other tags
        // on the view are untouched.
        imageView.setTag(R.id.img_thumb, imgurl);
        Glide.with(context).load(imgurl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Reference check against the exact string object tagged by this call: if the view
                // has been rebound to another url in the meantime, the late bitmap is dropped
                // instead of overwriting the newer cover.
                if (imageView.getTag(R.id.img_thumb) != imgurl) {
                    return;
                }
                float intrinsicWidth = resource.getWidth();
                float intrinsicHeight = resource.getHeight();
                Log.e("video-------image",intrinsicWidth+"==>"+intrinsicHeight);
                // Keeps the ratio at full screen width: a 1280 by 720 bitmap gives a scale of
                // about 1.78, so on a 1080 px screen the height is 1080 / 1.78, truncated to 607.
                // The params cast requires the image's parent to be a RelativeLayout.
                float scale = intrinsicWidth / intrinsicHeight;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                params.width = screenWidth;
                params.height = (int) (screenWidth / scale);
                imageView.setLayoutParams(params);
                imageView.setImageBitmap(resource);
            }
        });
    }

    public class ViewHolder extends MViewHolder {
        public FullScreenVideoView videoView;
        public RelativeLayout video_root_view;
        public ImageView img_thumb;
        public LinearLayout lin_download;
        public ViewHolder(View itemView) {
            super(itemView);
            video_root_view = (RelativeLayout) itemView.findViewById(R.id.video_root_view);
            videoView = (FullScreenVideoView) itemView.findViewById(R.id.video_view);
            img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
            lin_download = (LinearLayout) itemView.findViewById(R.id.lin_download);
        }

    }

}
