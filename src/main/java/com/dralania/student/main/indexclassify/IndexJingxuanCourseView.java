/*
 * Shows a home-page block of featured courses made of two horizontal tab rows (type filters and
 * course filters), up to four course item slots and a "more" link. The caller runs onCreate, which
 * inflates the layout, reads the cached location and finds the views, and then setDada, which
 * fills the rows and slots from a supplied model and attaches click handlers. A tab click stores
 * the chosen nav_id or option_id, logs a Hubble click event when the model carries statistic data,
 * and calls getData. getData requests fresh data with the cached location and city and redraws the
 * course row, the slots and the more link from the response. The isClick flag is shared by both
 * tab listeners and the request callbacks, so taps are ignored while a request started by a tab is
 * pending.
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
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexJingxuanCourseView extends BaseView {
    private Context mContext;

    /**
     * title1 lists the type filter names held in list1, and title2 lists the course filter names
     * held in list2.
     */
    private HorizontalListView title1;
    private HorizontalListView title2;
    private List<String> list1;
    private List<String> list2;
    /**
     * Entries behind title2's positions, so a tapped position indexes into this list; setDada and
     * each successful response replace it only when they bring a non-empty filter list.
     */
    private List<IndexClassifyItemModel> courseFilter = new ArrayList<>();
    /**
     * Visible only when more than two course items are available.
     */
    private LinearLayout dataContainer2;

    /**
     * Slots filled by list index 0 to 3; items past index 3 are not displayed.
     */
    private IndexCourseItemView container1;
    private IndexCourseItemView container2;
    private IndexCourseItemView container3;
    private IndexCourseItemView container4;

    private LinearLayout moreContainer;
    private TextView moreTxt;

    private IndexJingxuanAdapter adapter1;
    private IndexJingxuanAdapter adapter2;




    /**
     * Read once by getLocation during onCreate and sent unchanged with every request.
     */
    private String lng;
    private String lat;
    /**
     * nav_id holds the value of the chosen type tab; option_id holds the chosen course tab's value
     * and is reset to null whenever the type tab changes.
     */
    private String nav_id;
    private String option_id;
    private String cityId;

    /**
     * Set to true by a tab click and back to false in both getData callbacks; while it is true,
     * taps on either row do nothing.
     */
    private Boolean isClick = false;

    /**
     * Unlike the one-argument constructor, this one leaves mContext null.
     */
    public IndexJingxuanCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public IndexJingxuanCourseView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout must be inflated before initView, because findViewById only finds views in
        // the inflated content.
        setContentView(R.layout.view_index_jingxuan_course);

        getLocation();
        initView();
    }

    /**
     * Missing coordinates fall back to the default constants, while cityId has no fallback and may
     * be null.
     */
    private void getLocation(){
        lng = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey("LONGITUDE");
        if (lng==null){
            lng = Constants.DEFAULT_LNG;
        }
        lat = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey("LATITUDE");
        if (lat==null){
            lat = Constants.DEFAULT_LAT;
        }

        cityId = AppCacheHolder.getAppCacheHolder(getContext()).getValueForKey("CACHE_CITY_ID");
    }

    private void initView() {
        title1 = (HorizontalListView) findViewById(R.id.view_index_jingxuan_horiView_title1);
        title2 = (HorizontalListView) findViewById(R.id.view_index_jingxuan_horiView_title2);
        container1 = (IndexCourseItemView) findViewById(R.id.view_index_jingxuan_course_item1);
        container2 = (IndexCourseItemView) findViewById(R.id.view_index_jingxuan_course_item2);
        container3 = (IndexCourseItemView) findViewById(R.id.view_index_jingxuan_course_item3);
        container4 = (IndexCourseItemView) findViewById(R.id.view_index_jingxuan_course_item4);
        moreContainer = (LinearLayout) findViewById(R.id.view_index_jingxuan_course_container);
        moreTxt = (TextView) findViewById(R.id.view_index_jingxuan_course_txt);
        dataContainer2 = (LinearLayout)findViewById(R.id.view_index_jingxuan_course_container2);
    }

    /**
     * Rebuilds list1 and list2 on every call; if model.courseFilter is empty, list2 stays empty
     * but courseFilter keeps its earlier entries.
     */
    public void setDada(final IndexClassifyModel model, final String user_role, final String module) {
        list1 = new ArrayList<>();
        list2 = new ArrayList<>();

        if (!ListUtils.isEmpty(model.typeFilter)) {
            for (IndexClassifyItemModel itemModel : model.typeFilter) {
                list1.add(itemModel.name);
            }
        }

        if (!ListUtils.isEmpty(model.courseFilter)) {
            courseFilter = model.courseFilter;
            for (IndexClassifyItemModel itemModel : model.courseFilter) {
                list2.add(itemModel.name);
            }
        }

        // Adapters are created on the first call and later only receive new data, so each row
        // keeps a single adapter instance.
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

        // Each call selects the first entry in both rows and replaces the listeners, so the
        // handlers always use the latest model, user_role and module.
        adapter1.changeItem(0);
        adapter2.changeItem(0);
        title1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: tapping the second type tab (position 1) selects it, sets nav_id to
                // typeFilter[1].value, clears option_id, moves the course row back to its first
                // entry, logs event "<event>_tab1" with position "2", and starts a request.
                if (!isClick) {
                    isClick = true;
                    adapter1.changeItem(position);
                    nav_id = model.typeFilter.get(position).value;
                    option_id = null;
                    adapter2.changeItem(0);
                    if (model.statistic != null) {

                        // position + 1 makes the logged position 1-based.
                        HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, module, String.valueOf(position + 1), model.typeFilter.get(position).value,
                                model.typeFilter.get(position).name, model.statistic.ext);
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, model.statistic.event + "_tab1", null, param);
                        getData(user_role, model.statistic.event);
                    } else {
                        getData(user_role, "");
                    }
                }
            }
        });

        title2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!isClick) {
                    isClick = true;
                    adapter2.changeItem(position);
                    // courseFilter may have been replaced by the last response, so the position
                    // maps onto the entries the row currently shows.
                    option_id = courseFilter.get(position).value;

                    // With no type tab picked yet, the request uses the first type entry, if there
                    // is one.
                    if (TextUtils.isEmpty(nav_id) && !ListUtils.isEmpty(model.typeFilter)) {
                        nav_id = model.typeFilter.get(0).value;
                    }
                    // Without statistic data no event is logged and getData receives an empty
                    // event name.
                    if (model.statistic != null) {

                        HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, module, String.valueOf(position + 1), courseFilter.get(position).value,
                                courseFilter.get(position).name, model.statistic.ext);
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, model.statistic.event + "_tab2", null, param);
                        getData(user_role, model.statistic.event);
                    } else {
                        getData(user_role, "");
                    }
                }
            }
        });

        // Example with three items: slot 1 is shown, slot 2 is made invisible and then shown, slot
        // 3 is shown, slot 4 stays invisible, and dataContainer2 is visible because 3 > 2. With
        // one item, slot 2 stays INVISIBLE, so it keeps its space, and dataContainer2 is gone.
        if (!ListUtils.isEmpty(model.list)){
            if (model.list.size()>2){
                dataContainer2.setVisibility(View.VISIBLE);
            } else{
                dataContainer2.setVisibility(View.GONE);
            }

            // The order matters: the even index hides its partner slot, and the next index shows
            // it again only if that item exists.
            for (int i = 0;i<model.list.size();i++){
                if (i == 0){
                    container1.setVisibility(View.VISIBLE);
                    container2.setVisibility(View.INVISIBLE);
                    container1.setData(model, i, user_role);
                }else if (i == 1){
                    container2.setVisibility(View.VISIBLE);
                    container2.setData(model, i, user_role);
                }else if (i == 2){
                    container3.setVisibility(View.VISIBLE);
                    container4.setVisibility(View.INVISIBLE);
                    container3.setData(model, i, user_role);
                }else if (i == 3){
                    container4.setVisibility(View.VISIBLE);
                    container4.setData(model, i, user_role);
                }
            }
        }

        // The tag text is updated only when non-empty, so otherwise the earlier text remains; the
        // link appears only when a url is present.
        if (model.more != null){
            if (!TextUtils.isEmpty(model.more.tag)){
                moreTxt.setText(model.more.tag);
            }

            if (!TextUtils.isEmpty(model.more.url)){
                moreContainer.setVisibility(View.VISIBLE);
                // Copied into a final local so the anonymous click listener can use it.
                final String url = model.more.url;
                moreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.statistic != null) {

                            HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, module, null, null,
                                    null, model.statistic.ext);
                            HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, model.statistic.event + "_more", null, param);
                        }
                        BJActionUtil.sendToTarget(getContext(),url);
                    }
                });
            }else {
                moreContainer.setVisibility(View.GONE);
            }
        }else {
            moreContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Requests page "1" with the auto-auth token, coordinates, city, nav_id and option_id; both
     * callbacks dismiss the progress dialog and clear isClick so the tabs respond again.
     */
    private void getData(final String user_role, final String event) {
        StudentAppApi.getStudentIndexJingxuan(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
                lng, lat, cityId, "1", nav_id, option_id, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                isClick = false;
                // The callback treats the result as a ResultModel and reads
                // result.index_jingxuan_list directly.
                ResultModel resultModel = (ResultModel) obj;


                // The course row is rebuilt only when the response includes course filters; list2
                // is cleared in place and handed back to the adapter.
                if (!ListUtils.isEmpty(resultModel.result.index_jingxuan_list.courseFilter)) {
                    courseFilter = resultModel.result.index_jingxuan_list.courseFilter;
                    list2.clear();
                    for (IndexClassifyItemModel itemModel : courseFilter) {
                        list2.add(itemModel.name);
                    }
                    adapter2.changeData(list2);
                }

                // All slots are hidden first so that a shorter list leaves no stale items; for
                // example, after four items a two-item response leaves slots 3 and 4 GONE.
                container1.setVisibility(View.GONE);
                container2.setVisibility(View.GONE);
                container3.setVisibility(View.GONE);
                container4.setVisibility(View.GONE);

                // The same slot rules as in setDada, applied to the response list.
                if (!ListUtils.isEmpty(resultModel.result.index_jingxuan_list.list)){
                    if (resultModel.result.index_jingxuan_list.list.size()>2){
                        dataContainer2.setVisibility(View.VISIBLE);
                    } else{
                        dataContainer2.setVisibility(View.GONE);
                    }
                    for (int i = 0;i<resultModel.result.index_jingxuan_list.list.size();i++){
                        if (i == 0){
                            container1.setVisibility(View.VISIBLE);
                            container2.setVisibility(View.INVISIBLE);
                            container1.setData(resultModel.result.index_jingxuan_list,i, user_role);
                        }else if (i == 1){
                            container2.setVisibility(View.VISIBLE);
                            container2.setData(resultModel.result.index_jingxuan_list,i, user_role);
                        }else if (i == 2){
                            container3.setVisibility(View.VISIBLE);
                            container4.setVisibility(View.INVISIBLE);
                            container3.setData(resultModel.result.index_jingxuan_list,i, user_role);
                        }else if (i == 3){
                            container4.setVisibility(View.VISIBLE);
                            container4.setData(resultModel.result.index_jingxuan_list,i, user_role);
                        }
                    }
                }

                // The more link follows the same show and hide rules as in setDada.
                if (resultModel.result.index_jingxuan_list.more != null){
                    if (!TextUtils.isEmpty(resultModel.result.index_jingxuan_list.more.tag)){
                        moreTxt.setText(resultModel.result.index_jingxuan_list.more.tag);
                    }

                    if (!TextUtils.isEmpty(resultModel.result.index_jingxuan_list.more.url)){
                        moreContainer.setVisibility(View.VISIBLE);
                        final String url = resultModel.result.index_jingxuan_list.more.url;
                        moreContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Unlike the listener set in setDada, this one logs without
                                // parameters, and the name is just "_more" when the model had no
                                // statistic data.
                                HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, event + "_more", null, null);

                                BJActionUtil.sendToTarget(getContext(),url);
                            }
                        });
                    }else {
                        moreContainer.setVisibility(View.GONE);
                    }
                }else {
                    moreContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int result, String info) {
                // On failure the server's message is shown as a toast, and the block keeps its
                // previous content.
                dismissProgressDialog();
                isClick = false;
                showToast(info);
            }
        });
    }
}
