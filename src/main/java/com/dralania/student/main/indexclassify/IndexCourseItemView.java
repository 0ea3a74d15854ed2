/*
 * Renders one course card for an index screen: a poster at half the screen width with a 16:9
 * ratio, a video badge, an avatar, a tag, the title, the paid count and the price, with free
 * courses shown in green. onCreate inflates the layout, builds the shared image options and sizes
 * the poster. Each setData overload must run after onCreate, because all of them use the fields it
 * fills. The overloads fill the same views from different models. They differ mainly in which
 * analytics events their click listener sends before it opens the model's detail URL through
 * BJActionUtil.
 */
package com.dralania.student.main.indexclassify;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.IndexClassifyModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class IndexCourseItemView extends BaseView {

	private RelativeLayout container;

	private ImageView imgPost;

	private TextView txtTitle;
	private TextView txtNum;
	private TextView txtPirce;
	private TextView txtArrange;
	private ImageView imgVideo;
	private TextView txtType;
	private CircleImageView circleImageView;
	public IndexCourseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IndexCourseItemView(Context context) {
		super(context);
	}

	/**
	 * The image loader and display options are created once in onCreate and reused for both the
	 * poster and the avatar in every overload.
	 */
	ImageLoader mImageLoader;
	DisplayImageOptions mOptions;

	/**
	 * The view lookups in initView find nothing until setContentView has inflated the layout, so
	 * that call has to come first.
	 */
	@Override
	public void onCreate() {
		super.onCreate();

		setContentView(R.layout.view_index_course_item);

		mImageLoader = ImageLoader.getInstance();
		// Cached in memory and on disk, with EXIF orientation applied. The gray colour is shown
		// while an image loads and again if it fails, so a reused card never shows its old image
		// during loading.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).showImageOnLoading(R.color.gray_200_n).showImageOnFail(R.color.gray_200_n).build();

		initView();
	}

	private void initView() {
		container = (RelativeLayout) findViewById(R.id.view_index_course_item_rl_post);
		imgPost = (ImageView) findViewById(R.id.view_index_course_item_rl_post_img_post);
		txtTitle = (TextView) findViewById(R.id.view_index_course_item_txt_title);
		txtNum = (TextView) findViewById(R.id.view_index_course_item_txt_bottm_num);
		txtPirce = (TextView) findViewById(R.id.view_index_course_item_txt_bottm_price);
		txtArrange = (TextView) findViewById(R.id.view_index_course_item_course_arrange);
		imgVideo = (ImageView) findViewById(R.id.view_index_course_item_rl_post_txt_img);
		txtType = (TextView) findViewById(R.id.view_index_course_item_course_type);
		circleImageView = (CircleImageView) findViewById(R.id.view_index_course_item_rl_post_img_personnal);
		// The card is half of the screen width minus 30dp, and its height is 9/16 of that. For
		// example, on a 1080px screen where 30dp is 90px: 990/2 = 495 wide and 990*9/32 = 278
		// tall, after integer division.
		container.getLayoutParams().width = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2;
		container.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) * 9 / 32;
		imgPost.getLayoutParams().width = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2;
		imgPost.getLayoutParams().height = (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) * 9 / 32;
		
		// The arrange label is hidden here and no setData overload shows it again.
		txtArrange.setVisibility(View.GONE);
	}
	/**
	 * Binds a block item. It leaves the avatar and tag views as they are and reports the click
	 * with the given position, tag and role.
	 */
	public void setData(final IndexBlockItemModel model, final int position, final String tag, final String user_role, final int user_role_number) {

		if (model != null) {

			// course type "4" marks a video course
			if (!TextUtils.isEmpty(model.course_type) && model.course_type.equals("4")) {

				imgVideo.setVisibility(View.VISIBLE);

			} else {

				imgVideo.setVisibility(View.GONE);				
			}

			// The image URL asks for exactly the poster size computed in initView, so the
			// downloaded image matches the view.
			mImageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) * 9 / 32), imgPost, mOptions);

			txtTitle.setText(model.course_name);
			
			// Unlike the other overloads, price text is not reset here. An empty price
			// still shows as "¥" followed by the empty value.
			txtNum.setText(model.total_pay);

			txtPirce.setText("¥" + model.price);

			// The colour is reset to orange on every bind before the free check. Without this, a
			// reused card that once showed a free course would keep green text.
			txtPirce.setTextColor(getResources().getColor(R.color.orange_n));

			// A price that parses to zero, such as "0" or "0.00", replaces the amount with the
			// free label. A non-empty price must be numeric, or Double.valueOf throws.
			if (!TextUtils.isEmpty(model.price) && Double.valueOf(model.price) == 0) {

				txtPirce.setText("免费");
				txtPirce.setTextColor(getResources().getColor(R.color.green_n));
			}

			// setOnClickListener holds a single listener, so each bind replaces the previous one.
			// A null model skips all of this and leaves the old listener and text in place.
			setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The position is sent as a 0-based string together with a fixed "jingxuan"
					// source label.
					SearchTeacherApi.sendQid(MyApplication.getInstance(), model.qid, "", model.user_number, position + "", "jingxuan", model.course_number, null, null, null);

					// The "kaoyan" tag sends only the Umeng event. Every other tag also sends
					// Hubble and Adhoc statistics.
					if ("kaoyan".equals(tag)) {

						UmengAgent.onEvent(MyApplication.getInstance(), "BpageIndex_Kaoyan", position + "");

					} else {

						// The event name gets the role number appended. For example, role number 2
						// gives "BpageIndex_Video2".
						UmengAgent.onEvent(MyApplication.getInstance(), "BpageIndex_Video"+user_role_number, position + "");

						HashMap<String, String> param = new HashMap<String, String>();
						// The map key is the role string itself, and its value is the position.
						param.put(user_role, position + "");

						HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "user_role", "BpageIndex_Video", param);
						
						AdhocTracker.incrementStat(MyApplication.getInstance(),"card_video", 1);
					}

					// Navigation runs after the statistics on every path.
					BJActionUtil.sendToTarget(getContext(), model.detail_url);
				}
			});
		}
	}

	/**
	 * Binds a classify item with no analytics. The click only opens the detail URL.
	 */
	public void setData(final IndexClassifyItemModel model) {

		if (model != null) {

			if (!TextUtils.isEmpty(model.course_type) && model.course_type.equals("4")) {

				imgVideo.setVisibility(View.VISIBLE);

			} else {

				imgVideo.setVisibility(View.GONE);				
			}

			mImageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) * 9 / 32), imgPost, mOptions);

			txtTitle.setText(model.course_name);

			// The avatar is hidden first and shown only when a URL is present, so a reused card
			// never keeps an earlier avatar.
			circleImageView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(model.avatar_url)){				
				circleImageView.setVisibility(View.VISIBLE);

				// The avatar image is requested at a 46dp square.
				mImageLoader.displayImage(ImageUtil.handleImageUrl(model.avatar_url, DipToPx.dip2px(getContext(), 46), DipToPx.dip2px(getContext(), 46)), circleImageView, mOptions);
			}
			
			txtNum.setText(model.total_pay);

			// An empty or null price clears the text, unlike the block overload, which would show
			// the currency sign alone.
			if(!TextUtils.isEmpty(model.price)){

				txtPirce.setText("¥" + model.price);
			}else{
				txtPirce.setText("");
			}
			
			// The tag label is shown only when a tag exists and is hidden otherwise.
			if(!TextUtils.isEmpty(model.tag)){
				txtType.setVisibility(View.VISIBLE);
				txtType.setText(model.tag);
				
			}else{
				
				txtType.setVisibility(View.GONE);
			}
			
			txtPirce.setTextColor(getResources().getColor(R.color.orange_n));
			
			if (!TextUtils.isEmpty(model.price) && Double.valueOf(model.price) == 0) {

				txtPirce.setText("免费");
				txtPirce.setTextColor(getResources().getColor(R.color.green_n));
			}
			
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					BJActionUtil.sendToTarget(getContext(), model.detail_url);
				}
			});
		}
	}
	
	/**
	 * Binds one entry of a classify list. Its click events use the list's statistic settings, and
	 * the display logic is the same as the single-item overload.
	 */
	public void setData(final IndexClassifyModel classifyModel, final int position,final String user_role) {

		// classifyModel and its list must be non-null, and position must be a valid index, or this
		// line throws before the null check below runs.
		final IndexClassifyItemModel model = classifyModel.getList().get(position);
		if (model != null) {

			if (!TextUtils.isEmpty(model.course_type) && model.course_type.equals("4")) {

				imgVideo.setVisibility(View.VISIBLE);

			} else {

				imgVideo.setVisibility(View.GONE);				
			}

			mImageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) * 9 / 32), imgPost, mOptions);

			txtTitle.setText(model.course_name);

			circleImageView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(model.avatar_url)){				
				circleImageView.setVisibility(View.VISIBLE);

				mImageLoader.displayImage(ImageUtil.handleImageUrl(model.avatar_url, DipToPx.dip2px(getContext(), 46), DipToPx.dip2px(getContext(), 46)), circleImageView, mOptions);
			}
			
			txtNum.setText(model.total_pay);

			if(!TextUtils.isEmpty(model.price)){

				txtPirce.setText("¥" + model.price);
			}else{
				txtPirce.setText("");
			}
			
			if(!TextUtils.isEmpty(model.tag)){
				txtType.setVisibility(View.VISIBLE);
				txtType.setText(model.tag);
				
			}else{
				
				txtType.setVisibility(View.GONE);
			}
			
			txtPirce.setTextColor(getResources().getColor(R.color.orange_n));
			
			if (!TextUtils.isEmpty(model.price) && Double.valueOf(model.price) == 0) {

				txtPirce.setText("免费");
				txtPirce.setTextColor(getResources().getColor(R.color.green_n));
			}
			
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Statistics are sent only when the list carries a statistic config.
					// Navigation happens either way.
					if(classifyModel.statistic != null){
						if(!TextUtils.isEmpty(classifyModel.title)){
							// The list title is preferred, and its name is the fallback when the
							// title is empty. The position is reported 1-based, so the first card
							// sends "1".
							HashMap<String, String> param= HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, classifyModel.title, String.valueOf(position+1), model.course_number, model.course_name,classifyModel.statistic.ext);
							HubbleStatisticsSDK.onEvent(getContext(),Constants.Hubble_EVENT_TYPE_CLICK,classifyModel.statistic.event,null,param);

						}else{
							HashMap<String, String> param= HubbleStatisticsUtils.indexHubbleStatistic(getContext(), user_role, classifyModel.name, String.valueOf(position+1), model.course_number, model.course_name,classifyModel.statistic.ext);
							HubbleStatisticsSDK.onEvent(getContext(),Constants.Hubble_EVENT_TYPE_CLICK,classifyModel.statistic.event,null,param);

						}

					}

					BJActionUtil.sendToTarget(getContext(), model.detail_url);
				}
			});
			
		}
	}
	
	
	/**
	 * Binds a course for a live-zone list. is_today_tab and the statistic location go into the
	 * click event.
	 */
	public void setData(final IndexClassifyItemModel model,final boolean is_today_tab,final String statistic) {

		if (model != null) {

			if (!TextUtils.isEmpty(model.course_type) && model.course_type.equals("4")) {

				imgVideo.setVisibility(View.VISIBLE);

			} else {

				imgVideo.setVisibility(View.GONE);				
			}

			mImageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) * 9 / 32), imgPost, mOptions);

			txtTitle.setText(model.course_name);

			circleImageView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(model.avatar_url)){				
				circleImageView.setVisibility(View.VISIBLE);

				mImageLoader.displayImage(ImageUtil.handleImageUrl(model.avatar_url, DipToPx.dip2px(getContext(), 46), DipToPx.dip2px(getContext(), 46)), circleImageView, mOptions);
			}
			
			txtNum.setText(model.total_pay);

			if(!TextUtils.isEmpty(model.price)){

				txtPirce.setText("¥" + model.price);
			}else{
				txtPirce.setText("");
			}
			
			if(!TextUtils.isEmpty(model.tag)){
				txtType.setVisibility(View.VISIBLE);
				txtType.setText(model.tag);
				
			}else{
				
				txtType.setVisibility(View.GONE);
			}
			
			txtPirce.setTextColor(getResources().getColor(R.color.orange_n));
			
			if (!TextUtils.isEmpty(model.price) && Double.valueOf(model.price) == 0) {

				txtPirce.setText("免费");
				txtPirce.setTextColor(getResources().getColor(R.color.green_n));
			}
			
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					HashMap<String, String> param = new HashMap<String, String>();
					// stype is "0" for the today tab and "1" for any other.
					param.put("stype", is_today_tab ? "0" : "1");
					param.put("location", statistic);
					// The role is read from the app cache when the click happens, not when the
					// card is bound.
					param.put("role", AppCacheHolder.getAppCacheHolder(getContext()).getUserRole());
					param.put("Click_Type", "VideoCourse");
					HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "LiveZone_VideoClick", null, param);

					BJActionUtil.sendToTarget(getContext(), model.detail_url);
				}
			});
		}
	}


	/**
	 * Binds a recommended course. The click event records only the given location.
	 */
	public void setData(final IndexClassifyItemModel model, final String location) {
		if (model != null) {

			if (!TextUtils.isEmpty(model.course_type) && model.course_type.equals("4")) {

				imgVideo.setVisibility(View.VISIBLE);

			} else {

				imgVideo.setVisibility(View.GONE);				
			}

			mImageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) / 2, (getResources().getDisplayMetrics().widthPixels - DipToPx.dip2px(getContext(), 30)) * 9 / 32), imgPost, mOptions);

			txtTitle.setText(model.course_name);

			circleImageView.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(model.avatar_url)){				
				circleImageView.setVisibility(View.VISIBLE);

				mImageLoader.displayImage(ImageUtil.handleImageUrl(model.avatar_url, DipToPx.dip2px(getContext(), 46), DipToPx.dip2px(getContext(), 46)), circleImageView, mOptions);
			}
			
			txtNum.setText(model.total_pay);

			if(!TextUtils.isEmpty(model.price)){

				txtPirce.setText("¥" + model.price);
			}else{
				txtPirce.setText("");
			}
			
			if(!TextUtils.isEmpty(model.tag)){
				txtType.setVisibility(View.VISIBLE);
				txtType.setText(model.tag);
				
			}else{
				
				txtType.setVisibility(View.GONE);
			}
			
			txtPirce.setTextColor(getResources().getColor(R.color.orange_n));
			
			if (!TextUtils.isEmpty(model.price) && Double.valueOf(model.price) == 0) {

				txtPirce.setText("免费");
				txtPirce.setTextColor(getResources().getColor(R.color.green_n));
			}
			
			setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {

					HashMap<String, String> param = new HashMap<String, String>();
					// The key here is a capitalised "Location", unlike the lowercase "location"
					// used in the live-zone overload.
					param.put("Location", location);
					HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "MyCourse_click", "Recommend_Course", param);
					BJActionUtil.sendToTarget(getContext(), model.detail_url);
				}
			});
			
		}
	}
}
