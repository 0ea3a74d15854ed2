/*
 * Drives the left side drawer of the host activity. The constructor looks up the header and menu
 * views and registers itself as click and drawer listener, so it must run after the activity's
 * layout is inflated. Clicks open screens, some gated on ToutiaoApplication.user. HaveMessageUtil
 * results toggle the message and activity red dots. onResume reloads the user from cached JSON and
 * rechecks messages. onCreate registers with the bus, onDestroy unregisters, and a bus event hides
 * the activity dot and persists the latest activity id.
 */
package com.talrolor.xxtt;

import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.my.UserModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.HaveMessageUtil;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.MyGson;
import com.talrolor.utils.uTils;
import com.talrolor.xxtt.base.BaseActivity;
import com.dralania.student.view.CircleImageView;

/**
 * Drawer侧边栏
 */
public class DrawerView extends DrawerLayout.SimpleDrawerListener implements View.OnClickListener {


    /**
     * Views are found through this activity. The collect row casts it to XXTT_ToutiaoMainActivity,
     * so that click needs that subclass as host.
     */
    private BaseActivity mainActivity;

    /*用于切换侧边栏打开和关闭的帮助类*/
    public DrawerLayout mDrawerLayout = null;
    public CircleImageView iv_usericon;//用户头像
    public TextView tv_username;//用户名字
    public RelativeLayout rl_collect;//我的收藏
    public RelativeLayout rl_fankui;//反馈
    public RelativeLayout rl_message;//我的消息
    public RelativeLayout rl_setting;//设置
    private View msg_dot;//翻新消息红点
    private View msg_dot_tou;//上面的消息红点
    private View activity_msg_dot;//活动的消息红点
    private View ll_invite_friends;//邀请好友

    private View ll_my_activity;

    /**
     * system and user are only overwritten when a check reports messages with a nonzero count.
     * Otherwise they keep earlier values, which are passed to the message screen.
     */
    private int system = 0;//系统消息的个数
    private int user = 0;//用户消息的个数
    /**
     * Loaded from the cache key "activityID". The activity dot shows only while the server's id is
     * greater than this.
     */
    private int currentActivityID = 0;//从缓存中取出的当前活动id
    /**
     * The newest activity id from the last message check. It is persisted when the hide-dot bus
     * event arrives.
     */
    private int ActivityID = 0;//联网获取的活动图片ID

    private HaveMessageUtil haveMessageUtil = new HaveMessageUtil();


    /**
     * Any view missing from the layout leaves a null field, and initClick would then throw
     * NullPointerException.
     */
    public DrawerView(BaseActivity mainActivity) {
        this.mainActivity = mainActivity;
        currentActivityID = AppCacheHolder.getAppCacheHolder().getValueIntForKey("activityID");
        initView();
        initClick();
    }

    private void initView() {
        mDrawerLayout=(DrawerLayout) mainActivity.findViewById(R.id.drawer_layout);
        iv_usericon = (CircleImageView) mainActivity.findViewById(R.id.iv_usericon);
        tv_username = (TextView) mainActivity.findViewById(R.id.tv_username);
        rl_collect = (RelativeLayout) mainActivity.findViewById(R.id.rl_collect);
        rl_fankui = (RelativeLayout) mainActivity.findViewById(R.id.rl_fankui);
        rl_message = (RelativeLayout) mainActivity.findViewById(R.id.rl_message);
        rl_setting = (RelativeLayout) mainActivity.findViewById(R.id.rl_setting);
        msg_dot = mainActivity.findViewById(R.id.msg_dot);
        msg_dot_tou = mainActivity.findViewById(R.id.msg_dot_tou);
        activity_msg_dot = mainActivity.findViewById(R.id.activity_msg_dot);
        ll_invite_friends = mainActivity.findViewById(R.id.ll_invite_friends);
        ll_my_activity = mainActivity.findViewById(R.id.ll_my_activity);
    }

    private void initClick() {
        iv_usericon.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        rl_collect.setOnClickListener(this);
        rl_fankui.setOnClickListener(this);
        rl_message.setOnClickListener(this);
        rl_setting.setOnClickListener(this);
        ll_invite_friends.setOnClickListener(this);
        ll_my_activity.setOnClickListener(this);
        // Routes drawer events here, so opening the drawer triggers onDrawerOpened and a fresh
        // message check.
        mDrawerLayout.setDrawerListener(this);
        haveMessageUtil.setHaveMessageListener(new HaveMessageUtil.HaveMessageI() {
            @Override
            public void haveMessage(boolean has, int System, int User, int activityID) {
                // Stored before the view checks, so the bus event can persist it even if the dots
                // are not found.
                ActivityID = activityID;
                // The dot views are looked up again in case they were not available at
                // construction.
                if(msg_dot_tou == null || activity_msg_dot == null){
                    msg_dot_tou = mainActivity.findViewById(R.id.msg_dot_tou);
                    activity_msg_dot = mainActivity.findViewById(R.id.activity_msg_dot);
                }
                if(msg_dot_tou != null &&  activity_msg_dot!= null ){
                    // Example: has is true, System is 0 and User is 3, so both message dots show
                    // and both counts are stored. If both counts are 0, the dots hide and the old
                    // counts stay.
                    if(has && (System != 0 || User!= 0)){
                        msg_dot.setVisibility(View.VISIBLE);
                        msg_dot_tou.setVisibility(View.VISIBLE);
                        system = System;
                        user = User;
                    }else{
                        msg_dot.setVisibility(View.GONE);
                        msg_dot_tou.setVisibility(View.GONE);
                    }
                    // Example: a cached id of 5 with server id 7 shows the activity dot. A server
                    // id of 5 hides it.
                    if(has && currentActivityID < activityID){
                        activity_msg_dot.setVisibility(View.VISIBLE);
                    }else{
                        activity_msg_dot.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_usericon || id == R.id.tv_username) {
            startUserActivity();
        } else if (id == R.id.rl_collect) { //点击收藏
            TCAgent.onEvent(mainActivity,"我的收藏","PageMineMyCollect" );
            ((XXTT_ToutiaoMainActivity)mainActivity).JumpCollectionActivity();
        } else if (id == R.id.rl_fankui) {
            // A logged-out user gets the dialog from uTils.shouDelDialog with argument 0 instead
            // of the feedback screen.
            if (ToutiaoApplication.user == null) {
                uTils.shouDelDialog(mainActivity, 0);
            } else {
                mainActivity.startIntent(TtAdviceActivity.class, null);
            }
        } else if (id == R.id.rl_message) {
            TCAgent.onEvent(mainActivity,"我的消息","PageMineMessage" );
            // Passes the counts from the latest check that reported messages.
            ActivityJumper.intoMessageActivity(system,user,mainActivity);
        } else if (id == R.id.rl_setting) {
            mainActivity.startIntent(TtSettingActivity.class, null);
        } else if (id == R.id.ll_invite_friends) {
            mainActivity.startIntent(XXTT_InviteFriendsActivity.class, null);
        } else if (id == R.id.ll_my_activity) {
            // 添加行为统计，点击最新活动
            TCAgent.onEvent(mainActivity,"点击最新活动","PageMine_newactivity" );
            mainActivity.startIntent(NewAActivity.class, null);
        }
    }

    /*点击用户头像的时候判断是否已经登录*/
    private void startUserActivity() {
        // Login state comes from ToutiaoApplication.user, while onResume shows the name and avatar
        // from the cached "user" JSON.
        if (ToutiaoApplication.user == null) {
            ActivityJumper.intoLoginActivity(mainActivity, 0);
        } else {
            mainActivity.startIntent(TtUserInfoActivity.class, null);
        }
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void closeDrawer() {
    }

    /**
     *
     * 方法描述：设置/前热区是否可用
     *
     */
    public void setDrawerFocusable(boolean isFocusable) {
        // Enabling focus also requests it, so the drawer takes input right away. Disabling only
        // clears focusability.
        mDrawerLayout.setFocusable(isFocusable);
        if (isFocusable) {
            mDrawerLayout.requestFocus();
        }
    }

    public boolean isDrawerOpen(int gravity) {
        return mDrawerLayout.isDrawerOpen(gravity);
    }

    /**
     * 添加刷新数据的处理
     */
    public void onResume() {
        // Skips the refresh if the views were never found.
        if(mainActivity != null && iv_usericon != null){
            String userJson = AppCacheHolder.getAppCacheHolder(mainActivity).getValueForKey("user");
            UserModel user = null;
            // A missing or empty cached JSON string is treated as logged out.
            if (!TextUtils.isEmpty(userJson)) {
                user = MyGson.gson.fromJson(userJson, UserModel.class);
            }
            if (user != null) {
                ImageLoaderUtil.showPic(iv_usericon, user.getHeadUrl());
                tv_username.setText(user.getName());
            } else {
                // The logged-out avatar depends on the build configuration in Constants.MJ.
                if(Constants.MJ== ConstantEnums.MaJiaConfiguration.KaoYanTT){
                    iv_usericon.setImageResource(R.mipmap.kytouxiang);
                }else {
                    iv_usericon.setImageResource(R.drawable.ic_people_red);
                }

                tv_username.setText("未登录");
            }
            // Messages are rechecked on every resume as well as on every drawer open.
            haveMessageUtil.http();
        }
    }


    @Override
    public void onDrawerOpened(View drawerView) {
        haveMessageUtil.http();
    }

    /**
     * 需要在两个地方添加
     * onCreate和onDestory
     */
    public void onCreate() {
        haveMessageUtil.onCreate();
        // Registration lets goneActivityDot receive BusEvents. It must be paired with onDestroy so
        // the bus stops holding this object.
        ToutiaoApplication.bus.register(this);
    }

    public void onDestroy() {
        ToutiaoApplication.bus.unregister(this);
        haveMessageUtil.onDestory();
    }

    /**
     * 监听活动小红点隐藏事件
     */
    @Subscribe
    public void goneActivityDot(BusEvent event) {
        // Only events with this exact code are handled. All others are ignored.
        if(event.getWhat() == 268435728){
            activity_msg_dot.setVisibility(View.GONE);
            // Adopting the server id and saving it keeps the dot hidden, even after a restart,
            // until a check returns a higher id.
            currentActivityID = ActivityID;
            AppCacheHolder.getAppCacheHolder().saveKeyValue("activityID",ActivityID);
        }
    }
}
