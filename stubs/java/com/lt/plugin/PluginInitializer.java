package com.lt.plugin;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the host app's plug-in set-up, which a plug-in screen calls when it opens. The host
 * program itself is not rebuilt: this only notes the call.
 */
public class PluginInitializer {
    public static void initialize(Context context) {
        Log.d("PluginInitializer", "initialize " + context.getClass().getName());
    }
}
