/*
 * Shows the role-picker circle view, fills it with roles fetched from the server, and saves the
 * role the user taps. onCreate reads two launch flags, then getData loads the list, styles the
 * parent and child items and hands them to the view; on failure it switches to a retry panel. The
 * view reports expansion, collapse and role taps back through the listener methods. A chosen role
 * is sent to the server, and on success the screen records statistics, stores the new role and
 * closes. When launched without the back flag, the system back key does nothing.
 */
package com.dralania.student.interest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.BootApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.CircleModel;
import com.dralania.student.model.SetPreferResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 兴趣角色选择
 */
public class NewInterestSelectionActivity extends BaseActivity implements NewChooseInterestView.onExpandInterestListener {
    private NewChooseInterestView mView;

    private TextView txtBack;

    private List<CircleModel> mList;

    private NoNetWorkView noNetView;

    private TextView txtLable, txtTips;

    private boolean canBack = false;

    /**
     * 更改城市后跳转表示
     */
    private boolean changeCity = false;

    /**
     * 展开后index
     */
    private int expandIndex;

    /**
     * canBack enables the system back key and, together with changeCity, picks which statistics
     * event a choice records.
     */
    public static void start(Context context, boolean canBack, boolean changeCity) {
        Intent starter = new Intent(context, NewInterestSelectionActivity.class);
        starter.putExtra("back", canBack);
        starter.putExtra("changeCity", changeCity);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both flags default to false when the activity is launched without them.
        canBack = getIntent().getBooleanExtra("back", false);
        changeCity = getIntent().getBooleanExtra("changeCity", false);
        setContentView(R.layout.activity_interestselection_new);

        mView = (NewChooseInterestView) findViewById(R.id.activity_interestselection_new_chooseView);
        txtBack = (TextView) findViewById(R.id.activity_interestselection_new_choose_txt_back);
        noNetView = (NoNetWorkView) findViewById(R.id.activity_interestselection_new_noNetView);
        txtLable = (TextView) findViewById(R.id.activity_interestselection_new_txt_lable);
        txtTips = (TextView) findViewById(R.id.activity_interestselection_new_txt_tips);

        // Retrying reuses the same request as the first load.
        noNetView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                getData();
            }
        });

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses the view; its collapse callback then hides this text again.
                mView.back();
            }
        });

        getData();
    }

    private void hasNetWork() {
        noNetView.setVisibility(View.GONE);
        mView.setVisibility(View.VISIBLE);
        txtTips.setVisibility(View.VISIBLE);
        txtLable.setVisibility(View.VISIBLE);
    }

    private void noNetWork() {
        noNetView.setVisibility(View.VISIBLE);
        mView.setVisibility(View.GONE);
        txtTips.setVisibility(View.GONE);
        txtLable.setVisibility(View.GONE);
    }

    /**
     * Each call shows a progress dialog that both callbacks dismiss.
     */
    private void getData() {
        showProgressDialog();
        BootApi.getRole(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener<List<CircleModel>>() {
            @Override
            public void onSuccess(List<CircleModel> roles, String result) {
                hasNetWork();

                mList = roles;

                initInterestStyle(mList);

                // Styling has to happen before setData because the view draws with the colours,
                // sizes and radii written here. The listener is set afterwards; the view calls it
                // only in response to taps.
                mView.setData(mList);
                mView.setExpandInterestListener(NewInterestSelectionActivity.this);
                dismissProgressDialog();
            }

            @Override
            public void onFailed(int result, String info) {
                noNetWork();
                dismissProgressDialog();
                showToast(info);
            }
        });
    }

    /**
     * Top-level roles get orange circles with a 39dp radius and 16sp white text, and their
     * sub_roles get smaller gray circles. Every role must carry a non-null sub_roles list.
     */
    private void initInterestStyle(List<CircleModel> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).color = R.color.orange_n;
            list.get(i).fontSize = DipToPx.sp2px(this, 16);
            list.get(i).radius = DipToPx.dip2px(this, 39);
            list.get(i).textColor = R.color.white;
            initChildArray(list.get(i).sub_roles);
        }
    }

    private void initChildArray(List<CircleModel> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).color = R.color.gray_200_n;
            list.get(i).fontSize = DipToPx.sp2px(this, 14);
            list.get(i).radius = DipToPx.dip2px(this, 36);
            list.get(i).textColor = R.color.gray_500_n;
        }
    }


    /**
     * 展开完成后会回调
     */
    @Override
    public void expand(int index) {
        // This fires only after the sub-roles finish appearing, so the back text shows once the
        // view can collapse.
        expandIndex = index;
        txtBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void collapse() {
        txtBack.setVisibility(View.GONE);
    }

    /**
     * Receives the id of the tapped sub-role.
     */
    @Override
    public void chooseRole(final String selectRole) {
        showProgressDialog();
        BootApi.setPrefer(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), selectRole, new ApiListener<SetPreferResultModel>() {

            @Override
            public void onSuccess(SetPreferResultModel model, String result) {
                dismissProgressDialog();
                // Posted sticky so that subscribers registered later still receive the refresh
                // request.
                EventBus.getDefault().postSticky(new MyEventBusType(MyEventBusType.REFRESH_GUESS_YOUR_COURSE));

                // The first-choice flag is written only once.
                if (!AppCacheHolder.getAppCacheHolder(NewInterestSelectionActivity.this).isHaveChooseInterestUserRole()) {
                    AppCacheHolder.getAppCacheHolder(NewInterestSelectionActivity.this).saveChooseInterestUserRoleFlag();
                }
                HashMap<String, String> param = new HashMap<String, String>();
                // role_before has to be read here, before saveUserRole below overwrites the cached
                // role.
                param.put("role_before", AppCacheHolder.getAppCacheHolder(NewInterestSelectionActivity.this)
                        .getUserRole());
                param.put("role_after", model.display_role);
                // Without the back flag the event is role_select_new; with it, changeCity picks
                // role_select_homepage, and otherwise role_select_me is used.
                if (!canBack) {
                    HubbleStatisticsSDK.onEvent(NewInterestSelectionActivity.this,
                            Constants.Hubble_EVENT_TYPE_CLICK,
                            "role_select_new", null, param);
                } else {
                    /**
                     * 更改城市后跳转，需要埋点哦
                     */
                    if (changeCity) {
                        HubbleStatisticsSDK.onEvent(NewInterestSelectionActivity.this,
                                Constants.Hubble_EVENT_TYPE_CLICK,
                                "role_select_homepage", null, param);
                    } else {
                        HubbleStatisticsSDK.onEvent(NewInterestSelectionActivity.this,
                                Constants.Hubble_EVENT_TYPE_CLICK,
                                "role_select_me", null, param);
                    }

                }
                AppCacheHolder.getAppCacheHolder(NewInterestSelectionActivity.this).saveUserRole(model.display_role);
                finish();
            }

            @Override
            public void onFailed(int result, String info) {
                dismissProgressDialog();
                showToast(info);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Without canBack the key press is swallowed, so choosing a role, which calls finish, is
        // the way out.
        if (canBack) {
            super.onBackPressed();
        }
    }
}
