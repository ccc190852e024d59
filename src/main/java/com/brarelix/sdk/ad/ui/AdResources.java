/*
 * Loads the close-button and logo images from the ftad assets folder, sizes them against the
 * smaller of the screen's width and height, and builds a shaded colour ramp from one base colour.
 * Each loader returns null when the context is null or the asset cannot be read. It scales the
 * bitmap only when its size differs from the target.
 */
package com.brarelix.sdk.ad.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.brarelix.sdk.tool.bitmap.FtBitmap;
import com.brarelix.sdk.tool.device.FtDevice;

public final class AdResources {
	
	/** 阴影颜色. */
	private static final int[] shadeColors = {
        0xFFA0A0A0, 0xFF888888, 0xFF777777, 0xFF666666, 0xFF555555, 0xFF444444, 0xFF333333, 0xFF222222, 0xFF111111,
        0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000
    };
	
	
	public static final Bitmap getCloseBannerBitmap(Context context){
		return loadScaledAsset(context, "ftad_close_banner.png");
	}
	
	public static final Bitmap getCloseFullscreenBitmap(Context context){
		return loadScaledAsset(context, "ftad_close_fullscreen.png");
	}
	
	
	private static final Bitmap loadScaledAsset(Context context, String asset){
		
		if(context == null){
			return null;
		}
		
		if(TextUtils.isEmpty(asset)){
			return null;
		}
		

		int smallScreenSize = 
		Math.min(FtDevice.getScreenWidth(context), FtDevice.getScreenHeight(context));
		
		
        // Close icons are square, a tenth of the smaller screen side. For example, a 720 x 1280
        // screen gives 72 x 72.
        int imageWidthAndHeight = smallScreenSize / 10;
    
        
        Bitmap bitmap = FtBitmap.readBitmapFromAssets(context, "ftad", asset);
        
        // blank bitmap? 
        if(bitmap == null){
        	return null;
        }

        
        // scale if necessary
        if(bitmap.getWidth() != imageWidthAndHeight){
        	
        	// Only the width is compared with the target, so an asset already at the target width
        	// is returned unscaled.
        	bitmap = FtBitmap.scaleBitmapToFillRect(bitmap, imageWidthAndHeight, imageWidthAndHeight, true);
        }
        
        return bitmap;
        
	}
	
	
	
	public static final Bitmap getLogoBitmap(Context context){
		
		if(context == null){
			return null;
		}
		
		int smallScreenSize = 
		Math.min(FtDevice.getScreenWidth(context), FtDevice.getScreenHeight(context));
		
		
        Bitmap bitmap = FtBitmap.readBitmapFromAssets(context, "ftad", "ftad_logol.png");
        
        // blank bitmap? 
        if(bitmap == null){
        	return null;
        }

        
        // scale if necessary
        
        float image_width = 73;    
        float image_height = 15; 
        
        // the logo size is designed for a 480 pixel wide screen
        float percentage = (float)smallScreenSize / 480;    
        
        image_width = image_width * percentage;    
        image_height = image_height * percentage;
        
        // The 73 x 15 baseline scales with the smaller screen side relative to 480. For example,
        // 720 gives a factor of 1.5 and a size of 109.5 x 22.5, which the int casts truncate to
        // 109 x 22.
        if(bitmap.getWidth() != (int)image_width || bitmap.getHeight() != (int)image_height){
        	
        	bitmap = FtBitmap.scaleBitmapToFillRect(bitmap, (int)image_width, (int)image_height, true);
        }
        
        return bitmap;
        
	}
	
	
    /**
	 * 为特定的颜色产生阴影效果数组.
	 * @param color 特定颜色
	 * @return 指定颜色的阴影效果
	 */
	public static int[] blendWithShades(int color){
		int[] result = new int[shadeColors.length];
        // Each channel, alpha included, is the integer average of the base colour and the shade.
        // For example, alpha 128 against alpha 255 gives (128 + 255) / 2 = 191.
        for(int i = 0; i < result.length; i++){
            result[i] = shadeColors[i];
            // blend
            int a = (Color.alpha(color) + Color.alpha(shadeColors[i])) / 2;
            int r = (Color.red(color) + Color.red(shadeColors[i])) / 2;
            int g = (Color.green(color) + Color.green(shadeColors[i])) / 2;
            int b = (Color.blue(color) + Color.blue(shadeColors[i])) / 2;
            result[i] = Color.argb(a, r, g, b);
        }
        
        return result;
	}
	
	
}
