package com.aliyun.vodplayerview.widget;

/**
 * Stand-in for the player view kit's screen modes.
 */
public enum a_2 {
    Small, Full
}
