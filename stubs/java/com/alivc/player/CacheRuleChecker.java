package com.alivc.player;

import android.text.TextUtils;

/**
 * Stand-in for the renderer's cache rule: a stream may be cached when a cache folder is set and
 * the stream is no longer than the longest duration allowed.
 */
public class CacheRuleChecker {
    private final String dir;
    private final long maxDuration;

    public CacheRuleChecker(String dir, int maxSizeMB, long maxDuration) {
        this.dir = dir;
        this.maxDuration = maxDuration;
    }

    public boolean canCache(int quality, long duration) {
        return !TextUtils.isEmpty(dir) && duration <= maxDuration;
    }
}
