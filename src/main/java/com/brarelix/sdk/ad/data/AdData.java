/*
 * Holds one ad's display and click fields, fills them from a server JSON object, and decides
 * whether the ad can be shown and whether its click can be handled. fromJson copies the string
 * fields from fixed keys and logs the non-empty ones, but leaves the three bitmaps null. Callers
 * must set the bitmaps through their setters before validating, because several view and click
 * types require them. isValidView and isValidClick are static and read the fields directly,
 * branching on the viewType and clickType strings. Both return false for null data, an empty type,
 * an unknown type or any unmet requirement.
 */
package com.brarelix.sdk.ad.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.tool.FtUtil;

import org.json.JSONObject;

/**
 * 广告投放的数据实体.
 */
public class AdData {
	
	/**
	 * The simple class name serves as the log tag for every field that fromJson logs.
	 */
	private static final String TAG = AdData.class.getSimpleName();
	
	/**
	 * 广告标题. 字符串.
	 */
	private String title;
	
	
    /**
     * 广告唯一标识. 字符串.
     */
    private String adId;
    
    /**
     * 广告的展现方式. 字符串.
     */
    private String viewType;
    
    /**
     * 广告的展现所待加载的地址1. 字符串.
     */
    private String viewUrl1;
    
    /**
     * 广告的展现所待加载的地址2. 字符串.
     */
    private String viewUrl2;
    
    /**
     * 广告的展现所待加载的地址3. 字符串.
     */
    private String viewUrl3;
    
    /**
     * 广告的展现所待加载的参数1. 字符串.
     */
    private String viewParam1;
    
    /**
     * 广告的展现所待加载的参数2. 字符串.
     */
    private String viewParam2;
    
    /**
     * 广告的展现所待加载的参数3. 字符串.
     */
    private String viewParam3;
    
    /**
     * 广告的展现所待加载的参数4. 字符串.
     */
    private String viewParam4;
    
    /**
     * 广告的展现所待加载的参数5. 字符串.
     */
    private String viewParam5;
    
    /**
     * 广告的展现所待加载的统计地址1. 字符串.
     */
    private String viewStatUrl1;
    
    
    /**
     * 点击行为标识. 字符串.
     */
    private String clickType;
    
    /**
     * 点击行为所待加载的地址1. 字符串.
     */
    private String clickUrl1;
    
    /**
     * 点击行为所待加载的地址2. 字符串.
     */
    private String clickUrl2;
    
    /**
     * 点击行为所待加载的地址3. 字符串.
     */
    private String clickUrl3;
    
    /**
     * 点击行为所待加载的地址4. 字符串.
     */
    private String clickUrl4;
    
    /**
     * 点击行为所待加载的广告语. 字符串.
     */
    private String clickSlogan;
    
    /**
     * 点击行为所待加载的统计地址1. 字符串.
     */
    private String clickStatUrl1;
    
    
    
    /**
     * 广告映射图像. Bitmap位图.
     */
    private Bitmap primaryBitmap;
    
    /**
     * 广告映射图像. Bitmap位图.
     */
    private Bitmap secondaryBitmap;
    
    /**
     * 广告映射图像. Bitmap位图.
     */
    private Bitmap tertiaryBitmap;
    
    
	/**
     * 验证是否是合法的点击数据.
     */
	public static final boolean isValidClick(AdData data){
		
		if(data == null){
			return false;
		}
		
		// An empty or null clickType fails here, so the equals calls below never run on null.
		if(TextUtils.isEmpty(data.clickType)){
			return false;
		}
		
		// Every known click type first needs clickUrl1 or clickUrl4 to pass
		// FtUtil.isStringBeHttpUrl, with clickUrl1 tried first. Type "1" needs nothing more.
		if(data.clickType.equals("1")){
			// always has clickUrl1.
			// generally has clickUrl4.
			if(FtUtil.isStringBeHttpUrl(data.clickUrl1) 
					|| FtUtil.isStringBeHttpUrl(data.clickUrl4)){
				return true;
			}
			
		}else if(data.clickType.equals("2")){
			// always has clickUrl1.
			// generally has clickUrl4.
			// always has clickUrl3 or clickStatUrl1.
			if(FtUtil.isStringBeHttpUrl(data.clickUrl1) 
					|| FtUtil.isStringBeHttpUrl(data.clickUrl4)){
				// Type "2" also needs clickUrl3 or clickStatUrl1 to pass the same URL check. For
				// example, a passing clickUrl1 with both of those empty returns false.
				if(FtUtil.isStringBeHttpUrl(data.clickUrl3) 
						|| FtUtil.isStringBeHttpUrl(data.clickStatUrl1)){
					return true;
				}
			}
			
		}else if(data.clickType.equals("3")){
			// always has clickUrl1.
			// generally has clickUrl4.
			// always has tel mapping bitmap.
			if(FtUtil.isStringBeHttpUrl(data.clickUrl1) 
					|| FtUtil.isStringBeHttpUrl(data.clickUrl4)){
				// tel mapping bitmap
				if(data.tertiaryBitmap != null){
					// Type "3" passes only once tertiaryBitmap has been set through
					// setTertiaryBitmap, which fromJson never does.
					return true;
				}
			}
			
		}else if(data.clickType.equals("4")){
			// always has clickUrl1.
			// generally has clickUrl4.
			// always has clickUrl3.
			if(FtUtil.isStringBeHttpUrl(data.clickUrl1) 
					|| FtUtil.isStringBeHttpUrl(data.clickUrl4)){
				// Types "4" and "4.1" share this rule: clickUrl3 only has to be non-empty, whereas
				// type "9" below runs it through the URL check.
				if(!TextUtils.isEmpty(data.clickUrl3)){
					return true;
				}
			}
		}else if(data.clickType.equals("4.1")){
			// always has clickUrl1.
			// generally has clickUrl4.
			// always has clickUrl3.
			if(FtUtil.isStringBeHttpUrl(data.clickUrl1) 
					|| FtUtil.isStringBeHttpUrl(data.clickUrl4)){
				if(!TextUtils.isEmpty(data.clickUrl3)){
					return true;
				}
			}
		}else if(data.clickType.equals("4.2")){
			// always has clickUrl1.
			// generally has clickUrl4.
			// always has tel mapping bitmap and clickurl3.
			if(FtUtil.isStringBeHttpUrl(data.clickUrl1) 
					|| FtUtil.isStringBeHttpUrl(data.clickUrl4)){
				// clickurl3 and tel mapping bitmap
				if(!TextUtils.isEmpty(data.clickUrl3)){
					// Type "4.2" combines both extra requirements: a non-empty clickUrl3 and a set
					// tertiaryBitmap.
					if(data.tertiaryBitmap != null){
						return true;
					}
				}
			}
		}else if(data.clickType.equals("9")){
			// generally always has clickUrl1.
			// generally has clickUrl4.
			// always has clickUrl3.
			if(FtUtil.isStringBeHttpUrl(data.clickUrl1) 
					|| FtUtil.isStringBeHttpUrl(data.clickUrl4)){
				// Type "9" requires clickUrl3 itself to pass the URL check.
				if(FtUtil.isStringBeHttpUrl(data.clickUrl3)){
					return true;
				}
			}
		}
		
		// Reached for an unrecognised clickType, such as "5", or when any requirement above fails.
		return false;
		
	}
	
    /**
     * 验证是否是合法的广告数据.
     */
	public static final boolean isValidView(AdData data){
		
		if(data == null){
			return false;
		}
		
		// An empty viewType fails here. The comparisons below use exact string equality, so "8.2"
		// and "8.20" count as different types.
		if(TextUtils.isEmpty(data.viewType)){
			return false;
		}
		
		if(data.viewType.equals("2")){		// 图文
			
			
			// Type "2" needs only a non-empty viewParam1; no bitmap or URL is checked.
			if(!TextUtils.isEmpty(data.viewParam1)){ // 广告标题
				
				
				// valid label view info here.
				
				return true;
			}
			
			
		}else if(data.viewType.equals("3")){		// 图片
			
			
			// Type "3" needs only primaryBitmap, which must have been set with setPrimaryBitmap
			// after fromJson.
			if(data.primaryBitmap != null){
			
				
			// valid picture view info here.
				
				return true;
			}
			
			
		}else if(data.viewType.equals("4") ){		// 富文本图片
			
			
			// Type "4" chains four requirements: primaryBitmap, a non-empty viewParam1 and
			// viewParam2, and a clickUrl1 that passes the URL check. This view check therefore
			// also depends on a click field.
			if(data.primaryBitmap != null){
				
				if(!TextUtils.isEmpty(data.viewParam1)){ // 广告标题
					
					if(!TextUtils.isEmpty(data.viewParam2)){ // 广告副标题
						
						if(FtUtil.isStringBeHttpUrl(data.clickUrl1)){
						
							// valid combineview view info here.
							
							return true;
						}
					}
				}
			}
		}else if(data.viewType.equals("5")){		// 网页
			
			// Type "5" needs both viewUrl3 and clickUrl1 to pass the URL check; type "14" below
			// requires only viewUrl3.
			if(FtUtil.isStringBeHttpUrl(data.viewUrl3)){
				
				if(FtUtil.isStringBeHttpUrl(data.clickUrl1)){
					
						// valid website view info here.
						
						return true;
				}
			}
		
		}else if(data.viewType.equals("6.2")){ 	// 应用下载
		
			// Types "6.2" and "8.2" share one rule: a non-empty viewParam1 plus a viewUrl3 that
			// passes the URL check.
			if(!TextUtils.isEmpty(data.viewParam1)){ 
				
				// valid download view info here.
				
				if(FtUtil.isStringBeHttpUrl(data.viewUrl3)){
					
					return true;
				}
			}
			
		}else if(data.viewType.equals("6.3")){ 	// 应用下载
		
			// Types "6.3", "8" and "8.3" share one rule: primaryBitmap set plus a viewUrl3 that
			// passes the URL check.
			if(data.primaryBitmap != null){
				
				// valid download view info here.
				
				if(FtUtil.isStringBeHttpUrl(data.viewUrl3)){
				
					return true;
				}
				
			}
		
		}else if(data.viewType.equals("7")){		// 图文
			
			
			// valid label view info here.
				
			if(FtUtil.isStringBeHttpUrl(data.viewUrl3)){
				
				// Type "7" needs only viewUrl3 to pass the URL check, the same rule as type "14".
				return true;
			}
			
			
		}else if(data.viewType.equals("8")){		// 图片
			
			
			if(data.primaryBitmap != null){
			
				
				// valid picture view info here.
				
				if(FtUtil.isStringBeHttpUrl(data.viewUrl3)){
					
					return true;
				}
			}
			
		}else if(data.viewType.equals("8.2") ){		// 富文本图片
			
			
			if(!TextUtils.isEmpty(data.viewParam1)){ // 广告标题
				
				// valid combineview view info here.
				
				if(FtUtil.isStringBeHttpUrl(data.viewUrl3)){
					
					return true;
				}
			}
			
		}else if(data.viewType.equals("8.3")){ 	// 应用下载
			
			if(data.primaryBitmap != null){
				
				// valid download view info here.
				
				if(FtUtil.isStringBeHttpUrl(data.viewUrl3)){
				
					return true;
				}
				
			}
		}else if(data.viewType.equals("9")){ 	// 提示拨打电话
			
			// Type "9" needs a non-empty viewParam1 and viewParam2 and nothing else.
			if(!TextUtils.isEmpty(data.viewParam1)){ 
				
				if(!TextUtils.isEmpty(data.viewParam2)){
						
					// valid telephone view info here
				
						return true;
				}
			}
			
		}else if(data.viewType.equals("14")){		// 网页
			
			if(FtUtil.isStringBeHttpUrl(data.viewUrl3)){
				
				// valid website view info here.
				
				return true;
			}
		
		}
		
		// Reached for unknown viewType values and for any unmet requirement above.
		return false;
		
	}


    /**
     * 构造.
     */
	public static final AdData fromJson(JSONObject data){
		// Stays null when the JSON object is null, so callers receive null rather than an empty
		// AdData.
		AdData adData = null;
		if(data != null){
			// optString yields an empty string for a missing key, so absent keys are stored as ""
			// rather than null. TextUtils.isEmpty then treats absent and empty values alike.
			String aoid = data.optString("aoid"); // aoid
			String adTitle = data.optString("adtitle"); // 广告标题
			String adViewType = data.optString("adviewtype"); // 广告展现方式
			String adViewUrl1 = data.optString("adviewurl1"); // 广告展现地址1
			String adViewUrl2 = data.optString("adviewurl2"); // 广告展现地址2
			String adViewUrl3 = data.optString("adviewurl3"); // 广告展现地址3
			String adViewStatUrl1 = data.optString("adviewstaturl1"); // 广告展现统计地址1
			String adViewParam1 = data.optString("adviewparam1"); // 广告展现参数1
			String adViewParam2 = data.optString("adviewparam2"); // 广告展现参数2
			String adViewParam3 = data.optString("adviewparam3"); // 广告展现参数3
			String adViewParam4 = data.optString("adviewparam4"); // 广告展现参数4
			String adViewParam5 = data.optString("adviewparam5"); // 广告展现参数5
			String adClickType = data.optString("adclicktype"); // 广告点击方式
			String adClickUrl1 = data.optString("adclickurl1"); // 广告点击地址1
			String adClickUrl2 = data.optString("adclickurl2"); // 广告点击地址2
			String adClickUrl3 = data.optString("adclickurl3"); // 广告点击地址3
			String adClickUrl4 = data.optString("adclickurl4"); // 广告点击地址4
			String adClickSlogan = data.optString("adclickslogan"); // 广告语
			String adClickStatUrl1 = data.optString("adclickstaturl1"); // 广告点击统计地址1
			
			// The title goes through the constructor because it has no setter. The other fields
			// are assigned directly, which this static method can do from inside the class.
			adData = new AdData(adTitle);
			
			adData.adId = aoid;
			adData.viewType = adViewType;
			adData.viewUrl1 = adViewUrl1;
			adData.viewUrl2 = adViewUrl2;
			adData.viewUrl3 = adViewUrl3;
			adData.viewParam1 = adViewParam1;
			adData.viewParam2 = adViewParam2;
			adData.viewParam3 = adViewParam3;
			adData.viewParam4 = adViewParam4;
			adData.viewParam5 = adViewParam5;
			adData.viewStatUrl1 = adViewStatUrl1;
			adData.clickType = adClickType;
			adData.clickUrl1 = adClickUrl1;
			adData.clickUrl2 = adClickUrl2;
			adData.clickUrl3 = adClickUrl3;
			adData.clickUrl4 = adClickUrl4;
			adData.clickSlogan = adClickSlogan;
			adData.clickStatUrl1 = adClickStatUrl1;
			
			// Each field is logged only when non-empty, so a missing key produces no log line; the
			// title is never logged.
			if(!TextUtils.isEmpty(aoid)){
				Logger.info(TAG, "aoid:", aoid, ";" );
			}
			
			if(!TextUtils.isEmpty(adViewType)){
				Logger.info(TAG, "adViewType:", adViewType);
			}
			if(!TextUtils.isEmpty(adViewUrl1)){
				Logger.info(TAG, "adViewUrl1:", adViewUrl1);
			}
			
			if(!TextUtils.isEmpty(adViewUrl2)){
				Logger.info(TAG, "adViewUrl2:", adViewUrl2);
			}
			
			if(!TextUtils.isEmpty(adViewUrl3)){
				Logger.info(TAG, "adViewUrl3:", adViewUrl3);
			}
			
			if(!TextUtils.isEmpty(adViewParam1)){
				Logger.info(TAG, "adViewParam1:", adViewParam1);
			}
			
			if(!TextUtils.isEmpty(adViewParam2)){
				Logger.info(TAG, "adViewParam2:", adViewParam2);
			}
			
			if(!TextUtils.isEmpty(adViewParam3)){
				Logger.info(TAG, "adViewParam3:", adViewParam3);
			}
			
			if(!TextUtils.isEmpty(adViewParam4)){
				Logger.info(TAG, "adViewParam4:", adViewParam4);
			}
			
			if(!TextUtils.isEmpty(adViewParam5)){
				Logger.info(TAG, "adViewParam5:", adViewParam5);
			}
			
			if(!TextUtils.isEmpty(adViewStatUrl1)){
				Logger.info(TAG, "adViewStatUrl1:", adViewStatUrl1);
			}
			
			if(!TextUtils.isEmpty(adClickType)){
				Logger.info(TAG, "adClickType:", adClickType);
			}
			
			if(!TextUtils.isEmpty(adClickUrl1)){
				Logger.info(TAG, "adClickUrl1:", adClickUrl1);
			}
			
			if(!TextUtils.isEmpty(adClickUrl2)){
				Logger.info(TAG, "adClickUrl2:", adClickUrl2);
			}
			
			if(!TextUtils.isEmpty(adClickUrl3)){
				Logger.info(TAG, "adClickUrl3:", adClickUrl3);
			}
			
			if(!TextUtils.isEmpty(adClickUrl4)){
				Logger.info(TAG, "adClickUrl4:", adClickUrl4);
			}
			
			if(!TextUtils.isEmpty(adClickSlogan)){
				Logger.info(TAG, "adClickSlogan:", adClickSlogan);
			}
			
			if(!TextUtils.isEmpty(adClickStatUrl1)){
				Logger.info(TAG, "adClickStatUrl1:", adClickStatUrl1);
			}
		}
		return adData;
	}
    
	/** 
	 * 构造.
	 * @param title 广告数据标题
	 */
	public AdData(String title){
		// Sets only the title. Every other field stays null until fromJson or the setters fill it,
		// and a null title is stored as given.
		this.title = title;
	}
	

	public final String getAdId() {
		return adId;
	}


	public final void setAdId(String adId) {
		this.adId = adId;
	}


	public final String getTitle() {
		return title;
	}


	public final String getViewType() {
		return viewType;
	}


	public final void setViewType(String viewType) {
		this.viewType = viewType;
	}


	public final String getViewUrl1() {
		return viewUrl1;
	}


	public final void setClickUrl1(String clickUrl1) {
		this.clickUrl1 = clickUrl1;
	}


	public final String getViewUrl2() {
		return viewUrl2;
	}


	public final void setClickUrl2(String clickUrl2) {
		this.clickUrl2 = clickUrl2;
	}


	public final String getViewParam1() {
		return viewParam1;
	}


	public final void setClickUrl3(String clickUrl3) {
		this.clickUrl3 = clickUrl3;
	}


	public final String getViewParam2() {
		return viewParam2;
	}


	public final void setViewParam4(String viewParam4) {
		this.viewParam4 = viewParam4;
	}


	public final String getClickType() {
		return clickType;
	}


	public final void setViewParam5(String viewParam5) {
		this.viewParam5 = viewParam5;
	}


	public final String getClickUrl1() {
		return clickUrl1;
	}


	public final void setClickStatUrl1(String clickStatUrl1) {
		this.clickStatUrl1 = clickStatUrl1;
	}


	public final String getClickUrl2() {
		return clickUrl2;
	}


	public final String getClickUrl3() {
		return clickUrl3;
	}

	
	public final String getClickUrl4() {
		return clickUrl4;
	}


	public final String getClickSlogan() {
		return clickSlogan;
	}


	public final String getViewUrl3() {
		return viewUrl3;
	}


	/**
	 * Changing clickType after construction changes which rule isValidClick applies.
	 */
	public final void setClickType(String clickType) {
		this.clickType = clickType;
	}


	public final String getViewParam3() {
		return viewParam3;
	}


	public final String getViewParam4() {
		return viewParam4;
	}


	public final String getViewParam5() {
		return viewParam5;
	}


	public final String getViewStatUrl1() {
		return viewStatUrl1;
	}


	public final String getClickStatUrl1() {
		return clickStatUrl1;
	}


	public final Bitmap getPrimaryBitmap() {
		return primaryBitmap;
	}


	/**
	 * The bitmaps are never read from JSON. This setter supplies the primaryBitmap that view types
	 * "3", "4", "6.3", "8" and "8.3" require.
	 */
	public final void setPrimaryBitmap(Bitmap primaryBitmap) {
		this.primaryBitmap = primaryBitmap;
	}
	
	
	public final Bitmap getSecondaryBitmap() {
		return secondaryBitmap;
	}


	/**
	 * Neither validator reads secondaryBitmap, so setting it does not affect isValidView or
	 * isValidClick.
	 */
	public final void setSecondaryBitmap(Bitmap secondaryBitmap) {
		this.secondaryBitmap = secondaryBitmap;
	}


	public final Bitmap getTertiaryBitmap() {
		return tertiaryBitmap;
	}


	/**
	 * Click types "3" and "4.2" require tertiaryBitmap, so it must be set before isValidClick is
	 * called for them.
	 */
	public final void setTertiaryBitmap(Bitmap tertiaryBitmap) {
		this.tertiaryBitmap = tertiaryBitmap;
	}

	
	


	
}
