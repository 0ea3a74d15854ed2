/*
 * Produces an MD5 signature from a URL's path, an optional auth token, a timestamp and a fixed
 * salt.
 */
package com.dralania.student.api;

import com.dralania.student.common.Constants;
import com.dralania.student.util.Md5Util;
import com.dralania.student.util.MyDebug;

/**
 * 给请求的url加签名
 */
public class GetSignatrueApi
{

    public static String getSignatrue(String api, String authTaken, Long time)
    {

        if (Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL)
        {
            MyDebug.print("HTTP_DEBUG:URL=" + api);
        }
        String[] apiParams = handleApi(api);
        StringBuilder sb = new StringBuilder();
        if (authTaken != null)
        {
            sb.append(authTaken).append(apiParams[0]).append(apiParams[1]).append(time)
                    .append("SIGN_SALT_PLACEHOLDER");
        } else
        {
            sb.append(apiParams[0])
                    .append(apiParams[1])
                    .append(time)
                    .append("SIGN_SALT_PLACEHOLDER");
        }

        return Md5Util.getMD5Str(sb.toString());
    }

    // Drops the scheme and host, then splits the remaining path into segments
    private static String[] handleApi(String api)
    {
        String url = api.substring(8, api.length());
        // Needs at least two segments after the host, or reading apiParams[1] throws.
        return url.substring(url.indexOf("/") + 1, url.length()).split("/");
    }

}
