/*
 * Holds only a media id, and MediaFlow makes no flow from it.
 */
package com.aliyun.player.api;

/**
 * Media named by its id on the media service, reached with temporary credentials.
 */
public class StsSource {
    private String id;

    public String getId() {
        return id;
    }
}
