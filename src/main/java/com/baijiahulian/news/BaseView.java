/*
 * LinearLayout base for page views. Both constructors call the onCreate hook, where a subclass
 * inflates its content with setContentView. The empty pause, resume, destroy and result hooks are
 * left for subclasses to override.
 */
package com.baijiahulian.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout{

    private LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);

    public BaseView(Context context) {
        super(context);
        // This runs before subclass field initializers, so an overriding onCreate still sees those
        // fields at their defaults.
        this.onCreate();
    }

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.onCreate();
    }

    public void onCreate() {

    }

    public void setContentView(int id){
        View view= LayoutInflater.from(getContext()).inflate(id,null);
        view.setLayoutParams(params);
        addView(view);
    }

    public void setClickContentView(int id,ViewGroup viewGroup){
        View view= LayoutInflater.from(getContext()).inflate(id, viewGroup,false);
        view.setLayoutParams(params);
        addView(view);
    }

    public void onPause(){

    }

    public void onResume(){

    }

    public void onDestory(){

    }

    public void startActivityForResult(Intent intent, int RequestCode){
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        Activity activity=(Activity)getContext();
        activity.startActivityForResult(intent,RequestCode);
    }

    public void onResult(int requestCode, int resultCode, Intent data){

    }

    /**
     * 视图转成位图
     */
    public Bitmap viewToBitmap() {
        // UNSPECIFIED specs let the view take its natural size, which layout applies before the
        // cache is drawn.
        this.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        this.layout(0, 0, this.getMeasuredWidth(), this.getMeasuredHeight());
        this.buildDrawingCache();
        return this.getDrawingCache();
    }

}
