package com.lt.plugin;

import android.view.View;

/**
 * Stand-in for the host app's interface of a view that a plug-in puts into the host.
 */
public interface PluginView {
    View getView();

    void onPlayerStart();
}
