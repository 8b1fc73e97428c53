/*
 * Builds the account tab. It binds a profile header and a list of menu rows, sends each row's
 * click to another screen or action, and keeps the shown Bluetooth printer name matched to the
 * stored default. initView must run before initData and initEvent, since both use the views it
 * finds. onResume refills the avatar, nickname and phone from preferences. The printer name is
 * read in initData and again when a result with request code 1 comes back OK. One row shares a
 * download page through the Umeng share SDK, and another fetches a regional manager's contact over
 * HTTP and offers to call it.
 */
package com.altavio.photostudiohelper.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.glide.GlideUtils;
import com.cyriro.popuwindow.SharePopuwindowUtils;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.log.L;
import com.selvenor.permission.PermissionListener;
import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.AppBaseActivity;
import com.altavio.photostudiohelper.base.AppBaseFragment;
import com.altavio.photostudiohelper.erp.ui.printer.BluetoothDeviceActivity;
import com.altavio.photostudiohelper.erp.ui.printer.utils.PrintUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

public class MeFragment extends AppBaseFragment implements View.OnClickListener {
    private RelativeLayout top_layout;
    private RelativeLayout rl_user;
    private LinearLayout ll_photo_studio,ll_opinion_feedback,ll_about,ll_changepass,ll_marketmanager,ll_share_app,ll_setting;

    private TextView tv_name,tv_phone;
    private ImageView iv_head;

    private LinearLayout ll_bind_qrcode;
    /**
     * Looked up in the local database by the current user's id in initData; it stays null if that
     * lookup throws DbException.
     */
    User currentUser;

    private LinearLayout me_bind_printer;
    private TextView tv_printer_name;

    @Override
    public int getLayout() {
        return R.layout.fragment_me;
    }

    @Override
    public void initView() {
        top_layout = (RelativeLayout) findViewById(R.id.title);
        // Top padding equal to the status bar height pushes the title bar's content below the
        // status bar; the cast requires the host activity to be an AppBaseActivity.
        top_layout.setPadding(0, ((AppBaseActivity)getActivity()).getStatusBarHeight(), 0, 0);
        rl_user = (RelativeLayout) findViewById(R.id.rl_userinfo);
        ll_photo_studio = (LinearLayout) findViewById(R.id.me_photo_studio);
        ll_opinion_feedback = (LinearLayout) findViewById(R.id.me_opinion_feedback);
        ll_about = (LinearLayout) findViewById(R.id.me_about);
        ll_changepass = (LinearLayout) findViewById(R.id.me_changepass);
        ll_marketmanager = (LinearLayout)findViewById(R.id.me_marketmanager);
        ll_share_app = (LinearLayout)findViewById(R.id.me_share_app);
        ll_setting = (LinearLayout)findViewById(R.id.me_setting);

        tv_name = (TextView) findViewById(R.id.me_nickname);
        tv_phone = (TextView) findViewById(R.id.me_phone);
        iv_head = (ImageView) findViewById(R.id.me_icon);

        ll_bind_qrcode = (LinearLayout) findViewById(R.id.me_bind_qrcode);

        me_bind_printer = (LinearLayout) findViewById(R.id.me_bind_printer);
        tv_printer_name = (TextView) findViewById(R.id.tv_printer_name);
    }

    @Override
    public void initData() {
        try {
            currentUser = DB.getDB().findById(User.class, getUID());
        } catch (DbException e) {
            e.printStackTrace();
        }

        //初始化设备名称
        String dName = PrintUtil.getDefaultBluetoothDeviceName(getContext());
        // Shows the name PrintUtil reports for the saved default device; onActivityResult repeats
        // the same call after a device screen returns OK.
        tv_printer_name.setText(dName);
    }

    @Override
    public void initEvent() {
        rl_user.setOnClickListener(this);
        ll_photo_studio.setOnClickListener(this);
        ll_opinion_feedback.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        ll_changepass.setOnClickListener(this);
        ll_marketmanager.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_share_app.setOnClickListener(this);
        ll_bind_qrcode.setOnClickListener(this);

        me_bind_printer.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Profile fields are reread on every resume, not once, so values written to these
        // preferences while another screen was on top show when the user comes back; a missing key
        // gives an empty string.
        Preference preference = Preference.create(getActivity());
        GlideUtils.loadHeader(this,iv_head, preference.getPrefString(Constant.head, ""));
        tv_name.setText(preference.getPrefString(Constant.nickname,""));
        tv_phone.setText(preference.getPrefString(Constant.username,""));
    }

    @Override
    public void onClick(View v) {
        // Each case matches a view id registered in initEvent; an id with no case does nothing.
        switch (v.getId()) {
            case R.id.rl_userinfo:
                startActivity(new Intent(getActivity(), CurrentUserInfoActivity.class));
                break;
            case R.id.me_photo_studio:
                startActivity(new Intent(getActivity(), MyPhotoStudioActivity.class));
                break;
            case R.id.me_opinion_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.me_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.me_changepass:
                // Request code 1 is also used by the printer row, so onActivityResult cannot tell
                // the two apart and rereads the printer name after either returns RESULT_OK.
                startActivityForResult(new Intent(getActivity(), ChangePasswordActivity.class),1);
                break;
            case R.id.me_marketmanager:
                getMarketManager();
                break;
            case R.id.me_share_app:
                SharePopuwindowUtils popuWindow = new SharePopuwindowUtils(getActivity());
                // The popup is anchored to the title bar, and each of its two choices maps to one
                // share platform passed to shareApp.
                popuWindow.show(top_layout, new SharePopuwindowUtils.OnItemClickListener() {
                    @Override
                    public void onWXToFriend() {
                        shareApp(SHARE_MEDIA.WEIXIN);
                    }


                    @Override
                    public void onWXToFriendCircle() {
                        shareApp(SHARE_MEDIA.WEIXIN_CIRCLE);
                    }

                });
                break;
            case R.id.me_bind_qrcode:
                startActivity(new Intent(getActivity(), MineQrCodeActivity.class));
                break;

            case R.id.me_bind_printer:
                // Started from the host activity with request code 1, the code onActivityResult
                // checks before rereading the printer name.
                getActivity().startActivityForResult(new Intent(getContext(), BluetoothDeviceActivity.class),1);
                break;
            case R.id.me_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK refreshes the name; a cancelled screen leaves the old
        // text.
        if(requestCode==1 && resultCode==Activity.RESULT_OK){
            String dName = PrintUtil.getDefaultBluetoothDeviceName(getContext());
            tv_printer_name.setText(dName);
        }
    }

    private static final String SHARE_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.altavio.photostudiohelper";


    /**
     * One listener serves every shareApp call; it reports the outcome only as a toast, and on
     * error it also logs the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            L.e("c:" + throwable.getMessage());
            Toast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast("分享取消");
        }
    };

    /**
     * Builds a web-link share with the fixed SHARE_URL as target, the app icon as thumbnail, and a
     * fixed title and description, then sends it to the chosen platform with shareListener
     * receiving the outcome.
     */
    private void shareApp(SHARE_MEDIA flag) {
        UMImage umImage = new UMImage(getActivity(), R.drawable.icon_appicon);

        UMWeb web = new UMWeb(SHARE_URL);
        web.setTitle("影楼掌柜-专业的影楼APP");
        web.setThumb(umImage);
        web.setDescription("随时随地掌握您的影楼工作。");
        new ShareAction(getActivity()).setPlatform(flag).withMedia(web).setCallback(shareListener).share();
    }


    /**
     * Posts an empty parameter map and expects JSON with an integer code, where 1 means success
     * and result holds name and phone. For example, {"code":1,"result":{"name":"A","phone":"123"}}
     * shows a confirm dialog naming A, and its confirm button calls call_phone("123"). Any other
     * code, or a parse failure such as a missing phone key, shows the same failure dialog.
     */
    private void getMarketManager() {
        Map<String, Object> params = new HashMap<>();
        HttpPost2("https://erp.example/index.php/home/MarketManager/query", params, true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Logger("");
                try {
                    JSONObject jobj = new JSONObject(response.toString());
                    if (1 == jobj.getInt("code")) {
                        JSONObject info = jobj.getJSONObject("result");
                        String name = info.getString("name");
                        // Final so the dialog's click listener can capture it.
                        final String phone = info.getString("phone");
                        DialogUtil.create(getActivity())
                                .showAlertDialog("联系区域经理(" + name + ")?", "立即联系", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        call_phone(phone);
                                    }
                                }, "取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        DialogUtil.create(getActivity()).showAlertDialog("获取区域经理联系方式失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    DialogUtil.create(getActivity()).showAlertDialog("获取区域经理联系方式失败");
                }
            }
        });
    }


    /**
     * ACTION_CALL dials at once and needs the CALL_PHONE runtime permission, so the intent is
     * built only inside onGranted; a denial ends with no call and no message.
     */
    private void call_phone(final String phone) {
        requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, new PermissionListener() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + phone);
                intent.setData(data);
                startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {

            }
        });
    }
}
