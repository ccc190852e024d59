/*
 * The ad wall page. init loads and scales the asset images, then builds a title bar with a back
 * button, a centered progress bar and the list. notifyShown creates WallHandler and starts
 * WallListLoader, whose result comes back through the handler into setWallData. checkInstalledApps
 * runs there and whenever the window turns visible; it resets each item's flags and moves
 * installed apps to the end. notifyDismissed recycles the asset bitmaps and every loaded icon, and
 * the package-visible fields are shared with the loader threads, the handler and the listeners.
 */
package com.brarelix.sdk.wall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.sys.FtPkg;
import com.brarelix.sdk.wall.data.AdItem;
import com.brarelix.sdk.wall.data.AdResponse;

import java.util.ArrayList;
import java.util.List;

public class WallView extends FtJumpView {

	static final String TAG = WallView.class.getSimpleName();

	/**
	 * Null until the first list arrives; IconLoader, ItemClickListener and checkInstalledApps all
	 * work on the same list instance, which checkInstalledApps reorders in place.
	 */
	AdResponse wallData;

	private Bitmap bitmapSq;

	private FrameLayout titleBar;
	private int titleBarId;

	private TextView backButton;

	private TextView titleLabel;

	private ListView listView;
	private int listId;
	

	/**
	 * Package-visible so other classes here can draw rows with them; notifyDismissed recycles
	 * them, after which they are unusable.
	 */
	Bitmap bitmapOpen;
	Bitmap bitmapDown;
	Bitmap bitmapDefaultIcon;
	Bitmap bitmapLineBg;
	private Bitmap bitmapTitleBg;

	WallAdapter adapter;
	final View.OnClickListener itemClickListener = new ItemClickListener(this);
	/**
	 * Zero means no mode was set, and WallListLoader then uses 11; setPageMode accepts only 10, 11
	 * and 12.
	 */
	int pageMode;
	ProgressBar progressBar;
	/**
	 * Created once in notifyShown and reused on later shows; both loader threads post their
	 * results to it.
	 */
	Handler wallHandler;

	public WallView(Context context) {
		super(context);
	}

	@Override
	protected final void init(Context context, AttributeSet attrs) {
		int screenHeight = FtDevice.getScreenHeight(context);

		// read images from assets
		bitmapDown = FtBitmap.readBitmapFromAssets(getContext(), "ftwall",
				"wall_down.png");
		bitmapOpen = FtBitmap.readBitmapFromAssets(getContext(), "ftwall",
				"wall_open.png");
		bitmapSq= FtBitmap.readBitmapFromAssets(getContext(), "ftwall",
				"wall_sq.png");
		bitmapTitleBg = FtBitmap.readBitmapFromAssets(getContext(), "ftwall",
				"wall_title_bg.jpg");
		bitmapDefaultIcon = FtBitmap.readBitmapFromAssets(getContext(), "ftwall",
				"wall_default_icon.png");
		bitmapLineBg = FtBitmap.readBitmapFromAssets(getContext(), "ftwall",
				"wall_line_bg.jpg");

		// images are made for a 960 pixel high screen
		if (screenHeight != 960) {
			// For example, a 1280 pixel high screen gives a scale of 1280 / 960 = 1.33, which
			// enlarges every asset by a third.
			float scale = screenHeight / 960f;
			bitmapDown = FtBitmap.scaleBitmap(bitmapDown, scale, true);
			bitmapOpen = FtBitmap.scaleBitmap(bitmapOpen, scale, true);
			bitmapSq= FtBitmap.scaleBitmap(bitmapSq, scale, true);
			bitmapTitleBg = FtBitmap.scaleBitmap(bitmapTitleBg, scale, true);
			bitmapDefaultIcon = FtBitmap.scaleBitmap(bitmapDefaultIcon, scale, true);
			bitmapLineBg = FtBitmap.scaleBitmap(bitmapLineBg, scale, true);
		}
		// The title and line backgrounds are then stretched to the full screen width; the null
		// checks skip assets that failed to load.
		if (bitmapTitleBg != null) {
			bitmapTitleBg = FtBitmap.scaleBitmapWidth(bitmapTitleBg,
					FtDevice.getScreenWidth(context), true);
		}
		if (bitmapLineBg != null) {
			bitmapLineBg = FtBitmap.scaleBitmapWidth(bitmapLineBg,
					FtDevice.getScreenWidth(context), true);
		}

		// set padding
		this.setPadding(0, 5, 0, 0);

		// setup view
		this.setBackgroundColor(0xFFE4F2FD);
		titleBarId = 100;
		listId = 104;

		// title bar:
		titleBar = new FrameLayout(context);
		titleBar.setId(titleBarId);
		if (bitmapTitleBg != null) {
			titleBar.setBackgroundDrawable(new BitmapDrawable(getResources(),
					bitmapTitleBg));
		}
		// setBackButton uses titleBar and bitmapSq, so it must run after both are created.
		setBackButton(context);
		titleLabel = new TextView(context);
		titleLabel.setText("精品推荐");
		titleLabel.setTextColor(0xFF466072);
		// A 720 pixel wide screen gives 25 * 720 / 640 = 28.
		titleLabel.setTextSize(25 * FtDevice.getScreenWidth(context) / 640);
		titleBar.addView(titleLabel,
				new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		
		RelativeLayout.LayoutParams titleBarParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		titleBarParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(titleBar, titleBarParams);
		
		// loading progress bar
		RelativeLayout.LayoutParams progressParams = 
			new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar = new ProgressBar(context);
		this.addView(progressBar, progressParams);

		// listView
		View view = new View(context);
		// A one pixel footer in the divider color draws a line under the last row.
		AbsListView.LayoutParams viewParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		view.setLayoutParams(viewParams);
		view.setBackgroundColor(0xFFDCDAE6);
		listView = new ListView(context);
		listView.setId(listId);
		listView.addFooterView(view);
		listView.setDivider(new ColorDrawable(0xFFDCDAE6));
		listView.setDividerHeight(1);
		listView.setVerticalFadingEdgeEnabled(false);
		adapter = new WallAdapter(this);
		listView.setAdapter(adapter);
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		listParams.addRule(RelativeLayout.BELOW, titleBarId);		
		this.addView(listView, listParams);
	}

	/**
	 * Setting the list always reorders it through checkInstalledApps before callers refresh the
	 * adapter.
	 */
	public final void setWallData(AdResponse wallData) {
		this.wallData = wallData;
		checkInstalledApps();
	}

	@Override
	protected final void notifyDismissed() {
		super.notifyDismissed();
		FtBitmap.recyle(bitmapDown);
		FtBitmap.recyle(bitmapOpen);
		FtBitmap.recyle(bitmapSq);
		FtBitmap.recyle(bitmapTitleBg);
		FtBitmap.recyle(bitmapDefaultIcon);
		FtBitmap.recyle(bitmapLineBg);
		// The icons that IconLoader stored on the items are recycled as well.
		if (wallData != null && wallData.getAds() != null
				&& wallData.getAds().size() > 0) {
			for (int i = 0; i < wallData.getAds().size(); i++) {
				AdItem item = wallData.getAds().get(i);
				if (item != null) {
					FtBitmap.recyle(item.getImage());
				}
			}
		}
	}

	@Override
	protected final void notifyShown() {
		super.notifyShown();
		// The handler is made only once, so repeated shows post to the same one; each show still
		// starts a new loader thread and a new request.
		if (wallHandler == null) {
			wallHandler = new WallHandler(this);
		}
		WallListLoader listLoader = new WallListLoader(this);
		listLoader.start();
	}

	@Override
	protected final boolean isFullScreen() {
		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		Logger.info(TAG, "onWindowVisibilityChanged:", visibility);
		super.onWindowVisibilityChanged(visibility);
		// Each time the window becomes visible, the install state is recomputed, so apps installed
		// in the meantime move to the end and pending-download marks are cleared.
		if (visibility == View.VISIBLE) {
			checkInstalledApps();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Works in two passes. The first resets reported and checked, then sets checked for each
	 * installed clickable ad. The second splits the list into available and installed ads, keeping
	 * each group in its original order, and rewrites the same list; null entries are dropped.
	 * Example: [A installed, B, C non-clickable] becomes [B, C, A].
	 */
	private void checkInstalledApps() {
		if (wallData != null && wallData.getAds() != null
				&& wallData.getAds().size() > 0) {
			for (int i = 0; i < wallData.getAds().size(); i++) {
				AdItem item = wallData.getAds().get(i);
				if (item != null) {
					item.setReported(false);
					item.setChecked(false);
					// Here: check already installed apps
					if (item.isClickable()) {
						boolean exist = FtPkg.isAppInstalled(this.getContext(),
								item.getClickParam1());
						if (exist) {
							item.setChecked(true);
						}
					}
				}
			}

			// installed apps go to the end of the list
			List<AdItem> itemsAvailable = new ArrayList<AdItem>();
			List<AdItem> itemsInstalled = new ArrayList<AdItem>();
			for (int i = 0; i < wallData.getAds().size(); i++) {
				AdItem item = wallData.getAds().get(i);
				if (item != null) {
					if (item.isClickable()) {
						boolean exist = FtPkg.isAppInstalled(this.getContext(),
								item.getClickParam1());
						if (exist) {
							itemsInstalled.add(item);
						} else {
							itemsAvailable.add(item);
						}
					} else {
						itemsAvailable.add(item);
					}
				}
			}
			// Clearing and refilling the list in place keeps the same list object held by the
			// other readers.
			wallData.getAds().clear();
			wallData.getAds().addAll(itemsAvailable);
			wallData.getAds().addAll(itemsInstalled);
		}
	}

	// adjust pageMode
	public final void setPageMode(int pageMode) {
		// Any other value, including 0, leaves the current mode unchanged.
		if (pageMode == 12 || pageMode == 11 || pageMode == 10) {
			this.pageMode = pageMode;
		}
	}
	
	private void setBackButton(Context ctx) {
		int screenWidth = FtDevice.getScreenWidth(ctx);

		int titleFontSize = screenWidth * 18 / 640;
		int textFontSize = screenWidth * 14 / 640;
		
		// This is the same truncated size as the row's right text, 23 on a 640 pixel wide screen.
		int fontSize = titleFontSize * 3 / 4 + textFontSize * 3 / 4;
		this.backButton = new TextView(ctx);
		this.backButton.setGravity(Gravity.CENTER);
		this.backButton.setText("返回");		
		this.backButton.setTextColor(Color.WHITE);		
		this.backButton.setTextSize(fontSize);
		this.backButton.setBackgroundDrawable(new BitmapDrawable(this
				.getResources(), this.bitmapSq));
		this.backButton.setOnClickListener(new CloseClickListener(this));
		FrameLayout.LayoutParams lpb = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lpb.setMargins(5, 0, 5, 0);
		this.titleBar.addView(this.backButton, lpb);
	}

}
