/*
 * Factory for the app's dialogs, bound to the Context given to create. Each alert is shown first
 * and then given its "提示" title, message and buttons, because AutoAlertDialog only has views after
 * show. Progress dialogs are LoadingDialogs, and item lists use the platform AlertDialog.Builder.
 */
package com.selvenor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
    private Context context = null;

    private DialogUtil() {

    }

    private DialogUtil init(Context context) {
        this.context = context;
        return this;
    }

    /**
     * The private constructor plus init is the only way to get an instance, so the context is
     * always set.
     */
    public static DialogUtil create(Context context) {
        return new DialogUtil().init(context);
    }

    /**
     * Single button labelled "确定" that just dismisses, and back or outside taps do not close the
     * dialog.
     */
    public void showAlertDialog(String msg) {
        new AutoAlertDialog(context).AutoShow()
                .setAutoTitle("提示")
                .setAutoMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setAutoCancelable(false);
    }

    public void showAlertDialog(String msg, String okMessage) {
        new AutoAlertDialog(context).AutoShow()
                .setAutoTitle("提示")
                .setAutoMessage(msg)
                .setPositiveButton(okMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setAutoCancelable(false);
    }

    /**
     * Two buttons, not cancellable. Either listener may be null, and the dialog still dismisses on
     * click.
     */
    public void showAlertDialog(String msg, String okMessage, DialogInterface.OnClickListener okListener, String cancelMsg, DialogInterface.OnClickListener cancelListener) {
        new AutoAlertDialog(context).AutoShow()
                .setAutoTitle("提示")
                .setAutoMessage(msg)
                .setPositiveButton(okMessage, okListener)
                .setNegativeButton(cancelMsg, cancelListener)
                .setAutoCancelable(false);
    }

    public void showAlertDialog(String msg, DialogInterface.OnClickListener okListener) {
        new AutoAlertDialog(context).AutoShow()
                .setAutoTitle("提示")
                .setAutoMessage(msg)
                .setPositiveButton("确定", okListener)
                .setAutoCancelable(false);
    }

    /**
     * Like the two-button form, but the caller chooses whether back or outside taps dismiss it.
     */
    public void showAlertDialog(String msg, String okMessage, DialogInterface.OnClickListener okListener, String cancelMsg, DialogInterface.OnClickListener cancelListener, boolean cancelable) {
        new AutoAlertDialog(context).AutoShow()
                .setAutoTitle("提示")
                .setAutoMessage(msg)
                .setPositiveButton(okMessage, okListener)
                .setNegativeButton(cancelMsg, cancelListener)
                .setAutoCancelable(cancelable);
    }

    /**
     * Shows "加载中..." as the message.
     */
    public LoadingDialog showProgressDialog() {
        return showProgressDialog("加载中...");
    }

    /**
     * Returns a dialog that is not yet shown and has no message set.
     */
    public LoadingDialog builderDialog() {
        return new LoadingDialog(context);
    }

    public LoadingDialog showProgressDialog(String msg) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setMsg(msg);
        loadingDialog.show();
        return loadingDialog;
    }

    public void showItemDialog(String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, listener)
                .show();
    }

}
