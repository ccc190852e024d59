/*
 * Declaration order fixes each constant's ordinal(), so inserting a constant shifts the ordinals
 * after it.
 */
package com.brarelix.sdk.notify.data;

/**
 * Why no push ad was received.
 */
public enum FtNotifyReceiveState {
	too_fast_request, today_max, network_not_available, publisherid_empty, miss_layout_file,
	miss_ftactivity_reg, miss_ftservice_reg, miss_permission_internet,
	miss_permission_access_network_state, network_error, return_empty, parser_error
}
