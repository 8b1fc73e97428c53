/*
 * Asks the system media scanner to index one or more files and reports the results through a
 * listener. Each constructor records the files and connects at once. Once connected, every file is
 * queued for scanning, and each completion passes its Uri to onProgress. When no scans remain
 * outstanding, the connection is closed and onFinish is posted through a Handler 500 ms later.
 */
package com.altavio.sharehelper.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanManager implements MediaScannerConnection.MediaScannerConnectionClient {
    private List<File> fileList = new ArrayList<>();
    private MediaScannerConnection connection;
    Context context;
    /**
     * Number of scans still outstanding: set when the connection opens and decremented once per
     * completion.
     */
    private int scanIndex = 0;
    private ScanListener listener;

    public FileScanManager(Context context, File file, ScanListener listener) {
        this.context = context;
        this.listener = listener;
        this.fileList.add(file);
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    public FileScanManager(Context context, List<File> list, ScanListener listener) {
        this.context = context;
        this.listener = listener;
        // A null or empty list leaves fileList empty, so the connected callback finishes
        // immediately.
        if (list != null && !list.isEmpty()) {
            fileList.addAll(list);
        }
        connection = new MediaScannerConnection(context, this);
        connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // Counts the pending scans. Each completion decrements it, and finish fires at zero. With
        // an empty list nothing is scanned, so finish is sent and the connection closed at once.
        scanIndex = fileList.size();
        if (scanIndex == 0) {
            handler.sendEmptyMessageDelayed(1, 500);
            connection.disconnect();
            return;
        }
        for (File file : fileList) {
            // A null MIME type lets the scanner infer the type from the file extension.
            connection.scanFile(file.getAbsolutePath(), null);
            try {
                // Sleeps 20 ms after each request on the callback thread, so queuing n files takes
                // about 20·n ms.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Runs once per scanned file; the scanner passes a null uri when a scan fails.
        listener.onProgress(uri);
        scanIndex--;
        if (scanIndex == 0) {
            handler.sendEmptyMessageDelayed(1, 500);
            connection.disconnect();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the object, so onFinish runs on that
     * thread, not on the scanner callback thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (listener != null) {
                listener.onFinish();
            }
        }
    };

    public interface  ScanListener {
        void onFinish();
        void onProgress(Uri uri);
    }

}
