package com.brarelix.sdk.base.cache;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.keys.ImageNames;
import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.file.FtFile;

import java.io.File;

/**
 * Ad images on external storage, one file per image URL. Each read touches the file, and files not
 * read for a week are dropped by clearExpired.
 */
public final class AdImageCache {

	static final long EXPIRE_TIME = 7L * 24 * 60 * 60 * 1000;

	private static final String imagePath() {
		return CacheDirectory.getCachePath("image");
	}

	/**
	 * Null when the URL names no image file or nothing is cached for it.
	 */
	public static final Bitmap loadImage(String url) {
		String name = ImageNames.buildImageName(url, "ftad");
		if (name == null) {
			return null;
		}
		File file = new File(imagePath(), name);
		if (!file.isFile()) {
			return null;
		}
		return FtBitmap.readBitmapFromByteArray(FtFile.getDataFromFile(file, true));
	}

	public static final boolean saveImage(String url, byte[] data) {
		String name = ImageNames.buildImageName(url, "ftad");
		if (name == null) {
			return false;
		}
		return FtFile.saveDataToFile(data, imagePath(), name);
	}

	public static final void clearExpired() {
		File[] files = FtFile.listFile(imagePath());
		if (files == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (File file : files) {
			if (now - file.lastModified() > EXPIRE_TIME) {
				FtFile.deleteFile(file);
			}
		}
	}
}
