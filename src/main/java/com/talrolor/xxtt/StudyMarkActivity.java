package com.talrolor.xxtt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.talrolor.model.XxhChannelsModel;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.contract.XXTTStudyMarkContract;
import com.talrolor.xxtt.presenter.XXTTStudyMartPresenter;

import java.util.List;

/**
 * The subscription accounts (学习号) screen: one page of accounts per subscription channel.
 */
public class StudyMarkActivity extends BaseActivity implements XXTTStudyMarkContract.view {
    private ViewPager viewPager;
    private XXTTStudyMartPresenter.StudyMarkAdapter adapter;
    private XXTTStudyMartPresenter presenter;

    public static void into(Context context) {
        context.startActivity(new Intent(context, StudyMarkActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, String name) {
        setContentView(R.layout.xxtt_toutiao_study_mark, true, false, false);
    }

    @Override
    protected void initView() {
        setTitleText("学习号");
        viewPager = (ViewPager) findViewById(R.id.home_f_viewpager);
        adapter = new XXTTStudyMartPresenter.StudyMarkAdapter();
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void initialize() {
        presenter = new XXTTStudyMartPresenter(this, this);
    }

    @Override
    protected void initClickListener() {
    }

    @Override
    protected void initHttpListener() {
        presenter.getXxhChannels();
    }

    @Override
    protected void onClickRightLayout() {
    }

    @Override
    public void updateData(List<XxhChannelsModel.ChannelsBean> list) {
        adapter.setData(list);
    }
}
