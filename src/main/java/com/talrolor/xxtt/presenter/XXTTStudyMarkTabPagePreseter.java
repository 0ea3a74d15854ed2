/*
 * Loads one channel's sources page by page for a tab page and keeps every loaded item in
 * mXxhIntos. The view gets only the newly loaded page, together with the has-more flag.
 * Subscription events from the bus are applied to the whole kept list, which is then passed back
 * to the view.
 */
package com.talrolor.xxtt.presenter;

import android.content.Context;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.XxhChannelsModel.ChannelsBean;
import com.talrolor.model.XxhSubscribeList;
import com.talrolor.model.XxhSubscribeList.XxhIntosBean;
import com.talrolor.xxtt.ItemView.XxhIntosItemView;
import com.talrolor.xxtt.adapter.baseadapter.AdapterItem;
import com.talrolor.xxtt.adapter.baseadapter.CommonListVAdapter;
import com.talrolor.xxtt.contract.XXTTStudyMarkTabPageContract;
import com.talrolor.xxtt.view.XXTTBaseListView.RefreshDirection;

import java.util.ArrayList;
import java.util.List;

public class XXTTStudyMarkTabPagePreseter implements XXTTStudyMarkTabPageContract.presenter {

    /**
     * Index of the next page to request; 0 is the first page.
     */
    private int pageNum=0;
    private Context context;
    private XXTTStudyMarkTabPageContract.view view;
    private ChannelsBean channelsBean;
    private List<XxhIntosBean> mXxhIntos=new ArrayList<>();
    public XXTTStudyMarkTabPagePreseter(Context context, XXTTStudyMarkTabPageContract.view view, ChannelsBean channelsBean) {
        this.context = context;
        this.view = view;
        this.channelsBean=channelsBean;
    }

    @Override
    public void refreshORLoad(RefreshDirection refreshDirection) {
        if (refreshDirection==RefreshDirection.DOWN_REFRESH){
            // A pull-down reloads from page 0; any other direction asks for the next page.
            pageNum=0;
        }
        new XXTT_NEWAPi().xxhList(context, channelsBean.getId(),pageNum,100,
                new XXTT_ApiListenerImp<XxhSubscribeList>() {
                    @Override
                    public void onSuccess(XxhSubscribeList xxhSubscribeList, String info) {

                        // The index is raised after each success, so pageNum 1 means the first
                        // page has just come back. Example: a pull-down requests page 0, pageNum
                        // becomes 1 and the kept list is replaced. The next load requests page 1
                        // and appends.
                        pageNum++;
                        if (xxhSubscribeList != null) {
                            List<XxhIntosBean> xxhIntosBeen = xxhSubscribeList.getXxhIntos();
                            // An empty or missing page still advances pageNum but leaves the list
                            // and view unchanged.
                            if (xxhIntosBeen != null && xxhIntosBeen.size()!= 0) {
                                if (pageNum==1) {//表示第一页
                                    mXxhIntos.clear();
                                }
                                mXxhIntos.addAll(xxhIntosBeen);
                                view.upDataList(xxhIntosBeen,xxhSubscribeList.getHasMore());

                            }
                        }
                    }

                    @Override
                    public void onAlreadGo() {
                        super.onAlreadGo();
                        // Called to end the view's loading state.
                        view.onFinishHttp();
                    }
                });
    }

    @Override
    public void subBusDataDeal(XXTTHomeSubscribePresenter.SubBusClass busClass) {

        // Uses the non-home variant: items are only flagged as subscribed, unsubscribed or read,
        // never added or removed.
        XXTTHomeSubscribePresenter.SubscribeBusDeal(mXxhIntos, busClass.bean, busClass.busChange);
        view.upDataList(mXxhIntos);
    }


    /**
     * Adapter with one item type; every row is drawn by XxhIntosItemView.
     */
    public static class ListAdapter extends CommonListVAdapter<XxhIntosBean>{

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public AdapterItem<XxhIntosBean> getItemView(Object type) {
            return new XxhIntosItemView();
        }

    }

}
