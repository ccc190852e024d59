package com.brarelix.sdk.tool.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.brarelix.sdk.tool.FtStream;
import com.brarelix.sdk.tool.file.FtFile;
import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A utils for {@link Bitmap}.
 */
public class FtBitmap {

	private static final String tag = FtBitmap.class.getSimpleName();

	/**
	 * Recyle bitmap.
	 * 
	 * @param bitmap The bitmap which need to be recycled.
	 * @return Has been recycle or not.
	 */
	public static final boolean recyle(Bitmap bitmap){
		// False means nothing was done, because the bitmap is null or was recycled already. After
		// recycle, the bitmap's pixels can no longer be used.
		if(bitmap == null || bitmap.isRecycled()){
			return false;
		}
		bitmap.recycle();
		return true;
	}
	
	/**
	 * Apply matrix on bitmap.
	 * 
	 * @param bitmap The bitmap which need to be transform.
	 * @param m The transform matrix.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return null if bitmap is null; else a new bitmap which after apply matrix on bitmap.
	 */
	private static final Bitmap applyMatrix(final Bitmap bitmap, final Matrix m, final boolean recycleBitmap) {
		if(bitmap == null){
			return null;
		}
		// With filter false, pixels are sampled without smoothing. The output size is the bounds
		// of the transformed source, so a 90 degree turn swaps width and height.
		final Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
		//recycle the outside bitmap.
		if(recycleBitmap && result != bitmap){
			recyle(bitmap);
		}
		return result;
	}

	/**
	 * Rorate the existing bitmap by degress angle.
	 * 
	 * @param bitmap The need to rotate bitmap.
	 * @param degress The rotate angle.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return Rorated bitmap.
	 */
	public static final Bitmap rorateBitmap(final Bitmap bitmap, int degress,
			final boolean recycleBitmap) {
		// Java's remainder keeps the sign, so -450 becomes -90. Negative angles are passed on as
		// they are.
		degress %= 360;
		final Matrix m = new Matrix();
		m.postRotate(degress);
		return applyMatrix(bitmap, m, recycleBitmap);
	}

	/**
	 * Scale the bitmap to destWidth.
	 * 
	 * @param bitmap The bitmap which need to resize.
	 * @param destWidth The dest bitmap width.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return The resized bitmap.
	 */
	public static final Bitmap scaleBitmapWidth(final Bitmap bitmap,
			final int destWidth, final boolean recycleBitmap) {
		if(bitmap == null){
			return null;
		}
		if(destWidth <= 0){
			return null;
		}
		final int width = bitmap.getWidth();
		if(width <= 0){
			return null;
		}
		// The float cast matters; with int division, 50/200 would be 0. Example: width 200 to 50
		// gives 0.25. Height is left as is.
		float scale = destWidth / (float)width;
		final Matrix m = new Matrix();
		m.postScale(scale, 1);
		return applyMatrix(bitmap, m, recycleBitmap);
	}
	
	/**
	 * Scale the bitmap to destHeight.
	 * 
	 * @param bitmap The bitmap which need to resize.
	 * @param destHeight The dest bitmap height.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return The resized bitmap.
	 */
	public static final Bitmap scaleBitmapHeight(final Bitmap bitmap,
			final int destHeight, final boolean recycleBitmap) {
		if(bitmap == null){
			return null;
		}
		if(destHeight <= 0){
			return null;
		}
		final int height = bitmap.getHeight();
		if(height <= 0){
			return null;
		}
		// Example: height 300 to 150 gives 0.5. Width is left as is.
		float scale = destHeight / (float)height;
		final Matrix m = new Matrix();
		m.postScale(1, scale);
		return applyMatrix(bitmap, m, recycleBitmap);
	}
	
	
	/**
	 * Scale the bitmap width and height by scale.
	 * 
	 * @param bitmap The bitmap need to resize.
	 * @param scale The scale.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return The resized bitmap.
	 */
	public static final Bitmap scaleBitmap(final Bitmap bitmap,
			final float scale, final boolean recycleBitmap) {
		// A null bitmap is passed through to applyMatrix, which returns null.
		final Matrix m = new Matrix();
		m.postScale(scale, scale);
		return applyMatrix(bitmap, m, recycleBitmap);
	}
	
	
	/**
	 * Scale the bitmap to destWidth and keep the aspect ratio.
	 * 
	 * @param bitmap The bitmap which need to resize.
	 * @param destWidth The dest bitmap width.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return The resized bitmap.
	 */
	public static final Bitmap scaleBitmapToFitWidth(final Bitmap bitmap, 
			final int destWidth, final boolean recycleBitmap){
		if(bitmap == null){
			return null;
		}
		if(destWidth <= 0){
			return null;
		}
		final int width = bitmap.getWidth();
		if(width <= 0){
			return null;
		}
		float scale = destWidth / (float)width;
		final Matrix m = new Matrix();
		m.postScale(scale, scale);
		return applyMatrix(bitmap, m, recycleBitmap);
	}
	
	
	/**
	 * Scale the bitmap to destHeight and keep the aspect ratio.
	 * 
	 * @param bitmap The bitmap which need to resize.
	 * @param destHeight The dest bitmap height.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return The resized bitmap.
	 */
	public static final Bitmap scaleBitmapToFitHeight(final Bitmap bitmap, 
			final int destHeight, final boolean recycleBitmap){
		if(bitmap == null){
			return null;
		}
		if(destHeight <= 0){
			return null;
		}
		final int height = bitmap.getHeight();
		if(height <= 0){
			return null;
		}
		float scale = destHeight / (float)height;
		final Matrix m = new Matrix();
		m.postScale(scale, scale);
		return applyMatrix(bitmap, m, recycleBitmap);
	}
	
	/**
	 * Scale the bitmap to fit the rect (width * height) and keep the aspect ratio.
	 * 
	 * @param bitmap The bitmap which need to resize.
	 * @param width The rect width.
	 * @param height The rect height.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return The resized bitmap.
	 */
	public static final Bitmap scaleBitmapToFitRect(final Bitmap bitmap, 
			final int width, final int height, final boolean recycleBitmap){
		if(bitmap == null){
			return null;
		}
		if(width <= 0 || height <= 0){
			return null;
		}
		final int bitmapWidth = bitmap.getWidth();
		final int bitmapHeight = bitmap.getHeight();
		if(bitmapWidth <= 0 || bitmapHeight <= 0){
			return null;
		}
		// The smaller ratio keeps the whole image inside the rect. Example: 400x200 into 100x100
		// gives ratios 0.25 and 0.5, so 0.25 is used and the result is 100x50.
		final float scale = Math.min(width / (float)bitmapWidth, height / (float)bitmapHeight);
		final Matrix m = new Matrix();
		m.postScale(scale, scale);
		return applyMatrix(bitmap, m, recycleBitmap);
	}
	
	/**
	 * Scale the bitmap to fill the rect (width * height).
	 * 
	 * @param bitmap The bitmap which need to resize.
	 * @param width The rect width.
	 * @param height The rect height.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return The resized bitmap.
	 */
	public static final Bitmap scaleBitmapToFillRect(final Bitmap bitmap, 
			final int width, final int height, final boolean recycleBitmap){
		if(bitmap == null){
			return null;
		}
		if(width <= 0 || height <= 0){
			return null;
		}
		final int bitmapWidth = bitmap.getWidth();
		final int bitmapHeight = bitmap.getHeight();
		if(bitmapWidth <= 0 || bitmapHeight <= 0){
			return null;
		}
		// Each axis gets its own ratio, so the aspect ratio is not kept: 400x200 into 100x100 is
		// stretched to exactly 100x100.
		final float scaleW = width / (float)bitmapWidth;
		final float scaleH = height / (float)bitmapHeight;
		final Matrix m = new Matrix();
		m.postScale(scaleW, scaleH);
		return applyMatrix(bitmap, m, recycleBitmap);
	}
	
	/**
	 * Reverse the bitmap colors.
	 * 
	 * @param bitmap The need to reverse bitmap.
	 * @param recycleBitmap true: recycle the outside bitmap; 
	 * 						false: do not recycle the outside bitmap;
	 * @return The reversed bitmap.
	 */
	public static final Bitmap reverseBitmapColor(final Bitmap bitmap, 
			final boolean recycleBitmap){
		if(bitmap == null){
			return null;
		}
		
		//read pixels.
		final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, 0, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		
		//reverse color.
		for(int i = 0; i < pixels.length; i++){
			// ~p flips all 32 bits, including alpha. The XOR with 0xff000000 flips alpha back, so
			// only RGB is inverted: 0xFF102030 becomes 0xFFEFDFCF.
			pixels[i] = 0xff000000 ^ (~pixels[i]);
		}
		
		// convert rgb to bitmap.
		final Bitmap temp = Bitmap.createBitmap(pixels, bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		
		// recycle the bitmap if indicated.
		if(recycleBitmap){
			recyle(bitmap);
		}
		
		return temp;
	}
	
	
	/**
	 * Read bitmap from resource.
	 * 
	 * @param context The context.
	 * @param resId The resource id.
	 * @return The bitmap according to resource id.
	 */
	public static final Bitmap readBitmapFromResId(final Context context, final int resId){
		if(context == null){
			return null;
		}
		final Resources res = context.getResources();
		if(res == null){
			return null;
		}
		// decodeResource gives null if the resource cannot be decoded.
		return BitmapFactory.decodeResource(res, resId);
	}
	
	/**
	 * Read bitmap from resource.
	 * 
	 * @param context The context.
	 * @param resName The resource name like "little_black_circle".
	 * @return The bitmap according to resource id.
	 */
	public static final Bitmap readBitmapFromResId(final Context context, final String resName){
		if(context == null){
			return null;
		}
		final Resources res = context.getResources();
		if(res == null){
			return null;
		}
		// getIdentifier returns 0 when no drawable of that name exists in this package.
		final int resId = res.getIdentifier(resName, "drawable", context.getPackageName());
		if(resId == 0){
			return null;
		}
		return BitmapFactory.decodeResource(res, resId);
	}
	
	/**
	 * Read bitmap from assets.
	 * 
	 * @param context The context.
	 * @param dirPath "The folder path relative to assets (can be null or empty which is the root dir).".
	 * @param filename The filename without path.
	 * @return The bitmap read from assets.
	 */
	public static final Bitmap readBitmapFromAssets(final Context context, final String dirPath, final String filename){
		if(context == null){
			return null;
		}
		final AssetManager asset = context.getAssets();
		if(asset == null){
			return null;
		}
		if(TextUtils.isEmpty(filename)){
			return null;
		}
		
		//get the real dirPath.
		final String realDirPath = dirPath == null ? "" : dirPath;
		
		String[] fileNames = null;
		try {
			fileNames = asset.list(realDirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(fileNames == null){
			return null;
		}
		
		final int length = fileNames.length;
		// Only an exact, case-sensitive match among the direct entries of dirPath is opened. If
		// none matches, null is returned.
		for(int i = 0; i < length; i++){
			if(fileNames[i] == null){
				continue;
			}else if(fileNames[i].equals(filename)){
				InputStream is = null;
				try {
					// listed names are relative to realDirPath; the root takes them as they are.
					is = asset.open(TextUtils.isEmpty(realDirPath) ? fileNames[i]
							: realDirPath + File.separator + fileNames[i]);
					// The finally block closes the stream even on this early return. Data that
					// cannot be decoded gives null rather than an exception.
					return BitmapFactory.decodeStream(is);
				} catch (IOException e) {
					e.printStackTrace();
				}
				finally{
					FtStream.close(is);
				}
			}
		}
		return null;
	}
	
	/**
	 * Read bitmap from assets.
	 * 
	 * @param context The context.
	 * @param dirPath "The folder path relative to assets (can be null or empty which is the root dir).".
	 * @return The bitmap read from assets.
	 * 			Format: {filename, bitmap}
	 */
	public static final HashMap<String, Bitmap> readBitmapFromAssets(final Context context, final String dirPath){
		// This never returns null; any failure yields an empty or partial map. A file that opens
		// but cannot be decoded is still put with a null value. Names that fail to open are
		// skipped.
		final HashMap<String, Bitmap> result = new HashMap<String, Bitmap>();
		if(context == null){
			return result;
		}
		final AssetManager asset = context.getAssets();
		if(asset == null){
			return result;
		}
		
		//get the real dirPath.
		final String realDirPath = dirPath == null ? "" : dirPath;
		
		String[] fileNames = null;
		try {
			fileNames = asset.list(realDirPath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(fileNames == null){
			return result;
		}
		
		final int length = fileNames.length;
		for(int i = 0; i < length; i++){
			if(fileNames[i] == null){
				continue;
			}else{
				Bitmap bitmap = null;
				InputStream is = null;
				try {
					// listed names are relative to realDirPath.
					is = asset.open(TextUtils.isEmpty(realDirPath) ? fileNames[i]
							: realDirPath + File.separator + fileNames[i]);
					bitmap = BitmapFactory.decodeStream(is);
					
					//put to result.
					result.put(fileNames[i], bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				finally{
					FtStream.close(is);
				}
			}
		}
		return result;
	}
	
	
	/**
	 * Read bitmap from file.
	 * 
	 * @param dirPath The local dirPath.
	 * @param filename The filename.
	 * @return The bitmap read from file.
	 */
	public static final Bitmap readBitmapFromFile(final String dirPath, final String filename){
		File file = FtFile.getExistsFile(dirPath, filename);
		return readBitmapFromFile(file);
	}
	
	/**
	 * Read bitmap from file.
	 * 
	 * @param file The file.
	 * @return The bitmap read from file.
	 */
	public static final Bitmap readBitmapFromFile(final File file){
		if(file != null){
			Bitmap bitmap = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// decodeStream returns null for data it cannot decode. Only a missing file is
				// caught and logged here.
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				FtLogHelper.w(tag, e);
				bitmap = null;
			}
			finally{
				FtStream.close(fis);
			}
			return bitmap;
		}
		return null;
	}
	
	/**
	 * Read bitmap from byte array.
	 * 
	 * @param imageArray Image byte array
	 * @return The bitmap read from byte array.
	 */
	public static final Bitmap readBitmapFromByteArray(final byte[] imageArray){
		// A null or empty array returns null without calling the decoder.
		if(imageArray != null && imageArray.length > 0){
			Bitmap bitmap = null;
			bitmap = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
			return bitmap;
		}
		return null;
	}
}
