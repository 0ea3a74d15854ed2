/*
 * Shows the learning headline screen: a horizontal channel strip above a ViewPager with one page
 * per channel. At start, channels saved under "NEWS_HEADLINE_CACHE" are shown at once; if none are
 * saved, a progress dialog is shown instead. Fresh data is then always requested from NewsApi and
 * cached for 30 days, and it replaces the title. Channels are rebuilt only when isChannelChanged
 * reports a different set. cache_model holds the last data shown, for that comparison. Tapping a
 * strip item moves the pager, and selecting a page highlights the strip, with changeListPosition
 * centring the selected tab either way.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.UmengAgent;
import com.dralania.student.adapter.HeadlineCategoryHorizontalAdapter;
import com.dralania.student.adapter.LearningHeadlinePagerAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.NewsApi;
import com.dralania.student.model.NewsChannelModel;
import com.dralania.student.model.NewsPagerModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.HorizontalListView;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class LearningHeadlineActivity extends BaseActivity {

    private TextView title;
    private HorizontalListView hlCate;
    private ViewPager viewPager;
    private HeadlineCategoryHorizontalAdapter categoryAdapter;
    private LearningHeadlinePagerAdapter pagerAdapter;

    private ProcessDialogUtil processDialog;
    /**
     * Last channel data shown, from the cache or a response. isChannelChanged compares new
     * channels against it.
     */
    private ResultDataModel cache_model;

    private Button back;

    /**
     * Current channels, shared by the strip adapter, the pager pages and both listeners, which
     * index it by position.
     */
    private List<NewsChannelModel> channel_list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_headline);
        hlCate = (HorizontalListView)findViewById(R.id.activity_learnling_headline_horizontal_list);
        viewPager = (ViewPager)findViewById(R.id.activity_learnling_headline_view_pager);
        title = (TextView)findViewById(R.id.titlebar_with_back_txt_title);
        back = (Button)findViewById(R.id.titlebar_with_back_btn_back);
        title.setText("学习头条");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String cache = AppCacheHolder.getAppCacheHolder(this).getValueForKey("NEWS_HEADLINE_CACHE");
        if (StringUtils.isEmpty(cache)) {
            // The dialog exists only when there was no cache, which is why the callbacks check it
            // for null before dismissing.
            if (null == processDialog) {
                processDialog = new ProcessDialogUtil();
            }
            processDialog.showProcessDialog(this);
        } else {
            MyLog.e("NEWS_HEADLINE_CACHE", cache);
            // Parses the JSON that loadIndexData stores, which is the serialised result part of
            // the response, back into a ResultDataModel.
            cache_model = (ResultDataModel) MyGson.fromJson(this, cache, new TypeToken<ResultDataModel>() {}.getType());
             setupChannels(cache_model);
        }
        // Runs even when the cache was shown, so cached channels act only as a placeholder until
        // the response arrives.
        loadIndexData();
        registerListener();
    }

    /**
     * Returns true for a null or empty new list, a missing or empty cached list, a size
     * difference, or any cached channel_id absent from the new list. Order and names are not
     * compared: cached [a,b] with new [b,a] gives false; new [a,c] makes the counter for b reach
     * 2, equal to the size, so true.
     */
    private boolean isChannelChanged(List<NewsChannelModel> channel_list) {
        if (channel_list == null || channel_list.size() == 0) {
            return true;
        } else if (cache_model == null || cache_model.channel_list == null || cache_model.channel_list.size() == 0) {
            return true;
        } else if (cache_model.channel_list.size() != channel_list.size()) {
            return true;
        }
        for (NewsChannelModel channel : cache_model.channel_list) {
            // find the same id
            int counter = 0;
            for (NewsChannelModel channel_new : channel_list) {
                if (!channel_new.channel_id.equals(channel.channel_id)) {
                    counter++;
                    continue;
                } else {
                    break;
                }
            }
            if (counter == channel_list.size()) {
                return true;
            }
        }
        return false;

    }

    private void loadIndexData() {
        NewsApi.getNews(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), null, null, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel)obj;
                // The L suffix keeps the arithmetic in long: 30 days is 2,592,000,000 ms, above
                // the int maximum of 2,147,483,647.
                AppCacheHolder.getAppCacheHolder(LearningHeadlineActivity.this).saveKeyValueForTime("NEWS_HEADLINE_CACHE", MyGson.gson.toJson(model.getResult()), 30L * 24 * 60 * 60 * 1000);
                title.setText(model.result.title);
                if (isChannelChanged(model.result.channel_list)) {
                    setupChannels(model.result);
                }
                // Updated after the comparison, so the next response is compared with what is now
                // on screen.
                cache_model = model.result;
                if (null != processDialog) {
                    processDialog.dismissProcessDialog();
                }
            }

            @Override
            public void onFailed(int result, String info) {
                showDialog(info);
                if (null != processDialog) {
                    processDialog.dismissProcessDialog();
                }
            }
        });
    }

    private void setupChannels(ResultDataModel result) {
        // A null list becomes empty, so the loops and adapters below never see null.
        channel_list = result.channel_list != null ? result.channel_list : new ArrayList<NewsChannelModel>();
        if (categoryAdapter == null) {
            categoryAdapter = new HeadlineCategoryHorizontalAdapter(this, channel_list);
            hlCate.setAdapter(categoryAdapter);
        }else {
            categoryAdapter.setupList(channel_list);
        }
        // Each rebuild resets the strip highlight to the first channel, and the pager is reset to
        // match.
        hlCate.setSelection(0);
        categoryAdapter.changeSelected(0);
        List<NewsPagerModel> newsModel = new ArrayList<NewsPagerModel>();
        for (NewsChannelModel channel: channel_list) {
            // Each page gets only its channel_id; the other two NewsPagerModel arguments are
            // passed as null.
            newsModel.add(new NewsPagerModel(channel.channel_id, null, null));
        }
        if (pagerAdapter == null) {
            pagerAdapter = new LearningHeadlinePagerAdapter(this,newsModel);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.setList(newsModel);
            pagerAdapter.notifyDataSetChanged();
            // Only needed when reusing the adapter; a newly set adapter already starts at page 0.
            viewPager.setCurrentItem(0);
        }

    }


    /**
     * Scrolls the strip so the selected tab's centre lines up with the screen centre. Tab widths
     * come from the adapter's recorder, keyed by the length of the channel name. For example, two
     * earlier tabs of 200 px, a selected tab of 300 px and a 1080 px screen give 400 - 540 + 150 =
     * 10.
     */
    private void changeListPosition(int position) {
        int total_left = 0;
        for (int i = 0 ; i<position; i++) {
            int length = categoryAdapter.getLengthRecorder().get(channel_list.get(i).name.length());
            total_left += length;
        }
        int half_screnn_width = DisplayUtils.getScreenWidthPixels(this) / 2;
        int half_current_view_width = categoryAdapter.getLengthRecorder().get(channel_list.get(position).name.length()) / 2;
        hlCate.scrollTo(total_left - half_screnn_width + half_current_view_width);
    }
    private void registerListener() {
        hlCate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // When the page actually changes, setCurrentItem also fires onPageSelected below,
                // which logs the channel and re-centres the strip again.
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
