package com.talrolor.utils;

import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.model.reuslt.ResultMsgUReadModel;
import com.talrolor.model.reuslt.data.MsgUnReadDataModel;
import com.talrolor.xxtt.ToutiaoApplication;

/**
 * Unread counts for the message badge: http() asks the server (signed-in users only) and reports
 * whether anything is unread with the system, user and activity counts. onCreate/onDestory
 * follow the owner's life; after onDestory nothing is reported.
 */
public class HaveMessageUtil {

    public interface HaveMessageI {
        void haveMessage(boolean has, int system, int user, int activity);
    }

    private HaveMessageI listener;
    private boolean alive;

    public void setHaveMessageListener(HaveMessageI listener) {
        this.listener = listener;
    }

    public void onCreate() {
        alive = true;
    }

    public void onDestory() {
        alive = false;
    }

    public void http() {
        if (ToutiaoApplication.user == null) {
            if (listener != null) listener.haveMessage(false, 0, 0, 0);
            return;
        }
        TouTiaoApi.getMsgUnR(new ApiListener<ResultMsgUReadModel>() {
            @Override
            public void onSuccess(ResultMsgUReadModel result, String info) {
                MsgUnReadDataModel data = result.getData();
                if (!alive || listener == null || data == null) return;
                boolean has = data.getSystem() + data.getUser() + data.getActivity() > 0;
                listener.haveMessage(has, data.getSystem(), data.getUser(), data.getActivity());
            }

            @Override
            public void onFailed(int code, String info) {
            }
        });
    }
}
