package com.aliyun.player.control.flow.vod;

import com.aliyun.player.control.flow.MediaFlow;

/**
 * Media looked up by id on the vod service. No source kind of this player leads to it.
 */
public abstract class VodFlow extends MediaFlow {
}
