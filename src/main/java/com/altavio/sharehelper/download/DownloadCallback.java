/*
 * Receives a download batch's result files, per-URL errors and one-based progress.
 */
package com.altavio.sharehelper.download;

import java.io.File;
import java.util.List;

public interface DownloadCallback {
    void onSuccess(List<File> files);

    void onError(Exception error);

    void onProgress(int total,int current);
}
