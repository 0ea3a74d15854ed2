/*
 * Builds the home-page block of up to three function cards from a list of CategoryModel entries,
 * filling titles, subtitles, an image and optional "hot" badges, and wiring each card's click to
 * analytics calls and a jump to the entry's url. The views and image loader are set up in
 * onCreate, and initData then reads them from the constructor, so they must exist before it runs.
 * When a cached guide flag is set, the second card's on-screen position is posted once on the
 * EventBus after layout so another view can place a guide over it.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.CategoryModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class IndexFunctionView extends BaseView {
	private RelativeLayout funContainer1;
	private RelativeLayout funContainer2;
	private RelativeLayout funContainer3;
	private ImageView img;
	private TextView txtTitle1,txtTitle2,txtTitle3;
	private TextView txtContent1,txtContent2,txtContent3;
	private ImageView imgHot2,imgHot3;
	private Context context;
	/**
	 * The constructor fills this with a copy of the caller's list, so later changes to that list
	 * do not alter the cards, but the CategoryModel items are shared. Only indices 0 to 2 are ever
	 * read.
	 */
	private List<CategoryModel> index_focus = new ArrayList<>();
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public IndexFunctionView(Context context,List<CategoryModel> index_focus) {
		super(context);
		this.context = context;
		this.index_focus.addAll(index_focus);
		// initData uses imageLoader, options and the card views, so onCreate must already have
		// assigned them by the time the constructor reaches this call, or the first access throws.
		initData();
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		imageLoader =com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// Images are cached in memory and on disk, and EXIF orientation is honoured. No
		// placeholder is set, so the image view keeps its layout content until loading ends.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		setContentView(R.layout.view_index_function);
		initView();
	}

	private void initView() {
		funContainer1 = (RelativeLayout) findViewById(R.id.view_index_function1_container);
		funContainer2 = (RelativeLayout) findViewById(R.id.view_index_function2_container);
		funContainer3 = (RelativeLayout) findViewById(R.id.view_index_function3_container);
		img = (ImageView) findViewById(R.id.view_index_function_img);
		txtTitle1 = (TextView) findViewById(R.id.view_index_function1_title);
		txtTitle2 = (TextView) findViewById(R.id.view_index_function2_title);
		txtTitle3 = (TextView) findViewById(R.id.view_index_function3_title);
		txtContent1 = (TextView) findViewById(R.id.view_index_function1_content);
		txtContent2 = (TextView) findViewById(R.id.view_index_function2_content);
		txtContent3 = (TextView) findViewById(R.id.view_index_function3_content);
		imgHot2 = (ImageView) findViewById(R.id.view_index_function2_img);
		imgHot3 = (ImageView) findViewById(R.id.view_index_function3_img);
		// This runs after every findViewById above, because the guide listener needs funContainer2
		// to be non-null.
		checkWnedaGuideFlag();
	}
	/**
	 * 问答引导设置，布局完成后通过全局事件(100012)发送需要显示的位置
	 */
	private void checkWnedaGuideFlag(){
		boolean flag = AppCacheHolder.getAppCacheHolder(context)
				.readWendaGuideFlag();
    	if(flag){
    		ViewTreeObserver ob = funContainer2.getViewTreeObserver();
    		if (ob.isAlive()) {
    			// The listener runs after the next layout pass, when funContainer2 has a real
    			// position. Measuring earlier would give zeros.
    			ob.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
    				public void onGlobalLayout() {
    					int[] location = new int[2];
    			    	funContainer2.getLocationInWindow(location);
    			    	Rect rect = new Rect();
    			    	getWindowVisibleDisplayFrame (rect);
    			    	// The top of the visible display frame is taken as the status bar height,
    			    	// so the posted top is relative to the area below it. For example, a
    			    	// window y of 600 with a frame top of 50 posts "550".
    			    	int statusBarHeight = rect.top;
    			    	MyEventBusType event = new MyEventBusType(MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_VISIBLE);
    			    	event.addParmas("left", ""+location[0]);
    			    	event.addParmas("top", ""+(location[1]-statusBarHeight));
    			    	EventBus.getDefault().post(event);
    					// The listener removes itself so the event is posted only once. The
    					// removeOnGlobalLayoutListener name exists only from API 16, so older
    					// devices use the earlier method name.
    					if (Build.VERSION.SDK_INT >= 16) {
    			    		funContainer2.getViewTreeObserver()
    			    				.removeOnGlobalLayoutListener(this);
    			    	} else {
    			    		funContainer2.getViewTreeObserver()
    			    				.removeGlobalOnLayoutListener(this);
    			    	}
    			    	
    				}
    			});
    		}
    	}
	}
	
	private void initData(){
		// This reads index_focus.get(0), so an empty list throws here. The first entry's icon is
		// requested at 85 by 54 dp converted to pixels.
		imageLoader.displayImage(ImageUtil.handleImageUrl(index_focus.get(0).icon, DipToPx.dip2px(context, 85), DipToPx.dip2px(context, 54) ), img, options);
		// Entries beyond the third are ignored. With fewer than three, the remaining cards keep
		// their layout text and get no click listener.
		for(int i=0;i<index_focus.size();i++){
			if(i==0){
				txtTitle1.setText(index_focus.get(0).name);
				txtContent1.setText(index_focus.get(0).subtitle);
				funContainer1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UmengAgent.onEvent(context, "BpageIndex_Findteachers");
						AdhocTracker.incrementStat(context, "card_enter", 1);
						BJActionUtil.sendToTarget(getContext(), index_focus.get(0).url);
					}
				});
			}else if(i==1){
				txtTitle2.setText(index_focus.get(1).name);
				txtContent2.setText(index_focus.get(1).subtitle);
				
				// The badge is only made visible when hot_icon is non-empty. Otherwise it keeps
				// whatever visibility the layout gives it. The badge is requested at 17 by 17 dp.
				if(!TextUtils.isEmpty(index_focus.get(1).hot_icon)){
					imgHot2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(ImageUtil.handleImageUrl(index_focus.get(1).hot_icon, DipToPx.dip2px(context,17), DipToPx.dip2px(context,  17) ), imgHot2, options);
				}
				
				funContainer2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UmengAgent.onEvent(context, "BpageIndex_TeacherAnswer");
						AdhocTracker.incrementStat(context, "card_enter", 1);
						BJActionUtil.sendToTarget(getContext(), index_focus.get(1).url);
					}
				});
			}else if(i==2){
				txtTitle3.setText(index_focus.get(2).name);
				txtContent3.setText(index_focus.get(2).subtitle);
				
				if(!TextUtils.isEmpty(index_focus.get(2).hot_icon)){
					imgHot3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(ImageUtil.handleImageUrl(index_focus.get(2).hot_icon, DipToPx.dip2px(context,17), DipToPx.dip2px(context,  17) ), imgHot3, options);
				}
				
				funContainer3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UmengAgent.onEvent(context, "BpageIndex_PartySchool");
						AdhocTracker.incrementStat(context, "card_enter", 1);
						BJActionUtil.sendToTarget(getContext(), index_focus.get(2).url);
					}
				});
			}
			
		}
	}
}
