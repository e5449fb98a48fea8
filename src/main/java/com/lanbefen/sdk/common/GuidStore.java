/*
 * Singleton that keeps a context and a guid field, and can read a GUID string from a fixed file
 * under external storage. The read returns null when the file is missing or reading throws an
 * IOException, and logs a warning in both cases.
 */
package com.lanbefen.sdk.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 专门管理 设备唯一标识符GUID
 */
public class GuidStore {
    public static volatile GuidStore instance;
    public String guid;
    public Context context;

    // 获取单例实例的方法
    public static GuidStore getInstance(Context context) {
        if (instance == null) {
            synchronized (GuidStore.class) {
                if (instance == null) {
                    GuidStore store = new GuidStore();
                    store.context = context;
                    instance = store;
                }
            }
        }
        return instance;
    }

    /**
     * 从 外部存储目录文件 读取GUID
     * 
     * @return GUID，文件不存在或读取失败时为 null
     */
    public final String readGuidFromStorage() {
        try {
            // 外部存储目录
            File file = new File(android.os.Environment.getExternalStorageDirectory(), "/com.lanbefen.game/.uuid/.systemuuid.txt");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file);
                // The buffer is sized by available(), and the bytes are decoded with the platform
                // default charset.
                byte[] buffer = new byte[in.available()];
                in.read(buffer);
                in.close();
                return new String(buffer);
            } else {
                Logger.logWarning("外部存储文件不存在");
            }
        } catch (IOException e) {
            Logger.logWarning("从外部存储文件获取 GUID 异常");
            e.printStackTrace();
        }
        return null;
    }

}
