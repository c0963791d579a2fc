/*
 * Plays the live url through LocalFlow's single OD stream and keeps the whole PlayerSource so that
 * the live details stay reachable. Only isLiveShift differs from a local flow.
 */
package com.aliyun.player.control.flow.liveshift;

import com.aliyun.player.PlayerSource;
import com.aliyun.player.control.flow.local.LocalFlow;

/**
 * A live url, played as it is, whose live time can be followed.
 */
public class LiveShiftFlow extends LocalFlow {
    private final PlayerSource source;

    public LiveShiftFlow(PlayerSource source) {
        // The title is the source's display name, and the cover is null.
        super(source.getUrl(), source.getDisplayName(), null);
        this.source = source;
    }

    public PlayerSource getLiveInfo() {
        return source;
    }

    @Override
    public boolean isLiveShift() {
        return true;
    }
}
