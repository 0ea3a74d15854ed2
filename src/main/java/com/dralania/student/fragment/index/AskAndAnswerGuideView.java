/*
 * Full-screen guide overlay where a tap anywhere posts MAIN_FIRST_GUIDE_CHANGE_GONE on the default
 * EventBus. setLocation uses the two image views found in onCreate, so onCreate must run first. It
 * places the icon at the given margins, then places the text image against the screen's right
 * edge, just above the icon.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.DipToPx;

import de.greenrobot.event.EventBus;

public class AskAndAnswerGuideView extends BaseView{
	
	public AskAndAnswerGuideView(Context context) {
		super(context);
	}

	public AskAndAnswerGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private ImageView imgPic,imgText;

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.guide_view_ask_and_answer);
		imgPic = (ImageView) findViewById(R.id.guide_view_ask_and_answer_imgPic);
		imgText = (ImageView) findViewById(R.id.guide_view_ask_and_answer_imgText);
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				EventBus.getDefault().post(new MyEventBusType(MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_GONE));
			}
		});
	}
	
	
	/**
	 * 
	 * @param left 图标的left margin
	 * @param top 图标的top margin
	 */
	public void setLocation(final int left,final int top){
		// Copying the current params keeps the icon's width and height. Only the left and top
		// margins change, and the result is rebuilt as RelativeLayout params.
		ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(imgPic.getLayoutParams());
        margin.setMargins(left, top, 0, 0);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(margin);
        imgPic.setLayoutParams(layoutParams); 
        imgPic.setImageResource(R.drawable.ic_niwenwoda);
        imgText.setImageResource(R.drawable.ic_guidetext);
        ViewTreeObserver ob = imgText.getViewTreeObserver();  
        if(ob.isAlive()){
        	// imgText has no measured width or height until layout runs, so its position is
        	// computed in a global layout callback.
        	ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					ViewGroup.MarginLayoutParams margin=new ViewGroup.MarginLayoutParams(imgText.getLayoutParams());
			        // Example: on a 1080px-wide screen at density 3, 70dp is 210px, so a
			        // 300px-wide text gets left margin 570. Its top margin is the icon's top minus
			        // the text height.
			        margin.setMargins(getContext().getResources().getDisplayMetrics().widthPixels -DipToPx.dip2px(getContext(), 70) - imgText.getWidth(), top - imgText.getHeight(), 0, 0);
			        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(margin);
			        imgText.setLayoutParams(layoutParams);
			        // The listener removes itself after the first pass, because setting layout
			        // params triggers another layout. The removal method was renamed in API 16, so
			        // older versions need the deprecated name.
			        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {  
			        	imgText.getViewTreeObserver().removeOnGlobalLayoutListener(this);  
                    } else {  
                    	imgText.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
                    }
				}
			});
        }
		
	}
	
}
