/*
 * Shows one of three search result lists (teachers, courses or organizations), picked by an
 * integer type, under a count header and above a button that closes the fragment. newInstance
 * packs the type and list into the arguments. onCreate reads them back and keeps the list in the
 * field for that type. onCreateView inflates the layout and binds that list to the matching
 * adapter from SearchResultAdapter. Both branches test the same type values, so a new type must be
 * added to both.
 */
package com.dralania.student.search;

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
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.SearchTeacherModel;

import java.io.Serializable;
import java.util.List;

public class LbsListFragment extends Fragment {

	/**
	 * This is set only by newInstance and is not part of the arguments, so a fragment the system
	 * recreates starts with it null.
	 */
	private Context context;
	
	private List<SearchTeacherModel> teacherModelList;
	private List<SearchCourseModel> courseModelList;
	private List<SearchOrganizationModel> organizationModelList;
	
	private SearchResultAdapter.TeacherResultAdapter teacherResultAdapter;
	private SearchResultAdapter.CourseResultAdapter courseResultAdapter;
	private SearchResultAdapter.OrgResultAdapter orgResultAdapter;
	
	// 0代表老师列表 1代表课程列表 2代表机构列表
	private TextView numberTeacher;
	private ListView list;
	private Button backBtn;
	private int type;
	
	/**
	 * Type and list go into the arguments, which the system keeps when it recreates the fragment.
	 * Only the list that matches type is stored, so the other two stay null. The raw List must
	 * hold the model class for that type. Any other type leaves the list view without an adapter.
	 */
	public static LbsListFragment newInstance(Context context, int type, List model) {
		LbsListFragment fragment = new LbsListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putSerializable("model", (Serializable) model);
		fragment.setArguments(args);
		// The context is kept on the instance, not in the bundle, so it is lost when the system
		// recreates the fragment.
		fragment.context = context;
		
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
		List model = (List) getArguments().getSerializable("model");
		// This fallback covers the recreated case: the hosting activity stands in for the lost
		// context.
		if (context == null) {
			context = getActivity();
		}
		
		// The raw List is assigned without a check. A wrong element type only fails later, when
		// the adapter reads an item.
		if (type == 0) {
			teacherModelList = model;
		} else if (type == 1) {
			courseModelList = model;
		} else if (type == 2) {
			organizationModelList = model;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_lbs_list, container, false);

		list = (ListView) view.findViewById(R.id.fragment_lbs_list_list);
		numberTeacher = (TextView) view.findViewById(R.id.fragment_lbs_list_text);
		backBtn = (Button) view.findViewById(R.id.fragment_lbs_list_button);
		
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button removes only this fragment. It does not add the removal to the
				// back stack.
				getFragmentManager().beginTransaction().remove(LbsListFragment.this).commit();
			}
		});
		
		if (type == 0) {
			// The header is the list size followed by a unit word. A list of 3 teachers gives the
			// count 3 and then the teacher suffix.
			numberTeacher.setText(teacherModelList.size() + "个老师");
			teacherResultAdapter = new SearchResultAdapter.TeacherResultAdapter(context, teacherModelList);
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
