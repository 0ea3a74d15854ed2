/*
 * Shows a course search bar with two drop-down panels and reports each settled choice to a
 * CourseSearchScreenChangeListener. One panel holds filters for area, teaching approach, time
 * slot, price and category, and the other holds sort orders. Taps arrive in onClick, which toggles
 * a panel, picks a sort through setOrder, clears the filters, or starts a picker activity for a
 * result on the host Activity. onResult stores what the picker returns in shared fields and
 * updates the labels. Every listener call sends all those fields together with lng and lat.
 * changeScreenView and changeOrderView slide the panels over 200 ms, closing the other panel
 * before opening one, and screenState and orderState record which panel is open.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.AllCourseCategoryActivity;
import com.dralania.student.activity.ChoosePriceActivity;
import com.dralania.student.activity.StudyTimeType2Activity;
import com.dralania.student.activity.StudyTypeType2Activity;
import com.dralania.student.activity.TeacherRangeActivity;
import com.dralania.student.listener.CourseSearchScreenChangeListener;
import com.dralania.student.util.MyDebug;

/**
 * Acts as its own click listener for every control, and onClick tells them apart by view id.
 * setScreenListener must be called before any panel closes or any picker returns, because those
 * paths call screenListener without a null check.
 */
public class CourseSearchScreenView extends BaseView  implements View.OnClickListener{

	private CourseSearchScreenChangeListener screenListener;
	private Button btnBackGround;
	private TextView txtScreen;
	private TextView txtOrder;
	private ImageView imgOrderAll;
	private ImageView imgOrderPopularity;
	private ImageView imgOrderPricedesc;
	private ImageView imgOrderPriceasc;
	private TextView txtOrderAll;
	private TextView txtOrderPopularity;
	private TextView txtOrderPriceasc; 
	private TextView txtOderPricedesc; 
	private LinearLayout llScreenContaienr;
	private LinearLayout llOrderContainer;
	private RelativeLayout btnOrderContainer; 
	private RelativeLayout btnScreenContainer; 
	private TextView txtScreenAll;
	private TextView txtScreenArea;
	private TextView txtScreenClassType;
	private TextView txtScreenClassTime;
	private Button btnConfirmScreen; 
	private ImageView imgScreenAll;
	private ImageView imgScreenIc;
	private ImageView imgOrderTran;
	private ImageView imgLeftArrow;
	private ImageView imgRightArrow;
	private RelativeLayout areaContainer;
	private TextView txtCourseType;
	private RelativeLayout priceContainer;
	private TextView txtPrice;
	

	
	/**
	 * Current filter and sort values, sent as a group to courseScreenChange. Null means no filter
	 * for that field, and a null sort matches setOrder(0).
	 */
	private String area;
	private String sort;
	private  String course;
	private String start_time;
	private String end_time;
	private String approach;
	private  String startPrice;
	private String endPrice ;
	private String isLocal;
	/**
	 * Set only by the three-argument constructor and never changed afterwards; the other
	 * constructors leave them null, and every listener call passes them through unchanged.
	 */
	private String lng;
	private String lat;
	/**
	 * Request codes for the picker activities. onResult branches on them, so each must stay
	 * distinct. The result branch for C_REQUEST_CODE_CATEGORY only records the choice, while the
	 * category label launches with C_REQUEST_CODE_CATEGORY_OTHER, whose result also notifies the
	 * listener.
	 */
	private static final int C_REQUEST_CODE_TIME = 13;
	private static final int C_REQUEST_CODE_TYPE = 12;
	private static final int C_REQUEST_CODE_AREA = 11;
	public static final int C_REQUEST_CODE_PRICE =110;
	public static final int C_REQUEST_CODE_CATEGORY = 14;
	public static final int C_REQUEST_CODE_CATEGORY_OTHER= 15;
	private String lesson_way;
	private String price_start;
	private String price_end;
	/**
	 * Set by setOrder so that the next close of the sort panel in changeOrderView reports the new
	 * sort once; the close handler clears it again.
	 */
	private boolean refreshData = false;
	
	public CourseSearchScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CourseSearchScreenView(Context context) {
		super(context);
	}

	/**
	 * Use this constructor when location should go out with each search change; lng and lat are
	 * forwarded as they are given.
	 */
	public CourseSearchScreenView(Context context,String lng,String lat) {
		super(context);
		this.lng = lng;
		this.lat = lat;
	}

	/**
	 * The layout must be inflated before setupView looks up its views, and setupView must run
	 * before registerListener, which calls methods on the fields setupView fills.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_course_search_screen);

		setupView();
		registerListener();
	}
	
	/**
	 * Hides the sort button and the area filter row, and GONE also removes them from the layout.
	 * It uses fields set in setupView, so call it only after onCreate.
	 */
	public void changeLbsMode()
	{
		btnOrderContainer.setVisibility(View.GONE);
		areaContainer.setVisibility(View.GONE);
		
	}

	private void setupView()
	{
		areaContainer = (RelativeLayout)findViewById(R.id.view_course_search_screen_rl_area);
		
		btnBackGround = (Button)findViewById(R.id.view_course_search_screen_btn_background);
		txtScreen = (TextView)findViewById(R.id.view_course_search_screen_text_coursescreenr);
		txtOrder = (TextView)findViewById(R.id.view_course_search_screen_text_courseorder);
		imgOrderAll = (ImageView)findViewById(R.id.view_course_search_screen_img_all);
		imgOrderPopularity= (ImageView)findViewById(R.id.view_course_search_screen_img_popularity);
		imgOrderPricedesc = (ImageView)findViewById(R.id.view_course_search_screen_img_pricedesc);
		imgOrderPriceasc = (ImageView)findViewById(R.id.view_course_search_screen_img_priceasc);
		txtOrderAll = (TextView)findViewById(R.id.view_course_search_screen_btn_all); 
		txtOrderPopularity = (TextView)findViewById(R.id.view_course_search_screen_btn_popularity); 
		txtOrderPriceasc  = (TextView)findViewById(R.id.view_course_search_screen_btn_priceasc); 
		txtOderPricedesc = (TextView)findViewById(R.id.view_course_search_screen_btn_pricedesc); 
		imgScreenIc = (ImageView)findViewById(R.id.view_course_search_screen_img_coursescreen_ic);

		imgOrderTran = (ImageView)findViewById(R.id.view_course_search_screen_img_courseorder_tran);
		
		llScreenContaienr = (LinearLayout)findViewById(R.id.view_course_search_screen_ll_screencontainer);
		// Both panels start hidden. changeScreenView and changeOrderView make them visible when
		// their opening slide starts.
		llScreenContaienr.setVisibility(View.INVISIBLE);
		// Registering a listener makes the panel clickable, so taps on its empty area are
		// consumed. onClick has no case for its id, so those taps do nothing.
		llScreenContaienr.setOnClickListener(this);
		
		llOrderContainer = (LinearLayout)findViewById(R.id.view_course_search_screen_ll_ordercontainer);
		llOrderContainer.setVisibility(View.INVISIBLE);
		
		btnOrderContainer = (RelativeLayout)findViewById(R.id.view_course_search_screen_btn_ordercontainer);
		btnScreenContainer = (RelativeLayout)findViewById(R.id.view_course_search_screen_btn_screencontainer);
		
		txtScreenAll = (TextView)findViewById(R.id.view_course_search_screen_btn_screenall);
		txtScreenArea = (TextView)findViewById(R.id.view_course_search_screen_btn_area);
		txtScreenClassType = (TextView)findViewById(R.id.view_course_search_screen_btn_classtype);
		txtScreenClassTime = (TextView)findViewById(R.id.view_course_search_screen_btn_classtime);
		imgScreenAll  = (ImageView)findViewById(R.id.view_course_search_screen_img_screenall);
		
		
		txtCourseType = (TextView)findViewById(R.id.view_course_search_screen_text_coursetype);
		txtCourseType.setOnClickListener(this);
		btnConfirmScreen = (Button)findViewById(R.id.view_course_search_screen_btn_confirmscreen);
		btnConfirmScreen.setOnClickListener(this);
		
		priceContainer = (RelativeLayout)findViewById(R.id.view_course_search_screen_priceContainer);
		txtPrice = (TextView)findViewById(R.id.view_course_search_screen_price_txt);
		
		imgLeftArrow   = (ImageView)findViewById(R.id.view_course_search_screen_img_courseorder_tran);
		imgRightArrow= (ImageView)findViewById(R.id.view_course_search_screen_img_coursescreen_tran);
		
	}
	
	@Override
	public void onClick(View v)
	{

		switch(v.getId()) 
		{ 
		// A tap on the dimmed background closes whichever panel is open; with both closed it does
		// nothing.
		case R.id.view_course_search_screen_btn_background:

			if(orderState)
			{
				changeOrderView();
			}
			if(screenState)
			{
				changeScreenView();
			}
			break;
		case R.id.view_course_search_screen_btn_screenall://筛选－全部
		
			txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
			txtScreenArea.setText(getResources().getString(R.string.all));
			txtScreenClassType.setText(getResources().getString(R.string.all));
			txtScreenClassTime.setText(getResources().getString(R.string.all));
			
			// Clears every filter but leaves sort alone, so the chosen sort order survives a
			// reset.
			area=null;
			approach=null;
			startPrice =null;
			endPrice=null;
			isLocal=null;
			
			course = null;
			start_time = null;
			end_time = null;
			
			txtPrice.setText("不限");
			txtCourseType.setText("全部");
			
			// When the filter panel is open, changeScreenView closes it and its end handler
			// reports the cleared values. The "all" check mark is shown at once, while the slide
			// is still running.
			changeScreenView();
			imgScreenAll.setVisibility(View.VISIBLE);
			break; 
			
		case R.id.view_course_search_screen_btn_classtype://授课方式选择
			// Starts the approach picker under C_REQUEST_CODE_TYPE. The choice comes back in
			// onResult, so approach stays unchanged until then.
			Intent typeIntent = new Intent();
			typeIntent.setClass(getContext(), StudyTypeType2Activity.class);
			
		 if(approach==null)
		 {
			 typeIntent.putExtra("TYPE", "");
		 }else
		 {
			 typeIntent.putExtra("TYPE", approach);
		 }
			
		((Activity)getContext()).startActivityForResult(typeIntent, C_REQUEST_CODE_TYPE);
			break;
		case R.id.view_course_search_screen_btn_classtime://课程时段选择
			
			Intent timeIntent = new Intent();
			timeIntent.setClass(getContext(), StudyTimeType2Activity.class);
			// start_time and end_time may be null here, and then the extras are stored as null.
			timeIntent.putExtra("START", start_time);
			timeIntent.putExtra("END", end_time);
			((Activity)getContext()).startActivityForResult(timeIntent, C_REQUEST_CODE_TIME);
			break;
		case R.id.view_course_search_screen_priceContainer:
		{
			Intent priceIntent = new Intent(getContext(),ChoosePriceActivity.class);
			
			// LOW_PRICE is added only when a start price is set. HIGH_PRICE is always sent, as "0"
			// when no end price is set.
			if(startPrice!=null){
				priceIntent.putExtra("LOW_PRICE", startPrice);
				
			}
			if(endPrice!=null){
				priceIntent.putExtra("HIGH_PRICE", endPrice);
			}else{
				priceIntent.putExtra("HIGH_PRICE", "0");
			}
			((Activity)getContext()).startActivityForResult(priceIntent,C_REQUEST_CODE_PRICE);
		}
		break;
		case R.id.view_course_search_screen_btn_area://授课地点选择
			// The area picker gets no current value. RANG-ID and RANG-NAME come back in onResult.
			Intent areaIntent = new Intent();
			areaIntent.setClass(getContext(), TeacherRangeActivity.class);
			((Activity)getContext()).startActivityForResult(areaIntent, C_REQUEST_CODE_AREA);
			break;
		case R.id.view_course_search_screen_btn_confirmscreen://确认筛选
			// Confirm only closes the panel. The choices are already in the fields, and the close
			// handler in changeScreenView sends them to the listener.
			changeScreenView();
			break;
		case R.id.view_course_search_screen_btn_all://全部排序
			// In setOrder, positions 0 to 3 map to the sort values null, popular, price_asc and
			// price_desc.
			setOrder(0);
			break;
		case R.id.view_course_search_screen_btn_popularity://人气排序
			setOrder(1);
			break;
		case R.id.view_course_search_screen_btn_priceasc://价格升序
			setOrder(2);
			break;
		case R.id.view_course_search_screen_btn_pricedesc://价格降序
			setOrder(3);
			break;
		case R.id.view_course_search_screen_text_coursetype://课程分类
			// Uses C_REQUEST_CODE_CATEGORY_OTHER, so a pick notifies the listener at once and a
			// cancel clears the category. The other filter values go along only when a category is
			// already chosen.
			Intent courseTypeIntent = new Intent();
			courseTypeIntent.setClass(getContext(), AllCourseCategoryActivity.class);
			
			if(course!=null)
			{
				courseTypeIntent.putExtra("CATEGORY-ID", course);
				courseTypeIntent.putExtra("CATEGORY-NAME", txtCourseType.getText().toString());
				
				courseTypeIntent.putExtra("c_area", area);
				courseTypeIntent.putExtra("c_price_end", endPrice);
				courseTypeIntent.putExtra("c_ac_price_startrea", startPrice);
				courseTypeIntent.putExtra("c_start_time", start_time);
				courseTypeIntent.putExtra("c_end_time", end_time);
				courseTypeIntent.putExtra("c_lesson_way", approach);
			}
			((Activity)getContext()).startActivityForResult(courseTypeIntent, C_REQUEST_CODE_CATEGORY_OTHER);
			break; 
		case R.id.view_course_search_screen_btn_ordercontainer:
			// The sort title turns blue on every tap of the sort button, whether the tap opens or
			// closes the panel.
			txtOrder.setTextColor(getResources().getColor(R.color.blue_text));
			changeOrderView();
			break; 
		case R.id.view_course_search_screen_btn_screencontainer:
			changeScreenView();
			break;
		}
	 
	}
	/**
	 * Resets all four sort rows to unselected, then sets sort and the title text and marks the
	 * chosen row. It calls changeOrderView, which closes the sort panel when it is open. For
	 * example, setOrder(2) sets sort to price_asc and highlights the ascending-price row.
	 * Positions 4 and 5 change only sort and the title.
	 */
	private void setOrder(int position)
	{
		txtOrderAll.setTextColor(getResources().getColor(R.color.high_black));
		txtOrderPopularity.setTextColor(getResources().getColor(R.color.high_black));
		txtOrderPriceasc.setTextColor(getResources().getColor(R.color.high_black));
		txtOderPricedesc.setTextColor(getResources().getColor(R.color.high_black));
		
		imgOrderAll.setVisibility(View.INVISIBLE);
		imgOrderPopularity.setVisibility(View.INVISIBLE);
		imgOrderPriceasc.setVisibility(View.INVISIBLE);
		imgOrderPricedesc.setVisibility(View.INVISIBLE);
		
		
		switch(position)
		{
		case 0:
			sort = null;
			changeOrderView();
			txtOrderAll.setTextColor(getResources().getColor(R.color.blue_text));
			imgOrderAll.setVisibility(View.VISIBLE);
			txtOrder.setText(getResources().getString(R.string.comprehensiveRanking));
			txtOrder.setTextColor(getResources().getColor(R.color.blue_text));
			break;
		case 1:
			sort = "popular";
			changeOrderView();
			txtOrderPopularity.setTextColor(getResources().getColor(R.color.blue_text));
			imgOrderPopularity.setVisibility(View.VISIBLE);
			txtOrder.setText(getResources().getString(R.string.popularityRanking));
			txtOrder.setTextColor(getResources().getColor(R.color.blue_text));
			break;
		case 2:
			sort = "price_asc";
			changeOrderView();
			txtOrderPriceasc.setTextColor(getResources().getColor(R.color.blue_text));
			imgOrderPriceasc.setVisibility(View.VISIBLE);
			txtOrder.setText(getResources().getString(R.string.priceByAsc2));
			txtOrder.setTextColor(getResources().getColor(R.color.blue_text));
			break;
		case 3:
			sort = "price_desc";
			changeOrderView();
			txtOderPricedesc.setTextColor(getResources().getColor(R.color.blue_text));
			imgOrderPricedesc.setVisibility(View.VISIBLE);
			txtOrder.setText(getResources().getString(R.string.priceByDesc2));
			txtOrder.setTextColor(getResources().getColor(R.color.blue_text));
			break;
		case 4:
			sort = "comment";
			changeOrderView();
			txtOrder.setText(getResources().getString(R.string.commentRanking2));
			txtOrder.setTextColor(getResources().getColor(R.color.blue_text));
			break;
		case 5:
			sort = "distance";
			
			// If the sort panel is open, closing it reports the change through refreshData. If it
			// is closed, the listener is called directly here.
			if(orderState)
			{
				changeOrderView();
			}else
			{
				refreshData = false;
				screenListener.courseScreenChange(course,area,sort,startPrice,endPrice,start_time,end_time, approach,lng,lat);
			}
			txtOrder.setTextColor(getResources().getColor(R.color.middle_black));
			break;
		}
		// Set after changeOrderView has started its 200 ms close animation. The end handler runs
		// later, so it still sees true and sends the new sort once.
		refreshData = true;
	}
	/**
	 * Depends on the fields from setupView. txtCourseType, btnConfirmScreen and llScreenContaienr
	 * get their listener in setupView instead.
	 */
	private void registerListener()
	{
		btnScreenContainer.setOnClickListener(this);
		btnOrderContainer.setOnClickListener(this);
		
		txtOrderAll.setOnClickListener(this);
		txtOrderPopularity.setOnClickListener(this);
		txtOrderPriceasc.setOnClickListener(this);
		txtOderPricedesc.setOnClickListener(this);
		txtScreenAll.setOnClickListener(this);
		txtScreenArea.setOnClickListener(this);
		txtScreenClassType.setOnClickListener(this);
		txtScreenClassTime.setOnClickListener(this);
		btnBackGround.setOnClickListener(this);
		priceContainer.setOnClickListener(this);
		
		
	}
	
	/**
	 * Applies a picker's result to the filter fields and labels. RESULT_OK stores the choice,
	 * resultCode 1101 clears the time or approach filter, and RESULT_CANCELED on a category
	 * request clears the category. Only price and category results notify the listener at once;
	 * area, time and approach changes wait until the filter panel closes.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, Intent data)
	{
		MyDebug.print("测试班课搜索筛选");
		// With RESULT_OK, data must be non-null, since every branch below reads extras from it.
		if(resultCode == Activity.RESULT_OK)
		{
			
			
			// Any successful pick, even one that clears a value, first removes the "all"
			// highlight. Within this method, only the unlimited-price branch can bring it back.
			txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
			imgScreenAll.setVisibility(View.INVISIBLE);
			
			switch (requestCode)
			{
			case C_REQUEST_CODE_AREA: // 授课地点选择
				txtScreenArea.setText(data.getStringExtra("RANG-NAME"));
				area = data.getStringExtra("RANG-ID");
				break; 
			case C_REQUEST_CODE_TIME: // 授课时段选择
				start_time =  data.getStringExtra("START");
				end_time =  data.getStringExtra("END");
			
				
				// Label rules: a start alone shows the start, an end alone shows the end, and both
				// show "start/end", so START "9" and END "11" give "9/11". With neither, the label
				// shows 不限.
				if(start_time!=null&& end_time==null)
				{
					txtScreenClassTime.setText(start_time);
				}else if(start_time==null&&end_time!=null)
				{
					txtScreenClassTime.setText(end_time);
				}else if(start_time!=null && end_time!=null)
				{
					txtScreenClassTime.setText(start_time+"/"+end_time);
				}else
				{
					txtScreenClassTime.setText("不限");
				}
				
				
				
				
				break;
			case C_REQUEST_CODE_TYPE: // 授课方式
				txtScreenClassType.setText(data.getStringExtra("S-TYPE"));
				approach = data.getStringExtra("TYPE");
				
				break;
			case C_REQUEST_CODE_CATEGORY:
				
				txtCourseType.setText(data.getStringExtra("CATEGORY-NAME"));
				course = data.getStringExtra("CATEGORY-ID");
				
				break;
			case C_REQUEST_CODE_PRICE:
				// An EQUAL extra means a single price. "0" clears the price filter, and any other
				// value sets both ends to it, so EQUAL "50" gives a range of 50 to 50. Without
				// EQUAL, LOW_PRICE and HIGH_PRICE form the range.
				if(data.getStringExtra("EQUAL")!=null)
				{
					if(data.getStringExtra("EQUAL").equals("0"))
					{
						txtPrice.setText("不限");
						startPrice=null;
						endPrice =null;
						
						// The "all" highlight comes back only when no area, approach, isLocal or time
						// filter remains besides the cleared price.
						if(area==null&&approach==null&&isLocal==null&&start_time==null&&end_time==null)
						{
							txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
							imgScreenAll.setVisibility(View.VISIBLE);
						}
						
					}else{
						
					txtPrice.setText(data.getStringExtra("EQUAL"));
					startPrice = data.getStringExtra("EQUAL");
					endPrice =data.getStringExtra("EQUAL"); 
					}
				}else
				{
					// Without EQUAL, the result must carry LOW_PRICE, because startPrice.equals is
					// called on it.
					startPrice = data.getStringExtra("LOW_PRICE");
					endPrice =data.getStringExtra("HIGH_PRICE"); 
					// Either branch makes the label read "low - high", so LOW_PRICE "0" and
					// HIGH_PRICE "100" give "0 - 100".
					if(startPrice.equals("0"))
					{
						txtPrice.setText("0"+" - "+data.getStringExtra("HIGH_PRICE"));
					}else
					{
						txtPrice.setText(data.getStringExtra("LOW_PRICE")+" - "+data.getStringExtra("HIGH_PRICE"));
					}
					
				}
				
				
				// Price changes are reported here at once, whichever panel state the view is in.
				screenListener.courseScreenChange(course,area,sort,startPrice,endPrice,start_time,end_time, approach,lng,lat);
				break;
			case C_REQUEST_CODE_CATEGORY_OTHER:
				
				// Unlike C_REQUEST_CODE_CATEGORY, this branch also turns the category label blue
				// and tells the listener right away.
				txtCourseType.setText(data.getStringExtra("CATEGORY-NAME"));
				txtCourseType.setTextColor(getResources().getColor(R.color.blue_text));
				course = data.getStringExtra("CATEGORY-ID");
				screenListener.courseScreenChange(course,area,sort,startPrice,endPrice,start_time,end_time, approach,lng,lat);

				break; 
			
			}
			
		}else if(resultCode == 1101)
		{
			switch (requestCode)
			{
			case C_REQUEST_CODE_TIME: // 授课时段选择
				txtScreenClassTime.setText(getResources().getString(R.string.all));
				start_time = null;
				end_time = null;

				break;
			case C_REQUEST_CODE_TYPE: // 授课方式
				txtScreenClassType.setText(getResources().getString(R.string.all));
				approach = null;
				
				break; 
			}
		}else if(resultCode == Activity.RESULT_CANCELED)
		{
			switch (requestCode)
			{
			// Falls through to C_REQUEST_CODE_CATEGORY, so cancelling either category picker
			// clears the category, notifies the listener and closes whichever panel is open.
			case C_REQUEST_CODE_CATEGORY_OTHER:
				
			case C_REQUEST_CODE_CATEGORY:
				 txtCourseType.setText("全部类别");
				 course = null;
					screenListener.courseScreenChange(course,area,sort,startPrice,endPrice,start_time,end_time, approach,lng,lat);

					if(orderState)
					{
						changeOrderView();
					}
					if(screenState)
					{
						changeScreenView();
					}
			break;
			
			
			}
		
		}
		
		
		
		
		
		
	}
	
	/**
	 * A state becomes true only when an opening animation ends and false only when a closing one
	 * ends. During a 200 ms slide it still holds the previous state.
	 */
	private boolean screenState;
	private boolean orderState;
	
	/**
	 * Toggles the filter panel. If it is open, the panel slides up out of view, then it and the
	 * background are hidden and all values go to the listener. If it is closed and the sort panel
	 * is open, the sort panel closes first, and that animation's end handler calls this method
	 * again, which now takes the opening path. If both are closed, the panel slides down from one
	 * panel height above.
	 */
	private void changeScreenView()
	{
		if(screenState)
		{
			// Y moves from 0 to -1 times the panel's own height, so the panel slides up and out.
			TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
			trAniamAnimation.setDuration(200); 
			trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					
					screenState = false;
					llScreenContaienr.setVisibility(View.GONE);
					btnBackGround.setVisibility(View.INVISIBLE);
					imgScreenIc.setBackgroundResource(R.drawable.ic_deepblue_screening_pressed);
					imgRightArrow.setBackgroundResource(R.drawable.ic_lightgray_down);
					txtScreen.setTextColor(getResources().getColor(R.color.blue_text));
					// Every close of the filter panel reports the full set of values, whether or
					// not any of them changed.
					screenListener.courseScreenChange(course,area,sort,startPrice,endPrice,start_time,end_time, approach,lng,lat);

				}
			});
			llScreenContaienr.startAnimation(trAniamAnimation);
		}else
		{
			if (!screenState && orderState)
			{
				TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
				trAniamAnimation.setDuration(200);
				trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						// This close of the sort panel does not consume refreshData. The current
						// sort still goes out with the other values when the filter panel later
						// closes.
						orderState = false;
						llOrderContainer.setVisibility(View.GONE);
						btnBackGround.setVisibility(View.INVISIBLE);
						imgOrderTran.setBackgroundResource(R.drawable.ic_lightgray_down);
						txtScreen.setTextColor(getResources().getColor(R.color.middle_black));
						// Runs after orderState has become false, so the recursive call opens the
						// filter panel instead of closing the sort panel again.
						changeScreenView();
					}
				});
				llOrderContainer.startAnimation(trAniamAnimation);
			} else
			{
				TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

				trAniamAnimation.setDuration(200);
				trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						// Visibility is set when the slide starts, so the panel is drawn from the
						// first frame of its slide.
						llScreenContaienr.setVisibility(View.VISIBLE);
						btnBackGround.setVisibility(View.VISIBLE);
						imgScreenIc.setBackgroundResource(R.drawable.ic_deepblue_screening_pressed);
						imgRightArrow.setBackgroundResource(R.drawable.ic_lightgray_up);
						txtScreen.setTextColor(getResources().getColor(R.color.blue_text));
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						screenState = true;

					}
				});
				llScreenContaienr.startAnimation(trAniamAnimation);
			}
		}
		
	}
	
	/**
	 * Mirrors changeScreenView for the sort panel. Closing it notifies the listener only when
	 * refreshData is set, and opening it while the filter panel is open closes the filter panel
	 * without notifying.
	 */
	private void changeOrderView()
	{
		
		if(orderState)
		{
		TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
		trAniamAnimation.setDuration(200); 
		trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				
				orderState = false;
				llOrderContainer.setVisibility(View.GONE);
				btnBackGround.setVisibility(View.INVISIBLE);
				imgOrderTran.setBackgroundResource(R.drawable.ic_lightgray_down);
				// Consumes the flag set by setOrder, so one sort choice produces one listener
				// call.
				if(refreshData)
				{
					refreshData = false;
					screenListener.courseScreenChange(course,area,sort,startPrice,endPrice,start_time,end_time, approach,lng,lat);

				}
				// A distance sort keeps the title grey instead of blue.
				if(sort!=null)
				{
					if(sort.equals("distance"))
					{
						txtOrder.setTextColor(getResources().getColor(R.color.middle_black));
					}
				}
				
			}
		});
		llOrderContainer.startAnimation(trAniamAnimation);
		}else
		{
			if (!orderState && screenState)
			{
				TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
				trAniamAnimation.setDuration(200);
				trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						screenState = false;
						llScreenContaienr.setVisibility(View.GONE);
						btnBackGround.setVisibility(View.INVISIBLE);
						// Closing the filter panel to make room for the sort panel resets the
						// filter icon to its normal image.
						imgScreenIc.setBackgroundResource(R.drawable.ic_lightgray_screening_noraml);
						imgRightArrow.setBackgroundResource(R.drawable.ic_lightgray_down);
						changeOrderView();
					}
				});
				llScreenContaienr.startAnimation(trAniamAnimation);
			} else
			{
				TranslateAnimation trAniamAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						-1.0f, Animation.RELATIVE_TO_SELF, 0.0f);

				trAniamAnimation.setDuration(200);
				trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						llOrderContainer.setVisibility(View.VISIBLE);
						btnBackGround.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						orderState = true;

					}
				});
				// The arrow flips up before the slide begins, while the filter panel flips its
				// arrow in onAnimationStart.
				imgOrderTran.setBackgroundResource(R.drawable.ic_lightgray_up);
				llOrderContainer.startAnimation(trAniamAnimation);
			}
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume(); 
	}

	@Override
	public void onDestory() {  
		super.onDestory();
	}

	public CourseSearchScreenChangeListener getScreenListener() {
		return screenListener;
	}

	/**
	 * Must be set before the filter panel first closes or a price or category result arrives,
	 * since those paths call screenListener directly.
	 */
	public void setScreenListener(CourseSearchScreenChangeListener screenListener) {
		this.screenListener = screenListener;
	}
	
	

}
