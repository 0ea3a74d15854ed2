/*
 * Provides a title bar with a back view, a title and an optional right-hand text. The attribute
 * constructor reads the title from XML and sets it at once, so the views found in onCreate must
 * already exist after super(context, attrs). setCustemView later installs texts and click
 * listeners, and updateRightText changes the right text only once it is visible.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.util.StringUtils;

public class NewTitleBarView extends BaseView
{

    private TextView        txtTitle, txtRight;
    private View            imgBack;

    private String          text;

    public NewTitleBarView(Context context)
    {
        super(context);

    }

    public NewTitleBarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Index 0 of the NewTitleBarView styleable holds the title; the array is recycled right
        // after reading, because TypedArray instances are shared and must be returned.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.NewTitleBarView);

        if (array.getText(0) != null)
        {
            text = String.valueOf(array.getText(0));
        }
        array.recycle();

        if (text != null)
        {
            txtTitle.setText(text);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        setContentView(R.layout.view_titlebar_new);
        initView();
    }

    private void initView()
    {
        txtTitle = (TextView) findViewById(R.id.view_titlebar_new_txt_title);
        txtRight = (TextView) findViewById(R.id.view_titlebar_new_txt_right);
        imgBack = findViewById(R.id.view_titlebar_new_view_back);

    }

    /*
     * 设置TOPBAR的属性
     */
    public void setCustemView(String strTitle, String strRight, boolean isVisible, View.OnClickListener leftListener,
            View.OnClickListener rightListener)
    {
        // An empty string leaves the current title in place; the right text appears only when
        // isVisible is true and text is given, and it is never hidden here.
        if (!StringUtils.isEmpty(strTitle))
        {
            txtTitle.setText(strTitle);
        }
        if (isVisible && !StringUtils.isEmpty(strRight))
        {
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText(strRight);
        }
        // Listeners are set unconditionally, so passing null clears any earlier listener.
        imgBack.setOnClickListener(leftListener);
        txtRight.setOnClickListener(rightListener);
    }

    public void updateRightText(String str)
    {
        // A hidden right text is left unchanged, so calls made before setCustemView has shown it
        // have no effect.
        if (txtRight.getVisibility() == View.VISIBLE)
        {
            txtRight.setText(str);
        }
    }
}
