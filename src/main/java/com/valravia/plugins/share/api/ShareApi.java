/*
 * Records a successful share by sending a POST to the stat/share path under the API host, with the
 * shared URL and the channel type, through the HttpService singleton. It needs ShareAppContext
 * initialized with a share handler set, because that handler supplies the host.
 */
package com.valravia.plugins.share.api;

import com.valravia.common.http.HttpCall;
import com.valravia.common.http.HttpListener;
import com.valravia.common.http.RequestParams;
import com.valravia.plugins.share.common.HttpService;
import com.valravia.plugins.share.common.ShareConstants;

public class ShareApi {


    /**
     * 分享成功统计
     *
     */
    public static HttpCall ShareStatistics(String shareUrl, String type,HttpListener httpListener) {
        RequestParams params = new RequestParams();
        params.setHttpMethod(RequestParams.HttpMethod.POST);
        params.setUrl(ShareConstants.SHARE_STATISTIC());
        params.put("url", shareUrl);
        params.put("share_channel",type);
        return HttpService.getInstance().doHttpRequest(params, httpListener);
    }

}
