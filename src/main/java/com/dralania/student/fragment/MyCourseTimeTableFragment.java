/*
 * Hosts a weekly course calendar as a child fragment, together with a guide overlay for students
 * who have no teacher or no lessons. onCreateView inflates the layout, then initView commits the
 * calendar and, if either guide flag reads true, asks the server about today's courses to decide
 * which overlay to show. registerListener must run after initView, because it uses the views that
 * initView looks up. A tap on the overlay or on any of its actions hides the overlay and saves the
 * guide flag chosen by guideType, so that guide is recorded as handled. Results from other screens
 * and outside calls to refreshData both pass a refresh through to the calendar.
 */
package com.dralania.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.AppointSuccessDialog;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.search.SearchActivity;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CheckAppLaunchUtil;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyCourseTimeTableFragment extends BaseFragment implements View.OnClickListener {

    private LinearLayout contentContainer;
    private LinearLayout contenContainerlogin;
    private CourseCalWeekFragment calWeekFragment;
    /**
     * The inflated root that initView searches; onDestroy sets it to null.
     */
    private View view = null;
    private ResultModel model;
    private LinearLayout noTeall;
    private LinearLayout noTeaOrOrderll;
    private RelativeLayout searchTeaRl;
    private RelativeLayout quickFindTeaRl;
    private RelativeLayout callServiceRl;
    /**
     * Set to "t" or "o" only in the success callback. It stays null if the request fails or is
     * never made, and then clicks save no guide flag.
     */
    private String guideType;
    /**
     * before and after hold the times of the last two taps on the call button, used to ignore
     * quick repeat taps; -1 means there has been no tap yet.
     */
    private long before = -1;
    private long after = -1;
    /**
     * Worked out once, when the fragment is built, so it is not updated if the fragment lives past
     * midnight. The "yyyy-M-d" pattern writes month and day without leading zeros.
     */
    private String currentDate;
    public static long sys_time = 0;
    public MyCourseTimeTableFragment() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_time_table, null);
        initView();
        registerListener();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK refreshes the calendar, whatever the request code was.
        switch (resultCode) {
        case Activity.RESULT_OK:
            MyDebug.print("CourseFrag result");
            if (calWeekFragment != null) {
                calWeekFragment.refreshData();
            }
            break;
        default:
            break;
        }
        
        // For request 1010, a success result also shows a dialog holding the "message" extra from
        // the returned intent. The dialog is skipped if the activity is finishing, and its button
        // only closes it.
        if(requestCode == 1010){
            if(resultCode == Activity.RESULT_OK && !CheckAppLaunchUtil.checkoutActivityIsFinishing(getActivity())){
                final AppointSuccessDialog dialog = new AppointSuccessDialog(getActivity(), R.style.MyTheme_Dialog);
                dialog.show();
                dialog.setMessage(data.getStringExtra("message"));
                dialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }
    }
    
    private void registerListener() {
        this.noTeaOrOrderll.setOnClickListener(this);
        this.searchTeaRl.setOnClickListener(this);
        this.quickFindTeaRl.setOnClickListener(this);
        this.callServiceRl.setOnClickListener(this);
        this.noTeall.setOnClickListener(this);
    }

    private void initView() {
        contentContainer = (LinearLayout) view.findViewById(R.id.fragment_course_table_content_container);
        contenContainerlogin = (LinearLayout) view.findViewById(R.id.fragment_my_course_table_content_container_login);
        noTeaOrOrderll = (LinearLayout) view.findViewById(R.id.fragment_course_timetable_noteacherororder_container);
        noTeall = (LinearLayout) view.findViewById(R.id.fragment_course_timetable_noteacher_container);
        searchTeaRl = (RelativeLayout) view.findViewById(R.id.fragment_course_time_table_searchteacher);
        quickFindTeaRl = (RelativeLayout) view.findViewById(R.id.fragment_course_time_table_findteacher);
        callServiceRl = (RelativeLayout) view.findViewById(R.id.fragment_course_time_table_call);
        
        // The calendar is committed through this fragment's child fragment manager into the
        // content container; the commit runs asynchronously.
        calWeekFragment = new CourseCalWeekFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_course_table_content_container, calWeekFragment);
        fragmentTransaction.commit();

        // The layout starts with the logged-in container hidden and emptied and the calendar
        // container showing.
        contenContainerlogin.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        
        if (contenContainerlogin != null) {
            contenContainerlogin.removeAllViews();
        }
        
        // The course request is sent only when at least one guide flag reads true. It asks for a
        // single day by passing currentDate as both the start and the end.
        if (AppCacheHolder.getAppCacheHolder(getActivity()).readCourseGuide() ||
                AppCacheHolder.getAppCacheHolder(getActivity()).readNoCourseGuide()) {
           
            CourseTimeTableApi.getStudentCourseInfo(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                    currentDate, currentDate, new ApiListener(){

                        @Override
                        public void onSuccess(Object obj, String result) {
                            // The null check drops a response that arrives after onDestroy has
                            // cleared contentContainer.
                            if (contentContainer != null) {
                                contentContainer.setVisibility(View.VISIBLE);
                                model = (ResultModel) obj;
                                // The branches are checked in order. Teacher and lesson both "1"
                                // hides the whole overlay. Teacher "0" shows the full overlay
                                // whatever the lesson value is. Teacher "1" with lesson "0" shows
                                // the overlay without its no-teacher part. Any other combination,
                                // such as a missing lesson value, changes nothing.
                                if ("1".equals(model.result.has_teacher) && "1".equals(model.result.has_lesson)) {
                                    // 有老师
                                    noTeall.setVisibility(View.GONE);
                                    noTeaOrOrderll.setVisibility(View.GONE);
                                } else if ("0".equals(model.result.has_teacher)) {
                                    // 无老师
                                    if(AppCacheHolder.getAppCacheHolder(getActivity()).readCourseGuide()){
                                        noTeaOrOrderll.setVisibility(View.VISIBLE);
                                        noTeall.setVisibility(View.VISIBLE);
                                        guideType = "t";
                                    }
                                    
                                } else if ("1".equals(model.result.has_teacher) && "0".equals(model.result.has_lesson)) {
                                    // 无课，有老师
                                    if(AppCacheHolder.getAppCacheHolder(getActivity()).readNoCourseGuide()){
                                        noTeaOrOrderll.setVisibility(View.VISIBLE);
                                        noTeall.setVisibility(View.GONE);
                                        guideType = "o";
                                    }
                                   
                                }
                            }
                        }
                        @Override
                        public void onFailed(int statusCode, String errString) {
                            // A failed request only shows the error text, and the overlay stays in
                            // its layout state.
                            showToast(errString);
                        }
                        
                    });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.fragment_course_timetable_noteacherororder_container:
            // The overlay slides right by its own width over 200 ms. The animation is set just
            // before the overlay goes GONE, so the slide plays as it disappears.
            TranslateAnimation ta = new TranslateAnimation(0.0f, noTeaOrOrderll.getWidth(), 0.0f, 0.0f);
            ta.setDuration(200);
            noTeaOrOrderll.setAnimation(ta);
            noTeaOrOrderll.setVisibility(View.GONE);
            // Saving the flag that matches the guide shown keeps that guide from being offered
            // again. Every action below repeats this step.
            if("t".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveCourseGuide();
            }else if("o".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveNoCourseGuide();
            }
            break;
        case R.id.fragment_course_timetable_noteacher_container:
            // A tap on the inner no-teacher part closes the whole outer overlay, not just that
            // part.
            TranslateAnimation ta2 = new TranslateAnimation(0.0f, noTeaOrOrderll.getWidth(), 0.0f, 0.0f);
            ta2.setDuration(200);
            noTeaOrOrderll.setAnimation(ta2);
            noTeaOrOrderll.setVisibility(View.GONE);
            if("t".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveCourseGuide();
            }else if("o".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveNoCourseGuide();
            }
            
            break;
        case R.id.fragment_course_time_table_searchteacher:
            noTeaOrOrderll.setVisibility(View.GONE);
            Intent searchIntent = new Intent(getActivity(),SearchActivity.class);
            // An empty "SEARCH" extra opens search with no query.
            searchIntent.putExtra("SEARCH","");
            getActivity().startActivity(searchIntent);
            if("t".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveCourseGuide();
            }else if("o".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveNoCourseGuide();
            }
            break;
        case R.id.fragment_course_time_table_findteacher:
            noTeaOrOrderll.setVisibility(View.GONE);
            // Appends a source tag to the page address from Constants, and BJActionUtil routes it.
            BJActionUtil.sendToTarget(getActivity(), Constants.LIUDAN_PAGE() + "source=emptyguide");
            if("t".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveCourseGuide();
            }else if("o".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveNoCourseGuide();
            }
            break;
            
        case R.id.fragment_course_time_table_call:
            noTeaOrOrderll.setVisibility(View.GONE);
            String phoneNum = "4000000000";
            // The first tap dials right away; later taps dial only if at least 1000 ms have passed
            // since the tap before. before is updated even on a skipped tap, so with taps at 0,
            // 600 and 1700 ms, the first dials, the second is skipped (600 < 1000) and the third
            // dials (1100 ≥ 1000).
            if (before == -1) {
                before = System.currentTimeMillis();
                // 拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                // Opens the dialer with the number filled in and places no call itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            } else {
                after = before;
                before = System.currentTimeMillis();
                if (before - after >= 1000) {
                    // 拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                }
            }
            if("t".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveCourseGuide();
            }else if("o".equals(guideType)){
                AppCacheHolder.getAppCacheHolder(getActivity()).saveNoCourseGuide();
            }
            break;
            
        default:
            break;
        }
    }

    /**
     * Public way for outside code to reload the calendar. It does nothing before initView has
     * created the calendar or after onDestroy has cleared it.
     */
    public void refreshData() {
        if (calWeekFragment != null) {
            calWeekFragment.refreshData();
        }
    }

    @Override
    public void onStop() {
        
        super.onStop();
    }
    
    /**
     * Clears the view references and the calendar reference. The null contentContainer is what
     * makes a late course response do nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentContainer != null) {
            contentContainer.removeAllViews();
            contentContainer = null;
        }
        calWeekFragment = null;
        if (contenContainerlogin != null) {
            contenContainerlogin.removeAllViews();
            contenContainerlogin = null;
        }
        view = null;
        
    }
}
