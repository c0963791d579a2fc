package com.lt.plugin;

/**
 * Stand-in for the host app's reply to a plug-in call.
 */
public class PluginResult {
    public static void respond(int code, String data, ResultCallback callback, boolean keep) {
        CallbackHelper.invoke(code, data, callback, keep);
    }
}
