package com.aliyun.player.control.flow.saas;

import com.aliyun.player.control.flow.MediaFlow;

/**
 * Media looked up by id on the saas service. No source kind of this player leads to it.
 */
public abstract class SaasFlow extends MediaFlow {
}
