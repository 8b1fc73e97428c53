/*
 * A settings screen that switches push messages on and off, shows and clears the image disk cache
 * and the downloaded images, opens the system accessibility settings and shows the app version.
 * The push choice is stored under "push_msg_off_on", and initData reads it back to set the
 * checkbox. Folder sizes are read only after the storage permission is granted. Clearing runs off
 * the main thread, in ClearFolder or MRunnable. Both hold the activity through a WeakReference and
 * skip their work once it has been collected.
 */
package com.altavio.sharehelper.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvenor.permission.PermissionListener;
import com.bumptech.glide.Glide;
import com.altavio.photostudiohelper.sharehelper.R;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.ConfigKey;
import com.altavio.sharehelper.base.ToolBarBaseActivity;
import com.altavio.sharehelper.utils.FileSizeUtils;
import com.altavio.sharehelper.utils.JPushUtils;
import com.cyriro.utils.Preference;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 设置
 */

public class SettingActivity extends ToolBarBaseActivity implements View.OnClickListener, ConfigKey {

    private LinearLayout lin_switch_push_msg,
            lin_clear_cache, lin_clear_download;
    private CheckBox cb_push_msg;
    private TextView tv_cache_size;
    private TextView tv_download_size;
    private ProgressBar progressBar;
    private TextView tv_app_version;
    private Button btn_logout;
    private RelativeLayout lin_reset_copy_service;


    @Override
    protected int getLayout() {
        return R.layout.activity_setting_9gg;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.setting);
        this.lin_switch_push_msg = findViewById(R.id.lin_switch_push_msg);
        this.cb_push_msg = findViewById(R.id.checkbox_push_msg);
        this.lin_clear_cache = findViewById(R.id.lin_clear_cache);
        this.tv_cache_size = findViewById(R.id.tv_clear_cache);
        this.progressBar = findViewById(R.id.progressBar);
        this.lin_clear_download = findViewById(R.id.lin_clear_download);
        this.tv_download_size = findViewById(R.id.tv_clear_download);
        this.tv_app_version = findViewById(R.id.tv_app_version);
        this.btn_logout = findViewById(R.id.btn_logout);
        this.lin_reset_copy_service = findViewById(R.id.lin_reset_copy_service);
    }

    @Override
    protected void initData() {
        // The default is true, so push shows as enabled until the user turns it off once.
        boolean push_off_on = Preference.create(SettingActivity.this).getPrefBoolean("push_msg_off_on", true);
        this.cb_push_msg.setChecked(push_off_on);
        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
            @Override
            public void onGranted() {
                // The size read runs 1000 ms after the grant, through a Handler created here.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        getCacheSizeRunnable();
                    }
                }, 1000);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                // On denial only the download label changes; the cache label keeps its layout
                // text.
                tv_download_size.setText("未知[未授权存储权限]");
            }
        });


        tv_app_version.setText(getVersion());
    }

    private void getCacheSizeRunnable() {
        // This is a fixed folder under the app cache dir, created if missing so the size helper
        // always gets an existing path.
        File file = new File(getCacheDir() + "/image_manager_disk_cache");
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileSize = FileSizeUtils.getAutoFileOrFilesSize(file.getAbsolutePath());
        tv_cache_size.setText(fileSize);
        // The same template image folder that clearFolder empties.
        String downSize = FileSizeUtils.getAutoFileOrFilesSize(App.getInstance().getTemplateImagePath());
        tv_download_size.setText(downSize);
    }


    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.ic_arrow_back_black_24dp, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.lin_switch_push_msg.setOnClickListener(this);
        this.lin_clear_cache.setOnClickListener(this);
        this.btn_logout.setOnClickListener(this);
        this.lin_clear_download.setOnClickListener(this);
        this.lin_reset_copy_service.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.lin_switch_push_msg) {
            // The row takes the click, so the checkbox is flipped by hand and its new state is
            // read back. For example, checked true becomes false, which stops push and stores
            // false.
            this.cb_push_msg.setChecked(!this.cb_push_msg.isChecked());
            if (this.cb_push_msg.isChecked()) {
                JPushUtils.startPush(this);
                Preference.create(SettingActivity.this).setPrefBoolean("push_msg_off_on", true);
            } else {
                JPushUtils.stopPush(this);
                Preference.create(SettingActivity.this).setPrefBoolean("push_msg_off_on", false);
            }
        } else if (id == R.id.lin_clear_cache) {
            // The label shows "0M" at once, while the clear may still be running on the thread
            // started in clearImageDiskCache.
            clearImageDiskCache();
            this.tv_cache_size.setText("0M");
            Toast("已清空");
        } else if (id == R.id.lin_clear_download) {
            // A new task on each click, since an AsyncTask instance can execute only once.
            new ClearFolder(this).execute();
        } else if (id == R.id.lin_reset_copy_service) {
            // Opens the system accessibility settings list.
            Intent setting = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(setting);
        } else if (id == R.id.btn_logout) {
        }
    }

    /**
     * Deletes the downloaded images on a background thread and shows progressBar while it runs.
     * Its callbacks cast the held Activity to SettingActivity, which holds because onClick creates
     * it with this.
     */
    static class ClearFolder extends AsyncTask<Void, Void, String> {

        private WeakReference<Activity> activityWeak;

        public ClearFolder(Activity activity) {
            this.activityWeak = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skipped if the activity has already been collected.
            if (activityWeak.get() != null) {
                ((SettingActivity) activityWeak.get()).progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Both deletions need a live Activity, the second one for its ContentResolver.
            if (activityWeak.get() != null) {
                clearFolder(activityWeak.get());
                clearPicturesFolder(activityWeak.get());
            }
            try {
                // The fixed 2000 ms sleep keeps the progress bar visible for at least that long,
                // even when there is nothing to delete.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Back on the main thread: this hides the bar, sets the label to "0B" and toasts, but
            // only if the activity is still reachable.
            if (activityWeak.get() != null) {
                ((SettingActivity) activityWeak.get()).progressBar.setVisibility(View.GONE);
                ((SettingActivity) activityWeak.get()).tv_download_size.setText("0B");
                Toast.makeText(activityWeak.get(), "已清空", Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(s);
        }
    }


    /**
     * Glide's clearDiskCache must run off the main thread. On the main looper it is handed to
     * MRunnable on a new thread; otherwise it is called directly.
     */
    public void clearImageDiskCache() {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new MRunnable(this)).start();
            } else {
                Glide.get(this).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears Glide's disk cache on the thread that runs it, and does nothing if the activity has
     * been collected.
     */
    static class MRunnable implements Runnable {

        private WeakReference<Activity> activityWeak;

        public MRunnable(Activity activity) {
            this.activityWeak = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (activityWeak.get() != null) {
                Glide.get(activityWeak.get()).clearDiskCache();
            }
        }
    }

    /**
     * Deletes the direct children of the template image folder. File.delete removes files and
     * empty subfolders only; nested contents are not walked.
     */
    private static void clearFolder(Activity activity) {
        String templateImagePath = App.getInstance().getTemplateImagePath();
        final File file = new File(templateImagePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }

    private static void clearPicturesFolder(Activity activity) {
        // Looks at every file in this fixed shared Pictures folder. A file is deleted only if its
        // MediaStore row, matched by its _data path, has DESCRIPTION "9gg_download_images". Files
        // with no row or another description are kept.
        File file = new File("/storage/emulated/0/Pictures/");
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File file1 : files) {
                Cursor cursor = null;
                try {
                    String imagePath = file1.getAbsolutePath();
                    cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DESCRIPTION}, "_data=? ",
                            new String[]{imagePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String description = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DESCRIPTION));
                        if (TextUtils.equals("9gg_download_images", description)) {
                            File deleteFile = new File(imagePath);
                            if (deleteFile.exists()) {
                                deleteFile.delete();
                            }
                        }
                    }
                } finally {
                    // Runs in finally, so each file's cursor is closed even when the query or a
                    // read throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    private String getVersion() {
        // If the package lookup throws, the empty string is returned and the version label shows
        // blank.
        String version = "";
        try {
            PackageManager packageManager = getPackageManager();

            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

}
