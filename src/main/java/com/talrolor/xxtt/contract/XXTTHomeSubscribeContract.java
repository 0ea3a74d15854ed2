/*
 * Contract between a subscription list view and its presenter: the presenter loads by refresh
 * direction with a re-login flag, handles SubBusClass events and reports whether a full or local
 * refresh is due.
 */
package com.talrolor.xxtt.contract;

import com.talrolor.model.XxhSubscribeList;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;
import com.talrolor.xxtt.view.XXTTBaseListView;

import java.util.List;

public interface XXTTHomeSubscribeContract {

    interface view {

        void showNoDataView();

        void finishRefresh();

        void updateData(List<XxhSubscribeList.XxhIntosBean> list);
    }

    interface Presenter {

        boolean shouldRefresh();

        boolean shouldLocalRefresh();

        void refreshORLoad(XXTTBaseListView.RefreshDirection direction, boolean isReLogin);

        void subBusDataDeal(XXTTHomeSubscribePresenter.SubBusClass subBus);

        void localRefresh();
    }
}
