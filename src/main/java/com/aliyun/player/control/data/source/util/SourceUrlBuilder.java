/*
 * Picks the name shown for a PlayerSource from the first of its fields that is not empty: file
 * name, then url, then id.
 */
package com.aliyun.player.control.data.source.util;

import android.net.Uri;
import android.text.TextUtils;

import com.aliyun.player.PlayerSource;

public class SourceUrlBuilder {
    /**
     * The file name, else the last path segment of the url, else the id.
     */
    public static String buildDisplayName(PlayerSource source) {
        if (!TextUtils.isEmpty(source.getFileName())) {
            return source.getFileName();
        }
        if (!TextUtils.isEmpty(source.getUrl())) {
            String segment = Uri.parse(source.getUrl()).getLastPathSegment();
            if (!TextUtils.isEmpty(segment)) {
                return segment;
            }
        }
        return source.getId();
    }
}
