/*
 * Request parameters seeded with the common API parameters from NewsManager. They are signed when
 * one of those parameters is auth_token, and in non-formal builds each added pair is echoed to
 * standard output.
 */
package com.baijiahulian.api;

import com.baijiahulian.api.common.Constants;
import com.baijiahulian.network.RequestParams;
import com.baijiahulian.news.NewsManager;

import java.util.List;

import org.apache.http.NameValuePair;

public class MyDebugParams extends RequestParams{

    public MyDebugParams(String interfaceurl) {
        super();
        List<NameValuePair> resultParams =  NewsManager.getInstance().getNewsInterface().buildApiParams(null);
        for(NameValuePair params:resultParams)
        {
            add(params.getName(), params.getValue());
            if(params.getName().equals("auth_token")){
                // Signing happens only for an auth_token entry; without one, no signature or
                // timestamp is sent.
                configSignatrue(interfaceurl, params.getValue());
            }

        }
    }

    public void add(String key,String value)
    {
        super.put(key,value);
        if(Constants.APP_CONFIG_STATUS != Constants.APP_CONFIG_STATUS_FORMAL){
            System.out.println("HTTP_DEBUG:KEY=" + key);
            System.out.println("HTTP_DEBUG:VALUE=" + value);
        }
    }
    private void configSignatrue(String interfaceurl,String auth_token)
    {
        // One millisecond timestamp feeds both the signature and the timestamp parameter, so the
        // two always match.
        Long timeStamp=System.currentTimeMillis();
        this.add("signature",GetSignatrueApi.getSignatrue(interfaceurl, auth_token,timeStamp));
        this.add("timestamp",timeStamp.toString());

    }
}
