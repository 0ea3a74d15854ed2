/*
 * Hosts two pages in a ViewPager kept in step with a two-button segmented group. currIndex holds
 * the id of the button for the current page: the group's listener moves the pager, and the page
 * listener checks a button only when currIndex points at the other one. sentView is refreshed in
 * onResume when the static isNeedFresh flag is set, and when a CHANGECOMMENT result comes back as
 * RESULT_OK; receivedView reloads whenever page 1 is selected.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.view.CommentsAboutMeSendView;
import com.dralania.student.view.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Two pager pages, sentView and receivedView (the latter built with true), kept in step with a
 * two-button segmented group.
 */
public class CommentsAboutMeActivity extends BaseActivity {
    private Button btn_back;
    private SegmentedGroup segmentedGroup;
    private RadioButton btn_send;
    private RadioButton btn_get;
    private ViewPager viewPager;
    private MyAdapter adapter;
    /**
     * Holds a radio button id, not a page index; it starts at the send button to match page 0.
     */
    private int currIndex;
    private List<View> list = new ArrayList<View>();
    private CommentsAboutMeSendView sentView;
    private CommentsAboutMeSendView receivedView;

    /**
     * Static flag read and reset by onResume, so one set refreshes sentView at most once.
     */
    public static boolean isNeedFresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme_comments);
        initView();
        initData();
        registerListener();
    }

    private void initData() {
        if (list == null) {
            list = new ArrayList<View>();
        } else {
            list.clear();
        }
        sentView = new CommentsAboutMeSendView(this);
        receivedView = new CommentsAboutMeSendView(this, true);
        // The order of the adds fixes the page positions, sentView at 0 and receivedView at 1,
        // which both listeners rely on.
        list.add(sentView);
        list.add(receivedView);

        if (adapter == null) {
            adapter = new MyAdapter();
        }
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.activity_aboutme_comments_back);
        segmentedGroup = (SegmentedGroup) findViewById(R.id.view_aboutme_comments_segment);
        btn_send = (RadioButton) findViewById(R.id.view_aboutme_comments_btn_send);
        btn_get = (RadioButton) findViewById(R.id.view_aboutme_comments_btn_get);
        viewPager = (ViewPager) findViewById(R.id.view_aboutme_comments_viewPager);

        currIndex = R.id.view_aboutme_comments_btn_send;
    }

    private void registerListener() {
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A button press moves the pager and records that button's id in currIndex.
                switch (checkedId) {
                    case R.id.view_aboutme_comments_btn_send:
                        viewPager.setCurrentItem(0);
                        currIndex = R.id.view_aboutme_comments_btn_send;
                        break;
                    case R.id.view_aboutme_comments_btn_get:
                        viewPager.setCurrentItem(1);
                        currIndex = R.id.view_aboutme_comments_btn_get;
                        break;
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only after a refresh actually runs, so it survives a resume where
        // sentView is still null.
        if (isNeedFresh && sentView != null) {
            sentView.reFresh();
            isNeedFresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager = null;
        }
    }


    /**
     * viewpager菜单切换类
     **/
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Position 0 matches the send button and 1 the get button; a swipe re-checks the group
            // only when currIndex still names the other button.
            switch (position) {
                case 0:
                    if (currIndex == R.id.view_aboutme_comments_btn_get) {
                        currIndex = R.id.view_aboutme_comments_btn_send;
                        segmentedGroup.check(currIndex);
                    }
                    break;
                case 1:
                    // receivedView asks for no data when built: it loads each time its tab is shown.
                    receivedView.reFresh();
                    if (currIndex == R.id.view_aboutme_comments_btn_send) {
                        currIndex = R.id.view_aboutme_comments_btn_get;
                        segmentedGroup.check(currIndex);
                    }
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * 适配器
     **/
    public class MyAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Counts the prebuilt views, two after initData.
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key is its view, so matching is by identity.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Adds the prebuilt view for this position and returns it as its own key; destroyItem
         * removes the same instance, which can be added again later.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged rebuild all pages instead of keeping
            // the current ones.
            return POSITION_NONE;
        }

    }

    /**
     * Request code whose RESULT_OK result refreshes sentView in onActivityResult.
     */
    public static final int CHANGECOMMENT = 111001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CHANGECOMMENT:
                if (resultCode == RESULT_OK) {
                    sentView.reFresh();
                }
                break;
        }
    }
}
