/*
 * Fetches playback data over HTTP: room info and expression info by form-encoded POST, and the
 * signal file by download. Each public method builds a request on the shared BJNetRequestManager
 * and runs it asynchronously, with this loader as the tag. Every outcome goes through the private
 * onResponse or onFailure helpers, which hand the caller's callback to DispatchAsync so that it
 * runs in the runInMain step. The request token and UA string are mutable fields that are read
 * when a request is built, so set them before calling.
 */
package com.ixtavan.player.playback.dataloader;

import android.text.TextUtils;

import com.ixtavan.player.playback.bean.Data;
import com.ixtavan.player.playback.bean.ExpressionBean;
import com.ixtavan.player.playback.bean.PBRoomData;
import com.baijiahulian.common.networkv2.BJDownloadCallback;
import com.baijiahulian.common.networkv2.BJNetCall;
import com.baijiahulian.common.networkv2.BJNetCallback;
import com.baijiahulian.common.networkv2.BJNetRequestManager;
import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2.BJRequestBody;
import com.baijiahulian.common.networkv2.BJResponse;
import com.baijiahulian.common.networkv2.HttpException;
import com.baijiahulian.livecore.context.LPError;
import com.baijiahulian.livecore.utils.LPJsonUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PBDataLoader {


    /**
     * Receives either the parsed result or an LPError, and both are delivered from DispatchAsync's
     * runInMain step.
     */
    public interface PBDataLoadCallback<T> {
        void onSuccess(T dataBean);

        void onFailure(LPError error);
    }

    /**
     * Sent as the User-Agent header; a null value is sent as an empty header.
     */
    private String uaString;//UA
    private String mRequestToken;

    public String getUaString() {
        return uaString;
    }

    public void setUaString(String uaString) {
        this.uaString = uaString;
    }

    /**
     * Logging is turned off on the client, and every request from this loader goes through the one
     * manager built here.
     */
    public PBDataLoader(String requestToken) {
        mRequestToken = requestToken;
        BJNetworkClient client = new BJNetworkClient.Builder()
                .setEnableLog(false)
                .build();
        mRequestManager = new BJNetRequestManager(client);

    }

    /**
     * Starts with an empty token; callers set the real one with setRequestToken before loading
     * room info.
     */
    public PBDataLoader() {
        this("");
    }

    public void setRequestToken(String mRequestToken) {
        this.mRequestToken = mRequestToken;
    }

    public String getRequestToken() {
        return mRequestToken;
    }

    private BJNetRequestManager mRequestManager;

    /**
     * Indexed by deployType, so deployType must be 0, 1 or 2; any other value throws
     * ArrayIndexOutOfBoundsException when the request is built.
     */
    private final String[] host = new String[]{
            "https://test-api.vendor.example/appapi/playback/getPlayInfo",
            "https://beta-api.vendor.example/appapi/playback/getPlayInfo",
            "https://api.vendor.example/appapi/playback/getPlayInfo"};

    /**
     * Uses the same indexing as host and is read only by getEmojiInfo.
     */
    private final String[] emojiHost = new String[]{
            "https://test-api.vendor.example/appapi/playback/getExpressionInfo",
            "https://beta-api.vendor.example/appapi/playback/getExpressionInfo",
            "https://api.vendor.example/appapi/playback/getExpressionInfo"};


    /**
     * Progress is ignored and the finished File goes to onSuccess, while an HTTP error becomes an
     * LPError built from the exception's code and message.
     */
    public void downloadSignalFile(String downloadUrl, final File fileDirectory, final PBDataLoadCallback<File> callback) {
        final BJNetCall netCall = mRequestManager.newDownloadCall(downloadUrl, fileDirectory, null);
        netCall.executeAsync(PBDataLoader.this, new BJDownloadCallback() {
            @Override
            public void onDownloadFinish(BJResponse bjResponse, File file) {
                PBDataLoader.this.onResponse(file, callback);
            }

            @Override
            public void onProgress(long readLength, long totalLength) {

            }

            @Override
            public void onFailure(HttpException e) {
                PBDataLoader.this.onFailure(new LPError(e.getCode(), e.getMessage()), callback);
            }
        });

    }


    /**
     * Posts only class_id, without the token, to the endpoint chosen by deployType, and parses the
     * body with Gson into an ExpressionBean.
     */
    public void getEmojiInfo(int deployType, String roomId, final PBDataLoadCallback<ExpressionBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("class_id", roomId);

        final BJRequestBody body = BJRequestBody.createWithFormEncode(params);

        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUaString() != null ? getUaString() : "");


        BJNetCall netCall = mRequestManager.newPostCall(emojiHost[deployType], body, headers);
        netCall.executeAsync(PBDataLoader.this, new BJNetCallback() {
            @Override
            public void onFailure(HttpException e) {
                PBDataLoader.this.onFailure(new LPError(e.getCode(), e.getMessage()), callback);
            }

            @Override
            public void onResponse(BJResponse bjResponse) {

                // The callback gets onSuccess only for a successful response with non-empty
                // content. Unsuccessful or empty responses and IOExceptions produce onFailure.
                if (bjResponse != null && bjResponse.isSuccessful()) {
                    try {
                        String responseContent = bjResponse.getResponseString();
                        if (!TextUtils.isEmpty(responseContent)) {
                            Gson gson = new Gson();
                            ExpressionBean expressionBean = gson.fromJson(responseContent, ExpressionBean.class);
                            PBDataLoader.this.onResponse(expressionBean, callback);
                        } else {
                            PBDataLoader.this.onFailure(new LPError(bjResponse.code(), "Empty response"), callback);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        PBDataLoader.this.onFailure(new LPError(bjResponse.code(), e.getMessage()), callback);
                    }
                } else {
                    // When there is no response object at all, the error code is -1.
                    PBDataLoader.this.onFailure(new LPError(bjResponse != null ? bjResponse.code() : -1, "Unsuccessful response"), callback);
                }
            }
        });
    }


    /**
     * Success requires the parsed JSON code to be 0; for example, code 0 delivers data.roomData to
     * onSuccess, while any other code reports the server's own code and message as an LPError.
     */
    public void loadRoomInfo(String roomId, long sessionId, int deployType, final PBDataLoadCallback<PBRoomData> callback) {
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("class_id", roomId);
        //如果有sessionId则传
        if (sessionId >= 0) {
            // A negative sessionId such as -1 leaves session_id out, but 0 is still sent.
            params.put("session_id", String.valueOf(sessionId));
        }

        // The token is copied here, synchronously, so a later setRequestToken does not change a
        // request that has already been built.
        params.put("token", mRequestToken);
        // These form values are fixed and do not depend on the arguments.
        params.put("type", String.valueOf(1));
        params.put("skip_verify", String.valueOf(1));
        params.put("ver", String.valueOf(2));

        BJRequestBody body = BJRequestBody.createWithFormEncode(params);
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", getUaString() != null ? getUaString() : "");

        BJNetCall call = mRequestManager.newPostCall(host[deployType], body, headers);
        call.executeAsync(PBDataLoader.this, new BJNetCallback() {
            @Override
            public void onResponse(BJResponse bjResponse) {
                try {
                    Data data = LPJsonUtils.parseString(bjResponse.getResponseString(), Data.class);
                    if (data.code == 0) {
                        PBDataLoader.this.onResponse(data.roomData, callback);
                    } else {
                        PBDataLoader.this.onFailure(new LPError(data.code, data.message), callback);
                    }
                } catch (IOException e) {
                    // A body that cannot be read is reported with the HTTP status code and the
                    // exception message.
                    PBDataLoader.this.onFailure(new LPError(bjResponse.code(), e.getMessage()), callback);
                }
            }

            @Override
            public void onFailure(HttpException e) {
                PBDataLoader.this.onFailure(new LPError(e.getCode(), e.getMessage()), callback);
            }
        });
    }


    /**
     * runInBackground does nothing; the failure is delivered in runInMain, and a null callback
     * drops it silently.
     */
    private <T> void onFailure(final LPError error, final PBDataLoadCallback<T> callback) {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInBackground() {

            }

            @Override
            public void runInMain() {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * Mirrors onFailure for results: nothing runs in the background, and a null callback discards
     * the bean.
     */
    private <T> void onResponse(final T bean, final PBDataLoadCallback<T> callback) {
        DispatchAsync.dispatchAsync(new DispatchAsync.DispatchRunnable() {
            @Override
            public void runInBackground() {

            }

            @Override
            public void runInMain() {
                if (callback != null) {
                    callback.onSuccess(bean);
                }
            }
        });
    }


}
