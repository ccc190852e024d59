package com.brarelix.sdk.notify.data;

/**
 * Why a received push ad was not shown.
 */
public enum FtNotifyShowState {
	app_had_install, bitmap_download_error, content_view_type_error, shortcut_create_error,
	shortcut_had_create
}
