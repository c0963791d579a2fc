package com.alivc.player;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the renderer's log: android.util.Log while enabled, each line marked with the
 * record (request id) it belongs to.
 */
public class VcPlayerLog {
    private static boolean enabled = true;
    private static String record = "";

    public static void enableLog() {
        enabled = true;
    }

    public static void disableLog() {
        enabled = false;
    }

    public static void startRecord(Context context, String requestId) {
        record = requestId;
    }

    public static void close(Context context, boolean upload) {
        record = "";
    }

    public static void d(String tag, String msg) {
        if (enabled) Log.d(tag, "[" + record + "] " + msg);
    }

    public static void w(String tag, String msg) {
        if (enabled) Log.w(tag, "[" + record + "] " + msg);
    }

    public static void e(String tag, String msg) {
        if (enabled) Log.e(tag, "[" + record + "] " + msg);
    }
}
