/*
 * Channel selection screen that keeps the user's subscribed and recommended channel lists in
 * static fields, loads them lazily from AppCacheHolder and writes them back under fixed keys.
 * setCHANNEL_MY_SUBSCRIBED_BEAN always puts an id-0 entry at the front, and setCHANNEL_MY_REC_BEAN
 * a more-channels entry at the end. saveChannelAll keeps a third cached list of remaining channels
 * with those fixed entries stripped. On create, the cached all-channel list is de-duplicated,
 * entries already in either list are removed from it, and the rest is put in front of the
 * recommended list before both are shown in a four-column drag-enabled grid through
 * ChannelAdapter. Adapter edits call the server, and onDestroy sends the subscribed order and
 * saves both lists.
 */
package com.talrolor.xxtt.channelselect.demochannel;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.XXTT_NEWAPi;
import com.talrolor.model.XXTT_ChannelModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.channelselect.helper.ItemDragHelperCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ChannelActivity extends AppCompatActivity {

    /**
     * These are static, so the lists outlive any activity instance and are shared with the static
     * helpers below.
     */
    public static XXTT_ChannelModel CHANNEL_MY_SUBSCRIBED_BEAN; // 订阅标签
    public static XXTT_ChannelModel CHANNEL_MY_REC_BEAN; // 推荐标签
    public static XXTT_ChannelModel CHANNEL_MY_ALL_BEAN; // 所有标签

    /**
     * Example: a model with [A, B] becomes [推荐 (id 0), A, B]. A null model or a null channel list
     * becomes an empty list, leaving only the id-0 entry. When a model already exists, its list
     * object is refilled in place, so lists already obtained through getChannels(), such as the
     * activity's items, see the change.
     */
    public static void setCHANNEL_MY_SUBSCRIBED_BEAN(XXTT_ChannelModel bean) {
        XXTT_ChannelModel xxtt_channelModel = getXXTT_ChannelModelNoEmpty(bean);
        if (CHANNEL_MY_SUBSCRIBED_BEAN == null) {
            CHANNEL_MY_SUBSCRIBED_BEAN = xxtt_channelModel;
        } else {
            CHANNEL_MY_SUBSCRIBED_BEAN.getChannels().clear();
            CHANNEL_MY_SUBSCRIBED_BEAN.getChannels().addAll(xxtt_channelModel.getChannels());
        }

        final XXTT_ChannelModel.ChannelsBean channelsBean = new XXTT_ChannelModel.ChannelsBean();
        channelsBean.setName("推荐");
        channelsBean.setId(0);
        CHANNEL_MY_SUBSCRIBED_BEAN.getChannels().add(0, channelsBean);

        // saveChannleMy only writes when there is more than one entry, so a list holding just the
        // id-0 entry is not cached.
        saveChannleMy();
    }

    /**
     * Inserts an entry with id -22 at index 1. The list must already have at least one element, or
     * add throws IndexOutOfBoundsException.
     */
    private static void testAddBean(List<XXTT_ChannelModel.ChannelsBean> beanList) {
        XXTT_ChannelModel.ChannelsBean bean1 = new XXTT_ChannelModel.ChannelsBean();
        bean1.setName("订阅");
        bean1.setId(-22);
        beanList.add(1, bean1);
    }

    /**
     * On first access the cached copy is read. If it is missing or empty, the setter builds a list
     * holding only the id-0 entry.
     */
    public static XXTT_ChannelModel getCHANNEL_MY_SUBSCRIBED_BEAN() {
        if (CHANNEL_MY_SUBSCRIBED_BEAN == null) {
            CHANNEL_MY_SUBSCRIBED_BEAN = AppCacheHolder.getUserValueObjForKey("channle_my_key_", XXTT_ChannelModel.class);
            if (CHANNEL_MY_SUBSCRIBED_BEAN == null || CHANNEL_MY_SUBSCRIBED_BEAN.getChannels().size() == 0) {
                setCHANNEL_MY_SUBSCRIBED_BEAN(null);
            }
        }

        return CHANNEL_MY_SUBSCRIBED_BEAN;
    }

    /**
     * This follows the same pattern as the subscribed setter, but the more-channels entry goes at
     * the end; for example, [C, D] becomes [C, D, 更多频道].
     */
    public static void setCHANNEL_MY_REC_BEAN(XXTT_ChannelModel bean) {
        XXTT_ChannelModel xxtt_channelModel = getXXTT_ChannelModelNoEmpty(bean);
        if (CHANNEL_MY_REC_BEAN == null) {
            CHANNEL_MY_REC_BEAN = xxtt_channelModel;
        } else {
            CHANNEL_MY_REC_BEAN.getChannels().clear();
            CHANNEL_MY_REC_BEAN.getChannels().addAll(xxtt_channelModel.getChannels());
        }

        XXTT_ChannelModel.ChannelsBean channelsBean = new XXTT_ChannelModel.ChannelsBean();
        channelsBean.setId(ChannelAdapter.MORE_CHANNELS_ID);
        channelsBean.setName("更多频道");
        CHANNEL_MY_REC_BEAN.getChannels().add(channelsBean);

        // saveChannleRec also merges these channels into the all-channel cache.
        saveChannleRec();
    }

    /**
     * Unlike the subscribed getter, an empty cached list is kept as it is; only a missing one is
     * rebuilt.
     */
    public static XXTT_ChannelModel getCHANNEL_MY_REC_BEAN() {
        if (CHANNEL_MY_REC_BEAN == null) {
            CHANNEL_MY_REC_BEAN = AppCacheHolder.getUserValueObjForKey("channle_rec_key_", XXTT_ChannelModel.class);
            if (CHANNEL_MY_REC_BEAN == null) {
                setCHANNEL_MY_REC_BEAN(null);
            }
        }
        return CHANNEL_MY_REC_BEAN;
    }

    /**
     * Normalizes input so callers can call getChannels() on the result. A non-null model with a
     * non-null list is returned unchanged.
     */
    private static XXTT_ChannelModel getXXTT_ChannelModelNoEmpty(XXTT_ChannelModel bean) {
        if (bean == null || bean.getChannels() == null) {
            bean = new XXTT_ChannelModel();
            bean.setChannels(new ArrayList<XXTT_ChannelModel.ChannelsBean>());
        }
        return bean;
    }

    /**
     * Static so the selection survives the activity; both start at -1 until a channel is clicked.
     */
    public static int currentMyChannelPosition = -1; // 选中的频道位置
    public static int currentMyChannelId = -1; // 选中的频道ID
    private ChannelAdapter adapter;
    /**
     * init() replaces these with the static models' own lists, so adapter edits to them change the
     * static models directly.
     */
    List<XXTT_ChannelModel.ChannelsBean> items = new ArrayList<>(); // 订阅频道
    List<XXTT_ChannelModel.ChannelsBean> otherItems = new ArrayList<>(); // 推荐频道
    private RecyclerView mRecy;
    private boolean isReOrder;

    /**
     * Linear scan of the subscribed list by id; the getter loads or builds the list first.
     */
    public static boolean containInMyChannel(final int id) {

        List<XXTT_ChannelModel.ChannelsBean> been = getCHANNEL_MY_SUBSCRIBED_BEAN().getChannels();

        for (XXTT_ChannelModel.ChannelsBean channelsBean : been) {
            if (id == channelsBean.getId()) {

                return true;
            }
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        mRecy = (RecyclerView) findViewById(R.id.recy);
        init();
        initTwo();
    }

    private void init() {

        items = getCHANNEL_MY_SUBSCRIBED_BEAN().getChannels();
        otherItems = getCHANNEL_MY_REC_BEAN().getChannels();

        channel_my_all_bean = AppCacheHolder.getUserValueObjForKey(
            "channel_all_key_", XXTT_ChannelModel.class);
        if (channel_my_all_bean != null) {
            // Removes repeated ids inside the cached all-channel list, keeping the first of each.
            distinct(channel_my_all_bean.getChannels());
        }
        if (channel_my_all_bean != null && channel_my_all_bean.getChannels() != null && channel_my_all_bean.getChannels().size() > 0) {
            // Any channel already subscribed or recommended is dropped from the all-channel list,
            // and what remains is put at the start of the recommended list. Example: all [5, 6,
            // 7], subscribed [0, 5] and recommended [7, more] give a recommended list of [6, 7,
            // more].
            distinct(items, channel_my_all_bean);
            distinct(otherItems, channel_my_all_bean);
            otherItems.addAll(0, channel_my_all_bean.getChannels());
        }

        final GridLayoutManager manager = new GridLayoutManager(this, 4);
        mRecy.setLayoutManager(manager);
        final ItemDragHelperCallback callback = new ItemDragHelperCallback();
        // The helper drives drag-and-drop reordering through ItemDragHelperCallback and is also
        // handed to the adapter.
        final ItemTouchHelper helper = new ItemTouchHelper(callback);
        helper.attachToRecyclerView(mRecy);
        final ChannelAdapter adapter = new ChannelAdapter(this, helper, items, otherItems);
        this.adapter = adapter;
        // Highlights the last selected position, which the static field keeps across openings.
        adapter.setCurrentMyChannelSelectMyPosition(currentMyChannelPosition);
        // 4 columns. Channel rows (TYPE_MY, TYPE_OTHER) take one cell; the headers fill the row.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = adapter.getItemViewType(position);
                // 频道项占一格，其余占满一行
                return (viewType == ChannelAdapter.TYPE_MY || viewType == ChannelAdapter.TYPE_OTHER) ? 1 : 4;
            }
        });
        mRecy.setAdapter(adapter);

        adapter.setOnMyChannelItemClickListener(new ChannelAdapter.OnMyChannelItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // Position -1 is the adapter's signal for the manage entry, not a list index.
                if (position == -1) { // 标签管理
                    ActivityJumper.intoChannelManageActivity(ChannelActivity.this);

                } else {
                    Toast.makeText(ChannelActivity.this, items.get(position).getName(), Toast.LENGTH_SHORT).show();
                    // The clicked index is returned as the result code, and the static fields
                    // record it for the next opening and for other readers.
                    currentMyChannelPosition = position;
                    currentMyChannelId = items.get(position).getId();
                    setResult(position);
                    finish();

                }
            }
        });

        adapter.setOnMyChannelItemClickListener(new ActivityChannelContentChange());
    }

    private void initTwo() {
        initView();
        initListener();
    }

    View right_layout;

    private void initView() {
        right_layout = findViewById(R.id.right_layout);
    }

    private void initListener() {
        right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                setResult(RESULT_OK);
                finish();
            }
        });

        // The empty listener makes the title bar clickable, so taps on it are consumed and do not
        // reach views beneath it.
        findViewById(R.id.titlebar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the grid on return, because the static lists can change while the activity is
        // stopped.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // isReOrder is set here unconditionally, so the reorder request is sent on every destroy.
        isReOrder = true;
        if (isReOrder) {
            List<XXTT_ChannelModel.ChannelsBean> beantemp = getCHANNEL_MY_SUBSCRIBED_BEAN().getChannels();
            StringBuffer sb = new StringBuffer();

            Map map = new HashMap<>();

            int size = beantemp.size();
            // With one entry or none, there is nothing to report, and the method returns here
            // before the save calls at its end.
            if (beantemp.size() <= 1) {
                return;
            }
            //隐藏推荐，所以至少是从i等于1开始
            for (int i = 1; i < size; i++) {
                XXTT_ChannelModel.ChannelsBean bean = beantemp.get(i);
                sb.append(bean.getId());
                if (i != size - 1) {
                    sb.append(",");
                }
                map.put("频道", map.containsKey("频道") ? map.get("频道") + "," + bean.getName() : bean.getName());

            }
            TCAgent.onEvent(this, "定制首页频道选择数", "pageIndex_channelchoice", map);
            // The server response is ignored; onSuccess is empty.
            new XXTT_NEWAPi().channelMyReorder(sb.toString(), this, new XXTT_ApiListenerImp() {
                @Override
                public void onSuccess(Object o, String info) {

                }
            });
        }

        saveChannleMy();
        saveChannleRec();
    }

    /**
     * The size must exceed 1 because the setter always puts the id-0 entry first; a list holding
     * only that entry is not written.
     */
    private static void saveChannleMy() {
        if (CHANNEL_MY_SUBSCRIBED_BEAN != null && CHANNEL_MY_SUBSCRIBED_BEAN.getChannels() != null && CHANNEL_MY_SUBSCRIBED_BEAN.getChannels().size() > 1) {
            AppCacheHolder.saveUserKeyValue("channle_my_key_", CHANNEL_MY_SUBSCRIBED_BEAN);
        }
    }

    /**
     * The same rule applies to the recommended list, whose fixed entry is the last one. After
     * saving, the list is also merged into the all-channel cache.
     */
    private static void saveChannleRec() {
        if (CHANNEL_MY_REC_BEAN != null && CHANNEL_MY_REC_BEAN.getChannels() != null && CHANNEL_MY_REC_BEAN.getChannels().size() > 1) {
            AppCacheHolder.saveUserKeyValue("channle_rec_key_", CHANNEL_MY_REC_BEAN);

            saveChannelAll(CHANNEL_MY_REC_BEAN.getChannels());

        }
    }

    /**
     * This only runs when the all-channel key already exists in the cache; addlist is the method
     * that writes that key unconditionally.
     */
    private static void saveChannelAll(List<XXTT_ChannelModel.ChannelsBean> channels) {

        if (AppCacheHolder.isUserKeyValue("channel_all_key_")) {

            if (CHANNEL_MY_ALL_BEAN == null) {
                CHANNEL_MY_ALL_BEAN = AppCacheHolder.getUserValueObjForKey("channel_all_key_", XXTT_ChannelModel.class);
            }
            if (CHANNEL_MY_ALL_BEAN == null || CHANNEL_MY_ALL_BEAN.getChannels() == null) {
                CHANNEL_MY_ALL_BEAN = new XXTT_ChannelModel();
                CHANNEL_MY_ALL_BEAN.setChannels(new ArrayList<XXTT_ChannelModel.ChannelsBean>());
            }


            if (channels != null) {
                // Entries with the same ids are removed first, so no duplicates build up.
                distinct(channels, CHANNEL_MY_ALL_BEAN);
                // Example: a cache of [3, 4] and incoming [4, 8, more] give [3, 4, 8, more], which
                // ends as [3, 4, 8] after the fixed entries are stripped.
                CHANNEL_MY_ALL_BEAN.getChannels().addAll(channels);
            }


            // 去掉推荐、更多频道和订阅这几个固定项
            for (int i = CHANNEL_MY_ALL_BEAN.getChannels().size() - 1; i >= 0; i--) {

                // Walking backwards keeps the indexes valid when remove(i) shifts later entries
                // down.
                int key = CHANNEL_MY_ALL_BEAN.getChannels().get(i).getId();
                if (key == 0 || key == ChannelAdapter.MORE_CHANNELS_ID
                        || key == -22
                    ) {

                    CHANNEL_MY_ALL_BEAN.getChannels().remove(i);
                }
            }

            AppCacheHolder.saveUserKeyValue("channel_all_key_", CHANNEL_MY_ALL_BEAN);
        }
    }


    /**
     * Returns the index of the first entry with the given id, or -1 when none matches.
     */
    public static int getPositionFromList(List<XXTT_ChannelModel.ChannelsBean> channelsBeen, int id) {
        for (int i = 0; i < channelsBeen.size(); i++) {
            int keytemp = channelsBeen.get(i).getId();
            if (keytemp == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * init() loads this from the cache and removes channels already in either visible list;
     * addlist puts deleted channels back at its front.
     */
    public static XXTT_ChannelModel channel_my_all_bean;

    /**
     * A deleted channel is put back at the front only when the list already has entries. The model
     * is saved in every case, including when it is null or empty.
     */
    private void addlist(XXTT_ChannelModel.ChannelsBean item, XXTT_ChannelModel channel_my_all_bean) {
        if (channel_my_all_bean != null && channel_my_all_bean.getChannels() != null && channel_my_all_bean.getChannels().size() > 0) {
            channel_my_all_bean.getChannels().add(0, item);
        }
        AppCacheHolder.saveUserKeyValue("channel_all_key_", channel_my_all_bean);
    }

    /**
     * Removes from the model's list every entry whose id appears in items, including repeated
     * matches. The inner loop runs backwards so removals do not skip entries.
     */
    private static void distinct(List<XXTT_ChannelModel.ChannelsBean> items, XXTT_ChannelModel channel_my_all_bean) {
        for (int i = 0; i < items.size(); i++) {
            for (int j = channel_my_all_bean.getChannels().size() - 1; j >= 0; j--) {

                int k = items.get(i).getId();
                int m = channel_my_all_bean.getChannels().get(j).getId();
                if (k == m) {
                    channel_my_all_bean.getChannels().remove(j);
                }
            }
        }
    }

    /**
     * Keeps the first occurrence of each id in order; for example, [5, 6, 5, 7] becomes [5, 6, 7].
     * The list is refilled in place, so references to it stay valid.
     */
    private void distinct(List<XXTT_ChannelModel.ChannelsBean> items) {
        if (items != null) {
            MyLog.i("distinct", items.toString());
            List<XXTT_ChannelModel.ChannelsBean> tempList = new ArrayList<>();
            HashSet<Integer> set = new HashSet<>();
            for (XXTT_ChannelModel.ChannelsBean bean : items) {
                int key = bean.getId();
                if (!set.contains(key)) {
                    tempList.add(bean);
                    set.add(key);

                }
            }
            items.clear();
            items.addAll(tempList);
            MyLog.i("distinct", items.toString());
        }
    }

    /**
     * Forwards adapter edits: a delete returns the channel to the all-channel cache and calls the
     * server, an add sends the id and its parent, and a reorder only sets the flag read in
     * onDestroy.
     */
    private class ActivityChannelContentChange implements ChannelAdapter.OnChannelContentChangeListener {
        @Override
        public void onContentChange(ChannelAdapter.ChannelContentChange mChange, XXTT_ChannelModel.ChannelsBean bean) {
            switch (mChange) {
                case DEL:
                    addlist(bean, channel_my_all_bean);
                    new XXTT_NEWAPi().channelMyDel(bean.getId(), ChannelActivity.this, new XXTT_ApiListenerImp() {
                        @Override
                        public void onSuccess(Object o, String info) {

                        }
                    });
                    break;
                case ADD:
                    new XXTT_NEWAPi().channelMyAdd(bean.getId(), bean.getParent(), ChannelActivity.this, new XXTT_ApiListenerImp() {
                        @Override
                        public void onSuccess(Object o, String info) {

                        }
                    });
                    break;
                case REORDER:
                    isReOrder = true;
                    break;
                default:
                    break;
            }
        }
    }
}
