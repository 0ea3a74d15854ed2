/*
 * Splits a category list into pages of ten, builds one IndexCategoryGridView per page and shows
 * the pages in a ViewPager with a row of dot indicators. Each page receives its page index, role,
 * module and statistic model, so its clicks can report offset positions. The pager adapter re-adds
 * the prebuilt page views instead of creating new ones. A page-change listener moves the orange
 * dot to the selected page. The dot row appears only when the items need more than one page.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.DipToPx;

import java.util.ArrayList;
import java.util.List;

public class IndexCategoryView extends BaseView{
	private ViewPager categoryView;
	private LinearLayout dotContainer;
	private MyAdapter adapter;
	private ImageView[] dotArray;
	private List<IndexClassifyItemModel> mCategoryList = new ArrayList<IndexClassifyItemModel>();
	/**
	 * Page views are built once in initData and reused by the adapter each time a page is
	 * instantiated, so a page keeps its state between swipes.
	 */
	private List<IndexCategoryGridView> list = new ArrayList<IndexCategoryGridView>();
	private StatisticModel statisticModel;
	private String user_role;
	private String module;
	private Context context;
	/**
	 * This constructor skips initData, so the pager gets no adapter and no dots, and onDestory
	 * later does nothing because adapter stays null.
	 */
	public IndexCategoryView(Context context) {
		super(context);
		this.context = context;
	}
	
	/**
	 * Role, module and statistic model stay null here, so the grids built from this constructor
	 * send no Hubble click events.
	 */
	public IndexCategoryView(Context context,List<IndexClassifyItemModel> mCategoryList) {
		super(context);
		this.context = context;
		this.mCategoryList.addAll(mCategoryList);
		initData();
	}
	
	public IndexCategoryView(Context context,List<IndexClassifyItemModel> mCategoryList,String user_role,String module,StatisticModel statisticModel) {
		super(context);
		this.context = context;
		this.mCategoryList.addAll(mCategoryList);
		this.user_role = user_role;
		this.module = module;
		this.statisticModel = statisticModel;
		initData();
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		this.setContentView(R.layout.view_index_category);
		initView();
	}

	
	@Override
	public void onDestory(){
		super.onDestory();
		// The adapter check makes a repeated call do nothing, and the same holds for a view built
		// by the context-only constructor.
		if(adapter!=null){
			adapter = null;
			categoryView = null;
			dotContainer.removeAllViews();
			dotArray = null;
		}
	}
	private void initView(){
		categoryView = (ViewPager)findViewById(R.id.view_index_category_viewpager);
		dotContainer = (LinearLayout)findViewById(R.id.view_index_category_dot_contaienr);
	}
	
	private void initData(){
		list.clear();
		// Full pages come first: with 23 items, 23/10 = 2 pages cover items 0–9 and 10–19 and get
		// indices 0 and 1.
		for(int i=0;i<mCategoryList.size()/10;i++){
			// subList is only a view of mCategoryList, but each grid copies the items into its own
			// list, so the pages do not depend on this list afterwards.
			list.add(new IndexCategoryGridView(getContext(),mCategoryList.subList(i*10, (i+1)*10),user_role,module,statisticModel,i));
		}
		// Leftover items form a last page. With 23 items, 23%10 = 3 leaves items 20–22. Every page
		// gets its own index, which offsets the positions that grid clicks report.
		if(mCategoryList.size()%10>0){
			list.add(new IndexCategoryGridView(getContext(),mCategoryList.subList(mCategoryList.size()-mCategoryList.size()%10, mCategoryList.size()),user_role,module,statisticModel,mCategoryList.size()/10));
		}
		if(adapter==null){
			adapter = new MyAdapter();
		}
		// Needs categoryView and dotContainer to have been set by initView before the constructor
		// body runs.
		categoryView.setAdapter(adapter);
		categoryView.setOnPageChangeListener(new MyOnPageChangeListener());
		dotArray = null;
		// There is one dot per page. Only the first dot starts orange, matching the pager's
		// initial page 0.
		dotArray = new ImageView[list.size()];
		for(int i=0;i<list.size();i++){
			dotArray[i] = new ImageView(getContext());
			if(i==0){
				dotArray[i].setImageResource(R.drawable.ic_circle_orange);
			}else{
				dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
			}
		}
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(DipToPx.dip2px(context, 8),DipToPx.dip2px(context, 8));
		mParams.setMargins(DipToPx.dip2px(context, 1.5f),0,DipToPx.dip2px(context, 1.5f),0);
		for(ImageView imageitem : dotArray){
			dotContainer.addView(imageitem,mParams);
		}
		// Dots are shown only for more than ten items, that is, more than one page. Exactly ten
		// items make a single page and hide the row.
		if(mCategoryList.size()>10){
			dotContainer.setVisibility(View.VISIBLE);
		}else{
			dotContainer.setVisibility(View.GONE);
		}
	}
	private class MyAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page view is its own key, because instantiateItem returns the same view it
			// added, so an identity check matches them.
			return arg0==arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager treat every page as changed on a data-set change, so
			// it removes and re-adds all pages rather than keeping old ones.
			return POSITION_NONE;
		}
		
	}
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if(list.size()>0){
				// Every dot is repainted, so exactly the dot at the selected index is orange and
				// all others are gray.
				for(int i=0;i<dotArray.length;i++){
					if(i==arg0){
						dotArray[i].setImageResource(R.drawable.ic_circle_orange);
					}else{
						dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		
	}
}
