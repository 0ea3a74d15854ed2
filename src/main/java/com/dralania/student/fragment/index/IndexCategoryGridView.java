/*
 * Shows one page of category entries as a grid. The constructor copies the given categories and
 * attaches an adapter, and each cell shows the category icon, its name and an optional hot badge.
 * Clicking a cell records statistics tagged with the user role and opens the category's url
 * through BJActionUtil. The image loader and options are created in onCreate and used by getView,
 * so cells can be bound only after onCreate has run.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.CategoryModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ScreenUnitTranslate;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexCategoryGridView extends BaseView {
    private MyGridView gridView;
    private MyAdapter adapter;
    private List<CategoryModel> mCategoryList = new ArrayList<CategoryModel>();
    private Context context;
    /**
     * Role string, used as the key of the click statistics parameter.
     */
    private String user_role;
    /**
     * Role index supplied by IndexCategoryView and appended to the click event name.
     */
    private int user_role_number;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    public IndexCategoryGridView(Context context, List<CategoryModel> list, String usr, int user_role_number) {
        super(context);
        this.context = context;
        // The list is copied, so later changes to the caller's list, such as a subList view, do
        // not reach the grid. A null list throws here.
        this.mCategoryList.addAll(list);
        this.user_role = usr;
        this.user_role_number = user_role_number;
        initData();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        setContentView(R.layout.view_index_category_gridview);
        initView();
    }

    private void initView() {
        gridView = (MyGridView) findViewById(R.id.view_index_category_gridview);
    }

    private void initData() {
        // Keeps one adapter if initData runs again.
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
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_index_category_gridview, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.item_index_category_gridview_img);
                holder.txt = (TextView) convertView.findViewById(R.id.item_index_category_gridview_txt);
                holder.hot = (ImageView) convertView.findViewById(R.id.item_index_category_gridview_img_hot);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.item_index_category_gridview_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Icons are requested at 45dp square, converted to pixels for this screen.
            imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(position).icon,
                    DipToPx.dip2px(context, 45), DipToPx.dip2px(context, 45)), holder.img, options);
            holder.txt.setText(mCategoryList.get(position).name);
            // Only categories with a hot_icon get a badge, requested at 26 by 14 dp.
            if (!TextUtils.isEmpty(mCategoryList.get(position).hot_icon)) {
                imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(position).hot_icon,
                        ScreenUnitTranslate.dip2px(context, 26), ScreenUnitTranslate.dip2px(context, 14)),
                        holder.hot, options);
            } else {
                // A recycled cell may still be loading or showing the previous category's badge.
                // The pending load is cancelled and the image cleared; skipping either step could
                // leave a badge on a category that has none.
                imageLoader.cancelDisplayTask(holder.hot);
                holder.hot.setImageDrawable(null);
            }
            // A fresh listener per bind keeps the captured position in step with the cell now
            // shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdhocTracker.incrementStat(context, "card_class", 1);
                    // The event name carries the role index, so role number 2 gives
                    // BpageIndex_Category2, with the category name as the value.
                    UmengAgent.onEvent(context, "BpageIndex_Category" + user_role_number, mCategoryList.get(position).name);
                    HashMap<String , String> param = new HashMap<>();
                    // The map key is the role string itself, so events from different roles carry
                    // different parameter names.
                    param.put(user_role , mCategoryList.get(position).name);
                    HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "user_role", "BpageIndex_Category", param);

                    BJActionUtil.sendToTarget(context , mCategoryList.get(position).url);
                }
            });

            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout container;
            private ImageView img;
            private TextView txt;
            private ImageView hot;
        }
    }
}
