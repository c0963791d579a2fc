package com.alivc.player;

/**
 * Stand-in for the renderer's decryption helper. It decrypts nothing: there is no key, and the
 * loop count is the one plain media get.
 */
public class TBMPlayer {
    public static String getKey(String accessKey, String referUrl, String encryptKey) {
        return null;
    }

    public static int getCircleCount(String accessKey, String referUrl, String extra) {
        return 10;
    }
}
