/*
 * Runs a share flow for a list of image URLs: download the images, optionally watermark them, add
 * them to the media gallery, then hand them and a text to the app in package com.tencent.mm. Each
 * step starts the next from its own completion callback, in the chain startShareTemplate,
 * downloadImageSteps1, addMarksSteps2 (on an AsyncTask worker thread), scanFilesSteps3 and
 * shareToWeiXin. Dialog text, dismissal and error toasts travel as uiHandler messages, so
 * callbacks and the worker thread can drive the dialog. The class is a lazily created singleton,
 * so progressDialog and uiHandler are shared by every share started through it.
 */
package com.altavio.sharehelper.utils;

import com.cyriro.utils.Preference;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.dialog.LoadingDialog;
import com.selvenor.log.L;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.download.DownloadCallback;
import com.altavio.sharehelper.download.ImageDownloadManager;
import com.altavio.sharehelper.entity.TeamLogoEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareUtils {

    /*微信版本号：6.6.7*/
    static final String WX667 = "6.6.7";
    /*微信版本号：6.7.3*/
    static final String WX673 = "6.7.3";
    /*微信版本号：7.0.0*/
    static final String WX700 = "7.0.0";
    /**
     * Volatile so that a thread reading instance outside the lock in getInstance never sees a
     * reference to a partly constructed object.
     */
    private static volatile ShareUtils instance = null;

    private ShareUtils() {
    }

    /**
     * The unlocked null test keeps later calls lock-free, and the second test inside the lock
     * stops two racing first calls from building two instances. The first call also creates
     * uiHandler, so it must run on a thread that has a Looper.
     */
    public static ShareUtils getInstance() {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Holds the dialog of the most recent startShareTemplate call; the handler sets its text on
     * what 0 and dismisses and clears it on what 1.
     */
    LoadingDialog progressDialog;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the singleton, so
     * every message runs on that thread whichever thread sent it. msg.obj is cast to String for
     * every what value, so senders must put a String or null there.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    //改变提示
                    if (progressDialog != null) {
                        progressDialog.setMsg(message);
                    }
                    break;
                case 1:
                    //完成
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    break;
                case -1:
                    Toast.makeText(App.getInstance().mContext, message, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * The dialog is created and shown before the download starts, because the download callbacks
     * post text updates that only take effect while progressDialog is set.
     */
    public void startShareTemplate(final Activity activity, final String[] urls, final String templateContent, final TeamLogoEntity teamLogo) {
        progressDialog = DialogUtil.create(activity).showProgressDialog("正在下载图片...");
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        progressDialog.setMsg("开始下载图片...");
        progressDialog.show();
        //步骤1：下载图片
        downloadImageSteps1(activity, urls, templateContent, teamLogo);
    }

    /**
     * 步骤1：下载图片
     *
     * @param urls            待下载的urls
     */
    private void downloadImageSteps1(final Activity activity, final String[] urls, final String templateContent, final TeamLogoEntity teamLogo) {
        ImageDownloadManager.getInstance().downLoad(activity, urls, new DownloadCallback() {

            @Override
            public void onProgress(int totalNumbers, int progressIndex) {
                changeHintMsgChangeUI(String.format("正在下载图片，第%d张", progressIndex));
            }

            @Override
            public void onSuccess(final List<File> files) {
                changeHintMsgChangeUI("图片下载完成");
                addMarksSteps2(activity, files, templateContent, teamLogo);
            }

            @Override
            public void onError(Exception e) {
                // A download failure only posts a toast. onSuccess still follows with the files
                // that arrived, so steps 2 to 4 go on and dismiss the dialog at the end.
                Message message = uiHandler.obtainMessage(-1);
                message.obj = "图片下载失败，请重试！";
                message.sendToTarget();
            }
        });
    }


    /**
     * 步骤2：添加水印
     *
     * @param files           需要添加水印的文件
     */
    private void addMarksSteps2(final Activity activity, final List<File> files, final String templateContent, final TeamLogoEntity teamLogo) {
        //开启子线程来添加水印
        new AsyncTask<Void, Void, List<File>>() {
            // Runs on a worker thread, hence the posted hints. With a teamLogo, only the files
            // WatermarkUtils.addMark manages to save are kept, so a null or empty result leaves
            // fileList empty; without one, every downloaded file passes through unchanged.
            @Override
            protected List<File> doInBackground(Void... voids) {
                //这里做业务逻辑操作
                final List<File> fileList = new ArrayList<>();
                if (teamLogo != null) {
                    changeHintMsgChangeUI("正在添加水印...");
                    List<File> markFiles = WatermarkUtils.addMark(activity, files, teamLogo);
                    if (markFiles != null && !markFiles.isEmpty()) {
                        fileList.addAll(markFiles);
                    }
                } else {
                    changeHintMsgChangeUI("图片处理中...");
                    for (File file : files) {
                        fileList.add(file);
                    }
                }
                return fileList;
            }

            @Override
            protected void onPostExecute(List<File> result) {
                L.e("转发图片：onPostExecute");
                changeHintMsgChangeUI("图片处理完成");
                scanFilesSteps3(activity, result, templateContent);
            }
        }.execute();
    }

    private void scanFilesSteps3(final Activity activity, final List<File> fileList, final String templateContent) {
        changeHintMsgChangeUI("添加至系统相册");
        final ArrayList<Uri> uris = new ArrayList<>();
        // Reverses in place the list built in doInBackground before the scanner sees it; uris is
        // then filled in the order onProgress reports each scanned file.
        Collections.reverse(fileList);
        new FileScanManager(activity, fileList, new FileScanManager.ScanListener() {
            @Override
            public void onProgress(Uri uri) {
                uris.add(uri);
            }

            // Dismisses the dialog (what 1, whose text is ignored) before launching, so it is gone
            // even when shareToWeiXin returns early or fails.
            @Override
            public void onFinish() {
                stepsCompleteChangeUI("正在启动微信");
                shareToWeiXin(activity, templateContent, uris);
            }
        });
    }

    private void changeHintMsgChangeUI(String strMSg) {
        Message message = uiHandler.obtainMessage(0);
        message.obj = strMSg;
        message.sendToTarget();
    }

    private void stepsCompleteChangeUI(String strMSg) {
        Message message = uiHandler.obtainMessage(1);
        message.obj = strMSg;
        message.sendToTarget();
    }

    /*通过Intent调用微信转发至朋友圈*/
    private void shareToWeiXin(final Activity activity, final String content, final ArrayList<Uri> uris) {
        // With no scanned uris nothing is launched and no message is shown.
        if (uris == null || uris.isEmpty()) {
            return;
        }
        try {
            // A missing com.tencent.mm package throws NameNotFoundException here, caught below.
            // compareVersion(threshold, versionName) <= 0 means the installed version is at least
            // the threshold: "7.0.3" against "7.0.0" gives 0 - 3 = -3 in the third part, so the
            // copy-and-launch branch runs; "6.7.2" gives 7 - 6 = 1 in the first part, so the share
            // intent is built.
            String versionName = getVersionName(activity);
            // 7.0.0 及以上：复制文字后直接启动微信
            if (compareVersion(WX700, versionName) <= 0) {
                copyTo(activity, content);
                launcherWeChat(activity);
            } else {
                ArrayList<Uri> imageUris = new ArrayList<>();
                Intent intent = new Intent();
                ComponentName comp = new ComponentName("com.tencent.mm",
                        "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                intent.setComponent(comp);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");
                intent.putExtra("Kdescription", content);
                if (compareVersion(WX667, versionName) <= 0) {
                    // 6.6.7 及以上：同时把文字复制到剪切板
                    copyTo(activity, content);
                }
                // For "6.7.2" the third parts give 3 - 2 = 1 > 0, so every uri is attached; from
                // "6.7.3" on only the last element of uris is sent.
                if (compareVersion(WX673, versionName) <= 0) {
                    // 6.7.3 及以上：只分享最后一张图片
                    imageUris.add(uris.get(uris.size() - 1));
                } else {
                    imageUris.addAll(uris);
                }
                Preference.create(activity).setPrefInt("image_num", uris.size() - 1);
                Preference.create(activity).setPrefInt("compat_num", 1);

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                activity.startActivityForResult(intent, 10);
            }
        } catch (ActivityNotFoundException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "您还未安装微信", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 复制至剪切板
     */
    private void copyTo(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(text);
        Toast.makeText(context, "内容已复制", Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares dotted versions part by part and returns the difference of the first unequal
     * numeric parts, negative when a is lower. Missing parts count as 0, so "7.0" equals "7.0.0";
     * "6.10.0" against "6.9.9" gives 10 - 9 = 1.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int diff = versionPart(pa, i) - versionPart(pb, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    /**
     * Reads only the leading digits of the part, so "3-beta" yields 3, and a part with no leading
     * digit, or an index past the end, yields 0.
     */
    private static int versionPart(String[] parts, int i) {
        int n = 0;
        if (i < parts.length) {
            for (char c : parts[i].toCharArray()) {
                if (c < '0' || c > '9') {
                    break;
                }
                n = n * 10 + (c - '0');
            }
        }
        return n;
    }

    /**
     * Opens the app's launcher screen with no images or text attached; the 7.0.0+ branch copies
     * the text to the clipboard just before. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
     */
    private void launcherWeChat(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        activity.startActivity(intent);
    }

    /**
     * Also stores the looked-up version name in preferences under install_wechat_version_name on
     * every call.
     */
    public String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        String versionName = packageManager.getPackageInfo("com.tencent.mm", 0).versionName;
        Preference.create(context).setPrefString("install_wechat_version_name", versionName);
        return versionName;
    }

    /*判断微信是否被安装*/
    public boolean isWXAppInstalled() {
        // Falls back to scanning every installed package for a case-insensitive match on
        // com.tencent.mm when the first check fails.
        if (App.getInstance().wxapi.isWXAppInstalled() && App.getInstance().wxapi.getWXAppSupportAPI() > 0) {
            return true;
        } else {
            final PackageManager packageManager = App.getInstance().mContext.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equalsIgnoreCase("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
