package com.lt.plugin;

/**
 * Stand-in for the host app's helper that delivers a result to a callback.
 */
public class CallbackHelper {
    public static void invoke(int code, String data, ResultCallback callback, boolean keep) {
        if (callback != null) {
            callback.onResult(code, data, keep);
        }
    }
}
