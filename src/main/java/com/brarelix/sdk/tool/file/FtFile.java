/*
 * Static helpers that read and write whole files as byte arrays, build a file from a directory
 * path and a name, copy one file to another, and list or delete files. The path-based read and
 * save methods first resolve a File through getExistsFile or getNewFile, which create missing
 * directories and an empty file, then pass it to the File-based overloads. Failures are logged
 * through FtLogHelper or printed, and come back to the caller as null or false rather than as
 * exceptions. Saving sets the last-modified time before the output stream is opened.
 */
package com.brarelix.sdk.tool.file;

import android.text.TextUtils;

import com.brarelix.sdk.tool.FtStream;
import com.brarelix.sdk.tool.FtStreamTransferListener;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FtFile {
	private static final String logTag = FtFile.class.getSimpleName();

	/*
	 * 读取文件内容，可选更新修改时间
	 */
	public static final byte[] getDataFromFile(File fileObj, boolean isUpdateLastModified) {
		if (fileObj == null) {
			return null;
		}
		// isFile is false for missing paths and for directories, and a SecurityException is
		// handled the same way, so all three cases return null without reading.
		boolean canRead = false;
		try {
			canRead = fileObj.isFile();
		} catch (SecurityException e) {
			canRead = false;
		}
		if (!canRead) {
			return null;
		}
		// A failed timestamp update is only logged, so the read still goes ahead.
		if (isUpdateLastModified) {
			try {
				fileObj.setLastModified(System.currentTimeMillis());
			} catch (IllegalArgumentException e) {
				FtLogHelper.w(logTag, e);
			} catch (SecurityException e) {
				FtLogHelper.w(logTag, e);
			}
		}
		byte[] fileData = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileObj);
		} catch (FileNotFoundException e) {
			FtLogHelper.w(logTag, e);
		}
		// fis stays null only when the constructor threw FileNotFoundException, for example when
		// the file vanished or became unreadable after the isFile check.
		if (fis == null) {
			return null;
		}
		try {
			fileData = FtStream.getContentsFromInputStream(fis);
		} catch (Exception e) {
			// getContentsFromInputStream rethrows its IOException unchecked.
			e.printStackTrace();
			fileData = null;
		} finally {
			// The finally block releases the descriptor whether the read succeeded or threw.
			FtStream.close(fis);
			fis = null;
		}
		return fileData;
	}

	/**
	 * This resolves through getExistsFile, so asking for a missing name creates an empty file on
	 * disk as a side effect.
	 */
	public static final byte[] getDataFromFile(String filePath, String fileName, boolean isUpdateLastModified) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
			return null;
		}
		final File fileObj = getExistsFile(filePath, fileName);
		return getDataFromFile(fileObj, isUpdateLastModified);
	}

	/**
	 * The target must already be a regular file, because this overload never creates one. Opening
	 * FileOutputStream truncates the existing content, so a failed write can leave the file empty
	 * or partial.
	 */
	public static final boolean saveDataToFile(byte[] data, File fileObj) {
		if (fileObj == null) {
			return false;
		}
		boolean canUse = false;
		try {
			canUse = fileObj.isFile();
		} catch (SecurityException e) {
			canUse = false;
		}
		if (!canUse) {
			return false;
		}
		try {
			fileObj.setLastModified(System.currentTimeMillis());
		} catch (IllegalArgumentException e) {
			FtLogHelper.w(logTag, e);
		} catch (SecurityException e) {
			FtLogHelper.w(logTag, e);
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileObj);
		} catch (FileNotFoundException e) {
			FtLogHelper.w(logTag, e);
		}
		if (fos == null) {
			return false;
		}
		// Returning true inside the try still runs the finally block, so the stream is closed
		// before the caller sees the result.
		try {
			fos.write(data);
			fos.flush();
			return true;
		} catch (IOException e) {
			FtLogHelper.w(logTag, e);
		} finally {
			FtStream.close(fos);
			fos = null;
		}
		return false;
	}

	public static final boolean saveDataToFile(byte[] data, String filePath, String fileName) {
		// Null or empty data is rejected before anything touches the disk. getNewFile then deletes
		// any existing file of that name and recreates it empty.
		if (data == null || data.length == 0) {
			return false;
		}
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
			return false;
		}
		final File fileObj = getNewFile(filePath, fileName);
		return saveDataToFile(data, fileObj);
	}

	public static final File getExistsFile(String filePath, String fileName) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
			return null;
		}
		ensureDirectory(filePath);
		// "/data/cache" with "a.bin" gives "/data/cache/a.bin", while "/data/cache/" gets no extra
		// separator, so the path never has a double separator.
		boolean shouldAppenderSeparator = !filePath.endsWith(File.separator);
		File fileObj = new File(shouldAppenderSeparator ? filePath + File.separator + fileName : filePath + fileName);
		// A failed createNewFile is only logged, so the returned File may not exist, and the
		// isFile checks in the read and save overloads then reject it.
		try {
			if (!fileObj.exists()) {
				fileObj.createNewFile();
			}
		} catch (Exception e) {
			FtLogHelper.w(logTag, e);
		}
		return fileObj;
	}

	public static final File getNewFile(String filePath, String fileName) {
		if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(fileName)) {
			return null;
		}
		ensureDirectory(filePath);
		boolean shouldAppenderSeparator = !filePath.endsWith(File.separator);
		File fileObj = new File(shouldAppenderSeparator ? filePath + File.separator + fileName : filePath + fileName);
		try {
			// Deleting and then recreating leaves an empty file whether or not one was there
			// before.
			if (fileObj.exists()) {
				try {
					fileObj.delete();
					fileObj.createNewFile();
				} catch (Exception e) {
					FtLogHelper.d(logTag, e);
				}
			} else {
				try {
					fileObj.createNewFile();
				} catch (Exception e) {
					FtLogHelper.d(logTag, e);
				}
			}
		} catch (Exception e) {
			FtLogHelper.w(logTag, e);
		}
		return fileObj;
	}

	public static final boolean copyFile(File sourceFile, File targetFile, FtStreamTransferListener listener) {
		if (sourceFile == null || targetFile == null) {
			return false;
		}
		boolean canCopy = false;
		try {
			// Both files must already exist. A SecurityException leaves canCopy false.
			canCopy = sourceFile.exists() && targetFile.exists();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (!canCopy) {
			return false;
		}
		// Sources under 102400 bytes are read whole into memory and saved in one write, and the
		// listener is not used on this path. Larger sources are streamed through
		// FtStream.transferDataFromInputToOutput with the listener.
		if (sourceFile.length() < 100 * 1024) {
			final byte[] data = getDataFromFile(sourceFile, false);
			// An unreadable source leaves the target untouched.
			return data != null && saveDataToFile(data, targetFile);
		}
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(targetFile);
			return FtStream.transferDataFromInputToOutput(fis, fos, listener);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} finally {
			// Both streams are closed here, including when the target constructor throws after the
			// source stream was already opened.
			FtStream.close(fis);
			fis = null;
			FtStream.close(fos);
			fos = null;
		}
		return false;
	}

	public static final File[] listFile(String path) {
		File file = new File(path);
		// The method returns null for a path that does not exist, and File.listFiles also returns
		// null when the path is not a directory.
		if (!file.exists()) {
			return null;
		}
		return file.listFiles();
	}

	public static final boolean deleteFile(File fileObj) {
		if (fileObj == null) {
			return false;
		}
		return fileObj.delete();
	}

	private static final void ensureDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			try {
				// A failed mkdirs is only logged at debug level, and the later createNewFile then
				// fails and logs its own warning.
				dir.mkdirs();
			} catch (Exception e) {
				FtLogHelper.d(logTag, e);
			}
		}
	}
}
