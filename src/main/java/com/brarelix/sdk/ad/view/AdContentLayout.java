/*
 * Builds an ad's content inside a FrameLayout and turns taps and web-view events into click
 * handling. bindAd clears the layout and, by the AdData view type, adds a scaled image, an icon
 * with two text lines over a bitmap or gradient background, or a FtWebView loading an http URL,
 * and records in contentView the view to animate. With clickAnim true, a tap goes to
 * ClickAnimListener, and onAnimationEnd then hands the ad to AdClickHandler and dispatches the
 * click. Web-view callbacks read the publisher id through adView, so setAdView should come first;
 * the web view is destroyed on detach.
 */
package com.brarelix.sdk.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarelix.sdk.ad.click.AdClickHandler;
import com.brarelix.sdk.ad.FtadStatusDispatcher;
import com.brarelix.sdk.ad.data.AdData;
import com.brarelix.sdk.ad.data.AdRequest;
import com.brarelix.sdk.ad.task.TaskStarter;
import com.brarelix.sdk.ad.ui.AdResources;
import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.keys.DensityUtil;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.task.Task;
import com.brarelix.sdk.base.view.FtJumpView;
import com.brarelix.sdk.base.view.FtJumpViewListener;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewDownloadManager;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewState;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewStateChangeListener;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * @ClassName: AdContentLayout
 * @Description: 广告内容布局容器
 */
public final class AdContentLayout extends FrameLayout implements
		AnimationListener, FtWebViewDownloadManager, FtWebViewStateChangeListener, FtJumpViewListener {

	private static final String TAG = AdContentLayout.class.getSimpleName();

	/**
	 * Set by ClickAnimListener on each tap (null when no animation is configured); onAnimationEnd
	 * acts only on the animation held here.
	 */
	Animation clickAnim;
	AdData adData;
	/**
	 * Owning ad view, set by setAdView; when null, clicks are still handled but no click is
	 * dispatched and the publisher id passed on stays empty.
	 */
	FtadView adView;

	private ImageView logoView;
	private Bitmap logoBitmap;

	/**
	 * Target of the click animation; ClickAnimListener animates the whole layout when this is
	 * null. bindAd does not reset it, so a bind that adds no view keeps the earlier target.
	 */
	View contentView;

	/**
	 * Exists only after a bind of view type 14 with an http URL, until releaseWebView.
	 */
	private FtWebView webView;
	/**
	 * Receives the jump-view callbacks this layout forwards; when null they are dropped.
	 */
	private FtJumpViewListener jumpListener;

	public AdContentLayout(Context context) {
		super(context);
	}
	
	public final void setJumpListener(FtJumpViewListener listener) {
		jumpListener = listener;
	}


	@Override
	public final void onDetachedFromWindow() {
		releaseWebView();
		super.onDetachedFromWindow();
	}

	public final void releaseWebView() {
		if (webView != null) {
			// Listeners are cleared before destroy so the destroyed view cannot call back into
			// this layout; nulling the field makes a second call a no-op and makes isWebViewLocked
			// return false.
			webView.releaseCustomView();
			webView.setStateChangedListener(null);
			webView.setDownloadManager(null);
			webView.destroy();
			webView = null;
		}
	}

	/*
	 * 重新绑定数据，数据变化时候内部总体刷新
	 */
	final void bindAd(AdData adData, boolean clickAnim) {
		// A null ad leaves the current views and data in place.
		if (adData == null) {
			return;
		}
		removeAllViews();
		// After a browser state change the web view sits in the window decor view, which
		// removeAllViews does not reach, so it is detached separately.
		FtViewHelper.removeViewFromSuperView(webView); // 之后会创建

		long start = System.currentTimeMillis();
		this.adData = adData;

		// With clickAnim false no listener is set here, so any listener from an earlier bind
		// remains.
		if (clickAnim) {
			setOnClickListener(new ClickAnimListener(this));
		}
		String type = adData.getViewType();
		int screenMinSize;
		if (type != null) {
			// Types 3 and 8.3 show the primary bitmap stretched to screen min size by ad size,
			// with the logo at the bottom right; without a bitmap nothing is added.
			if (type.equals("3") || type.equals("8.3")) {
				if (adData != null) {
					Bitmap bitmap = adData.getPrimaryBitmap();
					screenMinSize = AppInfo.getScreenMinSize(getContext());
					int adSize = AppInfo.getAdSize(getContext());
					
					if (bitmap != null) {
						bitmap = Bitmap.createScaledBitmap(bitmap, screenMinSize, adSize,
								false);
					}
					if (bitmap != null) {
						ImageView in = new ImageView(getContext());
						in.setImageBitmap(bitmap);

						addView(in);

						logoBitmap = AdResources.getLogoBitmap(getContext());
						logoView = new ImageView(getContext());
						logoView.setImageBitmap(logoBitmap);
						addView(logoView, new FrameLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
										| Gravity.RIGHT));
						contentView = in;
					}
				}
			} else if (type.equals("2")
					|| type.equals("8.2")) {
				// Types 2 and 8.2 show an icon on the left and a title and subtitle on the right,
				// over the primary bitmap or a gradient. The icon is scaled square to 90% of the
				// ad size: for an ad size of 75 px, (int)(0.9 * 75) gives 67 px.
				if (adData != null) {
					LinearLayout leftRight = new LinearLayout(getContext());
					LinearLayout adText = new LinearLayout(getContext());
					adText.setOrientation(LinearLayout.VERTICAL);

					String adTitle = adData.getViewParam1();
					String adSecondTitle = adData.getViewParam2();
					String adTextColor = adData.getViewParam3();

					Bitmap smallBitmap = null;
					if (adData.getSecondaryBitmap() != null) {
						int adSize = AppInfo.getAdSize(getContext());
						smallBitmap = Bitmap.createScaledBitmap(
								adData.getSecondaryBitmap(),
								(int) (0.9 * adSize), (int) (0.9 * adSize),
								false);
					}
					Bitmap bigBitmap = null;
					if (adData.getPrimaryBitmap() != null) {
						screenMinSize = AppInfo.getScreenMinSize(getContext());
						int adSize = AppInfo.getAdSize(getContext());
						bigBitmap = Bitmap.createScaledBitmap(
								adData.getPrimaryBitmap(), screenMinSize,
								adSize, false);
					}
					ImageView smallImage = new ImageView(getContext());
					TextView titleView = new TextView(getContext());
					TextView adSecondTextView = new TextView(getContext());
					// vSpace is 5 dp converted to pixels; the halves and quarters use integer
					// division, so a vSpace of 10 px gives paddings of 5 and 2.
					int vSpace = DensityUtil.dipToPx(5);
					titleView.setPadding(vSpace, vSpace / 2, vSpace, vSpace / 4);
					titleView.setGravity(Gravity.LEFT);
					titleView.setLines(2);
					titleView.setTextSize(12);
					adSecondTextView.setTextSize(10);
					adSecondTextView.setPadding(vSpace, vSpace / 4, vSpace,
							vSpace / 2);
					adSecondTextView.setGravity(Gravity.LEFT);
					if (smallBitmap != null) {
						smallImage.setImageBitmap(smallBitmap);
					}
					titleView.setText(adTitle);
					if (!TextUtils.isEmpty(adSecondTitle)) {
						adSecondTextView.setText(adSecondTitle);
					}
					// The color string must be one that Color.parseColor accepts, such as
					// "#RRGGBB". Any other string keeps the default text color.
					if (!TextUtils.isEmpty(adTextColor)) {
						try {
							int color = Color.parseColor(adTextColor);
							titleView.setTextColor(color);
							adSecondTextView.setTextColor(color);
						} catch (IllegalArgumentException e) {
							Logger.error(TAG, "bad text color ", adTextColor);
						}
					}
					// With no primary bitmap, the background is a top-to-bottom gradient of the
					// shades AdResources.blendWithShades derives from the fixed colour.
					if (bigBitmap == null) {
						int hex = 0x8800FFFF;
						int[] colors = AdResources.blendWithShades(hex);
						@SuppressWarnings("deprecation")
						Drawable bg = new GradientDrawable(
								GradientDrawable.Orientation.TOP_BOTTOM, colors);
						setBackgroundDrawable(bg);
					} else {
						@SuppressWarnings("deprecation")
						Drawable bg = new BitmapDrawable(bigBitmap);
						setBackgroundDrawable(bg);
					}
					// Weights split the space: the icon keeps its own width, the text column takes
					// the rest, and inside it the title takes spare height while the subtitle
					// keeps its own.
					leftRight.addView(smallImage, new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT,
							0F));
					adText.addView(titleView, new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT, 1F));
					adText.addView(adSecondTextView,
							new LinearLayout.LayoutParams(
									LayoutParams.FILL_PARENT,
									LayoutParams.WRAP_CONTENT, 0F));
					leftRight.addView(adText, new LinearLayout.LayoutParams(
							LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
							1F));
					addView(leftRight);
					// The icon is animated when there is one, otherwise the whole layout.
					if (smallBitmap != null) {
						contentView = smallImage;
					} else {
						contentView = this;
					}
					logoBitmap = AdResources.getLogoBitmap(getContext());
					logoView = new ImageView(getContext());
					logoView.setImageBitmap(logoBitmap);
					addView(logoView, new FrameLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
									| Gravity.RIGHT));
				}
			} else if (type.equals("14")) {
				// Type 14 loads the third view URL in a transparent web view that starts in banner
				// state; a non-http URL leaves the layout empty.
				if (adData != null
						&& FtUtil.isStringBeHttpUrl(adData.getViewUrl3())) {
					webView = new FtWebView(getContext());
					webView.setInitState(FtWebViewState.banner);
					webView.setStateChangedListener(this);
					webView.setDownloadManager(this);
					webView.setBackgroundColor(Color.TRANSPARENT);
					webView.setWebBackgroundColor(Color.TRANSPARENT);
					webView.loadUrl(adData.getViewUrl3());
					addView(webView, new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT,
							Gravity.TOP | Gravity.LEFT));
					contentView = webView;
				}
			} else {
				// Unsupported or missing types only log; the layout stays empty but is still sized
				// below.
				Logger.error(TAG, "not supply content type");
			}
		} else {
			Logger.error(TAG, "content type is null");
		}
		long end = System.currentTimeMillis();
		// Every non-null bind fixes the layout to screen min size by ad size, whatever was added;
		// the logged time stops before this step.
		setLayoutParams(new ViewGroup.LayoutParams(AppInfo.getScreenMinSize(getContext()),
				AppInfo.getAdSize(getContext())));
		Logger.info(TAG, "AD init cost time:", end - start);
	}

	@Override
	public final void stateChanged(FtWebViewState newState) {
		// Banner state: the web view is taken from wherever it is, its margins are zeroed and its
		// size is set to fill, and it is added back to this layout with those same params.
		if (newState == FtWebViewState.banner) {
			if (webView != null) {
				FtViewHelper.removeViewFromSuperView(webView);
				ViewGroup.LayoutParams params = webView.getLayoutParams();
				if (params instanceof MarginLayoutParams) {
					MarginLayoutParams mparams = (MarginLayoutParams) params;
					mparams.leftMargin = 0;
					mparams.topMargin = 0;
					mparams.bottomMargin = 0;
					mparams.rightMargin = 0;
				}
				params.width = ViewGroup.LayoutParams.FILL_PARENT;
				params.height = ViewGroup.LayoutParams.FILL_PARENT;
				addView(webView);
			}
		} else if (newState == FtWebViewState.browser) {
			// Browser state: the web view moves into the window decor view at the top left,
			// wrapping its content; without a decor view it stays where it is.
			if (webView != null && webView.getDecorView() != null) {
				FtViewHelper.removeViewFromSuperView(webView);
				webView.addViewToDecorView(
						webView,
						new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
								FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP
										| Gravity.LEFT));
			}
		}
	}

	@Override
	public final void downloadFile(String url, String pkgName, String cpcAdId,
			String cpaAdId) {
		if (FtUtil.isStringBeHttpUrl(url)) {
			// A synthetic click ad of click type "2". The click URL and stat URL are copied only
			// when cpcAdId or cpaAdId match the current ad id.
			AdData ad = new AdData("click");
			ad.setClickType("2");
			ad.setViewParam4(pkgName);
			ad.setViewParam5(adData.getViewParam5());
			// For example, when cpcAdId equals the ad id but cpaAdId does not, the new ad gets the
			// click URL and id but no click stat URL.
			if (adData != null && !TextUtils.isEmpty(adData.getAdId())) {
				if (!TextUtils.isEmpty(cpcAdId)
						&& cpcAdId.equals(adData.getAdId())) {
					ad.setClickUrl1(adData.getClickUrl1());
					ad.setAdId(adData.getAdId());
				}
				if (!TextUtils.isEmpty(cpaAdId)
						&& cpaAdId.equals(adData.getAdId())) {
					ad.setClickStatUrl1(adData.getClickStatUrl1());
					ad.setAdId(adData.getAdId());
				}
			}
			ad.setClickUrl3(url);

			String pid = "";
			if (adView != null && adView.getAdManager() != null
					&& adView.getAdManager().getPublisherId() != null) {
				pid = adView.getAdManager().getPublisherId();
			}
			AdClickHandler.handleAdClick(this, pid, ad, this);
		}

	}

	@Override
	public final void downloadUrl(String url) {
		// The URL is only checked for being non-empty and is not passed on; the bound ad itself is
		// handled, for click type 1 or 2 only.
		if (!TextUtils.isEmpty(url) && adData != null
				&& !TextUtils.isEmpty(adData.getAdId())) {
			if ("2".equals(adData.getClickType())
					|| "1".equals(adData.getClickType())) {
				String pid = "";
				if (adView != null && adView.getAdManager() != null
						&& adView.getAdManager().getPublisherId() != null) {
					pid = adView.getAdManager().getPublisherId();
				}
				AdClickHandler.handleAdClick(this, pid, adData, this);
			}
		}
	}

	@Override
	public final void processCpcRequest(String adId) {
		// Acts only when adId matches the bound ad; the task sends the ad's first click URL with
		// the publisher parameter.
		if (adData != null && !TextUtils.isEmpty(adId)
				&& !TextUtils.isEmpty(adData.getAdId())) {
			if (adId.equals(adData.getAdId())) {
				String pid = "";
				if (adView != null && adView.getAdManager() != null
						&& adView.getAdManager().getPublisherId() != null) {
					pid = adView.getAdManager().getPublisherId();
				}
				TaskStarter.startTask(getContext(), new Task("2", adData.getClickUrl1(),
						AdRequest.buildPublisherParam(pid), 0));
			}
		}
	}

	@Override
	public final void processCpaRequest(String adId, int cpaType) {
		if (adData != null && !TextUtils.isEmpty(adId)
				&& !TextUtils.isEmpty(adData.getAdId())) {
			if (adId.equals(adData.getAdId())) {
				String pid = "";
				if (adView != null && adView.getAdManager() != null
						&& adView.getAdManager().getPublisherId() != null) {
					pid = adView.getAdManager().getPublisherId();
				}
				// The parameter string is the publisher id followed by the suffix for the given
				// cpa type.
				TaskStarter.startTask(getContext(), new Task("2", adData
						.getClickStatUrl1(), pid
						+ DensityUtil.cpaTypeParam(cpaType), 0));
			}
		}
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Other animations ending on this layout or its content view must not count as clicks.
		if (animation != clickAnim) {
			return;
		}
		if (adData == null) {
			return;
		}
		Logger.info(TAG, "onAnimationEnd");
		// A click is dispatched only when AdClickHandler reports it handled and adView is set.
		if (AdClickHandler.handleAdClick(adView, adData, this)) {
			if (adView != null) {
				FtadStatusDispatcher.dispatchClick(adView.getAdIdentify());
			}
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	/**
	 * False when no web view exists, otherwise the web view's own lock state.
	 */
	public final boolean isWebViewLocked() {
		if (webView == null)
			return false;
		return webView.isLock();
	}

	/**
	 * The five jump-view callbacks each forward unchanged to jumpListener when one is set.
	 */
	@Override
	public final void onJumpViewDismiss(FtJumpView view) {
		if(jumpListener != null) {
			jumpListener.onJumpViewDismiss(view);
		}
	}

	@Override
	public final void onJumpViewLoadFinished(FtJumpView view) {
		if(jumpListener != null) {
			jumpListener.onJumpViewLoadFinished(view);
		}
	}

	@Override
	public final void onJumpViewLoadProgressChanged(FtJumpView view, int newProgress) {
		if(jumpListener != null) {
			jumpListener.onJumpViewLoadProgressChanged(view, newProgress);
		}
	}

	@Override
	public final void onJumpViewLoadStarted(FtJumpView view) {
		if(jumpListener != null) {
			jumpListener.onJumpViewLoadStarted(view);
		}
	}

	@Override
	public final void onJumpViewShow(FtJumpView view) {
		if(jumpListener != null) {
			jumpListener.onJumpViewShow(view);
		}
	}

	public final void setAdView(FtadView adView) {
		this.adView = adView;
	}
}
