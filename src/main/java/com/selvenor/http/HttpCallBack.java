/*
 * Base callback for OHttp requests. The constructor stores the subclass's concrete type argument
 * in mType, and OHttp uses it to decide between passing the raw response string and parsing it
 * with Gson. Subclasses implement onSuccess. Errors and server codes other than 1 end in a short
 * toast shown through the application context; for errors the stack trace is logged first.
 */
package com.selvenor.http;

import android.content.Context;
import android.widget.Toast;

import com.selvenor.Config;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.log.L;
import com.google.gson.internal.$Gson$Types;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

/**
 * http返回数据处理
 *
 * @param <ResultType> 返回数据的model类型
 */
public abstract class HttpCallBack<ResultType> {
    private enum RemindType {
        ALERT, TOAST
    }

    private Context context;

    Type mType;

    public HttpCallBack() {
        context = Config.app();//避免使用Activity Context，内存泄露
        // Must be created as a subclass that fixes ResultType, such as new HttpCallBack<User>()
        // {}; with a raw subclass, getGenericSuperclass returns a plain Class and the constructor
        // throws.
        mType = getSuperclassTypeParameter(getClass());
    }

    static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        // Reads only the first type argument of the direct superclass; canonicalize turns it into
        // a Type that Gson accepts and that OHttp compares with String.class.
        return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    /**
     * 成功返回处理
     *
     * @param result
     */
    protected abstract void onSuccess(ResultType result);

    /**
     * 请求返回的code!=1时处理
     *
     * @param message 请求返回
     */
    protected void codeNotFor1(String message) {
        L.e("code != 1：\n" + message);
        // The message goes straight to onServerFailed, so an empty or blank message shows the
        // default toast instead.
        onServerFailed("", message);
    }

    protected void onError(Throwable ex) {
        LoggerError(ex);
        // Timeouts and connection or host-lookup failures get network wording. JSONException,
        // which OHttp gets when a body is not a JSON object, gets a retry message. Any other
        // exception shows the default toast.
        if (ex instanceof SocketTimeoutException) {
            onServerFailed("", "呀！小掌柜跑累了，让他休息一下重新加载(⊙o⊙)~~");
        } else if (ex instanceof ConnectException || ex instanceof UnknownHostException) {
            onServerFailed("", "呜呜！小掌柜迷路了，请检查一下您的网络设置重新加载(⊙o⊙)~~");
        } else if (ex instanceof JSONException) {
            onServerFailed(null, "呜呜！小掌柜生病了，请加载重试(⊙o⊙)~~");
        } else {
            onServerFailed(null, null);
        }
    }

    protected void onCancelled() {

    }

    protected void onFinished() {

    }

    protected boolean onCache(ResultType result) {

        return false;
    }

    private void webbad(String code, String summary, String resultStr) {
        DialogUtil.create(context).showAlertDialog("服务器或网络错误");
    }

    private void onServerFailed(String code, String msg) {
        // A null or whitespace-only message falls back to the default text, so a toast appears on
        // every call.
        if (msg != null && msg.trim().length() > 0) {
            doErrorRemind(msg, RemindType.TOAST);
        } else {
            doErrorRemind("~~(>_<)~~！小掌柜闹小情绪了，让他休息一下重新加载吧！", RemindType.TOAST);
        }


    }

    private final void doErrorRemind(String msg, RemindType type) {
        if (type == RemindType.ALERT) {
            DialogUtil.create(context).showAlertDialog(msg);
        } else if (type == RemindType.TOAST) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void LoggerError(Throwable ex) {
        Writer info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // Each cause in the chain is printed again after the full trace, so a nested cause can
        // appear more than once in the log.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = info.toString();
        L.e("onError：\n" + result);
    }
}
