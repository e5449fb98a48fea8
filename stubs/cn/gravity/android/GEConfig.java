// Stand-in for Gravity Engine's GEConfig (analytics is not rebuilt): holds the access token and
// mode that GravityEngineSDK.setupAndStart reports.
package cn.gravity.android;

import android.content.Context;

public class GEConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    final String accessToken;
    ModeEnum mode = ModeEnum.NORMAL;

    private GEConfig(String accessToken) {
        this.accessToken = accessToken;
    }

    public static GEConfig getInstance(Context context, String accessToken) {
        return new GEConfig(accessToken);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
