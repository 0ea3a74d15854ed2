/*
 * Shows a course's details inside CourseDetailActivity. It displays either a web page or plain
 * introduction text, followed by a list of the teacher's other courses. initView binds the views
 * and prepares the WebView when the view is created. The host then calls setCourse with the loaded
 * data, which chooses what to show, wires clicks on the other courses, and logs a one-time
 * analytics event when the related list is first seen.
 */
package com.dralania.student.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.activity.CourseDetailActivity;
import com.dralania.student.adapter.TeacherCourseAdapter;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.MyListView;
import com.dralania.student.webview.MyWebView;

public class CourseDetailWebFragment extends Fragment {
    private MyWebView webView;
    private View view;
    private LinearLayout otherContainer;
    private MyListView listView;
    private TextView tv_introduction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_course_detail_web, null);
        initView();
        return view;
    }

    /**
     * Binds the views and configures the WebView. setCourse relies on these fields, so it must be
     * called only after onCreateView.
     */
    private void initView() {
        webView = (MyWebView) view.findViewById(R.id.view_course_detail_webView);
        otherContainer= (LinearLayout) view.findViewById(R.id.view_course_detail_web_other_course);
        listView = (MyListView) view.findViewById(R.id.view_course_detail_web_other_course_listview);
        tv_introduction= (TextView) view.findViewById(R.id.view_course_detail_introduction);
        WebSettings webSettings = webView.getSettings();
        try {
            String ua = webSettings.getUserAgentString();
            // Appends "-DralaNia-student-<versionName>" to the user agent. If the lookup fails,
            // the default is kept.
            String extra = "-DralaNia-student-" +
                    getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            webSettings.setUserAgentString(ua + extra);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);
        // Unlike the comment fragment, this one enables JavaScript and explicitly allows network
        // images.
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptEnabled(true);
    }

    /**
     * The detail URL takes priority over the introduction text. When both are empty, neither
     * view's visibility is changed.
     */
    public void setCourse(final ResultDataModel model) {
        if (!TextUtils.isEmpty(model.course_detail_url)) {
            webView.setVisibility(View.VISIBLE);
            tv_introduction.setVisibility(View.GONE);
            webView.loadUrl(model.course_detail_url);
        }else if(!TextUtils.isEmpty(model.introduction)){
            webView.setVisibility(View.GONE);
            tv_introduction.setVisibility(View.VISIBLE);
            tv_introduction.setText(model.introduction);
        }
        // With other courses present, tapping one logs an event and hands that course's detail URL
        // to BJActionUtil.sendToTarget. Otherwise the whole section is hidden.
        if (model.other_courses.size() > 0) {
            otherContainer.setVisibility(View.VISIBLE);
            listView.setAdapter(new TeacherCourseAdapter(getActivity(), model.other_courses));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UmengAgent.onEvent(getActivity(), "CoursePage_Detail_RelatedClick");
                    // The item is read from model.other_courses at the tapped position. The
                    // adapter was built from that same list, so the positions match.
                    BJActionUtil.sendToTarget(getActivity(), model.other_courses.get(position).courses_detail_url);
                }
            });
        } else {
            otherContainer.setVisibility(View.GONE);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean relatedViewLogged;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires repeatedly, so this event is logged only the first time the
                // first row is visible and the pager is on page 1. Assumes the host is
                // CourseDetailActivity.
                if (!relatedViewLogged && firstVisibleItem == 0&&((CourseDetailActivity)getActivity()).viewPager.getCurrentItem()==1) {
                    relatedViewLogged = true;
                    UmengAgent.onEvent(getActivity(),"CoursePage_Detail_RelatedView");
                }
            }
        });
    }
}
