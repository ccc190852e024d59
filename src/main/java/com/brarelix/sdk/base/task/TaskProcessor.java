/*
 * Executes one stored Task through FtHttp according to its type code: "1" fetches a value that is
 * saved as the phone number, "2" posts tid and params, and "3" or any other type issues a GET.
 * processTask records the outcome in the task: success sets done, so TaskStore.saveTasks drops it,
 * and failure raises failCount, so the task is saved again for another try. Invalid tasks are
 * marked done without any request.
 */
package com.brarelix.sdk.base.task;

import android.content.Context;
import android.text.TextUtils;

import com.brarelix.sdk.base.appinfo.AppInfo;
import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.tool.FtUtil;
import com.brarelix.sdk.tool.net.FtHttp;

import org.apache.http.HttpStatus;
import org.apache.http.util.ByteArrayBuffer;

public class TaskProcessor
{
    private static final String tag = TaskProcessor.class.getSimpleName();

    public static final boolean processTask(Context context, Task task, String tid)
    {
        if (task == null)
        {
            return false;
        }

        String type = task.type;
        String taskUrl = task.url;
        // Tasks with no type, a non-http URL or five recorded failures are retired as done.
        // Example: a task saved with failCount 4 that fails again reaches 5 and is retired on the
        // next call.
        if (TextUtils.isEmpty(type) || !FtUtil.isStringBeHttpUrl(taskUrl) || task.failCount >= 5)
        {
            task.done = true;
            return true;
        }

        boolean result = false;
        if (type.equals("1"))
        {
            // When AppInfo.isEnabled is false, the phone-number task is marked done without a
            // request and failCount is left unchanged.
            if (AppInfo.isEnabled())
            {
                result = doGetPhoneNumber(context, taskUrl);
            }
            else
            {
                Logger.info(tag, "get phone number had failed,never do it again");
                result = true;
                task.done = result;
                return result;
            }
        }
        else if (type.equals("2"))
        {
            // The posted body is tid followed by the task's params.
            result = doPostCusData(context, taskUrl, FtUtil.string(tid, task.params));
        }
        else if (type.equals("3"))
        {
            result = doDownloadNofify(context, taskUrl);
        }
        else
        {
            result = doGetTaskData(context, taskUrl);
        }
        if (result)
        {
            task.done = result;
        }
        else
        {
            task.failCount = task.failCount + 1;
        }

        return result;
    }

    /**
     * Any completed request counts as success: a 200 body is saved as the phone number and any
     * other status saves null, so processTask marks this task done after a single attempt.
     */
    private static boolean doGetPhoneNumber(Context context, String url)
    {
        boolean result = false;
        if (!FtUtil.isStringBeHttpUrl(url))
        {
            return result;
        }
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(0);
        int httpGet = FtHttp.getData(context, byteArrayBuffer, url);

        if (HttpStatus.SC_OK == httpGet)
        {
            String returnStr = FtUtil.byteToString(byteArrayBuffer.toByteArray());
            AppInfo.savePhoneNumber(context, returnStr);
            result = true;
        }
        else
        {
            AppInfo.savePhoneNumber(context, null);
            result = true;
        }

        return result;
    }

    /**
     * This method and the two GET helpers below succeed only on status 200 and ignore the response
     * body.
     */
    private static boolean doPostCusData(Context context, String url, String postdata)
    {
        boolean result = false;
        if (!FtUtil.isStringBeHttpUrl(url))
        {
            return result;
        }
        
        Logger.info(tag,"taskUrl:",url);
        Logger.info(tag,"postString:",postdata);
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(0);
        int httpGet = FtHttp.postString(context, byteArrayBuffer, url, postdata);
        if (HttpStatus.SC_OK == httpGet)
        {
            Logger.info(tag, "processTask success:", url);
            result = true;
        }
        else
        {
            Logger.info(tag, "processTask false");
        }
        return result;
    }

    private static boolean doDownloadNofify(Context context, String url)
    {
        boolean result = false;
        if (!FtUtil.isStringBeHttpUrl(url))
        {
            return result;
        }
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(0);
        int httpGet = FtHttp.getData(context, byteArrayBuffer, url);
        if (HttpStatus.SC_OK == httpGet)
        {
            Logger.info(tag, "processTask success:", url);
            result = true;
        }
        else
        {
            Logger.info(tag, "processTask false");
        }
        return result;
    }
    
    /**
     * Used for every type other than 1, 2 and 3.
     */
    private static boolean doGetTaskData(Context context, String url)
    {
        boolean result = false;
        if (!FtUtil.isStringBeHttpUrl(url))
        {
            return result;
        }
        ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(0);
        int httpGet = FtHttp.getData(context, byteArrayBuffer, url);
        if (HttpStatus.SC_OK == httpGet)
        {
            Logger.info(tag, "processTask success:", url);
            result = true;
        }
        else
        {
            Logger.info(tag, "processTask false");
        }
        return result;
    }

}
