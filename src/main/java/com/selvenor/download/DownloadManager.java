/*
 * Downloads a list of URLs into one save directory on a background AsyncTask, and skips any URL
 * whose target file already exists. A single lazily created instance holds the save directory and
 * the latest callback. downLoad stores the callback and starts a DownloadTask, which copies that
 * callback when it is built. The task then takes each URL in order: it calls downloadPicToSDCard,
 * publishes progress, and at the end hands the files it collected to onSuccess. Target files are
 * named from the MD5 hash of the URL plus its extension, so within one directory the same URL
 * always maps to the same file.
 */
package com.selvenor.download;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import com.selvenor.utils.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class DownloadManager {

    private DownloadManager() {

    }

    private static volatile DownloadManager instance = null;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each creating one.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存文件的文件夹
     */
    private File saveDir = getDefaultSaveDir();
    /**
     * A later downLoad call replaces this field; each task keeps the callback it was started
     * with.
     */
    private DownloadCallback callback;

    public String getSaveDir() {
        return saveDir.getAbsolutePath();
    }

    /**
     * A null or empty path is ignored and the previous directory stays; otherwise any missing
     * directories are created and the new directory becomes the target for later downloads.
     */
    public void setSavePath(String savePath) {
        if (!TextUtils.isEmpty(savePath)) {
            File file = new File(savePath);
            if (!file.exists())
                file.mkdirs();
            this.saveDir = file;
        }
    }

    /**
     * 异步下载,若已下载完则不下载
     *
     * @param url
     */
    public void downLoad(String[] url, DownloadCallback callback) {
        // Must run before the task is built, because DownloadTask copies this field in its field
        // initializer.
        this.callback = callback;
        DownloadTask downloadTask = new DownloadTask(url);
        downloadTask.execute();
    }

    /**
     * 异步下载,若已下载完则不下载
     *
     * @param url
     * @param savePath
     */
    public void downLoad(String[] url, String savePath, DownloadCallback callback) {
        setSavePath(savePath);
        downLoad(url, callback);
    }

    /**
     * 根据下载的URL, 获取图片的本地路径
     */
    private File getFileByUrl(String url) {
        String fileName = MD5Utils.md5(url);//图片名 MD5 加密
        int dot = url.lastIndexOf('.');
        String ext = dot > url.lastIndexOf('/') ? url.substring(dot) : "";
        return new File(saveDir, fileName + ext);
    }

    /**
     * 设置默认保存图片的文件夹
     */
    private File getDefaultSaveDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 传入URL, 若SDCard上存在此URL的图片, 直接返回成功, 若不存在, 则下载图片并返回是否成功.
     */
    private boolean downloadPicToSDCard(String url, DownloadCallback callback) {
        // Returns true without any network call when the file is already there. On an HTTP error
        // or IO failure it calls onError on the worker thread that runs doInBackground, then
        // returns false.
        File file = getFileByUrl(url);
        // Any existing file counts as already downloaded; a failed write removes its partial
        // file.
        if (!file.exists()) {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            Response response = null;
            BufferedSink sink = null;
            try {
                response = client.newCall(request).execute();
                if (!response.isSuccessful()) {
                    throw new IOException("Unexpected code " + response.code());
                }

                sink = Okio.buffer(Okio.sink(file));
                // writeAll streams the whole response body into the file; the sink is closed here
                // on success and in the catch block on failure.
                sink.writeAll(response.body().source());
                sink.close();
            } catch (IOException e) {
                e.printStackTrace();
                if (sink != null) {
                    try {
                        sink.close();
                    } catch (IOException ignored) {
                    }
                }
                file.delete();
                if (callback != null) {
                    callback.onError(e);
                }
                return false;
            } finally {
                // Runs on every path, so the response body is released even when the status check
                // or the write fails.
                if (response != null && response.body() != null) {
                    response.body().close();
                }
            }
        }
        return true;
    }

    private class DownloadTask extends AsyncTask<Void, Integer, ArrayList<File>> {
        private String[] mUrls;
        private final DownloadCallback mCallback = callback;

        public DownloadTask(String[] urls) {
            this.mUrls = urls;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<File> doInBackground(Void... params) {
            ArrayList<File> files = new ArrayList<File>();
            for (int i = 0; i < mUrls.length; i++) {
                // A failed URL is left out of the list, so the list given to onSuccess can be
                // shorter than mUrls, and onSuccess still runs after errors.
                if (downloadPicToSDCard(mUrls[i], mCallback)) {
                    files.add(getFileByUrl(mUrls[i]));
                }
                // The published index is zero-based; onProgressUpdate adds one to turn it into a
                // count of URLs tried.
                publishProgress(i);
            }
            return files;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mCallback != null) {
                // For three URLs the callback sees 1, 2 and 3, one value per URL whether or not
                // that URL succeeded.
                mCallback.onProgress(values[0] + 1);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(ArrayList<File> file) {
            super.onPostExecute(file);
            if (mCallback != null) {
                // Runs on the main thread after every URL has been tried.
                mCallback.onSuccess(file);
            }
        }
    }

}
