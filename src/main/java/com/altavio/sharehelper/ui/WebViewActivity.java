/*
 * Hosts a WebView with a progress bar and a toolbar title taken from the loaded page. The three
 * static launchers put the URL and flags into the Intent, and initData reads them back. With no
 * "action" extra, the URL is loaded directly. With "action" set to "get", the URL is treated as an
 * API endpoint: it is posted to, and the URL in the HelpEntity result is loaded instead. The
 * "share" extra decides whether the toolbar offers sharing of the current page to WeChat. The back
 * key moves through the WebView history before it closes the screen.
 */
package com.altavio.sharehelper.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.entity.HelpEntity;
import com.altavio.sharehelper.popuwindow.SharePopuwindowUtils;
import com.altavio.sharehelper.utils.WechatShareUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends ToolBarBaseActivity {

    /**
     * Filled from the "share" extra in initData. onCreateOptionsMenu reads it to decide whether to
     * add the share menu.
     */
    private boolean canShare = false;

    /**
     * No "share" or "action" extra is set, so initData loads webUrl directly and sharing stays
     * off.
     */
    public static void startActivity(Context context, String webUrl) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, String webUrl, boolean canShare) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", webUrl);
        intent.putExtra("share", canShare);
        context.startActivity(intent);
    }

    /**
     * apiUrl itself is never shown. The "get" action makes initData post to it and load the URL
     * returned in the response.
     */
    public static void getUrlByApi(Context context, String apiUrl) {
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("url", apiUrl);
        intent.putExtra("action", "get");
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_web;
    }

    private ProgressBar progress;
    private WebView webView;

    @Override
    public void initView() {
        initToolBar("");

        webView = (WebView) findViewById(R.id.webview);
        progress = (ProgressBar) findViewById(R.id.progress);

        WebSettings settings = webView.getSettings();
        // A wide viewport together with overview mode makes pages zoom out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);//支持缩放
    }

    @Override
    public void initData() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Once loading completes, the bar is hidden and the toolbar title, which
                // initToolBar("") left empty, becomes the page title.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                    setTitle(webView.getTitle());
                } else {
                    // The bar is shown again when a later navigation starts after an earlier page
                    // had finished.
                    if (View.VISIBLE != progress.getVisibility()) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        Intent intent=getIntent();
        if(intent!=null){
            String url=intent.getStringExtra("url");
            String action=intent.getStringExtra("action");
            canShare=intent.getBooleanExtra("share",false);
            // With no action, an empty URL leaves nothing to show, so the activity finishes at
            // once.
            if(TextUtils.isEmpty(action)){
                if(!TextUtils.isEmpty(url)){
                    webView.loadUrl(url);
                }
                else {
                    finish();
                }
            }
            //根据请求接口地址 来加载url
            else if(TextUtils.equals("get",action)){
                loadUrl(url);
            }
        }
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share menu is added only when the launcher asked for it.
        if (canShare){
            getMenuInflater().inflate(R.menu.share_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.do_share) {
            // The popup is anchored to the progress bar. Because setNeedSendMsg(false) is set, the
            // empty sendMsg callback below has no work to do.
            SharePopuwindowUtils share = new SharePopuwindowUtils(this);
            share.setNeedSendMsg(false);
            share.show(progress, new SharePopuwindowUtils.OnItemClickListener() {
                @Override
                public void onWXToFriend() {
                    UMImage thumb = new UMImage(WebViewActivity.this, R.drawable.appicon);
                    // Shares the page currently shown by webView.getUrl(), which may differ from
                    // the launch URL after navigation. It uses a fixed title and description and
                    // the app icon as the thumbnail.
                    WechatShareUtil.doUMShareUrl(WebViewActivity.this,SHARE_MEDIA.WEIXIN,
                            "开启微信提醒的方法","点击查看九宫开启微信提醒的方法",webView.getUrl(),thumb);
                }

                @Override
                public void onWXToFriendCircle() {
                    UMImage thumb = new UMImage(WebViewActivity.this, R.drawable.appicon);
                    WechatShareUtil.doUMShareUrl(WebViewActivity.this,SHARE_MEDIA.WEIXIN_CIRCLE,
                            "开启微信提醒的方法","点击查看九宫开启微信提醒的方法",webView.getUrl(),thumb);
                }

                @Override
                public void sendMsg() {

                }
            });
        }

        // Even after showing the share popup, the method still delegates to super and returns its
        // result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });
    }
    // 监听后退按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back steps through the WebView history first. Only when no history is left does default
        // handling close the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of the view hierarchy before destroy(), as WebView requires.
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();
        // The view is paused and cleared before destroy(), and the field is set to null so it is
        // not used after this point.
        webView.onPause();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    /**
     * 请求获取
     * @param apiUrl
     */
    private void loadUrl(String apiUrl){
        // The request carries no parameters, so only the endpoint decides which page comes back.
        Map<String,Object>params=new HashMap<>();
        HttpPost(apiUrl, params, true, new HttpCallBack<ResponseModel<HelpEntity>>() {
            @Override
            protected void onSuccess(ResponseModel<HelpEntity> response) {
                Logger(""+response);
                // The page changes only when both the response and its result are non-null.
                // Otherwise the WebView stays as it was.
                if(response!=null){
                    HelpEntity entity=response.getResult();
                    if(entity!=null){
                        webView.loadUrl(entity.getUrl());
                    }
                }
            }
        });
    }
}
