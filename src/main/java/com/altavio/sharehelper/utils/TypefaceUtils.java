/*
 * Downloads the font files named by SupportTypefaceEntity items into the TYPEFACE folder under the
 * app's download path and saves each file's path in the database as a TypeFaceEntity keyed by the
 * item's id. WatermarkUtils.buildTextElement later looks fonts up by that id. A MustLoadingDialog
 * stays up for the whole download and is dismissed before the caller's callback runs, on success
 * or on error.
 */
package com.altavio.sharehelper.utils;

import android.content.Context;

import com.selvenor.download.DownloadCallback;
import com.selvenor.download.DownloadManager;
import com.selvenor.log.L;
import com.altavio.sharehelper.App;
import com.altavio.sharehelper.dialog.MustLoadingDialog;
import com.altavio.sharehelper.entity.SupportTypefaceEntity;
import com.altavio.sharehelper.entity.TypeFaceEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.ex.DbException;

public class TypefaceUtils {

    /**
     * 下载字体源到本地
     *
     * @param downSource      下载源
     * @param downLoadCallback 下载回调
     */
    public static void downTypeFace(final Context context, final List<SupportTypefaceEntity> downSource, final OnDownLoadCallback downLoadCallback) {
        // A null list, or one whose items are all null, shows no dialog and never calls the
        // callback.
        if (downSource != null) {
            final List<String> downList = new ArrayList<>();
            final List<SupportTypefaceEntity> downItems = new ArrayList<>();
            for (SupportTypefaceEntity item : downSource) {
                if (item != null) {
                    downList.add(item.getFile());
                    downItems.add(item);
                }
            }
            if (!downList.isEmpty()) {
                final MustLoadingDialog loadingDialog;
                loadingDialog = new MustLoadingDialog(context);
                loadingDialog.setMsg("加载字体资源...");
                loadingDialog.show();
                final DownloadManager downloadManager = DownloadManager.getInstance();
                // Setting the folder on the shared DownloadManager right before downLoad matters
                // because other callers set their own folder on the same instance.
                downloadManager.setSavePath(App.getInstance().getDownloadPath() + "/JiuGongGe/TYPEFACE/");
                downloadManager.downLoad(downList.toArray(new String[0]), null, new DownloadCallback() {
                    @Override
                    public void onProgress(int totalNumbers) {

                    }

                    @Override
                    public void onSuccess(ArrayList<File> files) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A DbException for one file is printed and the loop continues, so
                        // onSuccess is still reported even when some paths were not saved.
                        int size = files.size();
                        for (int i = 0; i < size; i++) {
                            L.e("下载字体成功：" + files.get(i).getAbsolutePath());
                            final TypeFaceEntity typeFaceEntity = new TypeFaceEntity();
                            // files.get(i) is paired with downItems.get(i), the non-null items in
                            // request order. This holds only when the files come back in request
                            // order.
                            typeFaceEntity.setId(downItems.get(i).getId());
                            typeFaceEntity.setAbsolutePath(files.get(i).getAbsolutePath());
                            try {
                                App.getDB().saveOrUpdate(typeFaceEntity);
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }
                        if (downLoadCallback != null) {
                            downLoadCallback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e("下载字体库失败：" + e.getMessage());
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (downLoadCallback != null) {
                            downLoadCallback.onFail();
                        }
                    }
                });
            }

        }

    }


    /**
     * Both methods are called after the dialog is dismissed; onFail carries no detail of the
     * error.
     */
    public interface OnDownLoadCallback {
        void onSuccess();

        void onFail();
    }
}
