/*
 * Public entry point for host apps. They set the publisher ID and notification options, then call
 * showAppWall. showAppWall runs the environment and publisher checks and, only when both pass,
 * starts FtActivity with WallListFactory and the requested wall type in the extras. The ID must be
 * set before showAppWall, or the check logs an error and no wall opens.
 */
package com.brarelix.sdk.wall;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.sys.FtActivity;
import com.brarelix.sdk.wall.check.SdkPrecheck;
import com.brarelix.sdk.wall.adapter.WallListFactory;

/**
 * FtWallSdk
 * @desc 外部请求入口
 */
public class FtWallSdk {
	public static final int REQUEST_OFFER_WALL = 10;//请求积分墙
	public static final int REQUEST_MYAPP_WALL = 11;//请求我的应用
	public static final int REQUEST_MUTUAL_PROMOTION_APP = 12;//请求互推应用
	/**展示广告墙*/
	public static final void showAppWall(Context context, int WallType){
		if(SdkPrecheck.checkEnvironment(context) == false) return;
		if(SdkPrecheck.checkPublisherId() == false) return;
		
		Bundle extras = new Bundle();
        // The type is forwarded under the key walltype without a range check, so any int reaches
        // WallListFactory.
        extras.putInt("walltype", WallType);
		FtActivity.sendIntentToFtActivity(context, extras, WallListFactory.class, 0);
	}
	
	/**设置publisherId*/
	public static final void setPublisherId(String id){
		// Null or empty IDs are ignored, so an earlier valid ID stays in place.
		if(!TextUtils.isEmpty(id)){
			PublisherConfig.publisherId = id;
		}
	}
	
	/**获取广告墙版本号*/
	public static final String getFtWallSdkVersion(){
		return "1.2.1";
	}
	
	/**设置推送栏图标*/
	public static final void setNotificationIconId(Context context, int id){
		AppInfo.setNotificationIconId(context, id);
	}
	
	/**设置推送栏提示音*/
	public static final void setNotificationSoundOn(boolean enabled){
		AppInfo.setSoundEnabled(enabled);
	}
}
