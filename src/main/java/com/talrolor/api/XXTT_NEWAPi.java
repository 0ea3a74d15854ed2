package com.talrolor.api;

import android.content.Context;

import com.talrolor.model.XxhSubscribeList;
import com.talrolor.model.reuslt.ResultModel;

/**
 * The news module's newer endpoints. Each method puts its fields, signs them (configSig last)
 * and posts a path relative to Constants.BASE_URL through XXTT_DoPost; the reply's status 0
 * reaches onSuccess with the "data" text, other codes onError, transport failures onFailed.
 * An XXTT_ApiListenerImp then gets onAlreadGo.
 */
public class XXTT_NEWAPi extends BaseApi {

    private void post(Context context, String path, MyRequestParam params, XXTT_ApiListener listener) {
        params.configSig();
        XXTT_DoPost(context, path, params, new Dispatch(listener));
    }

    private static MyRequestParam params(Object... keyValues) {
        MyRequestParam params = new MyRequestParam();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        return params;
    }

    /* channels */

    public void ChannelMySubscribed(Context context, XXTT_ApiListener listener) {
        post(context, "channel/mySubscribed", params(), listener);
    }

    public void channelMyRec(Context context, XXTT_ApiListener listener) {
        post(context, "channel/myRec", params(), listener);
    }

    public void channelMyAdd(long channelId, long parentId, Context context, XXTT_ApiListener listener) {
        post(context, "channel/myAdd", params("channelId", channelId, "parentId", parentId), listener);
    }

    public void channelMyDel(long channelId, Context context, XXTT_ApiListener listener) {
        post(context, "channel/myDel", params("channelId", channelId), listener);
    }

    /**
     * channelIds: the subscribed channel ids in their new order, joined with ','.
     */
    public void channelMyReorder(String channelIds, Context context, XXTT_ApiListener listener) {
        post(context, "channel/myReorder", params("channelIds", channelIds), listener);
    }

    /**
     * The channels of one category (channel management).
     */
    public void channelChildren(long parentId, Context context, XXTT_ApiListener listener) {
        post(context, "channel/children", params("parentId", parentId), listener);
    }

    public void ClassifyCustomizationList(Context context, XXTT_ApiListener listener) {
        post(context, "classify/customization/list", params(), listener);
    }

    public void ClassifyCustomizationAdd(String channelIds, Context context, XXTT_ApiListener listener) {
        post(context, "classify/customization/add", params("channelIds", channelIds), listener);
    }

    /* feed */

    public void GetFeedList_XXTT(int direction, long channelId, long parentId, int size, int isStore, Context context, XXTT_ApiListener listener) {
        post(context, "feed/list", params("direction", direction, "channelId", channelId, "parentId", parentId, "size", size, "isStore", isStore), listener);
    }

    public void GetFeedREC(int direction, long batchId, long lastTime, Context context, XXTT_ApiListener listener) {
        post(context, "feed/rec", params("direction", direction, "batchId", batchId, "lastTime", lastTime), listener);
    }

    public void GetFeedStick(long channelId, long parentId, Context context, XXTT_ApiListener listener) {
        post(context, "feed/stick", params("channelId", channelId, "parentId", parentId), listener);
    }

    public void FeedStickBlock(long channelId, long parentId, long blockId, Context context, XXTT_ApiListener listener) {
        post(context, "feed/stickBlock", params("channelId", channelId, "parentId", parentId, "blockId", blockId), listener);
    }

    public void GetFeedDetail(long itemId, int itemType, Context context, XXTT_ApiListener listener) {
        post(context, "feed/detail", params("itemId", itemId, "itemType", itemType), listener);
    }

    /**
     * unlikeIds: the ids of the chosen reasons, joined with ','.
     */
    public void FeedUnlikeAction(long itemId, int itemType, String unlikeIds, Context context, XXTT_ApiListener listener) {
        post(context, "feed/unlike", params("itemId", itemId, "itemType", itemType, "unlikeIds", unlikeIds), listener);
    }

    public void GetCollectionList(int page, Context context, XXTT_ApiListener listener) {
        post(context, "collect/list", params("page", page), listener);
    }

    public void Search(String keyWord, int mode, int page, int size, Context context, XXTT_ApiListener listener) {
        post(context, "search", params("keyWord", keyWord, "mode", mode, "page", page, "size", size), listener);
    }

    public void logCollect(Context context, long itemId, int itemType, XXTT_ApiListener listener) {
        post(context, "log/collect", params("itemId", itemId, "itemType", itemType), listener);
    }

    public void logShare(Context context, long itemId, int itemType, String snsType, XXTT_ApiListener listener) {
        post(context, "log/share", params("itemId", itemId, "itemType", itemType, "snsType", snsType), listener);
    }

    /* reports and messages */

    public void commonReportList(long topicId, int topicType, Context context, XXTT_ApiListener listener) {
        post(context, "report/list", params("topicId", topicId, "topicType", topicType), listener);
    }

    public void commonReport(long topicId, int topicType, String reportIds, Context context, XXTT_ApiListener listener) {
        post(context, "report/add", params("topicId", topicId, "topicType", topicType, "reportIds", reportIds), listener);
    }

    public void delSysMessage(Context context, long messageId, XXTT_ApiListener listener) {
        post(context, "message/sysDel", params("messageId", messageId), listener);
    }

    /* account */

    public void loginFromGSX(Context context, String gsxUserId, XXTT_ApiListener listener) {
        post(context, "login/gsx", params("gsxUserId", gsxUserId), listener);
    }

    public void UserPhone(Context context, XXTT_ApiListener listener) {
        post(context, "user/phone", params(), listener);
    }

    public void Forget(String phoneNo, String captcha, String password, Context context, XXTT_ApiListener listener) {
        post(context, "user/forget", params("phoneNo", phoneNo, "captcha", captcha, "password", password), listener);
    }

    /* subscriptions (学习号) */

    public void xxhChannels(Context context, XXTT_ApiListener listener) {
        post(context, "xxh/channels", params(), listener);
    }

    public void xxhList(Context context, long channelId, int page, int size, XXTT_ApiListener listener) {
        post(context, "xxh/list", params("channelId", channelId, "page", page, "size", size), listener);
    }

    public void xxhSubscribeList(Context context, long channelId, int all, XXTT_ApiListener listener) {
        post(context, "xxh/subscribeList", params("channelId", channelId, "all", all), listener);
    }

    public void xxhSubscribeDetail(Context context, long sourceId, XXTT_ApiListener listener) {
        post(context, "xxh/subscribeDetail", params("sourceId", sourceId), listener);
    }

    public void xxhSubscribeUpdate(Context context, long sourceId, XXTT_ApiListener listener) {
        post(context, "xxh/subscribeUpdate", params("sourceId", sourceId), listener);
    }

    public void xxhSubscribe(Context context, XxhSubscribeList.XxhIntosBean bean, XXTT_ApiListener listener) {
        post(context, "xxh/subscribe", params("sourceId", bean.getSourceId()), listener);
    }

    public void xxhUnSubscribe(Context context, XxhSubscribeList.XxhIntosBean bean, XXTT_ApiListener listener) {
        post(context, "xxh/unSubscribe", params("sourceId", bean.getSourceId()), listener);
    }

    /**
     * Passes each outcome on, then tells an XXTT_ApiListenerImp that the request has ended.
     */
    private static class Dispatch implements XXTT_ApiListener {
        private final XXTT_ApiListener listener;

        Dispatch(XXTT_ApiListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(ResultModel resultModel, String jsonStr) {
            listener.onSuccess(resultModel, jsonStr);
            done();
        }

        @Override
        public void onFailed(int code, String result) {
            listener.onFailed(code, result);
            done();
        }

        @Override
        public void onError(int code, String result) {
            listener.onError(code, result);
            done();
        }

        private void done() {
            if (listener instanceof XXTT_ApiListenerImp) {
                ((XXTT_ApiListenerImp) listener).onAlreadGo();
            }
        }
    }
}
