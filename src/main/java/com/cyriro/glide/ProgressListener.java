/*
 * Callback for download progress: bytes read so far, total length, and whether loading finished.
 */
package com.cyriro.glide;

/**
 * 下载进度的接口
 */
public interface ProgressListener {
    void progress(long bytesRead, long contentLength, boolean done);
}
