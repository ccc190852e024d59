package com.brarelix.sdk.ad.data;

/**
 * Why an ad view got no ad: the ad was unfit to show, the request failed, or the answer held no
 * ads.
 */
public enum FtadReceiveState {
	ad_content_error, network_error, parser_error
}
