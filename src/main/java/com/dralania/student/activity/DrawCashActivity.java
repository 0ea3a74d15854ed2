/*
 * Lets a student bind a chosen bank card so cash can be drawn to it, then hands off to the
 * draw-cash screen. onCreate reads the card, student and account models from the launching intent.
 * initView fills the card header and chooses between a read-only verified-identity layout and
 * editable name and ID fields, and onClick drives the flow from there. A verification-code request
 * through sendBankSmsVerify stores id, token and third_type in fields. The later bind call in
 * boundcard sends those fields together with the owner, mobile, card number, bank code, region and
 * typed code. The bank region must first be picked in ChooseBankLocationActivity, whose result
 * fills locationNum.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentFundCenterApi;
import com.dralania.student.dialog.ErrorInfoDialog;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.model.BankCardModel;
import com.dralania.student.model.DrawCashStudentModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.UserAccountModel;
import com.dralania.student.util.MyCount;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class DrawCashActivity extends BaseActivity implements View.OnClickListener {
	private Button btnback;
	private ImageLoaderConfiguration config;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView bankImg;
	private TextView bankName;
	private TextView bankNum;
	/**
	 * Card number as passed in, with spaces for display; initView rewrites it to the digits-only
	 * form that is sent to the server.
	 */
	private String cardnum;
	private BankCardModel cardinfo;
	private DrawCashStudentModel stuInfo;
	private TextView leftInfo;
	private LinearLayout stuInfocontainer;
	private LinearLayout readstuinfo;
	private EditText stuName_et;
	private EditText stuNum_et;
	private TextView stuName_tv;
	private TextView stuNum_tv;
	private TextView ispassport;
	private UserAccountModel account;
	private String[] num;
	private LinearLayout warnContainer;
	private RelativeLayout bankzoneContainer;
	private LinearLayout makesureContainer;
	private RelativeLayout mobileContainer;
	private RelativeLayout checkNUmContainer;
	private RelativeLayout boundCard;
	private LinearLayout noteContainer;
	private EditText mobile_et;
	private EditText checkNum_et;
	private RelativeLayout getCheckNum;
	private TextView banklocation;
	private Button getCheckBtn;
	private MyCount myTimer;
	/**
	 * Region code returned by ChooseBankLocationActivity; it stays empty until a region is picked,
	 * and both the code request and binding refuse to go on while it is empty.
	 */
	private String locationNum = "";
	private String owner_name;
	private String id_number;
	private String mobile;
	private String card_num;
	private String bank_no;
	private String region;
	/**
	 * True when the student's identity is already verified; then name and ID are taken from
	 * stuInfo instead of the edit fields.
	 */
	private boolean ischeck = false;
	/**
	 * Together with token and third_type, filled only from a successful verification-code response
	 * and forwarded by boundcard; they remain null if no code was ever requested.
	 */
	private String id = null;
	private String sms_code = null;
	private String third_type;
	private String token;
	/**
	 * Failure text of the last code request, cleared by a later success; while it is non-null,
	 * tapping bind shows it instead of binding.
	 */
	private String errorinfo = null;
	private ImageView helpImg;
	private RelativeLayout helpContainer;
	private TextView txthelp;
	private Button btnhelp;
	private LinearLayout totalContainer;
	private TextView txtCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draw_cash);
		// Keeps the soft keyboard hidden when the screen opens, even though it has edit fields.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initView dereferences cardinfo, cardnum and stuInfo without null checks, so the
		// launching screen must supply all of these extras.
		cardnum = getIntent().getStringExtra("bankCardNum");
		stuInfo = (DrawCashStudentModel) getIntent().getSerializableExtra(
				"stuinfo");
		cardinfo = (BankCardModel) getIntent().getSerializableExtra("cardinfo");
		account = (UserAccountModel) getIntent().getSerializableExtra("account");
		// Views must be found before registerListener attaches this activity as their click
		// handler.
		initView();
		registerListener();
	}

	private void registerListener() {
		btnback.setOnClickListener(this);
		bankzoneContainer.setOnClickListener(this);
		getCheckBtn.setOnClickListener(this);
		boundCard.setOnClickListener(this);
		helpImg.setOnClickListener(this);
		helpContainer.setOnClickListener(this);
		btnhelp.setOnClickListener(this);
		totalContainer.setOnClickListener(this);
		txtCall.setOnClickListener(this);
	}

	private void initView() {
		// The bank icon is cached in memory and on disk, and its EXIF orientation is honoured when
		// it is drawn.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		config = new ImageLoaderConfiguration.Builder(this).build();
		imageLoader = ImageLoader.getInstance();

		btnback = (Button) findViewById(R.id.titlebar_with_back_drawcash_btn_back);
		bankImg = (ImageView) findViewById(R.id.activity_drawcash_bankcard_img);
		bankName = (TextView) findViewById(R.id.activity_drawcash_bankcard_name);
		bankNum = (TextView) findViewById(R.id.activity_drawcash_bankcard_num);
		leftInfo = (TextView) findViewById(R.id.activity_drawcash_bankleftinfo);
		stuInfocontainer = (LinearLayout) findViewById(R.id.activity_drawcash_write_container);
		readstuinfo = (LinearLayout) findViewById(R.id.activity_drawcash_read_container);
		stuName_et = (EditText) findViewById(R.id.activity_drawcash_name_edit);
		stuNum_et = (EditText) findViewById(R.id.activity_drawcash_stu_id_edit);
		stuName_tv = (TextView) findViewById(R.id.activity_drawcash_stu_name_txt);
		stuNum_tv = (TextView) findViewById(R.id.activity_drawcash_stu_name_id_txt);
		ispassport = (TextView) findViewById(R.id.activity_drawcash_ifispassport);
		warnContainer = (LinearLayout) findViewById(R.id.activity_drawcash_warn_container);
		bankzoneContainer = (RelativeLayout) findViewById(R.id.activity_drawcash_choosebankzone_container);
		makesureContainer = (LinearLayout) findViewById(R.id.activity_drawcash_makesure_container);
		mobileContainer = (RelativeLayout) findViewById(R.id.activity_drawcash_moblienum_container);
		checkNUmContainer = (RelativeLayout) findViewById(R.id.activity_drawcash_cardmobilecheck);
		mobile_et = (EditText) findViewById(R.id.activity_drawcash_moblienum_edit);
		checkNum_et = (EditText) findViewById(R.id.activity_drawcash_cardmobilecheck_edit);
		getCheckNum = (RelativeLayout) findViewById(R.id.activity_drawcash_cardmobilecheck_button_container);
		noteContainer = (LinearLayout) findViewById(R.id.activity_drawcash_note_container);
		boundCard = (RelativeLayout) findViewById(R.id.activity_boundcard_drawcash);
		banklocation = (TextView) findViewById(R.id.activity_drawcash_banklocation);
		getCheckBtn = (Button) findViewById(R.id.activity_drawcash_cardmobilecheck_button);
		helpImg = (ImageView) findViewById(R.id.activity_drawcash_help_img);
		helpContainer = (RelativeLayout) findViewById(R.id.activity_drawcash_help_container);
		txthelp = (TextView) findViewById(R.id.activity_drawcash_help_container_txt);
		btnhelp = (Button) findViewById(R.id.activity_drawcash_help_container_btn);
		totalContainer = (LinearLayout) findViewById(R.id.activity_draw_cash_container);
		txtCall = (TextView) findViewById(R.id.activity_draw_cash_call);

		imageLoader.displayImage(cardinfo.icon_url, bankImg, options);
		bankName.setText(cardinfo.name);
		
		bankNum.setText(cardnum);
		// strip the spaces from the displayed card number
		num = cardnum.split(" ");
		cardnum = "";
		// Example: "6222 0200 1234" splits into three pieces that join into "622202001234"; the
		// spaced text has already been put on bankNum.
		for (String n : num) {
			cardnum+=n;
		}
		// Verified students get the read-only layout with a masked ID and the confirmation block;
		// others get edit fields and the warning block instead.
		if (stuInfo.is_pass_verify) {
			ischeck = true;
			leftInfo.setText("银行预留信息");
			stuInfocontainer.setVisibility(View.GONE);
			readstuinfo.setVisibility(View.VISIBLE);
			stuName_tv.setText(stuInfo.name);
			String num = stuInfo.id_number;
			// Keeps the first and last four characters and stars the rest, e.g. an 18-character ID
			// becomes 4 characters, 10 asterisks, then 4 characters.
			StringBuffer buffer = new StringBuffer();
			buffer.append(num.substring(0, 4));
			for(int i = 0;i<num.length()-8;i++){
				buffer.append("*");
			}
			buffer.append(num.substring(num.length()-4));
			stuNum_tv.setText(buffer);
			makesureContainer.setVisibility(View.VISIBLE);
			// For passports the mobile, code and note rows are hidden, so no code is requested,
			// and the masked text is replaced by one keeping only the first and last character: a
			// 9-character number shows 1 character, 7 asterisks, 1 character.
			if (stuInfo.is_passport) {
				ispassport.setText("护照");
				mobileContainer.setVisibility(View.GONE);
				checkNUmContainer.setVisibility(View.GONE);
				noteContainer.setVisibility(View.GONE);
				String nums = stuInfo.id_number;
				StringBuffer hubuffer = new StringBuffer();
				hubuffer.append(num.substring(0, 1));
				for(int i = 0;i<num.length()-2;i++){
					hubuffer.append("*");
				}
				hubuffer.append(num.substring(nums.length()-1));
				stuNum_tv.setText(hubuffer);
			}
			// Cards without pay_fast need no SMS step, so the mobile, code and note rows are
			// hidden in both branches.
			if(!cardinfo.pay_fast){
				mobileContainer.setVisibility(View.GONE);
				checkNUmContainer.setVisibility(View.GONE);
				noteContainer.setVisibility(View.GONE);
			}
		} else {
			ischeck = false;
			leftInfo.setText("请填写银行预留信息");
			stuInfocontainer.setVisibility(View.VISIBLE);
			readstuinfo.setVisibility(View.GONE);
			warnContainer.setVisibility(View.VISIBLE);
			makesureContainer.setVisibility(View.GONE);
			if(!cardinfo.pay_fast){
				mobileContainer.setVisibility(View.GONE);
				checkNUmContainer.setVisibility(View.GONE);
				noteContainer.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * The timer is built once with a 60,000 ms span, a 1,000 ms step and the code button, and the
	 * same instance is restarted on later requests.
	 */
	private void startMyCounter(Button btn) {
		if (myTimer == null) {
			myTimer = new MyCount(60 * 1000, 1000, btn);
		}
		myTimer.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_drawcash_btn_back:
			finish();
			break;
		case R.id.activity_draw_cash_container:
			// Tapping the page background closes the keyboard for whichever of the four inputs
			// holds it.
			hideSoftware(mobile_et, getApplicationContext());
			hideSoftware(checkNum_et, getApplicationContext());
			hideSoftware(stuName_et, getApplicationContext());
			hideSoftware(stuNum_et, getApplicationContext());
			break;
		case R.id.activity_drawcash_choosebankzone_container:
			Intent locationIntent = new Intent(this,
					ChooseBankLocationActivity.class);
			// Request code 1000 is matched in onActivityResult to pick up the chosen region.
			startActivityForResult(locationIntent, 1000);
			break;
		case R.id.activity_drawcash_help_img:
			helpContainer.setVisibility(View.VISIBLE);
			txthelp.setText("银行预留的手机号是办理该银行卡时所填写的手机号码。没有预留、手机号或者已停用，请联系银行客服更新处理");
			break;
		case R.id.activity_drawcash_cardmobilecheck_button:
			// Name and ID come from the verified record or from the trimmed inputs; an empty field
			// shows a toast and breaks out before any request is made.
			if (ischeck) {
				owner_name = stuInfo.name;
				id_number = stuInfo.id_number;
			} else {
				if("".equals(stuName_et.getText().toString().trim())){
					showToast("姓名不能为空");
					break;
				}else if("".equals(stuNum_et.getText().toString().trim())){
					showToast("身份证号不能为空");
					break;
				}else{
					owner_name = stuName_et.getText().toString().trim();
					id_number = stuNum_et.getText().toString().trim();
				}
			}
			// The mobile number must be exactly 11 characters after trimming, and a region must be
			// set, before the code is sent.
			if(mobile_et.getText().toString().trim().length()!=11){
				showToast("手机号输入不正确");
				break;
			}else if ("".equals(locationNum)) {
				showToast("开户行地区不能为空");
				break;
			}else{
				mobile = mobile_et.getText().toString().trim();
				card_num = cardnum;
				// The bank code is the part of cardinfo.code before the first underscore, or the
				// whole code if it has none.
				bank_no = cardinfo.code.split("_")[0];
				region = locationNum;
				// The countdown starts as the request goes out, not after it succeeds.
				startMyCounter(getCheckBtn);
				StudentFundCenterApi.sendBankSmsVerify(DrawCashActivity.this,
						UserHolderUtil.getUserHolder(DrawCashActivity.this)
								.getAutoAuth(), owner_name, mobile,
						id_number, card_num, bank_no, region,
						new ApiListener() {

							@Override
							public void onSuccess(Object obj, String result) {
								errorinfo = null;
								// Success clears errorinfo, restores the bind button's normal
								// background and keeps only non-empty verification values, so an
								// empty one leaves any earlier value in place.
								boundCard.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.shape_btn_login_normal));
								ResultModel model = (ResultModel) obj;
								if (model.result.bank_verify_additional != null) {
									if (!TextUtils
											.isEmpty(model.result.bank_verify_additional.id)) {
										id = model.result.bank_verify_additional.id;
									}
									if (!TextUtils.isEmpty(model.result.bank_verify_additional.token)) {
										token = model.result.bank_verify_additional.token;
									}
									if (!TextUtils.isEmpty(model.result.bank_verify_additional.third_type)) {
										third_type = model.result.bank_verify_additional.third_type;
									}
								}
							}

							@Override
							public void onFailed(int result, String info) {
								// Failure greys the bind button and records the message, so a
								// later bind tap is refused with that text.
								boundCard.setBackgroundDrawable(getApplicationContext().getResources().getDrawable(R.drawable.style_btn_cancle));
								errorinfo = info;
								ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog(
										DrawCashActivity.this,
										null,
										errorinfo);
								errorInfoDialog.show();
							}
						});
			}
			
			break;
		case R.id.activity_boundcard_drawcash:

			// Passport holders and cards without pay_fast skip the mobile and code checks, since
			// those rows are hidden for them.
			if(stuInfo.is_passport||!cardinfo.pay_fast){
			}else{
				if(mobile_et.getText().toString().trim().length()!=11){
					showToast("手机号输入不正确");
					break;
				}else if("".equals(checkNum_et.getText().toString().trim())){
					showToast("请输入验证码");
					break;
				}
			}
			
			if ("".equals(locationNum)) {
				showToast("开户行地区不能为空");
				break;
			} else {
				if (ischeck) {
					owner_name = stuInfo.name;
					id_number = stuInfo.id_number;
				} else {
					if("".equals(stuName_et.getText().toString().trim())){
						showToast("姓名不能为空");
						break;
					}else if("".equals(stuNum_et.getText().toString().trim())){
						showToast("身份证号不能为空");
						break;
					}else{
						owner_name = stuName_et.getText().toString().trim();
						id_number = stuNum_et.getText().toString().trim();
					}
				}
				mobile = mobile_et.getText().toString().trim();
				card_num = cardnum;
				bank_no = cardinfo.code.split("_")[0];
				region = locationNum;
				// On the skipped path sms_code can be empty and is sent as it is.
				sms_code = checkNum_et.getText().toString().trim();
				// A failed code request blocks binding until a later request succeeds.
				if (errorinfo != null) {
					showToast(errorinfo);
					break;
				} else {
					// Binding starts only when the user confirms the test-charge notice;
					// cancelling leaves the form as it was.
					final ResendConfirmDialog confirmDialog = new ResendConfirmDialog(
							this,
							R.style.MyTheme_ReSendDialog,
							"为了验证银行卡的有效性,绑卡时将从你的银行卡扣除0.01元,绑卡成功后自动返还到你的平台账户,不会造成你的损失",
							"确定", "取消", 1);

					confirmDialog.show();
					confirmDialog
							.setOnConfirmClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boundcard();
									confirmDialog.dismiss();
								}
							});
					break;
				}
			}
		case R.id.activity_draw_cash_call:
			// Opens the dialer pre-filled with the service number from resources rather than
			// placing the call directly.
			Intent phoneIntent = new Intent("android.intent.action.DIAL",
					Uri.parse("tel:"+ getResources().getString(R.string.serviceTel)));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(phoneIntent);
			break;
		case R.id.activity_drawcash_help_container_btn:
			helpContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Sends every value gathered by onClick plus the id, token and third_type stored from the code
	 * response; a progress dialog covers the request and is dismissed on both outcomes.
	 */
	private void boundcard() {
		showProgressDialog();
		StudentFundCenterApi.addBank(DrawCashActivity.this,
				UserHolderUtil.getUserHolder(DrawCashActivity.this)
						.getAutoAuth(), owner_name, mobile,
				id_number, card_num, bank_no, region, sms_code, id, token, third_type, new ApiListener() {

					@Override
					public void onSuccess(Object obj, String result) {
						dismissProgressDialog();
						ResultModel model = (ResultModel) obj;
						// RESULT_OK tells the opening screen that a card was bound; the draw-cash
						// screen then gets the account, the digits-only card number, bank name and
						// icon, and the new bank id from the response.
						setResult(RESULT_OK);
						Intent drawcashIntent = new Intent(
								DrawCashActivity.this,
								DrawcashFirstActivity.class);
						drawcashIntent.putExtra("account", account);
						drawcashIntent.putExtra("from", "WALLET");
						drawcashIntent.putExtra("bankCardNum", card_num);
						drawcashIntent.putExtra("bankName", cardinfo.name);
						drawcashIntent.putExtra("bankId",
								model.result.data_bank_id);
						drawcashIntent.putExtra("bankImg", cardinfo.icon_url);
						startActivity(drawcashIntent);
						finish();
					}

					@Override
					public void onFailed(int result, String info) {
						dismissProgressDialog();
						// Every failure shows the same fixed message about the bank's reserved
						// mobile number; the info text from the server is not shown.
						ErrorInfoDialog errorInfoDialog = new ErrorInfoDialog(
								DrawCashActivity.this,
								null,
								"银行预留的手机号是办理该银行卡时所填写的手机号码。没有预留。手机号忘记或者已停用，请联系银行客服跟新处理");
						errorInfoDialog.show();
					}
				});
	}

	/**
	 * Hides the keyboard only when the view exists, is attached to a window with a non-null token
	 * and the input service is available; otherwise it does nothing.
	 */
	public static void hideSoftware(View curfocusview, Context context) {
	if (curfocusview != null) {
	IBinder ibinder = curfocusview.getWindowToken();
	if (ibinder != null) {
	InputMethodManager imm = (InputMethodManager) context
	.getSystemService(Context.INPUT_METHOD_SERVICE);
	if (imm != null)
	imm.hideSoftInputFromWindow(ibinder,
	InputMethodManager.HIDE_NOT_ALWAYS);
	}
	}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1000:
			// Region name and code are taken only on RESULT_OK, so backing out of the picker keeps
			// the previous choice.
			if (resultCode == RESULT_OK) {
				banklocation.setText(data.getStringExtra("bankLocation"));
				locationNum = data.getStringExtra("locationNum");
			}
			break;
		default:
			break;
		}
	}
}
