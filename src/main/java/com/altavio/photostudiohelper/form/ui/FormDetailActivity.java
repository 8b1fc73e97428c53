/*
 * Shows one form's web page in a WebView and lets the user share it or open it for editing. The
 * list item arrives as the "data" intent extra in initData and supplies three things: the link to
 * load, the id for the edit request and the theme used in the share text. The update icon posts
 * that id to the form_detail endpoint, turns the JSON reply into a FormEntity with its element
 * list, and starts CreateFormActivity with it. The share icon opens a popup whose two choices
 * share the currently shown page through the share SDK, and the outcome is reported as a toast.
 */
package com.altavio.photostudiohelper.form.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyriro.popuwindow.SharePopuwindowUtils;
import com.selvenor.http.HttpCallBack;
import com.selvenor.log.L;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.form.HttpRequest;
import com.altavio.photostudiohelper.form.R;
import com.altavio.photostudiohelper.form.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.form.entity.FormEntity;
import com.altavio.photostudiohelper.form.entity.FormListEntity;
import com.altavio.photostudiohelper.form.widget.element.ElementEntity;
import com.altavio.photostudiohelper.form.widget.element.FormElementView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormDetailActivity extends ToolBarBaseActivity implements View.OnClickListener{

    /**
     * Set from the intent in initData. It stays null when the extra is missing, and then the
     * update icon just closes the screen.
     */
    private FormListEntity itemFormEntity;
    private ImageView iv_update;
    private ImageView iv_share;
    private WebView webView;
    private ProgressBar progress;

    private final int REQUESTCODE_TO_SHARE = 10;

    @Override
    protected int getLayout() {
        return R.layout.activity_form_detail;
    }

    @Override
    protected void initView() {
        initToolBar("表单详情");
        iv_update = (ImageView) findViewById(R.id.iv_update);
        iv_share = (ImageView)findViewById(R.id.iv_share);
        webView = (WebView)findViewById(R.id.webview);
        progress = (ProgressBar) findViewById(R.id.progress);

        WebSettings webSettings = webView.getSettings();

        // 设置使用够自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);   //支持js
        webSettings.setSupportZoom(true);//支持缩放
    }

    //设置回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history. Only when there is nothing to go back to
        // does the activity handle the key as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { //表示按返回键 时的操作
            webView.goBack(); //后退
            return true; //已处理
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded inside this WebView, and returning true stops the default
                // handling. Navigation therefore stays in the app and builds the history that
                // onKeyDown walks back through.
                view.loadUrl(url);
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is set to GONE, and it is reshown whenever it is not visible, so
                // later navigations bring it back.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    if (View.VISIBLE != progress.getVisibility()) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    progress.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // The list screen puts a FormListEntity under "data". If it is absent nothing is
            // loaded and the page stays blank.
            itemFormEntity = (FormListEntity) intent.getSerializableExtra("data");
            if (itemFormEntity != null) {
                webView.loadUrl(itemFormEntity.getLink());
            }
        }
    }

    @Override
    protected void initEvent() {
        iv_update.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_update) {
            if (itemFormEntity != null) {
                getFormDetail(itemFormEntity.getId());
            }else{
                finish();
            }
        }else if (id == R.id.iv_share){
            // A new popup is built on each click and anchored on the progress bar view. Its two
            // callbacks share to the WEIXIN and WEIXIN_CIRCLE targets respectively.
            SharePopuwindowUtils popuWindow = new SharePopuwindowUtils(this);
            popuWindow.show(progress, new SharePopuwindowUtils.OnItemClickListener() {
                @Override
                public void onWXToFriend() {
                    startToShare(SHARE_MEDIA.WEIXIN);
                }

                @Override
                public void onWXToFriendCircle() {
                    startToShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            });
        }
    }

    private void startToShare(SHARE_MEDIA platform){
        // The share card uses a bundled drawable as its thumbnail and the activity theme as its
        // title. The description inserts the theme into a fixed sentence.
        UMImage image = new UMImage(this, R.drawable.default_image_form);
        UMWeb web = new UMWeb(getShareUrl());
        web.setTitle(itemFormEntity.getActivity_theme());
        web.setThumb(image);
        web.setDescription(String.format("您被邀请填写%s表单，请尽快查看。",itemFormEntity.getActivity_theme()));
        new ShareAction(FormDetailActivity.this)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    /**
     * Returns whatever page the WebView shows now. After following links inside the form, the
     * shared URL is that later page, not the list item's original link.
     */
    private String getShareUrl(){
        return webView.getUrl();
    }

    /**
     * Only reports the outcome. onStart does nothing, and on error the message goes to the log
     * before the failure toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            L.e("c:" + t.getMessage());
            Toast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast("分享取消");
        }
    };

    /**
     * Expects a reply such as {"code":1,"result":{...}}, where code 1 means success and result
     * holds the form object. Any other code shows the server's message, and unparsable JSON shows
     * a parse-failure toast instead of opening the editor.
     */
    private void getFormDetail(String activity_id) {
        HttpPost("https://api.example/index.php/form/activity/form_detail", HttpRequest.formDetail(getUID(), activity_id), true, new HttpCallBack<String>() {
            @Override
            protected void onSuccess(String result) {
                Logger("活动表单详情：" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    if (1 == jo.getInt("code")) {
                        String strResult = jo.getString("result");
                        Logger("实体数据：" + strResult);

                        FormEntity formEntity = parseJsonToEntity(strResult);

                        startToEditForm(formEntity);
                    } else {
                        Toast(jo.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast("解析表单详情失败，请重试！");
                }
            }
        });
    }

    /**
     * The FormEntity is passed under the same "data" key the list screen uses, here so an existing
     * form can be edited.
     */
    private void startToEditForm(FormEntity formEntity) {
        Intent intent = new Intent(FormDetailActivity.this, CreateFormActivity.class);
        intent.putExtra("data", formEntity);
        startActivity(intent);
    }

    /**
     * Gson fills the form's top-level fields from the whole string. The "assembly" array is then
     * walked by hand because each element's flags and type need converting. For an entry
     * {"elementType":7,"attr":{"isNeedful":1,"isMulti":0,"seat":2}}, the result is needful true,
     * multi false, seat Gravity.CENTER and type RADIO_BUTTON. If a JSONException occurs midway,
     * the elements read before it are still set on the form.
     */
    private FormEntity parseJsonToEntity(String jsonObject) {
        Gson gson = new Gson();
        FormEntity formEntity = gson.fromJson(jsonObject, FormEntity.class);
        List<ElementEntity> entityList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(jsonObject);
            JSONArray jArr = obj.getJSONArray("assembly");
            for (int i = 0; i < jArr.length(); i++) {
                JSONObject jobj = jArr.getJSONObject(i);
                JSONObject attr = jobj.getJSONObject("attr");
                ElementEntity eleetEntity = new Gson().fromJson(jobj.getString("attr"), ElementEntity.class);
                // Integer flags become booleans, where 0 is false and any other number is true. An
                // absent key leaves the value Gson set.
                if (attr.has("isNeedful")) {
                    int isNeedful = attr.getInt("isNeedful");
                    eleetEntity.setNeedful(isNeedful == 0 ? false : true);
                }
                if (attr.has("isMulti")) {
                    int isMulti = attr.getInt("isMulti");
                    eleetEntity.setMulti(isMulti == 0 ? false : true);
                }
                // Seat values 1, 2 and 3 are stored as Gravity.LEFT, CENTER and RIGHT. Any other value keeps what
                // Gson set.
                if (attr.has("seat")) {
                    int seat = attr.getInt("seat");
                    if (1 == seat) {
                        eleetEntity.setSeat(Gravity.LEFT);
                    } else if (2 == seat) {
                        eleetEntity.setSeat(Gravity.CENTER);
                    } else if (3 == seat) {
                        eleetEntity.setSeat(Gravity.RIGHT);
                    }
                }
                // elementType sits on the entry itself beside attr, not inside it.
                eleetEntity.setElementType(getElementType(jobj.getInt("elementType")));
                entityList.add(eleetEntity);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        formEntity.setElementList(entityList);
        return formEntity;
    }

    /**
     * Maps the server's numeric codes 1 to 13 onto ElementType values, one per case. Any other
     * code returns null.
     */
    private FormElementView.ElementType getElementType(int index) {
        FormElementView.ElementType type = null;
        switch (index) {
            case 1:
                type = FormElementView.ElementType.NAME;
                break;
            case 2:
                type = FormElementView.ElementType.MOBILE;
                break;
            case 3:
                type = FormElementView.ElementType.E_MAIL;
                break;
            case 4:
                type = FormElementView.ElementType.ADDRESS;
                break;
            case 5:
                type = FormElementView.ElementType.PHONE;
                break;
            case 6:
                type = FormElementView.ElementType.INPUT;
                break;
            case 7:
                type = FormElementView.ElementType.RADIO_BUTTON;
                break;
            case 8:
                type = FormElementView.ElementType.MULTI_RADIO_BUTTON;
                break;
            case 9:
                type = FormElementView.ElementType.SPINNER;
                break;
            case 10:
                type = FormElementView.ElementType.DATE;
                break;
            case 11:
                type = FormElementView.ElementType.TIME;
                break;
            case 12:
                type = FormElementView.ElementType.TEXT;
                break;
            case 13:
                type = FormElementView.ElementType.TITLE;
                break;
        }
        return type;
    }

    @Override
    protected void onDestroy() {
        // 直接删除webview及其父布局
        ViewGroup parentView = (ViewGroup) getWindow().getDecorView();
        parentView.removeAllViews();
        // onPause() acts on this WebView only, not on every WebView in the process.
        webView.onPause();
        webView.removeAllViews();
        webView.destroy();
        // Nulled after destroy so the destroyed instance is not used again from this activity.
        webView = null;
        super.onDestroy();
    }
}
