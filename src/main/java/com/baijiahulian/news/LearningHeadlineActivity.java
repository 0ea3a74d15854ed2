/*
 * Shows a row of channel tabs above a ViewPager with one page per channel, and keeps the two in
 * step. On create it draws the channels cached under "NEWS_CHANNEL" right away. If that cache is
 * empty it shows a progress dialog instead. It then always asks the server for fresh channels,
 * caches the main and other lists for 30 days, and rebuilds tabs and pages only when the channel
 * ids or their order differ. Tapping a tab or swiping a page highlights the tab, moves the other
 * control and scrolls the tab strip so the chosen tab sits centred. The settings icon opens the
 * channel settings screen for a result; on return the cached list is read again and the last
 * position is restored.
 */
package com.baijiahulian.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.api.ApiListener;
import com.baijiahulian.api.NewsApi;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.model.NewsChannelModel;
import com.baijiahulian.model.NewsPagerModel;
import com.baijiahulian.model.ResultModel;
import com.baijiahulian.utils.AppCacheHolder;
import com.baijiahulian.utils.DisplayUtils;
import com.baijiahulian.utils.MyGson;
import com.baijiahulian.utils.MyLog;
import com.baijiahulian.utils.ProcessDialogUtil;
import com.baijiahulian.utils.UmengAgent;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/***
 * “学习头条”页面
 */
public class LearningHeadlineActivity extends BaseActivity {
    /**
     * Request code for the channel settings screen; onActivityResult reacts only to this code.
     */
    private final static int MODIFY_CHANNEL = 1;
    /**
     * Extra key under which the current page index is sent to the settings screen.
     */
    public final static String PAGE_POSITION = "PAGE_POSITION";
    private Button back;
    private TextView title;
    private MyHorizontalListView hlCate;
    private ViewPager viewPager;
    private ImageView imgSetChannel;
    /**
     * Guide overlay; onCreate hides it, and its click listener hides it again.
     */
    private RelativeLayout guideContaienr;
    // 最后一次显示的位置
    private int current_page_position = 0;
    /** 频道列表 */
    private List<NewsChannelModel> channel_list;
    /** 其他频道列表 */
    private List<NewsChannelModel> other_channels;
    /**
     * Created by the first setupChannels call and refilled by later calls, so the list view keeps
     * one adapter.
     */
    private HeadlineCategoryHorizontalAdapter categoryAdapter;
    /**
     * Same lifecycle as categoryAdapter: built once, then given a new page list on each rebuild.
     */
    private LearningHeadlinePagerAdapter pagerAdapter;
    /**
     * Created only when there is no cache to show; the network callbacks dismiss it only if it
     * exists.
     */
    private ProcessDialogUtil processDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_activity_learning_headline);
        hlCate = (MyHorizontalListView) findViewById(R.id.activity_learnling_headline_horizontal_list);
        viewPager = (ViewPager) findViewById(R.id.activity_learnling_headline_view_pager);
        title = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        back = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        imgSetChannel = (ImageView) findViewById(R.id.activity_learnling_headline_set_channel);
        guideContaienr = (RelativeLayout) findViewById(R.id.activity_learn_headline_guide);
        title.setText("学习头条");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 根据本地缓存显示界面
        String cache = AppCacheHolder.getAppCacheHolder(this).getValueForKey("NEWS_CHANNEL");
        // With no cached channels there is nothing to draw, so a dialog covers the wait for the
        // server reply.
        if (StringUtils.isEmpty(cache)) {
            if (processDialog == null) {
                processDialog = new ProcessDialogUtil();
            }
            processDialog.showProcessDialog(this);
        } else {
            MyLog.e("NEWS_CHANNEL", cache);
            // The TypeToken keeps the element type, so Gson builds NewsChannelModel objects rather
            // than generic maps.
            channel_list = MyGson.gson.fromJson(cache, new TypeToken<List<NewsChannelModel>>() {
            }.getType());
            setupChannels(channel_list);
        }
        // The fetch runs even when the cache was drawn, so the server list can replace stale
        // channels.
        loadIndexData();
        registerListener();
        guideContaienr.setVisibility(View.GONE);
    }

    // 看频道是否变更
    private boolean isChannelChanged(List<NewsChannelModel> channel_list) {
        // A null or empty incoming list counts as changed, which makes callers rebuild to an empty
        // strip. Lists are compared only by channel_id, position by position. For example, [a, b]
        // against [b, a] is changed even though the ids are the same.
        if (channel_list == null || channel_list.size() == 0) {
            return true;
        } else if (this.channel_list == null) {
            return true;
        } else if (this.channel_list.size() != channel_list.size()) {
            return true;
        } else {
            for (int counter = 0; counter < this.channel_list.size(); counter++) {
                if (!this.channel_list.get(counter).channel_id.equals(channel_list.get(counter).channel_id)) {
                    return true;
                }
            }
            // Same size and same ids in the same order mean no change; names and other fields are
            // not compared.
            return false;
        }
    }

    // 拉取频道数据并缓存30天
    private void loadIndexData() {
        NewsApi.getNewsHeader(LearningHeadlineActivity.this, new ApiListener() {
            @Override
            public void onSuccess(Object response, String result) {
                ResultModel model = (ResultModel) response;
                // The 30L makes the product a long, since 30*24*60*60*1000 = 2,592,000,000 is
                // above the int limit of 2,147,483,647.
                AppCacheHolder.getAppCacheHolder(LearningHeadlineActivity.this).saveKeyValueForTime("NEWS_CHANNEL", MyGson.gson.toJson(model.getResult().channel_list), 30L * 24 * 60
                        * 60 * 1000);
                AppCacheHolder.getAppCacheHolder(LearningHeadlineActivity.this).saveKeyValueForTime("NEWS_CHANNEL_OTHER", MyGson.gson.toJson(model.getResult().other_channels), 30L * 24 * 60 * 60 * 1000);
                title.setText("学习头条");
                // An unchanged list only swaps in the new objects, so the current tab and page are
                // not reset to the first one.
                if (isChannelChanged(model.result.channel_list)) {
                    setupChannels(model.result.channel_list);
                } else {
                    channel_list = model.result.channel_list;
                }
                // The dialog is dismissed whether the request succeeds or fails.
                if (processDialog != null) {
                    processDialog.dismissProcessDialog();
                }
            }

            @Override
            public void onFailed(int code, String info) {
                Toast.makeText(LearningHeadlineActivity.this, info, Toast.LENGTH_SHORT).show();
                if (processDialog != null) {
                    processDialog.dismissProcessDialog();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case MODIFY_CHANNEL:
                if (resultCode == Activity.RESULT_OK) {
                    // 记录位置，读取本地缓存的“channel”
                    String cache = AppCacheHolder.getAppCacheHolder(this).getValueForKey("NEWS_CHANNEL");
                    // Channels come back through the cache, not the intent; with an empty cache
                    // neither the tabs nor the position are touched.
                    if (!StringUtils.isEmpty(cache)) {
                        List<NewsChannelModel> channel_list_cache = MyGson.gson.fromJson(cache, new TypeToken<List<NewsChannelModel>>() {
                        }.getType());
                        // Rebuilding only on change avoids needless resets, because setupChannels
                        // always returns to position 0.
                        if (isChannelChanged(channel_list_cache)) {
                            channel_list = channel_list_cache;
                            setupChannels(channel_list_cache);
                        }
                        // -1 stands for a missing "LAST_POSITION" extra and skips restoring the
                        // position.
                        current_page_position = data.getIntExtra("LAST_POSITION", -1);
                        MyLog.e("current_page_position", current_page_position + "");
                        if (current_page_position != -1) {
                            hlCate.setSelection(current_page_position);
                            viewPager.setCurrentItem(current_page_position);
                            // The highlight follows the page the pager actually shows, rather than
                            // the raw requested value.
                            categoryAdapter.changeSelected(viewPager.getCurrentItem());
                        }
                    }
                }
                break;
        }
    }

    /**
     * 设置分类标签和对应的页面
     *
     * @param result
     */
    private void setupChannels(List<NewsChannelModel> result) {
        // Null becomes an empty list, so the loops and adapters below never see null.
        channel_list = result != null ? result : new ArrayList<NewsChannelModel>();
        // 分类标签部分的adapter
        if (categoryAdapter == null) {
            categoryAdapter = new HeadlineCategoryHorizontalAdapter(this, channel_list);
            hlCate.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setupList(channel_list);
        }
        // 默认选第一个
        hlCate.setSelection(0);
        categoryAdapter.changeSelected(0);

        // 滑动列表部分的adapter
        List<NewsPagerModel> newsModel = new ArrayList<>();
        // pagerAdapter初始化时 banner和focus为null
        for (NewsChannelModel channel : channel_list) {
            // One page model per channel in the same order, so a tab index is also a page index;
            // banner and focus stay null until the page loads its own data.
            newsModel.add(new NewsPagerModel(channel.channel_id, null, null));
        }

        if (pagerAdapter == null) {
            pagerAdapter = new LearningHeadlinePagerAdapter(this, newsModel);
            viewPager.setAdapter(pagerAdapter);
        } else {
            // The adapter is reused and refreshed, then the pager jumps back to the first page to
            // match the tab reset above.
            pagerAdapter.setList(newsModel);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * 计算当前应该停留在哪个位置
     */
    private void changeListPosition(int position) {
        // total_left adds up the widths of all tabs before position. A tab's width is looked up by
        // how many characters its name has, so names of equal length are treated as equal width.
        int total_left = 0;
        for (int i = 0; i < position; i++) {
            int length = categoryAdapter.getLengthRecorder().get(channel_list.get(i).name.length());
            total_left += length;
        }
        // The strip scrolls so the centre of the chosen tab meets the centre of the screen.
        // Example: tabs before it totalling 900 px on a 1080 px screen, with a 120 px tab, gives
        // scrollTo(900 - 540 + 60) = 420.
        int half_screnn_width = DisplayUtils.getScreenWidthPixels(this) / 2;
        int half_current_view_width = categoryAdapter.getLengthRecorder().get(channel_list.get(position).name.length()) / 2;
        hlCate.scrollTo(total_left - half_screnn_width + half_current_view_width);
    }

    private void registerListener() {
        guideContaienr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideContaienr.setVisibility(View.GONE);
            }
        });
        imgSetChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LearningHeadlineActivity.this, LearningHeadlineSetChannelActivity.class);
                // Sends the page that was last selected by swiping or by tapping a tab.
                intent.putExtra(PAGE_POSITION, current_page_position);
                startActivityForResult(intent, MODIFY_CHANNEL);
            }
        });
        hlCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap logs the channel name and then syncs the highlight, the pager and the
                // strip scroll. When the page actually changes, onPageSelected also runs and
                // records current_page_position.
                UmengAgent.onEvent(LearningHeadlineActivity.this, "articleChannel", channel_list.get(position).name);
                hlCate.setSelection(position);
                categoryAdapter.changeSelected(position);
                viewPager.setCurrentItem(position);
                changeListPosition(position);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                UmengAgent.onEvent(LearningHeadlineActivity.this, "articleChannel", channel_list.get(position).name);
                hlCate.setSelection(position);
                categoryAdapter.changeSelected(position);
                // Besides onActivityResult, this is the only place that updates
                // current_page_position, so the value sent to the settings screen follows page
                // changes.
                current_page_position = position;
                changeListPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session and page timing start here and end in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("LearningHeadlineActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("LearningHeadlineActivity");
    }
}
