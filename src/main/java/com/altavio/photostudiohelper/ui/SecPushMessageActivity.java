package com.altavio.photostudiohelper.ui;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.cyriro.popuwindow.SharePopuwindowUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 推送消息详情：标题 title，网页 html；action 为 true 时可分享到微信，分享描述为 text
 */
public class SecPushMessageActivity extends ToolBarBaseActivity {
    private WebView webView;
    private ProgressBar progress;
    private String title;
    private String html;
    private boolean canShare;

    @Override
    protected int getLayout() {
        return R.layout.activity_core_web;
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra(KEYS.TITLE);
        html = getIntent().getStringExtra(KEYS.HTML);
        canShare = getIntent().getBooleanExtra("action", false);
        initToolBar(title == null ? "" : title);
        webView = (WebView) findViewById(R.id.webview);
        progress = (ProgressBar) findViewById(R.id.progress);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void initData() {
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
                progress.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progress.setProgress(newProgress);
            }
        });
        if (!TextUtils.isEmpty(html)) {
            webView.loadUrl(html);
        }
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (canShare) {
            menu.add(0, R.id.menu_share, 0, "分享").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            new SharePopuwindowUtils(this).show(webView, new SharePopuwindowUtils.OnItemClickListener() {
                @Override
                public void onWXToFriend() {
                    share(SHARE_MEDIA.WEIXIN);
                }

                @Override
                public void onWXToFriendCircle() {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void share(SHARE_MEDIA media) {
        UMWeb web = new UMWeb(html);
        web.setTitle(title);
        web.setThumb(new UMImage(this, R.drawable.icon_appicon));
        web.setDescription(getIntent().getStringExtra(KEYS.SHARE_TEXT));
        new ShareAction(this).setPlatform(media).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Toast("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Toast("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast("分享取消");
            }
        }).share();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
