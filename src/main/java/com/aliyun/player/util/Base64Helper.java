/*
 * Encodes a string as Base64 text with Android's Base64 class.
 */
package com.aliyun.player.util;

import android.util.Base64;

public class Base64Helper {
    /**
     * Base64 of the UTF-8 bytes, wrapped into lines.
     */
    public static String encode(String text) {
        // Base64.DEFAULT breaks output lines every 76 characters and ends with a newline.
        return Base64.encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8), Base64.DEFAULT);
    }
}
