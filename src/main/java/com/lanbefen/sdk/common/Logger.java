/*
 * Writes log messages under the fixed tag "KWGameSDK". Each message is prefixed with the class,
 * method and line of the code that called logWarning or logError.
 */
package com.lanbefen.sdk.common;

import android.util.Log;

/**
 * 简单日志工具类，用于统一管理和输出SDK的日志信息。
 */
public class Logger {

    /**
     * 输出警告级别日志。
     * 
     * @param message 日志消息
     */
    public static void logWarning(String message) {
        String logMessage = buildLogMessage(message);
        Log.w("KWGameSDK", logMessage);
    }

    /**
     * 输出错误级别日志。
     * 
     * @param message 日志消息
     */
    public static void logError(String message) {
        String logMessage = buildLogMessage(message);
        Log.e("KWGameSDK", logMessage);
    }

    /**
     * 构建包含调用类名、方法名和行号的日志消息。
     * 
     * @param message 日志消息
     * @return 构建后的日志消息
     */
    public static String buildLogMessage(String message) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 4 counts the stack-reading frames, buildLogMessage and logWarning or logError
        // above the caller. Calling buildLogMessage directly would therefore report the caller's
        // caller.
        if (stackTrace.length >= 5) { // 取下标为4的栈帧作为调用者
            StackTraceElement caller = stackTrace[4];
            return "[" + caller.getClassName() + "." + caller.getMethodName() + "():" + caller.getLineNumber() + "] " + message;
        }
        return message;
    }

}
