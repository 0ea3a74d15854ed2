/*
 * Shows search results for teachers, organizations or courses inside a host SearchActivity, which
 * drives it through a status listener registered in onViewCreated and cleared in onDestroyView.
 * The activity calls onStartQuery before each request and then onSuccess or onFail. onStartQuery
 * records the page index and keyword. onSuccess either appends a further page to the existing
 * adapter or builds a new adapter and decides the header and empty layout. onFail chooses between
 * a full-screen network error and a footer failure. The fields mQuery, mLastQuery, key and
 * mPageIndex carry state between these callbacks, and an OnSearchResultHasNoData listener hears
 * whether each result left the empty layout showing.
 */
package com.dralania.student.search;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchCourseResultModel;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.SearchOrganizationResultModel;
import com.dralania.student.model.SearchQuery;
import com.dralania.student.model.SearchResultModel;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.model.SearchTeacherResultModel;
import com.dralania.student.model.SearchTopChannelMoel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ListUtils;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.webview.MyWebViewActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索
 */
public class SearchResultFragment extends Fragment {

    /**
     * Keyword of the current search, kept non-null because setQ and onStartQuery both turn null
     * into "". This keeps key.equals(q) in onStartQuery from throwing, and a change of keyword
     * there clears the adapter.
     */
    String key="";
    /**
     * Query of the current request, replaced in onStartQuery. onSuccess casts the result model
     * according to whether this is a teacher, organization or course query, so it has to match the
     * kind of model the activity delivers.
     */
    SearchQuery mQuery;

    public SearchQuery getQuery() {
        return mQuery;
    }

    public void setQuery(SearchQuery query) {
        this.mQuery = query;
    }

    /**
     * Null becomes "" so that key stays non-null.
     */
    public void setQ(String q) {
        this.key = q==null ? "" : q;
    }

    private LoadMoreListView mListView;
    private RelativeLayout mEmptyLayout;
    private TextView mEmptyMessage;
    /**
     * Created anew in the first-page branch of onSuccess and only appended to on later pages, so a
     * later page relies on an earlier first page having built it.
     */
    private SearchResultAdapter mAdapter;
    /**
     * Copy of key taken in onStartQuery and handed to each new adapter when it is constructed.
     */
    private String mCurrentKeyword;
    /**
     * Kept so that onCreateView can apply the listener when it was set before the view existed.
     */
    private View.OnClickListener noNetListener;
    private NoNetWorkView noNetView;
    private QueryStatusChangeHandler mQueryHandler;
    /**
     * Page index given to the last onStartQuery. A value of null or 1 makes onFail treat the
     * failure as a first-page failure.
     */
    private Integer mPageIndex;
    /**
     * Query seen by the previous onSuccess. Equality with mQuery is one of the two tests that mark
     * a result as a further page of the same search.
     */
    private SearchQuery mLastQuery;

    /**
     * Inflated lazily and then reused across searches. It is added to or removed from the list
     * depending on whether a result carries top channels.
     */
    private View headView;
    private LinearLayout llEmpty;
    /**
     * Left, middle and right channel buttons, assigned by initHeadView and null until it first
     * runs.
     */
    Button btnLeft,btnMiddel,btnRight;

    /**
     * Builds a filled shape with 4 dp corners, converted to pixels for the current screen.
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException for text it cannot read, so bg_color must be in such a form.
     * getActivity must be non-null here.
     */
    private GradientDrawable getBackgroudDrawble(String color) {
        int roundRadius = DipToPx.dip2px(getActivity(), 4);
        int fillColor = Color.parseColor(color);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);
        return gd;
    }

    /**
     * Fills the header buttons from the channel list. One entry shows only the middle button, two
     * show left and middle, and any other size shows all three from entries 0, 1 and 2, so entries
     * past the third are ignored. Callers reach this only after ListUtils.isEmpty reports the list
     * as not empty. Each button opens MyWebViewActivity with its entry's link under the "URL"
     * extra.
     */
    private void setHeadViewData(final List<SearchTopChannelMoel> list) {
        switch (list.size()) {
            case 1:
                btnMiddel.setVisibility(View.VISIBLE);
                btnMiddel.setBackgroundDrawable(getBackgroudDrawble(list.get(0).bg_color));
                btnMiddel.setText(list.get(0).name);
                btnMiddel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is captured as final, so the click reads its entry from the
                        // list passed to this call.
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(0).link);
                        getActivity().startActivity(intent);
                    }
                });
                // Hiding the side buttons matters because the header is reused: a previous result
                // with three channels would otherwise leave them visible with old text and links.
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);
                break;
            case 2:
                btnLeft.setVisibility(View.VISIBLE);
                btnMiddel.setVisibility(View.VISIBLE);
                // The right button is hidden for the same reuse reason.
                btnRight.setVisibility(View.GONE);
                btnLeft.setBackgroundDrawable(getBackgroudDrawble(list.get(0).bg_color));
                btnMiddel.setBackgroundDrawable(getBackgroudDrawble(list.get(1).bg_color));
                btnLeft.setText(list.get(0).name);
                btnMiddel.setText(list.get(1).name);
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(0).link);
                        getActivity().startActivity(intent);
                    }
                });
                btnMiddel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(1).link);
                        getActivity().startActivity(intent);
                    }
                });
                break;
            // Reached for three or more entries, and also for an empty list, where list.get(0)
            // would throw IndexOutOfBoundsException.
            default:
                btnMiddel.setVisibility(View.VISIBLE);
                btnLeft.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.VISIBLE);
                btnLeft.setBackgroundDrawable(getBackgroudDrawble(list.get(0).bg_color));
                btnMiddel.setBackgroundDrawable(getBackgroudDrawble(list.get(1).bg_color));
                btnRight.setBackgroundDrawable(getBackgroudDrawble(list.get(2).bg_color));
                btnLeft.setText(list.get(0).name);
                btnMiddel.setText(list.get(1).name);
                btnRight.setText(list.get(2).name);
                btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(0).link);
                        getActivity().startActivity(intent);
                    }
                });
                btnMiddel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(1).link);
                        getActivity().startActivity(intent);
                    }
                });
                btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(2).link);
                        getActivity().startActivity(intent);
                    }
                });

                break;
        }

        // Requests a redraw of the header after its text, backgrounds and visibility changed.
        headView.invalidate();

    }

    /**
     * Inflates the header once and looks up the three buttons, and later calls return the same
     * view. setHeadViewData therefore needs at least one earlier call to this method, otherwise
     * the buttons are null. Inflating with a null parent leaves the header without layout params
     * from a parent.
     */
    private View initHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_result_top_channel, null);
            btnLeft = (Button) headView.findViewById(R.id.item_search_result_top_channel_btn_left);
            btnMiddel = (Button) headView.findViewById(R.id.item_search_result_top_channel_btn_middle);
            btnRight = (Button) headView.findViewById(R.id.item_search_result_top_channel_btn_right);
        }

        return headView;
    }


    /**
     * The fragment must be hosted by SearchActivity, otherwise the cast throws ClassCastException.
     * getActivity returns null once the fragment is detached.
     */
    public SearchActivity getSearchActivity() {
        return (SearchActivity)getActivity();
    }
    /**
     * onSuccess calls this listener after every successful result without a null check, so it must
     * be set before the first result arrives.
     */
    public void setResultDataListener(OnSearchResultHasNoData listener) {
        this.listener = listener;
    }
    public OnSearchResultHasNoData listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Looks up the views. The empty and no-network views start hidden until a result or a
        // failure decides which one shows.
        View view = inflater.inflate(R.layout.fragment_search_result,container, false);
        mListView = (LoadMoreListView) view.findViewById(R.id.activity_search_list_result);
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.activity_search_empty_container);
        mEmptyMessage = (TextView) view.findViewById(R.id.activity_search_list_empty);
        noNetView = (NoNetWorkView) view.findViewById(R.id.fragment_search_result_noNet);
        llEmpty = (LinearLayout) view.findViewById(R.id.activity_search_empty_container_ll_empty);
        mEmptyLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        // Applies a listener that setOnNoNetViewOnClickListener stored before the view existed.
        if (noNetListener != null) {
            noNetView.setOnClick(noNetListener);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Both reaching the bottom and tapping the footer ask the activity for the next page. The
        // activity then calls onStartQuery, followed by onSuccess or onFail, on the handler
        // registered below.
        mListView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {
                getSearchActivity().requestNextPage();
            }

            @Override
            public void onClickListener() {
                getSearchActivity().requestNextPage();

            }
        });

        // Forwards show and hide of the title as EventBus events of type SEARCH_SELECT_TITLE_SHOW
        // or SEARCH_SELECT_TITLE_HIDE, so subscribers react without a reference to this fragment.
        mListView.setShowTitleListener(new LoadMoreListView.OnScrollTitleListener() {
            @Override
            public void showTitle(boolean show) {
                if (show) {
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.SEARCH_SELECT_TITLE_SHOW));
                } else {
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.SEARCH_SELECT_TITLE_HIDE));
                }
            }
        });


        // Registering only after the list view exists means callbacks can touch the views they
        // use; onDestroyView removes the registration again.
        mQueryHandler = new QueryStatusChangeHandler();
        getSearchActivity().setQueryStatusListener(mQueryHandler);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Can be called before or after onCreateView. The listener is stored and applied now if the
     * view exists, otherwise it is applied in onCreateView.
     */
    public void setOnNoNetViewOnClickListener(View.OnClickListener listener) {
        this.noNetListener = listener;
        if (noNetView != null) {
            noNetView.setOnClick(noNetListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the registration so that requests finishing after the view is gone do not reach a
        // handler whose views are detached.
        getSearchActivity().setQueryStatusListener(null);
    }

    /**
     * Receives request lifecycle callbacks from SearchActivity for SearchResultModel results and
     * works only on the enclosing fragment's fields.
     */
    class QueryStatusChangeHandler extends SearchActivity.SearchRequestStatusChangeListener<SearchResultModel> {

        @Override
        public void onStartQuery(String q, SearchQuery query, Integer pageIndex) {
            // Stored before the null check so that onFail can tell a first page from a later one.
            mPageIndex = pageIndex;
            if (query == null) {
                // A null query is rejected with an IllegalArgumentException that has an empty
                // message.
                throw new IllegalArgumentException("");
            } else {
                q = q == null ? "" : q;
                mQuery = query;
                // Old rows are dropped when the keyword differs from the previous one or pageIndex
                // is null. For example, key "math" with q "english" clears the rows, while q
                // "math" with pageIndex 2 keeps them so the next page can append.
                if (!key.equals(q) || pageIndex == null) {
                    if (mAdapter != null) {
                        mAdapter.clean();
                        mAdapter.notifyDataSetInvalidated();
                    }
                }
                // Hides the empty layout and shows the list at the start of every request.
                // mEmptyMessage is assigned only in onCreateView, so this test guards against
                // running before the views exist.
                if (mEmptyMessage != null) {
                    mEmptyLayout.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                }
                // q is already non-null at this point, so this keeps key and mCurrentKeyword equal
                // to q.
                key = TextUtils.isEmpty(q) ? "" : q;
                mCurrentKeyword = key;

            }
        }

        @Override
        public void onSuccess(SearchResultModel model, String extra) {
            // A success after a failure restores the list that onFail hid.
            if(noNetView.getVisibility()==View.VISIBLE) {
                noNetView.setVisibility(View.GONE);
            }
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
            }

            // A result counts as a further page only when the query equals the one from the last
            // success and the next page index is above 2. For example, page 1 returns
            // nextPageIndex 2 and rebuilds the list, while page 2 returns 3 and is appended. Any
            // other case rebuilds the list and the adapter from scratch.
            if (mQuery != null && mQuery.equals(mLastQuery) && model.nextPageIndex > 2) {//上拉的情况
                // The page's rows are collected in a temporary list and appended through addData
                // together with the extra string.
                if (mQuery instanceof SearchQuery.TeacherSearchQuery) {
                    SearchTeacherResultModel searchTeacherResultModel = (SearchTeacherResultModel) model;
                    List<SearchTeacherModel> tempSearchTeacherModel = new ArrayList<SearchTeacherModel>();
                    if (searchTeacherResultModel.search_banner_list != null && searchTeacherResultModel.search_banner_list.size() > 0) {
                        // Each banner is inserted at its pos in this page's list, which starts
                        // empty. ArrayList.add requires 0 <= pos <= current size, so the first
                        // banner needs pos 0, otherwise IndexOutOfBoundsException is thrown. The
                        // recommend row and the teachers are appended after the banners.
                        for (SearchTeacherModel searchTeacherModel1 : searchTeacherResultModel.search_banner_list) {
                            int pos = searchTeacherModel1.pos;
                            tempSearchTeacherModel.add(pos, searchTeacherModel1);
                        }
                    }
                    if (!ListUtils.isEmpty(searchTeacherResultModel.recommend_query_list)) {
                        // The recommend-query row is a synthetic model flagged is_recommend_query
                        // that carries the recommended queries instead of teacher data.
                        SearchTeacherModel model1 = new SearchTeacherModel();
                        model1.is_recommend_query = true;
                        model1.recommend_query_list = searchTeacherResultModel.recommend_query_list;
                        tempSearchTeacherModel.add(model1);
                    }
                    if (searchTeacherResultModel.teacherModels != null && searchTeacherResultModel.teacherModels.size() > 0) {
                        tempSearchTeacherModel.addAll(searchTeacherResultModel.teacherModels);
                    }

                    mAdapter.addData(tempSearchTeacherModel, extra);

                } else if (mQuery instanceof SearchQuery.OrganizationSearchQuery) {
                    // Assembles the page the same way for organizations, with city hero
                    // organizations flagged is_hero and placed before the ordinary ones.
                    SearchOrganizationResultModel searchOrganizationResultModel = (SearchOrganizationResultModel) model;

                    List<SearchOrganizationModel> tempSearchOrganizationModels = new ArrayList<SearchOrganizationModel>();
                    if (searchOrganizationResultModel.search_banner_list != null && searchOrganizationResultModel.search_banner_list.size() > 0) {
                        for (SearchOrganizationModel searchOrganizationModel : searchOrganizationResultModel.search_banner_list) {
                            int pos = searchOrganizationModel.pos;
                            tempSearchOrganizationModels.add(pos, searchOrganizationModel);
                        }
                    }
                    if (!ListUtils.isEmpty(searchOrganizationResultModel.recommend_query_list)) {
                        SearchOrganizationModel model1 = new SearchOrganizationModel();
                        model1.is_recommend_query = true;
                        model1.recommend_query_list = searchOrganizationResultModel.recommend_query_list;
                        tempSearchOrganizationModels.add(model1);
                    }
                    if (!ListUtils.isEmpty(searchOrganizationResultModel.cityhero_org_list)) {
                        // The flag is set on the model objects held by the result itself.
                        for (SearchOrganizationModel organizationModel : searchOrganizationResultModel.cityhero_org_list) {
                            organizationModel.is_hero = true;
                        }
                        tempSearchOrganizationModels.addAll(searchOrganizationResultModel.cityhero_org_list);
                    }
                    if (searchOrganizationResultModel.organizationModels != null && searchOrganizationResultModel.organizationModels.size() > 0) {
                        tempSearchOrganizationModels.addAll(searchOrganizationResultModel.organizationModels);
                    }
                    mAdapter.addData(tempSearchOrganizationModels, extra);

                } else if (mQuery instanceof SearchQuery.CourseSearchQuery) {
                    // Assembles the page the same way for courses, without a hero step.
                    SearchCourseResultModel searchCourseResultModel = (SearchCourseResultModel) model;

                    List<SearchCourseModel> tempSearchCourseModels = new ArrayList<SearchCourseModel>();
                    if (searchCourseResultModel.search_banner_list != null && searchCourseResultModel.search_banner_list.size() > 0) {
                        for (SearchCourseModel searchCourseModel : searchCourseResultModel.search_banner_list) {
                            int pos = searchCourseModel.pos;
                            tempSearchCourseModels.add(pos, searchCourseModel);
                        }
                    }
                    if (!ListUtils.isEmpty(searchCourseResultModel.recommend_query_list)) {
                        SearchCourseModel model1 = new SearchCourseModel();
                        model1.is_recommend_query = true;
                        model1.recommend_query_list = searchCourseResultModel.recommend_query_list;
                        tempSearchCourseModels.add(model1);
                    }
                    if (searchCourseResultModel.courseModels != null && searchCourseResultModel.courseModels.size() > 0) {
                        tempSearchCourseModels.addAll(searchCourseResultModel.courseModels);
                    }
                    mAdapter.addData(tempSearchCourseModels, extra);
                }
                // A single notify covers whichever branch appended rows.
                mAdapter.notifyDataSetChanged();
            } else {//初始情况
                // First page: a new adapter is built and set on the list, and the header and empty
                // layout are decided from this result alone.
                if (mQuery instanceof SearchQuery.TeacherSearchQuery) {
                    SearchTeacherResultModel searchTeacherResultModel = (SearchTeacherResultModel) model;
                    List<SearchTopChannelMoel> searchTopChannelMoelList = searchTeacherResultModel.top_channel_list;
                    List<SearchTeacherModel> tempSearchTeacherModel = new ArrayList<SearchTeacherModel>();

                    // Teacher rows are built in this order: recommend row, ad row, teachers,
                    // banners inserted at their pos, then famous-teacher blocks inserted at their
                    // pos. Each insert uses an index into the list as it stands, so earlier
                    // inserts shift later ones. For example, [recommend, ad, t1, t2] with a banner
                    // at pos 1 becomes [recommend, banner, ad, t1, t2].
                    if (!ListUtils.isEmpty(searchTeacherResultModel.recommend_query_list)) {
                        SearchTeacherModel model1 = new SearchTeacherModel();
                        model1.is_recommend_query = true;
                        model1.recommend_query_list = searchTeacherResultModel.recommend_query_list;
                        tempSearchTeacherModel.add(model1);
                    }
                    // The ad row is added only when the banner container exists and its inner list
                    // is not empty.
                    if (searchTeacherResultModel.ad_banner_list != null && !ListUtils.isEmpty(searchTeacherResultModel.ad_banner_list.list)) {
                        SearchTeacherModel model1 = new SearchTeacherModel();
                        model1.is_ad = true;
                        model1.ad_banner_list = searchTeacherResultModel.ad_banner_list;
                        tempSearchTeacherModel.add(model1);
                    }
                    if (searchTeacherResultModel.teacherModels != null && searchTeacherResultModel.teacherModels.size() > 0) {
                        tempSearchTeacherModel.addAll(searchTeacherResultModel.teacherModels);
                    }
                    if (searchTeacherResultModel.search_banner_list != null && searchTeacherResultModel.search_banner_list.size() > 0) {
                        for (SearchTeacherModel searchTeacherModel1 : searchTeacherResultModel.search_banner_list) {
                            int pos = searchTeacherModel1.pos;
                            tempSearchTeacherModel.add(pos, searchTeacherModel1);
                        }
                    }
                    // Famous teachers come in three optional groups. Single teachers are inserted
                    // one by one, while the aggregation and general groups are each wrapped in one
                    // synthetic row.
                    if (searchTeacherResultModel.famous_teacher != null) {
                        SearchTeacherResultModel.SearchFamousTeacherModel.FamousTeachersModel singleFamousTeacher = searchTeacherResultModel.famous_teacher.single_famous_teachers;
                        SearchTeacherResultModel.SearchFamousTeacherModel.FamousTeachersModel mergeFamousTeacher = searchTeacherResultModel.famous_teacher.aggregation_famous_teachers;
                        SearchTeacherResultModel.SearchFamousTeacherModel.FamousTeachersModel generalFamousTeacher = searchTeacherResultModel.famous_teacher.general_famous_teachers;
                        // Each single teacher is flagged countrywide_teacher_box1 and takes the
                        // group's ad_res_type. addAll at pos inserts them as one contiguous run,
                        // so pos must lie between 0 and the current size.
                        if (singleFamousTeacher != null && singleFamousTeacher.res != null && singleFamousTeacher.res.size() > 0) {
                            for (SearchTeacherModel searchTeacherModel1 : singleFamousTeacher.res) {
                                searchTeacherModel1.countrywide_teacher_box1 = true;
                                searchTeacherModel1.ad_res_type = singleFamousTeacher.ad_res_type;
                            }
                            int singleFamousTeacherPos = singleFamousTeacher.pos;
                            tempSearchTeacherModel.addAll(singleFamousTeacherPos, singleFamousTeacher.res);
                        }
                        if (mergeFamousTeacher != null && mergeFamousTeacher.res != null && mergeFamousTeacher.res.size() > 0) {
                            // One synthetic row stands for the whole group, flagged
                            // countrywide_teacher_othercity_box2 and holding the teachers as its
                            // inner list.
                            SearchTeacherModel aggregationTemp = new SearchTeacherModel();
                            aggregationTemp.countrywide_teacher_othercity_box2 = true;
                            // has_nationwide_teacher records whether the single-teacher group
                            // contributed rows to this list.
                            if(singleFamousTeacher != null && singleFamousTeacher.res != null && singleFamousTeacher.res.size() > 0) {
                                aggregationTemp.has_nationwide_teacher = true;
                            } else {
                                aggregationTemp.has_nationwide_teacher = false;
                            }
                            aggregationTemp.countrywide_teacher_othercity_list = mergeFamousTeacher.res;
                            for (SearchTeacherModel searchTeacherModel1 : aggregationTemp.countrywide_teacher_othercity_list) {
                                searchTeacherModel1.ad_res_type = mergeFamousTeacher.ad_res_type;
                            }
                            // Inserted after the single teachers, so its pos is counted against a
                            // list that already contains them.
                            tempSearchTeacherModel.add(mergeFamousTeacher.pos, aggregationTemp);
                        }
                        if (generalFamousTeacher != null && generalFamousTeacher.res != null && generalFamousTeacher.res.size() > 0) {
                            // The general group is wrapped the same way and inserted last, so its
                            // pos is counted against every earlier insert.
                            SearchTeacherModel aggregationTemp1 = new SearchTeacherModel();
                            aggregationTemp1.countrywide_teacher_othercity_box2 = true;
                            if (singleFamousTeacher != null && singleFamousTeacher.res != null && singleFamousTeacher.res.size() > 0) {
                                aggregationTemp1.has_nationwide_teacher = true;
                            } else {
                                aggregationTemp1.has_nationwide_teacher = false;
                            }
                            aggregationTemp1.countrywide_teacher_othercity_list = generalFamousTeacher.res;
                            for (SearchTeacherModel searchTeacherModel1 : aggregationTemp1.countrywide_teacher_othercity_list) {
                                searchTeacherModel1.ad_res_type = generalFamousTeacher.ad_res_type;
                            }
                            tempSearchTeacherModel.add(generalFamousTeacher.pos, aggregationTemp1);
                        }

                    }
                    // A new adapter over the assembled rows and the current keyword replaces any
                    // earlier one.
                    mAdapter = new SearchResultAdapter.TeacherResultAdapter(getActivity(), tempSearchTeacherModel, mCurrentKeyword);
                    // When top channels are present, the header is filled and queued for adding in
                    // both cases. With rows it sits above them; with no rows it shows alongside
                    // the empty layout.
                    if (!ListUtils.isEmpty(searchTopChannelMoelList)) {
                        if (tempSearchTeacherModel.size() > 0) {
                            initHeadView();
                            mEmptyLayout.setVisibility(View.GONE);
                            setHeadViewData(searchTopChannelMoelList);
                            // addHeaderView runs later through post. The header-count check inside
                            // it keeps a second queued post from adding the header twice.
                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(mListView.getHeaderViewsCount()==0)
                                        mListView.addHeaderView(headView);
                                }
                            });
                            // A list whose only row is the ad still counts as empty, so the empty
                            // layout is shown.
                            if(tempSearchTeacherModel.size() == 1 && tempSearchTeacherModel.get(0).is_ad) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Without braces, only initHeadView depends on the count test and
                            // setHeadViewData runs either way. When the list already has a header,
                            // an earlier call has inflated the buttons.
                            if (mListView.getHeaderViewsCount() == 0)
                                initHeadView();
                            setHeadViewData(searchTopChannelMoelList);
                            mEmptyLayout.setVisibility(View.VISIBLE);
                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView.getHeaderViewsCount() == 0)
                                        mListView.addHeaderView(headView);
                                }
                            });
                        }
                    } else {
                        // Without channels, any header is removed. headView is non-null whenever
                        // the list has a header, because it is the only header this code adds.
                        if (mListView.getHeaderViewsCount() > 0)
                            mListView.removeHeaderView(headView);
                        if (tempSearchTeacherModel.size() > 0) {
                            mEmptyLayout.setVisibility(View.GONE);
                            if(tempSearchTeacherModel.size() == 1 && tempSearchTeacherModel.get(0).is_ad) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (mQuery instanceof SearchQuery.OrganizationSearchQuery) {
                    // Organization rows are built in this order: ad row, recommend row, city hero
                    // organizations flagged is_hero, ordinary organizations, then banners inserted
                    // at their pos. The ad row comes before the recommend row here, the reverse of
                    // the teacher order.
                    SearchOrganizationResultModel searchOrganizationResultModel = (SearchOrganizationResultModel) model;
                    List<SearchTopChannelMoel> searchTopChannelMoelList = searchOrganizationResultModel.top_channel_list;
                    List<SearchOrganizationModel> tempSearchOrganizationModels = new ArrayList<SearchOrganizationModel>();

                    if (searchOrganizationResultModel.ad_banner_list != null && !ListUtils.isEmpty(searchOrganizationResultModel.ad_banner_list.list)) {
                        SearchOrganizationModel model1 = new SearchOrganizationModel();
                        model1.is_ad = true;
                        model1.ad_banner_list = searchOrganizationResultModel.ad_banner_list;
                        tempSearchOrganizationModels.add(model1);
                    }
                    if (!ListUtils.isEmpty(searchOrganizationResultModel.recommend_query_list)) {
                        SearchOrganizationModel model1 = new SearchOrganizationModel();
                        model1.is_recommend_query = true;
                        model1.recommend_query_list = searchOrganizationResultModel.recommend_query_list;
                        tempSearchOrganizationModels.add(model1);
                    }
                    if (!ListUtils.isEmpty(searchOrganizationResultModel.cityhero_org_list)) {
                        for (SearchOrganizationModel organizationModel : searchOrganizationResultModel.cityhero_org_list) {
                            organizationModel.is_hero = true;
                        }
                        tempSearchOrganizationModels.addAll(searchOrganizationResultModel.cityhero_org_list);
                    }
                    if (searchOrganizationResultModel.organizationModels != null && searchOrganizationResultModel.organizationModels.size() > 0) {
                        tempSearchOrganizationModels.addAll(searchOrganizationResultModel.organizationModels);
                    }
                    if(searchOrganizationResultModel.search_banner_list != null && searchOrganizationResultModel.search_banner_list.size() > 0) {
                        for(SearchOrganizationModel searchOrganizationModel:searchOrganizationResultModel.search_banner_list){
                            int pos = searchOrganizationModel.pos;
                            tempSearchOrganizationModels.add(pos,searchOrganizationModel);
                        }
                    }

                    // The header and empty-layout handling below follow the same rules as the
                    // teacher branch.
                    mAdapter = new SearchResultAdapter.OrgResultAdapter(getActivity(), tempSearchOrganizationModels, mCurrentKeyword);

                    if (!ListUtils.isEmpty(searchTopChannelMoelList)) {
                        if (tempSearchOrganizationModels.size() > 0) {
                            initHeadView();
                            mEmptyLayout.setVisibility(View.GONE);
                            setHeadViewData(searchTopChannelMoelList);
                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView.getHeaderViewsCount() == 0)
                                        mListView.addHeaderView(headView);
                                }
                            });
                            if(tempSearchOrganizationModels.size() == 1 && tempSearchOrganizationModels.get(0).is_ad) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mListView.getHeaderViewsCount() == 0)
                                initHeadView();
                            setHeadViewData(searchTopChannelMoelList);
                            mEmptyLayout.setVisibility(View.VISIBLE);

                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView.getHeaderViewsCount() == 0)
                                        mListView.addHeaderView(headView);
                                }
                            });
                        }
                    } else {
                        if (mListView.getHeaderViewsCount() > 0)
                            mListView.removeHeaderView(headView);
                        if (tempSearchOrganizationModels.size() > 0) {
                            mEmptyLayout.setVisibility(View.GONE);
                            if(tempSearchOrganizationModels.size() == 1 && tempSearchOrganizationModels.get(0).is_ad) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                } else if (mQuery instanceof SearchQuery.CourseSearchQuery) {
                    // Course rows are built in this order: ad row, recommend row, courses, then
                    // banners inserted at their pos. There are no famous-teacher or hero entries.
                    SearchCourseResultModel searchCourseResultModel = (SearchCourseResultModel) model;
                    List<SearchCourseModel> tempSearchCourseModels = new ArrayList<SearchCourseModel>();

                    List<SearchTopChannelMoel> searchTopChannelMoelList = searchCourseResultModel.top_channel_list;

                    if (searchCourseResultModel.ad_banner_list != null && !ListUtils.isEmpty(searchCourseResultModel.ad_banner_list.list)) {
                        SearchCourseModel model1 = new SearchCourseModel();
                        model1.is_ad = true;
                        model1.ad_banner_list = searchCourseResultModel.ad_banner_list;
                        tempSearchCourseModels.add(model1);
                    }

                    if (!ListUtils.isEmpty(searchCourseResultModel.recommend_query_list)) {
                        SearchCourseModel model1 = new SearchCourseModel();
                        model1.is_recommend_query = true;
                        model1.recommend_query_list = searchCourseResultModel.recommend_query_list;
                        tempSearchCourseModels.add(model1);
                    }
                    if (searchCourseResultModel.courseModels != null && searchCourseResultModel.courseModels.size() > 0) {
                        tempSearchCourseModels.addAll(searchCourseResultModel.courseModels);
                    }
                    if(searchCourseResultModel.search_banner_list != null && searchCourseResultModel.search_banner_list.size() > 0) {
                        for(SearchCourseModel searchCourseModel:searchCourseResultModel.search_banner_list) {
                            int pos = searchCourseModel.pos;
                            tempSearchCourseModels.add(pos,searchCourseModel);
                        }
                    }

                    // The same header and empty-layout rules as the other types apply.
                    mAdapter = new SearchResultAdapter.CourseResultAdapter(getActivity(), tempSearchCourseModels, mCurrentKeyword);
                    if (!ListUtils.isEmpty(searchTopChannelMoelList)) {
                        if (tempSearchCourseModels.size() > 0) {
                            initHeadView();
                            mEmptyLayout.setVisibility(View.GONE);
                            setHeadViewData(searchTopChannelMoelList);
                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView.getHeaderViewsCount() == 0)
                                        mListView.addHeaderView(headView);
                                }
                            });
                            if(tempSearchCourseModels.size() == 1 && tempSearchCourseModels.get(0).is_ad) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (mListView.getHeaderViewsCount() == 0)
                                initHeadView();
                            setHeadViewData(searchTopChannelMoelList);
                            mEmptyLayout.setVisibility(View.VISIBLE);

                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView.getHeaderViewsCount() == 0)
                                        mListView.addHeaderView(headView);
                                }
                            });
                        }
                    } else {
                        if (mListView.getHeaderViewsCount() > 0)
                            mListView.removeHeaderView(headView);
                        if (tempSearchCourseModels.size() > 0) {
                            mEmptyLayout.setVisibility(View.GONE);
                            if(tempSearchCourseModels.size() == 1 && tempSearchCourseModels.get(0).is_ad) {
                                mEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            mEmptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // The adapter is set after the header decision, and the header itself may be added
                // afterwards by the posted runnable.
                mListView.setAdapter(mAdapter);
            }
            if (mQuery instanceof SearchQuery.CourseSearchQuery && mEmptyMessage != null) {

            } else if ((mQuery instanceof SearchQuery.OrganizationSearchQuery) && mEmptyMessage != null) {

            } else if (mQuery instanceof SearchQuery.TeacherSearchQuery) {
                if (mEmptyMessage != null) {

                }
            }
            // A hasMore of 1 means more pages exist, so the footer returns to its ready state.
            // Otherwise the footer reports that nothing more exists when the empty layout shows,
            // and a failure with an empty message when rows are shown.
            if (model.hasMore == 1) { // 有更多的东西
                mListView.onBottomLoadMoreComplete();
            } else {
                if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                    mListView.onBottomLoadMoreFaiedForNothing();
                } else {
                    mListView.onBottomLoadMoreFailed("");
                }
            }
            // Read after the footer step so the listener sees the final empty-layout state,
            // whichever branch set it.
            if(mEmptyLayout.getVisibility()==View.VISIBLE) {
                listener.hasNoData();
            } else {
                listener.hasData();
            }

            // Remembered so that the next success for an equal query can be recognized as a
            // further page.
            mLastQuery = mQuery;
        }

        @Override
        public void onFail(String msg) {
           // A failure on a null or first page replaces the list with the no-network view. A
           // failure on a later page keeps the rows and shows msg in the footer.
           if (mPageIndex == null || mPageIndex == 1) {

               noNetView.setVisibility(View.VISIBLE);
               mListView.setVisibility(View.GONE);

            } else {
               mListView.onBottomLoadMoreFailed(msg);
           }
            // The empty layout is hidden in both cases so it covers neither the error view nor the
            // list.
            mEmptyLayout.setVisibility(View.GONE);

        }
    }


    /**
     * Callback for the screen that holds this fragment, told after each success whether the search
     * ended with the empty layout showing.
     */
    public interface  OnSearchResultHasNoData{
        void hasNoData();
        void hasData();
    }

}
