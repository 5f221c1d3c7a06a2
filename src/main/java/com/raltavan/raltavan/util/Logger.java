/*
 * Wraps android.util.Log info and error output and writes only when Config.isDebug is set. The
 * single-argument forms use the "raltavan" tag, and null messages print as "null".
 */
package com.raltavan.raltavan.util;

import android.util.Log;

/**
 * 打印信息
 *
 */
public class Logger {

    public static final String TAG = "raltavan";

    private static String checkMsg(String msg) {
        return msg == null ? "null" : msg;
    }

    public static void i(String msg) {
        i(TAG, msg);
    }
    
    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (Config.isDebug) {
            Log.i(tag, checkMsg(msg));
        }
    }
    
    public static void e(String tag, String msg) {
        if (Config.isDebug) {
            Log.e(tag, checkMsg(msg));
        }
    }
    
}
