/*
 * Builds and shows the single shared progress dialog held in UiUtils.progressDialog. It is posted
 * to the main thread by UiUtils.showProgressDialog.
 */
package com.lanbefen.sdk.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressDialogRunnable implements Runnable {
    public final Context context;
    public final String title;
    public final String message;

    // 构造函数，用于接收需要传递给run方法的参数
    public ProgressDialogRunnable(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    @Override
    public void run() {
        // 确保context是Activity实例，因为ProgressDialog需要一个Activity context
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            // While a dialog is already held, nothing is shown, so a second request is dropped
            // until dismissProgressDialog clears the field.
            if (UiUtils.progressDialog == null) {
                UiUtils.progressDialog = new ProgressDialog(context);
                if (title != null) {
                    UiUtils.progressDialog.setTitle(title);
                }
                UiUtils.progressDialog.setMessage(message);
                UiUtils.progressDialog.setCancelable(false);
                UiUtils.progressDialog.setCanceledOnTouchOutside(false);
                UiUtils.progressDialog.show();
            }
        }
    }
}
