package com.brarelix.sdk.tool.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Animation util class.
 * 
 */
public class FtAnim {
	
	/**
	 * Returns a shared Animation instance shake from left to right.
	 */
	private static Animation shakeAnim = null;
	/**
	 * Every getter here lazily builds one instance under the class lock and hands the same object
	 * to all callers. Changing its duration, listener or fill for one view therefore changes it
	 * everywhere. This shake moves between -10% and +10% of the view's own width, 100 ms per pass.
	 * It plays 6 times in all (1 + 5 repeats), about 600 ms.
	 */
	public static final synchronized Animation getShakeAnim(){
		if(shakeAnim == null){
			shakeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.1f, 
											   Animation.RELATIVE_TO_SELF, 0.1f,
											   Animation.RELATIVE_TO_SELF, 0.0f, 
											   Animation.RELATIVE_TO_SELF, 0.0f);
			shakeAnim.setDuration(100);
			shakeAnim.setRepeatCount(5);
		}
		return shakeAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance Scale to zero point.
	 */
	private static Animation scaleAnim = null;
	public static final synchronized Animation getScaleAnim(){
		if(scaleAnim == null){
			scaleAnim = new ScaleAnimation(1,0, 1,0,  
										Animation.RELATIVE_TO_SELF, 0.5f, 
										Animation.RELATIVE_TO_SELF, 0.5f );
			// CycleInterpolator maps t to sin(2π·(-0.75)·t). Progress dips to -1 at t=1/3 and
			// reaches 1 at t=1. So the view first grows to 2x around its center (about 333 ms in),
			// then shrinks to nothing at 1000 ms.
			scaleAnim.setInterpolator(new CycleInterpolator(-0.75f));
			scaleAnim.setDuration(1000);
		}
		return scaleAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance. 
	 * This is easily done by changing the alpha from 0.0 to 1.0.
	 */
	private static Animation fadeInAnim = null;
	public static final synchronized Animation getFadeInAnim(){
		if(fadeInAnim == null){
			fadeInAnim = new AlphaAnimation(0, 1);
			fadeInAnim.setDuration(1000);
		}
		return fadeInAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance. 
	 * This is easily done by changing the alpha from 1.0 to 0.0.
	 */
	private static Animation fadeOutAnim = null;
	public static final synchronized Animation getFadeOutAnim(){
		if(fadeOutAnim == null){
			fadeOutAnim = new AlphaAnimation(1, 0);
			fadeOutAnim.setDuration(1000);
		}
		return fadeOutAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance slide from left to right.
	 */
	private static Animation slideLeftInAnim = null;
	public static final synchronized Animation getSlideLeftInAnim(){
		if(slideLeftInAnim == null){
			// Starts one full own width to the left (-1.0) and ends in place.
			slideLeftInAnim = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, -1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f
			);
			slideLeftInAnim.setDuration(1000);
		}
		return slideLeftInAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance slide from left to right.
	 */
	private static Animation slideLeftOutAnim = null;
	/**
	 * This moves rightward from its place by one full own width, the same direction as
	 * getSlideLeftInAnim. Fill-after is not set, so the view is drawn in place again when this
	 * ends.
	 */
	public static final synchronized Animation getSlideLeftOutAnim(){
		if(slideLeftOutAnim == null){
			slideLeftOutAnim = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF,  0.0f,
			Animation.RELATIVE_TO_SELF,  1.0f,
			Animation.RELATIVE_TO_SELF,  0.0f,
			Animation.RELATIVE_TO_SELF,  0.0f
			);
			slideLeftOutAnim.setDuration(1000);
		}
		return slideLeftOutAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance slide from right to left.
	 */
	private static Animation slideRightInAnim = null;
	/**
	 * Starts one own width to the right and moves leftward into place.
	 */
	public static final synchronized Animation getSlideRightInAnim(){
		if(slideRightInAnim == null){
			slideRightInAnim = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f
			);
			slideRightInAnim.setDuration(1000);
		}
		return slideRightInAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance slide from right to left.
	 */
	private static Animation slideRightOutAnim = null;
	/**
	 * Ends one own width to the left. As with the other out slides, the view shows in place again
	 * afterwards unless it is hidden or fill-after is set.
	 */
	public static final synchronized Animation getSlideRightOutAnim(){
		if(slideRightOutAnim == null){
			slideRightOutAnim = new TranslateAnimation(
			Animation.RELATIVE_TO_SELF,  0.0f,
			Animation.RELATIVE_TO_SELF,  -1.0f,
			Animation.RELATIVE_TO_SELF,  0.0f,
			Animation.RELATIVE_TO_SELF,  0.0f
			);
			slideRightOutAnim.setDuration(1000);
		}
		return slideRightOutAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance scaling the width from 0 to full, after a 500ms offset.
	 */
	private static Animation translateLeftAnim = null;
	public static final synchronized Animation getTranslateLeftAnim(){
		if(translateLeftAnim == null){
			translateLeftAnim = new ScaleAnimation(0, 1, 1, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			translateLeftAnim.setDuration(500);
			// The 500 ms offset equals the duration of getTranslateRightAnim, so starting both at
			// once makes this one begin as that one ends. Width grows from 0 around the horizontal
			// center, and height is untouched.
			translateLeftAnim.setStartOffset(500);
		}
		return translateLeftAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance scaling the width from full to 0.
	 */
	private static Animation translateRightAnim = null;
	public static final synchronized Animation getTranslateRightAnim(){
		if(translateRightAnim == null){
			translateRightAnim = new ScaleAnimation(1, 0, 1, 1,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			translateRightAnim.setDuration(500);
		}
		return translateRightAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance slide from top to bottom.
	 */
	private static Animation slideTopInAnim = null;
	public static final synchronized Animation getSlideTopInAnim(){
		if(slideTopInAnim == null){
			// Vertical slides use fractions of the view's own height. This one starts one height
			// above and moves down into place.
			slideTopInAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f
					);
			
			slideTopInAnim.setDuration(1000);
		}
		return slideTopInAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance slide from top to bottom.
	 */
	private static Animation slideTopOutAnim = null;
	public static synchronized Animation getSlideTopOutAnim(){
		if(slideTopOutAnim == null){
			// Moves down from its place by one own height.
			slideTopOutAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f
					);
			
			slideTopOutAnim.setDuration(1000);
		}
		return slideTopOutAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance slide from bottom to top.
	 */
	private static Animation slideBottomInAnim = null;
	public static synchronized Animation getSlideBottomInAnim(){
		
		if(slideBottomInAnim == null){
			// Starts one own height below and moves up into place.
			slideBottomInAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f
					);
			
			slideBottomInAnim.setDuration(1000);
		}
		
		return slideBottomInAnim;
	}
	
	
	/**
	 * Returns a shared Animation instance slide from bottom to top.
	 */
	private static Animation slideBottomOutAnim = null;
	public static synchronized Animation getSlideBottomOutAnim(){
		
		if(slideBottomOutAnim == null){
			// Moves up from its place by one own height.
			slideBottomOutAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f
					);
			
			slideBottomOutAnim.setDuration(1000);
		}
		
		return slideBottomOutAnim;
	}
}
