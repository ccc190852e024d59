package com.brarelix.sdk.wall.adapter;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.cache.AdImageCache;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.net.FtHttp;
import com.brarelix.sdk.wall.data.AdItem;

/**
 * Worker thread that fills in each ad's icon after the list arrives. It takes the image from
 * AdImageCache, or downloads and caches it, then scales it to 3/20 of the screen width. It stores
 * the result on the item and posts message 112 so the handler refreshes the rows.
 */
final class IconLoader extends Thread {

	private WallView wallView;

	IconLoader(WallView wallView) {
		this.wallView = wallView;
	}

	@Override
	public final void run() {
		if (wallView.wallData != null && wallView.wallData.getAds() != null
				&& wallView.wallData.getAds().size() > 0) {
			for (int i = 0; i < wallView.wallData.getAds().size(); i++) {
				AdItem item = wallView.wallData.getAds().get(i);
				if (item != null
						&& FtUtil.isStringBeHttpUrl(item.getViewUrl())) {
					Bitmap bitmap = AdImageCache.loadImage(item.getViewUrl());
					// On a cache miss, the bytes are saved only if they decode to a bitmap, so a
					// broken download is never cached.
					if (bitmap == null) {
						byte[] bitmapData = FtHttp.getData(wallView
								.getContext(), item.getViewUrl());
						bitmap = FtBitmap.readBitmapFromByteArray(bitmapData);
						if (bitmap != null) {
							AdImageCache.saveImage(item.getViewUrl(),
									bitmapData);
						}
					}
					if (bitmap != null) {
						// On a 720 pixel wide screen the target width is 720 * 3 / 20 = 108
						// pixels; an icon that is already that wide skips scaling.
						if (bitmap.getWidth() != FtDevice
								.getScreenWidth(wallView.getContext()) * 3 / 20) {
							bitmap = FtBitmap.scaleBitmapToFitWidth(bitmap,
									FtDevice.getScreenWidth(wallView
											.getContext()) * 3 / 20, true);
						}
						item.setImage(bitmap);
						if (wallView.wallHandler != null) {
							wallView.wallHandler.sendEmptyMessage(112);
						}
					}
				}
			}
		}
	}
}
