/*
 * Callback reporting bytes read, total length, and whether loading finished.
 */
package com.altavio.sharehelper.glide;

/**
 * 进度回调接口
 */
public interface ProgressListener {
    void progress(long bytesRead, long contentLength, boolean done);
}
