/*
 * Maps quality names to streams, and a chooser reads it by name.
 */
package com.aliyun.player.control.source.model.media;

import java.util.HashMap;
import java.util.Map;

/**
 * The streams of one media, one per quality name.
 */
public class MediaSource {
    private final Map<String, MediaInfo> streams = new HashMap<>();

    public void put(MediaInfo stream) {
        // A second stream with the same definition replaces the first. A null definition is a
        // valid HashMap key.
        streams.put(stream.getDefinition(), stream);
    }

    /**
     * Returns null when the media has no stream of that quality.
     */
    public MediaInfo get(String definition) {
        return streams.get(definition);
    }
}
