/*
 * Signs a user in to the studio back end and then to the NetEase IM chat service, or skips both
 * when a saved login is still marked active. initView reads saved preferences and either jumps
 * straight to HomeActivity or asks for the phone-state permission. login validates the typed
 * account and posts it to the business server. On a response with code 1, the parsed User is
 * stored in preferences and the database, push alias and tags are registered, the credentials are
 * saved, and the chat login starts. The screen then finishes and opens HomeActivity. The loading
 * dialog created in login is passed through every callback, and each path dismisses it only while
 * the activity is alive and the dialog is showing.
 */
package com.altavio.photostudiohelper.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cyriro.AccountHelper;
import com.cyriro.BaseApplication;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.NetworkUtil;
import com.cyriro.utils.Preference;
import com.selvenor.dialog.DialogUtil;
import com.selvenor.dialog.LoadingDialog;
import com.selvenor.http.HttpCallBack;
import com.selvenor.permission.PermissionListener;
import com.google.gson.Gson;
import com.altavio.basemodel.app.User;
import com.altavio.photostudiohelper.App;
import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.AppBaseActivity;
import com.altavio.photostudiohelper.im.IMObserver;
import com.altavio.photostudiohelper.im.config.UserPreferences;
import com.altavio.photostudiohelper.utils.UUIDUtil;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 登录页面
 *
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener {

    private EditText usernameEditText;
    private EditText passwordEditText;
    private TextView tv_seeZhiCheng;
    /**
     * Set once in initView. When true, initView has already opened HomeActivity and finished, and
     * onResume returns early.
     */
    private boolean autoLogin = false;

    /**
     * Trimmed input captured when login starts. The async callbacks read these fields rather than
     * the edit texts, so they use exactly what was validated.
     */
    private String currentUsername;
    private String currentPassword;

    @Override
    protected boolean needObserveOnlineStatus() {
        return false;
    }
    @Override
    protected boolean needShowDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        tv_seeZhiCheng = (TextView) findViewById(R.id.seezhicheng);
        // Prefills the last successfully saved username, or an empty string the first time.
        usernameEditText.setText(Preference.create(this).getPrefString(Constant.username, ""));//填写账号
        // A login that was not logged out goes straight on to Home; the IM SDK logs in again by
        // itself with the saved account (App.getLoginInfo).
        autoLogin = Preference.create(this).getPrefBoolean(KEYS.IS_LOGIN, false) && !TextUtils.isEmpty(getUID());
        if (autoLogin) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            // Returning here skips the permission request, because the activity is already
            // finishing.
            return;
        }
        // A grant needs no action. A denial shows a dialog whose positive button opens this app's
        // system details page, where the user can turn the permission on.
        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionListener() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                DialogUtil.create(LoginActivity.this).showAlertDialog("当前功能需要获取手机信息，请点击'设置'-'权限管理'-打开对应权限", "取消", null, "去设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The details-settings intent needs a package URI built from the
                        // application's package name.
                        intent.setData(Uri.parse("package:" + BaseApplication.getInstance().getPackageName()));
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        tv_seeZhiCheng.setOnClickListener(this);
        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the username clears the password field, so a password typed for one
                // account is never sent with another.
                passwordEditText.setText(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    public void login(View view) {
        // Network availability is checked first, so no dialog or request is created while offline.
        if (!NetworkUtil.isCon(this)) {
            Toast("网络不可用");
            return;
        }
        currentUsername = usernameEditText.getText().toString().trim();
        currentPassword = passwordEditText.getText().toString().trim();

        if (TextUtils.isEmpty(currentUsername)) {
            Toast("用户名不能为空");
            return;
        }
        if (TextUtils.isEmpty(currentPassword)) {
            Toast("密码不能为空");
            return;
        }


        // The dialog can be dismissed with Back but not by touching outside it. Every outcome path
        // below checks isShowing before dismissing, because of this.
        final LoadingDialog pd = DialogUtil.create(this).builderDialog();
        pd.setMsg("正在登录...");
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        login_zhicheng(currentUsername, currentPassword, new HttpCallBack<String>() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String o) {
                Logger("登录示例服务器:" + o.toString());
                try {
                    JSONObject object = new JSONObject(o.toString());
                    // Only a code of 1 counts as success. Any other code shows the server's
                    // message field and closes the dialog.
                    if (1 == object.getInt("code")) {
                        // Read before the new username is written to the same key further down, so
                        // the comparison sees the previous account.
                        final String lastUserName = Preference.create(LoginActivity.this).getPrefString(Constant.username, "");
                        Gson gson = new Gson();
                        user = gson.fromJson(object.getJSONObject("result").toString(), User.class);

                        //不一样的账号，则改变
                        if (!TextUtils.equals(lastUserName, user.getUsername())) {
                            // Runs only when the returned username differs from the one saved
                            // before. For example, a saved "a" against a returned "b" calls
                            // setNeedRefresh(false), while a repeat login as "a" leaves the IM
                            // observer untouched.
                            IMObserver.getInstance().setNeedRefresh(false);
                        }

                        Preference preference = Preference.create(LoginActivity.this);
                        //保存数据
                        preference.setPrefString(Constant.UID, user.getUid());
                        preference.setPrefString(Constant.birthday, user.getBirth());
                        preference.setPrefString(Constant.phone, user.getMobile());
                        preference.setPrefString(Constant.head, user.getHead());
                        preference.setPrefString(Constant.nickname, user.getNickname());
                        preference.setPrefString(Constant.username, user.getUsername());
                        preference.setPrefString(Constant.type, user.getType());
                        preference.setPrefString(Constant.vcip, user.getVcip());
                        preference.setPrefString(Constant.sid, user.getSid());
                        preference.setPrefString(Constant.wechat_qrcode, user.getQrcode());
                        preference.setPrefString(Constant.store_name, user.getStorename());
                        preference.setPrefString(Constant.store_tellphone, user.getShop_phone());
                        preference.setPrefString(Constant.store_address, user.getAddress());

                        //保存用户信息
                        DB.getDB().saveOrUpdate(user);

                        // Must follow the assignment of user above, because registerToJPush reads
                        // the uid and sid from that field.
                        registerToJPush();
                        //登录完成
                        onLoginDone(pd);

                        // The typed username is used as the IM account, not user.getUsername()
                        // from the response.
                        AccountHelper.setAccount(currentUsername);
                        NimUIKit.setAccount(currentUsername);

                        // The typed password is stored as the token and sent as the IM login
                        // token.
                        saveLoginInfo(currentUsername, currentPassword);
                        loginChatService(currentUsername, currentPassword, pd);

                        initNotificationConfig();

                        // Calling finish does not cancel the startActivity below. HomeActivity
                        // still opens, and this screen leaves the back stack.
                        if (!isFinishing()) {
                            finish();
                        }

                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);

                        /** 关联用户的对象-- start*/
                        if (user.getAndroid_suppert() != null) {
                            DB.getDB().saveOrUpdate(user.getAndroid_suppert());
                        }
                        /** 关联用户的对象-- end*/
                    } else {
                        Toast(object.getString("message"));
                        if (!isFinishing() && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    // Covers a missing code, message or result key, or a result object that cannot
                    // be read.
                    e.printStackTrace();
                    if (!isFinishing() && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast("登陆失败,请重试!");
                } catch (DbException e) {
                    e.printStackTrace();
                    if (!isFinishing() && pd.isShowing()) {
                        pd.dismiss();
                    }
                    Toast("登陆失败,请重试! db_error");
                }
            }

            @Override
            protected void codeNotFor1(String message) {
                super.codeNotFor1(message);
                Toast(message);
                if (!isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }

            }

            @Override
            protected void onError(Throwable throwable) {
                // Each error toast is posted with runOnUiThread, so showing it does not depend on
                // the thread that delivers the error. Timeout and connection failures get their
                // own messages, and anything else gets a generic one.
                super.onError(throwable);
                if (throwable instanceof SocketTimeoutException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast("登录超时");
                        }
                    });
                } else if (throwable instanceof ConnectException) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast("网络连接失败,请检查网络");
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast("登录失败");
                        }
                    });

                }

                if (!isFinishing() && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();

        if (autoLogin) {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seezhicheng:
                startActivity(new Intent(this, AboutActivity.class));
                break;
        }

    }


    /**
     * 登录业务服务器
     *
     * @param username
     * @param password
     * @param httpCallBack
     */
    private void login_zhicheng(String username, String password, HttpCallBack httpCallBack) {
        // Sends the username, the password and a device UUID from UUIDUtil. The String body
        // reaches the callback that login passes in.
        HttpPost2("https://api.studio.example/index.php/home/login/login", HttpRequest.dologin(username, password, UUIDUtil.getUUID(this)), false, httpCallBack);
    }

    /**
     * Assigned only in a successful login response. It stays null until then, so registerToJPush
     * must not run earlier.
     */
    private User user;

    /**
     * 注册到极光推送
     */
    private void registerToJPush() {
        // If push was stopped earlier, it is resumed before any alias is set, so the registration
        // is not made on a stopped service.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            Logger("JPushInterface.isPushStopped");
            JPushInterface.resumePush(getApplicationContext());
            Logger("JPushInterface.resumePush");
        }
        Logger("JPushInterface.ing");

        // The alias is the user's uid, and the single tag is the store sid.
        final Set<String> tags = new HashSet<>();
        tags.add(user.getSid());
        JPushInterface.setAliasAndTags(this, user.getUid(), tags, new TagAliasCallback() {
            // One flag for each callback instance. The re-registration passes this same callback,
            // so a second failure finds retried true and only logs.
            private boolean retried;

            @Override
            public void gotResult(int code, String s, Set<String> set) {
                if (code != 0) {
                    Logger("极光别名设置失败：" + code + "->" + s);
                    // A failure is retried once, not at once and forever.
                    if (!retried) {
                        retried = true;
                        JPushInterface.setAliasAndTags(getApplicationContext(), user.getUid(), tags, this);
                    }
                } else {
                    Logger("极光别名设置成功：" + user.getUid());

                }
            }
        });
    }

    /**
     * 登陆网易云信聊天服务器
     *
     * @param username
     * @param token
     */
    private void loginChatService(String username, String token, final LoadingDialog pd) {
        // Updates the text of the dialog that onLoginDone has already closed on the success path.
        pd.setMsg("登陆聊天服务器...");
        NimUIKit.doLogin(new LoginInfo(username, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                Logger("登录聊天服务器");
            }

            @Override
            public void onFailed(int code) {
                // onLoginDone runs again on failure. It does nothing if the dialog is no longer
                // showing. A wrong password and an unknown account share one message, and other
                // codes show the raw number.
                onLoginDone(pd);
                if (code == ResponseCode.RES_EUIDPASS || code == ResponseCode.RES_ENONEXIST) {
                    Toast.makeText(LoginActivity.this, "登录聊天服务器失败(账号密码错误)", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginActivity.this, "登录聊天服务器失败:" + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                Toast.makeText(LoginActivity.this, "登录聊天服务器异常", Toast.LENGTH_LONG).show();
                onLoginDone(pd);
            }
        });
    }

    // 如果返回值为null，则全部使用默认参数。
    private void initNotificationConfig() {
        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = App.getInstance().loadStatusBarNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
    }

    private void onLoginDone(LoadingDialog pd) {
        // The flag is written only when the dialog was actually showing and the activity is alive.
        // A second call, or a call after the user dismissed the dialog with Back, leaves the
        // preference unchanged.
        if (!isFinishing() && pd.isShowing()) {
            pd.dismiss();
            Preference.create(this).setPrefBoolean("isLogind", true);
        }
    }


    private void saveLoginInfo(final String account, final String token) {
        // Both values are the trimmed user input, written under separate keys. They are stored
        // before the chat login is attempted, whether or not it succeeds.
        Preference.create(this).setPrefString(Constant.ACCOUNT, account);
        Preference.create(this).setPrefString(Constant.token, token);
    }
}
