/*
 * Update prompt. The caller sets the version text, release notes, package address and whether the
 * update is compulsory, then shows the dialog. Pressing the update button disables it and starts a
 * one-file download into the application's download path. On success, the first file goes to the
 * system package installer; on error, the button and progress bar are reset on the view's thread.
 * In compulsory mode the dialog cannot be cancelled and stays open after the installer starts.
 */
package com.altavio.photostudiohelper.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.altavio.photostudiohelper.R;
import com.cyriro.BaseApplication;
import com.selvenor.download.DownloadCallback;
import com.selvenor.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 版本更新提示：下载安装包后交给系统安装；强制更新时不能取消
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    private TextView tv_version;
    private TextView tv_content;
    private ProgressBar progressBar;
    private Button btn_cancel;
    private Button btn_ok;
    private String url;
    private boolean compel;

    public UpdateDialog(Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        tv_version = (TextView) findViewById(R.id.tv_update_version);
        tv_content = (TextView) findViewById(R.id.tv_update_content);
        progressBar = (ProgressBar) findViewById(R.id.pb_update);
        btn_cancel = (Button) findViewById(R.id.btn_update_cancel);
        btn_ok = (Button) findViewById(R.id.btn_update_ok);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
    }

    public void setVersion(String version) {
        tv_version.setText("发现新版本 " + version);
    }

    public void setContent(String content) {
        tv_content.setText(content);
    }

    /**
     * 强制更新：没有“以后再说”，返回键和点击外部都不能关闭
     */
    public void setIsCompel(Boolean isCompel) {
        // A null Boolean counts as not compulsory. For example, setIsCompel(null) leaves the
        // cancel button visible and the dialog cancellable.
        compel = isCompel != null && isCompel;
        setCancelable(!compel);
        setCanceledOnTouchOutside(!compel);
        btn_cancel.setVisibility(compel ? View.GONE : View.VISIBLE);
    }

    /**
     * Must be set before the update button is pressed, because the value is read when the download
     * starts.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update_cancel) {
            dismiss();
        } else if (v.getId() == R.id.btn_update_ok) {
            // Disabling the button stops a second tap from starting another download of the same
            // file.
            btn_ok.setEnabled(false);
            btn_ok.setText("正在下载...");
            progressBar.setVisibility(View.VISIBLE);
            // The bar is indeterminate because onProgress is empty, so it never receives a value.
            progressBar.setIndeterminate(true);
            // The url array has a single element, so onSuccess reads only files.get(0).
            DownloadManager.getInstance().downLoad(new String[]{url}, BaseApplication.getInstance().getDownloadPath(), new DownloadCallback() {
                @Override
                public void onProgress(int count) {
                }

                @Override
                public void onSuccess(ArrayList<File> files) {
                    // A null or empty result does nothing, so the button stays disabled and the
                    // bar keeps spinning.
                    if (files != null && !files.isEmpty()) {
                        install(files.get(0));
                        // In compulsory mode the dialog stays showing while the installer runs.
                        if (!compel) {
                            dismiss();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Posting through btn_ok makes the reset and the toast run on the thread that
                    // owns the views, whichever thread reports the error.
                    btn_ok.post(new Runnable() {
                        @Override
                        public void run() {
                            btn_ok.setEnabled(true);
                            btn_ok.setText("立即更新");
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(getContext(), "下载失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    private void install(File apk) {
        Context context = getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets startActivity work from the dialog's context even when that context is not
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
