/*
 * Shows one live-course tile with a cover image, a course name, a figure from total_pay and a
 * "living" indicator that is animated only while is_living is 1. Tapping the tile reports the tap
 * with its position to SearchTeacherApi, Umeng and Adhoc, then opens detail_url. Like the other
 * index views, its fields come from onCreate and are read by initData from the constructor.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class IndexLiveItemView extends BaseView {
	private RelativeLayout liveContainer;
	private ImageView livingImg,img;
	private TextView name,number;
	private LinearLayout container;
	private Context context;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private DisplayImageOptions options;
	public IndexLiveItemView(Context context,IndexBlockItemModel model,int position) {
		super(context);
		this.context = context;
		// initData reads imageLoader, options and the views, so onCreate must have run before this
		// call.
		initData(model,position);
	}
	@Override
	public void onCreate() {
		super.onCreate();
		imageLoader =com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// The ic_nophoto drawable is shown while loading and on failure, so a tile never stays
		// blank.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageOnLoading(R.drawable.ic_nophoto)
		.showImageOnFail(R.drawable.ic_nophoto)
		.considerExifParams(true)
		.build();
		setContentView(R.layout.view_index_live_item);
		initView();
	}
	
	private void initView(){
		livingImg = (ImageView) findViewById(R.id.view_index_live_item_living_img);
		img = (ImageView) findViewById(R.id.view_index_live_item_img);
		liveContainer = (RelativeLayout) findViewById(R.id.view_index_live_item_living_container);
		name = (TextView) findViewById(R.id.view_index_live_item_name);
		number = (TextView) findViewById(R.id.view_index_live_item_number);
		container = (LinearLayout) findViewById(R.id.view_index_live_item_llcontainer);
	}
	
	private void initData(final IndexBlockItemModel model,final int position){
		imageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, DipToPx.dip2px(context, 140), DipToPx.dip2px(context, 80) ), img, options);
		if(model.is_living ==1){
			liveContainer.setVisibility(View.VISIBLE);
			// livingImg's background must be an AnimationDrawable, or this cast throws. start is
			// only called when the tile is live.
			AnimationDrawable  animationDrawable =  (AnimationDrawable)livingImg.getBackground();
			animationDrawable.start();
		}else{
			liveContainer.setVisibility(View.GONE);
		}
		name.setText(model.course_name);
		number.setText(model.total_pay);
		container.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// position is sent as a string and tagged "zhibo". The same position string goes
				// to Umeng, so both analytics calls see the same index.
				SearchTeacherApi.sendQid(context, model.qid, "", model.user_number, position+"", "zhibo",model.course_number, null, null, null);
				UmengAgent.onEvent(context, "BpageIndex_Live",position+"");
				AdhocTracker.incrementStat(context, "card_live", 1);
				BJActionUtil.sendToTarget(getContext(), model.detail_url);
			}
		});
	}
	
	

}
