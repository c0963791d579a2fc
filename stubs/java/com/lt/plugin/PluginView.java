package com.lt.plugin;

import android.view.View;

/**
 * Stand-in for the host app's view of a plug-in: the view it places, and the stop it asks of it.
 */
public interface PluginView {
    View getView();

    void onPlayerStart();
}
