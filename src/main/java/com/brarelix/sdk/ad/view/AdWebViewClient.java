/*
 * Keeps every navigation inside the ad's WebView by loading the requested URL itself, and calls
 * onPageLoaded(true) on the owning MultiTypeAdView when a page finishes.
 */
package com.brarelix.sdk.ad.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AdWebViewClient extends WebViewClient {
    
    private MultiTypeAdView owner;
    
    AdWebViewClient(MultiTypeAdView owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        if (view != null) {
            owner.onPageLoaded(true);
        }
    }
}
