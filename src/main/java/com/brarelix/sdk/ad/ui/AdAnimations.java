/*
 * Picks the enter and exit Animation for an ad view from the global FtadConfig.showAnimType and a
 * count supplied by the caller. Fixed types always return the same FtAnim animation. Rotating
 * types take count modulo the cycle length and choose by the remainder, so an incrementing count
 * walks through the cycle. getHideAnimation mirrors getShowAnimation branch for branch, giving the
 * matching out animation, with translate-right standing in for translate-left. Both return null
 * for anim_none and for any type not listed, so callers must handle a null animation.
 */
package com.brarelix.sdk.ad.ui;

import android.view.animation.Animation;

import com.brarelix.sdk.ad.FtadConfig;
import com.brarelix.sdk.ad.data.FtadShowAnimType;
import com.brarelix.sdk.tool.anim.FtAnim;

public final class AdAnimations {
	
	
	
	/**
	 * count is the rotation index. A negative count gives a negative remainder under Java's %,
	 * which matches none of the numbered cases and so lands in each chain's final else.
	 */
	public static final Animation getShowAnimation(int count){
		

		
		if(FtadConfig.showAnimType == FtadShowAnimType.anim_random){
			
			// There are six slots, but remainder 2 has no case of its own and falls to the else,
			// giving slide-left. For example, count 8 gives 8 % 6 = 2 and slides in from the left.
			count = count % 6;
			
			if(count ==0){
				return FtAnim.getFadeInAnim();
			}else if(count == 1){
				return FtAnim.getTranslateLeftAnim();
			}else if(count == 3){ 
				return FtAnim.getSlideRightInAnim();
			}else if(count == 4){
				return FtAnim.getSlideTopInAnim();
			}else if(count == 5){
				return FtAnim.getSlideBottomInAnim();
			} else{ 
				return FtAnim.getSlideLeftInAnim(); 
			}
			
		}else if(FtadConfig.showAnimType == FtadShowAnimType.anim_none){
			
		    return null;
		    
		}else if(FtadConfig.showAnimType == FtadShowAnimType.anim_alpha){
			
            return FtAnim.getFadeInAnim();
		}else if(FtadConfig.showAnimType == FtadShowAnimType.anim_turn){

			return FtAnim.getTranslateLeftAnim();
			
		}else if (FtadConfig.showAnimType == FtadShowAnimType.anim_alpha_turn) {
			// Alternates between two animations: even counts fade in, odd counts translate left.
			count = count % 2;
			if (count == 0) {
				return FtAnim.getFadeInAnim();
			} else { 
				return FtAnim.getTranslateLeftAnim(); 
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_left){
			return FtAnim.getSlideLeftInAnim();
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_right){
			return FtAnim.getSlideRightInAnim();
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_top){
			return FtAnim.getSlideTopInAnim();
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_bottom){
			return FtAnim.getSlideBottomInAnim();
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_hor){
			count = count % 2;
			if(count == 0){
				return FtAnim.getSlideLeftInAnim();
			} else{
				return FtAnim.getSlideRightInAnim();
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_ver){
			count = count % 2;
			if(count == 0){
				return FtAnim.getSlideTopInAnim();
			} else{
				return FtAnim.getSlideBottomInAnim();
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide){
			// Four-step cycle: right, top, bottom, then left for remainder 3.
			count = count % 4;
			if(count == 0){
				return FtAnim.getSlideRightInAnim();
			} else if(count == 1){
				return FtAnim.getSlideTopInAnim();
			} else if(count == 2){
				return FtAnim.getSlideBottomInAnim();
			}  else{ 
				return FtAnim.getSlideLeftInAnim(); 
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_alpha){
			// Five-step cycle: the four slides, then a fade for remainder 4. For example, count 9
			// gives 9 % 5 = 4 and fades in.
			count = count % 5;
			if(count == 0){
				return FtAnim.getSlideRightInAnim();
			} else if(count == 1){
				return FtAnim.getSlideTopInAnim();
			} else if(count == 2){
				return FtAnim.getSlideBottomInAnim();
			} else if(count == 3){ 
				return FtAnim.getSlideLeftInAnim(); 
			} else{ 
				return FtAnim.getFadeInAnim(); 
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_turn){
			// The same four slides as above, with translate-left as the fifth step instead of a
			// fade.
			count = count % 5;
			if(count == 0){
				return FtAnim.getSlideRightInAnim();
			} else if(count == 1){
				return FtAnim.getSlideTopInAnim();
			} else if(count == 2){
				return FtAnim.getSlideBottomInAnim();
			} else if(count == 3){ 
				return FtAnim.getSlideLeftInAnim(); 
			} else{ 
				return FtAnim.getTranslateLeftAnim();
			}
		}else{
			// Any showAnimType not matched above yields no animation.
			return null;
		}

	}
	
	
	
	/**
	 * Reads the same showAnimType as getShowAnimation, so show and hide calls with one count use
	 * matching directions.
	 */
	public static final Animation getHideAnimation(int count){
		

		if(FtadConfig.showAnimType == FtadShowAnimType.anim_random){
			
			// Uses the same six-slot mapping as the show side, with remainder 2 likewise falling
			// to slide-left-out.
			count = count % 6;
			
			if(count ==0){
				return FtAnim.getFadeOutAnim();
			}else if(count == 1){
				return FtAnim.getTranslateRightAnim();
			}else if(count == 3){ 
				return FtAnim.getSlideRightOutAnim();
			}else if(count == 4){
				return FtAnim.getSlideTopOutAnim();
			}else if(count == 5){
				return FtAnim.getSlideBottomOutAnim();
			} else{ 
				return FtAnim.getSlideLeftOutAnim(); 
			}
		
			
		}else if(FtadConfig.showAnimType == FtadShowAnimType.anim_none){
			
		    return null;
		    
		}else if(FtadConfig.showAnimType == FtadShowAnimType.anim_alpha){
			
            return FtAnim.getFadeOutAnim();
		}else if(FtadConfig.showAnimType == FtadShowAnimType.anim_turn){
			// Translate-right is the exit counterpart wherever the show side uses translate-left.
			return FtAnim.getTranslateRightAnim();
		} else if (FtadConfig.showAnimType == FtadShowAnimType.anim_alpha_turn) {
			count = count % 2;
			if (count == 0) {
				return FtAnim.getFadeOutAnim();
			} else {
				return FtAnim.getTranslateRightAnim();
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_left){
			return FtAnim.getSlideLeftOutAnim();
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_right){
			return FtAnim.getSlideRightOutAnim();
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_top){
			return FtAnim.getSlideTopOutAnim();
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_from_bottom){
			return FtAnim.getSlideBottomOutAnim();
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_hor){
			count = count % 2;
			if(count == 0){
				return FtAnim.getSlideLeftOutAnim();
			} else{
				return FtAnim.getSlideRightOutAnim();
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_ver){
			count = count % 2;
			if(count == 0){
				return FtAnim.getSlideTopOutAnim();
			} else{
				return FtAnim.getSlideBottomOutAnim();
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide){
			count = count % 4;
			if(count == 0){
				return FtAnim.getSlideRightOutAnim();
			} else if(count == 1){
				return FtAnim.getSlideTopOutAnim();
			} else if(count == 2){
				return FtAnim.getSlideBottomOutAnim();
			}  else{ 
				return FtAnim.getSlideLeftOutAnim(); 
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_alpha){
			count = count % 5;
			if(count == 0){
				return FtAnim.getSlideRightOutAnim();
			} else if(count == 1){
				return FtAnim.getSlideTopOutAnim();
			} else if(count == 2){
				return FtAnim.getSlideBottomOutAnim();
			} else if(count == 3){ 
				return FtAnim.getSlideLeftOutAnim(); 
			} else{ 
				return FtAnim.getFadeOutAnim(); 
			}
		} else if(FtadConfig.showAnimType == FtadShowAnimType.anim_slide_turn){
			count = count % 5;
			if(count == 0){
				return FtAnim.getSlideRightOutAnim();
			} else if(count == 1){
				return FtAnim.getSlideTopOutAnim();
			} else if(count == 2){
				return FtAnim.getSlideBottomOutAnim();
			} else if(count == 3){ 
				return FtAnim.getSlideLeftOutAnim(); 
			} else{ 
				return FtAnim.getTranslateRightAnim();
			}
		}else{
			// Unmatched types give no exit animation, mirroring the show side.
			return null;
		}

	}
	
	
	
	
}
