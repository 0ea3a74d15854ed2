/*
 * Inflates one course row into a vertical LinearLayout and puts the given string into its name
 * field. Every constructor runs init, which inflates the layout, looks up the four text views and
 * fills the name at once, so the string has to be passed to the constructor. Only the (Context,
 * String) constructor sets it; the others fill the name with null.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;

public class NearbyOrganizationCourseItemView extends LinearLayout {
    /**
     * Course name shown in the row; it is read only once, during construction.
     */
    private String          mModel;

    private TextView        mName;
    private TextView        mTime;
    private TextView        mPrice;
    private TextView        mPeople;

    public NearbyOrganizationCourseItemView(Context context) {
        super(context);
        init();
    }

    public NearbyOrganizationCourseItemView(Context context, String model) {
        super(context);
        mModel = model;
        init();
    }

    public NearbyOrganizationCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NearbyOrganizationCourseItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public NearbyOrganizationCourseItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    
    private void init() {
        setOrientation(VERTICAL);

        // Inflates with this view as parent, so the layout's children become this view's children
        // and findViewById can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.item_nearby_organization_course, this);

        initView();
        fillData();
    }
    
    private void initView() {
        mName = (TextView) findViewById(R.id.nearby_organization_course_item_name);
        mTime = (TextView) findViewById(R.id.nearby_organization_course_item_time);
        mPrice = (TextView) findViewById(R.id.nearby_organization_course_item_price);
        mPeople = (TextView) findViewById(R.id.nearby_organization_course_item_people);
    }
    
    private void fillData() {
        mName.setText(mModel);
    }
}
