/*
 * Hosts a NewCourseTableFilterView in a container layout. The view is built on the first resume
 * and refreshed on later ones. Its animation check runs on pause only for a logged-in user, and
 * the references are dropped on destroy.
 */
package com.dralania.student.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewCourseTableFilterView;

public class CourseFragment extends Fragment {
    private NewCourseTableFilterView filterView;
    private View view;
    private LinearLayout llContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course, null);
        initView();
        return view;
    }

    private void initView() {
        llContent = (LinearLayout) view.findViewById(R.id.fragment_course_ll_content);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Creating the view lazily here, not in onCreateView, means it exists only after the first
        // resume; later resumes call refreshData instead of adding a second copy.
        if (filterView == null) {
            filterView = new NewCourseTableFilterView(getActivity());
            llContent.addView(filterView);
        } else {
            filterView.refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // checkAnim is skipped when no user is logged in.
        if (UserHolderUtil.getUserHolder(getActivity()).checkLogin()) {
            if (filterView != null) {
                filterView.checkAnim();
            }
        }
    }

    /**
     * True until the first onResume builds the filter view, and true again after onDestroy clears
     * it.
     */
    public boolean checkFilterViewStatus() {
        return filterView == null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (filterView != null) {
            filterView = null;
        }
        if (llContent != null) {
            llContent = null;
        }
        view = null;
    }
}
