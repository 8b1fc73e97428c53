/*
 * Downloads a team logo from a URL into the TEAMLogo folder under the app's download path, records
 * the local file's path in preferences and reports through LogoDownCallBack. The two download
 * methods differ only in the preference key they write, team_logo_image_poster or
 * team_logo_image_9gg; WatermarkUtils reads the latter when it draws an image watermark.
 * isConformToRules checks a stored logo file for square dimensions.
 */
package com.altavio.sharehelper.utils;

import com.cyriro.utils.Preference;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.selvenor.download.DownloadCallback;
import com.selvenor.download.DownloadManager;
import com.selvenor.log.L;
import com.altavio.sharehelper.App;

import java.io.File;
import java.util.ArrayList;

public class TeamLogoUtil {
    /**
     * An empty or null URL returns at once and the callback is never called, so a caller waiting
     * on it gets no answer.
     */
    public static void downTeamImageLogoByPoster(final Context context, final String teamLogoUrl, final LogoDownCallBack callBack) {
        L.e("团队logo_url：" + teamLogoUrl);
        if (!TextUtils.isEmpty(teamLogoUrl)) {
            final DownloadManager downloadManager = com.selvenor.download.DownloadManager.getInstance();
            // The save path is set on the shared DownloadManager instance right before each
            // download; TypefaceUtils sets its own folder on the same instance the same way.
            downloadManager.setSavePath(App.getInstance().getDownloadPath() + "/JiuGongGe/TEAMLogo/");
            downloadManager.downLoad(new String[]{teamLogoUrl}, null, new DownloadCallback() {

                @Override
                public void onProgress(int totalNumbers) {

                }

                @Override
                public void onSuccess(ArrayList<File> files) {
                    // Only the first returned file is used. An empty or null list throws inside
                    // the try and is reported as onFail with the requested URL, just like a
                    // download error.
                    try {
                        String logoPath = files.get(0).getAbsolutePath();
                        L.e("团队logo下载成功：" + logoPath);
                        Preference.create(context).setPrefString("team_logo_image_poster", logoPath);
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } catch (Exception e) {
                        L.e("团队logo下载异常：" + e.getMessage());
                        if (callBack != null) {
                            callBack.onFail(teamLogoUrl);
                        }

                    }
                }

                @Override
                public void onError(Exception e) {
                    L.e("团队logo下载异常失败：" + e.getMessage());
                    if (callBack != null) {
                        callBack.onFail(teamLogoUrl);
                    }
                }
            });
        }
    }

    /**
     * Behaves like downTeamImageLogoByPoster, including the silent return on an empty URL;
     * callBack may be null.
     */
    public static void downTeamImageLogoBy9gg(final Context context, final String teamLogoUrl, final LogoDownCallBack callBack) {
        L.e("团队logo_url：" + teamLogoUrl);
        if (!TextUtils.isEmpty(teamLogoUrl)) {
            final DownloadManager downloadManager = com.selvenor.download.DownloadManager.getInstance();
            downloadManager.setSavePath(App.getInstance().getDownloadPath() + "/JiuGongGe/TEAMLogo/");
            downloadManager.downLoad(new String[]{teamLogoUrl}, null, new DownloadCallback() {

                @Override
                public void onProgress(int totalNumbers) {

                }

                @Override
                public void onSuccess(ArrayList<File> files) {
                    try {
                        String logoPath = files.get(0).getAbsolutePath();
                        L.e("团队logo下载成功：" + logoPath);
                        Preference.create(context).setPrefString("team_logo_image_9gg", logoPath);
                        if (callBack != null) {
                            callBack.onSuccess();
                        }
                    } catch (Exception e) {
                        L.e("团队logo下载异常：" + e.getMessage());
                        if (callBack != null) {
                            callBack.onFail(teamLogoUrl);
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    L.e("团队logo下载异常失败：" + e.getMessage());
                    if (callBack != null) {
                        callBack.onFail(teamLogoUrl);
                    }
                }
            });
        }
    }

    /**
     * onFail is given the requested URL both for download errors and for failures reading the
     * download result.
     */
    public interface LogoDownCallBack {
        void onSuccess();

        void onFail(String teamLogoUrl);
    }

    /**
     * 判断logo 是否符合规范，等宽1 不等宽0
     */
    public static boolean isConformToRules(String imagePath) {
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels. A file that
        // cannot be decoded leaves outWidth at -1, which fails the > 0 test, so it counts as not
        // square, as does a missing file; 512x512 passes.
        boolean isConForm = false;
        File file = new File(imagePath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // 宽高相等才算正方形（整数相除会把 400x300 也算作 1）
            if (options.outWidth > 0 && options.outWidth == options.outHeight) {
                isConForm = true;
            }
        }
        return isConForm;
    }
}
