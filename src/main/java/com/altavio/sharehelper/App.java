/*
 * Holds process-wide state in a lazily created singleton: the context, the WeChat API handle and
 * the app id and key, all filled in by init9gg. Loading the class runs a static block that
 * installs default header and footer builders for every SmartRefreshLayout. Path helpers give the
 * template image folder on external storage and a download folder. getDownloadPath reads mContext,
 * so init9gg must run first.
 */
package com.altavio.sharehelper;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.cyriro.DB;
import com.altavio.photostudiohelper.sharehelper.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.xutils.DbManager;

/**
 * Singleton holding shared context, WeChat API and global setup.
 */
public class App {




    /**
     * Null until init9gg sets it.
     */
    public Context mContext;
    private static App instance;
    public IWXAPI wxapi;
    /**
     * Empty until init9gg overwrites it, as is APP_KEY.
     */
    public String APP_ID = "";
    public String APP_KEY = "";

    private App() {

    }

    /**
     * Calling this again replaces the context, the credentials and the API handle.
     */
    public void init9gg(Context context, String appId,String appKey) {
        mContext = context;
        APP_ID = appId;
        APP_KEY = appKey;
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxapi = WXAPIFactory.createWXAPI(context, appId);
        // 将该app注册到微信
        wxapi.registerApp(appId);
    }


    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static App getInstance() {
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    public static DbManager getDB() {
        return DB.getDB();
    }

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // Runs for each refresh layout that gets no header of its own, giving a white
                // background, the primary colour as foreground and a header 70 high.
                layout.setPrimaryColorsId(android.R.color.white,R.color.colorPrimary);//全局设置主题颜色(第一个参数为背景色,第二个为前景色)
                layout.setHeaderHeight(70);//设置Header高度
                return new ClassicsHeader(context);
            }
        });
        //设置全局的Footer构建器

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }





    /**
     * Joins the external storage root with TEMPLATE_9GG_IMAGE_PATH and creates the folders if they
     * are missing; needs no instance.
     */
    public static String getTemplateImagePath() {
        File sdcard = Environment.getExternalStorageDirectory();
        String sdCard = sdcard.getAbsolutePath();
        String file = sdCard + ConfigKey.TEMPLATE_9GG_IMAGE_PATH;
        File f = new File(file);
        if (!f.exists()) {
            f.mkdirs();
        }
        return file;
    }

    /**
     * Uses the app's own external Pictures folder, falling back to the internal files folder when
     * that one is null or absent.
     */
    public String getDownloadPath() {
        File file = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (file != null && file.exists()) {
            return file.getAbsolutePath();
        } else {
            return mContext.getFilesDir().getAbsolutePath();
        }

    }
}
