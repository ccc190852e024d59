package com.brarelix.sdk.ad.data;

/**
 * How a banner's new ad comes in and the old one goes out (see AdAnimations).
 */
public enum FtadShowAnimType {
	anim_none, anim_random, anim_alpha, anim_turn, anim_alpha_turn, anim_slide_from_left,
	anim_slide_from_right, anim_slide_from_top, anim_slide_from_bottom, anim_slide_hor,
	anim_slide_ver, anim_slide, anim_slide_alpha, anim_slide_turn
}
