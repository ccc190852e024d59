/*
 * Guards each FtFile operation with an external storage state check and returns null or false when
 * storage is not in the required state. Reads, lookups and listing accept a read-write or
 * read-only mount, while saves, new files and deletes need a read-write mount. Path-based
 * overloads first put the external storage directory in front of the given path through toSdPath.
 * File-based overloads pass the File through unchanged, so they work on any location.
 */
package com.brarelix.sdk.tool.file;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class FtFileSd {
	/*
	 * return @true if storage can be read
	 */
	public static final boolean canSdRead() {
		String state = Environment.getExternalStorageState();
		// A read-only mount counts as readable here, but canSdWrite rejects it.
		if (state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return true;
		}
		return false;
	}

	/*
	 * return @true if storage can be written
	 */
	public static final boolean canSdWrite() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static final byte[] getDataFromFile(File fileObj, boolean isUpdateLastModified) {
		if (canSdRead()) {
			return FtFile.getDataFromFile(fileObj, isUpdateLastModified);
		}
		return null;
	}

	public static final byte[] getDataFromFile(String filePath, String fileName, boolean isUpdateLastModified) {
		if (canSdRead()) {
			filePath = toSdPath(filePath);
			return FtFile.getDataFromFile(filePath, fileName, isUpdateLastModified);
		}
		return null;
	}

	public static final boolean saveDataToFile(byte[] data, File fileObj) {
		if (canSdWrite()) {
			return FtFile.saveDataToFile(data, fileObj);
		}
		return false;
	}

	public static final boolean saveDataToFile(byte[] data, String filePath, String fileName) {
		if (canSdWrite()) {
			filePath = toSdPath(filePath);
			return FtFile.saveDataToFile(data, filePath, fileName);
		}
		return false;
	}

	public static final File getExistsFile(String filePath, String fileName) {
		// Only readability is checked here, but FtFile.getExistsFile may still try to create
		// directories and an empty file under the storage root.
		if (canSdRead()) {
			filePath = toSdPath(filePath);
			return FtFile.getExistsFile(filePath, fileName);
		}
		return null;
	}

	public static final File getNewFile(String filePath, String fileName) {
		if (canSdWrite()) {
			filePath = toSdPath(filePath);
			return FtFile.getNewFile(filePath, fileName);
		}
		return null;
	}

	public static final File[] listFile(String path) {
		if (canSdRead()) {
			path = toSdPath(path);
			return FtFile.listFile(path);
		}
		return null;
	}

	public static final boolean deleteFile(File fileObj) {
		if (canSdWrite()) {
			return FtFile.deleteFile(fileObj);
		}
		return false;
	}

	private static final String toSdPath(String path) {
		// With a storage root R, both "/app/log" and "app/log" become R + "/app/log". A null or
		// empty path is returned unchanged, and FtFile then rejects it.
		if (!TextUtils.isEmpty(path)) {
			boolean needRemoveFirst = path.startsWith(File.separator);
			if (needRemoveFirst) {
				path = Environment.getExternalStorageDirectory() + path;
			} else {
				path = Environment.getExternalStorageDirectory() + File.separator + path;
			}
		}
		return path;
	}
}
