/*
 * Fills three fixed feature slots from a list of items. The first slot shows a wide image, and
 * every slot shows a title and a subtitle. The second and third slots can also show a small badge
 * image. The constructor copies the items and binds them right away, so the views and image loader
 * must already exist. Each slot's tap logs a fixed Umeng event name and an Adhoc count, then opens
 * that item's url through BJActionUtil.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class IndexFunctionView extends BaseView{
	private ImageView img;
	private TextView txtTitle1;
	private TextView txtTitle2;
	private TextView txtTitle3;
	private TextView txtContent1;
	private TextView txtContent2;
	private TextView txtContent3;
	private ImageView imgHot2;
	private ImageView imgHot3;
	/**
	 * Own copy of the constructor's items. Only the first three are used, one per slot.
	 */
	private List<IndexClassifyItemModel> index_focus = new ArrayList<IndexClassifyItemModel>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private RelativeLayout funContainer1;
	private RelativeLayout funContainer2;
	private RelativeLayout funContainer3;
	private Context context;
	public IndexFunctionView(Context context,List<IndexClassifyItemModel> index_focus) {
		super(context);
		this.context = context;
		this.index_focus.addAll(index_focus);
		// initData uses imageLoader, options and the views found by initView, so onCreate must
		// have run before this call.
		initData();
	}
	@Override
	public void onCreate(){
		super.onCreate();
		imageLoader = ImageLoader.getInstance();
		// Loading and failure both show the gray placeholder. Images are cached in memory and on
		// disk and honor EXIF orientation.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageOnLoading(R.color.gray_200_n)
		.showImageOnFail(R.color.gray_200_n)
		.build();
		this.setContentView(R.layout.view_index_function);
		initView();
	}
	
	private void initView(){
		funContainer1 = (RelativeLayout)findViewById(R.id.view_index_function1_container);
		funContainer2 = (RelativeLayout)findViewById(R.id.view_index_function2_container);
		funContainer3 = (RelativeLayout)findViewById(R.id.view_index_function3_container);
		img = (ImageView)findViewById(R.id.view_index_function_img);
		txtTitle1 = (TextView)findViewById(R.id.view_index_function1_title);
		txtTitle2 = (TextView)findViewById(R.id.view_index_function2_title);
		txtTitle3 = (TextView)findViewById(R.id.view_index_function3_title);
		txtContent1 = (TextView)findViewById(R.id.view_index_function1_content);
		txtContent2 = (TextView)findViewById(R.id.view_index_function2_content);
		txtContent3 = (TextView)findViewById(R.id.view_index_function3_content);
		imgHot2 = (ImageView)findViewById(R.id.view_index_function2_img);
		imgHot3 = (ImageView)findViewById(R.id.view_index_function3_img);
	}
	private void initData(){
		// Item 0 is read before the loop, so the list must hold at least one item. Its icon is
		// requested at 85×54 dp converted to pixels.
		imageLoader.displayImage(ImageUtil.handleImageUrl(index_focus.get(0).icon, DipToPx.dip2px(context, 85), DipToPx.dip2px(context, 54)), img, options);
		// Index i fills slot i+1, and items past the third are skipped. With two items, slot 3
		// keeps its layout text and gets no click listener.
		for(int i=0;i<index_focus.size();i++){
			if(i==0){
				txtTitle1.setText(index_focus.get(0).name);
				txtContent1.setText(index_focus.get(0).subtitle);
				funContainer1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						UmengAgent.onEvent(context, "BpageIndex_Findteachers");
						AdhocTracker.incrementStat(context, "card_enter", 1);
						// The listener reads index_focus at tap time, and the list does not change
						// after the constructor, so this is still the item bound above.
						BJActionUtil.sendToTarget(getContext(), index_focus.get(0).url);
					}
				});
			}else if(i==1){
				txtTitle2.setText(index_focus.get(1).name);
				txtContent2.setText(index_focus.get(1).subtitle);
				// The badge is only ever made visible here, never hidden. Without a hot_icon, its
				// visibility is whatever the layout sets.
				if(!TextUtils.isEmpty(index_focus.get(1).hot_icon)){
					imgHot2.setVisibility(View.VISIBLE);
					// The badge is requested as a 17×17 dp square. Slot 3 uses the same size
					// below.
					imageLoader.displayImage(ImageUtil.handleImageUrl(index_focus.get(1).hot_icon, DipToPx.dip2px(context, 17), DipToPx.dip2px(context, 17)), imgHot2, options);
				}
				funContainer2.setOnClickListener(new View.OnClickListener() {
					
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
					imageLoader.displayImage(ImageUtil.handleImageUrl(index_focus.get(2).hot_icon, DipToPx.dip2px(context, 17), DipToPx.dip2px(context, 17)), imgHot3, options);
				}
				funContainer3.setOnClickListener(new View.OnClickListener() {
					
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
