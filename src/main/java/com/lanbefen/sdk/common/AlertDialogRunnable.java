/*
 * Wraps one alert dialog in a Runnable so a caller can post it to the main thread. The title and
 * button text come from string resources looked up by name through UiUtils.
 */
package com.lanbefen.sdk.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class AlertDialogRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final DialogInterface.OnClickListener listener;

    // 接收自定义按钮监听器的构造函数
    public AlertDialogRunnable(Context context, String message, DialogInterface.OnClickListener listener) {
        this.context = context;
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(UiUtils.getStringByName("kw_tips"));
        builder.setMessage(message);
        // The positive button runs the caller's listener, so any follow-up action after OK belongs
        // in that listener.
        builder.setPositiveButton(UiUtils.getStringByName("kw_OK"), listener);
        builder.show();
    }
}
