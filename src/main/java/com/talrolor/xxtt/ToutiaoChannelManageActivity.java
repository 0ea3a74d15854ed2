package com.talrolor.xxtt;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.xxtt.adapter.ToutiaoChannelMCAdapter;
import com.talrolor.xxtt.adapter.ToutiaoChannelMConAdapter;
import com.talrolor.xxtt.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel management (标签管理): the channel categories on the left, the channels of the selected
 * category on the right; a tap on a channel opens it (XXTT_SUBchannelActivity), where it can be
 * added to the user's channels. The extra channelId selects the category with that id.
 */
public class ToutiaoChannelManageActivity extends BaseActivity {
    /** Index of the selected category (drawn highlighted by ToutiaoChannelMCAdapter). */
    public static int currentSelected = 0;

    private final List<XXTT_ChannelModel.ChannelsBean> categories = new ArrayList<>();
    private final List<XXTT_ChannelModel.ChannelsBean> channels = new ArrayList<>();
    private ListView categoryList;
    private GridView contentGrid;
    private ToutiaoChannelMCAdapter categoryAdapter;
    private ToutiaoChannelMConAdapter contentAdapter;
    private int wantedChannelId;

    @Override
    protected void onCreate(Bundle savedInstanceState, String name) {
        setContentView(R.layout.xxtt_toutiao_channel_manage, true, false, false);
    }

    @Override
    protected void initView() {
        setTitleText("频道管理");
        categoryList = (ListView) findViewById(R.id.channel_category_list);
        contentGrid = (GridView) findViewById(R.id.channel_content_grid);
        categoryAdapter = new ToutiaoChannelMCAdapter(categories, this);
        contentAdapter = new ToutiaoChannelMConAdapter(channels, this);
        categoryList.setAdapter(categoryAdapter);
        contentGrid.setAdapter(contentAdapter);
    }

    @Override
    protected void initialize() {
        currentSelected = 0;
        wantedChannelId = getIntent().getIntExtra("channelId", -1);
    }

    @Override
    protected void initClickListener() {
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });
        contentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                XXTT_ChannelModel.ChannelsBean bean = channels.get(position);
                ActivityJumper.intoXXTT_SUBchannelActivity(ToutiaoChannelManageActivity.this, bean.getId(), (int) bean.getParent(), bean.getName());
            }
        });
    }

    @Override
    protected void initHttpListener() {
        new XXTT_NEWAPi().ClassifyCustomizationList(this, new XXTT_ApiListenerImp<List<XXTT_ChannelModel.ChannelsBean>>() {
            @Override
            public void onSuccess(List<XXTT_ChannelModel.ChannelsBean> data, String info) {
                categories.clear();
                if (data != null) {
                    categories.addAll(data);
                }
                int position = 0;
                for (int i = 0; i < categories.size(); i++) {
                    if (categories.get(i).getId() == wantedChannelId) {
                        position = i;
                    }
                }
                select(position);
            }
        });
    }

    /**
     * Highlights the category and loads its channels.
     */
    private void select(final int position) {
        currentSelected = position;
        categoryAdapter.notifyDataSetChanged();
        if (position >= categories.size()) {
            return;
        }
        new XXTT_NEWAPi().channelChildren(categories.get(position).getId(), this, new XXTT_ApiListenerImp<List<XXTT_ChannelModel.ChannelsBean>>() {
            @Override
            public void onSuccess(List<XXTT_ChannelModel.ChannelsBean> data, String info) {
                if (currentSelected != position) {
                    return;
                }
                channels.clear();
                if (data != null) {
                    channels.addAll(data);
                }
                contentAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onClickRightLayout() {
    }
}
