/*
 * Receives the provider updates that FtLocation.reguestUpdate registers and copies each non-null
 * fix into FtLocation through updateLocationInfo. The provider and status callbacks only log.
 */
package com.brarelix.sdk.tool.device;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.brarelix.sdk.tool.log.FtLogHelper;

final class LocationUpdateListener implements LocationListener {

	@Override
	public final void onLocationChanged(Location location) {
		FtLogHelper.d(FtLocation.logTag, "onLocationChanged");
		if (location != null) {
			// updateLocationInfo takes longitude before latitude, and the arguments here follow
			// that order.
			FtLocation.updateLocationInfo(location.getLongitude(),
					location.getLatitude());
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
		FtLogHelper.d(FtLocation.logTag, "onProviderDisabled");
	}

	@Override
	public final void onProviderEnabled(String provider) {
		FtLogHelper.d(FtLocation.logTag, "onProviderEnabled");
	}

	@Override
	public final void onStatusChanged(String provider, int status,
			Bundle extras) {
		FtLogHelper.d(FtLocation.logTag, "onStatusChanged");
	}
}
