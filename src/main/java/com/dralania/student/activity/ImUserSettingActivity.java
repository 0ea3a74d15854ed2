/*
 * Settings screen for one chat contact, identified by the "USER_ID" and "USER_ROLE" extras.
 * onCreate asks BJIMManager for the User and uses only the object returned at once, since the
 * listener body is empty. It shows the call row only when the contact is one of the user's
 * teachers, and fills the title, remark and blacklist switch from that User. onClick dispatches by
 * view id: the profile row opens a page chosen by role, the remark row starts
 * ImUserSettingRemarkActivity with request code 1001, the call row starts ThirdCallActivity, and
 * the switch toggles the blacklist after a confirm dialog. onActivityResult copies the edited
 * remark back into the remark text.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;

public class ImUserSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout btnBack;
    private TextView txtTitle;
    /**
     * 看老师页面跳转容器
     */
    private RelativeLayout detailContainer;
    /**
     * 备注页面跳转容器
     */
    private RelativeLayout beizhuContainer;
    /**
     * 备注名
     */
    private TextView beizhu;
    /**
     * 黑名单
     */
    private ImageView blankimg;
    /**
     * Hidden in initView and shown in onCreate only when isMyTeacher is true for user_id.
     */
    private RelativeLayout callContainer;

    private User u;// 正在聊天的user
    /**
     * Contact id from the "USER_ID" extra, 0 when missing. It is used for lookups, the profile
     * URLs, the call and adding to the blacklist.
     */
    private long user_id;
    /**
     * Mirrors the switch image. It starts from the User's relation and changes only in the
     * blacklist success callbacks.
     */
    private boolean isBlack;
    /**
     * Role integer from the "USER_ROLE" extra. It is converted with IMMessageUserRole.valueOf for
     * IM calls and picks the profile target: 0 teacher, 2 and 6 web pages.
     */
    private int user_role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_user_setting);
        // initView must run first, because the code below writes into the views it finds.
        initView();
        user_id = this.getIntent().getLongExtra("USER_ID", 0);
        user_role = this.getIntent().getIntExtra("USER_ROLE", 0);
        // Only the User returned directly is kept; anything delivered later to the empty listener
        // is ignored. u may be null, and the checks below allow for that.
        u = BJIMManager.getInstance().getUser(user_id, IMConstants.IMMessageUserRole.valueOf(user_role),
                        new BJIMManager.GetUserInfoListener() {
                            @Override
                            public void onGetUserInfo(User user) {
                            }
                        });
        if (BJIMManager.getInstance().isMyTeacher(user_id)) {
            callContainer.setVisibility(View.VISIBLE);
        }

        // When u is null, the title keeps the placeholder from initView and isBlack stays false,
        // so the switch acts as "add to blacklist".
        if (null != u) {
            txtTitle.setText(u.getName());
            beizhu.setText(u.getRemark_name());
            // Only Black_Active counts as blacklisted; any other relation shows the switch off.
            if (u.getRelation() == IMConstants.IMUserRelation.Black_Active) {
                isBlack = true;
                blankimg.setImageResource(R.drawable.ic_switch_open);
            } else {
                isBlack = false;
                blankimg.setImageResource(R.drawable.ic_switch_turnoff);
            }
        }

        registerListener();
    }

    private void initView() {
        btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        // Placeholder title, replaced in onCreate once the User is known.
        txtTitle.setText("A老师");

        detailContainer = (RelativeLayout) findViewById(R.id.activity_im_user_setting_detail_container);
        beizhuContainer = (RelativeLayout) findViewById(R.id.activity_im_user_setting_beizhu_container);
        callContainer = (RelativeLayout) findViewById(R.id.activity_im_user_setting_call_container);

        beizhu = (TextView) findViewById(R.id.activity_im_user_setting_beizhu);
        blankimg = (ImageView) findViewById(R.id.activity_im_user_setting_black_img);
        callContainer.setVisibility(View.GONE);
    }

    /**
     * This activity is the single click handler for all five views, and onClick tells them apart
     * by id.
     */
    private void registerListener() {
        blankimg.setOnClickListener(this);
        callContainer.setOnClickListener(this);
        beizhuContainer.setOnClickListener(this);
        detailContainer.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;
            case R.id.activity_im_user_setting_detail_container:
                // Only roles 2 and 6 use this intent. Roles other than 0, 2 and 6 do nothing.
                Intent intent = new Intent();
                switch (this.user_role) {
                    case 0:// 老师主页
                        // Uses the user_id extra, like the web branches.
                        TeacherApi.getTeacherMembership(ImUserSettingActivity.this,
                                        UserHolderUtil.getUserHolder(ImUserSettingActivity.this).getAutoAuth(),
                                        user_id + "",
                                        new ApiListener() {

                                            @Override
                                            public void onSuccess(Object obj, String requestCache) {
                                                // On success the result is cast to ResultModel, and
                                                // its teacher_detail_url is handed to
                                                // BJActionUtil.sendToTarget for navigation.
                                                ResultModel result = (ResultModel) obj;
                                                BJActionUtil.sendToTarget(ImUserSettingActivity.this,
                                                                result.result.teacher_detail_url);
                                            }

                                            @Override
                                            public void onFailed(int errorCode, String errorInfo) {
                                                Toast.makeText(ImUserSettingActivity.this, errorInfo,
                                                                Toast.LENGTH_SHORT).show();
                                            }
                                        });

                        break;
                    case 2:
                        intent.setClass(this, MyWebViewActivity.class);
                        // For example, user_id 123 opens BASE_WEB_URL + "x/123"; role 6 differs
                        // only in the "i/" path.
                        intent.putExtra("URL", Constants.BASE_WEB_URL + "x/" + user_id);
                        startActivity(intent);
                        break;
                    case 6:
                        intent.setClass(this, MyWebViewActivity.class);
                        intent.putExtra("URL", Constants.BASE_WEB_URL + "i/" + user_id);
                        startActivity(intent);
                        break;
                }

                break;
            case R.id.activity_im_user_setting_beizhu_container:
                Intent reIntent = new Intent(this, ImUserSettingRemarkActivity.class);
                reIntent.putExtra("USER_ID", user_id);
                reIntent.putExtra("USER_ROLE", user_role);
                // Request code 1001 is the one onActivityResult matches to pick up the new remark.
                startActivityForResult(reIntent, 1001);

                break;
            case R.id.activity_im_user_setting_call_container:
                // Takes the id from the user_id extra; avatar and name come from u when it is known.
                ThirdCallActivity.LoginThirdCallActivity(ImUserSettingActivity.this, user_id + "",
                                null == u ? null : u.getAvatar(), null == u ? null : u.getName());
                break;
            case R.id.activity_im_user_setting_black_img:
                // isBlack chooses the dialog: add to the blacklist when it is false, remove when
                // it is true.
                if (!isBlack) {
                    final DialogUtils dialog = new DialogUtils(ImUserSettingActivity.this, R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.initCustemView("加入黑名单", "将对方加入黑名单后，你们将无法相互发送消息", null, null, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Adding uses the id and role from the extras. Removal below passes
                            // u's own id and role.
                            BJIMManager.getInstance().addBlack(user_id, IMConstants.IMMessageUserRole.valueOf(user_role),
                                            new BJIMManager.BlackOperationListener() {
                                                @Override
                                                public void onBlackOperationSuccess() {
                                                    // The flag and image change only after the IM call
                                                    // succeeds; on failure both stay as they were and
                                                    // only a toast is shown.
                                                    isBlack = true;
                                                    blankimg.setImageResource(R.drawable.ic_switch_open);
                                                    showToast("加入黑名单成功");
                                                }

                                                @Override
                                                public void onBlackOperationFailure(String errorMessage) {
                                                    showToast("加入黑名单失败");
                                                }
                                            });
                        }
                    });
                } else {
                    final DialogUtils dialog = new DialogUtils(ImUserSettingActivity.this, R.style.MyTheme_Dialog);
                    dialog.show();

                    dialog.initCustemView("移除黑名单", "将对方移除黑名单后，你们将可以相互发送消息", null, null, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    }, "确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            BJIMManager.getInstance().removeBlack(u.getUser_id(), u.getRole(),
                                            new BJIMManager.BlackOperationListener() {
                                                @Override
                                                public void onBlackOperationSuccess() {
                                                    isBlack = false;
                                                    blankimg.setImageResource(R.drawable.ic_switch_turnoff);
                                                    showToast("移除黑名单成功");
                                                }

                                                @Override
                                                public void onBlackOperationFailure(String errorMessage) {
                                                    showToast("移除黑名单失败");
                                                }
                                            });
                        }
                    });
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    // The text comes from the "remark" extra that ImUserSettingRemarkActivity sets
                    // only on a successful save. That screen returns no result when it closes
                    // without saving, so the text is then unchanged.
                    beizhu.setText(data.getStringExtra("remark"));
                }
                break;

            default:
                break;
        }
    }
}
