// Stand-in for Android-AlertView (action sheet library): a bottom sheet dialog with a title, message, destructive (red), other and cancel buttons; a tap closes it and reports the position: others 0,1,2..., cancel -1, destructive -2,-3... (so callers' position>=0 always indexes their 'others' array).
package com;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertView {

    public enum Style {
        ActionSheet
    }

    private final Dialog mDialog;
    private final OnItemClickListener mListener;
    private final LinearLayout mSheet;

    /**
     * style is ignored, and every sheet is laid out as a bottom action sheet, whereas the library
     * also draws a centred Alert style.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSheet = new LinearLayout(context);
        mSheet.setOrientation(LinearLayout.VERTICAL);
        mSheet.setBackgroundColor(0xFFEEEEEE);
        if (title != null) {
            addRow(title, 0xFF888888, 0, null);
        }
        if (msg != null) {
            addRow(msg, 0xFF888888, 0, null);
        }
        if (destructive != null) {
            for (int i = 0; i < destructive.length; i++) {
                addRow(destructive[i], Color.RED, 1, -2 - i);
            }
        }
        if (others != null) {
            for (int i = 0; i < others.length; i++) {
                addRow(others[i], 0xFF333333, 1, i);
            }
        }
        if (cancel != null) {
            addRow(cancel, 0xFF333333, dp(8), -1);
        }
        mDialog.setContentView(mSheet);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCancelable(false);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener instanceof OnDismissListener) {
                    ((OnDismissListener) mListener).onDismiss(AlertView.this);
                }
            }
        });
    }

    /** true lets the back key and a tap outside the sheet close it without a position. */
    public AlertView setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    /** A row of text; a non-null position makes it a button reporting that position. */
    private void addRow(String text, int textColor, int topMargin, final Integer position) {
        TextView row = new TextView(mSheet.getContext());
        row.setText(text);
        row.setTextColor(textColor);
        row.setTextSize(position == null ? 13 : 17);
        row.setGravity(Gravity.CENTER);
        row.setPadding(dp(16), dp(12), dp(16), dp(12));
        row.setBackgroundColor(Color.WHITE);
        if (position != null) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(AlertView.this, position);
                    }
                    mDialog.dismiss();
                }
            });
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = mSheet.getChildCount() == 0 ? 0 : topMargin;
        mSheet.addView(row, lp);
    }

    private int dp(int value) {
        return (int) (value * mSheet.getResources().getDisplayMetrics().density);
    }
}
