/*
 * Shows today's live courses on two swipeable pages, which can be chosen by swiping or with a
 * two-button segmented control, and keeps the pager and the control in step. onCreate sets the
 * layout, binds the views in initView, attaches the listeners, and then fills the pager with two
 * LiveTodayView pages through MessageViewPagerAdapter. currIndex records which button is checked,
 * so each direction of the sync acts only when the two disagree.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.MessageViewPagerAdapter;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.LiveTodayView;
import com.dralania.student.view.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

public class LiveTodayActivity extends BaseActivity {

    private RelativeLayout btn_back;

    private SegmentedGroup segmentedGroup;

    private RadioButton btnFree;

    private RadioButton btnPay;

    /** 界面View */
    private ViewPager viewPager;

    /**
     * The pager's pages; position 0 goes with the free button and position 1 with the pay button.
     */
    private List<View> mList;

    private MessageViewPagerAdapter viewPagerAdapter;

    /**
     * Holds the checked button's view ID, not a page index; initView sets it to the free button.
     */
    private int currIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_today);

        initView();

        registerListener();

        if (mList == null) {
            mList = new ArrayList<>();
        }

        // Clearing first keeps exactly two pages in a fixed order, matching the two buttons that
        // the listeners map to positions 0 and 1.
        mList.clear();
        // 2: free live courses, 3: paid live courses
        mList.add(new LiveTodayView(LiveTodayActivity.this,2));
        mList.add(new LiveTodayView(LiveTodayActivity.this,3));

        if (viewPagerAdapter == null) {
            viewPagerAdapter = new MessageViewPagerAdapter();
        }
        // The list is handed to the adapter before setAdapter, so the pager has both pages on its
        // first layout.
        viewPagerAdapter.initList(mList);
        viewPager.setAdapter(viewPagerAdapter);

        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

    }

    private void initView() {

        mList = new ArrayList<>();

        segmentedGroup = (SegmentedGroup) findViewById(R.id.activity_live_today_segment);
        btnFree = (RadioButton) findViewById(R.id.activity_live_today_segment_btn_free);
        btnPay = (RadioButton) findViewById(R.id.activity_live_today_segment_btn_pay);
        viewPager = (ViewPager) findViewById(R.id.activity_live_today_viewPager);
        btn_back = (RelativeLayout) findViewById(R.id.activity_live_today_back);
        currIndex = R.id.activity_live_today_segment_btn_free;

    }

    private void registerListener() {

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Checking a button moves the pager, and the page listener below moves the button
                // back; currIndex stops the two from re-triggering each other.
                switch (checkedId) {

                    case R.id.activity_live_today_segment_btn_free:
                        UmengAgent.onEvent(LiveTodayActivity.this, "VideoTab_Today_FreeButton");
                        viewPager.setCurrentItem(0);
                        currIndex = R.id.activity_live_today_segment_btn_free;
                        break;
                    case R.id.activity_live_today_segment_btn_pay:
                        UmengAgent.onEvent(LiveTodayActivity.this, "VideoTab_Today_PayButton");
                        viewPager.setCurrentItem(1);
                        currIndex = R.id.activity_live_today_segment_btn_pay;
                        break;

                }

            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts a display event on every resume, including each return to this screen from
        // another one.
        UmengAgent.onEvent(this, "VideoTab_Today_Displaytimes");
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    // Re-checks the button only when the control still shows the other page.
                    // currIndex is updated before check, so the onCheckedChanged call that follows
                    // only sets the same page again.
                    if (currIndex == R.id.activity_live_today_segment_btn_pay) {
                        currIndex = R.id.activity_live_today_segment_btn_free;
                        segmentedGroup.check(currIndex);
                    }
                    break;
                case 1:
                    if (currIndex == R.id.activity_live_today_segment_btn_free) {
                        currIndex = R.id.activity_live_today_segment_btn_pay;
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
}
