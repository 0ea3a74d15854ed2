/*
 * Drives a search filter bar with two drop-down panels: a sort panel and a filter panel. Taps go
 * through onClick, which either changes the sort via setOrder or opens a picker Activity through
 * the host Activity's startActivityForResult. The picked values come back in onResult and are
 * stored in the request fields. Panel opening and closing runs through changeOrderView and
 * changeScreenView, which track state in orderState and screenState. Closing a panel is the main
 * point where the full parameter set goes to screenListener.screenChange, so setScreenListener
 * must be called before any panel closes or a picker result arrives.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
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
import com.dralania.student.activity.ChoosePriceActivity;
import com.dralania.student.activity.StudyTimeActivity;
import com.dralania.student.activity.StudyTypeActivity;
import com.dralania.student.activity.TeacherRangeActivity;
import com.dralania.student.activity.TeacherSexActivity;
import com.dralania.student.listener.SearchScreenChangeListener;
import com.dralania.student.main.category.AllCategoryActivity;
import com.dralania.student.util.StringUtils;

/**
 * A BaseView that also handles its own clicks; the Context it is built with is cast to Activity
 * whenever a picker is launched, so it must be hosted by an Activity.
 */
public class NewSearchScreenView extends BaseView implements View.OnClickListener {
	/**
	 * Receives every parameter in one screenChange call; it is only read, never checked for null,
	 * on the paths that push a search.
	 */
	private SearchScreenChangeListener screenListener;
	private RelativeLayout btnOrderContainer;
	private RelativeLayout btnScreenContainer;
	private RelativeLayout btnCourseType;
	private RelativeLayout areaContainer;
	private RelativeLayout priceContainer;
	private LinearLayout hasVideoContainer;
	private LinearLayout localTeacherContainer;
	private LinearLayout hasClassCourseContainer;
	private LinearLayout llOrderContainer;
	/**
	 * The filter panel. It starts INVISIBLE, becomes VISIBLE when its open animation starts and
	 * GONE when its close animation ends.
	 */
	private LinearLayout llScreenContaienr;
	private ImageView imgRightArrow;
	private ImageView imgOrderTran;
	private ImageView imgScreenIc;
	private ImageView imgOrderAll;
	private ImageView imgOrderPopularity;
	private ImageView imgOrderPricedesc;
	private ImageView imgOrderPriceasc;
	private ImageView imgOrderComment;
	private ImageView imgScreenAll;
	private ImageView imgHasVideo;
	private ImageView imgLocalTeacher;
	private ImageView imgHasClassCourse;
	private ImageView imgLeftArrow;

	private TextView txtOrder;
	private TextView txtScreen;
	private TextView txtPrice;
	private TextView txtScreenAll;
	/**
	 * Summary label for sex and teacher group, rebuilt in onResult from sex and teacher_type.
	 */
	private TextView txtScreenGroup;
	private TextView txtScreenArea;
	private TextView txtScreenClassType;
	private TextView txtScreenClassTime;
	private TextView txtOrderAll;
	private TextView txtOrderPopularity;
	private TextView txtOrderPriceasc;
	private TextView txtOderPricedesc;
	private TextView txtOrderComment;
	private TextView txtOrderDistance;
	private TextView txtHasVideo;
	private TextView txtLocalTeacher;

	private TextView txtCourseType;
	private TextView txtHasClassCourse;

	private Button btnBackGround;
	private Button btnConfirmScreen;

	// 网络请求参数
	private String sort;
	/**
	 * -1 means no sex filter; onResult treats 1 as male and any other value as female.
	 */
	private int sex = -1;
	private String area;
	private String date;
	private String approach;
	private String course;
	private String hasVideo;
	private String startPrice;
	private String endPrice;
	private String isLocal;
	private String lng;
	private String lat;
	/**
	 * Set by setOrder and read once by the order panel's close animation, which resets it to false
	 * after deciding whether to push a search.
	 */
	private boolean refreshData = false;

	/**
	 * -1 when the filter is off; the hasClassCourse toggle switches it between -1 and 1 only.
	 */
	private int has_class = -1;
	/**
	 * -1 when unset; onResult gives labels to 1, 2, 3 and 99, and any other value gets no prefix.
	 */
	private int teacher_type = -1;

	// 动画控制状态
	private boolean orderState; // true打开
	private boolean screenState; // true打开

	/**
	 * The request codes must stay distinct because onResult switches on them to decide which field
	 * a result fills.
	 */
	public static final int REQUEST_CODE_CATEGORY = 4;
	private static final int REQUEST_CODE_SEX = 0;
	private static final int REQUEST_CODE_AREA = 1;
	private static final int REQUEST_CODE_TYPE = 2;
	private static final int REQUEST_CODE_TIME = 3;
	/**
	 * Not launched from this class; onResult handles it like REQUEST_CODE_CATEGORY but also pushes
	 * a search at once.
	 */
	public static final int REQUEST_CODE_CATEGORY_OTHER = 5;
	public static final int REQUEST_CODE_PRICE = 10;

	public NewSearchScreenView(Context context) {
		super(context);
	}

	public NewSearchScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The only constructor that sets coordinates; with the other two, lng and lat stay null and
	 * are passed as null in every screenChange call.
	 */
	public NewSearchScreenView(Context context, String lng, String lat) {
		super(context);
		this.lng = lng;
		this.lat = lat;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_new_search_screen);
		setupView();
		registerListener();

	}

	/**
	 * Must run after onCreate, since the fields are null before setupView. It hides the sort
	 * button, area row and local-teacher toggle, and left-aligns the remaining class-course
	 * toggle.
	 */
	public void changeLbsMode() {
		btnOrderContainer.setVisibility(View.GONE);
		areaContainer.setVisibility(View.GONE);
		localTeacherContainer.setVisibility(View.GONE);
		hasClassCourseContainer.setGravity(Gravity.LEFT
				| Gravity.CENTER_VERTICAL);
	}

	/**
	 * Binds every view field to its id in view_new_search_screen and hides both panels so that
	 * neither shows until its open animation starts.
	 */
	private void setupView() {
		areaContainer = (RelativeLayout) findViewById(R.id.view_new_search_screen_rl_area);
		btnBackGround = (Button) findViewById(R.id.view_new_search_screen_btn_background);
		txtScreen = (TextView) findViewById(R.id.view_new_search_screen_text_coursescreenr);
		txtOrder = (TextView) findViewById(R.id.view_new_search_screen_text_courseorder);
		imgOrderAll = (ImageView) findViewById(R.id.view_new_search_screen_img_all);
		imgOrderPopularity = (ImageView) findViewById(R.id.view_new_search_screen_img_popularity);
		imgOrderPricedesc = (ImageView) findViewById(R.id.view_new_search_screen_img_pricedesc);
		imgOrderPriceasc = (ImageView) findViewById(R.id.view_new_search_screen_img_priceasc);
		imgOrderComment = (ImageView) findViewById(R.id.view_new_search_screen_img_comment);
		txtOrderAll = (TextView) findViewById(R.id.view_new_search_screen_btn_all);
		txtOrderPopularity = (TextView) findViewById(R.id.view_new_search_screen_btn_popularity);
		txtOrderPriceasc = (TextView) findViewById(R.id.view_new_search_screen_btn_priceasc);
		txtOderPricedesc = (TextView) findViewById(R.id.view_new_search_screen_btn_pricedesc);
		txtOrderComment = (TextView) findViewById(R.id.view_new_search_screen_btn_comment);
		imgScreenIc = (ImageView) findViewById(R.id.view_new_search_screen_img_coursescreen_ic);
		imgOrderTran = (ImageView) findViewById(R.id.view_new_search_screen_img_courseorder_tran);
		llScreenContaienr = (LinearLayout) findViewById(R.id.view_new_search_screen_ll_screencontainer);
		llScreenContaienr.setVisibility(View.INVISIBLE);
		// onClick has no case for the panel's own id, so a tap on the panel background reaches
		// this listener and does nothing.
		llScreenContaienr.setOnClickListener(this);
		llOrderContainer = (LinearLayout) findViewById(R.id.view_new_search_screen_ll_ordercontainer);
		llOrderContainer.setVisibility(View.INVISIBLE);
		btnOrderContainer = (RelativeLayout) findViewById(R.id.view_new_search_screen_btn_ordercontainer);
		btnScreenContainer = (RelativeLayout) findViewById(R.id.view_new_search_screen_btn_screencontainer);
		btnCourseType=(RelativeLayout) findViewById(R.id.view_new_search_screen_btn_coursetypecontainer);
		txtScreenAll = (TextView) findViewById(R.id.view_new_search_screen_btn_screenall);
		txtScreenGroup = (TextView) findViewById(R.id.view_new_search_screen_btn_teacherGroup);
		txtScreenArea = (TextView) findViewById(R.id.view_new_search_screen_btn_area);
		txtScreenClassType = (TextView) findViewById(R.id.view_new_search_screen_btn_classtype);
		txtScreenClassTime = (TextView) findViewById(R.id.view_new_search_screen_btn_classtime);
		imgScreenAll = (ImageView) findViewById(R.id.view_new_search_screen_img_screenall);
		txtCourseType = (TextView) findViewById(R.id.view_new_search_screen_text_coursetype);
		btnConfirmScreen = (Button) findViewById(R.id.view_new_search_screen_btn_confirmscreen);
		// The confirm button gets its listener here rather than in registerListener.
		btnConfirmScreen.setOnClickListener(this);
		hasVideoContainer = (LinearLayout) findViewById(R.id.view_new_search_screen_hasVideoContainer);
		localTeacherContainer = (LinearLayout) findViewById(R.id.view_new_search_screen_localTeacherContainer);
		hasClassCourseContainer = (LinearLayout) findViewById(R.id.view_new_search_screen_hasClassCourseContainer);
		priceContainer = (RelativeLayout) findViewById(R.id.view_new_search_screen_priceContainer);
		txtHasVideo = (TextView) findViewById(R.id.view_new_search_screen_hasVideo_txt);
		txtLocalTeacher = (TextView) findViewById(R.id.view_new_search_screen_localTeacher_txt);
		txtPrice = (TextView) findViewById(R.id.view_new_search_screen_price_txt);
		imgHasVideo = (ImageView) findViewById(R.id.view_new_search_screen_hasVideo_img);
		imgLocalTeacher = (ImageView) findViewById(R.id.view_new_search_screen_localTeacher_img);
		txtHasClassCourse = (TextView) findViewById(R.id.view_new_search_screen_hasClassCourse_txt);
		imgHasClassCourse = (ImageView) findViewById(R.id.view_new_search_screen_hasClassCourse_img);
		txtOrderDistance = (TextView) findViewById(R.id.view_new_search_screen_btn_distance);
		imgLeftArrow = (ImageView) findViewById(R.id.view_new_search_screen_img_courseorder_tran);
		imgRightArrow = (ImageView) findViewById(R.id.view_new_search_screen_img_coursescreen_tran);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The dimmed background closes whichever panel is open; only one is open at a time, so
			// at most one close animation starts here.
			case R.id.view_new_search_screen_btn_background:
				if (orderState)
					changeOrderView();
				if (screenState)
					changeScreenView();
				break;
			case R.id.view_new_search_screen_btn_ordercontainer:
				// The sort title turns blue before the toggle, whether the panel is opening or
				// closing.
				txtOrder.setTextColor(getResources().getColor(R.color.blue_text));
				changeOrderView();
				break;
			case R.id.view_new_search_screen_btn_screencontainer:
				changeScreenView();
				break;
			case R.id.view_new_search_screen_btn_all:
				setOrder(0);
				break;
			case R.id.view_new_search_screen_btn_popularity:
				setOrder(1);
				break;
			// Position numbers follow setOrder's cases, so descending price is 3 and ascending
			// price is 2, not the order the rows are declared in.
			case R.id.view_new_search_screen_btn_pricedesc:
				setOrder(3);
				break;
			case R.id.view_new_search_screen_btn_priceasc:
				setOrder(2);
				break;
			case R.id.view_new_search_screen_btn_comment:
				setOrder(4);
				break;
			case R.id.view_new_search_screen_btn_distance:
				setOrder(5);
				break;
			// The confirm button sits inside the open filter panel, so this call takes the closing
			// branch, and the close animation's end pushes the search.
			case R.id.view_new_search_screen_btn_confirmscreen:
				changeScreenView();
				break;
			case R.id.view_new_search_screen_btn_coursetypecontainer:
				Intent courseTypeIntent = new Intent();
				courseTypeIntent.setClass(getContext(), AllCategoryActivity.class);
				// The current id and its shown name are passed only when a category is set, so the
				// picker can preselect it.
				if (course != null) {
					courseTypeIntent.putExtra("CATEGORY-ID", course);
					courseTypeIntent.putExtra("CATEGORY-NAME", txtCourseType.getText().toString());
				}
				((Activity) getContext()).startActivityForResult(courseTypeIntent, REQUEST_CODE_CATEGORY);
				break;
			case R.id.view_new_search_screen_btn_classtime:
				Intent timeIntent = new Intent();
				timeIntent.setClass(getContext(), StudyTimeActivity.class);
				// The current value is passed only when it is non-empty; otherwise the picker gets
				// no "date" extra.
				if (!StringUtils.isEmpty(date))
					timeIntent.putExtra("date", date);
				((Activity) getContext()).startActivityForResult(timeIntent, REQUEST_CODE_TIME);
				break;
			case R.id.view_new_search_screen_btn_classtype:
				Intent typeIntent = new Intent();
				typeIntent.setClass(getContext(), StudyTypeActivity.class);
				if (!StringUtils.isEmpty(approach))
					typeIntent.putExtra("approach", approach);
				((Activity) getContext()).startActivityForResult(typeIntent, REQUEST_CODE_TYPE);
				break;
			case R.id.view_new_search_screen_btn_area:
				Intent areaIntent = new Intent();
				areaIntent.setClass(getContext(), TeacherRangeActivity.class);
				((Activity) getContext()).startActivityForResult(areaIntent, REQUEST_CODE_AREA);
				break;
			case R.id.view_new_search_screen_btn_teacherGroup:
				Intent sexIntent = new Intent();
				// Both values are always sent, using -1 when unset, so TeacherSexActivity can tell
				// an unset filter from a chosen one.
				sexIntent.putExtra("SEX", sex);
				sexIntent.putExtra("TEACHER_TYPE", teacher_type);
				sexIntent.setClass(getContext(), TeacherSexActivity.class);
				((Activity) getContext()).startActivityForResult(sexIntent, REQUEST_CODE_SEX);
				break;
			case R.id.view_new_search_screen_btn_screenall:
				// Resets every filter field and label to its default but leaves sort alone, so the
				// chosen order survives. The closing call afterwards pushes the cleared parameters
				// to the listener once its animation ends.
				txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
				txtScreenGroup.setText(getResources().getString(R.string.sexNotCare));
				txtScreenArea.setText(getResources().getString(R.string.all));
				txtScreenClassType.setText(getResources().getString(R.string.all));
				txtScreenClassTime.setText(getResources().getString(R.string.all));
				txtScreen.setText(getResources().getString(R.string.sexNotCare));
				txtHasVideo.setTextColor(getResources().getColor(R.color.high_black));
				txtLocalTeacher.setTextColor(getResources().getColor(R.color.high_black));
				txtHasClassCourse.setTextColor(getResources().getColor(R.color.high_black));

				imgHasVideo.setImageResource(R.drawable.btn_checkbox_unchecked);
				imgLocalTeacher.setImageResource(R.drawable.btn_checkbox_unchecked);
				imgHasClassCourse.setImageResource(R.drawable.btn_checkbox_unchecked);

				// 网络参数变成未勾选
				sex = -1;
				area = null;
				approach = null;
				date = null;
				hasVideo = null;
				startPrice = null;
				endPrice = null;
				isLocal = null;
				course = null;
				has_class = -1;
				teacher_type = -1;
				txtPrice.setText("不限");
				txtCourseType.setText("全部");
				// The panel is open when this row is tapped, so changeScreenView closes it.
				// imgScreenAll is shown only after that close has been started.
				changeScreenView();
				imgScreenAll.setVisibility(View.VISIBLE);
				break;

			case R.id.view_new_search_screen_hasVideoContainer:
				// hasVideo is null when off and "1" when on. Turning it on always swaps the
				// summary to the remind_screen text and clears the all-highlight.
				if (hasVideo == null) {
					hasVideo = "1";
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					imgHasVideo.setImageResource(R.drawable.btn_checkbox_select);
					txtHasVideo.setTextColor(getResources().getColor(R.color.blue_text));
					txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
					imgScreenAll.setVisibility(View.GONE);
				} else {
					hasVideo = null;
					// The summary goes back to "不限" only when every other filter is also unset and
					// the course label still reads "全部". For example, with sex = 1 still set,
					// turning this off leaves the remind_screen summary in place. sort is not part
					// of this check.
					if (isLocal == null && startPrice == null && endPrice == null && area == null && sex == -1 && approach == null && date == null && has_class == -1 && teacher_type == -1
							&& txtCourseType.getText().toString().equals("全部")) {
						txtScreen.setText("不限");
						txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
						imgScreenAll.setVisibility(View.VISIBLE);
					}
					imgHasVideo.setImageResource(R.drawable.btn_checkbox_unchecked);
					txtHasVideo.setTextColor(getResources().getColor(R.color.high_black));
				}

				break;
			case R.id.view_new_search_screen_localTeacherContainer:
				// Same toggle pattern as hasVideo: null when off, "1" when on, with a restore
				// check that covers every other filter.
				if (isLocal == null) {
					isLocal = "1";
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
					imgScreenAll.setVisibility(View.GONE);
					imgLocalTeacher.setImageResource(R.drawable.btn_checkbox_select);
					txtLocalTeacher.setTextColor(getResources().getColor(R.color.blue_text));
				} else {
					isLocal = null;
					if (hasVideo == null && startPrice == null && endPrice == null && area == null && sex == -1 && approach == null && date == null && has_class == -1 && teacher_type == -1
							&& txtCourseType.getText().toString().equals("全部")) {
						txtScreen.setText("不限");
						txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
						imgScreenAll.setVisibility(View.VISIBLE);
					}
					imgLocalTeacher.setImageResource(R.drawable.btn_checkbox_unchecked);
					txtLocalTeacher.setTextColor(getResources().getColor(R.color.high_black));
				}
				break;

			case R.id.view_new_search_screen_priceContainer:
				Intent priceIntent = new Intent(getContext(), ChoosePriceActivity.class);
				// LOW_PRICE is sent only when set, but HIGH_PRICE is always sent, as "0" when no
				// upper bound is stored.
				if (startPrice != null)
					priceIntent.putExtra("LOW_PRICE", startPrice);
				if (endPrice != null)
					priceIntent.putExtra("HIGH_PRICE", endPrice);
				else
					priceIntent.putExtra("HIGH_PRICE", "0");
				((Activity) getContext()).startActivityForResult(priceIntent, REQUEST_CODE_PRICE);
				break;

			case R.id.view_new_search_screen_hasClassCourseContainer:
				// Uses -1 and 1 in place of the null and "1" used by the other two toggles, so its
				// own restore check compares with -1.
				if (has_class == -1) {
					has_class = 1;
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
					imgScreenAll.setVisibility(View.GONE);
					imgHasClassCourse.setImageResource(R.drawable.btn_checkbox_select);
					txtHasClassCourse.setTextColor(getResources().getColor(R.color.blue_text));
				} else {
					has_class = -1;
					if (hasVideo == null && startPrice == null && endPrice == null && area == null && sex == -1 && approach == null && date == null && isLocal == null && teacher_type == -1
							&& txtCourseType.getText().toString().equals("全部")) {
						txtScreen.setText("不限");
						txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
						imgScreenAll.setVisibility(View.VISIBLE);

					}
					imgHasClassCourse.setImageResource(R.drawable.btn_checkbox_unchecked);
					txtHasClassCourse.setTextColor(getResources().getColor(R.color.high_black));
				}
				break;

		}
	}

	/**
	 * First clears the highlight and tick from every option, then highlights only the chosen one
	 * and sets sort. For positions 0 to 4 it calls changeOrderView, which closes the panel the
	 * option sits in, and the close pushes the search.
	 */
	private void setOrder(int position) {
		txtOrderAll.setTextColor(getResources().getColor(R.color.high_black));
		txtOrderPopularity.setTextColor(getResources().getColor(R.color.high_black));
		txtOrderPriceasc.setTextColor(getResources().getColor(R.color.high_black));
		txtOderPricedesc.setTextColor(getResources().getColor(R.color.high_black));
		txtOrderComment.setTextColor(getResources().getColor(R.color.high_black));
		// Distance is reset to a different grey than the rest and has no tick image, so only its
		// text color changes.
		txtOrderDistance.setTextColor(getResources().getColor(R.color.middle_black));

		imgOrderAll.setVisibility(View.INVISIBLE);
		imgOrderPopularity.setVisibility(View.INVISIBLE);
		imgOrderPriceasc.setVisibility(View.INVISIBLE);
		imgOrderPricedesc.setVisibility(View.INVISIBLE);
		imgOrderComment.setVisibility(View.INVISIBLE);
		switch (position) {
			case 0:
				// A null sort is what the final check in onResult treats as the default ordering.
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
				txtOrderComment.setTextColor(getResources().getColor(R.color.blue_text));
				imgOrderComment.setVisibility(View.VISIBLE);
				txtOrder.setText(getResources().getString(R.string.commentRanking2));
				txtOrder.setTextColor(getResources().getColor(R.color.blue_text));
				break;
			case 5:
				sort = "distance";
				// When the panel is open, closing it pushes the search. When it is not open, no
				// close animation will run, so the listener is called directly here.
				if (orderState) {
					changeOrderView();
				} else {
					refreshData = false;//恢复
					screenListener.screenChange(sort, sex, area, date, approach, course, hasVideo, startPrice, endPrice, isLocal, has_class, teacher_type, lng, lat);
				}// 由于关闭时没有效果，将该次网络请求放置外面运行。
				txtOrderDistance.setTextColor(getResources().getColor(R.color.blue_text));
				txtOrder.setTextColor(getResources().getColor(R.color.middle_black));
				break;

		}
		// This is evaluated after changeOrderView has only started its animation, and the close
		// listener reads refreshData 200 ms later. Positions 0 to 4 give true. Distance gives true
		// only if orderState was still true, because the direct call above has already pushed the
		// search.
		refreshData = position != 5 || orderState;
	}

	/**
	 * Together with the two listeners set in setupView, this covers each id that onClick handles.
	 * A view added to the switch also needs a line here.
	 */
	private void registerListener() {
		btnScreenContainer.setOnClickListener(this);
		btnOrderContainer.setOnClickListener(this);
		txtOrderAll.setOnClickListener(this);
		txtOrderPopularity.setOnClickListener(this);
		txtOrderPriceasc.setOnClickListener(this);
		txtOderPricedesc.setOnClickListener(this);
		txtOrderComment.setOnClickListener(this);
		txtScreenAll.setOnClickListener(this);
		txtScreenGroup.setOnClickListener(this);
		txtScreenArea.setOnClickListener(this);
		txtScreenClassType.setOnClickListener(this);
		txtScreenClassTime.setOnClickListener(this);
		btnBackGround.setOnClickListener(this);
		btnCourseType.setOnClickListener(this);
		localTeacherContainer.setOnClickListener(this);
		hasVideoContainer.setOnClickListener(this);
		hasClassCourseContainer.setOnClickListener(this);
		priceContainer.setOnClickListener(this);
		txtOrderDistance.setOnClickListener(this);
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Every OK result first drops the all-highlight; only the price-clear case below
			// restores it.
			txtScreenAll.setTextColor(getResources().getColor(R.color.high_black));
			imgScreenAll.setVisibility(View.INVISIBLE);
			switch (requestCode) {
				case REQUEST_CODE_SEX:
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					sex = data.getIntExtra("SEX", -1);
					teacher_type = data.getIntExtra("TEACHER_TYPE", -1);
					// The label is a teacher_type prefix plus a suffix chosen by sex. For example,
					// sex 1 with teacher_type 2 gives "在校" + "男学生", and sex -1 with teacher_type
					// 99 gives "机构" + "教师". When both are -1 the whole label is replaced by "不限".
					String teacherGroupText = "";
					if (teacher_type == 1)
						teacherGroupText = "在职";
					else if (teacher_type == 2)
						teacherGroupText = "在校";
					else if(teacher_type ==99)
						teacherGroupText = "机构";
					else if (teacher_type == 3)
						teacherGroupText = "其他";
					
					// A teacher_type outside 1, 2, 3 and 99 leaves the prefix empty, so sex 1 with
					// teacher_type 5 shows only "男教师".
					if (sex == -1) {
						if (teacher_type == -1)
							teacherGroupText = "不限";
						else if (teacher_type == 2)
							teacherGroupText += "学生";
						else
							teacherGroupText += "教师";
					} else if (sex == 1) {
						if (teacher_type == -1)
							teacherGroupText = "男老师";
						else if (teacher_type == 2)
							teacherGroupText += "男学生";
						else
							teacherGroupText += "男教师";
					} else if (teacher_type == -1)
						teacherGroupText = "女老师";
					else if (teacher_type == 2)
						teacherGroupText += "女学生";
					else
						teacherGroupText += "女教师";
					txtScreenGroup.setText(teacherGroupText);
					break;
				case REQUEST_CODE_AREA:
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					// Each picker returns a display name and an id. The name goes to the row label
					// and the id to the request field.
					txtScreenArea.setText(data.getStringExtra("RANG-NAME"));
					area = data.getStringExtra("RANG-ID");
					break;

				case REQUEST_CODE_TYPE:
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					txtScreenClassType.setText(data.getStringExtra("S-TYPE"));
					approach = data.getStringExtra("TYPE");
					break;
				case REQUEST_CODE_TIME:
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					txtScreenClassTime.setText(data.getStringExtra("S-TIME"));
					date = data.getStringExtra("TIME");
					break;
				case REQUEST_CODE_CATEGORY:
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					txtCourseType.setText(data.getStringExtra("CATEGORY-NAME"));
					course = data.getStringExtra("CATEGORY-ID");
					break;
				case REQUEST_CODE_CATEGORY_OTHER:
					txtScreen.setText(getResources().getString(R.string.remind_screen));
					txtCourseType.setText(data.getStringExtra("CATEGORY-NAME"));
					course = data.getStringExtra("CATEGORY-ID");
					// Unlike REQUEST_CODE_CATEGORY, this result is sent to the listener at once,
					// with no panel animation involved.
					screenListener.screenChange(sort, sex, area, date, approach, course, hasVideo, startPrice, endPrice, isLocal, has_class, teacher_type, lng, lat);
					break;
				case REQUEST_CODE_PRICE:
					// An "EQUAL" extra means the picker returned a single value. Its value "0"
					// means clear the price, and any other value sets both bounds to that number.
					if (data.getStringExtra("EQUAL") != null) {// 不为null说明是带boolean标记相等的
						if (data.getStringExtra("EQUAL").equals("0")) {
							txtPrice.setText("不限");
							startPrice = null;
							endPrice = null;

							// Mirrors the toggle restore check. The price fields have just been
							// cleared, so they are left out.
							if (hasVideo == null && area == null && sex == -1 && approach == null && date == null && isLocal == null && has_class == -1 && teacher_type == -1
									&& txtCourseType.getText().toString().equals("全部")) {
								txtScreen.setText("不限");
								txtScreenAll.setTextColor(getResources().getColor(R.color.blue_text));
								imgScreenAll.setVisibility(View.VISIBLE);
							}
						} else {
							txtScreen.setText(getResources().getString(R.string.remind_screen));
							txtPrice.setText(data.getStringExtra("EQUAL"));
							startPrice = data.getStringExtra("EQUAL");
							endPrice = data.getStringExtra("EQUAL");
						}
					} else {
						// A range result. startPrice must be non-null here because equals is
						// called on it. For example, LOW_PRICE "0" and HIGH_PRICE "200" show "0 -
						// 200".
						txtScreen.setText(getResources().getString(R.string.remind_screen));
						startPrice = data.getStringExtra("LOW_PRICE");
						endPrice = data.getStringExtra("HIGH_PRICE");

						if (startPrice.equals("0")) {
							txtPrice.setText("0 - " + data.getStringExtra("HIGH_PRICE"));
						} else
							txtPrice.setText(data.getStringExtra("LOW_PRICE") + " - " + data.getStringExtra("HIGH_PRICE"));
					}
					break;
			}
		} else if (resultCode == 1101) {
			switch (requestCode) {
				case REQUEST_CODE_TIME:
					txtScreenClassTime.setText(getResources().getString(R.string.all));
					date = null;
					break;
				case REQUEST_CODE_TYPE:
					txtScreenClassType.setText(getResources().getString(R.string.all));
					approach = null;
					break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// Only a cancelled category clears anything. Cancelling any other picker leaves its
			// filter as it was.
			switch (requestCode) {
				case REQUEST_CODE_CATEGORY:
					txtCourseType.setText("全部");
					course = null;
					// Pushes right away and then closes any open panel. A filter panel closed here
					// runs its own close-end call as well.
					screenListener.screenChange(sort, sex, area, date, approach, course, hasVideo, startPrice, endPrice, isLocal, has_class, teacher_type, lng, lat);
					if (orderState)
						changeOrderView();
					if (screenState)
						changeScreenView();
					break;
			}
		}
		// If nothing is set, including sort, the summary goes back to its default text. isLocal is
		// part of this check.
		if (sort == null && area == null && date == null && approach == null && isLocal == null  && sex == -1 && endPrice == null && startPrice == null && has_class == -1 && teacher_type == -1 && hasVideo == null && txtCourseType.getText().toString().equals("全部")) {
			txtScreen.setText(getResources().getString(R.string.sexNotCare));
		}
	}

	/**
	 * Toggles the filter panel with a 200 ms vertical slide. If it is open, it slides up and then
	 * pushes the search. If the sort panel is open, that panel is closed first. Otherwise the
	 * filter panel slides down into view.
	 */
	private void changeScreenView() {
		if (screenState) {
			// The Y offsets are relative to the panel's own height, so -1 moves it exactly one
			// panel height up, out of view.
			TranslateAnimation trAniamAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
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
					imgScreenIc
							.setBackgroundResource(R.drawable.ic_deepblue_screening_pressed);
					imgRightArrow
							.setBackgroundResource(R.drawable.ic_lightgray_down);
					txtScreen.setTextColor(getResources().getColor(
							R.color.blue_text));
					// Closing the filter panel pushes the search every time, whether or not
					// anything changed.
					screenListener.screenChange(sort, sex, area, date,
							approach, course, hasVideo, startPrice, endPrice,
							isLocal, has_class, teacher_type, lng, lat);
				}
			});
			llScreenContaienr.startAnimation(trAniamAnimation);

		} else if (!screenState && orderState) {
			TranslateAnimation trAniamAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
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
					imgOrderTran
							.setBackgroundResource(R.drawable.ic_lightgray_down);
					txtScreen.setTextColor(getResources().getColor(
							R.color.middle_black));
					changeScreenView();
				}
			});
			llOrderContainer.startAnimation(trAniamAnimation);
		} else {
			TranslateAnimation trAniamAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0);
			trAniamAnimation.setDuration(200);

			trAniamAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					// Visibility and icons change when the slide starts, so the panel appears
					// while it moves in, but screenState becomes true only at the end.
					llScreenContaienr.setVisibility(View.VISIBLE);
					btnBackGround.setVisibility(View.VISIBLE);
					imgScreenIc
							.setBackgroundResource(R.drawable.ic_deepblue_screening_pressed);
					imgRightArrow
							.setBackgroundResource(R.drawable.ic_lightgray_up);
					txtScreen.setTextColor(getResources().getColor(
							R.color.blue_text));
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

	/**
	 * Same three-way toggle as changeScreenView, for the sort panel. The differences are that a
	 * close pushes a search only when refreshData is set, and closing the filter panel first
	 * resets its icon to the normal drawable without pushing a search.
	 */
	private void changeOrderView() {
		if (orderState) {
			TranslateAnimation trAniamAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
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
					imgOrderTran
							.setBackgroundResource(R.drawable.ic_lightgray_down);
					// refreshData is reset before the call, so a later close with no new sort
					// choice does not repeat the search.
					if (refreshData) {
						refreshData = false;
						screenListener.screenChange(sort, sex, area, date,
								approach, course, hasVideo, startPrice,
								endPrice, isLocal, has_class, teacher_type, lng, lat);

					}

					// After a distance sort, the sort title goes back to grey instead of staying
					// blue.
					if (sort != null && sort.equals("distance"))
						txtOrder.setTextColor(getResources().getColor(
								R.color.middle_black));
				}
			});
			llOrderContainer.startAnimation(trAniamAnimation);
		} else if (!orderState && screenState) {

			TranslateAnimation trAniamAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, 0,
					Animation.RELATIVE_TO_SELF, -1);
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
					imgScreenIc
							.setBackgroundResource(R.drawable.ic_lightgray_screening_noraml);
					imgRightArrow
							.setBackgroundResource(R.drawable.ic_lightgray_down);
					// Called again once the filter panel is gone; both flags are now false, so
					// this second call opens the sort panel.
					changeOrderView();

				}
			});
			llScreenContaienr.startAnimation(trAniamAnimation);
		} else {
			TranslateAnimation trAniamAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
					0, Animation.RELATIVE_TO_SELF, -1,
					Animation.RELATIVE_TO_SELF, 0);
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
			// The up arrow is set before the slide starts, whereas the filter panel's arrow
			// changes in onAnimationStart.
			imgOrderTran.setBackgroundResource(R.drawable.ic_lightgray_up);
			llOrderContainer.startAnimation(trAniamAnimation);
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

	public SearchScreenChangeListener getScreenListener() {
		return screenListener;
	}

	/**
	 * Must be set before any panel closes or a picker result arrives, since those paths call the
	 * listener without a null check.
	 */
	public void setScreenListener(SearchScreenChangeListener screenListener) {
		this.screenListener = screenListener;
	}

}
