/*
 * Contract in which the presenter fetches channels and pushes the resulting channel list to the
 * view.
 */
package com.talrolor.xxtt.contract;

import com.talrolor.model.XxhChannelsModel;

import java.util.List;

public interface XXTTStudyMarkContract {

    interface view {

        void updateData(List<XxhChannelsModel.ChannelsBean> list);
    }

    interface Presenter {

        void getXxhChannels();

    }
}
