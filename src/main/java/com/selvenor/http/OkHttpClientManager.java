/*
 * Sends the app's HTTP requests asynchronously through one shared OkHttp client and hands each
 * outcome to the caller on the main thread. Each public method builds a GET, a url-encoded form or
 * a multipart form, passes its address through resolve, and leaves the sending to enqueue. enqueue
 * reads the body on OkHttp's thread, then posts onResponse or onError, followed by onFinished. The
 * static server set by setServer is read at each resolve, so it changes only requests built
 * afterwards.
 */
package com.selvenor.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 所有网络请求都经过这里：异步执行，回调在主线程。
 * 设置了服务器（setServer）时，每个请求的协议、主机、端口换成它，路径不变。
 */
public class OkHttpClientManager {

    /**
     * Shared by every request: 15 seconds to connect and 30 seconds per read.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    private static HttpUrl server;

    /**
     * @param url 服务器地址，如 "http://127.0.0.1:8080"；null 则按原地址请求
     */
    public static void setServer(String url) {
        // A url that HttpUrl.parse cannot read also gives null, which turns the rewrite off
        // instead of failing.
        server = url == null ? null : HttpUrl.parse(url);
    }

    /**
     * Takes only scheme, host and port from server and keeps path and query. For example, with a
     * server on http port 8080, a https request for /orders?page=2 is sent there over http and is
     * still /orders?page=2. An unparseable url returns null.
     */
    static HttpUrl resolve(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (server == null || httpUrl == null) {
            return httpUrl;
        }
        return httpUrl.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    public static Call getAsyn(String url, ResultCallback<String> callback) {
        return enqueue(new Request.Builder().url(resolve(url)).build(), callback);
    }

    /**
     * Null values are left out and the others become text through String.valueOf, so the Integer 3
     * is sent as "3"; a null map posts an empty form.
     */
    public static Call postAsyn(String url, ResultCallback<String> callback, Map<String, Object> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        return enqueue(new Request.Builder().url(resolve(url)).post(body.build()).build(), callback);
    }

    public static Call postAsyn(String url, ResultCallback<String> callback, File[] files, String[] fileKeys, Map<String, Object> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        // fileKeys must be at least as long as files. A null file is skipped but keeps its index,
        // so later files still pair with their own keys.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i] != null) {
                body.addFormDataPart(fileKeys[i], files[i].getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), files[i]));
            }
        }
        return enqueue(new Request.Builder().url(resolve(url)).post(body.build()).build(), callback);
    }

    private static Call enqueue(final Request request, final ResultCallback<String> callback) {
        // Made on the main looper, so the callbacks posted below run on the main thread whichever
        // thread started the call.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                        callback.onFinished();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                String text;
                try {
                    // The body is read whole on OkHttp's thread, so the main thread gets a
                    // finished String; any HTTP status, error codes included, ends in onResponse.
                    text = response.body().string();
                } catch (IOException e) {
                    // A failed read takes the failure path, so the caller gets onError instead of
                    // a response.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                final String body = text;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                        callback.onFinished();
                    }
                });
            }
        });
        return call;
    }

    /**
     * enqueue uses only ResultCallback<String>. onFinished runs last on both paths, so it suits
     * work needed either way.
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);

        public void onFinished() {
        }
    }
}
