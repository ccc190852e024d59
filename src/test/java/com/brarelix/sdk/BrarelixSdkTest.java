/*
 * Checks the SDK's global setup through its static entry points under Robolectric. A channel id
 * and a location fed to BrarelixSdk show up in the query string AdRequest builds, but the location
 * appears only while init was last called with true. Init with a granted fine-location permission
 * registers exactly one location listener, which release removes and the next init restores, and
 * init rejects a null context. The configuration is static and outlives each call, so each test
 * ends with releaseSdkConfig.
 */
package com.brarelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;

import com.brarelix.sdk.base.request.AdRequest;
import com.brarelix.sdk.tool.device.FtLocation;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class BrarelixSdkTest {

	@Test
	public void channelIdAndAllowedLocationReachTheDeviceParams() {
		Context context = RuntimeEnvironment.getApplication();
		BrarelixSdk.initSdkConfig(context, true);
		BrarelixSdk.setChannelId("ch-7");
		// Longitude comes first and latitude second, as the two FtLocation asserts show: 116.4
		// lands in longitude and 39.9 in latitude.
		BrarelixSdk.updateLocation(116.4, 39.9);
		assertEquals(39.9, FtLocation.getLatitude(), 0);
		assertEquals(116.4, FtLocation.longitude(), 0);
		String params = AdRequest.buildDeviceParams(context).toString();
		assertTrue(params, params.startsWith("&"));
		assertTrue(params, params.contains("&channelid=ch-7"));
		// The query string writes the pair the other way round, latitude then longitude.
		assertTrue(params, params.contains("&location=39.9,116.4"));

		// Initialising again with false keeps the channel id set earlier but drops the location
		// parameter, so the flag governs only location.
		BrarelixSdk.initSdkConfig(context, false);
		params = AdRequest.buildDeviceParams(context).toString();
		assertTrue(params, params.contains("&channelid=ch-7"));
		assertFalse(params, params.contains("&location="));
		BrarelixSdk.releaseSdkConfig(context);
	}

	@Test
	public void locationUpdatesStopOnReleaseAndResumeOnTheNextInit() {
		Context context = RuntimeEnvironment.getApplication();
		// the host app holds the location permission
		PackageInfo own = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		// Robolectric hands out a mutable PackageInfo; both arrays grow by one slot so the
		// permission and its granted flag sit at the same index.
		int count = own.requestedPermissions.length;
		own.requestedPermissions = Arrays.copyOf(own.requestedPermissions, count + 1);
		own.requestedPermissions[count] = Manifest.permission.ACCESS_FINE_LOCATION;
		own.requestedPermissionsFlags = Arrays.copyOf(own.requestedPermissionsFlags, count + 1);
		own.requestedPermissionsFlags[count] = PackageInfo.REQUESTED_PERMISSION_GRANTED;
		ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

		BrarelixSdk.initSdkConfig(context, true);
		assertEquals(1, locations.getLocationUpdateListeners().size());
		BrarelixSdk.releaseSdkConfig(context);
		// Zero after release, then one again after the next init, shows release unregisters the
		// listener rather than a second one being stacked on top.
		assertEquals(0, locations.getLocationUpdateListeners().size());
		BrarelixSdk.initSdkConfig(context, true);
		assertEquals(1, locations.getLocationUpdateListeners().size());
		BrarelixSdk.releaseSdkConfig(context);
	}

	/**
	 * A null context is expected to throw at once instead of being ignored.
	 */
	@Test(expected = NullPointerException.class)
	public void initRefusesANullContext() {
		BrarelixSdk.initSdkConfig(null, false);
	}
}
