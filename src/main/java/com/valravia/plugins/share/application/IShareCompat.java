/*
 * Callbacks from the host app that the share module uses to get the API host and to add auth
 * parameters to outgoing requests.
 */
package com.valravia.plugins.share.application;

import java.util.List;

import org.apache.http.NameValuePair;

public interface IShareCompat {
    /**
     * 获取apihost
     */
    public String getApiHost();
    /**
     * 消耗API接口鉴权信息
     */
    public List<NameValuePair> consumeApiAuth(String api, List<NameValuePair> paramsList);
    public void shareApiUpdata(String api,String data);

}
