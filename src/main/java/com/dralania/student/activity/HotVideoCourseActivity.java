/*
 * Shows a video ranking screen with two pages in a ViewPager, each a HotVideoCourseView built with
 * a different number, and two tabs above it. Tapping a tab moves the pager, and swiping reaches
 * MyOnPageChangeListener; both paths show the active tab's underline and hide the other. The tab
 * handlers and the listener therefore depend on the page order set up in onCreate.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.MessageViewPagerAdapter;
import com.dralania.student.view.HotVideoCourseView;

import java.util.ArrayList;
import java.util.List;

public class HotVideoCourseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "type" intent extra; null when the extra is absent.
     */
    private String type;
    private RelativeLayout btnBack;
    private TextView txtTitle;
    private RelativeLayout btnFree;
    private RelativeLayout btnPrice;
    private View lineFree;
    private View linePrice;
    private ViewPager viewPager;
    private MessageViewPagerAdapter viewPagerAdapter;
    private List<View> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotvideo_course);
        type = getIntent().getStringExtra("type");
        initView();
        registerListener();
        if(mList == null) {
            mList = new ArrayList<View>();
        }
        mList.clear();
        // Page order matters: index 0 (built with 1) belongs to the free tab and index 1 (built
        // with 2) to the price tab, as onClick and onPageSelected assume.
        mList.add(new HotVideoCourseView(this, 1));
        mList.add(new HotVideoCourseView(this, 2));
        if(viewPagerAdapter == null) {
            viewPagerAdapter = new MessageViewPagerAdapter();
        }
        // The adapter receives the page list before it is attached to the pager.
        viewPagerAdapter.initList(mList);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    private void initView() {
        btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("视频排行榜");
        btnFree = (RelativeLayout) findViewById(R.id.activity_hotvideo_course_free_container);
        btnPrice = (RelativeLayout) findViewById(R.id.activity_hotvideo_course_price_container);
        lineFree = findViewById(R.id.activity_hotvideo_course_free_line);
        linePrice = findViewById(R.id.activity_hotvideo_course_price_line);
        viewPager = (ViewPager) findViewById(R.id.activity_hotvideo_course_viewpager);
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        btnFree.setOnClickListener(this);
        btnPrice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;
            case R.id.activity_hotvideo_course_free_container:
                // The underlines are set here as well as in onPageSelected, so the tab state is
                // correct even when tapping does not produce a page-change callback.
                viewPager.setCurrentItem(0);
                linePrice.setVisibility(View.GONE);
                lineFree.setVisibility(View.VISIBLE);
                break;
            case R.id.activity_hotvideo_course_price_container:
                viewPager.setCurrentItem(1);
                lineFree.setVisibility(View.GONE);
                linePrice.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Handles only positions 0 and 1, matching the two pages; the scroll callbacks stay empty
     * because only the final selected page drives the underlines.
     */
    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    linePrice.setVisibility(View.GONE);
                    lineFree.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    lineFree.setVisibility(View.GONE);
                    linePrice.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    }
}
