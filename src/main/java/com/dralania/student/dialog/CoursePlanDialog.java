/*
 * Shows a course's arrangement as the title and its plan either as a list or as plain text, chosen
 * once when the dialog is created. The constructor stores the context and model. onCreate inflates
 * the layout, and initView binds the views, fills them through setData and wires the closing
 * handlers. When the context is a DialogContainerActivity, cancelling the dialog also finishes
 * that activity.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.DialogContainerActivity;
import com.dralania.student.adapter.CoursePlanAdapter;
import com.dralania.student.model.CourseInfoModel;

public class CoursePlanDialog extends Dialog{
    private TextView tvTitleName;
    private TextView tvContent;
    private TextView tvCancle;
    private String txtTitle;
    private String url;
    private Context context;
    private CourseInfoModel model;
    private ListView listview;

    /**
     * setData reads model during onCreate, so model must be non-null by the time the dialog is
     * shown.
     */
    public CoursePlanDialog(Context context, CourseInfoModel model) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
        this.model = model;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_course_plan);
        this.setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        tvTitleName = (TextView) this.findViewById(R.id.dialog_course_plan_title);
        tvContent = (TextView) this.findViewById(R.id.dialog_course_plan_content);
        tvCancle = (TextView) this.findViewById(R.id.dialog_course_plan_know);
        listview = (ListView) this.findViewById(R.id.dialog_course_plan_listview);

        setData();

        // Runs on cancel (a touch outside or the back key) but not on dismiss(), so only those
        // paths finish the hosting DialogContainerActivity.
        this.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(context instanceof DialogContainerActivity) {
                    ((DialogContainerActivity) context).finish();
                }
            }
        });
        // dismiss() does not trigger the cancel listener above, so this button closes the dialog
        // and leaves the hosting activity running.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setData() {
        tvTitleName.setText(model.arrangement);
        // The list is used only when other_content is null or empty and content exists. For
        // example, other_content "" with content set shows the list, while any non-empty
        // other_content shows the text even if content is set.
        if(TextUtils.isEmpty(model.other_content) && model.content != null) {
            tvContent.setVisibility(View.GONE);
            listview.setVisibility(View.VISIBLE);
            listview.setAdapter(new CoursePlanAdapter(context, model.content));
        } else {
            tvContent.setVisibility(View.VISIBLE);
            listview.setVisibility(View.GONE);
            tvContent.setText(model.other_content);
        }
    }
}
