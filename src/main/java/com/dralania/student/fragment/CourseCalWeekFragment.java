package com.dralania.student.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.adapter.CourseTimeTableWeekAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.model.DayCourseModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * The student's lessons on a calendar of three weeks (21 days from the Sunday of this week), one
 * cell per day with its morning, afternoon and night lessons. refreshData() loads it again.
 */
public class CourseCalWeekFragment extends BaseFragment {

    private CourseTimeTableWeekAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_cal_week, null);
        GridView grid = (GridView) view.findViewById(R.id.fragment_course_cal_week_gv);
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        adapter = new CourseTimeTableWeekAdapter(getActivity(), new ArrayList<DayCourseModel>(), options, ImageLoader.getInstance());
        grid.setAdapter(adapter);
        refreshData();
        return view;
    }

    public void refreshData() {
        if (adapter == null || getActivity() == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        String start = format.format(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 20);
        String end = format.format(day.getTime());
        CourseTimeTableApi.getStudentCourseInfo(getActivity(), UserHolderUtil.getUserHolder(getActivity()).getAutoAuth(),
                start, end, new ApiListener() {
                    @Override
                    public void onSuccess(Object obj, String result) {
                        ResultModel model = (ResultModel) obj;
                        adapter.clearList();
                        if (model.result != null && model.result.schedule_list != null) {
                            adapter.changeList(Arrays.asList(model.result.schedule_list));
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        showToast(msg);
                    }
                });
    }
}
