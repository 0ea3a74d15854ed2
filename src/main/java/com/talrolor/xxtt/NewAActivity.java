/*
 * Shows a paged list of the latest activities, loaded from the server 20 at a time, with pull-down
 * refresh and load-more at the bottom. pullRefresh sends the request and merges the result into
 * actiivtyModels, which the inner adapter reads directly. The page and hasmore fields carry paging
 * state between requests. Tapping a row opens that activity's page in the app's web view.
 */
package com.talrolor.xxtt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.my.ActiivtyModel;
import com.talrolor.model.reuslt.ResultActivityModel;
import com.talrolor.model.reuslt.data.ActivityDataModel;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.view.RefreshLayout;
import com.talrolor.xxtt.view.SelectableRoundedImageView;
import com.talrolor.xxtt.view.listviewpulldown.PullDownRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class NewAActivity extends BaseActivity {

    public static final String TAG = "NewAActivity";
    private ActivityAdapter adapter;
    /**
     * Backing list shared by reference with the adapter; pullRefresh clears it or appends to it
     * and then notifies the adapter, so the list object itself is never replaced.
     */
    private List<ActiivtyModel> actiivtyModels = new ArrayList<ActiivtyModel>();
    /**
     * Zero-based page index sent as the request's first argument: it starts at 0, is reset to 0 on
     * pull-down, is incremented for each load-more, and is stepped back when that load fails.
     */
    private int page;
    /**
     * Copied from the last response's hasMore; any value above zero lets a load-more request go
     * out.
     */
    private int hasmore;
    ListView listView;
    LinearLayout no_activity;
    RefreshLayout swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState, String instanceState) {
        setContentView(R.layout.toutiao_activity_new, true, false, false);
    }

    @Override
    protected void initView() {
        listView = (ListView) findView(R.id.list);
        no_activity = (LinearLayout) findView(R.id.no_activity);
        swipe = (RefreshLayout) findView(R.id.swipe);
    }

    @Override
    protected void initialize() {
        setTitleText("最新活动");
        adapter = new ActivityAdapter(actiivtyModels);
        listView.setAdapter(adapter);
        // The list stays hidden and the empty-state layout stays shown until a response with a
        // non-null activity list arrives.
        listView.setVisibility(View.GONE);
        no_activity.setVisibility(View.VISIBLE);
        swipe.setLoading(false);
        swipe.setOnRefreshListener(new PullDownRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 0;
                pullRefresh(page);
            }
        });
        swipe.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // With nothing more to fetch, the loading footer is just closed and no request is
                // made.
                if(hasmore>0){
                    page++;
                    pullRefresh(page);
                }else{
                    swipe.setLoading(false);
                }
            }
        });
        // The first load uses the field's default of 0, so it behaves like a refresh and clears
        // the list.
        pullRefresh(page);
    }
    @Override
    protected void initClickListener() {
    }

    /**
     * Requests 20 activities for the given page and merges them into actiivtyModels; offset is the
     * page index, not an item count.
     */
    private void pullRefresh(final int offset){
        TouTiaoApi.getNewActivity( offset, 20, new ApiListener<ResultActivityModel>() {
            @Override
            public void onSuccess(ResultActivityModel resultActivityModel, String info) {
                ActivityDataModel data = resultActivityModel.getData();
                // A non-zero status code shows the server message and returns before the list or
                // the loading indicators are changed.
                if (resultActivityModel.getStatus().getCode() != 0) {
                    CustomeToast.showToastNoRepeat(mContext, resultActivityModel.getStatus().getMsg());
                    return;
                }
                if (data != null) {
                    List<ActiivtyModel> activities = data.getActivities();
                    hasmore = data.getHasMore();
                    if (activities != null) {
                        swipe.setLoading(false);
                        swipe.setRefreshing(false);
                        // Page 0 replaces the contents and later pages append, e.g. page 1 adds
                        // items 21 to 40 after the first 20.
                        if(offset==0){
                            actiivtyModels.clear();
                        }
                        if(resultActivityModel.getData().getActivities()!=null){
                            actiivtyModels.addAll(resultActivityModel.getData().getActivities());
                            adapter.notifyDataSetChanged();
                            no_activity.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        }else{
                            no_activity.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }

                    // Posted after every response that carries a data object, whether or not that
                    // object held activities.
                    ToutiaoApplication.bus.post(new BusEvent(268435728));
                }
            }

            @Override
            public void onFailed(int stateCode, String info) {
                swipe.setLoading(false);
                swipe.setRefreshing(false);
                // Rolls back the counter only if this request was the latest load-more, e.g. page
                // 3 failing while page is still 3 leaves page at 2, so the next load-more asks for
                // page 3 again; a failed refresh (offset 0) leaves it alone.
                if (offset > 0 && page == offset) {
                    page--;
                }
                CustomeToast.showToastNoRepeat(mContext, info);
            }
        });
    }
    @Override
    protected void initHttpListener() {}

    @Override
    protected void onClickRightLayout() {}

    /**
     * Builds new options on each call: cached in memory and on disk, decoded as RGB_565 at 2 bytes
     * per pixel, and downsampled by an integer factor to cut the memory each row image takes.
     */
    private DisplayImageOptions options() {
        return new DisplayImageOptions
                .Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    /**
     * Reads the same list object the activity changes, so getCount follows clear and addAll once
     * notifyDataSetChanged is called.
     */
    class ActivityAdapter extends BaseAdapter {
        List<ActiivtyModel> data;

        public ActivityAdapter(List<ActiivtyModel> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Inflates a new row on every call without reusing convertView, then fills in the name
            // and, when the picture URL is non-empty, loads the picture with the shared loader.
            View view = View.inflate(mContext, R.layout.xxtt_activity_view, null);
            SelectableRoundedImageView imageView = (SelectableRoundedImageView) view.findViewById(R.id.img);
            // Rounds only the top two corners, by 4 dp each.
            imageView.setCornerRadiiDP(4,4,0,0);
            TextView text = (TextView) view.findViewById(R.id.text);
            text.setText(data.get(position).getName());
            if (!StringUtils.isEmpty(data.get(position).getPictures())) {
                loader.displayImage(data.get(position).getPictures(), imageView, options());
            }
            // Opens the web view with the activity's entry URL, its name as the title, its picture
            // as the cover and this screen's tag as the entry source.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ToutiaoWebview.class);
                    intent.putExtra("url", data.get(position).getEntry());
                    intent.putExtra("title", data.get(position).getName());
                    intent.putExtra("coverUrl", data.get(position).getPictures());
                    intent.putExtra("entry", "NewAActivity");

                    mContext.startActivity(intent);
                }
            });
            return view;
        }
    }
}
