/*
 * Shows one search result list of teachers, courses or organizations, with a count label and a
 * back button. newInstance packs the type and list into the arguments. onCreate unpacks them into
 * the one list field that matches the type. onCreateView binds that list to the matching adapter
 * and writes its size into the label. The back button removes this fragment from its fragment
 * manager.
 */
package com.dralania.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.adapter.SearchResultAdapter;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.SearchTeacherModel;

import java.io.Serializable;
import java.util.List;

public class LbsListFragment extends Fragment {

    private ListView list;
    private TextView numberTeacher;
    private Button backBtn;

    private int type;
    /**
     * Set only by newInstance. A fragment the system recreates from its arguments has it null, so
     * onCreate falls back to the host activity.
     */
    private Context context;
    private List<SearchTeacherModel> teacherModelList;
    private List<SearchCourseModel> courseModelList;
    private List<SearchOrganizationModel> organizationModelList;

    private SearchResultAdapter.TeacherResultAdapter teacherResultAdapter;
    private SearchResultAdapter.CourseResultAdapter courseResultAdapter;
    private SearchResultAdapter.OrgResultAdapter orgResultAdapter;

    /**
     * Type and list go into the arguments, which the system keeps when it recreates the fragment.
     * Only the list matching type is stored; the other two stay null. The raw List is assigned
     * without a type check, so its elements must match type. Any other type stores nothing, and
     * the view is left without an adapter or a count.
     */
    public static LbsListFragment newInstance(Context context, int type, List model) {
        LbsListFragment instance = new LbsListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        // The cast requires a List implementation that is also Serializable; otherwise it throws
        // ClassCastException.
        args.putSerializable("model", (Serializable) model);
        instance.setArguments(args);
        instance.context = context;
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so instances must be built through newInstance.
        type = getArguments().getInt("type");
        List model = (List) getArguments().getSerializable("model");
        if (context == null) {
            context = getActivity();
        }
        if (type == 0) {
            teacherModelList = model;
        } else if (type == 1) {
            courseModelList = model;
        } else if (type == 2) {
            organizationModelList = model;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lbs_list, container, false);
        list = (ListView) view.findViewById(R.id.fragment_lbs_list_list);
        numberTeacher = (TextView) view.findViewById(R.id.fragment_lbs_list_text);
        backBtn = (Button) view.findViewById(R.id.fragment_lbs_list_button);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes only this fragment. commit schedules the transaction, so the view
                // remains until it runs.
                getFragmentManager().beginTransaction().remove(LbsListFragment.this).commit();
            }
        });
        // The list for type must be non-null, since size() is called on it. The label is the size
        // followed by a unit word, so type 0 with 12 teachers starts with "12".
        if (type == 0) {
            numberTeacher.setText(teacherModelList.size() + "个老师");
            teacherResultAdapter = new SearchResultAdapter.TeacherResultAdapter(context, teacherModelList);
            // Teacher and course adapters both get setShowCourse(false); the organization adapter
            // is used with its defaults.
            teacherResultAdapter.setShowCourse(false);
            list.setAdapter(teacherResultAdapter);
        } else if (type == 1) {
            numberTeacher.setText(courseModelList.size() + "个课程");
            courseResultAdapter = new SearchResultAdapter.CourseResultAdapter(context, courseModelList);
            courseResultAdapter.setShowCourse(false);
            list.setAdapter(courseResultAdapter);
        } else if (type == 2) {
            numberTeacher.setText(organizationModelList.size() + "个机构");
            orgResultAdapter = new SearchResultAdapter.OrgResultAdapter(context, organizationModelList);
            list.setAdapter(orgResultAdapter);
        }
        return view;
    }
}
