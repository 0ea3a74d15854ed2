/*
 * Shows one page of category entries as a grid, where each cell has an icon, a name and an
 * optional badge image loaded through the shared ImageLoader. The constructor copies the given
 * items into its own list and stores the role, module, statistic model and page index, then
 * attaches the inner adapter to the grid. The adapter binds cells from that copied list. A tapped
 * cell bumps an AdhocTracker count, sends a Hubble click event when a statistic model was
 * supplied, and then hands the item's url to BJActionUtil.
 */
package com.dralania.student.main.index;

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
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexCategoryGridView extends BaseView{
	private MyGridView gridView;
	private MyAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The items are copied with addAll, so adding to or removing from the caller's list later does
	 * not change this grid.
	 */
	private List<IndexClassifyItemModel> mCategoryList = new ArrayList<IndexClassifyItemModel>();
	/**
	 * Index of the page this grid shows. The default of 1 is replaced by the constructor argument
	 * before any click can read it.
	 */
	private int pagesize = 1;
	private Context context;
	private StatisticModel statisticModel;
	private String user_role;
	private String module;
	public IndexCategoryGridView(Context context,List<IndexClassifyItemModel> mCategoryList,String user_role,String module,StatisticModel statisticModel,int pagesize) {
		super(context);
		this.context = context;
		this.mCategoryList.addAll(mCategoryList);
		this.user_role = user_role;
		this.module = module;
		this.statisticModel = statisticModel;
		this.pagesize = pagesize;
		// initData calls gridView.setAdapter, so gridView must already be assigned by onCreate's
		// initView when the constructor body gets here. gridView has no field initializer, so a
		// value set during super(context) is not reset.
		initData();
	}
	@Override
	public void onCreate(){
		super.onCreate();
		imageLoader = ImageLoader.getInstance();
		// The same gray color is the placeholder both while loading and on failure, so a cell
		// whose icon cannot load stays gray instead of going blank.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageOnLoading(R.color.gray_200_n)
		.showImageOnFail(R.color.gray_200_n)
		.build();
		this.setContentView(R.layout.view_index_category_gridview);
		initView();
	}

	private void initView(){
		gridView = (MyGridView)findViewById(R.id.view_index_category_gridview);
	}
	private void initData(){
		// The existing adapter is reused, so a second initData call only rebinds the same adapter
		// to the grid.
		if(adapter ==null){
			adapter = new MyAdapter();
		}
		gridView.setAdapter(adapter);
	}
	private class MyAdapter extends BaseAdapter{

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A cell is inflated and its children are looked up only when the grid has no recycled
			// view to offer. A recycled view brings its ViewHolder back through its tag.
			if(convertView==null){
				convertView = View.inflate(context, R.layout.item_index_category_gridview, null);
				holder = new ViewHolder();
				holder.img = (ImageView)convertView.findViewById(R.id.item_index_category_gridview_img);
				holder.txt = (TextView)convertView.findViewById(R.id.item_index_category_gridview_txt);
				holder.hot = (ImageView)convertView.findViewById(R.id.item_index_category_gridview_img_hot);
				holder.container = (RelativeLayout)convertView.findViewById(R.id.item_index_category_gridview_container);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The icon is requested with the 45 dp size converted by DipToPx for both width and
			// height, so the URL asks for an image that fits the cell.
			imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(position).icon, DipToPx.dip2px(context, 45), DipToPx.dip2px(context, 45)), holder.img, options);
			holder.txt.setText(mCategoryList.get(position).name);
			if(!TextUtils.isEmpty(mCategoryList.get(position).hot_icon)){
				imageLoader.displayImage(ImageUtil.handleImageUrl(mCategoryList.get(position).hot_icon, DipToPx.dip2px(context, 26), DipToPx.dip2px(context, 14)), holder.hot, options);
			}else{
				// A recycled cell may still be loading or showing the previous item's badge.
				// Cancelling the task and clearing the drawable keeps that badge off a cell whose
				// item has none.
				imageLoader.cancelDisplayTask(holder.hot);
				holder.hot.setImageDrawable(null);
			}
			// A new listener replaces the one from the cell's previous item on every bind. It
			// captures this call's position, so a tap always acts on the item now shown.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The Adhoc count is taken on every tap, while the Hubble event below is sent
					// only when a statistic model exists.
					AdhocTracker.incrementStat(context, "card_class", 1);
					if(statisticModel!=null){
						// The reported position is position+pagesize*10. Cell 3 gives "3" on
						// page 0 and "13" on page 1.
						HashMap<String,String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(),user_role, module,position+pagesize*10+"", null, mCategoryList.get(position).name, statisticModel.ext);
						HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event, null, param);
					}
					// Navigation runs after the statistics calls whether or not the Hubble event
					// was sent.
					BJActionUtil.sendToTarget(context, mCategoryList.get(position).url);
				}
			});
			return convertView;
		}
		
		private class ViewHolder{
			private ImageView img;
			private TextView txt;
			private ImageView hot;
			private RelativeLayout container;
		}
	}
}
