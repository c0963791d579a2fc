package com.aliyun.vodplayerview.d.b;

/**
 * Stand-in for the player view kit's control bar listeners.
 */
public class a_2 {
    /**
     * The "more" button was tapped.
     */
    public interface l {
        void f_();
    }
}
