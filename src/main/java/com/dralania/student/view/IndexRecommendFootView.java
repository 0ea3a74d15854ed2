/*
 * Footer for the index recommendation list; setData makes its text line visible when given 1.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class IndexRecommendFootView extends BaseView {
    
    private TextView footView;
    
    public IndexRecommendFootView(Context context,int i){
        super(context);
        setData(i);
    }
    
    public IndexRecommendFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        this.setContentView(R.layout.view_index_recommend_foot);
        footView=(TextView)this.findViewById(R.id.recommend_footview_index_foryou_listview_foot);
    }
    
    /**
     * Any value other than 1 leaves the footer at the visibility set by the layout. footView comes
     * from onCreate, which must run first.
     */
    public void setData(int i){
        if(i==1){
            footView.setVisibility(View.VISIBLE);
        }
    }

}
