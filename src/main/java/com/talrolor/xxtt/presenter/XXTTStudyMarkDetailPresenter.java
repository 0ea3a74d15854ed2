/*
 * Loads one source's details for a detail view and toggles its subscription. httpGetXxhDetail
 * stores the returned bean in xxhBean and passes the icon, name, intro and a share link to the
 * view. Both subscribe requests send that stored bean, so they depend on a successful detail load.
 * They also switch the view before the server answers.
 */
package com.talrolor.xxtt.presenter;

import android.content.Context;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.api.common.Constants;
import com.talrolor.model.XxhSubscribeDetailModel;
import com.talrolor.model.XxhSubscribeList.XxhIntosBean;
import com.talrolor.utils.CustomeToast;
import com.talrolor.xxtt.contract.XXTTStudyMarkDetailContract;

public class XXTTStudyMarkDetailPresenter implements XXTTStudyMarkDetailContract.presenter {

    private XXTTStudyMarkDetailContract.view view;
    private XxhIntosBean xxhBean;//获取的笔记详情数据
    private Context context;

    public XXTTStudyMarkDetailPresenter(Context context,XXTTStudyMarkDetailContract.view view) {
        this.context=context;
        this.view=view;
    }

    @Override
    public void httpGetXxhDetail(int sourceId){
        new XXTT_NEWAPi().xxhSubscribeDetail(context, sourceId, new XXTT_ApiListenerImp<XxhSubscribeDetailModel>() {
            @Override
            public void onSuccess(XxhSubscribeDetailModel xxhIntosBean, String info) {
                // The share link adds the sourceId and the ordinal of Constants.MJ to the H5 base
                // URL.
                xxhBean = xxhIntosBean.getXxhInto();
                view.setData(xxhBean.getIcon().trim(), xxhBean.getName().trim(),xxhBean.getIntro(),
                        Constants.H5_URL+"feed/sharexxh?xxhId="+xxhBean.getSourceId()+"&appCode="+Constants.MJ.ordinal());
                setSubscribe(xxhBean.isSubscribe());
            }
        });
    }

    @Override
    public void setSubscribeState(boolean isSubscribe) {
        // true sends a subscribe request and false an unsubscribe request; each one updates the
        // view first and reverts it on failure.
        if (isSubscribe){
            httpSubscribe();
        }
        else {
            httoUnSubscribe();
        }
    }

    public void httpSubscribe() {
        new XXTT_NEWAPi().xxhSubscribe(context, xxhBean, new XXTT_ApiListenerImp() {
            @Override
            public void onSuccess(Object o, String info) {
                CustomeToast.showIMAGEToastNoRepeat(context, "订阅成功");
            }

            @Override
            public void onFailed(int result, String info) {
                // Result 220001 only shows the server message and keeps the subscribed state; any
                // other failure switches the view back to unsubscribed.
                if (result == 220001) {
                    CustomeToast.showToast(context, info);
                } else {
                    setSubscribe(false);
                    CustomeToast.showToast(context, info);
                }
            }

            @Override
            public void onError(int result, String info) {
                // Errors are handled the same way as failures.
                onFailed(result, info);
            }
        });
        // The view switches at once without waiting for the server and is switched back on
        // failure, except for result 220001, which only shows the server message.
        setSubscribe(true);

    }

    public void httoUnSubscribe() {
        new XXTT_NEWAPi().xxhUnSubscribe(context, xxhBean, new XXTT_ApiListenerImp() {
            @Override
            public void onSuccess(Object o, String info) {
                CustomeToast.showToastNoRepeat(context, "取消订阅");
            }

            @Override
            public void onFailed(int result, String info) {
                // Any unsubscribe failure or error puts the view back to subscribed and shows the
                // server message.
                setSubscribe(true);
                CustomeToast.showToast(context, info);
            }

            @Override
            public void onError(int result, String info) {
                onFailed(result, info);
            }
        });
        setSubscribe(false);

    }

    private void setSubscribe(boolean isSubscribe){
        if (isSubscribe){
            view.setSubscribe();
        }
        else {
            view.setNoSubscribe();
        }
    }
}
