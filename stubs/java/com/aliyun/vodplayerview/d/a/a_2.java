package com.aliyun.vodplayerview.d.a;

import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for the player view kit's "more" dialog.
 */
public class a_2 extends Dialog {
    public a_2(Context context) {
        super(context);
    }
}
