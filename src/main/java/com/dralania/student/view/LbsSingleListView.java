/*
 * Overlay panel holding one list of location-based search results, whose row kind is picked by
 * type: 0 teachers, 1 courses, 2 organizations. setupView inflates the layout, wires a hide button
 * that sets this panel GONE, and attaches the adapter for the chosen kind to whichever model list
 * has been stored. The init methods and the four-argument constructor only store lists, so they
 * must come before setupView for the adapter to receive the data.
 */
package com.dralania.student.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.NewSearchTeacherResultAdapter2;
import com.dralania.student.adapter.SearchCourseResultAdapter2;
import com.dralania.student.adapter.SearchOrgResultAdapter;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.model.SearchOrganizationModel;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.search.SearchResultAdapter;

import java.util.List;

public class LbsSingleListView extends BaseView{
    private Button hide;
    private ListView list;
    private FrameLayout test;
    View tmp;
    private NewSearchTeacherResultAdapter2 teacherResultAdapter;
    private SearchCourseResultAdapter2 courseResultAdapter;
    private SearchOrgResultAdapter orgResultAdapter;
    private Context context;
    private int type;
    private int position;
    private List<SearchTeacherModel> teacherModelList;
    private List<SearchCourseModel> courseModelList;
    private List<SearchOrganizationModel> organizationModelList;
    
    /**
     * type stays 0 here, so setupView takes the teacher branch with teacherModelList still null.
     */
    public LbsSingleListView(Context context) {
        super(context);
        this.context = context;
        setupView();
    }
    
    public LbsSingleListView(Context context, int type) {
        super(context);
        this.context = context;
        this.type = type;
        setupView();
    }
    /**
     * Stores m in the list that matches type and leaves the others null; any other type stores
     * nothing. This constructor does not call setupView, so nothing is inflated until the caller
     * does.
     */
    public LbsSingleListView(Context context, int type, List m, int position) {
        super(context);
        this.context = context;
        this.type = type;
        if(type == 0){  
            teacherModelList = m;
        } else if(type == 1){
            courseModelList = m;
        } else if(type == 2){
            organizationModelList = m;
        }
        this.position = position;
    }
    
    public void setupView() {
        setContentView(R.layout.item_lbssingle_list);
        hide = (Button)findViewById(R.id.item_lbs_single_hide);
        test = (FrameLayout)findViewById(R.id.test);
        hide.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                setVisibility(View.GONE);
            }
        });
        list = (ListView)findViewById(R.id.item_lbs_single_list);
        if(type == 0){
            teacherResultAdapter = new NewSearchTeacherResultAdapter2(context, teacherModelList);
            list.setAdapter(teacherResultAdapter);
            // Builds a course row from SearchResultAdapter.CourseResultAdapter and offers tmp for
            // reuse. When a different view comes back, it replaces the previous one as a child of
            // this panel and is kept in tmp for the next call.
            View view = (new SearchResultAdapter.CourseResultAdapter(context,null,null)).getView(1,tmp, this);
            if(view != tmp){
                removeView(tmp);
                addView(view);
                tmp = view;
            }
        } else if(type == 1){
            courseResultAdapter = new SearchCourseResultAdapter2(context, courseModelList);
            list.setAdapter(courseResultAdapter);
        } else if(type == 2){
            orgResultAdapter = new SearchOrgResultAdapter(context, organizationModelList);
            list.setAdapter(orgResultAdapter);
        }
    }
    
    public void initTeacher(List<SearchTeacherModel> l){
        teacherModelList = l;
    }
    
    public void initCourse(List<SearchCourseModel> l){
        courseModelList = l;
    }
    
    public void initOrg(List<SearchOrganizationModel> l){
        organizationModelList  =l;
    }
}
