package com.brarelix.sdk.ad.data;

/**
 * How a banner ad moves when clicked, before the click is handled.
 */
public enum FtadClickAnimType {
	anim_none, anim_random, anim_scale, anim_shake
}
