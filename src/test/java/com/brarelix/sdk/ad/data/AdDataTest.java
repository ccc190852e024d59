/*
 * Pins the validity rules that AdData.isValidView and isValidClick apply per view type and click
 * type to ads parsed from JSON; the JSON uses single quotes and bare keys, which org.json accepts.
 * Bitmaps are set after parsing because some types count as valid only once an image is attached.
 */
package com.brarelix.sdk.ad.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDataTest {

	private static AdData ad(String json) throws Exception {
		return AdData.fromJson(new JSONObject(json));
	}

	@Test
	public void viewTypesNeedTheirOwnFields() throws Exception {
		Bitmap image = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// Type 2 needs a non-empty adviewparam1, type 3 a primary bitmap, and type 4 both params,
		// a bitmap and a click URL, where http passes and https fails.
		assertTrue(AdData.isValidView(ad("{adviewtype:'2',adviewparam1:'t'}")));
		assertFalse(AdData.isValidView(ad("{adviewtype:'2',adviewparam1:''}")));
		AdData picture = ad("{adviewtype:'3'}");
		assertFalse(AdData.isValidView(picture));
		picture.setPrimaryBitmap(image);
		assertTrue(AdData.isValidView(picture));
		AdData insert = ad("{adviewtype:'4',adviewparam1:'a',adviewparam2:'b',adclickurl1:'https://x'}");
		insert.setPrimaryBitmap(image);
		assertFalse(AdData.isValidView(insert));
		insert.setClickUrl1("http://x");
		assertTrue(AdData.isValidView(insert));
		// Type 5 passes with a view URL 3 and a click URL; 6.2 passes with param 1 and view URL 3
		// while 6.3 and 8.2 with only view URL 3 fail; type 9 needs an end date in param 1 plus
		// param 2; 14 passes and 11 fails with only view URL 3.
		assertTrue(AdData.isValidView(ad("{adviewtype:'5',adviewurl3:'http://x',adclickurl1:'http://y'}")));
		assertTrue(AdData.isValidView(ad("{adviewtype:'6.2',adviewparam1:'a',adviewurl3:'http://x'}")));
		assertFalse(AdData.isValidView(ad("{adviewtype:'6.3',adviewurl3:'http://x'}")));
		assertTrue(AdData.isValidView(ad("{adviewtype:'7',adviewurl3:'http://x'}")));
		assertFalse(AdData.isValidView(ad("{adviewtype:'8.2',adviewurl3:'http://x'}")));
		assertTrue(AdData.isValidView(ad("{adviewtype:'9',adviewparam1:'2099-01-01',adviewparam2:'6'}")));
		assertFalse(AdData.isValidView(ad("{adviewtype:'9',adviewparam1:'2099-01-01'}")));
		assertTrue(AdData.isValidView(ad("{adviewtype:'14',adviewurl3:'http://x'}")));
		assertFalse(AdData.isValidView(ad("{adviewtype:'11',adviewurl3:'http://x'}")));
		assertEquals("t", ad("{adviewtype:'2',adviewparam1:'t'}").getViewParam1());
	}

	@Test
	public void clickTypesNeedAUrlAndTheirOwnFields() throws Exception {
		// Type 1 accepts a URL in adclickurl4 alone, while an adclickurl1 that is not an http URL
		// fails; type 2 also needs a stat URL, and type 3 a tertiary bitmap.
		assertTrue(AdData.isValidClick(ad("{adclicktype:'1',adclickurl4:'http://x'}")));
		assertFalse(AdData.isValidClick(ad("{adclicktype:'1',adclickurl1:'x'}")));
		assertFalse(AdData.isValidClick(ad("{adclicktype:'2',adclickurl1:'http://x'}")));
		assertTrue(AdData.isValidClick(ad("{adclicktype:'2',adclickurl1:'http://x',adclickstaturl1:'http://s'}")));
		AdData image = ad("{adclicktype:'3',adclickurl1:'http://x'}");
		assertFalse(AdData.isValidClick(image));
		image.setTertiaryBitmap(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		assertTrue(AdData.isValidClick(image));
		// Types 4 and 4.1 pass with a tel: URL 3, but 4.2 fails with the same fields here, though
		// it passes in AdClickHandlerTest, where every ad carries a tertiary bitmap. Type 9
		// rejects a tel: URL 3 and accepts an http one.
		assertTrue(AdData.isValidClick(ad("{adclicktype:'4',adclickurl1:'http://x',adclickurl3:'tel:1'}")));
		assertTrue(AdData.isValidClick(ad("{adclicktype:'4.1',adclickurl1:'http://x',adclickurl3:'tel:1'}")));
		assertFalse(AdData.isValidClick(ad("{adclicktype:'4.2',adclickurl1:'http://x',adclickurl3:'tel:1'}")));
		assertFalse(AdData.isValidClick(ad("{adclicktype:'9',adclickurl1:'http://x',adclickurl3:'tel:1'}")));
		assertTrue(AdData.isValidClick(ad("{adclicktype:'9',adclickurl1:'http://x',adclickurl3:'http://v'}")));
		assertFalse(AdData.isValidClick(ad("{adclicktype:'4.10',adclickurl1:'http://x',adclickurl3:'t'}")));
	}
}
