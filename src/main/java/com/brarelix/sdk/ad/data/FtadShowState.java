package com.brarelix.sdk.ad.data;

/**
 * Why a full-screen ad was not shown.
 */
public enum FtadShowState {
	ad_content_error
}
