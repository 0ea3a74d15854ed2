/*
 * Lets a user book lessons from one teacher's course data by choosing a subject, one of four
 * lesson ways, and either a combo or a custom hour count. It shows the list price, the price to
 * pay and the saving, then opens a web order page. setAdapter uses views bound in onCreate, so it
 * must run after onCreate; it fills both spinners, and their selection listeners update the shared
 * price, discount and timeLength fields. Each change to those fields ends in countAllPrice, which
 * redraws the totals. Confirm checks login, refreshes the stored user from the server, and then
 * confirmBuy builds the order URL.
 */
package com.dralania.student.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.AppointCourseComboHorizontalAdater;
import com.dralania.student.adapter.AppointCourseSubjectHorizontalAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.PayForApi;
import com.dralania.student.common.Constants;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.NewTeacherInfoCourseItemModel;
import com.dralania.student.model.NewTeacherInfoCourseModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoComboesModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppointCourseView extends BaseView implements View.OnClickListener{

	/**
	 * Lesson-way codes kept in lesson_ways; confirmBuy maps each one to the lesson_way query
	 * value, such as TYPE_ONLINE to "online".
	 */
	public static final int TYPE_TEACHER = 0;

	public static final int TYPE_STUDENT = 1;

	public static final int TYPE_ONLINE = 2;

	public static final int TYPE_DISCUSS = 3;

	private EditText editHours;


	private Button btnTeacherCome;

	private Button btnStudentCome;

	private Button btnDiscuss;

	private Button btnTeachOnline;
	
	private Button btnConfirm;
	
	private Button btnMinus;
	private Button btnPlus;

	private TextView txtMoneyHour;

	private TextView txtCourseDiscount;

	private TextView txtPayPirce;

	private TextView txtComboPrice;

	private TextView txtSaveMoney;

	private TextView txtStudyType;

	private RelativeLayout allContainer;
	
	private RelativeLayout rlCustemHoursContainer;

	private String combo_id;

	/**
	 * Pricing inputs for countAllPrice: price is per hour, timeLength is the number of hours, and
	 * discount is a multiplier where 1 means full price. The other three fields hold the last
	 * computed totals.
	 */
	private BigDecimal timeLength;
	private BigDecimal discount;
	private BigDecimal price;
	private BigDecimal countPrice;
	private BigDecimal countPriceBase;
	private BigDecimal savePrice;

	private String colorWhite = "#ffffff";
	private String colorBlack = "#666666";
	private String colorOrange = "#ff7f00";

	/**
	 * Model passed to setAdapter; subjectList and list are taken from its list and comboes.
	 */
	private NewTeacherInfoCourseModel teacherModel;

	private List<NewTeacherInfoCourseItemModel> subjectList = new ArrayList<NewTeacherInfoCourseItemModel>();
	private List<TeacherInfoComboesModel> list = new ArrayList<TeacherInfoComboesModel>();

	private Spinner spinnerSubject;
	private Spinner spinnerCourse;

	private AppointCourseSubjectHorizontalAdapter subjectAdapter;
	private AppointCourseComboHorizontalAdater comboAdapter;

	/**
	 * Combo spinner position; 0 means custom hours, which confirmBuy sends as hours instead of
	 * combo_id.
	 */
	private int comboPosition;

	private int subJectPosition;

	/**
	 * -1 means no lesson way has been chosen yet, and confirmBuy refuses to continue in that
	 * state.
	 */
	private int lesson_ways = -1;
	
	/**
	 * Custom hour count. initView sets it to 1, the plus and minus buttons keep it within 1..999,
	 * and an empty text box sets it to 0.
	 */
	private int hours;

	/**
	 * Bit set of the lesson ways the selected subject offers; it is rebuilt on each subject
	 * selection.
	 */
	private int sta = 0;
	
	private InputMethodManager manager;
	
	private InputMethodManager imm;
	
	private Context context;
	
	public AppointCourseView(Context context) {
		super(context);
		this.context = context;
	}

	private void hideKeyboard(){
		if (((Activity) getContext()).getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& ((Activity) getContext()).getCurrentFocus() != null)
			manager.hideSoftInputFromWindow(((Activity) getContext()).getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * classNum is an index into c.list. It selects that subject and shows only the lesson-way
	 * buttons whose price is non-null for that subject.
	 */
	public void setAdapter(final NewTeacherInfoCourseModel c, int classNum) {
		teacherModel = c;
		subjectList = c.list;
		list = c.comboes;

		SpannableStringBuilder style;
        // A discount of "10" means full price, so no discount rate is shown in that case.
        if (null != list.get(0) && !list.get(0).discount.equals("10")) {
        	String s = "课程折扣("+list.get(0).discount+"折):";
        	style = new SpannableStringBuilder(s);
            // Span start 5 skips the five characters before the number. lastIndexOf finds the
            // second 折, which comes after the number. For "课程折扣(8折):" that gives indexes 5..6, so
            // only "8" turns red.
            style.setSpan(new ForegroundColorSpan(Color.RED), 5, s.lastIndexOf("折"), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			txtCourseDiscount.setText(style);
		}else{
        	String s = "课程折扣(无折扣):";
        	style = new SpannableStringBuilder(s);
            // For "课程折扣(无折扣):" the span runs from 5 to 8, the index of ")", so only 无折扣 is red.
            style.setSpan(new ForegroundColorSpan(Color.RED), 5, s.lastIndexOf(")"), 
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			txtCourseDiscount.setText(style);
		}

		comboAdapter = new AppointCourseComboHorizontalAdater(getContext(), list);
		subjectAdapter = new AppointCourseSubjectHorizontalAdapter(getContext(), subjectList);
		
		spinnerSubject.setAdapter(subjectAdapter);
		spinnerCourse.setAdapter(comboAdapter);

		// Listeners are attached before the selections are set, so the selection callbacks can
		// fire for these initial positions.
		registerListListener();
		spinnerSubject.setSelection(classNum);// 设置第n门课程被选择
		spinnerCourse.setSelection(0);// 默认选的是第0套combo

		// The discount is stored on a 10-point scale and divided by 10 to get a multiplier. For
		// example, "8" becomes 0.8, and "10" becomes 1.
		discount = new BigDecimal(list.get(0).discount);
		timeLength = new BigDecimal(list.get(0).hours);
		discount = discount.divide(new BigDecimal("10"));
		combo_id = list.get(0).id;

		if (subjectList != null && subjectList.size() != 0) {
			if (subjectList.get(classNum).price.teacher == null) {
				btnTeacherCome.setVisibility(View.GONE);
			} else {
				btnTeacherCome.setVisibility(View.VISIBLE);
			}

			if (subjectList.get(classNum).price.student == null) {
				btnStudentCome.setVisibility(View.GONE);
			} else {
				btnStudentCome.setVisibility(View.VISIBLE);
			}
			if (subjectList.get(classNum).price.online == null) {
				btnTeachOnline.setVisibility(View.GONE);
			} else {
				btnTeachOnline.setVisibility(View.VISIBLE);
			}
			if (subjectList.get(classNum).price.discuss == null) {
				btnDiscuss.setVisibility(View.GONE);
			} else {
				btnDiscuss.setVisibility(View.VISIBLE);
			}
		} else {
			btnTeacherCome.setVisibility(View.GONE);
			btnStudentCome.setVisibility(View.GONE);
			btnTeachOnline.setVisibility(View.GONE);
			btnDiscuss.setVisibility(View.GONE);
		}
	}

	private void registerListListener() {

		spinnerCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Combo position p > 0 maps to list entry p - 1, because position 0 is the
				// custom-hours choice.
				comboAdapter.onItemSelected(position);
				if(position == 0){	
					rlCustemHoursContainer.setVisibility(View.VISIBLE);
					// Custom hours are never discounted, so the multiplier is reset to 1 and the
					// hour count comes from the edit box.
					timeLength = new BigDecimal(hours);
					discount = new BigDecimal("1");
					countAllPrice();
					comboPosition = 0;
      				SpannableStringBuilder style;
                    String s = "课程折扣(无折扣)";
                    style = new SpannableStringBuilder(s);
                    style.setSpan(new ForegroundColorSpan(Color.RED), 5, s.lastIndexOf(")"), 
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					txtCourseDiscount.setText(style);
				}else{		
					rlCustemHoursContainer.setVisibility(View.GONE);
					comboPosition = position;
					SpannableStringBuilder style;
					if (!list.get(position - 1).discount.equals("10")) {
						String s = "课程折扣(" + list.get(position - 1).discount + "折)";
						style = new SpannableStringBuilder(s);
						style.setSpan(new ForegroundColorSpan(Color.RED), 5, s.lastIndexOf("折"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						String s = "课程折扣(无折扣)";
						style = new SpannableStringBuilder(s);
						style.setSpan(new ForegroundColorSpan(Color.RED), 5, s.lastIndexOf(")"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					txtCourseDiscount.setText(style);
					// The combo fixes both the hour count and the discount, so the custom-hours
					// box is hidden while a combo is selected.
					discount = new BigDecimal(list.get(position - 1).discount);
					timeLength = new BigDecimal(list.get(position - 1).hours);
					discount = discount.divide(new BigDecimal("10"));
					combo_id = list.get(position - 1).id;
					countAllPrice();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinnerSubject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// On a subject change, all four lesson-way buttons are first reset to the
				// unselected style. Then only the ways this subject prices are shown again.
				subjectAdapter.onItemSelected(position);
				subJectPosition = position;

				btnTeacherCome.setBackgroundResource(R.drawable.shape_btn_white);
				btnTeacherCome.setTextColor(Color.parseColor(colorBlack));
				btnStudentCome.setBackgroundResource(R.drawable.shape_btn_white);
				btnStudentCome.setTextColor(Color.parseColor(colorBlack));
				btnTeachOnline.setBackgroundResource(R.drawable.shape_btn_white);
				btnTeachOnline.setTextColor(Color.parseColor(colorBlack));
				btnDiscuss.setBackgroundResource(R.drawable.shape_btn_white);
				btnDiscuss.setTextColor(Color.parseColor(colorBlack));

				// bit flags of the lesson ways offered by the selected subject
				sta = 0;
				if (subjectList.get(subJectPosition).price.teacher == null) {
					btnTeacherCome.setVisibility(View.GONE);
				} else {
					btnTeacherCome.setVisibility(View.VISIBLE);
					sta = sta | 1;
				}
				if (subjectList.get(subJectPosition).price.student == null) {
					btnStudentCome.setVisibility(View.GONE);
				} else {
					btnStudentCome.setVisibility(View.VISIBLE);
					sta = sta | 2;
				}
				if (subjectList.get(subJectPosition).price.online == null) {
					btnTeachOnline.setVisibility(View.GONE);
				} else {
					btnTeachOnline.setVisibility(View.VISIBLE);
					sta = sta | 4;
				}
				if (subjectList.get(subJectPosition).price.discuss == null) {
					btnDiscuss.setVisibility(View.GONE);
				} else {
					btnDiscuss.setVisibility(View.VISIBLE);
					sta = sta | 8;
				}

				// Clearing the lesson way and zeroing the price makes countAllPrice show 0.00
				// totals until a way is picked. This stops the previous subject's rate from
				// carrying over.
				lesson_ways = -1;
				price = new BigDecimal("0");				
				txtMoneyHour.setText("￥" + price.toString());
				countAllPrice();

				// When exactly one way is offered, it is chosen automatically. For example, only
				// an online price gives sta = 4, so clickOnline runs. Teacher plus online gives 5,
				// nothing is chosen, and lesson_ways stays -1.
				if (sta == 1 || sta == 2 || sta == 4 || sta == 8) {
					switch (sta) {
					case 1:
						clickTeacherCome();
						break;
					case 2:
						clickStudentCome();
						break;
					case 4:
						clickOnline();
						break;
					case 8:
						clickDiscussPlace();
						break;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		
		// The keyboard follows focus on the hour box; it is shown when the box gains focus and
		// hidden when focus leaves.
		editHours.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus)
					imm.showSoftInput(editHours, 0);
				else
					imm.hideSoftInputFromWindow(editHours.getWindowToken(), 0);
			}
		});
	}

	private void initView() {
		
		imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		hours = 1;
		rlCustemHoursContainer = (RelativeLayout) findViewById(R.id.view_appoint_lesson_custemHours_container);
		txtStudyType = (TextView) findViewById(R.id.view_appoint_lesson_txt_studytype);
		txtMoneyHour = (TextView) findViewById(R.id.view_appoint_lesson_txt_money);
		txtCourseDiscount = (TextView) findViewById(R.id.view_appoint_lesson_txt_courseDiscount);
		txtPayPirce = (TextView) findViewById(R.id.view_appoint_lesson_txt_payPrice);
		txtComboPrice = (TextView) findViewById(R.id.view_appoint_lesson_txt_comboPrice);
		txtSaveMoney = (TextView) findViewById(R.id.view_appoint_lesson_txt_saveMoney);
		
		btnConfirm = (Button) findViewById(R.id.view_appoint_lesson_btn_confirm);
		btnTeacherCome = (Button) findViewById(R.id.view_appoint_lesson_btn_teacherCome);
		btnTeachOnline = (Button) findViewById(R.id.view_appoint_lesson_btn_online);
		btnStudentCome = (Button) findViewById(R.id.view_appoint_lesson_btn_studentCome);
		btnDiscuss = (Button) findViewById(R.id.view_appoint_lesson_btn_discussPlace);
		btnMinus = (Button) findViewById(R.id.view_appoint_lesson_btn_minus);
		btnPlus = (Button) findViewById(R.id.view_appoint_lesson_btn_plus);
		
		editHours  = (EditText) findViewById(R.id.view_appoint_lesson_edit_hours);
		
		allContainer = (RelativeLayout) findViewById(R.id.view_appoint_lesson_all);

		spinnerSubject = (Spinner) findViewById(R.id.view_appoint_lesson_horizontal_teachsubjectSpinner);
		spinnerCourse = (Spinner) findViewById(R.id.view_appoint_lesson_horizontal_courseChooseSpinner);
		
		TextWatcher txtWatch = new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Text that parses to less than 1 (for example "0") leaves hours unchanged. An
				// empty box sets hours to 0, which zeroes the totals and makes confirm show a
				// toast.
				if(s.toString().trim().length()>0){
					if(Integer.valueOf(s.toString().trim()) >= 1){
						hours = Integer.valueOf(s.toString().trim());
						timeLength = new BigDecimal(hours);
						countAllPrice();
					}
				}else{
					showToast("请输入购买时长");
					hours = 0;
					timeLength = new BigDecimal(hours);
					countAllPrice();
				}
			}
		};
		
		editHours.addTextChangedListener(txtWatch);
		// setText fires the watcher above, so the totals are computed for the initial hour count
		// of 1.
		editHours.setText(String.valueOf(hours));
		// Moves the cursor to the end of the text so further typing appends to the number.
		editHours.setSelection(editHours.getText().toString().length());
	}

	private void registerListener() {

		btnConfirm.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling confirm must come after it.
		// countAllPrice re-enables confirm once price, discount and timeLength are all set.
		btnConfirm.setClickable(Boolean.FALSE);
		btnDiscuss.setOnClickListener(this);
		btnStudentCome.setOnClickListener(this);
		btnTeacherCome.setOnClickListener(this);
		btnTeachOnline.setOnClickListener(this);
		btnMinus.setOnClickListener(this);
		btnPlus.setOnClickListener(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The layout must be inflated before initView looks up views, and the views must exist
		// before registerListener attaches handlers to them.
		setContentView(R.layout.view_appoint_lesson);
		initView();
		registerListener();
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

	@Override
	public void onClick(View v) {

		switch ((v.getId())) {

		case R.id.view_appoint_lesson_btn_online:
			clickOnline();
			imm.hideSoftInputFromWindow(editHours.getWindowToken(),0);
			break;
		case R.id.view_appoint_lesson_btn_studentCome:
			clickStudentCome();
			imm.hideSoftInputFromWindow(editHours.getWindowToken(),0);
			break;
		case R.id.view_appoint_lesson_btn_teacherCome:
			clickTeacherCome();
			imm.hideSoftInputFromWindow(editHours.getWindowToken(),0);
			break;
		case R.id.view_appoint_lesson_btn_discussPlace:
			clickDiscussPlace();
			imm.hideSoftInputFromWindow(editHours.getWindowToken(),0);
			break;
		case R.id.view_appoint_lesson_btn_minus:
			// The buttons keep hours within 1..999. setText also fires the text watcher, which
			// recomputes the totals from the same value.
			if(hours > 1){
				hours -- ;
				editHours.setText(String.valueOf(hours));
				editHours.setSelection(editHours.getText().toString().length());
				timeLength = new BigDecimal(hours);
				countAllPrice();
			}
			break;
		case R.id.view_appoint_lesson_btn_plus:
			if(hours < 999){
				hours ++ ;
				editHours.setText(String.valueOf(hours));
				editHours.setSelection(editHours.getText().toString().length());
				timeLength = new BigDecimal(hours);
				countAllPrice();
				}
			break;
		
		case R.id.view_appoint_lesson_btn_confirm:
			// hours is 0 only after the box is emptied, and confirming then would order zero
			// hours.
			if(hours == 0){
				showToast("请输入购买时长");
				break;
			}
			// A user who is not logged in is sent to the login screen and no order is started. A
			// logged-in user first gets a user refresh and then confirmBuy.
			if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
				showProgressDialog();
				updateUserInfo();
			} else {
				Intent intent = new Intent();
				intent.setClass(getContext(), NewLoginActivity.class);
				getContext().startActivity(intent);
			}
			break;
		}
	}
	
	private void updateUserInfo(){
		// Copies the server's realname and mobile into the stored user and saves it again with the
		// existing auth and IM tokens, then proceeds to confirmBuy. On failure the progress dialog
		// is closed and the server's message is shown.
		PayForApi.getCourseInfo(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), new ApiListener(){
			@Override
			public void onSuccess(Object obj, String result) {
				dismissProgressDialog();
				ResultModel model = (ResultModel)obj;
				UserModel user = UserHolderUtil.getUserHolder(getContext()).getUser();
				user.realname = model.result.user.realname;
				user.mobile = model.result.user.mobile;
				UserHolderUtil.getUserHolder(getContext()).saveUser(user, 
						UserHolderUtil.getUserHolder(getContext()).getAutoAuth(), 
						UserHolderUtil.getUserHolder(getContext()).getImToken());
				confirmBuy();
			}
			@Override
			public void onFailed(int result, String info) {
				dismissProgressDialog();
				showToast(info);
			}
		});
	}

	public void confirmBuy() {		
		// Blocks the order until a lesson way is chosen. price, discount and timeLength stay
		// non-null only after the selections above have run.
		if (price == null || discount == null || timeLength == null || lesson_ways == -1) {
			showToast("上课方式不能为空");
			return;
		}
		
		Intent confirmOrderIntent = new Intent(getContext(), MyWebViewActivity.class);
		// For example, online with 3 custom hours gives BASE_WEB_URL +
		// "/pay/productDetail?type=1&course_id=<id>&lesson_way=online&hours=3". A combo sends
		// combo_id instead of hours.
		StringBuffer urlBuffer = new StringBuffer();
		urlBuffer.append(Constants.BASE_WEB_URL);
		urlBuffer.append("/pay/productDetail?type=1");
		urlBuffer.append("&course_id=" + subjectList.get(subJectPosition).id);
		
		switch (lesson_ways) {
		case AppointCourseView.TYPE_TEACHER:
			urlBuffer.append("&lesson_way=teacher");
			break;
		case AppointCourseView.TYPE_STUDENT:
			urlBuffer.append("&lesson_way=student");
			break;
		case AppointCourseView.TYPE_ONLINE:
			urlBuffer.append("&lesson_way=online");
			break;
		case AppointCourseView.TYPE_DISCUSS:
			urlBuffer.append("&lesson_way=discuss");
			break;
		}

		if (comboPosition == 0) {
			urlBuffer.append("&hours=" + hours);
		} else {
			urlBuffer.append("&combo_id=" + combo_id);
		}

		confirmOrderIntent.putExtra("URL", urlBuffer.toString());
		confirmOrderIntent.putExtra("IS_FINISH", Boolean.TRUE);
		confirmOrderIntent.putExtra("NAME", "确认订单");
		getContext().startActivity(confirmOrderIntent);
	}

	/**
	 * Each of the four click methods highlights its own button, resets the other three, stores its
	 * lesson way, and takes the per-hour price from the same field of the selected subject. Each
	 * then recomputes the totals.
	 */
	private void clickOnline() {
		btnTeachOnline.setTextColor(Color.parseColor(colorOrange));
		btnTeachOnline.setBackgroundResource(R.drawable.shape_btn_orange);
		btnStudentCome.setTextColor(Color.parseColor(colorBlack));
		btnStudentCome.setBackgroundResource(R.drawable.shape_btn_white);
		btnTeacherCome.setTextColor(Color.parseColor(colorBlack));
		btnTeacherCome.setBackgroundResource(R.drawable.shape_btn_white);
		btnDiscuss.setTextColor(Color.parseColor(colorBlack));
		btnDiscuss.setBackgroundResource(R.drawable.shape_btn_white);
		
		txtStudyType.setText("在线学习");
		
		lesson_ways = TYPE_ONLINE;
		
		// This price field was non-null when the subject was selected, because the button is shown
		// only in that case.
		price = new BigDecimal(subjectList.get(subJectPosition).price.online);
		txtMoneyHour.setText(subjectList.get(subJectPosition).name + "  ￥" + price.toString() + "/ 小时");
		countAllPrice();
	}

	private void clickStudentCome() {
		btnTeachOnline.setTextColor(Color.parseColor(colorBlack));
		btnTeachOnline.setBackgroundResource(R.drawable.shape_btn_white);
		btnStudentCome.setTextColor(Color.parseColor(colorOrange));
		btnStudentCome.setBackgroundResource(R.drawable.shape_btn_orange);
		btnTeacherCome.setTextColor(Color.parseColor(colorBlack));
		btnTeacherCome.setBackgroundResource(R.drawable.shape_btn_white);
		btnDiscuss.setTextColor(Color.parseColor(colorBlack));
		btnDiscuss.setBackgroundResource(R.drawable.shape_btn_white);
		
		txtStudyType.setText("去老师家上");
		
		lesson_ways = TYPE_STUDENT;
		
		price = new BigDecimal(subjectList.get(subJectPosition).price.student);
		txtMoneyHour.setText(subjectList.get(subJectPosition).name + "  ￥" + price.toString() + "/ 小时");
		countAllPrice();
	}

	private void clickTeacherCome() {
		btnTeachOnline.setTextColor(Color.parseColor(colorBlack));
		btnTeachOnline.setBackgroundResource(R.drawable.shape_btn_white);
		btnStudentCome.setTextColor(Color.parseColor(colorBlack));
		btnStudentCome.setBackgroundResource(R.drawable.shape_btn_white);
		btnTeacherCome.setTextColor(Color.parseColor(colorOrange));
		btnTeacherCome.setBackgroundResource(R.drawable.shape_btn_orange);
		btnDiscuss.setTextColor(Color.parseColor(colorBlack));
		btnDiscuss.setBackgroundResource(R.drawable.shape_btn_white);
		
		txtStudyType.setText("老师来家教");
		
		lesson_ways = TYPE_TEACHER;
		
		price = new BigDecimal(subjectList.get(subJectPosition).price.teacher);
		txtMoneyHour.setText(subjectList.get(subJectPosition).name + "  ￥" + price.toString() + "/ 小时");
		countAllPrice();
	}

	private void clickDiscussPlace() {
		btnTeachOnline.setTextColor(Color.parseColor(colorBlack));
		btnTeachOnline.setBackgroundResource(R.drawable.shape_btn_white);
		btnStudentCome.setTextColor(Color.parseColor(colorBlack));
		btnStudentCome.setBackgroundResource(R.drawable.shape_btn_white);
		btnTeacherCome.setTextColor(Color.parseColor(colorBlack));
		btnTeacherCome.setBackgroundResource(R.drawable.shape_btn_white);
		btnDiscuss.setTextColor(Color.parseColor(colorOrange));
		btnDiscuss.setBackgroundResource(R.drawable.shape_btn_orange);
		
		txtStudyType.setText("与老师协商地点上");
		
		lesson_ways = TYPE_DISCUSS;
		
		price = new BigDecimal(subjectList.get(subJectPosition).price.discuss);
		txtMoneyHour.setText(subjectList.get(subJectPosition).name + "  ￥" + price.toString() + "/ 小时");
		countAllPrice();
	}

	/**
	 * Returns without changes until all three inputs exist. For example, price 100, 10 hours and
	 * discount 0.8 show a list price of 1000.00, pay 800.00 and save 200.00. The "0.00" format
	 * always prints two decimals.
	 */
	private void countAllPrice() {
		if (price == null || discount == null || timeLength == null) 
			return;
		DecimalFormat df = new DecimalFormat("0.00");
		countPriceBase = price.multiply(timeLength);
		txtComboPrice.setText("￥" + df.format(countPriceBase).toString());
		countPrice = countPriceBase.multiply(discount);
		txtPayPirce.setText("￥" + df.format(countPrice).toString());
		btnConfirm.setClickable(Boolean.TRUE);
		savePrice = countPriceBase.subtract(countPrice);
		txtSaveMoney.setText("-￥" + df.format(savePrice).toString());
	}

	/**
	 * Plain accessors; setAdapter also assigns this field, so the two must be kept consistent when
	 * changing either.
	 */
	public NewTeacherInfoCourseModel getTeacherModel() {
		return teacherModel;
	}
	public void setTeacherModel(NewTeacherInfoCourseModel teacherModel) {
		this.teacherModel = teacherModel;
	}
}
