/*
 * Wraps one WebView, created in every constructor and set up with JavaScript, zoom, a wide
 * viewport and UTF-8 text. Navigation methods forward to the inner WebView behind null checks.
 * URLs go through WebUrlHandler when they are loaded and when the page navigates. Page full-screen
 * views are placed on the decor view and tracked in customView and customViewCallback. A banner or
 * browser state controls back-key removal and state changes. Downloads and ad requests are
 * forwarded to an optional download manager, and page events are forwarded to title and progress
 * listeners.
 */
package com.brarelix.sdk.base.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.brarelix.sdk.base.keys.WebUrlHandler;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.tool.view.FtDecorViewTools;
import com.brarelix.sdk.tool.view.FtViewHelper;

/**
 * 专用WebView，用于展示Ft广告的web。
 */
public class FtWebView extends FrameLayout {

	static final String TAG = FtWebView.class.getSimpleName();
	
	/**
	 * Assigned in every constructor, so it is not null once construction ends.
	 */
	WebView webView;

    FtWebViewTitleChangeListener titleChangeListener;
    
    FtWebViewProgressChangeListener progressChangeListener;
    
    /**
     * Set only through setInitState. The browser value lets the back key remove this view, and
     * only the banner value permits setState.
     */
    private FtWebViewState initState;
    
    private FtWebViewState state;
    
    private FtWebViewStateChangeListener stateChangeListener;
    
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean locked = false;
    
    private FtWebViewDownloadManager downloadManager;

	/**
	 * Looked up lazily. A null result is not cached, so the lookup is retried on the next call.
	 */
	private FrameLayout decorView;

	/**
	 * Callback for the page's full-screen view, used to tell WebView that the view was hidden.
	 */
	WebChromeClient.CustomViewCallback customViewCallback;
	
	/**
	 * The page's full-screen view while it is on the decor view.
	 */
	View customView;
	
	public FtWebView(Context context) {
		super(context);
		initWebView(context);
	}

	public FtWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	public FtWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView(context);
	}
	
	public FrameLayout getDecorView() {
		if (decorView == null) {
			// The lookup runs on first use rather than in the constructor, when the view may not
			// yet be attached.
			decorView = FtDecorViewTools.getDecorView(this);
		}
		return decorView;
	}

	public boolean addViewToDecorView(View view, FrameLayout.LayoutParams params) {
		// The final false is the non-full-screen flag of FtDecorViewTools.
		return FtDecorViewTools.addViewToDecorView(view, this, params, false);
	}
	
	private boolean initialized = false;
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 父视图为FtJumpView时，返回键交由FtJumpView处理。
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With an FtJumpView parent, the key falls through so that parent can handle it. In
			// banner state it falls through as well.
			if (!(getParent() instanceof FtJumpView)) {
				if (initState == FtWebViewState.browser) {
					// The custom view is removed first so it does not stay on the decor view after
					// this view is gone.
					releaseCustomView();
					FtViewHelper.removeViewFromSuperView(this);
					return true;
				}
			}
		}
		
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 用于替换WebView的destroy()调用。
	 */
	public void destroy() {
		if (webView != null) {
			webView.destroy();
		}
	}
	
	public void goBack() {
		if (webView != null) {
			webView.goBack();
		}
	}
	
	public boolean canGoBack() {
		if (webView != null) {
			return webView.canGoBack();
		} else {
			return false;
		}
	}
	
	public boolean canGoForward() {
		if (webView != null) {
			return webView.canGoForward();
		} else {
			return false;
		}
	}
	
	public void goForward() {
		if (webView != null) {
			webView.goForward();
		}
	}
	
	public void reload() {
		if (webView != null) {
			webView.reload();
		}
	}
	
	public String getOriginalUrl() {
		if (webView != null) {
			return webView.getOriginalUrl();
		} else {
			// An empty string, not null, is returned when there is no WebView.
			return "";
		}
	}
	
	public void loadData(String data, String mimeType, String encoding) {
		if (webView != null) {
			webView.loadData(data, mimeType, encoding);
		}
	}
	
	/**
	 * 加载URL。URL先经WebUrlHandler处理。
	 */
	public void loadUrl(String url) {
		// The URL is passed twice to WebUrlHandler, and only its result is loaded.
		String newUrl = WebUrlHandler.resolveUrlParams(this, url, url);
		if (webView != null) {
			webView.loadUrl(newUrl);
		}
	}
	
	public void setWebBackgroundColor(int color) {
		if (webView != null) {
			webView.setBackgroundColor(color);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(Context context) {
		webView = new WebView(context);
		
		addView(webView, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT));
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		
		// With multiple windows off, links that ask for a new window load in this WebView.
		webView.getSettings().setSupportMultipleWindows(false);
		
		webView.getSettings().setSupportZoom(true);
		
		webView.getSettings().setUseWideViewPort(true);
		
		webView.getSettings().setBuiltInZoomControls(true);
		
		// The wrapper takes focus so its onKeyUp can receive the back key.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
		requestFocusFromTouch();
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				Logger.verbose(TAG, "onProgressChanged:" + newProgress);
				if (progressChangeListener != null) {
					progressChangeListener.progressChanged(view, newProgress);
				}
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
                Logger.verbose(TAG, "onReceivedTitle:" + title);
                if (titleChangeListener != null) {
                    // Only a notification; the title string is not passed on.
                    titleChangeListener.titleChanged();
                }
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
                Logger.verbose(TAG, "onReceivedIcon");
			}

			@Override
			public void onReceivedTouchIconUrl(WebView view, String url,
					boolean precomposed) {
                Logger.verbose(TAG, "onReceivedTouchIconUrl:" + url + " " + precomposed);
			}

			@Override
			public void onShowCustomView(View view,
					CustomViewCallback callback) {
				
				Logger.verbose(TAG, "onShowCustomView");
				
				// A null view is ignored without calling the callback.
				if ( view == null )
					return;
				
				view.setBackgroundColor(Color.TRANSPARENT);
				
				// Without a decor view, WebView is told at once that the view is hidden, so the
				// page leaves full screen.
				if (getDecorView() == null) {
					callback.onCustomViewHidden();
					return;
				}
				
				// Any earlier custom view is removed first, so at most one is on the decor view.
				releaseCustomView();
				customViewCallback = callback;
				customView =  view;
				view.setBackgroundColor(Color.WHITE);
				addViewToDecorView(
						customView, 
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, 
								FrameLayout.LayoutParams.MATCH_PARENT,
								Gravity.TOP | Gravity.LEFT
								));
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onHideCustomView() {
				Logger.verbose(TAG, "onHideCustomView");
				if (getDecorView() == null || customView == null)
					return;
				
				// Removal is guarded, so a failure still clears the fields and informs WebView.
				try {
					getDecorView().removeView(customView);
				} catch (Exception e) {
					e.printStackTrace();
				}
				customView = null;
				if (customViewCallback != null) {
					customViewCallback.onCustomViewHidden();
				}
				customViewCallback = null;
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {
				Logger.verbose(TAG, "onCreateWindow:" + isDialog + " " + isUserGesture + " " + (view == webView));
				return super.onCreateWindow(view, isDialog, isUserGesture,
						resultMsg);
			}

			@Override
			public void onRequestFocus(WebView view) {
				Logger.verbose(TAG, "onRequestFocus");
			}

			@Override
			public void onCloseWindow(WebView window) {
				Logger.verbose(TAG, "onCloseWindow");
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Logger.verbose(TAG, "onJsAlert:" + url + ";message:" + message);
				result.confirm();
				return false;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, JsResult result) {
				Logger.verbose(TAG, "onJsConfirm:" + url + ";message:" + message);
				return false;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				Logger.verbose(TAG, "onJsPrompt:" + url 
						+ ";message:" + message + ";defaultValue:" 
						+ defaultValue);
				return false;
			}

			@Override
			public boolean onJsBeforeUnload(WebView view, String url,
					String message, JsResult result) {
				Logger.verbose(TAG, "onJsBeforeUnload:" + url + "message:" + message);
				return false;
			}

			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long quota,
					long estimatedDatabaseSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				Logger.verbose(TAG, "onExceededDatabaseQuota:" + url);
				// The current quota is returned unchanged, so the database is not given more
				// space.
				quotaUpdater.updateQuota(quota);
			}

			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,
					long quota, WebStorage.QuotaUpdater quotaUpdater) {
				Logger.verbose(TAG, "onReachedMaxAppCacheSize");
				// A quota of 0 is granted instead of requiredStorage.
				quotaUpdater.updateQuota(0);
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				Logger.verbose(TAG, "onGeolocationPermissionsShowPrompt:" + origin);
			}

			@Override
			public void onGeolocationPermissionsHidePrompt() {
				Logger.verbose(TAG, "onGeolocationPermissionsHidePrompt");
			}

			@Override
			public boolean onJsTimeout() {
				Logger.verbose(TAG, "onJsTimeout");
				// Returning true asks WebView to stop the long-running script.
				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				Logger.verbose(TAG, "onConsoleMessage:" + message + " " + lineNumber + " " + sourceID);
			}

			@Override
			public Bitmap getDefaultVideoPoster() {
				Logger.verbose(TAG, "getDefaultVideoPoster");
				// 系统内置的图片资源
				return ((BitmapDrawable)getResources().getDrawable(android.R.drawable.ic_media_play)).getBitmap();
			}

			@Override
			public View getVideoLoadingProgressView() {
				Logger.verbose(TAG, "getVideoLoadingProgressView");
				// A new ProgressBar is created on every call.
				return new ProgressBar(getContext());
			}

			@Override
			public void getVisitedHistory(ValueCallback<String[]> callback) {
				Logger.verbose(TAG, "getVisitedHistory");
			}
			
		});
		
		webView.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Logger.verbose(TAG, "shouldOverrideUrlLoading url:" + url);
				// Only the inner WebView is routed through WebUrlHandler. A true result stops
				// WebView from loading the URL, and any other view loads normally.
				return view == webView ? WebUrlHandler.handleUrl(FtWebView.this, url) : false;
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				Logger.verbose(TAG, "onPageStarted url:" + url);
				if (progressChangeListener != null) {
					progressChangeListener.pageStarted(view, url);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.verbose(TAG, "onPageFinished url:" + url);
				if (progressChangeListener != null) {
					progressChangeListener.pageFinished(view, url);
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				Logger.verbose(TAG, Thread.currentThread().getName() + " onLoadResource:" + url);
			}

			@Override
			public void onTooManyRedirects(WebView view, Message cancelMsg,
					Message continueMsg) {
				Logger.verbose(TAG, "onTooManyRedirects");
				// The redirect chain is cancelled instead of followed.
				cancelMsg.sendToTarget();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Logger.verbose(TAG, "onReceivedError:" + description + ";failingUrl:" + failingUrl);
			}

			@Override
			public void onFormResubmission(WebView view,
					Message dontResend, Message resend) {
				Logger.verbose(TAG, "onFormResubmission");
				// A form is never posted again on reload or history navigation.
				dontResend.sendToTarget();
			}

			@Override
			public void doUpdateVisitedHistory(WebView view, String url,
					boolean isReload) {
				Logger.verbose(TAG, "doUpdateVisitedHistory:" + url);
			}

			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
				Logger.verbose(TAG, "onReceivedHttpAuthRequest:host:" + host + ";realm:" + realm);
				// Every HTTP authentication request is refused, so the page receives an auth
				// failure.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideKeyEvent(WebView view,
					KeyEvent event) {
				Logger.verbose(TAG, "shouldOverrideKeyEvent");
				// False leaves every key event to WebView.
				return false;
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				Logger.verbose(TAG, "onUnhandledKeyEvent");
			}

			@Override
			public void onScaleChanged(WebView view, float oldScale,
					float newScale) {
				Logger.verbose(TAG, "onScaleChanged");
			}
			
		});
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setDownloadListener(new DownloadListener() {
			
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Logger.verbose(TAG, "onDownloadStart");
				// A case-insensitive prefix match on "attachment". For example, "Attachment;
				// filename=a.apk" goes to the download manager when one is set, while "inline", a
				// null value or no manager continues.
				if (contentDisposition != null && contentDisposition.regionMatches(true, 0, "attachment", 0, 10)
						&& downloadManager != null) {
					startDownload(url, userAgent, contentDisposition, mimetype);
					return;
				}
				// Without a manager for an attachment, a non-Activity context drops the download
				// without a message.
				if (getContext() == null || !(getContext() instanceof Activity)) {
					return;
				}
				// Other downloads go to whichever app accepts ACTION_VIEW for this URL and MIME
				// type. An error when starting it, such as no matching app, is caught and printed.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(url), mimetype);
				try {
					((Activity) getContext()).startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	/**
	 * Called before a new custom view is shown and when the back key removes this view. It does
	 * nothing if there is no decor view or no custom view.
	 */
	public void releaseCustomView() {
		if (getDecorView() == null || customView == null)
			return;
		getDecorView().removeView(customView);
		if (customViewCallback != null) {
			customViewCallback.onCustomViewHidden();
		}
		customViewCallback = null;
	}

	/**
	 * Only url reaches downloadUrl; the other arguments are not used.
	 */
	public void startDownload(String url, String userAgent, String contentDisposition, String mimeType) {
		if (downloadManager != null) {
			downloadManager.downloadUrl(url);
		}
	}

	/**
	 * cpaUrl is not forwarded. Does nothing without a download manager.
	 */
	public void startDownload(String url, String cpaUrl, String pkgName, String cpcAdId, String cpaAdId) {
		if (downloadManager != null) {
			downloadManager.downloadFile(url, pkgName, cpcAdId, cpaAdId);
		}
	}

	/**
	 * Does nothing when no download manager is set.
	 */
	public void tryToProcessCpcReq(String adId) {
		if (downloadManager != null) {
			downloadManager.processCpcRequest(adId);
		}
	}

	/**
	 * Does nothing when no download manager is set.
	 */
	public void tryToProcessCpaReq(String adId, int cpaType) {
		if (downloadManager != null) {
			downloadManager.processCpaRequest(adId, cpaType);
		}
	}

	/**
	 * 初始化状态，同时设为当前状态。
	 * @param initState
	 */
	public void setInitState(FtWebViewState initState) {
		this.initState = initState;
		// Current state starts equal to the initial state, and setState does not call the listener
		// for it.
		this.state = initState;
	}

	public FtWebViewState getInitState() {
		return initState;
	}

	/**
	 * 设置当前状态。
	 * @param state
	 */
	public void setState(FtWebViewState state) {
		// Changes are accepted only when the initial state is banner. With browser or null as the
		// initial state, every call is ignored.
		if (initState != FtWebViewState.banner) {
			return;
		}

		// The listener fires only on an actual change. Setting browser twice from banner notifies
		// once.
		if (this.state != state) {
			this.state = state;
			if (stateChangeListener != null) {
				stateChangeListener.stateChanged(this.state);
			}
		}
	}
	
	public FtWebViewState getState() {
		return state;
	}
	
	/**
	 * 是否固定WebView的状态。
	 * @param isLock
	 */
	public void lock(boolean isLock) {
		locked = isLock;
	}
	
	public boolean isLock() {
		return locked;
	}

	public void setTitleChangedListener(FtWebViewTitleChangeListener listener) {
        titleChangeListener = listener;
	}

	public void setProgressChangedListener(FtWebViewProgressChangeListener listener) {
		progressChangeListener = listener;
	}
	
	public void setStateChangedListener(FtWebViewStateChangeListener listener) {
		stateChangeListener = listener;
	}

	public void setDownloadManager(FtWebViewDownloadManager downloadManager) {
		this.downloadManager = downloadManager;
	}

	/**
	 * Receives downloads and ad requests; every call to it is skipped when none is set.
	 */
	public interface FtWebViewDownloadManager {

		public void downloadUrl(String url);

		public void downloadFile(String url, String pkgName, String cpcAdId, String cpaAdId);

		public void processCpcRequest(String adId);

		public void processCpaRequest(String adId, int cpaType);

	}

	/**
	 * banner allows later setState changes, while browser lets the back key remove the view.
	 */
	public enum FtWebViewState {
		banner, browser
	}

	public interface FtWebViewStateChangeListener {

		public void stateChanged(FtWebViewState state);
	}

	public interface FtWebViewTitleChangeListener {

		public void titleChanged();
	}

	public interface FtWebViewProgressChangeListener {

		public void progressChanged(WebView view, int progress);

		public void pageStarted(WebView view, String url);

		public void pageFinished(WebView view, String url);
	}

}
