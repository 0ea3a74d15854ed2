/*
 * Runs a three-page swipeable introduction made of fragments, with a row of dot indicators that
 * follows the selected page and disappears on the last one. When the activity is created, it looks
 * in the app cache for a classification response stored under a version-specific key. If no
 * response is there, it requests one using the location constants and caches the raw response
 * together with the city id and name. When the activity is destroyed, the pager's views are
 * removed and the field is cleared.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.fragment.NewGuideOneV1Fragment;
import com.dralania.student.fragment.NewGuideThreeV1Fragment;
import com.dralania.student.fragment.NewGuideTwoV1Fragment;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class NewGuideActivity extends FragmentActivity {

    private ViewPager  viewPager;
    private LinearLayout dotContainer;
    /**
     * Holds one indicator per adapter page, where array index equals page position. It is sized
     * from getCount, so it is only valid after every addItem call.
     */
    private ImageView[] dotArray;
    private NewGuideAdapter guideAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_new);
        initView();

        // The request is sent only when this key has no stored value. A cached response therefore
        // suppresses it, and a different Constants.VERSION produces a different key that is not
        // yet filled.
        if (AppCacheHolder.getAppCacheHolder(this).getValueForKey("INDEX_FRAGMENT_CLASSIFY_0920"
                + Constants.VERSION) == null) {
            getClassifyData(Constants.LNG, Constants.LAT, Constants.CITY_ID);
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager_new);
        dotContainer = (LinearLayout) findViewById(R.id.activity_guide_ll_dotContainer);
        // A limit of 4 is more than the three pages, so all fragments stay attached while swiping
        // instead of being destroyed and rebuilt.
        viewPager.setOffscreenPageLimit(4);
        guideAdapter = new NewGuideAdapter(getSupportFragmentManager());
        guideAdapter.addItem(new NewGuideOneV1Fragment());
        guideAdapter.addItem(new NewGuideTwoV1Fragment());
        guideAdapter.addItem(new NewGuideThreeV1Fragment());
        // 初始化指示点
        dotArray = new ImageView[guideAdapter.getCount()];
        // The first dot starts orange to match the pager's initial page 0, and the rest start
        // gray.
        for (int i = 0; i < guideAdapter.getCount(); i++) {
            dotArray[i] = new ImageView(this);
            if (i == 0) {
                dotArray[i].setImageResource(R.drawable.ic_circle_orange);
            } else {
                dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
            }
        }
        // Each dot is 8dp square with 1.5dp on each side, so neighbouring dots sit 3dp apart.
        // Every addView call shares this one params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipToPx.dip2px(this, 8),
                DipToPx.dip2px(this, 8));
        params.setMargins(DipToPx.dip2px(this, 1.5f), 0, DipToPx.dip2px(this, 1.5f), 0);

        for (ImageView dot : dotArray) {
            dotContainer.addView(dot, params);
        }
        viewPager.setAdapter(guideAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < guideAdapter.getCount(); i++) {
                    if (i == position) {
                        dotArray[i].setImageResource(R.drawable.ic_circle_orange);
                    } else {
                        dotArray[i].setImageResource(R.drawable.ic_circle_next_gray);
                    }
                }
                // With three pages, position 2 hides the whole indicator row, and swiping back to
                // 0 or 1 shows it again.
                if (position == guideAdapter.getCount() - 1) {
                    dotContainer.setVisibility(View.GONE);
                } else {
                    dotContainer.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        // Returning false cancels the drawing pass in progress. Because the listener removes
        // itself first, only the first pre-draw after layout is skipped.
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.removeAllViews();
            viewPager = null;
        }
        System.gc();
    }


    /**
     * Keeps fragments in the order addItem was called, so page position equals insertion order.
     * getItem hands back the held instance rather than building a new one.
     */
    class NewGuideAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = new ArrayList<Fragment>();

        public NewGuideAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addItem(Fragment fragment){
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

    /**
     * The fourth argument is fixed at "1". On success, the raw response, city id and city name are
     * all saved with the same lifetime value. Failure is ignored, so the key stays empty and the
     * next launch asks again.
     */
    private void getClassifyData(String lng, String lat, String cityId) {
        StudentAppApi.getStudentIndexClassifyData(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), lng, lat,
                cityId, "1", new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String result) {
                        // The cast assumes the listener delivers a ResultModel whose result.city
                        // is filled in.
                        ResultModel model = (ResultModel) obj;
                        AppCacheHolder.getAppCacheHolder(NewGuideActivity.this).saveKeyValueForTime(
                                "INDEX_FRAGMENT_CLASSIFY_0920" + Constants.VERSION, result, 2592000000L);
                        AppCacheHolder
                                .getAppCacheHolder(NewGuideActivity.this)
                                .saveKeyValueForTime("CACHE_CITY_ID", model.result.city.id,
                                        2592000000L);
                        AppCacheHolder
                                .getAppCacheHolder(NewGuideActivity.this)
                                .saveKeyValueForTime("CACHE_CITY_NAME", model.result.city.name,
                                        2592000000L);
                    }

                    @Override
                    public void onFailed(int result, String info) {
                    }
                });
    }
}
