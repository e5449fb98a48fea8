/*
 * Application subclass whose startup does nothing beyond the base Application.onCreate.
 */
package com.lanbefen.sdk;

import android.app.Application;

public class KWSDKApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
