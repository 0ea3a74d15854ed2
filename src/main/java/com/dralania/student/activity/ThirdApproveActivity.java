/*
 * Lets the user link or unlink WeChat, QQ and Sina Weibo accounts from one screen. A SnsListModel
 * read from the launching intent holds one bound flag per platform. refreshState repaints each
 * platform's button and icon and gives the button either a ShareSDK authorization handler or an
 * unbind handler. Authorization results from PlatformActionListener callbacks are posted to a
 * Handler, which calls bind. bind and unBind call ThirdApproveApi with the auto-auth value from
 * UserHolderUtil, flip the matching flag on success and repaint. Leaving the screen hands the
 * updated snsList back as the activity result.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ThirdApproveApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SnsListModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.HashMap;

public class ThirdApproveActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtTitle;
    private Button btnWX;
    private Button btnWeiB;
    private Button btnQQ;
    private ImageView imgWX;
    private ImageView imgWeiB;
    private ImageView imgQQ;
    private Button btnBack;
    /**
     * Bound state per platform. It is read from the "snsList" extra, changed by bind and unBind on
     * server success, and returned in onBackPressed. If the extra is missing it stays null, and
     * refreshState then leaves the buttons as the layout defines them, with no click handlers.
     */
    private SnsListModel snsList;
    // arg1: -1 cancelled, 0 failed, 1 WeChat, 2 QQ, 3 Weibo authorized
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only the success codes 1 to 3 set msg.obj. For 0 and -1 plat is null, but those
            // branches never touch it.
            Platform plat = (Platform) msg.obj;
            switch (msg.arg1) {
                case 0:
                    showToast("授权失败");
                    break;
                case 1:
                    // Only WeChat also sends the "unionid" value from the platform's stored data;
                    // QQ and Weibo pass null for it. The expiry from getExpiresIn is sent as a
                    // decimal string.
                    bind(plat.getDb().getUserId(), plat.getDb().getToken(), "wechat", String.valueOf(plat.getDb().getExpiresIn()), plat.getDb().get("unionid"));
                    break;
                case 2:
                    bind(plat.getDb().getUserId(), plat.getDb().getToken(), "qq", String.valueOf(plat.getDb().getExpiresIn()), null);
                    break;
                case 3:
                    bind(plat.getDb().getUserId(), plat.getDb().getToken(), "sina", String.valueOf(plat.getDb().getExpiresIn()), null);
                    break;
                case -1:
                    showToast("取消授权");
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_approve);
        initView();
        registerListener();
        // Initialised here once for the screen, and again inside authorize before every
        // authorization attempt.
        ShareSDK.initSDK(this);
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
        txtTitle.setText("第三方绑定");

        imgWX = (ImageView) findViewById(R.id.activity_third_approve_img_weixin);
        imgWeiB = (ImageView) findViewById(R.id.activity_third_approve_img_weibo);
        imgQQ = (ImageView) findViewById(R.id.activity_third_approve_img_qq);

        btnQQ = (Button) findViewById(R.id.activity_third_approve_btn_qq);
        btnWeiB = (Button) findViewById(R.id.activity_third_approve_btn_weibo);
        btnWX = (Button) findViewById(R.id.activity_third_approve_btn_weixin);

        btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);

        snsList = (SnsListModel) getIntent().getSerializableExtra("snsList");

        refreshState();
    }

    /**
     * Calling this after every bind or unbind success swaps each row between its bound and unbound
     * look and replaces its click listener. So a button always does the opposite of its current
     * state.
     */
    private void refreshState() {
        if (snsList != null) {
            if (snsList.qq) {
                qqApproved();
            } else {
                qqUnApproved();
            }
            if (snsList.sina) {
                wbApproved();
            } else {
                wbUnApproved();
            }
            if (snsList.wechat) {
                wxApproved();
            } else {
                wxUnApproved();
            }

        }
    }

    /**
     * A platform that already holds a valid account has it removed first. Each bind therefore
     * starts a fresh authorization instead of reusing stored credentials. Of the three types, only
     * "sina" passes true to SSOSetting.
     */
    private void authorize(final Platform plat, PlatformActionListener listener, String sns_type) {
        ShareSDK.initSDK(this);
        if (plat.isValid()) {
            plat.removeAccount();
        }
        plat.setPlatformActionListener(listener);
        if (sns_type.equals("sina")) {
            plat.SSOSetting(true);
        } else {
            plat.SSOSetting(false);
        }
        plat.authorize();
    }


    /**
     * Only the back button is wired here; the three platform buttons get their listeners from
     * refreshState.
     */
    private void registerListener() {
        btnBack.setOnClickListener(this);

    }

    /**
     * Unbound WeChat row: white text on the bind style. A click starts Wechat authorization, and
     * its listener maps onError to 0, onComplete to 1 (with the platform) and onCancel to -1 for
     * the handler.
     */
    private void wxUnApproved() {
        btnWX.setText("马上绑定");
        btnWX.setTextColor(Color.parseColor("#ffffff"));
        btnWX.setBackgroundResource(R.drawable.style_btn_comment);
        imgWX.setImageResource(R.drawable.ic_weixin_unapproved);
        btnWX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Wechat plat = new Wechat(ThirdApproveActivity.this);
                authorize(plat, new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        // obtainMessage takes a pooled Message already targeted at this handler,
                        // so sendMessage delivers it to handleMessage above.
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 1;
                        msg.obj = platform;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                    }
                }, "wechat");
            }
        });
    }

    /**
     * Bound WeChat row. Clicking asks the server to unbind, and the row only switches back to
     * "马上绑定" once unBind's success callback runs refreshState.
     */
    private void wxApproved() {
        btnWX.setText("取消绑定");
        btnWX.setTextColor(Color.parseColor("#666666"));
        imgWX.setImageResource(R.drawable.ic_weixin_approved);
        btnWX.setBackgroundResource(R.drawable.style_btn_cancle_bind);
        btnWX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unBind("wechat");
            }
        });
    }

    /**
     * Same flow as WeChat, but onComplete reports code 3 so the handler binds with type "sina".
     */
    private void wbUnApproved() {
        btnWeiB.setText("马上绑定");
        btnWeiB.setTextColor(Color.parseColor("#ffffff"));
        btnWeiB.setBackgroundResource(R.drawable.style_btn_comment);
        imgWeiB.setImageResource(R.drawable.ic_weibo_unapproved);
        btnWeiB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SinaWeibo plat = new SinaWeibo(ThirdApproveActivity.this);
                authorize(plat, new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 3;
                        msg.obj = platform;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                    }
                }, "sina");
            }
        });
    }

    private void wbApproved() {
        btnWeiB.setText("取消绑定");
        btnWeiB.setTextColor(Color.parseColor("#666666"));
        imgWeiB.setImageResource(R.drawable.ic_weibo_approved);
        btnWeiB.setBackgroundResource(R.drawable.style_btn_cancle_bind);
        btnWeiB.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache deletion and cookie setting run right after the unbind request is
                // sent, not after the reply. They take effect even when the server rejects the
                // unbind.
                unBind("sina");
                ShareSDK.deleteCache();
                ShareSDK.removeCookieOnAuthorize(true);
            }
        });
    }

    private void qqApproved() {
        btnQQ.setText("取消绑定");
        btnQQ.setTextColor(Color.parseColor("#666666"));
        btnQQ.setBackgroundResource(R.drawable.style_btn_cancle_bind);
        imgQQ.setImageResource(R.drawable.ic_qq_approved);
        btnQQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unBind("qq");
            }
        });

    }

    /**
     * Same flow as WeChat, but onComplete reports code 2, so the handler binds with type "qq" and
     * no unionid.
     */
    private void qqUnApproved() {
        btnQQ.setText("马上绑定");
        btnQQ.setTextColor(Color.parseColor("#ffffff"));
        btnQQ.setBackgroundResource(R.drawable.style_btn_comment);
        imgQQ.setImageResource(R.drawable.ic_qq_unapproved);
        btnQQ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QQ plat = new QQ(ThirdApproveActivity.this);
                authorize(plat, new PlatformActionListener() {
                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 0;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = 2;
                        msg.obj = platform;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        Message msg = handler.obtainMessage();
                        msg.arg1 = -1;
                        handler.sendMessage(msg);
                    }
                }, "qq");
            }
        });
    }


    /**
     * Sends the platform's user id, token, type, expiry and optional unionid to the server. On
     * success the server's message is shown, the matching flag is set and all rows are repainted.
     * On failure only the error text is shown; the row stays unbound and can be tried again.
     */
    private void bind(String openid, String access_token, final String sns_type, String expires_in, String unionid) {
        ThirdApproveApi.addBind(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), openid, access_token, sns_type, expires_in, unionid, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String requestId) {
                ResultModel model = (ResultModel) obj;
                showToast(model.getMessage());
                // For example, sns_type "qq" sets snsList.qq to true. refreshState then calls
                // qqApproved, so the QQ button reads "取消绑定" and now unbinds. An unknown type
                // changes no flag.
                if (sns_type.equals("wechat")) {
                    snsList.wechat = true;
                } else if (sns_type.equals("qq")) {
                    snsList.qq = true;
                } else if (sns_type.equals("sina")) {
                    snsList.sina = true;
                }
                refreshState();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
    }

    /**
     * Mirror of bind: asks the server to drop the link for sns_type, clears the matching flag on
     * success and repaints. A failure just shows errMsg and keeps the row bound.
     */
    private void unBind(final String sns_type) {
        ThirdApproveApi.destroyBind(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), sns_type, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String requestId) {
                ResultModel model = (ResultModel) obj;
                showToast(model.getMessage());
                if (sns_type.equals("wechat")) {
                    snsList.wechat = false;
                } else if (sns_type.equals("qq")) {
                    snsList.qq = false;
                } else if (sns_type.equals("sina")) {
                    snsList.sina = false;
                }
                refreshState();
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showToast(errMsg);
            }
        });
    }


    /**
     * Only the title-bar back button uses this activity-level listener; the platform buttons have
     * their own anonymous listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_white_btn_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Both the title-bar button and the system back key end up here. The current snsList goes back
     * with RESULT_OK under the same "snsList" key it was read from, so the caller sees every bind
     * change made on this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("snsList", snsList);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();
    }
}
