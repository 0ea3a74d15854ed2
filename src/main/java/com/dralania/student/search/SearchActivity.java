package com.dralania.student.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.ApiResultModel;
import com.dralania.student.model.SearchCourseResultModel;
import com.dralania.student.model.SearchOrganizationResultModel;
import com.dralania.student.model.SearchQuery;
import com.dralania.student.model.SearchResultModel;
import com.dralania.student.model.SearchTeacherResultModel;
import com.dralania.student.util.AppCacheHolder;

/**
 * Search results for a keyword and conditions: teachers (SEARCH_TYPE 0), courses (1) or
 * organizations (2). The extras come from the router, the search box and the category screens:
 * SEARCH (keyword), SEARCH_SORT, SEARCH_LESSON_WAY (course type), SEARCH_APPROACH, CATEGORY-ID
 * (subject), SOURCE and SCHEME (opened from a link). The hosted SearchResultFragment and
 * LbsFragment receive the requests and results through the listeners they register here, and ask
 * for further pages.
 */
public class SearchActivity extends BaseFragmentActivity {

    public static final int TYPE_TEACHER = 0;
    public static final int TYPE_COURSE = 1;
    public static final int TYPE_ORGANIZATION = 2;

    /**
     * Receives each request as it starts and its outcome. The fragments override what they use.
     */
    public static abstract class SearchRequestStatusChangeListener<T extends SearchResultModel> {
        public void onStartQuery(String q, SearchQuery query, Integer pageIndex) {
        }

        public void onSuccess(T model, String extra) {
        }

        public void onFail(String msg) {
        }
    }

    /** Gets each page that the map's "previous"/"next" buttons asked for. */
    public interface OnLbsMoreListener {
        void loadNext(SearchTeacherResultModel searchTeacherResultModel,
                      SearchCourseResultModel searchCourseResultModel,
                      SearchOrganizationResultModel searchOrganizationResultModel, int type);

        void loadFail();
    }

    private int searchType;
    private String keyword;
    private String source;
    private boolean isFromScheme;
    private SearchQuery query;
    /** Cursor of the next page, as the last result gave it; null before the first result. */
    private Integer nextPageIndex;
    private boolean hasMore;
    private boolean loading;
    /** Page shown by the map mode, from 1. */
    private int lbsPage = 1;
    private boolean started;

    private SearchRequestStatusChangeListener<SearchResultModel> queryStatusListener;
    private OnLbsMoreListener onLbsMoreListener;
    private SearchResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        readExtras();

        TextView txtKeyword = (TextView) findViewById(R.id.activity_search_txt_keyword);
        txtKeyword.setText(keyword);
        findViewById(R.id.activity_search_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resultFragment = new SearchResultFragment();
        resultFragment.setQ(keyword);
        resultFragment.setQuery(query);
        resultFragment.setResultDataListener(new SearchResultFragment.OnSearchResultHasNoData() {
            @Override
            public void hasNoData() {
            }

            @Override
            public void hasData() {
            }
        });
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_search_fragment_container, resultFragment).commitAllowingStateLoss();
    }

    /**
     * The first request is sent once the result fragment has its views and has registered its
     * listener; its no-network view, which exists from then on, asks again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!started) {
            started = true;
            resultFragment.setOnNoNetViewOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(null);
                }
            });
            search(null);
        }
    }

    private void readExtras() {
        searchType = getIntent().getIntExtra("SEARCH_TYPE", TYPE_TEACHER);
        String q = getIntent().getStringExtra("SEARCH");
        if (q == null) {
            q = getIntent().getStringExtra("KEYWORD");
        }
        // The router appends a space to every keyword, so " " stands for no keyword.
        keyword = q == null ? "" : q.trim();
        source = getIntent().getStringExtra("SOURCE");
        isFromScheme = getIntent().getBooleanExtra("SCHEME", false);
        String sort = getIntent().getStringExtra("SEARCH_SORT");
        String subjectId = getIntent().getStringExtra("CATEGORY-ID");
        if (searchType == TYPE_COURSE) {
            SearchQuery.CourseSearchQuery.Builder builder = new SearchQuery.CourseSearchQuery.Builder()
                    .sort(sort).subjectId(subjectId);
            String lessonWay = getIntent().getStringExtra("SEARCH_LESSON_WAY");
            if (!TextUtils.isEmpty(lessonWay) && TextUtils.isDigitsOnly(lessonWay)) {
                builder.courseType(Integer.parseInt(lessonWay));
            }
            query = builder.build();
        } else if (searchType == TYPE_ORGANIZATION) {
            query = new SearchQuery.OrganizationSearchQuery.Builder().sort(sort).subjectId(subjectId).build();
        } else {
            query = new SearchQuery.TeacherSearchQuery.Builder().sort(sort).subjectId(subjectId)
                    .approach(getIntent().getStringExtra("SEARCH_APPROACH")).build();
        }
    }

    public SearchQuery getQuery() {
        return query;
    }

    public void setQueryStatusListener(SearchRequestStatusChangeListener<SearchResultModel> listener) {
        this.queryStatusListener = listener;
    }

    public void setOnLbsMoreListener(OnLbsMoreListener listener) {
        this.onLbsMoreListener = listener;
    }

    /** Asks for the page after the last result, if the server said there is one. */
    public void requestNextPage() {
        if (hasMore && !loading) {
            search(nextPageIndex);
        }
    }

    /** Moves the map list one page on and returns the page now asked for. */
    public int requestNextPageForLbs() {
        lbsPage++;
        search(lbsPage);
        return lbsPage;
    }

    /** Moves the map list one page back (never before the first) and returns that page. */
    public int requestPrePageForLbs() {
        if (lbsPage > 1) {
            lbsPage--;
        }
        search(lbsPage);
        return lbsPage;
    }

    /**
     * Sends the query for one page; null asks for the first page of a new search.
     */
    void search(final Integer pageIndex) {
        loading = true;
        if (queryStatusListener != null) {
            queryStatusListener.onStartQuery(keyword, query, pageIndex);
        }
        AppCacheHolder cache = AppCacheHolder.getAppCacheHolder(this);
        String cityId = cache.getValueForKey("CACHE_CITY_ID");
        String lng = cache.getValueForKey("LONGITUDE");
        String lat = cache.getValueForKey("LATITUDE");
        // A new search with a keyword is kept for the search screen's history.
        if (pageIndex == null && !keyword.isEmpty()) {
            cache.saveSearchHistory(keyword);
        }
        if (query instanceof SearchQuery.CourseSearchQuery) {
            SearchTeacherApi.searchCourse(this, (SearchQuery.CourseSearchQuery) query, cityId, keyword, lng, lat,
                    pageIndex, source, isFromScheme, new ResultCallback<SearchCourseResultModel>(TYPE_COURSE));
        } else if (query instanceof SearchQuery.OrganizationSearchQuery) {
            SearchTeacherApi.searchOrganization(this, (SearchQuery.OrganizationSearchQuery) query, cityId, keyword, lng, lat,
                    pageIndex, source, isFromScheme, new ResultCallback<SearchOrganizationResultModel>(TYPE_ORGANIZATION));
        } else {
            SearchTeacherApi.searchTeacher(this, (SearchQuery.TeacherSearchQuery) query, cityId, keyword, lng, lat,
                    pageIndex, source, isFromScheme, new ResultCallback<SearchTeacherResultModel>(TYPE_TEACHER));
        }
    }

    private class ResultCallback<T extends SearchResultModel> implements SearchTeacherApi.ApiResultCallback<T> {
        private final int type;

        ResultCallback(int type) {
            this.type = type;
        }

        @Override
        public void onFailed(int code, String message) {
            loading = false;
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (queryStatusListener != null) {
                queryStatusListener.onFail(message);
            }
            if (onLbsMoreListener != null) {
                onLbsMoreListener.loadFail();
            }
        }

        @Override
        public void onSuccess(ApiResultModel<T> result, String message) {
            loading = false;
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (result.result == null) {
                if (queryStatusListener != null) {
                    queryStatusListener.onFail(message);
                }
                if (onLbsMoreListener != null) {
                    onLbsMoreListener.loadFail();
                }
                return;
            }
            T model = result.result;
            nextPageIndex = model.nextPageIndex;
            hasMore = model.hasMore != 0;
            if (queryStatusListener != null) {
                // The extra is the search type, which the result rows hand on to their recommendations.
                queryStatusListener.onSuccess(model, String.valueOf(type));
            }
            if (onLbsMoreListener != null) {
                onLbsMoreListener.loadNext(type == TYPE_TEACHER ? (SearchTeacherResultModel) model : null,
                        type == TYPE_COURSE ? (SearchCourseResultModel) model : null,
                        type == TYPE_ORGANIZATION ? (SearchOrganizationResultModel) model : null, type);
            }
        }
    }
}
