/*
 * Derives a lowercase cache file name for an image from an http URL, or returns null when the URL
 * is not http or its last path segment does not look like an image file.
 */
package com.brarelix.sdk.base.keys;

import com.brarelix.sdk.base.log.Logger;
import com.brarelix.sdk.tool.FtUtil;

public class ImageNames
{
    private static final String tag = ImageNames.class.getSimpleName();

    public static final String buildImageName(String url,String imgPre)
    {
        Logger.debug(tag, "getImageName");

        if (!FtUtil.isStringBeHttpUrl(url))
        {
            return null;
        }
        String splits[] = url.split("/");
        if (splits == null || splits.length == 0)
        {
            return null;
        }
        String baseName = new StringBuilder(String.valueOf(imgPre)).append(splits[splits.length - 1]).toString();
        baseName = baseName.toLowerCase();
        if (baseName.indexOf('.') != -1
                && (baseName.endsWith("png") || baseName.endsWith("jpg")
                        || baseName.endsWith("jpeg") || baseName.endsWith("gif") || baseName
                        .endsWith("bmp")))
        {
            return baseName;
        }
        return null;
    }
}
