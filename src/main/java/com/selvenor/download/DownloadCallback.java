/*
 * Receives a download's processed-file count, its resulting file list on success, or the exception
 * on failure.
 */
package com.selvenor.download;

import java.io.File;
import java.util.ArrayList;

/**
 * DownloadManager 的下载回调
 */
public interface DownloadCallback {
    /**
     * @param count 已处理的文件数
     */
    void onProgress(int count);

    void onSuccess(ArrayList<File> files);

    void onError(Exception e);
}
