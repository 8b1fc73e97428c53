/*
 * Receives each raw printer code with the string resource id chosen for it.
 */
package com.telnetra;

public interface PrinterListener {
    void onResult(int code, int message);
    void onStateChanged(int code, int message);
}
