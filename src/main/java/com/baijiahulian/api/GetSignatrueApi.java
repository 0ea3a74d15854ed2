/*
 * Computes the MD5 request signature from the first two path segments of an API URL, an optional
 * auth token, a timestamp and the app key.
 */
package com.baijiahulian.api;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.utils.Md5Util;
import com.baijiahulian.utils.MyDebug;

public class GetSignatrueApi {
    /**
     *
     * @param interfaceurl 接口地址
     * @param authTaken 如果接口不需要授权传入null
     * @param timestamp 时间戳
     * @return 返回计算后的MD5结果，如果接口路径不足两段，则返回"test"的MD5
     */
    public static String getSignatrue(String interfaceurl,String authTaken,Long timestamp){
        if(Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL){
            MyDebug.print("HTTP_DEBUG:URL=" + interfaceurl);
        }
        String[] fields = handleApi(interfaceurl);
        String input="";
        if(fields.length>1)
        {
            if(authTaken!=null)
            {
                input=authTaken+fields[0]+fields[1]+timestamp+Constants.APP_KEY;
            }else{
                input=fields[0]+fields[1]+timestamp+Constants.APP_KEY;
            }

        }else{
            input="test";
        }
        String signature = Md5Util.getMD5Str(input);
        MyDebug.print("SIGNATRUE="+signature);
        return signature;
    }
    private static String[] handleApi(String api)
    {
        // 去掉前8个字符（按 "https://" 的长度）和主机名，返回路径各段
        String a = api.substring(8,api.length());
        a = a.substring(a.indexOf("/")+1,a.length());
        return a.split("/");

    }
}
