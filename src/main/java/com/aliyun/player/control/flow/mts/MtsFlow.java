package com.aliyun.player.control.flow.mts;

import com.aliyun.player.control.flow.MediaFlow;

/**
 * Media looked up by id on the mts service. No source kind of this player leads to it.
 */
public abstract class MtsFlow extends MediaFlow {
}
