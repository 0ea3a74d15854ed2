/*
 * Shows an invite-friends screen with four share rows. Each tap builds a share object carrying the
 * app logo, the H5 link and an invite title and text, then calls the share method for the platform
 * of the tapped row.
 */
package com.talrolor.xxtt;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.talrolor.api.common.Constants;
import com.talrolor.api.common.ConstantsMJ;
import com.talrolor.utils.ShareUtile;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.xxtt.base.BaseActivity;

public class XXTT_InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_wechat;
    RelativeLayout rl_wcfriends;
    RelativeLayout rl_qqzone;
    RelativeLayout rl_qq;

    /**
     * The four row fields stay null until this runs, and initClickListener dereferences all of
     * them.
     */
    private void bindView(){
        rl_wechat=(RelativeLayout)findView(R.id.rl_wechat);
        rl_wcfriends=(RelativeLayout)findView(R.id.rl_wcfriends);
        rl_qqzone=(RelativeLayout)findView(R.id.rl_qqzone);
        rl_qq=(RelativeLayout)findView(R.id.rl_qq);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState, String TAG) {
        setContentView(R.layout.xxtt_activity_invite_friends, true, false, false);
    }

    @Override
    protected void initView() {
        bindView();
    }

    @Override
    protected void initialize() {
        setTitleText("邀请好友");
        setTitle2Text("");

    }

    @Override
    protected void initClickListener() {
        rl_wechat.setOnClickListener(this);
        rl_wcfriends.setOnClickListener(this);
        rl_qqzone.setOnClickListener(this);
        rl_qq.setOnClickListener(this);
    }

    @Override
    protected void initHttpListener() {

    }

    @Override
    protected void onClickRightLayout() {

    }

    @Override
    public void onClick(View view) {
        // A fresh share object per tap, so nothing set during an earlier tap carries over.
        ShareUtile shareUtile = new ShareUtile();
        shareUtile.setCoverUrl(ConstantsMJ.APP_LOGO);
        shareUtile.setUrl(Constants.H5_URL);
        shareUtile.setTitle(StringFormatUtils.getsAgeFormatToxxtt(R.string.share_invite_friends_title));
        shareUtile.setContent(StringFormatUtils.getsAgeFormatToxxtt(R.string.invitefriends));
        switch (view.getId()){
            case R.id.rl_wechat:
                // Only the WeChat row replaces the title, here with the share_invite_friends_text
                // string; the other three keep the share_invite_friends_title set above.
                shareUtile.setTitle(StringFormatUtils.getsAgeFormatToxxtt(R.string.share_invite_friends_text));
                shareUtile.weChat();
                break;
            case R.id.rl_wcfriends:
                shareUtile.wcFriends();
                break;
            case R.id.rl_qqzone:
                shareUtile.qqZone();
                break;
            case R.id.rl_qq:
                shareUtile.qq();
                break;
        }
    }
}
