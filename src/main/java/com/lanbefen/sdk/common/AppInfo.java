/*
 * Plain holder pairing a Context with its PackageInfo, plus a static slot for one shared instance.
 */
package com.lanbefen.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppInfo {

    public static AppInfo instance;
    public Context context;
    public PackageInfo packageInfo;
}
