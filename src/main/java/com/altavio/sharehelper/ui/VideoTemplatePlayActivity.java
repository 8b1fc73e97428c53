/*
 * Shows video templates passed in through the launching intent as a vertical, page-by-page list,
 * playing the page in view and stopping the one scrolled away. The ViewPagerLayoutManager listener
 * drives playback: the first layout and each page selection call playVideo, and each page release
 * calls releaseVideo. playVideo starts the holder's video view, loops it and fades the thumbnail
 * once frames render, while releaseVideo stops playback and shows the thumbnail again. The
 * adapter's download button passes its entry to downloadVideo, which starts a background download
 * task.
 */
package com.altavio.sharehelper.ui;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.selvenor.utils.MD5Utils;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.adapter.VideoPlayAdapter;
import com.altavio.sharehelper.base.BaseActivity;
import com.altavio.sharehelper.entity.VideoTemplateEntity;
import com.altavio.sharehelper.video.DownloaderVideoTask;
import com.altavio.sharehelper.video.OnViewPagerListener;
import com.altavio.sharehelper.video.ViewPagerLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class VideoTemplatePlayActivity extends BaseActivity {

    RecyclerView recyclerView;
    ViewPagerLayoutManager layoutManager;
    VideoPlayAdapter adapter;
    List<VideoTemplateEntity> dataList;
    /**
     * Page to play: read from the intent extra "index", updated on every page selection, and read
     * again by onInitComplete.
     */
    private int currentIndex = 0; // 当前播放索引

    @Override
    protected int getLayout() {
        return R.layout.activity_video_template_play;
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        // The adapter is attached before the intent is read, so a missing intent or a missing
        // "data" extra leaves an empty list on screen.
        dataList = new ArrayList<>();
        adapter = new VideoPlayAdapter(this, dataList);
        recyclerView.setAdapter(adapter);

        Intent intent = getIntent();
        if (intent != null) {
            // Falls back to the first page when no "index" extra is present.
            currentIndex = intent.getIntExtra("index", 0);
            List<VideoTemplateEntity> list = (List<VideoTemplateEntity>) intent.getSerializableExtra("data");
            if (list != null)
                dataList.addAll(list);

            adapter.notifyDataSetChanged(dataList);
            // This only positions the list; playback waits for onInitComplete, because the holder
            // at this position may not be laid out yet.
            recyclerView.scrollToPosition(currentIndex);
        }
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                Logger("onInitComplete");
                // Plays the page chosen by the intent once the first layout is done.
                playVideo(currentIndex);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Logger("释放位置:" + position + " 下一页:" + isNext);
                // Stops the page that left view, so that only the selected page keeps playing.
                releaseVideo(position);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Logger("选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                currentIndex = position;
                playVideo(currentIndex);

                // On the last page, the notice is shown and the video still starts.
                if (isBottom) {
                    Toast("已是最后一个");
                }
            }
        });

        adapter.setOnDownLoadClickListener(new VideoPlayAdapter.OnDownLoadClickListener() {
            @Override
            public void onClick(View view, VideoTemplateEntity video, int position) {
                downloadVideo(video);
            }
        });
    }

    /**
     * 下载视频
     */
    private void downloadVideo(VideoTemplateEntity video){
        String videoUrl = video.getVideo_url();
        String videoName = video.getName();

        DownloaderVideoTask downloader = new DownloaderVideoTask(this, videoUrl);
        // The file name is "video_" plus the MD5 of the template name plus ".mp4", so a given
        // template name always maps to the same file name.
        downloader.execute(String.format("video_%s.mp4", MD5Utils.md5(videoName)));
    }

    /**
     * 播放视频
     */
    private void playVideo(int position) {
        // Scrolling first gives the position a chance to be laid out;
        // findViewHolderForLayoutPosition returns null for positions that are not laid out, and
        // then nothing plays.
        recyclerView.scrollToPosition(position);
        final VideoPlayAdapter.ViewHolder viewHolder = (VideoPlayAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        final VideoTemplateEntity videoEntity = adapter.getItem(position);

        // Skipping a holder that is already playing avoids restarting the video when the same page
        // is selected again.
        if (viewHolder != null && !viewHolder.videoView.isPlaying()) {
            viewHolder.videoView.setVideoPath(videoEntity.getVideo_url());
            viewHolder.videoView.start();

            // MEDIA_INFO_VIDEO_RENDERING_START needs API 17; below that, looping is never set and
            // the thumbnail stays visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                viewHolder.videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mp.setLooping(true);
                            viewHolder.img_thumb.animate().alpha(0).setDuration(200).start();
                        }
                        // Returning false reports the info event as not handled.
                        return false;
                    }
                });
            }

            viewHolder.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            float videoWidth = mp.getVideoWidth();
                            float videoHeight = mp.getVideoHeight();
                            // Example: a 1280x720 stream gives a scale of about 1.78; with a view
                            // width of 1080, refreshSize receives 606, which keeps the stream's
                            // aspect ratio.
                            float scale = videoWidth/videoHeight;
                            videoWidth = viewHolder.videoView.getVideoWidth();
                            viewHolder.videoView.refreshSize((int) (videoWidth / scale));
                        }
                    });
                }
            });
        }
    }

    /**
     * 释放播放
     */
    private void releaseVideo(int position) {
        // Same lookup as in playVideo: if the page has already left the layout, the holder is null
        // and nothing is stopped.
        VideoPlayAdapter.ViewHolder viewHolder = (VideoPlayAdapter.ViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
            viewHolder.videoView.stopPlayback();
            viewHolder.img_thumb.animate().alpha(1).start();
        }
    }
}
