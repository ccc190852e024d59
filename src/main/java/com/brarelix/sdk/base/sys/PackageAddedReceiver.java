/*
 * Watches package-added broadcasts for a list of pending package names. When one arrives, it tries
 * to open the app and tells its InstallListener whether that worked. The filter from createFilter
 * must be used when registering, so that the broadcasts carry "package:" data. Each pending name
 * is handled once and then removed.
 */
package com.brarelix.sdk.base.sys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.tool.sys.FtPkg;

import java.util.ArrayList;

public final class PackageAddedReceiver extends BroadcastReceiver
{
	/**
	 * Package names still awaited; a name leaves the list after its first install broadcast.
	 */
	private final ArrayList	pendingPackages	= new ArrayList(5);

	private InstallListener	listener;

	public static final IntentFilter createFilter()
	{
		final IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		return filter;
	}

	public final void addPackage(final String pkg)
	{
		this.pendingPackages.add(pkg);
	}

	@Override
	public final void onReceive(final Context context, final Intent intent)
	{
		final String action = intent.getAction();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED))
		{
			final String dataString = intent.getDataString();
			// Data strings look like "package:com.example.app"; dropping the 8-character scheme
			// leaves "com.example.app".
			if (!TextUtils.isEmpty(dataString) && (dataString.length() > 8))
			{
				final String packageName = dataString.substring(8);
				if (!TextUtils.isEmpty(packageName))
				{
					for (int i = 0; i < this.pendingPackages.size(); i++)
					{
						final String pendingPackage = (String) this.pendingPackages.get(i);
						if (!TextUtils.isEmpty(pendingPackage))
						{
							if (packageName.equals(pendingPackage))
							{
								if (FtPkg.openApp(context, packageName))
								{
									if (this.listener != null)
									{
										this.listener.onOpenSuccess(pendingPackage);
									}
								}
								else if (this.listener != null)
								{
									this.listener.onOpenFailed(pendingPackage);
								}
								// Removing the name before breaking means a later reinstall of the
								// same package is ignored.
								this.pendingPackages.remove(i);
								break;
							}
						}
					}
				}
			}
			Logger.info("broadcast", "receiver pkg installed", dataString);
		}
	}

	public final void setListener(final InstallListener listener)
	{
		this.listener = listener;
	}
}
