/*
 * Wraps the city, area, current-city and two geocoding endpoints, each as a static method that
 * builds params, posts them through the shared ApiManager and turns the reply into ApiListener
 * calls. Every method adds auth_token and calls configSignatrue with the endpoint URL and token,
 * then parses the body into a ResultModel with ClientHolder.gson. A transport failure reports -1
 * with a fixed message, and a parsed reply reports success or its own code and message. All
 * methods but getGeoCoderFromAddress treat code 1 as success.
 */
package com.dralania.student.api;

import android.content.Context;

import com.dralania.student.common.Constants;
import com.dralania.student.model.BaseResultModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyDebugParams;

import org.apache.http.Header;

public class AreaApi {

    /**
     * Sends only the token. If ApiManager parks this request and the anonymous login then fails,
     * ApiManager calls onFailure with status 0, which still reaches the listener as -1 with the
     * fixed message.
     */
    public static void getCityList(final Context context,String authToken, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.GET_CITY_LIST(), authToken);
        ClientHolder.client.post(context, Constants.GET_CITY_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Decoded with the platform default charset, the same charset ApiManager used to
                // turn the response string into these bytes.
                String content = new String(responseBody);
                BaseResultModel result = ClientHolder.gson.fromJson(context, content, ResultModel.class);
                // Example: a reply with code 1 goes to onSuccess with the model and raw text; a
                // reply with code 0 goes to onFailed(0, message).
                if(result.code == 1)
                    listener.onSuccess(result, content);
                else
                    listener.onFailed(result.code, result.message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The HTTP status is dropped, so every transport failure looks the same to the
                // listener.
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }


    /**
     * Sends pId and level unchanged along with the token; neither value is checked before posting.
     */
    public static void getAreaList(final Context context,String pId,String authToken,String level, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.configSignatrue(Constants.GET_AREA_LIST(), authToken);
        params.add("auth_token", authToken);
        params.add("p_id", pId);
        params.add("level", level);
        ClientHolder.client.post(context, Constants.GET_AREA_LIST(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                BaseResultModel result = ClientHolder.gson.fromJson(context, content, ResultModel.class);
                if(result.code == 1)
                    listener.onSuccess(result, content);
                else
                    listener.onFailed(result.code, result.message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }



    /**
     * Posts lat and lng as given. Both go into params before auth_token, and configSignatrue runs
     * last.
     */
    public static void getCurrentCity(final Context context,String authToken,String lat,String lng, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("lat", lat);
        params.add("lng",lng);
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.GET_CURRENT_CITY(), authToken);
        ClientHolder.client.post(context, Constants.GET_CURRENT_CITY(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                BaseResultModel result = ClientHolder.gson.fromJson(context, content, ResultModel.class);
                if(result.code == 1)
                    listener.onSuccess(result, content);
                else
                    listener.onFailed(result.code, result.message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }


    public static void getGeoCoderFromAddress(final Context context,String authToken,String address, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("address", address);
        params.add("auth_token", authToken);
        params.configSignatrue(Constants.GET_GEOCODER_FROM_ADDRESS(), authToken);
        ClientHolder.client.post(context, Constants.GET_GEOCODER_FROM_ADDRESS(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                ResultModel o = ClientHolder.gson.fromJson(context, content, ResultModel.class);
                // Geocoder responses report success through status 0
                if(o.status == 0)
                    listener.onSuccess(o,  content);
                else
                    listener.onFailed(o.code, o.message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }


    /**
     * Takes lat and lng like getCurrentCity but posts to the geocoder-info URL, and judges success
     * by code 1 rather than by status.
     */
    public static void getAddressFromGeoCoder(final Context context,String authToken,String lat,String lng, final ApiListener listener) {
        MyDebugParams params = new MyDebugParams();
        params.add("lat",lat);
        params.add("lng",lng);
        params.add("auth_token",authToken);
        params.configSignatrue(Constants.GET_GEO_INFO_FROM_GEOCODER(), authToken);
        ClientHolder.client.post(context, Constants.GET_GEO_INFO_FROM_GEOCODER(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                // This is the only method in the class that prints the raw reply before parsing.
                MyDebug.print(content);
                BaseResultModel result = ClientHolder.gson.fromJson(context, content, ResultModel.class);
                if(result.code == 1)
                    listener.onSuccess(result, content);
                else
                    listener.onFailed(result.code, result.message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Same -1 mapping as the other methods, including when ApiManager fails a parked
                // request after anonymous login fails.
                listener.onFailed(-1, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
            }
        });
    }



}
