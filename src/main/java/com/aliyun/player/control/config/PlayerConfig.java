/*
 * Declares the chooser's contract. A caller asks getMetric or getDefinition about quality names,
 * switches streams with createSource, then asks getPlayUrl for the chosen stream's url.
 * getServerName reports the last switch that found its stream. SaasPlayer and MtsPlayer implement
 * it over one MediaSource, and PlayerFacade picks between them by PlayerType, as PlayerRulesTest
 * shows.
 */
package com.aliyun.player.control.config;

import com.alivc.player.MediaPlayer;
import com.aliyun.player.control.source.model.media.MediaInfo;

/**
 * Chooses among the quality streams of one media and keeps the one being played.
 */
public interface PlayerConfig {

    enum PlayerType {
        Saas, Mts
    }

    enum EncryptionMode {
        EncryptionNormal
    }

    /**
     * The string the chooser was made with, handed to the native data source.
     */
    String getTag();

    /**
     * The quality name of the current stream, null before any was chosen.
     */
    String getServerName();

    /**
     * The bitrate of the named stream, 0 when the media has none.
     */
    double getMetric(String name, boolean display);

    /**
     * Makes the named stream current and returns it, or returns null and keeps the current one
     * when the media has no such stream.
     */
    MediaInfo createSource(String name, boolean playingCache, EncryptionMode encryptionMode);

    /**
     * The url the player opens for a stream that createSource returned.
     */
    String getPlayUrl(MediaInfo mediaInfo);

    /**
     * The definition a quality name stands for, null for a name this kind of media does not use.
     */
    MediaPlayer.Definition getDefinition(String name);
}
