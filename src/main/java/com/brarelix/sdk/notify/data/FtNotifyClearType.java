package com.brarelix.sdk.notify.data;

/**
 * When a push notification goes away: cleared like any other (auto_clear), or kept until its app
 * is installed (install_clear). With no type set it stays until it is opened.
 */
public enum FtNotifyClearType {
	auto_clear, install_clear
}
