package com.aliyun.vodplayerview.d.g;

/**
 * Stand-in for the values the player view kit's "more" view opens with.
 */
public class a_2 {
    c speed = c.One;
    int volume;
    int brightness;

    public void ʻ(c speed) {
        this.speed = speed;
    }

    public void ʻ(int volume) {
        this.volume = volume;
    }

    public void ʼ(int brightness) {
        this.brightness = brightness;
    }
}
