package com.brarelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brarelix.sdk.base.request.AdRequest;
import com.brarelix.sdk.tool.device.FtLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrarelixSdkTest {

	@Test
	public void channelIdAndAllowedLocationReachTheDeviceParams() {
		Context context = RuntimeEnvironment.getApplication();
		BrarelixSdk.initSdkConfig(context, true);
		BrarelixSdk.setChannelId("ch-7");
		BrarelixSdk.updateLocation(116.4, 39.9);
		assertEquals(39.9, FtLocation.getLatitude(), 0);
		assertEquals(116.4, FtLocation.longitude(), 0);
		String params = AdRequest.buildDeviceParams(context).toString();
		assertTrue(params, params.startsWith("&"));
		assertTrue(params, params.contains("&channelid=ch-7"));
		assertTrue(params, params.contains("&location=39.9,116.4"));

		BrarelixSdk.initSdkConfig(context, false);
		params = AdRequest.buildDeviceParams(context).toString();
		assertTrue(params, params.contains("&channelid=ch-7"));
		assertFalse(params, params.contains("&location="));
		BrarelixSdk.releaseSdkConfig(context);
	}

	@Test(expected = NullPointerException.class)
	public void initRefusesANullContext() {
		BrarelixSdk.initSdkConfig(null, false);
	}
}
