package com.lt.plugin;

/**
 * Stand-in for the host app's callback for a closed full-screen window.
 */
public interface DismissCallback<T> {
    void onFullScreenDismissed(T dialog);
}
