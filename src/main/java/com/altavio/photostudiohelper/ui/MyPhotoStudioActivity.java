/*
 * Shows the user's studio page in an in-app WebView. The WebView is configured in initView.
 * initData installs its clients before sending the HTTP request that returns the page URL, so the
 * first load already stays inside the view and drives the progress bar. The back key walks the
 * WebView's history before leaving the activity, and onDestroy tears the WebView down.
 */
package com.altavio.photostudiohelper.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selvenor.http.HttpCallBack;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoStudioActivity extends ToolBarBaseActivity {

    private WebView webView;
    private ProgressBar progress;

    @Override
    public int getLayout() {
        return R.layout.activity_myphotostudio;
    }

    @Override
    public void initView() {
        initToolBar("我的影楼");
        webView = (WebView) findViewById(R.id.webview);
        progress = (ProgressBar) findViewById(R.id.progress);

        WebSettings webSettings = webView.getSettings();
        // A wide viewport with overview mode scales pages laid out for wider screens to fit the
        // view's width; JavaScript is enabled for the loaded pages.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
    }

    @Override
    public void initData() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
//return true;代表由当前webview加载 false跳转到系统自带的浏览器加载
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it and sets its level, so 40
                // shows the bar at 40.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    // The bar is re-shown whenever it is not VISIBLE, so later loads show it again.
                    if(View.VISIBLE != progress.getVisibility()){
                        progress.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    }
                    progress.setProgress(newProgress);//设置进度值
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        MyPhotoStudio();
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyPhotoStudioActivity.this.finish();
            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back consumes the key only while the WebView has history to return to; on the first page
        // it falls through to the default handling, which leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

            webView.goBack(); //goBack()表示返回WebView可以类似于浏览器中返回键的作用
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void MyPhotoStudio(){
        Map<String,Object> params = new HashMap<>();
        // The response must hold a result object with a url string. {"result":{"url":""}} gives
        // the empty-page toast and loads nothing, while a missing result or url key lands in the
        // catch and shows the generic error string.
        HttpPost2("https://erp.example/index.php/home/MyYLou/query", params, false, new HttpCallBack<String>(){
            @Override
            public void onSuccess(String response) {
                Logger("我的影楼:"+response);
                try {
                    JSONObject jobj = new JSONObject(response);
                    JSONObject jsonResult = jobj.getJSONObject("result");
                    String url = jsonResult.getString("url");
                    if(TextUtils.isEmpty(url)){
                        Toast("暂无影楼简介");
                        return;
                    }
                    webView.loadUrl(url);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Views are detached from the window and the WebView is paused and destroyed before
        // super.onDestroy.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        webView.onPause();
        webView.removeAllViews();

        webView.destroy();
        webView=null;

        super.onDestroy();
    }
}
