/*
 * Hosts a full-screen jump view that an adapter builds from the intent extras.
 * getIntentToFtActivity packs a bundle, a theme and the adapter class name. onCreate applies the
 * theme, creates the adapter by reflection, lets it build the view and shows it, and finishes at
 * once if any step fails. Dismissing the view clears both references and finishes the activity.
 * isFtActivityReg checks whether the host app declares the activity.
 */
package com.brarelix.sdk.base.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtJumpViewListener;

import java.util.List;

public final class FtActivity extends Activity implements FtJumpViewListener
{
	private static final String	TAG	= FtActivity.class.getSimpleName();

	public static final String	themeKey	= "theme";

	public static final String adapterKey	= "adapterclassname";

	private FtJumpView			jumpView;

	private JumpAdapter			adapter;

	private long lastBackPressTime = 0;

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		// The theme must be set before super.onCreate for it to apply; the default Theme or 0
		// keeps the manifest theme.
		Intent intent = getIntent();
		if (intent != null)
		{
			final int theme = intent.getIntExtra(themeKey, android.R.style.Theme);
			if ((theme != android.R.style.Theme) && (theme != 0))
			{
				setTheme(theme);
			}
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		intent = getIntent();
		if (intent != null)
		{
			final String className = intent.getStringExtra(adapterKey);
			Logger.debug(TAG, "className:", className);
			final Bundle bundle = intent.getExtras();
			Class<?> clazz = null;
			try
			{
				// A missing class name makes Class.forName throw; the exception is logged and the
				// activity later finishes.
				clazz = Class.forName(className);
			}
			catch (final Exception e)
			{
				Logger.debug(TAG, e);
			}

			if (clazz != null)
			{
				Object obj = null;
				try
				{
					// Needs a public no-argument constructor; otherwise the error is logged and
					// obj stays null.
					obj = clazz.newInstance();
				}
				catch (final IllegalAccessException e)
				{
					Logger.debug(TAG, e);
				}
				catch (final InstantiationException e)
				{
					Logger.debug(TAG, e);
				}
				if ((obj != null) && (obj instanceof JumpAdapter))
				{
					this.adapter = (JumpAdapter) obj;
					// The adapter receives every extra, including the theme and adapter-name
					// entries.
					this.jumpView = this.adapter.createJumpView(this, bundle);
					if (this.jumpView != null)
					{
						this.jumpView.setListener(this);
						this.jumpView.setFocusable(false);
						this.jumpView.setFocusableInTouchMode(false);
						this.jumpView.setActivity(this);
						this.jumpView.show();
						return;
					}
				}
			}
		}

		// Reached when the class, the adapter or its view could not be created, so no empty
		// activity remains on screen.
		finish();
	}

	@Override
	public final void onBackPressed()
	{
		// A second back press within 1000 ms of the last one leaves; otherwise the time is
		// recorded and a toast asks for another press.
		long now = System.currentTimeMillis();
		if(now-lastBackPressTime<=1000)
		{
			super.onBackPressed();
		}
		else
		{
			lastBackPressTime = now;
			Toast.makeText(this, "再按一次返回键返回", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
		if (this.jumpView != null)
		{
			// Dismissing may call onJumpViewDismiss, which calls finish on an activity already
			// being destroyed.
			this.jumpView.dismiss();
		}
	}

	@Override
	public final void onJumpViewDismiss(final FtJumpView view)
	{
		this.adapter = null;
		this.jumpView = null;
		finish();
	}

	@Override
	public final void onJumpViewLoadFinished(final FtJumpView view)
	{
	}

	@Override
	public final void onJumpViewLoadProgressChanged(final FtJumpView view, final int progress)
	{
	}

	@Override
	public final void onJumpViewLoadStarted(final FtJumpView view)
	{
	}

	@Override
	public final void onJumpViewShow(final FtJumpView view)
	{
	}

	/**
	 * True only when the host package declares this activity, so callers can check before
	 * launching it.
	 */
	public static final boolean isFtActivityReg(final Context context)
	{
		if (context == null)
		{
			return false;
		}

		final Intent intent = new Intent();
		intent.setClassName(context, FtActivity.class.getName());
		final List<ResolveInfo> packages = context.getPackageManager().queryIntentActivities(intent, 0);
		if (packages.size() > 0)
		{
			return true;
		}

		return false;
	}

	public static final boolean sendIntentToFtActivity(final Context context, final Bundle bundle, final Class<?> adapter, final int theme)
	{
		final Intent intent = getIntentToFtActivity(context, bundle, adapter, theme);
		if (intent != null)
		{
			context.startActivity(intent);
			return true;
		}
		return false;
	}

	/**
	 * Returns null for a null context; the adapter class is stored by name and recreated by
	 * reflection in onCreate.
	 */
	public static final Intent getIntentToFtActivity(final Context context, final Bundle bundle, final Class<?> adapter, final int theme)
	{
		if (context == null)
		{
			return null;
		}

		Logger.debug(TAG, adapter.getName());
		final Intent intent = new Intent();
		intent.setClassName(context, FtActivity.class.getName());
		intent.putExtras(bundle);
		intent.putExtra(FtActivity.themeKey, theme);
		intent.putExtra(FtActivity.adapterKey, adapter.getName());
		// A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity))
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		return intent;
	}
}
