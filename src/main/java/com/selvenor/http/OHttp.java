/*
 * Sends GET, POST and multipart upload requests through OkHttpClientManager and turns each string
 * response into calls on an HttpCallBack. Each method can show a loading dialog, logs the request
 * when Config.isDebug() is set, and on a response reads the JSON "code" field. A code of 6 or -1
 * goes to Config.onLoginLoseEfficacy(-2) instead of to the callback, except for typed results in
 * UploadFile. Otherwise, depending on the method and on the callback's mType, the result is passed
 * as the raw string, parsed with Gson, or sent to codeNotFor1. Cancelled calls go to onCancelled
 * and other failures to onError.
 */
package com.selvenor.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.selvenor.Config;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.dialog.LoadingDialog;
import com.selvenor.log.L;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

public class OHttp {

    private Gson mGson;
    private LoadingDialog progressDialog;
    private final String info_exception = "";

    /**
     * 创建网络通讯
     *
     * @param context
     */
    private OHttp(Context context) {
        mGson = new Gson();
        // Only an Activity context gets a progress dialog; with any other context, hasProgress
        // just logs an error. The dialog is created and hidden at once so that show() can reveal
        // it later.
        if (context != null) {
            if (context instanceof Activity) {
                progressDialog = DialogUtil.create(context).showProgressDialog();
                progressDialog.hide();
            }
        }
    }

    /**
     * 创建网络通讯对象
     *
     * @param context
     * @return
     */
    public static OHttp create(Context context) {
        return new OHttp(context);
    }

    /**
     * POST请求（不对code做处理）
     *
     * @param uri
     * @param hasProgress
     * @param map
     * @param httpCallback
     * @return
     */
    public Call HttpPost(final String uri, final Map<String, Object> map, final boolean hasProgress, final HttpCallBack httpCallback) {
        // A null map returns null without calling any callback method, so callers must expect a
        // null Call.
        if (map == null) {
            return null;
        }
        if (hasProgress) {
            if (progressDialog == null) {
                Log.e("error", "http post hasProgress but progressDialog is null");
            } else {
                progressDialog.show();
            }
        }
        // Logged as uri?key=value&..., with the values of keys starting with "file" masked. For
        // entries a=1 and b=2 the line ends with ?a=1&b=2, in the map's iteration order. The
        // substring drops the trailing "&" and yields "" for an empty map.
        if (Config.isDebug()) {// 显示请求地址
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            StringBuffer sb = new StringBuffer();


            while (iterator.hasNext()) {
                Map.Entry<String, Object> item = iterator.next();
                if (String.valueOf(item.getKey()).startsWith("file")) {
                    sb.append(item.getKey() + "=[一个文件]&");
                } else {
                    sb.append(item.getKey() + "=" + item.getValue() + "&");
                }
            }
            L.d("okhttp请求地址[post]:" + uri + "?" + sb.substring(0, sb.length() >= 1 ? sb.length() - 1 : 0));
        }
        // Returns the Call from postAsyn so the caller can cancel it later.
        return OkHttpClientManager.postAsyn(uri, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();

                // A SocketException whose message contains "closed", or an IOException whose
                // message is "Canceled", counts as a cancel: onCancelled runs and no error toast
                // appears.
                if ((e instanceof SocketException && e.getMessage().contains("closed")) ||
                        (e instanceof IOException && "Canceled".equals(e.getMessage()))) {// 接口取消
                    httpCallback.onCancelled();
                } else {
                    httpCallback.onError(e);
                }
            }

            @Override
            public void onResponse(String response) {
                L.d("服务器返回：" + response);
                dismissDialog();

                try {
                    JSONObject object = new JSONObject(response);
                    // Login-expired codes stop here, and the caller gets neither onSuccess nor
                    // onError.
                    if (object.has("code") && (6 == object.getInt("code") || -1 == object.getInt("code"))) {
                        Config.onLoginLoseEfficacy(-2);
                    } else {
                        // String callbacks get the raw body whatever its code; other types are
                        // parsed by Gson from the whole body.
                        if (httpCallback.mType == String.class) {
                            httpCallback.onSuccess(response);
                        } else {
                            Object rt = null;
                            try {
                                // A syntax error calls onError and leaves rt null. A parse that
                                // returns null also skips onSuccess, so the caller then gets
                                // neither call.
                                rt = mGson.fromJson(response, httpCallback.mType);
                            } catch (JsonSyntaxException e) {
                                httpCallback.onError(e);
                            }
                            if (rt != null) {
                                httpCallback.onSuccess(rt);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Reached for a body that is not a JSON object, and also for exceptions thrown
                    // inside the caller's onSuccess.
                    httpCallback.onError(e);
                }


            }

            @Override
            public void onFinished() {
                // dismissDialog checks for the dialog and then clears it, so calling it again
                // after onResponse or onError does nothing.
                dismissDialog();

                httpCallback.onFinished();
            }
        }, map);
    }

    /**
     * POST请求（自动对 code!=1 做error处理）
     *
     * @param uri
     * @param hasProgress
     * @param map
     * @param httpCallback
     * @return
     */
    public Call HttpPost2(final String uri, final Map<String, Object> map, final boolean hasProgress, final HttpCallBack httpCallback) {
        // Same flow as HttpPost, except that String callbacks get the body only when its code is
        // 1.
        if (map == null) {
            return null;
        }
        if (hasProgress) {
            if (progressDialog == null) {
                Log.e("error", "http post hasProgress but progressDialog is null");
            } else {
                progressDialog.show();
            }
        }
        if (Config.isDebug()) {// 显示请求地址
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            StringBuffer sb = new StringBuffer();


            while (iterator.hasNext()) {
                Map.Entry<String, Object> item = iterator.next();
                if (String.valueOf(item.getKey()).startsWith("file")) {
                    sb.append(item.getKey() + "=[一个文件]&");
                } else {
                    sb.append(item.getKey() + "=" + item.getValue() + "&");
                }
            }
            L.d("okhttp请求地址[post]:" + uri + "?" + sb.substring(0, sb.length() >= 1 ? sb.length() - 1 : 0));
        }
        return OkHttpClientManager.postAsyn(uri, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();

                if ((e instanceof SocketException && e.getMessage().contains("closed")) ||
                        (e instanceof IOException && "Canceled".equals(e.getMessage()))) {// 接口取消
                    httpCallback.onCancelled();
                } else {
                    httpCallback.onError(e);
                }
            }

            @Override
            public void onResponse(String response) {
                L.d("服务器返回：" + response);
                dismissDialog();

                try {
                    JSONObject object = new JSONObject(response);
                    if (object.has("code") && (6 == object.getInt("code") || -1 == object.getInt("code"))) {
                        Config.onLoginLoseEfficacy(-2);
                    } else {
                        if (httpCallback.mType == String.class) {
                            // Example: {"code":1,...} reaches onSuccess; {"code":0,"message":"x"}
                            // calls codeNotFor1("x") and shows "x"; {"code":0}, or a body with no
                            // code, passes "" and shows the default toast.
                            if (object.has("code") && 1 == object.getInt("code")) {
                                httpCallback.onSuccess(response);
                            } else {
                                httpCallback.codeNotFor1(object.has("message") ? object.getString("message") : "");
                            }

                        } else {
                            // Typed results skip the code 1 check, just as in HttpPost.
                            Object rt = null;
                            try {
                                rt = mGson.fromJson(response, httpCallback.mType);
                            } catch (JsonSyntaxException e) {
                                httpCallback.onError(e);
                            }
                            if (rt != null) {
                                httpCallback.onSuccess(rt);
                            }
                        }
                    }
                } catch (Exception e) {
                    httpCallback.onError(e);
                }


            }

            @Override
            public void onFinished() {
                dismissDialog();

                httpCallback.onFinished();
            }
        }, map);
    }


    /**
     * GET请求
     *
     * @param uri
     * @param hasProgress
     * @param httpCallback
     * @return
     */
    public Call HttpGet(final String uri, final boolean hasProgress, final HttpCallBack httpCallback) {
        // GET takes no map, so the URI must already carry any query string.
        if (hasProgress) {
            if (progressDialog == null) {
                Log.e("error", "http post hasProgress but progressDialog is null");
            } else {
                progressDialog.show();
            }
        }
        L.d("okhttp请求地址[get]:" + uri);
        return OkHttpClientManager.getAsyn(uri, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();

                // Only an IOException with message "Canceled" counts as a cancel here; a closed
                // socket goes to onError.
                if (e instanceof IOException && "Canceled".equals(e.getMessage())) {// 接口取消
                    httpCallback.onCancelled();
                } else {
                    httpCallback.onError(e);
                }
            }

            @Override
            public void onResponse(String response) {
                dismissDialog();

                try {
                    JSONObject object = new JSONObject(response);
                    // Code 1 is checked before the login-expired codes, and the raw string goes to
                    // onSuccess whatever mType is.
                    if (object.has("code") && 1 == object.getInt("code")) {
                        httpCallback.onSuccess(response);
                    } else if (object.has("code") && (6 == object.getInt("code") || -1 == object.getInt("code"))) {// token失效，重新登录
                        Config.onLoginLoseEfficacy(-2);
                    } else {
                        httpCallback.codeNotFor1(object.has("message") ? object.getString("message") : "");
                    }
                } catch (Exception e) {
                    httpCallback.onError(e);
                }


            }

            @Override
            public void onFinished() {
                dismissDialog();

                httpCallback.onFinished();
            }
        });
    }

    /**
     * POST上传文件
     *
     * @param uri
     * @param hasProgress
     * @param files
     * @param map
     * @param httpCallback
     * @return
     * @throws IOException
     */
    public Call UploadFile(String uri, List<File> files, Map<String, Object> map, boolean hasProgress, HttpCallBack httpCallback) throws IOException {
        // A null files list or null map returns null, and no callback method is called.
        if (files == null) {
            return null;
        }
        if (map == null) {
            return null;
        }


        if (hasProgress) {
            if (progressDialog == null) {
                Log.e("error", "http post hasProgress but progressDialog is null");
            } else {
                progressDialog.show();
            }
        }

        // 文件字段名
        List<String> fileName = new ArrayList<String>();
        // For this endpoint, fields are named file1, file2 and so on by position; for every other
        // URI each file uses the field name "file". The name list keeps the same length and order
        // as files, and postAsyn pairs the two arrays by position.
        if (uri.endsWith("Home/Team/addTemplate")) {
            for (int i = 0; i < files.size(); i++) {
                File file = files.get(i);
                L.d("上传文件:" + (file == null ? "文件不存在" : file.getAbsolutePath()));
                fileName.add("file" + (i + 1));
            }
        } else {
            for (File f : files) {
                L.d("上传文件:" + f.getAbsolutePath());
                fileName.add("file");
            }
        }
        if (Config.isDebug()) {// 显示请求地址
            Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
            StringBuffer sb = new StringBuffer();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> item = iterator.next();
                if (item.getValue() instanceof String) {
                    // String values under "file" keys longer than 2048 bytes are logged by byte
                    // count, for example "file1=5000byte"; File values are logged by their path.
                    if (String.valueOf(item.getKey()).startsWith("file") && ((String) item.getValue()).getBytes().length > 2048) {
                        sb.append(item.getKey() + "=" + ((String) item.getValue()).getBytes().length + "byte&");
                    } else {
                        sb.append(item.getKey() + "=" + item.getValue() + "&");
                    }
                } else if (item.getValue() instanceof File) {
                    sb.append(item.getKey() + "=" + ((File) item.getValue()).getAbsolutePath() + "&");
                } else {
                    sb.append(item.getKey() + "=" + item.getValue() + "&");
                }
            }
            L.d("okhttp请求地址[post]:" + uri + "?" + sb.substring(0, sb.length() >= 1 ? sb.length() - 1 : 0));
        }
        return OkHttpClientManager.postAsyn(uri, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                dismissDialog();

                if (e instanceof IOException && "Canceled".equals(e.getMessage())) {// 接口取消
                    httpCallback.onCancelled();
                } else {
                    httpCallback.onError(e);
                }
            }

            @Override
            public void onResponse(String response) {
                L.d("服务器返回：" + response);
                dismissDialog();
                // Only String callbacks go through the code checks. Typed callbacks are parsed
                // directly, with no handling of login-expired codes.
                if (httpCallback.mType == String.class) {
                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.has("code") && 1 == object.getInt("code")) {
                            httpCallback.onSuccess(response);
                        } else if (object.has("code") && (6 == object.getInt("code") || -1 == object.getInt("code"))) {
                            Config.onLoginLoseEfficacy(-2);
                        } else {
                            httpCallback.codeNotFor1(object.has("message") ? object.getString("message") : "");
                        }
                    } catch (Exception ex) {
                        httpCallback.onError(ex);
                    }
                } else {
                    Object rt = null;
                    try {
                        rt = mGson.fromJson(response, httpCallback.mType);
                    } catch (JsonSyntaxException e) {
                        httpCallback.onError(e);
                    }
                    if (rt != null) {
                        httpCallback.onSuccess(rt);
                    }
                }
            }

            @Override
            public void onFinished() {
                dismissDialog();

                httpCallback.onFinished();
            }
        }, files.toArray(new File[files.size()]), fileName.toArray(new String[fileName.size()]), map);
    }

    /**
     * finally clears the reference on every path, including when dismiss throws. After the first
     * dismissal this instance has no dialog, so later hasProgress requests only log an error.
     */
    private void dismissDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (IllegalArgumentException ex) {
            return;
        } catch (Exception ex) {
            return;
        } finally {
            progressDialog = null;
        }
    }

}
