/*
 * Handles a tap on a wall row, whose tag holds the row's list index. For a clickable ad that is
 * already installed, the app is opened and status 4 is reported. For a clickable ad that is not
 * installed and with a writable SD card, status 2 is reported and DownloadService is started with
 * a download bundle, once per item until the list is checked again. Any other ad opens the browser
 * page with its click URL.
 */
package com.brarelix.sdk.wall.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.base.sys.FtService;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.tool.file.FtFileSd;
import com.brarelix.sdk.tool.sys.FtPkg;
import com.brarelix.sdk.wall.data.AdItem;
import com.brarelix.sdk.wall.task.TaskDispatcher;

/**
 * ItemClickListener
 * 
 */
final class ItemClickListener implements View.OnClickListener {

	private WallView wallView;

	ItemClickListener(WallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public final void onClick(View v) {
		// A tag that is missing or not an Integer is ignored, and so is an index outside the
		// current list.
		if (v != null && v.getTag() != null && v.getTag() instanceof Integer) {
			if (wallView.wallData.getAds() != null) {
				int position = (Integer) v.getTag();
				if (position >= 0
						&& position < wallView.wallData.getAds().size()) {
					AdItem item = wallView.wallData.getAds().get(position);
					if (item != null) {
						if (item.isClickable()) {							
							// For a clickable ad, the first click parameter is the package name,
							// used both for the install check and for opening the app.
							String pkgName = item.getClickParam1();
							Logger.info(WallView.TAG, position, " ", pkgName);
							boolean exist = FtPkg.isAppInstalled(
									wallView.getContext(), pkgName);
							if (!exist) {
								// Without a writable SD card, no report is sent and the item stays
								// unmarked, so a later tap tries again.
								if (FtFileSd.canSdWrite()) {
									// reported is set once a download is sent and is cleared by
									// checkInstalledApps. While it is set, a repeat click only shows a
									// toast.
									if (item.isReported()) {
										Toast.makeText(
												wallView.getContext(),
												"应用正在下载，请不要重复点击", Toast.LENGTH_SHORT)
												.show();
									} else {
										// clicked!
										Task task = new Task("2",
												item.getClickStatUrl(),
												DensityUtil.statusParam(2), 0);
										TaskDispatcher.dispatch(
												wallView.getContext(),
												task);
										Bundle b = new Bundle();
										b.putString("downloadclickstat",
												item.getClickStatUrl());
										b.putString("downloadpkgname", pkgName);
										b.putString("downloadtitle",
												item.getViewParam1());
										b.putString("downloadurl",
												item.getClickUrl());
										FtService.sendIntentToFtService(
												wallView.getContext(), b,
												DownloadService.class);
										// The item is marked only after the intent is sent, so the
										// next tap shows the toast instead of starting a second
										// download.
										item.setReported(true);
									}
								} else {
									Toast.makeText(wallView.getContext(),
											"sd卡不可用，下载失败", Toast.LENGTH_SHORT).show();
								}
							} else {
								boolean r = FtPkg.openApp(
										wallView.getContext(), pkgName);
								// A report goes out only when the app actually opened; a failed
								// open is silent.
								if (r) {
									Task task = new Task("2",
											item.getClickStatUrl(),
											DensityUtil.statusParam(4), 0);
									TaskDispatcher.dispatch(
											wallView.getContext(),
											task);
								}
							}
						} else {
							// The keys must match those read by BrowserPageFactory.createJumpView.
							Bundle b = new Bundle();
							b.putString("url", item.getClickUrl());
							b.putString("clickstaturl",
									item.getClickStatUrl());
							FtActivity.sendIntentToFtActivity(
									wallView.getContext(), b,
									BrowserPageFactory.class, 0);
						}
					}
				}
			}
		}
	}
}
