package com.brarelix.sdk.base.cache;

import android.os.Environment;

import com.brarelix.sdk.tool.FtUtil;

import java.io.File;

/**
 * Folders on external storage for downloaded apks and cached images.
 */
public final class CacheDirectory {

	public static final String getCachePath(String sub) {
		return FtUtil.string(Environment.getExternalStorageDirectory().getAbsolutePath(), File.separator,
				"ftsdk", File.separator, sub);
	}
}
