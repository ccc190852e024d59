/*
 * Tests that AdImageCache keys images by file name alone. An image saved under one URL loads under
 * another URL with the same name, whatever the folder or letter case. It does not load under https
 * or under a missing name, and non-image names are not saved. Files whose last-modified time is
 * older than EXPIRE_TIME are deleted by clearExpired, while newer ones stay.
 */
package com.brarelix.sdk.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdImageCacheTest {

	/**
	 * Each image is 3 px high and as wide as asked, so the width of a loaded bitmap shows which
	 * image came back.
	 */
	private static byte[] png(int width) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(width, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void imagesAreCachedByFileNameAndDroppedAfterAWeekUnused() {
		assertTrue(AdImageCache.saveImage("http://127.0.0.1/img/Banner.PNG", png(5)));
		// The image was saved as Banner.PNG under /img/ and is found as banner.png under /other/.
		assertEquals(5, AdImageCache.loadImage("http://127.0.0.1/other/banner.png").getWidth());
		assertFalse(AdImageCache.saveImage("http://127.0.0.1/page.html", png(5)));
		assertNull(AdImageCache.loadImage("https://127.0.0.1/img/banner.png"));
		assertNull(AdImageCache.loadImage("http://127.0.0.1/img/missing.jpg"));

		assertTrue(AdImageCache.saveImage("http://127.0.0.1/img/old.jpg", png(7)));
		// The stored file sits in the "image" cache directory, named "ftad" plus the lowercased
		// file name.
		File old = new File(CacheDirectory.getCachePath("image"), "ftadold.jpg");
		// Ages the file to one second past the expiry limit.
		assertTrue(old.setLastModified(System.currentTimeMillis() - AdImageCache.EXPIRE_TIME - 1000));
		AdImageCache.clearExpired();
		assertFalse(old.exists());
		// The banner image, saved moments earlier, is still there after clearing.
		assertNotNull(AdImageCache.loadImage("http://127.0.0.1/img/banner.png"));
	}
}
