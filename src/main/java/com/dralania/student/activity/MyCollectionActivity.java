/*
 * Shows the signed-in user's favorites as a paged list, with a type filter dropdown and an edit
 * mode. onResume calls refreshData, which resets the cursor to the first page and marks the filter
 * rows for rebuilding. getList then fetches one page for the current cursor and type, and its
 * callback ignores stale responses, replaces or appends to the shared list and switches between
 * the data, empty and no-network layouts. Tapping a filter row stores its type id and fetches
 * again from the first page, and the edit button flips editStatus and passes it to the adapter. A
 * receiver registered in onCreate and unregistered in onDestroy switches to the empty layout when
 * a broadcast says the list became empty.
 */
package com.dralania.student.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.MyCollectionAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.FavoriteModel;
import com.dralania.student.model.FavoriteTypeModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action the receiver below listens for; the broadcast carries a boolean under
     * EXTRA_FAVORITE_LIST_EMPTY, and only true has any effect.
     */
    public static String ACTION_FAVORITE_LIST_EMPTY = "android.intent.action.FAVORITE_LIST_EMPTY_BROADCAST";

    public static String EXTRA_FAVORITE_LIST_EMPTY = "IS_FAVORITE_EMPTY";

    private TextView txtEdit, txtFilterTitle;

    private Button btnBack;

    private LoadMoreListView listView;

    private List<FavoriteModel> list;

    /**
     * Set from has_more on every non-empty response; while false, loadMore sends no request and
     * closes the list footer instead.
     */
    private boolean hasMore = true;

    private NoNetWorkView noNetWorkView;

    private final String FIRST_PAGE = "1";

    /**
     * Cursor sent with the next request. refreshData and a filter tap reset it to FIRST_PAGE, and
     * it only advances when a response contains items.
     */
    private String next_cursor = FIRST_PAGE;

    /**
     * Each getList call bumps this number and its callbacks keep their own copy. For example, if a
     * filter tap starts request 2 while request 1 is pending, the late reply to request 1 finds 1
     * != 2 and is dropped.
     */
    private int requestSeq = 0;

    /**
     * Current filter id, sent with each request; the empty string stands for the all-types row and
     * also selects which empty layout is shown.
     */
    private String type = "";

    private LinearLayout llNoData, llData;

    private LinearLayout llTypeNoData;

    private LinearLayout llFilterContainer;

    private FrameLayout dadaContainer;

    private RelativeLayout rlTitle;

    private MyCollectionAdapter adapter;

    /**
     * -1 means normal mode and 1 means edit mode; the value goes to adapter.editItem, and while it
     * is 1 the filter dropdown cannot be opened.
     */
    private int editStatus = -1;

    private final String TAG = MyCollectionActivity.class.getSimpleName();

    private static final int teacherInfoRequestCode = 1000;

    private List<FavoriteTypeModel> filterTypeList;

    /**
     * One entry per filter row, in the same order as the children of llFilterContainer; index 0 is
     * the all-types row with id "".
     */
    List<TypeItem> typeItemList = new ArrayList<MyCollectionActivity.TypeItem>();

    /**
     * While true, the next successful response rebuilds the filter rows; refreshData sets it and
     * setFilterData clears it, so replies to filter taps keep the rows as they are.
     */
    private boolean needInit = true;

    private FavoriteEmptyDataReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        initView();
        registerListener();
        // The receiver is unregistered in onDestroy, so its lifetime matches this activity.
        registerFavEmpty();
    }

    private void registerFavEmpty() {
        receiver = new FavoriteEmptyDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FAVORITE_LIST_EMPTY);
        registerReceiver(receiver, filter);
    }

    private void initView() {
        txtEdit = (TextView)findViewById(R.id.activity_my_collection_txt_edit);
        btnBack = (Button)findViewById(R.id.activity_my_collection_btn_back);
        listView = (LoadMoreListView)findViewById(R.id.activity_my_collection_loadMoreList);
        llTypeNoData = (LinearLayout)findViewById(R.id.activity_my_collection_type_nodata);
        llNoData = (LinearLayout)findViewById(R.id.activity_my_collection_nodata);
        llData = (LinearLayout)findViewById(R.id.activity_my_collection_data);
        llFilterContainer = (LinearLayout)findViewById(R.id.activity_my_collection_filter_typecontainer);
        txtFilterTitle = (TextView)findViewById(R.id.activity_my_collection_filter_txt);
        rlTitle = (RelativeLayout)findViewById(R.id.activity_my_collection_filter_container);
        noNetWorkView = (NoNetWorkView)findViewById(R.id.activity_my_collection_noNetWorkView);
        dadaContainer = (FrameLayout)findViewById(R.id.activity_my_collection_data_container);

        // Retry from the no-network view reloads from the first page, the same way resuming the
        // screen does.
        noNetWorkView.setOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                refreshData();
            }
        });
    }

    private void initData() {
        // The dialog is dismissed by whichever getList callback is still current, on success or on
        // failure.
        showProgressDialog();
        getList();
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        txtEdit.setOnClickListener(this);
        rlTitle.setOnClickListener(this);
        // Both footer events, the automatic one at the bottom and a tap on the footer, go through
        // loadMore so that hasMore is checked.
        listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {
            @Override
            public void onRefreshListener() {
                /* 加载更多 */
                loadMore();
            }

            @Override
            public void onClickListener() {
                loadMore();

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Teachers with a number open detail_url2 through BJActionUtil, and articles open
                // ArticleDetailActivity with the URL extra. Any other item, including a teacher
                // without a number, opens detail_url2 only when it is not empty.
                if (list.get(position).type_name.equals("老师")
                        && !TextUtils.isEmpty(list.get(position).number)) {
                    BJActionUtil.sendToTarget(MyCollectionActivity.this, list.get(position).detail_url2);
                } else if (list.get(position).type_name.equals("文章")) {
                    Intent intent = new Intent(MyCollectionActivity.this, ArticleDetailActivity.class);
                    intent.putExtra("URL", list.get(position).detail_url2);
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(list.get(position).detail_url2)) {
                    BJActionUtil.sendToTarget(MyCollectionActivity.this, list.get(position).detail_url2);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case teacherInfoRequestCode:
                break;

            default:
                break;
        }
    }

    private void refreshData() {
        // type is kept, so a chosen filter survives leaving and resuming the screen, and needInit
        // makes the reply redraw the rows with that type checked.
        next_cursor = FIRST_PAGE;
        needInit = true;
        initData();
    }

    private void loadMore() {
        // With no more pages, the footer is marked failed with an empty message and removed, and
        // no request is sent.
        if (hasMore) {
            getList();
        } else {
            listView.onBottomLoadMoreFailed("");
            listView.removeBottom();
        }

    }

    private void getList() {
        final int seq = ++requestSeq;
        // The cursor is captured because a refresh or filter tap can reset next_cursor before this
        // reply arrives, and whether to clear the list must depend on the cursor this request
        // actually sent.
        final String requestCursor = next_cursor;

        StudentAppApi.getFavoriteList(MyCollectionActivity.this, UserHolderUtil.getUserHolder(this)
                .getAutoAuth(), next_cursor, type,

        new ApiListener() {

            @Override
            public void onSuccess(Object obj, String resultCode) {
                // A newer request has started since this one, so this reply must not touch the
                // list or the views.
                if (seq != requestSeq) {
                    return;
                }

                dismissProgressDialog();
                dadaContainer.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);

                ResultModel model = (ResultModel)obj;

                if (list == null) {
                    list = new ArrayList<FavoriteModel>();
                }
                // The previous type list is emptied before the field points at the type list from
                // this response.
                if (filterTypeList != null && filterTypeList.size() > 0) {
                    filterTypeList.clear();
                }

                filterTypeList = model.result.favorite_type_list;

                // Rows are only rebuilt when needInit is set and the response lists at least one
                // type.
                setFilterData();

                // A first-page reply replaces the list and any later page appends to it. For
                // example, 3 items after a refresh followed by a load-more returning 2 items gives
                // 5 rows.
                if (requestCursor.equals(FIRST_PAGE)) {
                    // 首页数据的时候先清空收藏列表
                    emptyList();
                }

                if (model.result.favorite_list != null
                        && model.result.favorite_list.size() != 0) {
                    list.addAll(model.result.favorite_list);
                }
                // With no filter, the whole no-data layout is shown and the edit button is hidden.
                // With a filter, only the type-specific empty view replaces the list, so the
                // filter header stays usable; next_cursor and hasMore are left unchanged here.
                if (list.size() < 1) {
                    if (TextUtils.isEmpty(type.trim())) {
                        txtEdit.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        llData.setVisibility(View.GONE);
                    } else {
                        llTypeNoData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                } else {
                    txtEdit.setVisibility(View.VISIBLE);
                    llNoData.setVisibility(View.GONE);
                    llData.setVisibility(View.VISIBLE);
                    llTypeNoData.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    // The adapter is created once around the shared list; later replies change
                    // that same list in place and only notify the adapter.
                    if (adapter == null) {
                        adapter = new MyCollectionAdapter(MyCollectionActivity.this, list);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    next_cursor = model.result.next_cursor;
                    // Only has_more == 1 allows further pages; any other value ends paging.
                    hasMore = model.result.has_more == 1 ? true : false;
                    if (hasMore) {
                        listView.onBottomLoadMoreComplete();
                    } else {
                        listView.onBottomLoadMoreFailed("");
                    }
                }

            }

            @Override
            public void onFailed(int resultCode, String message) {
                // Same stale-reply check as onSuccess.
                if (seq != requestSeq) {
                    return;
                }
                dismissProgressDialog();
                listView.onBottomLoadMoreFailed(message);
                showToast(message);
                // On failure the data area is swapped for the no-network view, whose retry calls
                // refreshData.
                dadaContainer.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
            }
        }

        );

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, so the first load happens here rather than in
        // onCreate.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_my_collection_btn_back:
                finish();
                break;

            case R.id.activity_my_collection_txt_edit:
                // Switching edit mode in either direction closes an open filter dropdown.
                if (llFilterContainer.getVisibility() == View.VISIBLE) {
                    llFilterContainer.setVisibility(View.GONE);
                }
                // editStatus flips between -1 and 1 even before an adapter exists, but the label,
                // its color and the adapter only change once an adapter has been created.
                if (editStatus == -1) {
                    editStatus = 1;
                } else {
                    editStatus = -1;
                }
                if (adapter != null) {
                    if (editStatus == -1) {

                        txtEdit.setText("编辑");
                        txtEdit.setTextColor(getResources().getColor(R.color.blueMyCollection));
                        adapter.editItem(editStatus);

                    } else {

                        txtEdit.setText("完成");
                        txtEdit.setTextColor(getResources().getColor(R.color.middle_black));
                        adapter.editItem(editStatus);
                    }

                }

                break;

            case R.id.activity_my_collection_filter_container:
                // The dropdown opens only when it has rows, is closed and edit mode is off;
                // otherwise the tap closes it.
                if (llFilterContainer.getChildCount() > 0) {
                    if (llFilterContainer.getVisibility() != View.VISIBLE && editStatus != 1) {
                        llFilterContainer.setVisibility(View.VISIBLE);
                        llFilterContainer.bringToFront();

                    } else {
                        llFilterContainer.setVisibility(View.GONE);
                    }
                }
                break;

        }
    }

    private void setFilterData() {
        // The rows are left as they are when the response has no types or when they were already
        // built since the last refresh.
        if (filterTypeList.size() < 1) {
            return;
        }
        if (!needInit) {
            return;
        }
        typeItemList.clear();
        llFilterContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The loop runs size + 1 times: row 0 is "全部" and row i shows filterTypeList[i - 1]. For
        // example, 2 types give rows 0, 1 and 2.
        for (int i = 0; i <= filterTypeList.size(); i++) {
            TypeItem item = new TypeItem();
            View typeItemView = inflater.inflate(R.layout.item_my_collection_text, null);
            TextView typeView = (TextView)typeItemView.findViewById(R.id.item_my_collection_text_left);
            TextView checkedView = (TextView)typeItemView
                    .findViewById(R.id.item_my_collection_checked);
            if (i == 0) {
                typeView.setText("全部");
            } else {
                typeView.setText(filterTypeList.get(i - 1).type_name);
            }
            // The check mark goes on row 0 when no type is set, otherwise on the row whose type id
            // equals the current type.
            if (TextUtils.isEmpty(type)) {
                if (i == 0) {
                    checkedView.setVisibility(View.VISIBLE);
                    typeView.setTextColor(getResources().getColor(R.color.blueMyCollection));
                } else {
                    checkedView.setVisibility(View.GONE);
                    typeView.setTextColor(getResources().getColor(R.color.high_black));
                }
            } else {
                if (i > 0 && filterTypeList.get(i - 1).type.equals(type)) {
                    checkedView.setVisibility(View.VISIBLE);
                    typeView.setTextColor(getResources().getColor(R.color.blueMyCollection));
                } else {
                    checkedView.setVisibility(View.GONE);
                    typeView.setTextColor(getResources().getColor(R.color.high_black));
                }
            }
            item.setRootView(typeItemView);
            item.setTypeView(typeView);
            item.setCheckedView(checkedView);
            if (i == 0) {
                item.setTypeId("");
            } else {
                item.setTypeId(filterTypeList.get(i - 1).type);
            }
            typeItemList.add(item);
            // Each row is 40dp high, converted to pixels, and is inserted at index i so the view
            // order matches typeItemList.
            llFilterContainer.addView(typeItemView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DipToPx.dip2px(this, 40.0F)));

        }
        llFilterContainer.setBackgroundColor(getResources().getColor(R.color.white));
        for (int i = 0; i < typeItemList.size(); i++) {
            final int row = i;
            // row is copied into a final local so each listener keeps its own index for the
            // highlight loop.
            typeItemList.get(i).getRootView().setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a row closes the dropdown, highlights only that row, puts its label
                    // in the title and stores its id as the current type.
                    llFilterContainer.setVisibility(View.GONE);
                    for (int j = 0; j < typeItemList.size(); j++) {
                        if (row == j) {
                            typeItemList.get(j).getTypeView()
                                    .setTextColor(getResources().getColor(R.color.blueMyCollection));
                            typeItemList.get(j).getCheckedView().setVisibility(View.VISIBLE);
                            txtFilterTitle.setText(getString(R.string.fiterTypeMyCollection)
                                    + typeItemList.get(j).getTypeView().getText());
                            type = typeItemList.get(j).getTypeId();
                        } else {
                            typeItemList.get(j).getTypeView()
                                    .setTextColor(getResources().getColor(R.color.high_black));
                            typeItemList.get(j).getCheckedView().setVisibility(View.GONE);
                        }
                    }
                    // Back to FIRST_PAGE, so the response to the newly selected filter replaces
                    // the list instead of appending to it.
                    next_cursor = FIRST_PAGE;
                    // needInit is still false here, so the reply keeps these rows and the
                    // highlight just set above.
                    showProgressDialog();
                    getList();
                }
            });
        }
        // The title is only set here for the all-types case; when a type is selected, it keeps the
        // text set when that row was tapped.
        if (TextUtils.isEmpty(type)) {
            txtFilterTitle.setText(getString(R.string.fiterTypeMyCollection)
                    + typeItemList.get(0).getTypeView().getText());
        }
        needInit = false;
    }

    /**
     * The list is cleared in place, so the adapter keeps holding the same instance.
     */
    private void emptyList() {
        if (list != null && list.size() > 0) {
            list.clear();
        }
    }

    /**
     * Holds the views of one filter row together with the type id that tapping the row selects.
     */
    private class TypeItem implements Serializable {
        private static final long serialVersionUID = 5141254961326943026L;

        private TextView typeView;

        private TextView checkedView;

        private View rootView;

        private String typeId;

        public String getTypeId() {
            return typeId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootvView) {
            rootView = rootvView;
        }

        public TextView getTypeView() {
            return typeView;
        }

        public void setTypeView(TextView typeView) {
            this.typeView = typeView;
        }

        public TextView getCheckedView() {
            return checkedView;
        }

        public void setCheckedView(TextView checkedView) {
            this.checkedView = checkedView;
        }

    }

    /**
     * When the flag is true, this forces edit mode and shows the same empty layout that getList
     * picks for an empty list, based on whether a type is set. Without an adapter it only sets
     * editStatus.
     */
    private class FavoriteEmptyDataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra reads as false and changes nothing.
            boolean isEmpty = intent.getBooleanExtra(MyCollectionActivity.EXTRA_FAVORITE_LIST_EMPTY,
                    false);
            if (isEmpty) {
                editStatus = 1;
                if (adapter != null) {

                    txtEdit.setText("完成");
                    adapter.editItem(editStatus);
                    if (TextUtils.isEmpty(type.trim())) {
                        txtEdit.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        llData.setVisibility(View.GONE);
                    } else {
                        llTypeNoData.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

}
