package com.aliyun.vodplayerview.c;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the player view kit's toast helper.
 */
public class a_2 {
    public static void ʻ(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
