/*
 * Renders one page of up to ten home categories as an icon-and-name grid inside
 * IndexV1CategoryView's pager. The constructor copies its slice of categories and its page index,
 * then setData attaches a MyAdapter that reads that copy. Each cell loads its icon and shows its
 * name. On tap it logs a click with the category's overall position and opens the category's url.
 */
package com.dralania.student.main.indexv1;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexV1CategoryModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexV1CategoryGridView extends BaseView {
    private MyGridView gridView;
    private MyAdapter adapter;
    private Context mContext;
    private List<IndexV1CategoryModel> mCategoryList = new ArrayList<>();
    /**
     * Zero-based page index, used only to turn a cell position into an overall category index on
     * the basis of ten categories per page.
     */
    private int mCurrentPage = 0;

    /**
     * Copies the list, so a subList view from the caller is not kept; list must not be null.
     * setData uses gridView, so initView must already have run.
     */
    public IndexV1CategoryGridView(Context context, List<IndexV1CategoryModel> list, int currentPage) {
        super(context);
        mContext = context;
        mCategoryList.addAll(list);
        mCurrentPage = currentPage;
        setData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).showImageOnLoading(R.color.gray_200_n).showImageOnFail(R.color.gray_200_n).
                build();
        setContentView(R.layout.view_index_category_gridview);
        initView();
    }

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private void initView() {
        gridView = (MyGridView) findViewById(R.id.view_index_category_gridview);
    }

    /**
     * Creates the adapter only once and reuses it on later calls, but attaches it to the grid
     * every time.
     */
    public void setData() {
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        gridView.setAdapter(adapter);
    }


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_index_category_gridview, null);
                holder = new ItemViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.item_index_category_gridview_img);
                holder.txt = (TextView) convertView.findViewById(R.id.item_index_category_gridview_txt);
                holder.hot = (ImageView) convertView.findViewById(R.id.item_index_category_gridview_img_hot);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.item_index_category_gridview_container);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            // Icons are requested at 45 dp in both dimensions, converted to pixels for the current
            // display.
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(position).icon_url, DipToPx.dip2px(mContext, 45),
                    DipToPx.dip2px(mContext, 45)), holder.img, options);
            holder.txt.setText(mCategoryList.get(position).name);
            // The listener is replaced on every bind so a recycled cell reports the position it
            // now shows. The reported index is position plus ten per page, so the fourth cell on
            // page 2 gives 3 + 2 * 10 = 23.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分类统计
                    HashMap<String, String> param = HubbleStatisticsUtils.indexCategoryOnClick(getContext(), String.valueOf(position + mCurrentPage * 10),
                            mCategoryList.get(position).name, mCategoryList.get(position).url);
                    HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, mCategoryList.get(position).event, null,
                            param);
                    // Navigation happens after the click event has been logged.
                    BJActionUtil.sendToTarget(mContext, mCategoryList.get(position).url);
                }
            });
            return convertView;
        }

        /**
         * Holds the child views found once per inflated cell.
         */
        private class ItemViewHolder {
            private ImageView img, hot;
            private TextView txt;
            private RelativeLayout container;
        }
    }
}
