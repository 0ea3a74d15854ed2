/*
 * Shows a paged list of topic images fetched with StudentAppApi.getTopicList, where each page is
 * requested with the cursor returned by the previous one. Pull-to-refresh and the no-network retry
 * both raise requestGeneration, reset the cursor, empty the list and load again. Reaching the
 * bottom of the list loads the next page with the current cursor. MyAdapter reads and changes the
 * activity's own list field, so the adapter, the item click handler and getData all work on one
 * shared list. A failed request hides the list and shows the no-network view.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustomBottomLoadMoreListView;
import com.dralania.student.view.NoNetWorkView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicsActivity extends BaseActivity {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Cursor for the next page: null asks for the first page, each successful response replaces it
     * with model.next_cursor, and refresh or retry sets it back to null.
     */
    private String next_cursor = null;
    /**
     * Raised on every refresh and retry. A response whose request started before the latest
     * refresh or retry is dropped.
     */
    private int requestGeneration = 0;
    /**
     * Shared with MyAdapter: getCount, getView, addData and removeAll all use this field, and the
     * item click handler indexes it by list position.
     */
    private List<IndexBlockItemModel> list = new ArrayList<>();
    private MyAdapter adapter;
    private RelativeLayout btnBack;
    private TextView txtTitle;
    private SwipeRefreshLayout refreshLayout;
    private CustomBottomLoadMoreListView listView;
    private View noMoreDataFootView;
    private TextView txtFoot;
    private NoNetWorkView noNetWorkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.ic_nophoto).showImageOnFail(R.drawable.ic_nophoto).considerExifParams(true).build();
        setContentView(R.layout.activity_topics);
        initView();
    }

    private void initView() {
        btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("精彩专题");
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_topics_refreshView);
        listView = (CustomBottomLoadMoreListView) findViewById(R.id.activity_topics_list);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_topics_noNetWorkView);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        noNetWorkView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The generation is raised before the list is cleared, so a page response from
                // before the retry is dropped rather than appended to the emptied list.
                requestGeneration++;
                next_cursor = null;
                if (adapter != null) {
                    adapter.removeAll();
                }
                getData();
            }
        });

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.orange_n));
        listView.changeFooter("↓向下滑动查看更多精选专题");
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is turned off again in onSuccess once a response for the current
                // generation arrives.
                refreshLayout.setRefreshing(true);
                requestGeneration++;
                next_cursor = null;
                if (adapter != null) {
                    adapter.removeAll();
                }
                getData();
            }
        });
        // Unlike refresh, loading more keeps the generation and cursor, so the response is
        // appended after the rows already shown.
        listView.setLoadMoreListen(new CustomBottomLoadMoreListView.OnLoadMore() {
            @Override
            public void loadMore() {
                getData();
            }
        });
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        listView.setAdapter(adapter);

        // Footer shown by the list view once onNoMoreData is called; it is inflated without a
        // parent because the list view attaches it.
        noMoreDataFootView = LayoutInflater.from(this).inflate(R.layout.view_livehall_foot, null);
        txtFoot = (TextView) noMoreDataFootView.findViewById(R.id.view_livehall_foot_txt);
        txtFoot.setText("已经没有更多了哦");
        listView.setNoMoreDataView(noMoreDataFootView);

        // The adapter is already set at this point, which onSuccess needs because it appends
        // through adapter.addData.
        getData();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the end of the data, such as a footer row the list view
                // adds, do nothing.
                if (position < list.size()) {
                    BJActionUtil.sendToTarget(TopicsActivity.this, list.get(position).url);
                }
            }
        });
    }

    private void getData() {
        // Captured when the request starts. For example, page 2 is requested at generation 0 and
        // the user then refreshes, making it 1; the late page 2 response sees 0 != 1 and returns
        // without touching the list.
        final int generation = requestGeneration;
        StudentAppApi.getTopicList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), next_cursor, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String rawData) {
                if (generation != requestGeneration) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                ResultModel resultModel = (ResultModel) obj;
                ResultDataModel model = resultModel.result;
                refreshLayout.setVisibility(View.VISIBLE);
                noNetWorkView.setVisibility(View.GONE);
                if (adapter == null) {
                    adapter = new MyAdapter();
                    list = model.topic_list;
                }
                // A null or empty topic_list adds no rows, but the cursor and has_more below are
                // still applied.
                if (model.topic_list != null) {
                    if(model.topic_list.size()>0){
                        adapter.addData(model.topic_list);
                    }
                }
                next_cursor = model.next_cursor;
                // Only has_more equal to 1 lets the list view fire loadMore again; any other value
                // shows the no-more-data footer.
                if(model.has_more == 1){
                    listView.onLoadComplete();
                }else {
                    listView.onNoMoreData();
                }
            }

            @Override
            public void onFailed(int errorCode, String reason) {
                // A failure from an older generation is also ignored, so it cannot hide a list
                // that a newer request is filling.
                if (generation != requestGeneration) {
                    return;
                }
                showToast(reason);
                refreshLayout.setVisibility(View.GONE);
                noNetWorkView.setVisibility(View.VISIBLE);
            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(TopicsActivity.this, R.layout.item_topic_adapter, null);
                holder.img = (ImageView) convertView.findViewById(R.id.item_topic_adapter_img);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Requests an image sized to the screen width minus 20 dp by 130 dp tall. For example,
            // on a 1080 px wide screen where dip2px(20) returns 60, the width passed is 1020.
            imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).small_img, DisplayUtils.getScreenWidthPixels(TopicsActivity.this) - DipToPx.dip2px(TopicsActivity.this, 20), DipToPx.dip2px(TopicsActivity.this, 130)), holder.img, options);
            return convertView;
        }

        private class ViewHolder {
            private ImageView img;
        }

        public void addData(List<IndexBlockItemModel> add) {
            list.addAll(add);
            notifyDataSetChanged();
        }

        public void removeAll() {
            // Removing the list's own elements from itself empties it in place, so the adapter and
            // the activity keep referring to the same list object.
            list.removeAll(list);
            notifyDataSetChanged();
        }
    }
}
