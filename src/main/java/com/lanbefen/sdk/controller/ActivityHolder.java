/*
 * Wraps one Activity in a final field so that PayOrderCallback can start screens from it.
 */
package com.lanbefen.sdk.controller;

import android.app.Activity;

public class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
