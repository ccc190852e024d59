package com.brarelix.sdk.base.sys;

import android.content.Context;
import android.os.Bundle;

import com.brarelix.sdk.base.view.FtJumpView;

/**
 * Builds the view FtActivity shows. FtActivity makes it by class name and hands it its intent's
 * extras.
 */
public abstract class JumpAdapter {

	public abstract FtJumpView createJumpView(Context context, Bundle params);
}
