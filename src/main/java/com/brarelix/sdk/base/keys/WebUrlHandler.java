package com.brarelix.sdk.base.keys;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.base.request.AdRequest;
import com.brarelix.sdk.base.view.FtWebView;
import com.brarelix.sdk.base.view.FtWebView.FtWebViewState;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.device.FtDevice;
import com.brarelix.sdk.tool.view.FtActivityViewTools;
import com.brarelix.sdk.tool.view.FtViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebUrlHandler
{
    private static final String tag = WebUrlHandler.class.getSimpleName();
    
    public static final boolean handleUrl(final FtWebView ftWebView, String url)
    {
        if (!TextUtils.isEmpty(url))
        {
            if (url.startsWith("set://"))
            {
                return handleSetUrl(ftWebView, url.replace("set://", ""));
            }
            else if (url.startsWith("ftset://"))
            {
                return handleSetUrl(ftWebView, url.replace("ftset://", ""));
            }
            else if (url.startsWith("ftnw://"))
            {
                String setProt = url.replace("ftnw://", "");
                // Without a decor view there is nowhere to attach the new view, so the command is
                // rejected before any view is created.
                if (ftWebView.getDecorView() != null)
                {
                    FtWebView newWebView = new FtWebView(ftWebView.getContext());
                    // Browser state is set first because handleSetUrl applies size, position and
                    // closewindow only in that state.
                    newWebView.setInitState(FtWebViewState.browser);
                    // full screen unless the command sets a size or a position
                    newWebView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
                    // The view is attached only if at least one set command was recognised;
                    // otherwise it is dropped and false is returned. The cast below holds because
                    // handleSetUrl reads and writes back the same FrameLayout params object set
                    // above.
                    if (handleSetUrl(newWebView, setProt))
                    {
                        ftWebView.addViewToDecorView(newWebView,
                                (FrameLayout.LayoutParams) newWebView.getLayoutParams());
                        return true;
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    return false;
                }
            }
            else if (url.startsWith("ftget://"))
            {
                // The whole URL, prefix included, goes to the thread, and true is returned at once
                // without waiting for the load.
                new UrlLoadThread(url,ftWebView).start();
                return true;
            }
            else if (url.startsWith("ftdown://"))
            {
                String downParams = url.replace("ftdown://", "");
                return handleDownloadUrl(ftWebView, downParams);
            }
            else
            {
                String replacedUrl = resolveUrlParams(ftWebView, url, url);
                boolean toLoad = !url.equals(replacedUrl);
                if (toLoad)
                {
                    ftWebView.loadUrl(replacedUrl);
                }
                return toLoad;
            }
        }
        return false;
    }

    /**
     * Parses the ftdown parameters as &-separated key=value pairs and takes the first route that
     * applies: an http downurl (with cpaurl), else a download value, else the CPC and CPA
     * requests. Only downurl and cpaurl are URL-decoded, and when a key repeats its last value
     * wins. Returns false only for null input or a null split result; otherwise true, even if
     * nothing was started.
     */
    private static boolean handleDownloadUrl(FtWebView ftWebView, String downParams)
    {
        if (downParams == null)
        {
            return false;
        }
        String[] splits = FtUtil.split(downParams, "&");
        if (splits == null)
        {
            return false;
        }

        String downUrl = "";
        String cpaUrl = "";
        String pkgName = "";
        String download = "";
        String cpcreq = "";
        String cpareq = "";
        // -1 marks cpatype as absent, which lies outside the 1 to 8 range accepted below.
        int cpatype = -1;
        for (String split : splits)
        {
            if (split == null)
            {
                continue;
            }
            String[] items = FtUtil.split(split, "=");
            if (items == null)
            {
                continue;
            }
            
            // Pairs that do not yield exactly two non-null parts are ignored.
            if (items.length != 2 || items[0] == null || items[1] == null)
            {
                continue;
            }
            
            if (items[0].equals("downurl"))
            {
                try
                {
                    // A decoding failure is only logged and leaves downUrl empty, so that route is
                    // skipped.
                    downUrl = URLDecoder.decode(items[1], "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    Logger.info(tag, e);
                }
            }
            else if (items[0].equals("cpaurl"))
            {
                try
                {
                    cpaUrl = URLDecoder.decode(items[1], "UTF-8");
                }
                catch (UnsupportedEncodingException e)
                {
                    Logger.info(tag, e);
                }
            }
            else if (items[0].equals("pkgname"))
            {
                pkgName = items[1];
            }
            else if (items[0].equals("download"))
            {
                download = items[1];
            }
            else if (items[0].equals("cpcreq"))
            {
                cpcreq = items[1];
            }
            else if (items[0].equals("cpareq"))
            {
                cpareq = items[1];
            }
            else if (items[0].equals("cpatype"))
            {
                cpatype = FtUtil.stringToInt(items[1], -1);
            }
        }
        
        if (FtUtil.isStringBeHttpUrl(downUrl))
        {
            ftWebView.startDownload(downUrl, cpaUrl, pkgName, cpcreq, cpareq);
        }
        else
        {
            // The download value is passed on undecoded and without an http check.
            if (!TextUtils.isEmpty(download))
            {
                ftWebView.startDownload(download, pkgName, cpcreq, cpareq);
                
            }
            else
            {
                if (!TextUtils.isEmpty(cpcreq))
                {
                    ftWebView.tryToProcessCpcReq(cpcreq);
                }
                // The CPC and CPA requests are independent, so either, both or neither may run
                // when no download URL was given.
                if (!TextUtils.isEmpty(cpareq) && cpatype > 0
                        && cpatype <= 8)
                {
                    ftWebView.tryToProcessCpaReq(cpareq, cpatype);
                }
            }
        }
        
        return true;
    }

    /**
     * Applies &-separated set commands to ftWebView and reports whether any was recognised. A null
     * parameter string or a null split counts as handled and returns true. Flag words are applied
     * in a first pass so that a state change in the same command, as in setwidth=300&settobrowser,
     * is already in effect when the key=value pass checks for browser state.
     */
    private static boolean handleSetUrl(FtWebView ftWebView, String setParams)
    {
        if (setParams == null)
        {
            return true;
        }
        Context context = ftWebView.getContext();
        // Sizes and margins arrive in dp and are multiplied by this density; setwidth=300 at
        // density 2.0 gives 600 px.
        float screenDensity = context.getResources().getDisplayMetrics().density;
        String[] splits = FtUtil.split(setParams, "&");
        boolean hadSetSomething = false;
        if (splits == null)
        {
            return true;
        }

        // When the view has no params yet, a plain LayoutParams is used; it is not a
        // MarginLayoutParams, so setx and sety are then ignored and not counted.
        LayoutParams layoutParams = ftWebView.getLayoutParams();
        if (layoutParams == null)
        {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
        }

        for (String split : splits)
        {
            if (split == null)
            {
                continue;
            }
            if (split.equals("lock"))
            {
                ftWebView.lock(true);
                hadSetSomething = true;
            }
            else if (split.equals("unlock"))
            {
                ftWebView.lock(false);
                hadSetSomething = true;
            }
            else if (split.equals("settobanner"))
            {
                ftWebView.setState(FtWebViewState.banner);
                hadSetSomething = true;
            }
            else if (split.equals("settobrowser"))
            {
                ftWebView.setState(FtWebViewState.browser);
                hadSetSomething = true;
            }
        }

        for (String split : splits)
        {
            String[] items = FtUtil.split(split, "=");
            if (items == null)
            {
                continue;
            }
            
            if (items.length >= 2 && items[0] != null && items[1] != null)
            {
                if (items[0].equals("setwidth"))
                {
                    int width = FtUtil.stringToInt(items[1], -1);
                    if (width != -1)
                    {
                        // Outside browser state the size is left alone, yet the command still
                        // counts as set.
                        if (ftWebView.getState() == FtWebViewState.browser)
                        {
                            layoutParams.width = (int) (width * screenDensity);
                        }
                        hadSetSomething = true;
                    }
                }
                else if (items[0].equals("setheight"))
                {
                    int height = FtUtil.stringToInt(items[1], -1);
                    if (height != -1)
                    {
                        if (ftWebView.getState() == FtWebViewState.browser)
                        {
                            layoutParams.height = (int) (height * screenDensity);
                        }
                        hadSetSomething = true;
                    }
                }
                else if (items[0].equals("setx"))
                {
                    int x = FtUtil.stringToInt(items[1], -1);
                    if (x != -1 && layoutParams instanceof MarginLayoutParams)
                    {
                        if (ftWebView.getState() == FtWebViewState.browser)
                        {
                            ((MarginLayoutParams) layoutParams).leftMargin = (int) (x * screenDensity);
                        }
                        hadSetSomething = true;
                    }
                }
                else if (items[0].equals("sety"))
                {
                    int y = FtUtil.stringToInt(items[1], -1);
                    if (y != -1 && layoutParams instanceof MarginLayoutParams)
                    {
                        if (ftWebView.getState() == FtWebViewState.browser)
                        {
                            // The status bar height is added so that y is measured from below the
                            // status bar, and a negative height counts as zero. Example: sety=10
                            // at density 3 with a 72 px status bar gives a top margin of 30 + 72 =
                            // 102 px.
                            int judgeStatusBar = FtActivityViewTools
                                    .getActivityStatusBarHeight(ftWebView);
                            if (judgeStatusBar < 0)
                            {
                                judgeStatusBar = 0;
                            }
                            ((MarginLayoutParams) layoutParams).topMargin = (int) (screenDensity * y)
                                    + judgeStatusBar;
                        }

                        hadSetSomething = true;
                    }
                }
                else if (items[0].equals("closewindow"))
                {
                    // Only the exact value true closes; in browser state the view releases its
                    // custom view and is removed from its parent.
                    if (items[1].equals("true"))
                    {
                        if (ftWebView.getState() == FtWebViewState.browser)
                        {
                            ftWebView.releaseCustomView();
                            FtViewHelper.removeViewFromSuperView(ftWebView);
                        }
                        hadSetSomething = true;
                    }
                }
                else if (items[0].equals("url"))
                {
                    String targetUrl = "";
                    try
                    {
                        // A target that fails to decode or is not http is skipped and not counted.
                        targetUrl = URLDecoder.decode(items[1], "UTF-8");
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        Logger.info(tag, e);
                    }
                    if (FtUtil.isStringBeHttpUrl(targetUrl))
                    {
                        ftWebView.loadUrl(targetUrl);
                        hadSetSomething = true;
                    }
                }
            }
        }

        // The params are written back even when no command changed them, which also installs the
        // fallback params on a view that had none.
        ftWebView.setLayoutParams(layoutParams);

        return hadSetSomething;
    }

    /**
     * Fills in the get...=true values of oldUrl; the device info only when targetUrl, where the
     * values go, is on the ad server.
     */
    public static final String resolveUrlParams(FtWebView ftWebView, String oldUrl, String targetUrl)
    {
        // Empty input returns null; handleUrl never passes an empty URL here.
        if (TextUtils.isEmpty(oldUrl))
        {
            return null;
        }

        String replaceUrl = oldUrl;

        int statusBarHeight = FtActivityViewTools.getActivityStatusBarHeight(ftWebView);

        int width = FtDevice.getScreenWidth(ftWebView.getContext());
        int height = FtDevice.getScreenHeight(ftWebView.getContext());

        float density = FtDevice.getScreenDensity(ftWebView.getContext());

        // All values are converted from px to dp by dividing by density and truncating. Example: a
        // 1080x1920 px screen at density 3 with a 72 px status bar gives width 360, height (1920 -
        // 72) / 3 = 616 and screenheight 640.
        int returnHeight = (int) ((height - statusBarHeight) / density);
        int returnWidth = (int) (width / density);
        int realHeight = (int) (height / density);

        // The parent's size and screen position describe the container; without a View parent all
        // four values stay zero. Its y is taken relative to the bottom of the status bar.
        ViewParent parent = ftWebView.getParent();
        View parentView = null;
        if (parent instanceof View)
        {
            parentView = (View) parent;
        }

        int judgeWidth = 0;
        int judgeHeight = 0;
        int judgeX = 0;
        int judgeY = 0;
        if (parentView != null)
        {
            judgeWidth = parentView.getWidth();
            judgeHeight = parentView.getHeight();

            judgeX = FtViewHelper.getViewLeftInScreen(parentView);
            int tempStatusBarHeight = FtActivityViewTools.getActivityStatusBarHeight(ftWebView);
            judgeY = FtViewHelper.getViewTopInScreen(parentView) - tempStatusBarHeight;
        }

        int returnJudgeWidth = (int) (judgeWidth / density);
        int returnJudgeHeight = (int) (judgeHeight / density);
        int returnJudgeX = (int) (judgeX / density);
        int returnJudgeY = (int) (judgeY / density);

        // The combined block goes in first. Its expansion uses keys without the get prefix, so the
        // single placeholders checked afterwards never match inside it.
        if (oldUrl.contains("getscreeninfo=true"))
        {
            // x and y come from getLeft and getTop and are therefore relative to the parent, while
            // bannerx and bannery are screen positions.
            String sb = FtUtil.string("width=", returnWidth, "&",
                    "height=", returnHeight, "&", "screenwidth=",
                    returnWidth, "&", "screenheight=", realHeight, "&",
                    "x=", (int) (ftWebView.getLeft() / density), "&",
                    "y=", (int) (ftWebView.getTop() / density), "&",
                    "bannerwidth=", returnJudgeWidth, "&",
                    "bannerheight=", returnJudgeHeight, "&",
                    "bannerx=", returnJudgeX, "&", "bannery=",
                    returnJudgeY, "&", "containerwidth=", returnJudgeWidth,
                    "&", "containerheight=", returnJudgeHeight);
            // String.replace substitutes every occurrence of the placeholder.
            replaceUrl = replaceUrl.replace("getscreeninfo=true", sb.toString());
        }
        if (replaceUrl.contains("getversion=true"))
        {
            replaceUrl = replaceUrl.replace("getversion=true",
                    "version=1");
        }
        if (replaceUrl.contains("getwidth=true"))
        {
            replaceUrl = replaceUrl.replace(
                    "getwidth=true",
                    FtUtil.string("width=", returnWidth));
        }
        if (replaceUrl.contains("getheight=true"))
        {
            replaceUrl = replaceUrl.replace("getheight=true",
                    FtUtil.string("height=", returnHeight));
        }
        if (replaceUrl.contains("getscreenwidth=true"))
        {
            replaceUrl = replaceUrl.replace("getscreenwidth=true",
                    FtUtil.string("screenwidth=", returnWidth));
        }
        if (replaceUrl.contains("getscreenheight=true"))
        {
            replaceUrl = replaceUrl.replace("getscreenheight=true",
                    FtUtil.string("screenheight=", realHeight));
        }
        if (replaceUrl.contains("getx=true"))
        {
            replaceUrl = replaceUrl.replace(
                    "getx=true",
                    FtUtil.string("x=",
                            (int) (ftWebView.getLeft() / density)));
        }
        if (replaceUrl.contains("gety=true"))
        {
            replaceUrl = replaceUrl.replace(
                    "gety=true",
                    FtUtil.string("y=", (int) (ftWebView.getTop() / density)));
        }
        if (replaceUrl.contains("getbannerwidth=true"))
        {
            replaceUrl = replaceUrl.replace("getbannerwidth=true",
                    FtUtil.string("bannerwidth=", returnJudgeWidth));
        }
        if (replaceUrl.contains("getbannerheight=true"))
        {
            replaceUrl = replaceUrl.replace("getbannerheight=true",
                    FtUtil.string("bannerheight=", returnJudgeHeight));
        }
        if (replaceUrl.contains("getbannerx=true"))
        {
            replaceUrl = replaceUrl.replace("getbannerx=true",
                    FtUtil.string("bannerx=", returnJudgeX));
        }
        if (replaceUrl.contains("getbannery=true"))
        {
            replaceUrl = replaceUrl.replace("getbannery=true",
                    FtUtil.string("bannery=", returnJudgeY));
        }
        if (replaceUrl.contains("getcontainerwidth=true"))
        {
            replaceUrl = replaceUrl.replace("getcontainerwidth=true",
                    FtUtil.string("containerwidth=", returnJudgeWidth));
        }
        if (replaceUrl.contains("getcontainerheight=true"))
        {
            replaceUrl = replaceUrl.replace("getcontainerheight=true",
                    FtUtil.string("containerheight=", returnJudgeHeight));
        }

        // Device parameters are added only for an ad-server target; otherwise, or when
        // buildDeviceParams returns null, the getdeviceinfo=true text stays in the URL.
        if (replaceUrl.contains("getdeviceinfo=true") && isAdServerUrl(targetUrl))
        {
            StringBuffer params = AdRequest.buildDeviceParams(ftWebView.getContext());
            if (params != null)
            {
                // A leading & is removed so the inserted parameters do not start with an empty
                // pair where the placeholder stood.
                if (params.toString().startsWith("&"))
                {
                    params.deleteCharAt(0);
                }
                replaceUrl = replaceUrl.replace("getdeviceinfo=true",
                        params.toString());
            }

        }

        return replaceUrl;
    }

    private static boolean isAdServerUrl(String url)
    {
        String server = AppInfo.getServerUrl();
        if (server == null || url == null)
        {
            return false;
        }
        Uri origin = Uri.parse(server);
        Uri target = Uri.parse(url);
        return origin.getHost() != null && origin.getHost().equalsIgnoreCase(target.getHost())
                && TextUtils.equals(origin.getScheme(), target.getScheme())
                && origin.getPort() == target.getPort();
    }
}
