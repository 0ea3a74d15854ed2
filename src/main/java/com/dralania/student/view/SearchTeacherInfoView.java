/*
 * Shows one line of teacher info text in a search result. Each constructor inflates
 * view_search_teacherinfo, adds it as a child and puts the info string into its text view.
 * onDestory drops the references the view holds.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class SearchTeacherInfoView extends BaseView {
    //上下文对象
    private Context context;
    //布局view
    private View view;
    //显示内容
    private TextView textview;
    //显示内容的具体值
    private String info;

    //重载构造函数
    public SearchTeacherInfoView(Context context, String info) {
        super(context);
        this.context = context;
        this.info = info;

        // Inflating with a null root ignores the layout parameters on the layout's root element,
        // so addView gives the child default parameters.
        view = LayoutInflater.from(context).inflate(R.layout.view_search_teacherinfo, null);
        addView(view);
        initView();
    }

    private void initView() {
        // Must run after view is inflated, because it searches inside view.
        textview = (TextView) view.findViewById(R.id.item_adapter_search_result_new_txt);
        textview.setText(info);
    }

    public SearchTeacherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.info = info;

        view = LayoutInflater.from(context).inflate(R.layout.view_search_teacherinfo, null);
        addView(view);
        initView();
    }

    /**
     * After this, textview and view are null, so the view must not be bound again.
     */
    @Override
    public void onDestory() {
        super.onDestory();
        context = null;
        textview = null;
        view = null;
    }
}
