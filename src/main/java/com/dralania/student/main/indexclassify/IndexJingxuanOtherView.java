/*
 * Shows a pair of horizontal tab rows (types and courses) above a list, plus an optional "more"
 * row that opens a target url. setDada fills both tab rows from the model, highlights the first
 * tab in each, builds the list for the first type and attaches the click handlers. A tab tap sends
 * a click event when the model has statistic data, updates nav_id or option_id, and calls getData.
 * getData requests fresh data with the cached location and city, then rebuilds the course tabs,
 * list and "more" row. onCreate must run before setDada, because it loads the layout and finds the
 * views.
 */
package com.dralania.student.main.indexclassify;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.IndexClassifyModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.HorizontalListView;
import com.dralania.student.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexJingxuanOtherView extends BaseView {

    private HorizontalListView title1;
    private HorizontalListView title2;
    private MyListView container;
    /**
     * nav_id and option_id are the selected type and course values sent by getData; lng, lat and
     * cityId are read once in getLocation and reused for every request.
     */
    private String nav_id, cityId, lat, lng, option_id;
    private List<String> list1;
    private List<String> list2;
    /**
     * Holds the models behind the course tabs; a tap position on title2 indexes into it, so it
     * must stay the same length and order as list2.
     */
    private List<IndexClassifyItemModel> courseFilter = new ArrayList<>();
    private IndexJingxuanAdapter adapter1, adapter2;
    private Context mContext;
    private IndexJingxuanOtherAdapter otherAdapter;
    private LinearLayout moreContainer;
    private TextView moreTxt;
    /**
     * True while a request started by a tab tap is pending; both tab listeners ignore taps until
     * onSuccess or onFailed sets it back to false.
     */
    private Boolean isClick = false;

    public IndexJingxuanOtherView(Context context) {
        super(context);
        // Only this constructor stores the context; the attribute-set constructor leaves mContext
        // null.
        mContext = context;
    }

    public IndexJingxuanOtherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_index_jingxuan_other);
        // The location is read once here, so later requests from this view keep the values cached
        // at creation time.
        getLocation();
        initView();
    }

    private void getLocation() {
        lng = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey(
                "LONGITUDE");
        // When the cache has no value, the default longitude and latitude are used; the city id
        // has no default and may stay null when sent.
        if (lng == null) {
            lng = Constants.DEFAULT_LNG;
        }
        lat = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey(
                "LATITUDE");
        if (lat == null) {
            lat = Constants.DEFAULT_LAT;
        }
        cityId = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey(
                "CACHE_CITY_ID");
    }

    private void initView() {
        title1 = (HorizontalListView) findViewById(R.id.view_index_jingxuan_horiView_title1);
        title2 = (HorizontalListView) findViewById(R.id.view_index_jingxuan_horiView_title2);
        container = (MyListView) findViewById(R.id.view_index_jingxuan_other_container);
        moreContainer = (LinearLayout) findViewById(R.id.view_index_jingxuan_other_morecontainer);
        moreTxt = (TextView) findViewById(R.id.view_index_jingxuan_other_moretxt);
    }

    /**
     * Each call rebuilds both label lists; the tab adapters are created on the first call and are
     * given the new lists through changeData after that.
     */
    public void setDada(final IndexClassifyModel model, final String user_role, final String module) {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();

        if (!ListUtils.isEmpty(model.typeFilter)) {
            for (IndexClassifyItemModel itemModel : model.typeFilter) {
                list1.add(itemModel.name);
            }
        }

        // When the model has no course filter, list2 stays empty but courseFilter keeps whatever
        // it held before (an empty list on the first call).
        if (!ListUtils.isEmpty(model.courseFilter)) {
            courseFilter = model.courseFilter;
            for (IndexClassifyItemModel itemModel : model.courseFilter) {
                list2.add(itemModel.name);
            }
        }

        if (adapter1 == null) {
            adapter1 = new IndexJingxuanAdapter(getContext(), list1, true);
        } else {
            adapter1.changeData(list1);
        }

        title1.setAdapter(adapter1);

        if (adapter2 == null) {
            adapter2 = new IndexJingxuanAdapter(getContext(), list2, false);
        } else {
            adapter2.changeData(list2);
        }

        title2.setAdapter(adapter2);

        // Every call resets the highlight to the first tab in each row, even when the view is
        // filled again.
        adapter1.changeItem(0);
        adapter2.changeItem(0);


        title1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (!isClick) {
                    isClick = true;


                    adapter1.changeItem(position);

                    // Switching type clears the course choice and moves the course highlight back
                    // to the first tab, so the request asks for the new type with no course.
                    nav_id = model.typeFilter.get(position).value;
                    option_id = null;
                    adapter2.changeItem(0);
                    //埋点
                    if (model.statistic != null) {
                        // The reported position is 1-based: a tap on the third tab sends "3",
                        // together with that type's value and name.
                        HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, module, String.valueOf(position + 1)
                                , model.typeFilter.get(position).value, model.typeFilter.get(position).name, model.statistic.ext);
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, model.statistic.event + "_tab1", null, param);

                    }
                    getData(user_role, module, model.statistic);
                }
            }
        });
        title2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are drawn by type, so the course tabs do nothing while the model has no
                // types.
                if (!isClick && !ListUtils.isEmpty(model.typeFilter)) {
                    isClick = true;


                    if (model.statistic != null) {
                        HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, module, String.valueOf(position + 1)
                                , courseFilter.get(position).value, courseFilter.get(position).name, model.statistic.ext);
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, model.statistic.event + "_tab2", null, param);
                    }

                    adapter2.changeItem(position);
                    // The value comes from courseFilter at the tapped position; that list may have
                    // been replaced by the previous response in getData.
                    option_id = courseFilter.get(position).value;
                    // Before any type tap, nav_id is still empty, so the first type is used.
                    if (TextUtils.isEmpty(nav_id)) {
                        nav_id = model.typeFilter.get(0).value;
                    }
                    getData(user_role, module, model.statistic);
                }
            }
        });

        // The first list is built from model.list without a request: when the first type's value
        // is "2" the list adapter gets isNormal false, otherwise true. With no types, no list
        // adapter is set.
        if (!ListUtils.isEmpty(model.typeFilter)) {
            if (!TextUtils.isEmpty(model.typeFilter.get(0).value) && model.typeFilter.get(0).value.equals("2")) {
                changeData(false, model, model.typeFilter.get(0).value, user_role, module, model.statistic);
            } else {
                changeData(true, model, model.typeFilter.get(0).value, user_role, module, model.statistic);
            }
        }

        // A null more or an empty url hides the "more" row.
        if (model.more != null) {
            if (!TextUtils.isEmpty(model.more.tag)) {
                moreTxt.setText(model.more.tag);
            }
            if (!TextUtils.isEmpty(model.more.url)) {
                moreContainer.setVisibility(VISIBLE);
                final String url = model.more.url;
                // The click handler sends a "more" event with no position or item, then passes the
                // url to BJActionUtil.sendToTarget.
                moreContainer.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.statistic != null) {
                            HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, module, null, null, null, model.statistic.ext);
                            HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, model.statistic.event + "_more", null, param);
                        }
                        BJActionUtil.sendToTarget(getContext(), url);
                    }
                });
            } else {
                moreContainer.setVisibility(GONE);
            }

        } else {
            moreContainer.setVisibility(GONE);
        }

    }

    /**
     * A new list adapter is created on each call and set on container, replacing the previous one
     * instead of updating it.
     */
    public void changeData(boolean isNormal, IndexClassifyModel model, String nav_id, final String user_role, String module, StatisticModel statisticModel) {
        otherAdapter = new IndexJingxuanOtherAdapter(getContext());
        otherAdapter.changeData(isNormal, model.list, nav_id, user_role, module, model.statistic);
        container.setAdapter(otherAdapter);
    }


    /**
     * Sends the auto-auth value, cached lng, lat and cityId, a fixed "2", and the current nav_id
     * and option_id; both outcomes reset isClick.
     */
    private void getData(final String user_role, final String module, final StatisticModel statisticModel) {
        StudentAppApi.getStudentIndexJingxuan(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
                lng, lat, cityId, "2", nav_id, option_id, new ApiListener() {


                    @Override
                    public void onSuccess(Object obj, String msg) {
                        dismissProgressDialog();

                        isClick = false;
                        ResultModel resultModel = (ResultModel) obj;
                        // The course tabs are replaced only when the response carries a non-empty
                        // course filter; otherwise the old labels and courseFilter stay in place.
                        if (!ListUtils.isEmpty(resultModel.result.index_jingxuan_list.courseFilter)) {
                            courseFilter = resultModel.result.index_jingxuan_list.courseFilter;
                            list2.clear();
                            for (IndexClassifyItemModel itemModel : courseFilter) {
                                list2.add(itemModel.name);
                            }

                            adapter2.changeData(list2);
                        }

                        // Same rule as the first load in setDada: a nav_id of "2" gets isNormal
                        // false, any other value true.
                        if (nav_id.equals("2")) {
                            changeData(false, resultModel.result.index_jingxuan_list, IndexJingxuanOtherView.this.nav_id, user_role, module, statisticModel);
                        } else {
                            changeData(true, resultModel.result.index_jingxuan_list, IndexJingxuanOtherView.this.nav_id, user_role, module, statisticModel);
                        }

                        // The "more" row is rebuilt from the response in the same way as in
                        // setDada, but the click event uses the statistic model passed to getData.
                        if (resultModel.result.index_jingxuan_list.more != null) {
                            if (!TextUtils.isEmpty(resultModel.result.index_jingxuan_list.more.tag)) {
                                moreTxt.setText(resultModel.result.index_jingxuan_list.more.tag);
                            }
                            if (!TextUtils.isEmpty(resultModel.result.index_jingxuan_list.more.url)) {
                                moreContainer.setVisibility(VISIBLE);
                                final String url = resultModel.result.index_jingxuan_list.more.url;
                                moreContainer.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (statisticModel != null) {
                                            HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, module, null, null, null, statisticModel.ext);
                                            HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event + "_more", null, param);
                                        }
                                        BJActionUtil.sendToTarget(getContext(), url);
                                    }
                                });
                            } else {
                                moreContainer.setVisibility(GONE);
                            }
                        } else {
                            moreContainer.setVisibility(GONE);
                        }
                    }

                    @Override
                    public void onFailed(int errorClass, String msg) {
                        dismissProgressDialog();
                        // Taps are allowed again after a failure; the type highlight set before
                        // the request is kept while the list keeps its previous content.
                        isClick = false;
                        showToast(msg);
                    }
                });
    }

}
