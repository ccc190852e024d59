package com.brarelix.sdk.tool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.brarelix.sdk.tool.log.FtLogHelper;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FtUtil {

    private static final String TAG = FtUtil.class.getSimpleName();

    /**
     * Splits on the literal separator, not a regular expression, and keeps empty pieces, including
     * trailing ones. For example, split("a,,b,", ",") gives ["a", "", "b", ""].
     */
    public static final String[] split(String target, String separator) {
        ArrayList list = new ArrayList();
        String arraySource = target;

        int index = arraySource.indexOf(separator);
        while (index >= 0) {
            list.add(arraySource.substring(0, index));
            arraySource = arraySource.substring(index + separator.length());
            index = arraySource.indexOf(separator);
        }
        // The text after the last separator, or the whole input if none was found, is always added
        // as the final piece.
        list.add(arraySource);

        if (list.size() > 0) {
            String[] result = new String[list.size()];
            for (int i = 0, s = list.size(); i < s; i++) {
                result[i] = (String) list.get(i);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * Any non-numeric or null input returns defValue. For example, stringToInt("12x", 5) gives 5.
     */
    public static final int stringToInt(String target, int defValue) {
        int result = defValue;

        try {
            result = Integer.parseInt(target);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    /**
     * Same as above in the given radix. For example, ("ff", 16, 0) gives 255.
     */
    public static final int stringToInt(String target, int radix, int defValue) {
        int result = defValue;

        try {
            result = Integer.parseInt(target, radix);
        } catch (NumberFormatException e) {
        }

        return result;
    }

    /**
     * Looks the name up in the app's own package and returns 0 when an argument is missing or no
     * such resource exists.
     */
    public static final int getResourcesId(Context context, String resourcesType, String name) {
        int id = 0;
        if ((context != null) && (!TextUtils.isEmpty(resourcesType)) && (!TextUtils.isEmpty(name))) {
            Resources res = context.getResources();
            id = res.getIdentifier(name, resourcesType, context.getPackageName());
        }

        return id;
    }

    /**
     * Null elements are skipped rather than written as "null". For example, string("a", null, 3)
     * gives "a3", and a null array gives "".
     */
    public static final String string(Object... parameters) {
        if (parameters != null) {
            StringBuffer buffer = new StringBuffer();
            for (Object object : parameters) {
                if (object != null) {
                    buffer.append(String.valueOf(object));
                }
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Returns null for null input or if UTF-8 is unsupported.
     */
    public static final String byteToString(byte[] bytes) {
        String result = null;
        if (bytes != null) {
            try {
                result = new String(bytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                FtLogHelper.w(TAG, e);
            }
        }

        return result;
    }

    /**
     * Formats the local date as yyyy-MM-dd. Each call creates its own formatter.
     */
    public static final String getNowDateStringDay() {
        Date date = new Date();
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        } catch (Exception e) {
            FtLogHelper.d(TAG, e);
        }
        if (sdf != null) {
            return sdf.format(date);
        }

        return null;
    }

    /**
     * Same as above down to seconds, with every part separated by "-".
     */
    public static final String getNowDateStringSecond() {
        Date date = new Date();
        SimpleDateFormat sdf = null;
        try {
            sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        } catch (Exception e) {
            FtLogHelper.d(TAG, e);
        }
        if (sdf != null) {
            return sdf.format(date);
        }

        return null;
    }

    /**
     * 查询指定的Android权限是否存在.
     * 
     * @param context
     *            指定<code>Context</code>
     * @param permission
     *            指定的Android权限
     * @return 存在返回true, 否则返回false.
     */
    public static boolean isPermissonGranted(Context context, String permission) {
        // Each missing prerequisite returns false instead of throwing. The check is made against
        // the app's own package.
        if (context == null) {
            return false;
        }
        if (permission == null) {
            return false;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }
        boolean granted = PackageManager.PERMISSION_GRANTED == packageManager
                .checkPermission(permission, packageName);
        return granted;
    }

    /**
     * 判断是否是一个有效的HttpUrl.
     * <p>
     * 当输入的字符串以"http://"起始, 即为合法的HttpUrl.
     *
     * @param targetString 指定进行判断的字符串.
     * @return 合法返回true, 否则返回false.
     */
    public static final boolean isStringBeHttpUrl(String targetString) {
        if ((targetString != null) && targetString.startsWith("http://")) {
            return true;
        }
        return false;
    }

}
