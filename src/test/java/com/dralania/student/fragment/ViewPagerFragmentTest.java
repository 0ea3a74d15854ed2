package com.dralania.student.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.student.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tabbed pages: one tab per page with its title, a tap shows that page; the no-data overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ViewPagerFragmentTest {

    public static class TwoPages extends ViewPagerFragment {
        @Override
        protected CharSequence getFragmentTitle(int position) {
            return position == 0 ? "全部" : "待上课";
        }

        @Override
        protected Fragment getFragment(int position) {
            return new Fragment();
        }

        @Override
        protected int getCount() {
            return 2;
        }

        @Override
        protected View getNoDataView() {
            return new TextView(getActivity());
        }
    }

    @Test
    public void tabsFollowPagesAndNoDataOverlayShowsAndHides() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TwoPages fragment = new TwoPages();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) fragment.getView().findViewById(R.id.fragment_viewpager_indicator)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("待上课", ((TextView) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0)).getText().toString());
        tabs.getChildAt(1).performClick();
        assertEquals(1, fragment.mViewPager.getCurrentItem());
        View noData = fragment.getView().findViewById(R.id.no_data_view);
        assertEquals(View.GONE, noData.getVisibility());
        fragment.showNoDataView();
        fragment.showNoDataView();
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals(1, ((ViewGroup) noData).getChildCount());
        fragment.dismissNoDataView();
        assertEquals(View.GONE, noData.getVisibility());
    }
}
