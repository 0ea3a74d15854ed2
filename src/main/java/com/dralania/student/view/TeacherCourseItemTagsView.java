/*
 * Shows a single course tag as text, set by the tag constructor through stubsetData.
 */
package com.dralania.student.view;

import android.content.Context;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class TeacherCourseItemTagsView extends BaseView {

    private TextView txt_tag;
    private Context context;
    
    public TeacherCourseItemTagsView(Context context, String tag) {
        super(context);
        this.context = context;
        // Relies on initView having found txt_tag before this call; setText on a missing view
        // would throw.
        stubsetData(tag);
    }
    
    private void stubsetData(String tag){
        txt_tag.setText(tag);
    }

    /**
     * Sets no tag text and leaves the context field null.
     */
    public TeacherCourseItemTagsView(Context context) {
        super(context);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_teacher_course_item_tags);
        initView();
    }

    private void initView() {
        txt_tag = (TextView) findViewById(R.id.item_teacher_course_item_tag);
    }

}
