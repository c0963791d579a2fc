package com.aliyun.clientinforeport;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the log service's event upload: each event becomes one log line with its id, the
 * public parameters and its own map.
 */
public class AlivcEventReporter {
    private static final String TAG = "AlivcEventReporter";

    public static void report(AlivcEventPublicParam param, int eventId, Map<String, String> args) {
        Log.i(TAG, "e=" + eventId + " " + param + " args=" + args);
    }
}
