/*
 * Lets Glide fetch image URLs through one shared OkHttp client while reporting download progress
 * to a Handler. For each request, getResourceFetcher builds a listener that posts progress
 * messages and a fetcher whose loadData runs the call synchronously. The fetcher wraps the body
 * stream so that each bulk read reports the running byte count. cleanup closes the response and
 * cancel cancels the call.
 */
package com.cyriro.glide;

import android.os.Handler;
import android.os.Message;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Glide 网络图片加载，下载进度以 Message(what=1, arg1=已读字节, arg2=总字节) 发给 handler
 */
public class ProgressModelLoader implements StreamModelLoader<String> {
    /**
     * Static, so every loader instance shares one client and its connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private final Handler handler;

    public ProgressModelLoader(Handler handler) {
        this.handler = handler;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        final ProgressListener listener = new ProgressListener() {
            @Override
            public void progress(long bytesRead, long contentLength, boolean done) {
                // Sent from the thread that reads the stream; the Handler delivers it on its own
                // looper. When the server sends no length, contentLength is -1, and so is arg2.
                Message msg = handler.obtainMessage(1, (int) bytesRead, (int) contentLength);
                handler.sendMessage(msg);
            }
        };
        return new DataFetcher<InputStream>() {
            private Call call;
            private Response response;

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                call = client.newCall(new Request.Builder().url(model).build());
                response = call.execute();
                if (!response.isSuccessful()) {
                    // A non-2xx status ends the load with this exception instead of decoding an
                    // error body.
                    throw new IOException("Unexpected code " + response.code());
                }
                final long total = response.body().contentLength();
                return new FilterInputStream(response.body().byteStream()) {
                    long read;

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        int n = super.read(b, off, len);
                        // At end of stream n is -1, so the count is unchanged and done is reported
                        // as true. Single-byte read() is not overridden, so it is not counted.
                        read += n == -1 ? 0 : n;
                        listener.progress(read, total, n == -1);
                        return n;
                    }
                };
            }

            @Override
            public void cleanup() {
                if (response != null) {
                    response.close();
                }
            }

            @Override
            public String getId() {
                return model;
            }

            @Override
            public void cancel() {
                if (call != null) {
                    call.cancel();
                }
            }
        };
    }
}
