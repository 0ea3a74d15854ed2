/*
 * Shows a footer of recommended videos beneath the live hall list. It is hidden after onCreate
 * until setData sends a request for the given role. A successful reply makes it visible, and when
 * the reply has videos it sends the LiveZone_VideoExpo statistic, fills the nested list and shows
 * a "more" row if a link is present. A failed reply leaves the footer as it was.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.PayResultAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.LiveHallApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;

import java.util.HashMap;

public class NewLiveHallFootView extends BaseView {
    private MyListView listView;
    private PayResultAdapter adapter;
    private TextView moreTxt;
    private LinearLayout moreContainer;

    public NewLiveHallFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewLiveHallFootView(Context context) {
        super(context);
    }

    /**
     * Relies on the views found in initView, so it should be called after onCreate; is_today_tab
     * and statistic only feed the statistics parameters.
     */
    public void setData(String role_id, boolean is_today_tab, String statistic) {
        initData(role_id, is_today_tab, statistic);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_new_live_hall_foot);
        initView();
    }

    private void initView() {
        listView = (MyListView) findViewById(R.id.view_new_live_hall_foot_mylistview);
        moreContainer = (LinearLayout) findViewById(R.id.view_new_live_hall_foot_more_container);
        moreTxt = (TextView) findViewById(R.id.view_new_live_hall_foot_more_txt);

        // Stays hidden until a reply arrives, so the footer takes no space before a request
        // succeeds.
        setVisibility(View.GONE);
    }

    private void initData(String role_id, final boolean is_today_tab, final String statistic) {
        LiveHallApi.getVideoRecommendList(getContext(), UserHolderUtil.getUserHolder(getContext())
                .getAutoAuth(), role_id, new ApiListener() {

            @Override
            public void onSuccess(Object obj, String result) {
                ResultModel model = (ResultModel) obj;
                // Made visible on every success; with an empty video list nothing else changes.
                setVisibility(View.VISIBLE);
                if (!ListUtils.isEmpty(model.result.video_recommend_list)) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    // stype is "0" on the today tab and "1" otherwise; the click event below sends
                    // the same three parameters.
                    param.put("stype", is_today_tab ? "0" : "1");
                    param.put("location", statistic);
                    param.put("role", AppCacheHolder.getAppCacheHolder(getContext()).getUserRole());
                    HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,
                            "LiveZone_VideoExpo", null,
                            param);
                    adapter = new PayResultAdapter(getContext());
                    adapter.setData(model.result.video_recommend_list);
                    listView.setAdapter(adapter);

                    // The more row appears only when more exists with a non-empty url, and its
                    // label comes from the same object's title.
                    if (model.result.more != null && !TextUtils
                            .isEmpty(model.result.more.url)) {
                        moreContainer.setVisibility(View.VISIBLE);
                        moreTxt.setText(model.result.more.title);
                        moreContainer.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // A fresh map adds Click_Type "More" to the shared parameters and
                                // is sent before the url is handed to BJActionUtil.sendToTarget.
                                HashMap<String, String> param = new HashMap<String, String>();
                                param.put("stype", is_today_tab ? "0" : "1");
                                param.put("location", statistic);
                                param.put("role", AppCacheHolder.getAppCacheHolder(getContext())
                                        .getUserRole());
                                param.put("Click_Type", "More");
                                HubbleStatisticsSDK.onEvent(getContext(),
                                        Constants.Hubble_EVENT_TYPE_CLICK, "LiveZone_VideoClick", null,
                                        param);
                                BJActionUtil.sendToTarget(getContext(), model.result.more.url);
                            }
                        });
                    } else {
                        moreContainer.setVisibility(View.GONE);
                    }
                }
            }

            // Failures are ignored, so the footer stays hidden unless an earlier request
            // succeeded.
            @Override
            public void onFailed(int result, String info) {

            }
        });
    }
}
