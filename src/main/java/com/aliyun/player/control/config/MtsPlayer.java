/*
 * Differs from SaasPlayer only in the quality names getDefinition accepts. Stream choice, metrics
 * and urls are inherited unchanged.
 */
package com.aliyun.player.control.config;

import com.alivc.player.MediaPlayer;
import com.aliyun.player.control.source.model.media.MediaSource;

/**
 * The quality chooser for transcoded media, whose quality names differ from the standard ones.
 */
public class MtsPlayer extends SaasPlayer {

    public MtsPlayer(MediaSource mediaSource, String tag) {
        super(mediaSource, tag);
    }

    @Override
    public MediaPlayer.Definition getDefinition(String name) {
        // FHD and XLD are known here, while 2K, 4K, FD, SQ and HQ give null.
        return definitionOf(name, "XLD", "LD", "SD", "HD", "FHD", "OD");
    }
}
