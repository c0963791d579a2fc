/*
 * Builds a player configuration from a media source and proxy, then forwards every call to it. The
 * constructor picks the one implementation used for the object's whole life. Callers first turn an
 * encrypted URL into a MediaInfo with createSource, then get a play URL or definition from it.
 * Tag, server name and metric lookups pass straight through to the same implementation.
 */
package com.aliyun.player.control;

import com.alivc.player.MediaPlayer;
import com.aliyun.player.control.config.MtsPlayer;
import com.aliyun.player.control.config.PlayerConfig;
import com.aliyun.player.control.config.SaasPlayer;
import com.aliyun.player.control.source.model.media.MediaInfo;
import com.aliyun.player.control.source.model.media.MediaSource;

public class PlayerFacade {

    private PlayerConfig impl;
    public PlayerFacade(MediaSource mediaSource, String proxy) {
        this(mediaSource, proxy, PlayerConfig.PlayerType.Saas);
    }

    public PlayerFacade(MediaSource mediaSource, String proxy,
                        PlayerConfig.PlayerType type) {
        // Only Mts selects MtsPlayer. Every other type, null included, falls back to SaasPlayer,
        // as does the two-argument constructor.
        if (type == PlayerConfig.PlayerType.Mts) {
            impl = new MtsPlayer(mediaSource, proxy);
        } else {
            impl = new SaasPlayer(mediaSource, proxy);
        }
    }

    public String getTag() {
        return impl.getTag();
    }

    public String getServerName() {
        return impl.getServerName();
    }

    public double getMetric(String id, boolean display) {
        return impl.getMetric(id, display);
    }

    /**
     * Public callers cannot choose the encryption mode: it is always EncryptionNormal before the
     * request reaches impl.
     */
    public MediaInfo createSource(String encryptedUrl, boolean playingCache) {
        return resolveSource(encryptedUrl, playingCache, PlayerConfig.EncryptionMode.EncryptionNormal);
    }

    private MediaInfo resolveSource(String encryptedUrl, boolean playingCache, PlayerConfig.EncryptionMode encryptionMode) {
        return impl.createSource(encryptedUrl, playingCache, encryptionMode);
    }

    public String getPlayUrl(MediaInfo mediaInfo) {
        return impl.getPlayUrl(mediaInfo);
    }

    public MediaPlayer.Definition getDefinition(String captureDefinition) {
        return impl.getDefinition(captureDefinition);
    }
}
