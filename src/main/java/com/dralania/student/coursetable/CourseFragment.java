/*
 * Shows a CourseFragmentView inside a LinearLayout once the user is logged in. The view is created
 * on the first logged-in resume and refreshed on later resumes. The fragment listens on the
 * default EventBus from onCreate to onDestroy and reloads the view's data when a login-success
 * event arrives.
 */
package com.dralania.student.coursetable;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralania.student.R;
import com.dralania.student.main.classroom.CourseFragmentView;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

public class CourseFragment extends Fragment {
    private CourseFragmentView filterView;

    private View view;
    private LinearLayout llContent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // lifetime, even while its view is not showing.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // Nothing is built while logged out; the view is created lazily on the first resume after
        // login.
        if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
            if (filterView == null) {
                filterView = new CourseFragmentView(getActivity());
                llContent.addView(filterView);
            } else {
                filterView.refreshClickCourse();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread, so the view can be touched
     * directly here.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.LOGIN_SUCCESS:  // refresh the course list
                if (filterView != null) {
                    filterView.refreshData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true while the course view has not yet been created.
     */
    public boolean checkFilterViewStatus() {
        return filterView == null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("s_tag","CourseFragment destroy!");
        EventBus.getDefault().unregister(this);
        if (filterView != null) {
            filterView = null;
        }
        if (llContent != null) {
            llContent = null;
        }
        view = null;
    }
}
