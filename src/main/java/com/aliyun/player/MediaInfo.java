/*
 * Holds descriptive data for one media item: title, cover, quality, an error message, ids and a
 * map of named durations, all changed through setters. Every String field starts as an empty
 * string and quality starts as 0, so getters return null only if a setter stored null.
 */
package com.aliyun.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaInfo {
    private String title = "";

    private String cover = "";

    /**
     * Keyed by a caller-chosen name; putDuration with an existing key replaces the old value.
     */
    private Map<String, Long> durations = new HashMap<String, Long>();

    private int quality = 0;

    private String errorMessage = "";

    public String getCover() {
        return cover;
    }

    private String mediaId = "";
    private String userId = "";

    public int getQuality() {
        return quality;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Copies the keys into a new list, so changing the list leaves the map alone; the order
     * follows HashMap iteration, not insertion order.
     */
    public List<String> getDurationKeys() {
        List<String> strings = new ArrayList<>();
        Set<String> keySet = durations.keySet();
        strings.addAll(keySet);
        return strings;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void putDuration(String key, long duration) {
        this.durations.put(key, duration);
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    /**
     * The key must already have been stored with putDuration: the stored Long is unboxed to long,
     * so a key with no entry throws NullPointerException.
     */
    public long getDuration(String key) {
        return this.durations.get(key);
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
