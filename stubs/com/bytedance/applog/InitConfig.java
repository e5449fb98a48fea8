// Stand-in for ByteDance AppLog's InitConfig (ad attribution is not rebuilt): holds the settings
// that AppLog.init reports.
package com.bytedance.applog;

/**
 * The setters only store values for toString. This stub's AppLog.init just records the config and
 * starts nothing from these settings, whereas ByteDance's AppLog uses them to configure how it
 * starts.
 */
public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean imeiEnable;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private boolean enablePlay;
    private boolean abEnable;
    private boolean autoStart;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setImeiEnable(boolean imeiEnable) {
        this.imeiEnable = imeiEnable;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAbEnable(boolean abEnable) {
        this.abEnable = abEnable;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    @Override
    public String toString() {
        return "InitConfig{aid=" + aid + ", channel=" + channel + ", uriConfig=" + uriConfig
                + ", imeiEnable=" + imeiEnable + ", autoTrackEnabled=" + autoTrackEnabled
                + ", logEnable=" + logEnable + ", enablePlay=" + enablePlay
                + ", abEnable=" + abEnable + ", autoStart=" + autoStart + "}";
    }
}
