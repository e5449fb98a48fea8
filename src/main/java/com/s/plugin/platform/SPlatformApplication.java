/*
 * Pre-initializes UMConfigure at process start, before any activity exists, with its logging off,
 * using the umeng_appkey value from the platform SDK parameters in SDataCenter; if that key is
 * missing, the JSONException is only printed and preInit is skipped.
 */
package com.s.plugin.platform;

import android.app.Application;

import com.s.core.common.SDataCenter;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SPlatform 渠道入口Application类，在此预初始化友盟。
 */

public class SPlatformApplication extends Application {
@Override
public void onCreate() {
    super.onCreate();
    UMConfigure.setLogEnabled(false);
    JSONObject umengJsonParam = SDataCenter.getInstance().getPlatformSDKParams(getApplicationContext());
    String umengAppKey = null;
    try {
        umengAppKey = umengJsonParam.getString("umeng_appkey");
        UMConfigure.preInit(getApplicationContext(), umengAppKey, "cooplayml");
    } catch (JSONException e) {
        e.printStackTrace();
    }

}
}
