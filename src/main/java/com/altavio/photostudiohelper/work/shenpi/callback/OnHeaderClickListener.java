/*
 * Callback for a tap on a grid cell, given its view and position.
 */
package com.altavio.photostudiohelper.work.shenpi.callback;

import android.view.View;

/**
 * 点击列表项点击的监听
 */

public interface OnHeaderClickListener {

    void onClick(View v, int position);

}
