/*
 * Shows a guide screen built from a ViewPager of fragments with a row of dot indicators. The first
 * time it is created for the current version key, it also fills a cache with index classification
 * data. onCreate builds the pager and dots before checking AppCacheHolder. The network call runs
 * only when the versioned key has no value, and on success stores the raw response plus the city
 * id and name for 30 days. The dot array is sized from the adapter's page count, and
 * onPageSelected recolours it on every page change.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.fragment.OldGuideOneV1Fragment;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class OldGuideActivity extends FragmentActivity {

    private ViewPager viewPager;
    private LinearLayout dotContainer;
    /**
     * One dot per adapter page, indexed by page position; the orange image marks the selected page
     * and gray marks the rest.
     */
    private ImageView[] dotArray;
    private NewGuideAdapter guideAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_old);
        initView();
        AppCacheHolder cacheHolder = AppCacheHolder.getAppCacheHolder(this);
        // The key joins a fixed prefix with Constants.VERSION, so each app version fetches once
        // and then reuses the cached value until it expires; any non-null value skips the request.
        if(cacheHolder.getValueForKey("INDEX_FRAGMENT_CLASSIFY_0920" + Constants.VERSION) == null) {
            getClassifyData(Constants.LNG, Constants.LAT, Constants.CITY_ID);
        }
    }

    private void getClassifyData(String lng, String lat, String cityId) {
        // The request carries the stored auth token and the given location and city arguments; its
        // result arrives later in the listener, after onCreate has returned.
        StudentAppApi.getStudentIndexClassifyData(OldGuideActivity.this, UserHolderUtil.getUserHolder(this).getAutoAuth(), lng,lat,cityId,"1", new ApiListener() {

            @Override
            public void onSuccess(Object obj, String result) {
                // The success path relies on the parsed model having result.city filled in, since
                // it reads the id and name from it directly.
                ResultModel model = (ResultModel) obj;
                // 2592000000 ms is 30 × 24 × 3600 × 1000, i.e. 30 days; the raw response string is
                // cached, not the parsed model.
                AppCacheHolder.getAppCacheHolder(OldGuideActivity.this).saveKeyValueForTime("INDEX_FRAGMENT_CLASSIFY_0920" + Constants.VERSION, result, 2592000000L);
                // 30天
                AppCacheHolder.getAppCacheHolder(OldGuideActivity.this).saveKeyValueForTime("CACHE_CITY_ID", model.result.city.id, 2592000000L);
                AppCacheHolder.getAppCacheHolder(OldGuideActivity.this).saveKeyValueForTime("CACHE_CITY_NAME", model.result.city.name, 2592000000L);
            }

            // Failures are ignored and nothing is cached, so the cache key stays empty and the
            // next onCreate tries again.
            @Override
            public void onFailed(int result, String info) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Start activity
     *
     * @param context
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OldGuideActivity.class);
        context.startActivity(starter);
    }

    private void initView() {

        viewPager = (ViewPager)findViewById(R.id.activity_guide_old_viewpage);
        dotContainer = (LinearLayout)findViewById(R.id.activity_guide_old_ll_dotContainer);
        // Keeps up to two pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(2);
        guideAdapter = new NewGuideAdapter(getSupportFragmentManager());
        guideAdapter.addItem(new OldGuideOneV1Fragment());


        // The array is sized from getCount here, so every addItem call must come before this line
        // or onPageSelected would index past its end.
        dotArray = new ImageView[guideAdapter.getCount()];
        for (int i = 0; i < guideAdapter.getCount(); i++) {
            dotArray[i] = new ImageView(this);
            if (i == 0) {
                dotArray[i].setImageResource(R.drawable.ic_circle_next_orange);
            } else {
                dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
            }
        }

        // Each dot is a 10dp square with 3dp margins left and right, converted to pixels for this
        // screen's density.
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(DipToPx.dip2px(this, 10), DipToPx.dip2px(this, 10));
        dotParams.setMargins(DipToPx.dip2px(this, 3), 0, DipToPx.dip2px(this, 3), 0);

        // With a single page the indicator row is GONE and takes no space; with the one fragment
        // added above, this branch is the one taken.
        if (dotArray.length == 1) {
            dotContainer.setVisibility(View.GONE);
        } else {
            dotContainer.setVisibility(View.VISIBLE);
            for (ImageView mImageView : dotArray) {
                dotContainer.addView(mImageView, dotParams);
            }
        }

        viewPager.setAdapter(guideAdapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < guideAdapter.getCount(); i++) {
                    if (i == position) {
                        dotArray[i].setImageResource(R.drawable.ic_circle_next_orange);
                    } else {
                        dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
                    }
                }
                // On the last page the dots become INVISIBLE, which hides them but keeps their
                // layout space, unlike the GONE used for a single page.
                if (position == guideAdapter.getCount() - 1) {
                    dotContainer.setVisibility(View.INVISIBLE);
                } else {
                    dotContainer.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because onDestroy may run more than once on the same field; the pager's child
        // views are removed and the reference cleared before a collection is requested.
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        System.gc();
    }



    /**
     * Pages appear in the order addItem was called, and getItem hands back the same stored
     * fragment instance for a position each time.
     */
    class NewGuideAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        public NewGuideAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addItem(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
