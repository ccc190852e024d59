/*
 * Gates SDK logging so that only error and warn calls write anything, through FtLogHelper, each
 * after checking its own flag.
 */
package com.brarelix.sdk.base.log;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.tool.log.FtLogHelper;

public final class Logger
{
    private static boolean errorEnabled = true;

    private static boolean warnEnabled = true;

    private static boolean verboseEnabled = false;

    private static boolean debugEnabled = false;

    private static boolean infoEnabled = false;

    private static boolean traceEnabled = false;

    // Verbose, debug and info output is switched off; these only query the test mode.
    public static final void verbose(String tag, Object... msgs)
    {
        if (!AppInfo.isTestMode()) return;
    }

    public static final void debug(String tag, Object... msgs)
    {
        if (!AppInfo.isTestMode()) return;
    }

    public static final void info(String tag, Object... msgs)
    {
        if (!AppInfo.isTestMode()) return;
    }

    /**
     * Writes whenever errorEnabled is set, which it is from the start; the varargs array is passed
     * to FtLogHelper.e as is.
     */
    public static final void error(String tag, Object... msgs)
    {
        if (errorEnabled)
        {
            FtLogHelper.e(tag, msgs);
        }
    }
    
    public static final void verbose(String tag, Throwable tr)
    {
        if (!AppInfo.isTestMode()) return;
    }
    
    public static final void debug(String tag, Throwable tr)
    {
        if (!AppInfo.isTestMode()) return;
    }
    
    public static final void info(String tag, Throwable tr)
    {
        if (!AppInfo.isTestMode()) return;
    }
    
    /**
     * A null throwable is dropped before reaching FtLogHelper, so warn never logs without one.
     */
    public static final void warn(String tag, Throwable tr)
    {
        if (warnEnabled && tr != null)
        {
            FtLogHelper.w(tag, tr);
        }
    }
}
