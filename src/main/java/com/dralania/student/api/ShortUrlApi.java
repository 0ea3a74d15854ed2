/*
 * Asks the server for a short-link record by code through the Request helper, which parses it into
 * ShortUrlModel.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.StudentUrlConstant;
import com.dralania.student.model.ShortUrlModel;
import com.hk.sdk.common.network.ApiListener;
import com.hk.sdk.common.network.HttpParams;
import com.hk.sdk.common.network.Request;

public class ShortUrlApi {
    /**
     * The ApiListener imported from com.hk.sdk.common.network shadows the same-named type of this
     * package, so callers pass that generic listener here.
     */
    public static void getShortUrl(Context context,String code,ApiListener<ShortUrlModel> listener){
        String url = StudentUrlConstant.getShortUrlUrl();
        HttpParams params=new HttpParams();
        params.addV1("code", code);
        Request.get(context, url, params, ShortUrlModel.class, listener);
    }
    public static void main(String[] args){
        String tu="http://127.0.0.1:8080/cms/ReadAddress/1479805098158.jpg";
        String ss=tu.substring(38);
        System.out.print(ss);
    }
}
