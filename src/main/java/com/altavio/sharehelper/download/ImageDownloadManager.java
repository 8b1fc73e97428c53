/*
 * Downloads a batch of image URLs one at a time through Glide in a background AsyncTask and
 * reports to a DownloadCallback. Each file is moved into App.getTemplateImagePath() under a unique
 * mark_<millis>.jpg name. The worker sends progress and per-URL errors to the handler as messages,
 * and the final file list arrives through onPostExecute. The singleton keeps one callback field,
 * so every running task reports to the callback passed to the latest downLoad call.
 */
package com.altavio.sharehelper.download;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.selvenor.log.L;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.altavio.sharehelper.App;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageDownloadManager {

    private static volatile ImageDownloadManager instance;


    /**
     * 单例获取
     *
     * @return ImageDownloadManager
     */
    public static ImageDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ImageDownloadManager.class) {
                if (instance == null) {
                    instance = new ImageDownloadManager();
                }
            }
        }
        return instance;
    }

    private ImageDownloadManager() {

    }

    private DownloadCallback callback;

    /**
     * Built without an explicit Looper, so it posts to the looper of the thread that first created
     * the singleton; what 1 carries progress in arg1/arg2, and what -1 carries the exception in
     * obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int index = msg.arg1;
                    int total = msg.arg2;
                    // 发送下载进度

                    if (callback != null) {
                        callback.onProgress(total, index);
                    }
                    break;

                case -1:
                    // 下载错误
                    if (callback != null) {
                        callback.onError((Exception) msg.obj);
                    }
                    break;
            }
        }
    };

    public void downLoad(Context context, String[] urls, DownloadCallback callback) {
        this.callback = callback;
        // The serial executor runs batches from repeated calls one after another, not in parallel.
        new DownLoadImageTask(context, urls).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private class DownLoadImageTask extends AsyncTask<Void, Void, List<File>> {

        private String[] mUrls;
        private final Context context;

        public DownLoadImageTask(Context context, String[] mUrls) {
            this.context = context;
            this.mUrls = mUrls;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<File> doInBackground(Void... params) {
            List<File> fileList = new ArrayList<>();
            int length = mUrls.length;
            for (int i = 0; i < length; i++) {
                try {
                    // Progress is sent before each download starts and counts from one: for three
                    // URLs the callback sees (3,1), (3,2), (3,3).
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = i + 1;
                    msg.arg2 = length;
                    msg.sendToTarget();

                    L.e("原图地址：index:" + i + "--->" + mUrls[i]);
                    // get() blocks this worker thread until Glide has the full-size file on disk.
                    File file = Glide.with(context)
                            .load(mUrls[i])
                            .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                            .get();
                    String targetPath= App.getTemplateImagePath();
                    long stamp = System.currentTimeMillis();
                    String targetFilePath = targetPath +
                            String.format("mark_%s.jpg", String.valueOf(stamp));
                    // Bumps the timestamp until the name is free, e.g. if mark_1000.jpg exists it
                    // tries mark_1001.jpg next.
                    while (new File(targetFilePath).exists()) {
                        targetFilePath = targetPath +
                                String.format("mark_%s.jpg", String.valueOf(++stamp));
                    }
                    File newFile = new File(targetFilePath);
                    boolean renamed = file.renameTo(newFile);
                    if(renamed){
                        L.e("下载完成："+targetFilePath);
                        fileList.add(newFile);
                    }else{
                        // If the move fails, the list gets Glide's own file instead, so a result
                        // may lie outside the target folder.
                        fileList.add(file);
                    }
                } catch (Exception e) {
                    // A failed URL is reported and skipped while the loop goes on, so the result
                    // list can be shorter than urls.
                    e.printStackTrace();
                    L.e(e.getMessage());
                    Message msg = handler.obtainMessage();
                    msg.what = -1;
                    msg.obj = e;
                    msg.sendToTarget();
                }
            }

            return fileList;

        }

        @Override
        protected void onPostExecute(List<File> result) {
            // onSuccess runs after every batch, even when some or all URLs failed.
            if (callback != null) {
                callback.onSuccess(result);
            }
        }
    }
}
