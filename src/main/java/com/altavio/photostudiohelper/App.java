/*
 * Application subclass that starts the app's SDKs and handles loss of the login session. onCreate
 * stores the singleton and sets up WeChat sharing, crash handling and Config, whose ExtendListener
 * sends code -2 to againLogin and -1 to kickOut. It then starts Baidu map and NIM in every
 * process, and the pinyin index, UI kit and IM observer only in the main process. getDaoConfig
 * gives the local database its name, version and column-by-column migration, and getOptions with
 * initStatusBarNotificationConfig builds the NIM options. Both logout paths call clearUserCache,
 * which wipes preferences except the username, drops the contact tables and stops IM and push
 * before LoginActivity opens.
 */
package com.altavio.photostudiohelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.cyriro.AccountHelper;
import com.cyriro.BaseApplication;
import com.cyriro.Constant;
import com.cyriro.DB;
import com.cyriro.utils.Preference;
import com.selvenor.Config;
import com.selvenor.ExtendInterface;
import com.selvenor.log.L;
import com.altavio.basemodel.app.User;
import com.altavio.basemodel.jgg.WechatSuppertEntity;
import com.altavio.photostudiohelper.erp.entity.BillingBean;
import com.altavio.photostudiohelper.im.IMHelper;
import com.altavio.photostudiohelper.im.config.UserPreferences;
import com.altavio.photostudiohelper.im.contact.entity.ContactEntity;
import com.altavio.photostudiohelper.im.contact.entity.DepartmentEntity;
import com.altavio.photostudiohelper.im.contact.entity.FriendContactEntity;
import com.altavio.photostudiohelper.im.group.entity.GroupEntity;
import com.altavio.photostudiohelper.im.helper.SessionHelper;
import com.altavio.photostudiohelper.im.location.MLocationProvider;
import com.altavio.photostudiohelper.im.utils.SystemUtil;
import com.altavio.photostudiohelper.ui.HomeActivity;
import com.altavio.photostudiohelper.ui.LoginActivity;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.contact.core.query.PinYin;
import com.netease.nimlib.sdk.SDKOptions;
import com.altavio.photostudiohelper.im.IMObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.umeng.socialize.PlatformConfig;

import java.io.File;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * Application类.
 */
public class App extends BaseApplication {
    /**
     * Raising this number makes the upgrade listener run on existing databases. Each new version
     * needs its own case in onUpgrade, or its columns are never added to databases that already
     * exist.
     */
    private static final int DB_version = 11;
    private  static final String DB_name ="ylzsDB" ;
    /**
     * Assigned in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance =this;
        // The same WeChat ID and key go to both the share helper and PlatformConfig, so both use
        // one WeChat app registration.
        com.altavio.sharehelper.App.getInstance().init9gg(this, APPKEYS.WECHAT_APP_ID,APPKEYS.WECHAT_APP_KEY);
        PlatformConfig.setWeixin(APPKEYS.WECHAT_APP_ID, APPKEYS.WECHAT_APP_KEY);
        MyException.getInstance().init(this);
        Config.setApp(this);
        Config.setDebug(BuildConfig.ENABLE_DEBUG);
        Config.setLogTAG("Letu_YL");
        // Config passes login-loss codes to this listener. Which code leads to which logout path
        // is decided in ExtendListener.
        Config.setExtendInterface(new ExtendListener());

        // 百度地图
        SDKInitializer.initialize(getApplicationContext());

        // 云信：每个进程都要初始化；有保存的账号时自动登录
        NIMClient.init(this, getLoginInfo(), getOptions());

        // NIMClient.init above runs in every process. The pinyin index, UI kit and IM observer
        // below are set up only when the process name equals the package name.
        if (inMainProcess()) {
            //云信 初始化联系人数据
            PinYin.init(this);
            PinYin.validate();
            // The UI kit, location provider and session customisation are set up before
            // IMObserver.init runs.
            initUiKit();
            IMObserver.getInstance().init();
        }
    }

    @Override
    protected void resetJpushNotification() {
        // The two view IDs tell JPush which views in jpush_notitfication_layout receive the
        // notification title and text, and the icon is placed in R.id.icon.
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(App.this, R.layout.jpush_notitfication_layout, R.id.icon, R.id.title, R.id.text);
        builder.statusBarDrawable = R.drawable.icon_jpush_notification;
        builder.layoutIconDrawable = R.drawable.icon_appicon;
        // Registered under builder ID 2. Only notifications that select builder 2 use this custom
        // layout.
        JPushInterface.setPushNotificationBuilder(2, builder);
    }

    @Override
    protected DbManager.DaoConfig getDaoConfig() {
        // The open listener runs on every open of ylzsDB. The upgrade listener runs only when the
        // stored version differs from DB_version.
        return new DbManager.DaoConfig()
                .setDbName(DB_name)
                .setDbVersion(DB_version)
                .setDbOpenListener(new DbManager.DbOpenListener() {
                    // WAL is switched on each time the database is opened, not only when it is
                    // created.
                    @Override
                    public void onDbOpened(DbManager db) {
                        // 开启WAL, 对写入加速提升巨大
                        db.getDatabase().enableWriteAheadLogging();
                    }
                })
                .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                    @Override
                    public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                        L.e("数据库升级-->oldVersion：" + oldVersion + "--->newVersion:" + newVersion);
                        // The loop starts at oldVersion itself, not oldVersion + 1, so the step
                        // for the version already on the device runs again. For example, upgrading
                        // 9 to 11 runs cases 9, 10 and 11, and re-adding qrcode2_url fails with a
                        // DbException that is only printed. Version 1 has no case and falls
                        // through the switch.
                        for (int x = oldVersion; x <= newVersion; x++) {
                            switch (x) {
                                case 2:
                                    // Each version catches DbException on its own, so a failed
                                    // column does not stop later versions from migrating. Inside
                                    // one try block, however, a failure skips the columns that
                                    // follow it.
                                    try {
                                        db.addColumn(BillingBean.class, "spot"); //网点
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 3:
                                    // vcip and the seven BillingBean columns share one try block.
                                    // If vcip already exists, the exception skips all the
                                    // BillingBean columns after it.
                                    try {
                                        db.addColumn(User.class, "vcip");// 用户vcip
                                        // BillingBean 表有新字段
                                        db.addColumn(BillingBean.class, "guest2");
                                        db.addColumn(BillingBean.class, "mobile2");
                                        db.addColumn(BillingBean.class, "negative");
                                        db.addColumn(BillingBean.class, "album");
                                        db.addColumn(BillingBean.class, "category");
                                        db.addColumn(BillingBean.class, "source");
                                        db.addColumn(BillingBean.class, "vipnumber");
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;

                                // Version 4 adds no column.
                                case 4:
                                    break;
                                case 5:
                                    try {
                                        db.addColumn(BillingBean.class, "birthday");
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 6:
                                    try {
                                        db.addColumn(User.class, "qrcode");
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    // Case 6 uses two try blocks, so a failure on User.qrcode
                                    // still lets the four BillingBean columns be added.
                                    try {
                                        db.addColumn(BillingBean.class, "babayName"); //宝宝名称
                                        db.addColumn(BillingBean.class, "babySex"); // 宝宝性别
                                        db.addColumn(BillingBean.class, "type"); // 订单类型
                                        db.addColumn(BillingBean.class, "calendar"); // 下次预约
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 7:
                                    try {
                                        db.addColumn(User.class, "shop_phone");// 用户 手机
                                        db.addColumn(User.class, "address");  //用户地址
                                        db.addColumn(User.class, "storename");  //用户 店名
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 8:
                                    try {
                                        db.addColumn(BillingBean.class, "belong"); //结算所属员工
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 9:
                                    // 老板二维码
                                    try {
                                        db.addColumn(User.class,"qrcode2_url");
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }

                                    break;
                                case 10:
                                    // 分享图片id
                                 try {
                                     // Adds the column that WechatSuppertEntity maps to its
                                     // images_id field in the wechat_suppert table.
                                     db.addColumn(WechatSuppertEntity.class,"images_id");
                                 } catch (DbException e) {
                                     e.printStackTrace();
                                 }
                                    break;
                                case 11:
                                    try {
                                        db.addColumn(BillingBean.class, "labels"); //客户标签
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Handles code -2. The cache is cleared and a toast is shown at once, and 2000 ms later all
     * activities finish and LoginActivity starts. new Handler() binds to the calling thread's
     * looper, so callers must be on a thread that has one.
     */
    public void againLogin() {
        clearUserCache();
        Toast.makeText(getApplicationContext(), "登陆状态失效,请重新登陆!", Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishAllActivity();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                // NEW_TASK is needed because the activity is started from the application context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }, 2000);
    }


    /**
     * 判断是不是ui主进程，因为有些东西只能在ui主进程初始化
     */
    public boolean inMainProcess() {
        // Any process whose name differs from the package name, such as a separate service
        // process, gets false.
        String packageName = getPackageName();
        String processName = SystemUtil.getProcessName(this);
        return packageName.equals(processName);
    }

    private void initUiKit() {
        NimUIKit.init(this);
        // 初始化地址定位
        NimUIKit.setLocationProvider(new MLocationProvider());
        // 会话窗口的定制初始化
        SessionHelper.init();
    }

    /**
     * Returns null unless both the account and the token are stored, and NIM then starts without
     * auto-login. The lowercased account is written to AccountHelper and NimUIKit, but LoginInfo
     * gets the account as stored. For example, a stored "Alice01" is saved as "alice01", while
     * LoginInfo receives "Alice01".
     */
    private LoginInfo getLoginInfo() {
        String account = AccountHelper.getAccount();
        String token = AccountHelper.getToken();
        LoginInfo info = null;
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            AccountHelper.setAccount(account.toLowerCase());
            NimUIKit.setAccount(account.toLowerCase());
            info = new LoginInfo(account, token);
        }
        return info;
    }

    private SDKOptions getOptions() {
        SDKOptions options = new SDKOptions();
        initStatusBarNotificationConfig(options);

        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Environment.getExternalStorageDirectory() + "/" + getPackageName() + "/nim";
        // Images, files and logs of the SDK go under external storage in <package>/nim.
        options.sdkStorageRootPath = sdkPath;
        options.preloadAttach = true;
        // This provider returns null for user info and for the notifier display name. Only
        // notification avatars for team sessions are supplied.
        options.userInfoProvider = new UserInfoProvider() {

            @Override
            public UserInfo getUserInfo(String account) {
                return null;
            }

            @Override
            public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum sessionType) {
                return null;
            }

            @Override
            public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
                // For team sessions, the team icon is taken from the image loader's notification
                // cache if it is there. Otherwise the bundled group avatar is used if it is a
                // BitmapDrawable. Non-team sessions, and any other drawable type, get null.
                if (sessionType == SessionTypeEnum.Team) {
                    Team t = TeamDataCache.getInstance().getTeamById(sessionId);
                    if (t != null) {
                        Bitmap bmp = NimUIKit.getImageLoaderKit().getNotificationBitmapFromCache(t.getIcon());
                        if (bmp != null) {
                            return bmp;
                        }
                    }
                    Drawable result = getResources().getDrawable(R.drawable.nim_avatar_group);
                    if (result instanceof BitmapDrawable) {
                        return ((BitmapDrawable) result).getBitmap();
                    }
                }
                return null;
            }
        };
        return options;
    }

    /**
     * A saved user config wins, except that notificationEntrance and notificationFolded are always
     * copied from the app defaults. The merged config is saved back and given to the SDK. When
     * nothing is saved yet, the defaults themselves are saved and used.
     */
    private void initStatusBarNotificationConfig(SDKOptions options) {
        // load 应用的状态栏配置
        StatusBarNotificationConfig config = loadStatusBarNotificationConfig();
        // load 用户的状态栏配置
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        if (userConfig == null) {
            userConfig = config;
        } else {
            // 新版本增加的配置项做处理
            userConfig.notificationEntrance = config.notificationEntrance;
            userConfig.notificationFolded = config.notificationFolded;
        }
        // 持久化用户配置
        UserPreferences.setStatusConfig(userConfig);
        options.statusBarNotificationConfig = userConfig;
    }

    /**
     * Builds a new object on each call and sets only the fields shown: entrance activity, small
     * icon, raw/msg sound, and a green LED that is on for 1000 ms and off for 1500 ms.
     */
    public StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();

        // 点击通知后启动HomeActivity
        config.notificationEntrance = HomeActivity.class;
        config.notificationSmallIconId = R.drawable.icon_jpush_notification;

        // 提醒铃声
        config.notificationSound = "android.resource://" + getPackageName() + "/raw/msg";

        // 呼吸灯
        // 设置呼吸灯为绿色
        config.ledARGB = Color.GREEN;

        // LED灯呼吸亮的时长
        config.ledOnMs = 1000;

        // LED灯呼吸灭的时长
        config.ledOffMs = 1500;
        return config;
    }

    /**
     * Only codes -2 and -1 are handled. -2 goes to againLogin, with a toast and a 2-second delay,
     * and -1 goes to kickOut at once. Any other code is ignored.
     */
    private class ExtendListener implements ExtendInterface {
        @Override
        public void onLoginLoseEfficacy(int code) {
            switch (code) {
                case -2:
                    againLogin();
                    break;
                case -1:
                    kickOut();
                    break;
            }
        }

    }

    //被踢了
    private void kickOut() {
        // Same steps as againLogin, but with no toast and no delay: activities close and
        // LoginActivity opens right away.
        clearUserCache();
        finishAllActivity();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //退出登陆
    private void clearUserCache() {
        // The username is read before clearPreference wipes everything and is written back
        // afterwards, so it is the only earlier preference that survives. IS_LOGIN is then set to
        // false.
        Preference preference = Preference.create(this);
        String username = preference.getPrefString(Constant.username, "");
        preference.clearPreference();
        preference.setPrefString(Constant.username, username);
        preference.setPrefBoolean(KEYS.IS_LOGIN, false);
        // The four contact tables are dropped in one try block, so a failure on one table leaves
        // the tables after it in place.
        try {
            DB.getDB().dropTable(GroupEntity.class);
            DB.getDB().dropTable(FriendContactEntity.class);
            DB.getDB().dropTable(ContactEntity.class);
            DB.getDB().dropTable(DepartmentEntity.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The IM cache is cleared, NIM logs out and push is stopped even if dropping the tables
        // failed, because the catch above only prints the error.
        IMHelper.getInstance().clearCache();
        NIMClient.getService(AuthService.class).logout();
        //停止推送
        JPushInterface.clearAllNotifications(this); //清除通知
        JPushInterface.stopPush(getApplicationContext());
    }

    @Override
    public String getDownloadPath() {
        // Uses the app-specific external Pictures directory. It falls back to the internal files
        // directory when that directory is null or does not exist.
        File fileDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (fileDir != null && fileDir.exists()) {
            return fileDir.getAbsolutePath();
        } else {
            return getFilesDir().getAbsolutePath();
        }
    }
}
