/*
 * Builds a one-stream MediaSource at construction and wraps it in a PlayerFacade with a null tag,
 * so the quality chooser only ever finds OD. resolve reports at once with a null request id. The
 * title and cover go into the player-level MediaInfo returned as the player state.
 */
package com.aliyun.player.control.flow.local;

import com.aliyun.player.control.PlayerFacade;
import com.aliyun.player.control.flow.MediaFlow;
import com.aliyun.player.control.source.model.media.MediaInfo;
import com.aliyun.player.control.source.model.media.MediaSource;

/**
 * A url played as it is, with no lookup: one stream of the original quality "OD".
 */
public class LocalFlow extends MediaFlow {
    private static final String QUALITY = "OD";

    private final PlayerFacade qualityChooser;
    /**
     * The player-level MediaInfo, not the stream MediaInfo imported above under the same simple
     * name; the full name keeps the two apart.
     */
    private final com.aliyun.player.MediaInfo mediaInfo = new com.aliyun.player.MediaInfo();

    public LocalFlow(String url, String title, String cover) {
        MediaSource source = new MediaSource();
        source.put(new MediaInfo(QUALITY, url));
        qualityChooser = new PlayerFacade(source, null);
        mediaInfo.setTitle(title);
        mediaInfo.setCover(cover);
    }

    @Override
    protected void resolve() {
        // There is nothing to look up, so the report happens inside start() itself.
        onResolved(null);
    }

    @Override
    public com.aliyun.player.MediaInfo getPlayerState() {
        return mediaInfo;
    }

    @Override
    public PlayerFacade getQualityChooser() {
        return qualityChooser;
    }

    @Override
    public String getTargetQuality() {
        // Always OD, the only quality the chooser holds, so a switch to any other name finds no
        // stream.
        return QUALITY;
    }
}
