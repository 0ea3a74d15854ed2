/*
 * One course card on the index page. onCreate inflates the layout, builds the image loading
 * options and finds the views; setData needs all of these, so it must run after onCreate. setData
 * fills the card from an IndexBlockItemModel and installs a click handler. The handler reports the
 * click to several analytics services and then opens detail_url through BJActionUtil.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class AssenceCourseItemView extends BaseView{

	private ImageView imgPost;
	private TextView txtTitle;
	private TextView txtNum,txtPirce;
	private ColorStateList mPriceColors;
	private ImageView imgVideo;
	ImageLoader mImageLoader;
	DisplayImageOptions mOptions;
	public AssenceCourseItemView(Context context) {
		super(context);
	}

	public AssenceCourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_assence_course_item);
		mImageLoader = ImageLoader.getInstance();
		// Caches images in memory and on disk, and shows the placeholder both while loading and on
		// failure.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_nophoto).showImageOnFail(R.drawable.ic_nophoto).build();
		initView();
	}
	

	private void initView() {
		imgPost = (ImageView)findViewById(R.id.view_assence_course_item_rl_post_img_post);
		txtTitle =(TextView)findViewById(R.id.view_assence_course_item_txt_title);
		txtNum = (TextView)findViewById(R.id.view_assence_course_item_txt_bottm_num);
		txtPirce = (TextView)findViewById(R.id.view_assence_course_item_txt_bottm_price);
		// The layout's original price colours are kept so each setData call can restore them after
		// a free course has turned the text green.
		mPriceColors = txtPirce.getTextColors();
		imgVideo = (ImageView)findViewById(R.id.view_assence_course_item_rl_post_txt_img);
	}
	
	
	public void setData(final IndexBlockItemModel model, final int position, final String tag, final String user_role, final int user_role_number){
		if(model != null){
			// Only a course_type of exactly "4" shows the video badge; empty or other values hide
			// it.
			if(!TextUtils.isEmpty(model.course_type)&& model.course_type.equals("4")){
				imgVideo.setVisibility(View.VISIBLE);
			}else{
				imgVideo.setVisibility(View.GONE);
			}
			// The image URL is requested at the card's size, 172 by 97 dp converted to pixels.
			mImageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, DipToPx.dip2px(getContext(), 172) , DipToPx.dip2px(getContext(), 97)), imgPost , mOptions);
			txtTitle.setText(model.course_name);
			txtNum.setText(model.total_pay);
			txtPirce.setText("¥"+model.price);
			// The colour is reset on every call because the free branch below overrides it.
			txtPirce.setTextColor(mPriceColors);
			// The price is compared numerically, so "0" and "0.00" both show 免费 in green.
			if(Double.valueOf(model.price) == 0){
				txtPirce.setText("免费");
				txtPirce.setTextColor(getResources().getColor(R.color.green_n));
			}
			setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The query id, teacher and course numbers are sent with the position as a
					// string and the source "jingxuan".
					SearchTeacherApi.sendQid(MyApplication.getInstance(), model.qid, "", model.user_number, position+"", "jingxuan", model.course_number, null, null, null);
					// The "kaoyan" tag logs only its Umeng event. Every other tag logs a Umeng
					// event suffixed with user_role_number, a Hubble click keyed by user_role, and
					// a card_video count of 1. For example, role number 2 at position 3 logs
					// BpageIndex_Video2 with "3".
					if("kaoyan".equals(tag)){
						UmengAgent.onEvent(MyApplication.getInstance(), "BpageIndex_Kaoyan", position+"");
					}else{
						UmengAgent.onEvent(MyApplication.getInstance(), "BpageIndex_Video"+user_role_number, position+"");
						HashMap<String, String> param = new HashMap<String, String>();
						param.put(user_role, position+"");
						HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,"user_role", "BpageIndex_Video", param);

						AdhocTracker.incrementStat(MyApplication.getInstance(), "card_video", 1);
					}
					// The card navigates on every click, whichever tracking branch ran.
					BJActionUtil.sendToTarget(getContext(), model.detail_url);
				}
			});
		}
	}
	
}
