/*
 * A plain holder for one stream. The definition is final and is the key MediaSource files the
 * stream under. The url is the only field that setUrl can change after construction, and copyOf
 * gives a separate object whose url can be rewritten without touching the stored one.
 */
package com.aliyun.player.control.source.model.media;

/**
 * One stream's play info: its url and quality name (definition), with what the media header and
 * the decryption read. A stream that says nothing of its size, rate or encryption keeps the
 * defaults: 0, null and not encrypted.
 */
public class MediaInfo {
    private String url;
    /**
     * Final because MediaSource keys the stream by it; changing it would leave the stream filed
     * under its old key.
     */
    private final String definition;
    private String jobId;
    private double bitrate;
    private double fps;
    private long size;
    private int height;
    private int width;
    private boolean encrypted;
    private String referUrl;
    private String encryptKey;

    public MediaInfo(String definition, String url) {
        this.definition = definition;
        this.url = url;
    }

    /**
     * A copy whose url may be changed without touching the original.
     */
    public static MediaInfo copyOf(MediaInfo info) {
        // Copies every field by hand, so a field added to the class must be added here too, or the
        // copy silently keeps that field's default.
        MediaInfo copy = new MediaInfo(info.definition, info.url);
        copy.jobId = info.jobId;
        copy.bitrate = info.bitrate;
        copy.fps = info.fps;
        copy.size = info.size;
        copy.height = info.height;
        copy.width = info.width;
        copy.encrypted = info.encrypted;
        copy.referUrl = info.referUrl;
        copy.encryptKey = info.encryptKey;
        return copy;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Changes this object in place, so a MediaSource holding it hands out the new url from then
     * on.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefinition() {
        return definition;
    }

    public String getJobId() {
        return jobId;
    }

    public double getBitrate() {
        return bitrate;
    }

    public double getFps() {
        return fps;
    }

    public long getSize() {
        return size;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getReferUrl() {
        return referUrl;
    }

    public String getEncryptKey() {
        return encryptKey;
    }
}
