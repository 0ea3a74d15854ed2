package com.talrolor.xxtt.channelselect.demochannel;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelActivityTest {

    private static XXTT_ChannelModel channels(String... names) {
        XXTT_ChannelModel model = new XXTT_ChannelModel();
        model.setChannels(new ArrayList<XXTT_ChannelModel.ChannelsBean>());
        for (String name : names) {
            XXTT_ChannelModel.ChannelsBean bean = new XXTT_ChannelModel.ChannelsBean();
            bean.setId(name.charAt(0));
            bean.setName(name);
            model.getChannels().add(bean);
        }
        return model;
    }

    private static String names(List<XXTT_ChannelModel.ChannelsBean> list) {
        StringBuilder sb = new StringBuilder();
        for (XXTT_ChannelModel.ChannelsBean bean : list) sb.append(bean.getName()).append(' ');
        return sb.toString().trim();
    }

    private static void layout(RecyclerView recy) {
        ShadowLooper.idleMainLooper();
        recy.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recy.layout(0, 0, 1080, 1920);
    }

    @Before
    public void setUp() {
        System.setProperty(Constants.SERVER_HOST_KEY, "localhost");
        Constants.switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
        ToutiaoApplication.setContext(RuntimeEnvironment.getApplication());
        ChannelActivity.CHANNEL_MY_SUBSCRIBED_BEAN = null;
        ChannelActivity.CHANNEL_MY_REC_BEAN = null;
        ChannelActivity.setCHANNEL_MY_SUBSCRIBED_BEAN(channels("A", "B", "C"));
        ChannelActivity.setCHANNEL_MY_REC_BEAN(channels("D"));
    }

    @Test
    public void addedRemovedAndReorderedChannelsAreKeptInTheStore() {
        ActivityController<ChannelActivity> controller = Robolectric.buildActivity(ChannelActivity.class).setup();
        RecyclerView recy = (RecyclerView) controller.get().findViewById(R.id.recy);
        ChannelAdapter adapter = (ChannelAdapter) recy.getAdapter();
        layout(recy);
        // positions: 0 my header, 1..4 推荐 A B C, 5 other header, 6 D, 7 更多频道
        recy.findViewHolderForAdapterPosition(6).itemView.performClick();   // add D
        layout(recy);
        recy.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_btn_edit).performClick();
        layout(recy);
        recy.findViewHolderForAdapterPosition(2).itemView.performClick();   // edit mode: remove A
        adapter.onItemMove(3, 2);                                           // drag C before B
        assertEquals("推荐 C B D", names(ChannelActivity.getCHANNEL_MY_SUBSCRIBED_BEAN().getChannels()));
        controller.pause().stop().destroy();

        ChannelActivity.CHANNEL_MY_SUBSCRIBED_BEAN = null;
        ChannelActivity.CHANNEL_MY_REC_BEAN = null;
        assertEquals("推荐 C B D", names(ChannelActivity.getCHANNEL_MY_SUBSCRIBED_BEAN().getChannels()));
        assertEquals("A 更多频道", names(ChannelActivity.getCHANNEL_MY_REC_BEAN().getChannels()));
    }
}
