/*
 * Binds a list of SearchCourseModel items to rows of a search-result list, using a ViewHolder so
 * each inflated row looks up its child views once and reuses them when the row is recycled.
 * getView picks one of two layouts of the same row from the item's data: one for video courses
 * (shortIntroduce is non-null) and one for other courses, which is driven by statusInfo and
 * marketInfo. Because rows are recycled, each bind resets visibility, text and background on the
 * views it may change. The row click sends a tracking call and then navigates to detailInfo, while
 * the buy button opens detailInfo in MyWebViewActivity only for some statuses. addData and
 * removeAll change the shared list in place and refresh the view.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SearchCourseResultAdapter2 extends BaseAdapter {

	/**
	 * The adapter keeps the caller's list object, so addData and removeAll change that same list;
	 * getCount and getItem treat null as empty, but the other methods read it directly.
	 */
	private List<SearchCourseModel> courseList;
	private Context context;
	/**
	 * Stays null unless the three-argument constructor is used; it is only forwarded to
	 * SearchTeacherApi.sendQid on row click.
	 */
	private String currentSearch;
	
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * The same listener instance is passed to every displayImage call made by this adapter.
     */
    private ImageLoadingListener animateFirstListener = new SearchTeacherResultNewAdapter.AnimateFirstDisplayListener();
    
    /**
     * Recomputed at the start of every getView call and only read within that same call.
     */
    private boolean isVideoCourse;

	public SearchCourseResultAdapter2(Context context,List<SearchCourseModel> courseList){
		this.context = context;
		this.courseList = courseList;
		
		imageLoader = ImageLoader.getInstance();
		// Images are cached in memory and on disk, EXIF orientation is applied, and the launcher
		// icon is shown while loading and when loading fails.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageOnLoading(R.mipmap.ic_launcher_student)
		.showImageOnFail(R.mipmap.ic_launcher_student)
		.build();
	}
    /**
     * Delegates to the two-argument constructor so the image loader setup runs exactly once.
     */
    public SearchCourseResultAdapter2(Context context,List<SearchCourseModel> courseList,String currentSearch){
        this(context,courseList);
        this.currentSearch = currentSearch;
    }

	@Override
	public int getCount() {
		return courseList == null ? 0 : courseList.size();
	}
	/**
	 * Appends after the current items and calls notifyDataSetChanged so the list redraws with the
	 * new count.
	 */
	public void addData(List<SearchCourseModel> courses){
	   courseList.addAll(courses);
	   notifyDataSetChanged();
	}
	/**
	 * Clears the list in place, so the list passed to the constructor is emptied as well.
	 */
	public void removeAll(){
	    courseList.removeAll(courseList);
	    notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end returns null instead of throwing.
		return courseList != null ?
				(courseList.size() > position ? courseList.get(position):null) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		
		// Any non-null shortIntroduce, including an empty string, selects the video layout.
		isVideoCourse = courseList.get(position).shortIntroduce != null;
		
		// A null convertView means a fresh row, so child views are looked up once and cached in
		// the tag; recycled rows reuse the cached holder.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_search_course_result2, null);
			viewHolder = new ViewHolder();
			viewHolder.imgPoster = (ImageView) convertView.findViewById(R.id.item_search_course_result_img_poster);
			viewHolder.txtContent1 = (TextView) convertView.findViewById(R.id.item_search_course_result_txt_content1);
			viewHolder.txtContent2 = (TextView) convertView.findViewById(R.id.item_search_course_result_txt_content2);
			viewHolder.txtContent3 = (TextView) convertView.findViewById(R.id.item_search_course_result_txt_content3);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_search_course_result_txt_title);
			viewHolder.btnBuy = (Button) convertView.findViewById(R.id.item_search_course_result_btn_buy);
			viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.item_search_course_result_txt_price);
			viewHolder.txtPrice2 = (TextView) convertView.findViewById(R.id.item_search_course_result_txt_price2);
			viewHolder.txtTag1 = (TextView) convertView.findViewById(R.id.item_search_course_result_tag1);
			viewHolder.txtTag2 = (TextView) convertView.findViewById(R.id.item_search_course_result_tag2);
			viewHolder.imgTag3 = (ImageView) convertView.findViewById(R.id.item_search_course_result_tag3);
			viewHolder.txtTag4 = (TextView) convertView.findViewById(R.id.item_search_course_result_tag4);
			viewHolder.txtHint = (TextView) convertView.findViewById(R.id.item_search_course_result_ll_hint_txt);
			viewHolder.txtActivity = (TextView) convertView.findViewById(R.id.item_search_course_result_txt_activity);
			viewHolder.imgTriangle = (ImageView) convertView.findViewById(R.id.item_search_course_result_img_triangle);
			viewHolder.llHintContainer = (LinearLayout) convertView.findViewById(R.id.item_search_course_result_ll_hint_container);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The photo URL is passed through ImageUtil.handleImageUrl with 120 by 120 before loading.
		imageLoader.displayImage(ImageUtil.handleImageUrl(courseList.get(position).photoUrl, 120, 120), 
		                viewHolder.imgPoster, options, animateFirstListener);
		viewHolder.txtTitle.setText(courseList.get(position).nameInfo);
		// These resets run on every bind because a recycled row still carries the button style,
		// hint and tag state of the item it showed before.
		viewHolder.btnBuy.setBackgroundResource(R.drawable.style_btn_comment);
		viewHolder.llHintContainer.setVisibility(View.GONE);
		viewHolder.imgTag3.setVisibility(View.GONE);
		
		// The activity label and its triangle appear together, only when marketInfo exists, and
		// show its tag_name.
		if(courseList.get(position).marketInfo == null){
		    viewHolder.txtActivity.setVisibility(View.GONE);
		    viewHolder.imgTriangle.setVisibility(View.GONE);
		}else{
		    viewHolder.txtActivity.setVisibility(View.VISIBLE);
		    viewHolder.imgTriangle.setVisibility(View.VISIBLE);
		    viewHolder.txtActivity.setText(courseList.get(position).marketInfo.tag_name);
		}
		// 原价显示删除线
		viewHolder.txtPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		// The listener captures the final position and reads the item again when clicked; a null
		// statusInfo, 100 or 101 opens detailInfo, and any other status does nothing.
		viewHolder.btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 状态为空或为100/101时打开详情页
				if(courseList.get(position).statusInfo != null){
					if(courseList.get(position).statusInfo == 100 || courseList.get(position).statusInfo == 101){
					    Intent intent = new Intent(context, MyWebViewActivity.class);
					    intent.putExtra("URL", courseList.get(position).detailInfo);
					    context.startActivity(intent);
					}
				}else{
					    Intent intent = new Intent(context, MyWebViewActivity.class);
					    intent.putExtra("URL", courseList.get(position).detailInfo);
					    context.startActivity(intent);
				}
			}
		});
		// Video layout: introduction, student count and lesson count lines, a green tag, and a
		// free-or-paid price; the secondary price is always hidden.
		if(isVideoCourse){

			viewHolder.txtContent1.setVisibility(View.VISIBLE);

			viewHolder.txtContent1.setText(Html.fromHtml("<font color=\"#999999\">课程简介: </font>"
					+ "<font color=\"#666666\">" + courseList.get(position).shortIntroduce + "</font>"));
			viewHolder.txtContent2.setText(Html.fromHtml("<font color=\"#999999\">学习人数: </font>"
					+ "<font color=\"#ff7f00\">" + courseList.get(position).totalPay + "</font>"));
			String videoNum = courseList.get(position).videoItemCnt;
			
			// An empty lesson count is shown as 0, so "" renders as 0 in the third line.
			if("".equals(videoNum)){
			    videoNum = "0";
			}
			viewHolder.txtContent3.setText(Html.fromHtml("<font color=\"#999999\">视频课节: </font>"
					+ "<font color=\"#666666\">" + videoNum + "</font>"));
			viewHolder.txtTag1.setVisibility(View.VISIBLE);
			viewHolder.txtTag1.setText("视频课");
			viewHolder.txtTag1.setBackgroundColor(context.getResources().getColor(R.color.green_mid));
			// The expiry tag is shown unless expire is null or the string "0".
			if(courseList.get(position).expire != null && !courseList.get(position).expire.equals("0")){
				viewHolder.txtTag4.setVisibility(View.VISIBLE);
				viewHolder.txtTag4.setText(courseList.get(position).expire);
			}else{
				viewHolder.txtTag4.setVisibility(View.GONE);
			}
			// A price of exactly "0" switches the button to the free style with green text; any
			// other value shows it with a currency prefix in orange.
			if(courseList.get(position).priceInfo.equals("0")){
				viewHolder.btnBuy.setBackgroundResource(R.drawable.style_btn_free);
				viewHolder.btnBuy.setText("立即学习");
				viewHolder.txtPrice.setText("免费");
				viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.green_mid));
			}else{
				viewHolder.btnBuy.setText("立即购买");
				viewHolder.txtPrice.setText("￥" + courseList.get(position).priceInfo);
				viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.orange_yellow_teacher_detail));
			}
			
			viewHolder.txtPrice2.setVisibility(View.GONE);
		}else{
			// Non-video layout starts from plain defaults: secondary price hidden, full price in
			// orange and the sign-up label; a null statusInfo keeps these.
			viewHolder.txtPrice2.setVisibility(View.GONE);
			viewHolder.txtPrice.setText("￥" + courseList.get(position).priceInfo);
			viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.orange_yellow_teacher_detail));
			viewHolder.btnBuy.setText("立即报名");
			if(courseList.get(position).statusInfo != null){
			// Status 101 shows chaBanPrice as the main price and the button gets its own label.
			if(courseList.get(position).statusInfo == 101){

				viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.orange_yellow_teacher_detail));
				viewHolder.txtPrice.setText("￥" + courseList.get(position).chaBanPrice);

				// For example, chaBanPrice "80" and priceInfo "100" show ￥80 with a struck-through
				// original price of 100; equal strings leave the secondary price INVISIBLE, which
				// keeps its space in the layout.
				if(!courseList.get(position).chaBanPrice.equals(courseList.get(position).priceInfo)){
					viewHolder.txtPrice2.setText("原价:" + courseList.get(position).priceInfo);
					viewHolder.txtPrice2.setVisibility(View.VISIBLE);
				}else{
					viewHolder.txtPrice2.setVisibility(View.INVISIBLE);
				}
				viewHolder.btnBuy.setText("立即插班");
			}else{
				viewHolder.txtPrice2.setVisibility(View.GONE);
				viewHolder.txtPrice.setText("￥" + courseList.get(position).priceInfo);
				
				viewHolder.llHintContainer.setVisibility(View.GONE);
			
				viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.orange_yellow_teacher_detail));
				// statusInfo is unboxed here; any status not listed keeps the defaults set just
				// above.
				switch (courseList.get(position).statusInfo) {
				case 100:
				    // Status 100 without marketInfo keeps the normal price and label.
				    if(courseList.get(position).marketInfo == null){
	                    viewHolder.btnBuy.setText("立即报名");
				    }else{
	                    switch (courseList.get(position).marketInfo.market_status) {
	                    // market_status 2 keeps priceInfo as the main orange price and shows
	                    // marketInfo.price in the secondary, struck-through line.
	                    case 2:
	                        viewHolder.txtPrice2.setVisibility(View.VISIBLE); 
	                        viewHolder.btnBuy.setText("立即报名");
	                        viewHolder.txtPrice.setTextColor(Color.parseColor("#ff7f00")); //橙色
	                        viewHolder.txtPrice2.setText("限时折扣:" + courseList.get(position).marketInfo.price);
	                        viewHolder.txtPrice.setText("￥" + courseList.get(position).priceInfo);
	                        break;
	                    // market_status 3 makes marketInfo.price the main price in red and shows
	                    // pre_price as the struck-through original.
	                    case 3:
	                        viewHolder.txtPrice2.setVisibility(View.VISIBLE);                   
	                        viewHolder.txtPrice.setTextColor(Color.parseColor("#f3402a")); //红色
	                        viewHolder.btnBuy.setText("立即抢购");
	                        viewHolder.txtPrice2.setText("原价:" + courseList.get(position).marketInfo.pre_price);
	                        viewHolder.txtPrice.setText("￥" + courseList.get(position).marketInfo.price);
	                        break;

	                    // Any other market_status hides the secondary line and shows priceInfo in
	                    // orange.
	                    default:
	                        viewHolder.txtPrice2.setVisibility(View.GONE); 
	                        viewHolder.txtPrice.setTextColor(Color.parseColor("#ff7f00"));
	                        viewHolder.btnBuy.setText("立即报名");
	                        viewHolder.txtPrice.setText("￥" + courseList.get(position).priceInfo);
	                        break;
	                    }				        
				    }

					break;
				// Statuses 102, 103 and 104 grey the button and show the hint container with a
				// status-specific message.
				case 102:
					viewHolder.btnBuy.setText("已经报满");
					viewHolder.btnBuy.setBackgroundResource(R.drawable.shape_circle_corner_grey);
					viewHolder.llHintContainer.setVisibility(View.VISIBLE);
					viewHolder.txtHint.setText("课程人数已达上限，" + "可尝试联系老师增加名额");
					break;
				case 103:
					viewHolder.btnBuy.setText("已经开课");
					viewHolder.btnBuy.setBackgroundResource(R.drawable.shape_circle_corner_grey);
					viewHolder.llHintContainer.setVisibility(View.VISIBLE);
					viewHolder.txtHint.setText("课程已经开课，" + "可尝试联系老师增加名额");
					break;
				case 104:
					viewHolder.btnBuy.setText("暂停招生");
					viewHolder.btnBuy.setBackgroundResource(R.drawable.shape_circle_corner_grey);
					viewHolder.llHintContainer.setVisibility(View.VISIBLE);
					viewHolder.txtHint.setText("课程暂停招生，" + "可尝试联系老师增加名额");
					break;
				// Status 105 greys the button but leaves the hint container hidden, as reset at
				// the top of the bind.
				case 105:
					viewHolder.btnBuy.setText("已完成");
					viewHolder.btnBuy.setBackgroundResource(R.drawable.shape_circle_corner_grey);
					break;
				default:
					break;
				}
			}
			}
				
			// The first line falls back in order: studentDesc, then address, and is hidden when
			// both are null.
			if(courseList.get(position).studentDesc != null){
				viewHolder.txtContent1.setVisibility(View.VISIBLE);
				viewHolder.txtContent1.setText(Html.fromHtml("<font color=\"#999999\">适学人群: </font>"
						+ "<font color=\"#666666\">" + courseList.get(position).studentDesc + "</font>"));
			}else if(courseList.get(position).address != null){
			    viewHolder.txtContent1.setVisibility(View.VISIBLE);
			    viewHolder.txtContent1.setText(Html.fromHtml("<font color=\"#999999\">上课地点: </font>"
                        + "<font color=\"#666666\">" + courseList.get(position).address + "</font>"));
			}else{
                viewHolder.txtContent1.setVisibility(View.GONE);
			}
			
			// For example, totalPay 12 and maxStudent 20 render as 12/20, with the 12 in orange
			// and /20 in grey.
			viewHolder.txtContent2.setText(Html.fromHtml("<font color=\"#999999\">班级人数: </font>"
					+ "<font color=\"#ff7f00\">" + courseList.get(position).totalPay + "</font>"
					+ "<font color=\"#666666\">" + "/" + courseList.get(position).maxStudent + "</font>"));
			viewHolder.txtContent3.setText(Html.fromHtml("<font color=\"#999999\">课程安排: </font>"
					+ "<font color=\"#666666\">" + courseList.get(position).arrangementInfo + "</font>"));
			
			// The tag starts hidden; only lessonWay "2", or "4" with a non-empty areaName, shows
			// it.
			viewHolder.txtTag1.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(courseList.get(position).lessonWay)){
				if(courseList.get(position).lessonWay.equals("2")){
				    viewHolder.txtTag1.setVisibility(View.VISIBLE);
					viewHolder.txtTag1.setText("线上授课");
					viewHolder.txtTag1.setBackgroundColor(context.getResources().getColor(R.color.green_mid));
				}else if(courseList.get(position).lessonWay.equals("4")){
				    if(courseList.get(position).areaName != null && !courseList.get(position).areaName.equals("")){
	                    viewHolder.txtTag1.setVisibility(View.VISIBLE);
	                    viewHolder.txtTag1.setText(courseList.get(position).areaName);
	                    viewHolder.txtTag1.setBackgroundColor(context.getResources().getColor(R.color.blue_mid));				        
				    }else{
				        viewHolder.txtTag1.setVisibility(View.GONE);
				    }
				}
			}if (courseList.get(position).retireFlagTrue != null){
				if(courseList.get(position).retireFlagTrue.equals("0")){
				    viewHolder.imgTag3.setVisibility(View.VISIBLE);
					viewHolder.imgTag3.setImageResource(R.drawable.ic_ketui);
				}else if(courseList.get(position).retireFlagTrue.equals("1") || courseList.get(position).retireFlagTrue.equals("2")){
				    viewHolder.imgTag3.setVisibility(View.VISIBLE);
					viewHolder.imgTag3.setImageResource(R.drawable.ic_tuiban);
				} else {
                    viewHolder.imgTag3.setVisibility(View.GONE);				    
				}
			}
			// The expiry tag is only used by the video layout, so it is hidden here to clear
			// recycled state.
			viewHolder.txtTag4.setVisibility(View.GONE);
			
		}if(courseList.get(position).org == null){
			viewHolder.txtTag2.setVisibility(View.GONE);
		}else{
			viewHolder.txtTag2.setVisibility(View.VISIBLE);
			viewHolder.txtTag2.setText(courseList.get(position).org.name);
		}
		// Sends the tracking call before navigating; its rank argument is position%15+1 as a
		// string, so position 17 gives "3".
		convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索中
                SearchTeacherApi.sendQid(context, courseList.get(position).qid, currentSearch,
                        courseList.get(position).teacherNumber, 
                        (position%15+1) +"", "course", courseList.get(position).number, null, null, null);
                // 点击事件
                BJActionUtil.sendToTarget(context, courseList.get(position).detailInfo);
            }
        });
		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row and stored with setTag, so binds skip
	 * repeated findViewById calls.
	 */
	private class ViewHolder{
		ImageView imgPoster;
		ImageView imgTag3;
		ImageView imgTriangle;
		TextView txtContent1;
		TextView txtContent2;
		TextView txtPrice2;
		TextView txtContent3;
		TextView txtTitle;
		TextView txtTag1;
		TextView txtTag2;
		TextView txtTag4;
		TextView txtPrice;
		TextView txtHint;
        TextView txtActivity;
		Button btnBuy;
		LinearLayout llHintContainer;
	}

}
