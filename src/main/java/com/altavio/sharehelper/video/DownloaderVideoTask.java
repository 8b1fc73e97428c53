/*
 * Downloads a video from the URL given at construction into the app's template image directory,
 * using the file name passed to execute(), while a loading dialog is shown. The body streams into
 * a temp file in that directory, which is then renamed to the target name. On any exception the
 * temp file is deleted and an empty string is returned. After dismissing the dialog, onPostExecute
 * reads that result to choose between a failure toast and a toast showing the saved path.
 */
package com.altavio.sharehelper.video;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.selvenor.log.L;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.dialog.MustLoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 下载任务
 */

public class DownloaderVideoTask extends AsyncTask<String, Long, String> {

    /**
     * This is the most bytes requested per read from the response source. Each read triggers one
     * progress update.
     */
    public static final int DOWNLOAD_CHUNK_SIZE = 2048;

    Context context;
    MustLoadingDialog loadingDialog;

    private String videoUrl;

    /**
     * The dialog is created here so that onPreExecute can show it before the background work
     * starts.
     */
    public DownloaderVideoTask(Context mContext, String videoUrl) {
        this.videoUrl = videoUrl;
        this.context = mContext;
        loadingDialog = new MustLoadingDialog(mContext);
        loadingDialog.setMsg("正在下载...");
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String downPath = App.getTemplateImagePath();
        File parent = new File(downPath);
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // params[0] is both the final file name and the temp-file prefix. createTempFile rejects a
        // prefix shorter than three characters, and that exception lands in the catch block, so
        // the download returns "".
        File file = new File(parent, params[0]);

        File tmp = null;
        Response response = null;
        BufferedSink sink = null;
        try {
            // Writing to a temp file first keeps a partial download from appearing under the final
            // name.
            tmp = File.createTempFile(params[0], null, parent);

            L.e("--111111111------>" + file.getAbsolutePath());
            L.e("--222222222------>" + tmp.getAbsolutePath());

            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .build();
            Request request = new Request.Builder().url(videoUrl).build();

            response = client.newCall(request).execute();
            // A non-2xx status becomes an IOException so it takes the same cleanup path as network
            // errors.
            if (!response.isSuccessful()) {
                throw new IOException("Unexpected code " + response.code());
            }
            ResponseBody responseBody = response.body();

            long contentLength = 0;
            int length = 0;
            // OkHttp reports -1 when the server sends no length, and that value is published
            // unchanged.
            contentLength = responseBody.contentLength();

            BufferedSource source = responseBody.source();
            sink = Okio.buffer(Okio.sink(tmp));
            Buffer sinkBuffer = sink.buffer();

            long totalBytesRead = 0;

            // Each read moves up to 2048 bytes into the sink's own buffer, and -1 marks end of
            // stream. For example, a 5000-byte body read in full chunks publishes totals of 2048,
            // 4096 and 5000.
            while ((length = (int) source.read(sinkBuffer, DOWNLOAD_CHUNK_SIZE)) != -1) {
                totalBytesRead += length;
                publishProgress(totalBytesRead, contentLength);
            }
            sink.writeAll(source);
            // flush pushes the bytes held in the sink's buffer into the temp file.
            sink.flush();
            sink.close();
            responseBody.close();
            response.close();

            tmp.renameTo(file);
            // A final update reports the full length as complete.
            publishProgress(contentLength, contentLength);
            return file.getAbsolutePath();
        } catch (Exception e) {
            if (tmp != null) {
                tmp.delete();
            }
            // Clearing file stops the finally block from sending a file that was never written to
            // the media scanner.
            file = null;
            // Zero progress is reported on failure.
            publishProgress(0L, 0L);
            return "";
        } finally {
            // This close covers exits that happen before the explicit close calls in the try
            // block.
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
            if (file != null) {
                // After a successful download the file is passed to the media scanner so that it
                // is added to the system media database.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Long... progress) {
        // Progress values are not shown anywhere, and the dialog keeps its fixed message.
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // The dialog is nulled after it is dismissed, so a later call skips it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // An empty result is the failure signal returned by the catch block.
        if (TextUtils.isEmpty(result)) {
            Toast.makeText(context, "视频下载失败，请重试！", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, String.format("视频已保存：%s", result), Toast.LENGTH_SHORT).show();
        }
    }


}
