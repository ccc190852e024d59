/*
 * Holds one ad from the wall response. AdResponse hands each adcontent JSON object to parse, which
 * copies the view, click and stat fields and logs them. The image and the checked and reported
 * flags are not in the JSON; callers fill them in later through the setters.
 */
package com.brarelix.sdk.wall.data;

import android.graphics.Bitmap;

import com.brarelix.sdk.base.log.Logger;

import org.json.JSONObject;

public class AdItem {
	private static final String logTag = AdItem.class.getSimpleName();

	/**
	 * Returns null only for a null argument; otherwise it returns a new item with clickable
	 * defaulted to true.
	 */
	public static final AdItem parse(JSONObject json) {
		if (json == null)
			return null;
		AdItem result = new AdItem();

		// optString returns an empty string for an absent key, so a missing field becomes empty
		// text rather than null.
		result.adId = json.optString("aoid");

		result.viewUrl = json.optString("adviewurl1");
		result.viewParam1 = json.optString("adviewparam1");
		result.viewParam2 = json.optString("adviewparam2");
		result.viewParam3 = json.optString("adviewparam3");
		result.viewStatUrl = json.optString("adviewstaturl1");
		result.clickType = json.optString("adclicktype");
		
		// Only the exact string 1 turns clicking off. Any other value, including an absent key,
		// leaves clickable at its default of true.
		if("1".equals(result.clickType)){
			result.clickable = false;
		}

		result.clickUrl = json.optString("adclickurl1");
		result.clickParam1 = json.optString("adclickparam1");
		result.clickParam2 = json.optString("adclickparam2");
		result.clickParam3 = json.optString("adclickparam3");
		result.clickStatUrl = json.optString("adclickstaturl1");

		// Every field is logged at debug level. Nothing is validated, so an object with none of
		// these keys still yields an item.
		Logger.debug(logTag, "aoid:", result.adId);

		Logger.debug(logTag, "adviewurl1:", result.viewUrl);
		Logger.debug(logTag, "adviewparam1:", result.viewParam1);
		Logger.debug(logTag, "adviewparam2:", result.viewParam2);
		Logger.debug(logTag, "adviewparam3:", result.viewParam3);
		Logger.debug(logTag, "adviewstaturl1:", result.viewStatUrl);

		Logger.debug(logTag, "adclicktype:", result.clickType);

		Logger.debug(logTag, "adclickurl1:", result.clickUrl);
		Logger.debug(logTag, "adclickparam1:", result.clickParam1);
		Logger.debug(logTag, "adclickparam2:", result.clickParam2);
		Logger.debug(logTag, "adclickparam3:", result.clickParam3);
		Logger.debug(logTag, "adclickstaturl1", result.clickStatUrl);
		return result;
	}

	/**
	 * Read from the aoid key; it is only logged, and there is no getter for it.
	 */
	private String adId;
	// 图片
	private Bitmap image;
	//是否可点击，adclicktype为1时不可点击
	private boolean clickable = true;

	private String viewUrl;
	private String viewParam1;
	private String viewParam2;
	private String viewParam3;
	// 展示统计回调
	private String viewStatUrl;

	/**
	 * Raw adclicktype value, kept alongside the clickable flag derived from it.
	 */
	private String clickType;
	private String clickUrl;
	private String clickParam1;
	private String clickParam2;
	private String clickParam3;
	// 点击统计回调
	private String clickStatUrl;
	
	/**
	 * Starts false and changes only through setReported; parse leaves it false.
	 */
	private boolean reported = false;
	//是否选中
	private boolean checked;

	public final String getViewUrl() {
		return viewUrl;
	}

	public final Bitmap getImage() {
		return image;
	}

	public final void setImage(Bitmap image) {
		this.image = image;
	}

	public final String getViewParam1() {
		return viewParam1;
	}

	public final String getViewParam2() {
		return viewParam2;
	}

	public final String getViewParam3() {
		return viewParam3;
	}

	public final String getClickUrl() {
		return clickUrl;
	}

	public final String getClickParam1() {
		return clickParam1;
	}

	public final boolean isChecked() {
		return checked;
	}

	public final void setChecked(boolean checked) {
		this.checked = checked;
	}

	public final String getClickStatUrl() {
		return clickStatUrl;
	}

	public final String getClickType() {
		return clickType;
	}
	
	public final boolean isClickable() {
		return clickable;
	}

	public final boolean isReported() {
		return reported;
	}

	public final void setReported(boolean reported) {
		this.reported = reported;
	}

}
