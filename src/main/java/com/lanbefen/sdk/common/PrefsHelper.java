/*
 * Opens the private "KWSDKSharedPreferences" file together with one editor for it. Each getPrefs
 * call builds a new helper, so a write must be applied through the same helper's editor that
 * received the put.
 */
package com.lanbefen.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: SharedPreferences读取数据工具类
 *
 */
public class PrefsHelper {

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    // 静态方法，用于获取PrefsHelper实例
    public static PrefsHelper getPrefs(Context context) {
        return new PrefsHelper(context, "KWSDKSharedPreferences");
    }

    public PrefsHelper(Context context, String prefsName) {
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = prefs.edit();
    }

}
