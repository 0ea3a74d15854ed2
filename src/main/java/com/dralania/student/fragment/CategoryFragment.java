/*
 * Shows a two-pane course category browser: a left list of top-level subjects and a right list of
 * their children, topped by an optional banner image. getData renders any cached category JSON at
 * once and then asks the server; fresh data is only drawn when no cache existed, but it is always
 * saved back to the cache. Picking a left item calls getSubjectBanner, whose network reply is
 * passed through the handler as a message tagged with the item's position. The handler rebuilds
 * the right list only if that position is still the selected one.
 */
package com.dralania.student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.adapter.CategoryLevelOneAdapter;
import com.dralania.student.main.category.CategoryLevelTwoAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseCategoryApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.BannerModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SubjectListModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CategoryFragment extends BaseFragment implements
        OnClickListener {

    private View view;

    private ImageView imgSearch;
    private ListView lvLeft;
    private ListView lvRight;

    /**
     * Index of the chosen left-hand subject; the handler compares it with each reply's position to
     * drop replies for items no longer selected.
     */
    private int selected = 0;

    private CategoryLevelOneAdapter adapter;
    private CategoryLevelTwoAdapter twoAdapter;

    private ResultModel resultModel;

    private ImageLoader loader;

    private ImageView img;

    /**
     * Latest banner from a successful reply; the header click listener reads it when tapped, so it
     * always opens the most recent banner's URL.
     */
    private BannerModel banner;

    /**
     * Raw cached JSON, or null when nothing is cached; getCategoryList reads it to decide between
     * showing a progress dialog and keeping the cached view.
     */
    private String cache;

    private DisplayImageOptions options;

    private View headView;

    private NoNetWorkView noNetView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, null);
        initView();
        loader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_emotion_default_bg_n)
                .showImageOnFail(R.drawable.ic_emotion_default_bg_n)
                .considerExifParams(true).build();
        // getData needs loader and options set before it runs, because it can render cached data,
        // and so request banners, straight away.
        getData();
        registerListsener();
        return view;
    }

    private void initView() {
        imgSearch = (ImageView) view
                .findViewById(R.id.fragment_category_search);
        lvLeft = (ListView) view.findViewById(R.id.fragment_category_left);
        lvRight = (ListView) view.findViewById(R.id.fragment_category_right);
        lvLeft.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvRight.setOverScrollMode(View.OVER_SCROLL_NEVER);
        noNetView = (NoNetWorkView) view.findViewById(R.id.fragment_category_noNetWorkView);
        noNetView.setOnClick(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    private void registerListsener() {
        imgSearch.setOnClickListener(this);
        lvLeft.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The adapter's own selection index and this fragment's index are kept equal so
                // the highlighted row matches the subject whose children are shown.
                adapter.selected = position;
                selected = position;
                adapter.notifyDataSetChanged();
                // Position 0 asks for banners with id "0" rather than its subject's id, the same
                // request setViewValue makes for the first screen.
                if (position != 0) {
                    getSubjectBanner(resultModel.result.subject_list[position].getId(), position);
                } else {
                    getSubjectBanner("0", position);
                }
            }
        });
    }

    private void getSubjectBanner(String id, final int position) {
        CourseCategoryApi.getcategorybanner(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                Constants.CITY_ID, Constants.LNG, Constants.LAT, id, new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {

                        ResultModel model = (ResultModel) obj;
                        // The reply may come back on a non-UI thread, so views are only touched
                        // inside the handler; arg1 carries the outcome and arg2 the requesting
                        // position.
                        Message mess = handler.obtainMessage();

                        // A reply whose banner list is empty counts as a failure, so the right
                        // list is still filled but without a header.
                        if (!ListUtils.isEmpty(model.result.banner_list)) {
                            mess.arg1 = BANNER_SUCCESS;
                            mess.arg2 = position;
                            mess.obj = model;
                            handler.sendMessage(mess);
                        } else {
                            mess.arg1 = BANNER_FAILED;
                            mess.arg2 = position;
                            handler.sendMessage(mess);
                        }
                    }

                    @Override
                    public void onFailed(int result, String info) {
                        Message mess = handler.obtainMessage();
                        mess.arg1 = BANNER_FAILED;
                        mess.arg2 = position;
                        handler.sendMessage(mess);
                    }
                });

    }

    private void getData() {
        cache = AppCacheHolder.getAppCacheHolder(getActivity()).getValueForKey("CATEGORY");
        // With a cache the screen is drawn from it first and the server is still asked, which
        // refreshes the stored copy for the next visit.
        if (cache != null) {
            resultModel = (ResultModel) MyGson.fromJson(getActivity(), cache, ResultModel.class);
            setViewValue();
            getCategoryList();
        } else {
            getCategoryList();
        }
    }

    private void setViewValue() {
        if (resultModel != null) {

            // pad each second-level child list with empty entries so the grid rows are complete
            for (SubjectListModel e : resultModel.result.subject_list) {
                if (e != null && e.getChild() != null)

                    for (SubjectListModel e1 : e.getChild()) {
                        if (e1 != null && e1.getChild() != null && e1.getChild().size() % 3 != 0) {

                            for (int i = 0 ; i < e1.getChild().size() % 3 ; i++) {
                                SubjectListModel sub = new SubjectListModel();
                                sub.name = "";
                                e1.getChild().add(sub);
                            }
                        }
                    }
            }

            // The first subject is shown on load, and it matches selected's starting value of 0.
            getSubjectBanner("0", 0);
            adapter = new CategoryLevelOneAdapter(getActivity(), resultModel.result.subject_list);
            lvLeft.setAdapter(adapter);
        }
    }

    private static final int BANNER_SUCCESS = 10;
    private static final int BANNER_FAILED = 20;

    /**
     * Both branches ignore replies whose position differs from selected, so a slow answer for an
     * earlier tap cannot replace the current list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case BANNER_SUCCESS:

                    ResultModel model = (ResultModel) msg.obj;
                    if (selected != msg.arg2) {
                        break;
                    }
                    // Only one header is ever added, so a non-zero count means the reused headView
                    // is attached and must come off before a new one is added.
                    if (lvRight.getHeaderViewsCount() != 0) {
                        lvRight.removeHeaderView(headView);
                    }
                    banner = model.result.banner_list.get(0);
                    if(selected == msg.arg2) {
                        // isAdded guards getActivity and getResources, which initHeadView uses and
                        // which fail once the fragment is detached.
                        if (isAdded()) {
                            // The adapter is cleared before adding the header and set again below,
                            // because ListView on older platform versions accepts header views
                            // only while no adapter is set.
                            lvRight.setAdapter(null);
                            lvRight.addHeaderView(initHeadView());
                        }
                    }
                    if (twoAdapter == null) {
                        twoAdapter = new CategoryLevelTwoAdapter(getActivity(), resultModel.result.subject_list[selected].getChild());
                    } else {
                        twoAdapter.changeData(resultModel.result.subject_list[selected].getChild(),selected);
                    }
                    lvRight.setAdapter(twoAdapter);
                    break;

                case BANNER_FAILED:
                    if (selected != msg.arg2) {
                        break;
                    }
                    if (lvRight.getHeaderViewsCount() != 0) {
                        lvRight.removeHeaderView(headView);
                    }
                    // A newly built adapter is set only here; later failures reuse the adapter
                    // already on the list and just swap its data with changeData.
                    if (twoAdapter == null) {
                        twoAdapter = new CategoryLevelTwoAdapter(getActivity(), resultModel.result.subject_list[selected].getChild());
                        lvRight.setAdapter(twoAdapter);
                    }

                    twoAdapter.changeData(resultModel.result.subject_list[selected].getChild(),selected);
                    break;
            }
        }
    };

    private void getCategoryList() {
        // A progress dialog is shown only when there is nothing cached to look at while waiting.
        if (cache == null)
            showProgressDialog();
        CourseCategoryApi.category(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                Constants.CITY_ID, Constants.LNG, Constants.LAT, new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {

                        dismissProgressDialog();
                        // With a cache, the fresh result is not drawn in this session; only the
                        // stored JSON is replaced below.
                        if (cache == null) {
                            resultModel = (ResultModel) obj;

                            setViewValue();
                        }
                        if (noNetView.getVisibility() == View.VISIBLE) {
                            noNetView.setVisibility(View.GONE);
                            lvLeft.setVisibility(View.VISIBLE);
                            lvRight.setVisibility(View.VISIBLE);
                        }
                        // The raw response string, not the parsed model, is stored under
                        // "CATEGORY", which is the form getData parses back with MyGson.
                        AppCacheHolder.getAppCacheHolder(getActivity()).saveKeyValueForTime("CATEGORY", result, 8553600000L);
                    }

                    @Override
                    public void onFailed(int result, String info) {

                        dismissProgressDialog();
                        // The no-network view replaces both lists only when nothing is on screen;
                        // with cached data a toast alone reports the failure.
                        if (cache == null) {
                            noNetView.setVisibility(View.VISIBLE);
                            lvLeft.setVisibility(View.GONE);
                            lvRight.setVisibility(View.GONE);
                        }
                        showToast(info);
                    }
                });
    }

    /**
     * Builds the banner header once and reuses it; each call just loads the current banner's image
     * into it.
     */
    private View initHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_category_banner, null);
            img = (ImageView) headView.findViewById(R.id.headview_category_banner_img);
            img.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                    intent.putExtra("URL", banner.url);
                    startActivity(intent);
                }
            });
        }

        // The requested width is the screen width minus DipToPx.dip2px(…, 95) and the height is a
        // third of that, so a width of 795 asks for 795 x 265.
        loader.displayImage(ImageUtil.handleImageUrl(banner.thumb,
                getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getActivity(), 95), (getResources()
                        .getDisplayMetrics().widthPixels - DipToPx.dip2px(getActivity(), 95)) / 3), img, options);
        return headView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_category_search:
                Intent intent = new Intent();
                intent.setClass(getActivity(), NewSearchHistorySuggestionActivity.class);
                // The search screen is opened in teacher-search mode, with a statistics suffix
                // naming this entry point.
                intent.putExtra("STATISTIC", "&source=asearch");
                intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_TEACHER);
                getActivity().startActivity(intent);
                break;
        }

    }
}
