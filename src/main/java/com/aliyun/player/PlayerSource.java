/*
 * Describes one playable source by id, URL, file name, live flag and display name, read through
 * getters.
 */
package com.aliyun.player;

import android.text.TextUtils;

import com.aliyun.player.control.data.source.util.SourceUrlBuilder;

public class PlayerSource {
    private String id;
    private String url;
    private String fileName;
    private boolean isLive;
    private String displayName;

    /**
     * A null or empty displayName falls back to a name that SourceUrlBuilder builds from this
     * whole source, so it is rebuilt on every call until a name is stored.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(displayName)) {
            return SourceUrlBuilder.buildDisplayName(this);
        }
        return displayName;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isLive() {
        return isLive;
    }
}
