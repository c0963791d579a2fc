package com.lt.plugin;

/**
 * Stand-in for the host app's result channel back to the script that called a plug-in.
 */
public interface ResultCallback {
    /**
     * @param keep true when the callback stays open for further results
     */
    void onResult(int code, String data, boolean keep);
}
