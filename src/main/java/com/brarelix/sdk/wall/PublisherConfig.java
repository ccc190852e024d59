package com.brarelix.sdk.wall;

/**
 * The app wall's settings, set through FtWallSdk.
 */
public class PublisherConfig {

	public static String publisherId = null;
}
