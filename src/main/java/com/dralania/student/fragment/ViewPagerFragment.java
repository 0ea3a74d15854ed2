/*
 * Abstract base that places subclass-supplied pages in a ViewPager with a tab indicator.
 * Subclasses give the page count, titles and fragments, and may override the layout id and the
 * view shown when there is no data. onCreateView inflates the layout, gives the pager an adapter
 * that delegates to those methods, binds the indicator and hides the no-data frame.
 * onActivityCreated then keeps every page alive offscreen. The page-change callbacks here are
 * empty hooks for subclasses.
 */
package com.dralania.student.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralania.student.R;
import com.dralania.student.view.indicator.IconPagerAdapter;
import com.dralania.student.view.indicator.PageIndicator;
import com.umeng.analytics.MobclickAgent;

public abstract class ViewPagerFragment extends Fragment  implements  ViewPager.OnPageChangeListener
{
	protected ViewPager mViewPager = null;
	protected PageIndicator mIndicator = null;
	protected FrameLayout mNoDataFrameLayout = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Any value of zero or less, including the default -1, selects the stock layout; a custom
		// layout must still contain the pager, indicator and no_data_view ids.
		View view = inflater.inflate(getContentLayoutId() <= 0 ? R.layout.fragment_viewpager : getContentLayoutId(), container, false);
		
		mViewPager = (ViewPager) view.findViewById(R.id.fragment_viewpager_vp);
		mViewPager.setAdapter(new SampleFragmentPagerAdapter());
		
		mIndicator = (PageIndicator) view.findViewById(R.id.fragment_viewpager_indicator);
		mIndicator.setViewPager(mViewPager);
		// The listener is set on the indicator, which has taken over as the pager's listener once
		// setViewPager is called.
		mIndicator.setOnPageChangeListener(this);
		
		mNoDataFrameLayout = (FrameLayout) view.findViewById(R.id.no_data_view);
		mNoDataFrameLayout.setVisibility(View.GONE);
		
		return view;
	}
	
	 @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With a count of 3 the limit is 3, so no page is destroyed while swiping.
		mViewPager.setOffscreenPageLimit(getCount());
	}
	 
	 protected void showNoDataView()
	 {
		 // Clearing first keeps at most one no-data child in the frame.
		 dismissNoDataView();
		 
		 View view = getNoDataView();
		 // The default getNoDataView returns null, so the frame stays hidden unless a subclass
		 // supplies a view.
		 if(view != null)
		 {
			 mNoDataFrameLayout.setVisibility(View.VISIBLE);
			 mNoDataFrameLayout.addView(view);
		 }
	 }
	 
	 protected void dismissNoDataView()
	 {
		 if(mNoDataFrameLayout.getChildCount() > 0)
		 {
			 mNoDataFrameLayout.removeAllViews();
		 }
		 mNoDataFrameLayout.setVisibility(View.GONE);
	 }
	 
	 protected View getNoDataView()
	 {
		 return null;
	 }
	
	protected int getContentLayoutId()
    {
    	return -1;
    }
	
    /**
     * Call after titles change so the indicator rereads them from the adapter.
     */
    protected void notifyUpdateTitle(){
        mIndicator.notifyDataSetChanged();
    }
    
    /**
     * The first matching branch wins. With 4 pages, positions 0, 1, 2 and 3 get left, middle,
     * middle2 and right. With 2 pages, position 0 is also count-2, but it gets left.
     */
    protected View getFragmentTabView(int position)
    {
    	View view = null; 
    	
    	if(position == 0)
        {
        	view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_left, null);
        }
        else if(position == getCount()-1)
        {
        	view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_right, null);
        }
        else if(position == getCount()-2)
        {
        	view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_middle2, null);
        }
        else
        {
        	view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tab_item_middle, null);
        }
    	return view;
    }
	
	protected abstract CharSequence getFragmentTitle(int position);
    
    protected abstract Fragment getFragment(int position);
    
    protected abstract int getCount();
    
    
	/**
	 * FragmentStatePagerAdapter creates page fragments through getItem. Count, titles and tab
	 * views all come from the outer fragment's methods.
	 */
	public class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter 
	{

		public SampleFragmentPagerAdapter() {
			// Pages are children of this fragment: the activity's manager is still executing the
			// transaction that adds this fragment when the pager first populates.
			super(getChildFragmentManager());
		}

		@Override
		public  View getTabView(int index) 
		{
			return getFragmentTabView(index);
		}

		@Override
		public int getCount() 
		{
			return ViewPagerFragment.this.getCount();
		}

		@Override
		public Fragment getItem(int position) 
		{
			return ViewPagerFragment.this.getFragment(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return ViewPagerFragment.this.getFragmentTitle(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}
	
	 @Override
	    public void onResume() {
	        super.onResume();
	        MobclickAgent.onPageStart("ViewPagerFragment");
	    }

	    @Override
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("ViewPagerFragment");
	    }
}
