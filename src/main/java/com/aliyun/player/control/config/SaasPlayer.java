/*
 * Answers quality questions from a MediaSource keyed by quality name, and remembers the last name
 * that switched successfully. createSource is the only method that changes state; the other
 * methods only read. MtsPlayer reuses everything except getDefinition, and shares the definitionOf
 * lookup.
 */
package com.aliyun.player.control.config;

import com.alivc.player.MediaPlayer;
import com.aliyun.player.control.source.model.media.MediaInfo;
import com.aliyun.player.control.source.model.media.MediaSource;

import java.util.Arrays;

/**
 * The quality chooser for media served with the standard quality names.
 */
public class SaasPlayer implements PlayerConfig {
    private final MediaSource mediaSource;
    private final String tag;
    /**
     * Set only by a createSource that found its stream, so a failed switch leaves the previous
     * name in place: HD chosen, then SD missing, still reads HD.
     */
    private String current;

    public SaasPlayer(MediaSource mediaSource, String tag) {
        this.mediaSource = mediaSource;
        this.tag = tag;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getServerName() {
        return current;
    }

    @Override
    public double getMetric(String name, boolean display) {
        // The display flag does not change the result, and a missing stream reads as 0 rather than
        // throwing.
        MediaInfo stream = mediaSource.get(name);
        return stream == null ? 0 : stream.getBitrate();
    }

    @Override
    public MediaInfo createSource(String name, boolean playingCache, EncryptionMode encryptionMode) {
        MediaInfo stream = mediaSource.get(name);
        // The stream is still returned even when it is null, so the caller sees the miss while
        // current stays untouched.
        if (stream != null) {
            current = name;
        }
        return stream;
    }

    @Override
    public String getPlayUrl(MediaInfo mediaInfo) {
        return mediaInfo.getUrl();
    }

    @Override
    public MediaPlayer.Definition getDefinition(String name) {
        // 2K and 4K cannot be Java enum constant names because they start with a digit, so they
        // are mapped by hand to K2 and K4 before the generic lookup.
        if ("2K".equals(name)) return MediaPlayer.Definition.K2;
        if ("4K".equals(name)) return MediaPlayer.Definition.K4;
        return definitionOf(name, "FD", "LD", "SD", "HD", "OD", "SQ", "HQ");
    }

    /**
     * The definition of the same name when name is one of names, else null.
     */
    static MediaPlayer.Definition definitionOf(String name, String... names) {
        // valueOf runs only after the name is found in the list, so a name outside it, or null,
        // returns null instead of throwing. Every listed name must be a constant of the definition
        // enum, or valueOf throws. For example, OD gives Definition.OD, and XLD gives null in the
        // Saas list.
        return Arrays.asList(names).contains(name) ? MediaPlayer.Definition.valueOf(name) : null;
    }
}
