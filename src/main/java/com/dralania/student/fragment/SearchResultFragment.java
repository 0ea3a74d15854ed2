/*
 * Shows paged search results for teachers, organizations or courses in a load-more list, with an
 * optional row of up to three colored channel buttons that open links in a web view. The hosting
 * SearchActivity drives it: onViewCreated registers a QueryStatusChangeHandler, and the activity
 * reports each request through onStartQuery, then onSuccess or onFail. onStartQuery records the
 * page, query and keyword, and clears old rows when the keyword changes or no page is given.
 * onSuccess either appends a later page of the same query to the current adapter or builds a new
 * adapter, placing the channel row as a list header or inside the empty layout. Each success ends
 * by calling the registered OnSearchResultHasNoData listener, so setResultDataListener must be
 * called before the first result arrives.
 */
package com.dralania.student.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.adapter.SearchResultAdapter;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchCourseResultModel;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.SearchOrganizationResultModel;
import com.dralania.student.model.SearchQuery;
import com.dralania.student.model.SearchResultModel;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.model.SearchTeacherResultModel;
import com.dralania.student.model.SearchTopChannelMoel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends Fragment {

    private LoadMoreListView mListView;
    private SearchResultAdapter mAdapter;
    private RelativeLayout mEmptyLayout;

    /**
     * Page number from the latest onStartQuery, read by onFail to choose between a footer error
     * and the full no-network view; null counts as a first page there.
     */
    private Integer mPageIndex;

    /**
     * Query of the previous successful result, assigned at the end of onSuccess; a new result
     * appends only when mQuery equals it.
     */
    private SearchQuery mLastQuery;

    /**
     * Normalized keyword of the current request, handed to each new adapter built in onSuccess.
     */
    private String mCurrentKeyword;
    /**
     * Query being shown, set either by setQuery or by onStartQuery; onSuccess picks its adapter
     * type and result cast from its subclass.
     */
    SearchQuery mQuery;

    private TextView mEmptyMessage;

    Button btnLeft;
    Button btnMiddel;
    Button btnRight;

    /**
     * Channel row, inflated once by initHeadView and then reused as a list header or as a child of
     * the empty layout.
     */
    private View headView;

    private NoNetWorkView noNetView;
    /**
     * Kept so a listener set before onCreateView can still be applied once the no-network view
     * exists.
     */
    private OnClickListener noNetListener;
    private LinearLayout llEmpty;

    public SearchQuery getQuery() {
        return mQuery;
    }

    public void setQuery(SearchQuery mQuery) {
        this.mQuery = mQuery;
    }

    /**
     * Last keyword seen; compared with each new keyword in onStartQuery to decide whether the old
     * rows must be cleared.
     */
    String key = "";

    /**
     * Null becomes the empty string, so the key.equals call in onStartQuery never runs on null.
     */
    public void setQ(String q) {
        this.key = q == null ? "" : q;
    }

    /**
     * Builds a solid rounded-rectangle background with a 4dp corner radius converted to pixels for
     * the current screen. Color.parseColor accepts forms such as "#RRGGBB" and throws
     * IllegalArgumentException for a string it cannot parse, so a bad bg_color from a result fails
     * the whole header update.
     */
    private GradientDrawable getBackgroudDrawble(String color) {
        int roundRadius = DipToPx.dip2px(this.getActivity(), 4);
        int fillColor = Color.parseColor(color);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(fillColor);
        gd.setCornerRadius(roundRadius);

        return gd;
    }

    /**
     * Fills the channel buttons from the list and wires each to open its link in MyWebViewActivity
     * under the "URL" extra. Size 1 shows only the middle button; size 2 shows left and middle;
     * any other size uses entries 0 to 2, so a fourth entry onward is ignored and fewer than one
     * entry would throw. Callers only pass non-empty lists.
     */
    private void setHeadViewData(final List<SearchTopChannelMoel> list) {
        switch (list.size()) {
            case 1:
                btnMiddel.setVisibility(View.VISIBLE);
                btnMiddel.setBackgroundDrawable(getBackgroudDrawble(list.get(0).bg_color));
                btnMiddel.setText(list.get(0).name);

                // The listener captures the list itself, so the link is read from it at click time
                // rather than copied now.
                btnMiddel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(0).link);
                        getActivity().startActivity(intent);
                    }
                });

                // Hidden buttons keep listeners from an earlier call, which is harmless only
                // because GONE views cannot be clicked.
                btnLeft.setVisibility(View.GONE);
                btnRight.setVisibility(View.GONE);

                break;
            case 2:
                btnLeft.setVisibility(View.VISIBLE);
                btnMiddel.setVisibility(View.VISIBLE);
                btnRight.setVisibility(View.GONE);

                btnLeft.setBackgroundDrawable(getBackgroudDrawble(list.get(0).bg_color));
                btnMiddel.setBackgroundDrawable(getBackgroudDrawble(list.get(1).bg_color));

                btnLeft.setText(list.get(0).name);
                btnMiddel.setText(list.get(1).name);

                btnLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(0).link);
                        getActivity().startActivity(intent);
                    }
                });

                btnMiddel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(1).link);
                        getActivity().startActivity(intent);
                    }
                });
                break;
            // Reached for three or more entries, since the callers never pass an empty list.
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

                btnLeft.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(0).link);
                        getActivity().startActivity(intent);
                    }
                });

                btnMiddel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(1).link);
                        getActivity().startActivity(intent);
                    }
                });

                btnRight.setOnClickListener(new OnClickListener() {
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
    }

    /**
     * Lazily inflates the channel row once; later calls return the same view so its buttons stay
     * bound and it can be moved between the list header and the empty layout.
     */
    private View initHeadView() {
        if (headView != null) {
            return headView;
        }

        // Inflated with no parent, so it can later be attached to either container without first
        // being removed from one.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_search_result_top_channel, null);

        btnLeft = (Button) headView.findViewById(R.id.item_search_result_top_channel_btn_left);

        btnMiddel = (Button) headView.findViewById(R.id.item_search_result_top_channel_btn_middle);

        btnRight = (Button) headView.findViewById(R.id.item_search_result_top_channel_btn_right);

        return headView;
    }

    /**
     * Casts the host; the fragment throws ClassCastException when attached to any other activity
     * type.
     */
    public SearchActivity getSearchActivity() {
        return (SearchActivity) getActivity();
    }

    /**
     * Notified at the end of every onSuccess; it has no null check, so it must be set before
     * results arrive.
     */
    public OnSearchResultHasNoData listener;

    public void setResultDataListener(OnSearchResultHasNoData listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list's empty view is the empty layout, so the list itself shows or hides that layout
        // whenever its adapter becomes empty or non-empty.
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);

        mListView = (LoadMoreListView) view.findViewById(R.id.activity_search_list_result);
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.activity_search_empty_container);
        mEmptyMessage = (TextView) view.findViewById(R.id.activity_search_list_empty);
        noNetView = (NoNetWorkView) view.findViewById(R.id.fragment_search_result_noNet);
        llEmpty = (LinearLayout) view.findViewById(R.id.activity_search_empty_container_ll_empty);

        mListView.setEmptyView(mEmptyLayout);
        // Starts hidden so nothing shows before the first request.
        mEmptyLayout.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
        // Applies a listener registered before the view existed; setOnNoNetViewOnClickListener
        // covers the opposite order.
        if (noNetListener != null) {
            noNetView.setOnClick(noNetListener);
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both a scroll to the bottom and a tap on the footer ask the activity for the next page,
        // which later comes back through the handler as another onStartQuery and onSuccess.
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

        // The handler is registered only once views exist, since every callback touches them;
        // onDestroyView unregisters it so no callback runs after the views are gone.
        mQueryHandler = new QueryStatusChangeHandler();
        getSearchActivity().setQueryStatusListener(mQueryHandler);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Stores the listener and also applies it at once when the view already exists, so the call
     * works before or after onCreateView.
     */
    public void setOnNoNetViewOnClickListener(OnClickListener l) {
        this.noNetListener = l;
        if (noNetView != null) {
            noNetView.setOnClick(this.noNetListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the activity's reference stops callbacks from reaching views that no longer
        // exist.
        getSearchActivity().setQueryStatusListener(null);
    }

    private QueryStatusChangeHandler mQueryHandler;

    /**
     * Receives request status from SearchActivity and updates the list, header, empty layout and
     * no-network view for each stage.
     */
    class QueryStatusChangeHandler extends SearchActivity.SearchRequestStatusChangeListener<SearchResultModel> {

        public QueryStatusChangeHandler() {}

        @Override
        public void onStartQuery(String keyword, SearchQuery query, Integer pageIndex) {
            // Stored before the null check below, so it is updated even when the call then throws.
            mPageIndex = pageIndex;

            if (query == null) {
                throw new IllegalArgumentException("");
            }
            if (keyword == null) {
                keyword = "";
            }

            mQuery = query;

            // A different keyword or a missing page means a fresh search, so old rows are cleared
            // now; with the same keyword and a page number the rows stay so the next page can
            // append.
            if (!key.equals(keyword) || pageIndex == null) {
                if (mAdapter != null) {
                    mAdapter.clean();
                    mAdapter.notifyDataSetInvalidated();
                }
            }
            // Returns to the list view while the request is in flight, hiding any earlier empty
            // state.
            if (mEmptyMessage != null) {
                mEmptyLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // Runs after the comparison above so the comparison sees the previous keyword.
            key = TextUtils.isEmpty(keyword) ? "" : keyword;
            mCurrentKeyword = key;
        }

        @Override
        public void onSuccess(SearchResultModel searchResultModel) {
            // A success after an earlier failure brings back the list in place of the no-network
            // view.
            if (noNetView.getVisibility() == View.VISIBLE) {
                noNetView.setVisibility(View.GONE);
            }
            if (mListView.getVisibility() == View.GONE) {
                mListView.setVisibility(View.VISIBLE);
            }

            // Same query beyond the first page: append to the existing adapter
            if (mQuery != null && mQuery.equals(mLastQuery) && searchResultModel.nextPageIndex > 2) {
                // The result is cast to match the query subclass, so the activity must deliver the
                // matching result type or this throws ClassCastException.
                if (mQuery instanceof SearchQuery.TeacherSearchQuery) {
                    SearchTeacherResultModel resultModel = (SearchTeacherResultModel) searchResultModel;
                    List<SearchTeacherModel> teacherList = new ArrayList<SearchTeacherModel>();
                    int pos;
                    if (resultModel.teacherModels != null && resultModel.teacherModels.size() > 0) {
                        teacherList.addAll(resultModel.teacherModels);
                    }

                    // Each banner goes in at its own pos in the list built so far, so positions
                    // after the first include earlier banners; a pos above the current size makes
                    // ArrayList.add throw IndexOutOfBoundsException.
                    if (resultModel.search_banner_list != null && resultModel.search_banner_list.size() > 0) {
                        for (SearchTeacherModel searchTeacherModel : resultModel.search_banner_list) {
                            pos = searchTeacherModel.pos;
                            teacherList.add(pos, searchTeacherModel);
                        }
                    }
                    // Unlike a first page, a later page adds only rows and banners; famous
                    // teachers and the channel row are handled only on first pages.
                    mAdapter.addData(teacherList);
                } else if (mQuery instanceof SearchQuery.OrganizationSearchQuery) {
                    SearchOrganizationResultModel resultModel = (SearchOrganizationResultModel) searchResultModel;
                    List<SearchOrganizationModel> organizationList = new ArrayList<SearchOrganizationModel>();
                    int pos;
                    if (resultModel.organizationModels != null && resultModel.organizationModels.size() > 0) {
                        organizationList.addAll(resultModel.organizationModels);
                    }

                    if (resultModel.search_banner_list != null && resultModel.search_banner_list.size() > 0) {
                        for (SearchOrganizationModel searchOrganizationModel : resultModel.search_banner_list) {
                            pos = searchOrganizationModel.pos;
                            organizationList.add(pos, searchOrganizationModel);
                        }
                    }
                    mAdapter.addData(organizationList);
                } else if (mQuery instanceof SearchQuery.CourseSearchQuery) {
                    SearchCourseResultModel resultModel = (SearchCourseResultModel) searchResultModel;
                    List<SearchCourseModel> courseList = new ArrayList<SearchCourseModel>();
                    int pos;
                    if (resultModel.courseModels != null && resultModel.courseModels.size() > 0) {
                        courseList.addAll(resultModel.courseModels);
                    }

                    if (resultModel.search_banner_list != null && resultModel.search_banner_list.size() > 0) {
                        for (SearchCourseModel searchCourseModel : resultModel.search_banner_list) {
                            pos = searchCourseModel.pos;
                            courseList.add(pos, searchCourseModel);
                        }
                    }
                    mAdapter.addData(courseList);
                }
                // Appended rows need only a data change notice; the adapter and header stay as
                // they are.
                mAdapter.notifyDataSetChanged();
            } else {
                // First page, changed query or changed keyword: a new adapter replaces the old
                // one, so any rows from earlier pages are dropped.
                if (mQuery instanceof SearchQuery.TeacherSearchQuery) {
                    SearchTeacherResultModel resultModel = (SearchTeacherResultModel) searchResultModel;
                    List<SearchTeacherModel> teacherList = new ArrayList<SearchTeacherModel>();
                    int pos;
                    if (resultModel.teacherModels != null && resultModel.teacherModels.size() > 0) {
                        teacherList.addAll(resultModel.teacherModels);
                    }

                    if (resultModel.search_banner_list != null && resultModel.search_banner_list.size() > 0) {
                        for (SearchTeacherModel searchTeacherModel : resultModel.search_banner_list) {
                            pos = searchTeacherModel.pos;
                            teacherList.add(pos, searchTeacherModel);
                        }
                    }

                    // Inserted after the banners, so their pos values refer to the list with
                    // banners already in it; for example 10 teachers plus one banner at pos 3 give
                    // 11 rows, and two single famous teachers at pos 0 then give 13.
                    if (resultModel.famous_teacher != null) {
                        if (resultModel.famous_teacher.single_famous_teachers != null && resultModel.famous_teacher.single_famous_teachers.res != null && resultModel.famous_teacher.single_famous_teachers.res.size() > 0) {
                            for (SearchTeacherModel searchTeacherModel : resultModel.famous_teacher.single_famous_teachers.res) {
                                // Flags each single famous teacher so the adapter can render it in
                                // its own box style.
                                searchTeacherModel.countrywide_teacher_box1 = true;
                            }
                            teacherList.addAll(resultModel.famous_teacher.single_famous_teachers.pos, resultModel.famous_teacher.single_famous_teachers.res);
                        }

                        if (resultModel.famous_teacher.aggregation_famous_teachers != null && resultModel.famous_teacher.aggregation_famous_teachers.res != null && resultModel.famous_teacher.aggregation_famous_teachers.res.size() > 0) {
                            // All aggregated teachers are wrapped in one synthetic row that
                            // carries the whole list, so they take a single position in the list.
                            SearchTeacherModel otherCityTeacherModel = new SearchTeacherModel();
                            otherCityTeacherModel.countrywide_teacher_othercity_box2 = true;
                            // Records whether single famous teachers were also shown, so the
                            // aggregated row can adjust its display.
                            if (resultModel.famous_teacher.single_famous_teachers != null && resultModel.famous_teacher.single_famous_teachers.res != null && resultModel.famous_teacher.single_famous_teachers.res.size() > 0) {
                                otherCityTeacherModel.has_nationwide_teacher = true;
                            } else {
                                otherCityTeacherModel.has_nationwide_teacher = false;
                            }
                            otherCityTeacherModel.countrywide_teacher_othercity_list = resultModel.famous_teacher.aggregation_famous_teachers.res;
                            teacherList.add(resultModel.famous_teacher.aggregation_famous_teachers.pos, otherCityTeacherModel);
                        }
                    }

                    mAdapter = new SearchResultAdapter.TeacherResultAdapter(getActivity(), teacherList, mCurrentKeyword);

                    // With rows to show, the channel row becomes a list header; with no rows but
                    // some channels, it is placed inside the empty layout so it still appears on
                    // the empty screen.
                    if (resultModel.top_channel_list != null && resultModel.top_channel_list.size() > 0) {
                        if (teacherList.size() > 0) {
                            initHeadView();
                            setHeadViewData(resultModel.top_channel_list);
                            // Posted so it runs after this method returns, and so after setAdapter
                            // below; the count check keeps repeat first pages from adding the
                            // header twice.
                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView.getHeaderViewsCount() == 0) {
                                        mListView.addHeaderView(headView);
                                    }
                                    // Resets the empty layout to just its message, taking out the
                                    // channel row if an earlier empty result placed it there.
                                    mEmptyLayout.removeAllViews();
                                    mEmptyLayout.addView(llEmpty);
                                }
                            });
                        } else {
                            // Without this the header would stay in the list while the same view
                            // is also added to the empty layout below.
                            if (mListView.getHeaderViewsCount() > 0) {
                                mListView.removeHeaderView(headView);
                            }
                            mEmptyLayout.removeAllViews();
                            mEmptyLayout.addView(llEmpty);
                            // The same head view instance is reused here, so it must not still be
                            // a list child. removeHeaderView leaves it attached until the list's
                            // next layout, so it is detached here at once.
                            if (headView != null && headView.getParent() == mListView) {
                                mListView.removeViewInLayout(headView);
                            }
                            // Placed after llEmpty, since removeAllViews and the re-add above just
                            // ran.
                            mEmptyLayout.addView(initHeadView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            setHeadViewData(resultModel.top_channel_list);
                        }
                    } else {
                        // No channels in the result, so any header from an earlier result is
                        // removed and the empty layout holds only its message.
                        if (mListView.getHeaderViewsCount() > 0) {
                            mListView.removeHeaderView(headView);
                        }
                        mEmptyLayout.removeAllViews();
                        mEmptyLayout.addView(llEmpty);
                    }
                } else if (mQuery instanceof SearchQuery.OrganizationSearchQuery) {
                    SearchOrganizationResultModel resultModel = (SearchOrganizationResultModel) searchResultModel;
                    List<SearchOrganizationModel> organizationList = new ArrayList<SearchOrganizationModel>();
                    int pos;
                    if (resultModel.organizationModels != null && resultModel.organizationModels.size() > 0) {
                        organizationList.addAll(resultModel.organizationModels);
                    }

                    if (resultModel.search_banner_list != null && resultModel.search_banner_list.size() > 0) {
                        for (SearchOrganizationModel searchOrganizationModel : resultModel.search_banner_list) {
                            pos = searchOrganizationModel.pos;
                            organizationList.add(pos, searchOrganizationModel);
                        }
                    }
                    mAdapter = new SearchResultAdapter.OrgResultAdapter(getActivity(), organizationList, mCurrentKeyword);

                    if (resultModel.top_channel_list != null && resultModel.top_channel_list.size() > 0) {
                        if (organizationList.size() > 0) {
                            initHeadView();
                            setHeadViewData(resultModel.top_channel_list);
                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView.getHeaderViewsCount() == 0) {
                                        mListView.addHeaderView(headView);
                                    }
                                    mEmptyLayout.removeAllViews();
                                    mEmptyLayout.addView(llEmpty);
                                }
                            });
                        } else {
                            if (mListView.getHeaderViewsCount() > 0) {
                                mListView.removeHeaderView(headView);
                            }
                            mEmptyLayout.removeAllViews();
                            mEmptyLayout.addView(llEmpty);
                            if (headView != null && headView.getParent() == mListView) {
                                mListView.removeViewInLayout(headView);
                            }
                            mEmptyLayout.addView(initHeadView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            setHeadViewData(resultModel.top_channel_list);
                        }
                    } else {
                        if (mListView.getHeaderViewsCount() > 0) {
                            mListView.removeHeaderView(headView);
                        }
                        mEmptyLayout.removeAllViews();
                        mEmptyLayout.addView(llEmpty);
                    }
                } else if (mQuery instanceof SearchQuery.CourseSearchQuery) {
                    SearchCourseResultModel resultModel = (SearchCourseResultModel) searchResultModel;
                    List<SearchCourseModel> courseList = new ArrayList<SearchCourseModel>();
                    int pos;
                    if (resultModel.courseModels != null && resultModel.courseModels.size() > 0) {
                        courseList.addAll(resultModel.courseModels);
                    }

                    if (resultModel.search_banner_list != null && resultModel.search_banner_list.size() > 0) {
                        for (SearchCourseModel searchCourseModel : resultModel.search_banner_list) {
                            pos = searchCourseModel.pos;
                            courseList.add(pos, searchCourseModel);
                        }
                    }
                    mAdapter = new SearchResultAdapter.CourseResultAdapter(getActivity(), courseList, mCurrentKeyword);

                    if (resultModel.top_channel_list != null && resultModel.top_channel_list.size() > 0) {
                        if (courseList.size() > 0) {
                            initHeadView();
                            setHeadViewData(resultModel.top_channel_list);
                            headView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mListView.getHeaderViewsCount() == 0) {
                                        mListView.addHeaderView(headView);
                                    }
                                    mEmptyLayout.removeAllViews();
                                    mEmptyLayout.addView(llEmpty);
                                }
                            });
                        } else {
                            if (mListView.getHeaderViewsCount() > 0) {
                                mListView.removeHeaderView(headView);
                            }
                            mEmptyLayout.removeAllViews();
                            mEmptyLayout.addView(llEmpty);
                            if (headView != null && headView.getParent() == mListView) {
                                mListView.removeViewInLayout(headView);
                            }
                            mEmptyLayout.addView(initHeadView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            setHeadViewData(resultModel.top_channel_list);
                        }
                    } else {
                        if (mListView.getHeaderViewsCount() > 0) {
                            mListView.removeHeaderView(headView);
                        }
                        mEmptyLayout.removeAllViews();
                        mEmptyLayout.addView(llEmpty);
                    }
                }

                // Setting the adapter refreshes the empty-view state, so the empty layout
                // visibility checked below reflects the new rows.
                mListView.setAdapter(mAdapter);

            }

            if (mQuery instanceof SearchQuery.CourseSearchQuery) {
                if (mEmptyMessage != null) {
                }
            } else if (mQuery instanceof SearchQuery.OrganizationSearchQuery) {
                if (mEmptyMessage != null) {
                }
            } else if (mQuery instanceof SearchQuery.TeacherSearchQuery) {
                if (mEmptyMessage != null) {
                }
            }

            // A hasMore of 1 re-arms the footer for the next page; any other value shows a
            // no-more-content message in the footer.
            if (searchResultModel.hasMore == 1) {
                mListView.onBottomLoadMoreComplete();
            } else {
                mListView.onBottomLoadMoreFailed("暂无更多内容");
            }

            // Reports to the listener from the visibility the list's empty-view handling left, so
            // it must run after setAdapter or the data notice above.
            if (mEmptyLayout.getVisibility() == View.VISIBLE) {
                listener.hasNoData();
            } else {
                listener.hasData();
            }

            // Saved last so the next success can tell whether it continues this query.
            mLastQuery = mQuery;

        }

        /**
         * A failure on page 2 or later shows the error in the footer and keeps the loaded rows; a
         * failure on page 1 or with no page recorded replaces the list with the no-network view.
         */
        @Override
        public void onFail(String error) {
            if (mPageIndex != null && mPageIndex != 1) {
                mListView.onBottomLoadMoreFailed(error);
            } else {
                noNetView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            }

            // Hidden in both cases so the empty message never shows together with an error.
            mEmptyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Told after each success whether the empty layout ended up visible, letting the host react to
     * an empty result.
     */
    public interface OnSearchResultHasNoData {
        void hasNoData();

        void hasData();
    }
}
