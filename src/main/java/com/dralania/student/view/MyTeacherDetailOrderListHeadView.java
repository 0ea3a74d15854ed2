/*
 * Header for a teacher's order list that shows the teacher's avatar, sex icon and name, and
 * handles four taps. The avatar opens the teacher's detail link, call and chat start their
 * activities, and the lightning row toggles a quick-booking setting on the server. onCreate
 * inflates the layout, finds the views and registers this class as click listener; initData must
 * follow it, because it fills those views and stores the number, name, avatar and link that the
 * click handlers read. The lightning state lives in isOpenLightningDateClass, which
 * setLightningDateClassOpen renders and the toggle flips before its request completes.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.ThirdCallActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class MyTeacherDetailOrderListHeadView extends BaseView implements View.OnClickListener{
	
	private ImageView					imgAvatar, imgSex;
	private TextView 					txtName, txtChat,txtCall;
	private DisplayImageOptions 		options;
	private ImageLoader 				imgLoader;
	/**
	 * teacherNumber and teacher_number both receive userModel.number in initData; call and the
	 * toggle read the first, chat reads the second.
	 */
	private String						teacherNumber = null;
	private String 						avatar = null;
	private String						name = null;
	private String						detail_url;

	private ImageView					imgLightning,imgSwitchOpen;
	private TextView					txtLightningTip,txtLightingOpen;
	private String 						teacher_number;
	private Context						mContext;
	private RelativeLayout				lightningLayout;
	/**
	 * Quick-booking state as currently shown; a tap flips it before the request, and it is
	 * restored if the request fails.
	 */
	private boolean						isOpenLightningDateClass = false;

	public MyTeacherDetailOrderListHeadView(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_head_my_teacher_detail_orderlist);
		initView();
		registerListener();
	}

	private void initView() {
		imgLoader = ImageLoader.getInstance();
		// Avatars are cached in memory and on disk, follow EXIF orientation and are drawn with
		// rounded corners of radius 180.
		options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(180))
			.build();

		imgAvatar = (ImageView)findViewById(R.id.view_head_my_teacher_detail_orderlist_img_Avatar);
		imgSex = (ImageView)findViewById(R.id.view_head_my_teacher_detail_orderlist_img_sex);
		txtName = (TextView)findViewById(R.id.view_head_my_teacher_detail_orderlist_txt_teacherName);
		txtChat = (TextView)findViewById(R.id.view_head_my_teacher_detail_orderlist_txt_chat);
		txtCall = (TextView)findViewById(R.id.view_head_my_teacher_detail_orderlist_txt_call);
		imgLightning = (ImageView)findViewById(R.id.view_head_my_teacher_detail_orderlist_lignt_class_lighting_img);
		imgSwitchOpen = (ImageView)findViewById(R.id.view_head_my_teacher_detail_orderlist_lignt_class_open_img);
		txtLightningTip = (TextView)findViewById(R.id.view_head_my_teacher_detail_orderlist_lignt_class_tip);
		txtLightingOpen = (TextView)findViewById(R.id.view_head_my_teacher_detail_orderlist_lignt_class_isopen);
		lightningLayout = (RelativeLayout)findViewById(R.id.view_head_my_teacher_detail_orderlist_lignt_class_lighting_container);
	}

	public void initData(UserModel userModel) {
		teacher_number = userModel.number;
		// Passes 120 by 120 to ImageUtil.handleImageUrl to build the avatar URL before loading.
		imgLoader.displayImage(ImageUtil.handleImageUrl(userModel.avatar_url, 120, 120), imgAvatar, options);
		// A sex value of "0" selects the woman icon; any other value selects the man icon.
		if(userModel.sex.equals("0"))
			imgSex.setImageResource(R.drawable.ic_woman);
		else
			imgSex.setImageResource(R.drawable.ic_man);

		this.avatar = userModel.avatar_url;
		txtName.setText(userModel.name);
		teacherNumber = userModel.number;
		name = userModel.name;
		detail_url = userModel.detail_url;
		setLightningDateClassOpen(userModel.qreserve_sign);
	}
	
	/**
	 * Only repaints the icons, colors and label and records the flag; it sends no request.
	 */
	public void setLightningDateClassOpen(boolean isOpen){
		if(isOpen){
			imgLightning.setImageResource(R.drawable.ic_lightning_class_open);
			imgSwitchOpen.setImageResource(R.drawable.ic_switch_open);
			txtLightningTip.setTextColor(this.getResources().getColor(R.color.orange_yellow));
			txtLightingOpen.setText(R.string.lightningDateClassOpen);
			txtLightingOpen.setTextColor(this.getResources().getColor(R.color.orange_yellow));
			isOpenLightningDateClass = true;
		}else{
			imgLightning.setImageResource(R.drawable.ic_lightning_class_turnoff);
			imgSwitchOpen.setImageResource(R.drawable.ic_switch_turnoff);
			txtLightningTip.setTextColor(this.getResources().getColor(R.color.middle_black));
			txtLightingOpen.setText(R.string.lightningDateClassClose);
			txtLightingOpen.setTextColor(this.getResources().getColor(R.color.low_black));
			isOpenLightningDateClass = false;
		}
	}

	private void registerListener() {
		txtCall.setOnClickListener(this);
		txtChat.setOnClickListener(this);
		imgAvatar.setOnClickListener(this);
		lightningLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.view_head_my_teacher_detail_orderlist_img_Avatar:
			
			BJActionUtil.sendToTarget(getContext(), detail_url);
			break;
			
		case R.id.view_head_my_teacher_detail_orderlist_txt_call:
			
			ThirdCallActivity.LoginThirdCallActivity(getContext(), teacherNumber,avatar,name);
			break;

		case R.id.view_head_my_teacher_detail_orderlist_txt_chat: {
			Intent chatIntent = new Intent(getContext(), NewChatActivity.class);
			try {
				// If teacher_number does not parse as a long, the stack trace is printed and the
				// chat activity is still started without the user extras.
				chatIntent.putExtra("USER_ID", Long.parseLong(teacher_number));
				chatIntent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value());
			} catch (Exception e) {
				e.printStackTrace();
			}
			getContext().startActivity(chatIntent);
		}
		break;
		case R.id.view_head_my_teacher_detail_orderlist_lignt_class_lighting_container:
			String isOpen;
			// Sends "0" to turn the setting off and "1" to turn it on, flipping the local flag
			// first so the callbacks know which state was requested.
			if(isOpenLightningDateClass){
				isOpen = "0";
				isOpenLightningDateClass = false;
			}else{
				isOpen = "1";
				isOpenLightningDateClass = true;
			}
			CourseTimeTableApi.qreserveLesson(getContext(), UserHolderUtil.getUserHolder(mContext).getAutoAuth(), isOpen, teacherNumber, new ApiListener() {
				
				@Override
				public void onSuccess(Object obj, String info) {
					// Shows the requested state once the server accepts it.
					setLightningDateClassOpen(isOpenLightningDateClass);
				}
				
				@Override
				public void onFailed(int error, String info) {
					// Returns the flag to its value before the tap, redraws and shows the server's
					// message.
					isOpenLightningDateClass = !isOpenLightningDateClass;
					setLightningDateClassOpen(isOpenLightningDateClass);
					showToast(info);
				}
			});
			break;
		}
	}
}
