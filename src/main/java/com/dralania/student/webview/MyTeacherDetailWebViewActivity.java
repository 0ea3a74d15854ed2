/*
 * Opens the web view activity and overlays a teacher label bar built from a profile passed as JSON
 * in the TEACHER_PROFILE intent extra. The bar spans the full width, is 55dp tall and sits 44dp
 * below the top of the activity_webview_container layout.
 */
package com.dralania.student.webview;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoProfileModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.view.TeacherInfoLabelView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class MyTeacherDetailWebViewActivity extends MyWebViewActivity {

    private TeacherInfoLabelView labelView;
    private RelativeLayout container;
    RelativeLayout.LayoutParams lp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = (RelativeLayout) findViewById(R.id.activity_webview_container);
        String jsonData = getIntent().getStringExtra("TEACHER_PROFILE");


        Type type = new TypeToken<TeacherInfoProfileModel>() {
        }.getType();
        Gson gson = new Gson();
        // A missing extra makes Gson return null, and that null model is passed to the label view
        // as it is.
        TeacherInfoProfileModel profiModel = gson.fromJson(jsonData, type);
        labelView = new TeacherInfoLabelView(this,profiModel);
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DipToPx.dip2px(this,55));
        lp.setMargins(0, DipToPx.dip2px(this,44),0,0);
        labelView.setLayoutParams(lp);
        container.addView(labelView);

    }

}
