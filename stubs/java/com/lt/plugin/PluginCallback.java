package com.lt.plugin;

/**
 * Stand-in for the callback the host app hands to each plug-in method.
 */
public interface PluginCallback extends ResultCallback {
}
