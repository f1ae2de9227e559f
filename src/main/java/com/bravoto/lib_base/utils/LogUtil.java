/*
 * Routes log calls through static helpers. The one-argument forms forward to the two-argument
 * forms with DEFAULT_TAG, and those have empty bodies, so no call here writes anything.
 */
package com.bravoto.lib_base.utils;

/**
 * <pre>
 *     desc   : Log相关工具类
 * </pre>
 */
public class LogUtil {


    private LogUtil() {
        throw new IllegalStateException("you can't instantiate me!");
    }

    public static final String DEFAULT_TAG = "AlroVoLive";

    /**
     * A public constant set to false; none of the methods in this class read it.
     */
    public static final boolean isLog = false;

    public static void debugInfo(String message) {
        debugInfo(DEFAULT_TAG, message);
    }

    public static void warnInfo(String message) {
        warnInfo(DEFAULT_TAG, message);
    }

    public static void errorInfo(String message) {
        errorInfo(DEFAULT_TAG, message);
    }

    public static void debugLongInfo(String message) {
        debugLongInfo(DEFAULT_TAG, message);
    }

    public static void debugInfo(String TAG, String Message) {
    }

    public static void debugLongInfo(String TAG, String Message) {
    }

    public static void errorInfo(String TAG, String Message) {
    }

    public static void warnInfo(String TAG, String Message) {
    }

}
