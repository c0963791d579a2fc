package com.aliyun.vodplayerview.d.g;

import com.aliyun.vodplayerview.R;

/**
 * Stand-in for the player view kit's playback speeds, each with its rate and its button in the
 * "more" view.
 */
public enum c {
    One(1f, R.id.rb_speed_normal),
    OneQuartern(1.25f, R.id.rb_speed_onequartern),
    OneHalf(1.5f, R.id.rb_speed_onehalf),
    Twice(2f, R.id.rb_speed_twice);

    private final float rate;
    final int button;

    c(float rate, int button) {
        this.rate = rate;
        this.button = button;
    }

    public float getRate() {
        return rate;
    }
}
