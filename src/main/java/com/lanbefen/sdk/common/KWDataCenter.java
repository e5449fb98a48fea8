/*
 * Process-wide singleton holding SDK setup state: context, keys, channel id, device identifiers,
 * listeners and pending payment info. It also resolves the channel id. getAgentID tries the
 * VasDolly channel reader first, then scans the installed APK for a META-INF/channel entry, and
 * falls back to "10000000" when both yield nothing.
 */
package com.lanbefen.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import com.lanbefen.sdk.listener.KWLoginListener;
import com.lanbefen.sdk.listener.KWPayListener;
import com.lanbefen.sdk.listener.KWRegisterListener;
import com.lanbefen.sdk.model.KWPayInfo;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * @Description: KW SDK 数据中心（单例模式）
 */
public class KWDataCenter {
    public KWLoginListener loginListener;
    public KWRegisterListener registerListener;
    public KWPayListener payListener;
    public KWPayInfo payInfo;
    public Context context = null;
    public String appKey = null;
    public String secretKey = null;
    public String agentId = "";
    // 初始化标志
    public Boolean initialized = false;

    // OAID
    public String oaid = "";

    // WidevineID
    public String widevineId = "";

    // GUID
    public String guid = "";

    // Getter和Setter方法
    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getWidevineID() {
        return widevineId;
    }

    public void setWidevineID(String widevineId) {
        this.widevineId = widevineId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    // 静态内部类，用于持有单例对象
    public static class InstanceHolder {
        /**
         * The holder class is loaded only on first access to instance, which gives lazy,
         * thread-safe creation without locks.
         */
        public static final KWDataCenter instance = new KWDataCenter();
    }

    // 提供一个获取单例对象的方法
    public static KWDataCenter getInstance() {
        return InstanceHolder.instance;
    }

    private KWDataCenter() {
        // This constructor prevents external instantiation.
    }

    /**
     * 尝试从 META-INF 中读取渠道号
     */
    public String attainAgentFromMETAINF(Context context) {
        String result = "";
        ZipFile zipfile = null;
        String channel = "";
        try {
            // sourceDir is the path of the installed base APK, opened here as a zip archive.
            zipfile = new ZipFile(context.getApplicationInfo().sourceDir);
            for (Enumeration<?> entries = zipfile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (entry.getName().startsWith("META-INF/channel")) {
                    channel = entry.getName();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipfile != null) {
                    zipfile.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: "META-INF/channel-x-123-45" splits into 4 parts. Skipping "META-INF/channel"
        // (16 chars), "x" (1) and two hyphens gives offset 19 and the result "123-45", so any
        // hyphens after the second are kept.
        String[] split = channel.split("-");
        if (split.length >= 3) {
            result = channel.substring(split[0].length() + split[1].length() + 2);
        }
        return result;
    }

    /**
     * 获取渠道号
     * 优先通过 VasDolly 读取，失败时从 META-INF 中读取，仍失败则使用默认值
     *
     * @param context 应用上下文
     * @return 渠道号字符串
     */
    public String getAgentID(Context context) {
        // The resolved id is only returned; this method does not assign the agentId field, which
        // the local variable shadows.
        String agentId = getChannel(context);
        if (TextUtils.isEmpty(agentId)) {
            agentId = attainAgentFromMETAINF(context);
            Logger.logError("尝试从 META-INF 中读取: " + agentId);
        }
        if (TextUtils.isEmpty(agentId)) {
            agentId = "10000000"; // 默认渠道号
            Logger.logError("仍然获取不到: 设为默认值");
        }
        return agentId;
    }

    /**
     * 通过 VasDolly 读取渠道号
     *
     * @param context 应用上下文
     * @return 渠道号字符串，读取不到时为空字符串
     */
    public String getChannel(Context context) {
        String channel = ChannelReaderUtil.getChannel(context);
        // Null and empty results are both mapped to "", so getAgentID can test with a single
        // isEmpty check.
        if (channel != null && !channel.isEmpty()) {
            Logger.logError("获取渠道号成功: " + channel);
            return channel;
        }
        Logger.logError("Context 为空! 无法获取渠道号！");
        return "";
    }
}
