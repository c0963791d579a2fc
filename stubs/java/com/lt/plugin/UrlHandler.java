package com.lt.plugin;

import android.content.Context;

/**
 * Stand-in for the host app's URL hook: the host offers each URL it opens to its plug-ins.
 */
public interface UrlHandler {
    boolean handleUrl(Context context, String url);
}
