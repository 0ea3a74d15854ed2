/*
 * Contract for a tab page list: the presenter loads by refresh direction and handles SubBusClass
 * events, while the view receives lists, optionally with a last-page flag, plus a finish callback.
 */
package com.talrolor.xxtt.contract;

import com.talrolor.model.XxhSubscribeList;
import com.talrolor.xxtt.presenter.XXTTHomeSubscribePresenter;
import com.talrolor.xxtt.view.XXTTBaseListView;

import java.util.List;

public interface XXTTStudyMarkTabPageContract {

    interface view {

        void upDataList(List<XxhSubscribeList.XxhIntosBean> list);

        void upDataList(List<XxhSubscribeList.XxhIntosBean> list, boolean arrivedLastAddDetail);

        void onFinishHttp();
    }

    interface presenter {

        void subBusDataDeal(XXTTHomeSubscribePresenter.SubBusClass subBus);

        void refreshORLoad(XXTTBaseListView.RefreshDirection direction);
    }
}
