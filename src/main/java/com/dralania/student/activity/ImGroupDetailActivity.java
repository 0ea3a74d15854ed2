/*
 * Shows one IM group's details and lets the user change how they receive its messages, or leave
 * it. Two sources feed the screen. A REST call through IMApi returns the description, teachers and
 * members, which initData renders. BJIMManager's group profile drives the receive-policy label,
 * the reminder switch and the visibility of the leave button and policy row in refreshBlockMsgUI.
 * Successful policy and reminder changes re-run refreshBlockMsgUI so the screen shows the stored
 * state. The policy picker is a PopupWindow shown from inside an otherwise empty Dialog, and
 * initPopupWindow builds both together.
 */
package com.dralania.student.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.BJIMManager.SetMessageNoDisturbPolicyListener;
import com.baijiahulian.hermes.BJIMManager.SetReceiveGroupMessagePolicyListener;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMConstants.IMMessageNoDisturbPolicy;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.models.GroupProfile;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.ImGroupTeacherAdapter;
import com.dralania.student.adapter.ImGroupmembersAdapter;
import com.dralania.student.adapter.PopupWindowListAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.IMApi;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.dialog.ResendConfirmDialog;
import com.dralania.student.model.ContactModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.MyGridView;
import com.dralania.student.view.MyListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ImGroupDetailActivity extends BaseActivity implements OnClickListener {

    private Button backBtn;
    private TextView titleTxt;

    private RelativeLayout              groupInfoContainer;
    private TextView                    infoTxt;
    private TextView                    dataTxt;
    private MyListView                  teacherListView;
    private RelativeLayout              allPeopleContainer;
    private TextView                    peopleNumTxt;
    private MyGridView                  allListView;
    private Button                      deleteGroupBtn;

    /**
     * Organisation entries come first, then teachers, in the order initData appends them; the
     * teacher list's click handler indexes this list by row position.
     */
    private List<ContactModel>          orgAndTeaList;
    /**
     * Filled from the detail response, then cut to at most six entries for the preview grid.
     */
    private List<ContactModel>          memberList;
    private ImGroupTeacherAdapter       teaAdapter;

    private ResultModel                 imGroupDetail;

    private long                        im_group_id;

    /**
     * Set by initData and passed to BJActionUtil when the group info row is tapped; it is null
     * until the detail request succeeds.
     */
    private String toCourseUrl;
    private ImageLoaderConfiguration config;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private ImGroupmembersAdapter memAdapter;
    
    private PopupWindow mPopupWindow;
    private PopupWindowListAdapter popUpWindowAdapter;
    private Dialog dlgPopupwindow;
    private ArrayList<String> receive_status_list;
    /**
     * These labels double as keys: refreshBlockMsgUI writes one into txtReceiveStatus, and the
     * popup's item handler compares the tapped row's text with them and with the current label to
     * pick an action.
     */
    private static final String RECEIVE_ALL ="接收所有消息";
    private static final String RECEIVE_TEACHER ="只接收老师消息";
    private static final String RECEIVE_NONE ="屏蔽所有消息";
    private static final String RECEIVE_CANCEL ="取消";
    /**
     * Push status copied from the group profile: 0 means reminders on and 1 means no-disturb. The
     * switch handler sends the opposite policy, and any other value matches neither branch, so a
     * tap does nothing.
     */
    private int disturbStatus;
    
    private RelativeLayout groupReceiveStatus;
    private TextView txtReceiveStatus;
    private TextView txtSwitchHint;
    private TextView txtReceiveStatusHint;
    private ImageView imgSwitch;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_group_detail);
		
		// Cache in memory and on disk and honour EXIF orientation; the same options and the shared
		// ImageLoader are passed to both list adapters.
		options = new DisplayImageOptions.Builder()
    		.cacheInMemory(true)
    		.cacheOnDisk(true)
    		.considerExifParams(true)
			.build();
    	config = new ImageLoaderConfiguration.Builder(this).build();
    	imageLoader = ImageLoader.getInstance();
    	
		initView();
		// getLongExtra returns 0 when the extra is missing, so 0 stands for "no group given".
		im_group_id = this.getIntent().getLongExtra("im_group_id", 0);
		if(im_group_id == 0) finish();
		// The profile comes from the IM manager and does not depend on the REST detail, so it is
		// requested before the progress dialog and detail call.
		refreshBlockMsgUI();
		showProgressDialog();
		// On failure the message is toasted and the screen closes, since there is no detail to
		// render.
		IMApi.getGroupDetail(ImGroupDetailActivity.this, UserHolderUtil.getUserHolder(ImGroupDetailActivity.this).getAutoAuth(), im_group_id+"", new ApiListener() {
            
            @Override
            public void onSuccess(Object data, String msg) {
                dismissProgressDialog();
                imGroupDetail = (ResultModel) data;
                initData();
            }
            
            @Override
            public void onFailed(int errCode, String msg) {
                showToast(msg);
                dismissProgressDialog();
                finish();
            }
        });
		// Listeners are bound right after the request is sent, not in its callback, so the views
		// respond while it is pending.
		registerListener();
	}
    
    /**
     * Called from the detail request's success callback; it appends to orgAndTeaList and
     * memberList rather than replacing them.
     */
    protected void initData() {
        if("2".equals(imGroupDetail.result.im_group_detail.status)){//已经被删除
        	showToast("群组已被删除");
            finish();
        }
        toCourseUrl = imGroupDetail.result.im_group_detail.class_course_detail_url;
        titleTxt.setText(imGroupDetail.result.im_group_detail.groupname);
        // The info row, which also links to the course, is made visible only when the group has a
        // description.
        if(imGroupDetail.result.im_group_detail.desc != null){
            groupInfoContainer.setVisibility(View.VISIBLE);
            infoTxt.setText(imGroupDetail.result.im_group_detail.desc);
            dataTxt.setText(imGroupDetail.result.im_group_detail.str_ctime);
        }
        if(imGroupDetail.result.im_group_org != null){
        	orgAndTeaList.addAll(imGroupDetail.result.im_group_org);
        }
        if(imGroupDetail.result.im_group_teacher != null){
        	orgAndTeaList.addAll(imGroupDetail.result.im_group_teacher);
        }
        
        if(imGroupDetail.result.im_group_members != null){
            memberList.addAll(imGroupDetail.result.im_group_members);
        }
        // The count excludes organisation and teacher entries: member_count "30" with one
        // organisation and two teachers shows "27人". Integer.parseInt throws if member_count is
        // null or not a plain integer.
        peopleNumTxt.setText(Integer.parseInt(imGroupDetail.result.im_group_detail.member_count)-orgAndTeaList.size()+"人");
        
        
        teaAdapter = new ImGroupTeacherAdapter(ImGroupDetailActivity.this, orgAndTeaList, options, imageLoader);
        teacherListView.setAdapter(teaAdapter);
        teacherListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent chatIntent = new Intent(ImGroupDetailActivity.this, NewChatActivity.class);
                // user_number arrives as a string and is parsed to a long for USER_ID; a
                // non-numeric value throws here.
                chatIntent.putExtra("USER_ID", Long.parseLong(orgAndTeaList.get(position).user_number));
                chatIntent.putExtra("USER_ROLE", orgAndTeaList.get(position).user_role);
                ImGroupDetailActivity.this.startActivity(chatIntent);
            }
        });
        
        
        // Keeps the first six members for the preview. With ten members, subList(0, 6) leaves six,
        // and lists of five or fewer pass unchanged; memberList then refers to a view of the
        // original list.
        if(memberList.size() > 5){
            memberList = memberList.subList(0, 6);
        }
        // The grid adapter takes hermes User objects, so each ContactModel is copied into one with
        // its avatar, name and numeric id.
        List<User> memberUserList = new ArrayList<User>();
        for(ContactModel cm : memberList){
            User user = new User();
            user.setAvatar(cm.avatar_url);
            user.setName(cm.user_name);
            try {
                user.setUser_id(Long.parseLong(cm.user_number));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            memberUserList.add(user);
        }
        // The first call attaches a new adapter; later calls only swap its list.
        if (memAdapter == null) {
			memAdapter = new ImGroupmembersAdapter(ImGroupDetailActivity.this, memberUserList, options, imageLoader,false);
			allListView.setAdapter(memAdapter);
		}
		else {
			memAdapter.changeList(memberUserList);
		}
        
    }
    
    /**
     * Asks BJIMManager for the group profile. The callback rewrites the policy label and hint, the
     * reminder switch and hint, and the visibility of the leave button and policy row. It runs at
     * start-up and after each successful policy or reminder change.
     */
    private void refreshBlockMsgUI(){
    	
    	BJIMManager.getInstance().getGroupProfile(im_group_id, true,
				new BJIMManager.GetGroupProfileListener() {

					@Override
					public void onGetGroupProfile(GroupProfile groupProfile) {
						
						int status = groupProfile.policy.value();
						// Each known policy sets both label and hint; an unknown value sets the
						// label to RECEIVE_ALL but leaves the hint as it was.
						if( status == IMConstants.IMReceiveGroupMessagePolicy.RECV_ALL.value() ) {
							txtReceiveStatus.setText(RECEIVE_ALL);
							txtReceiveStatusHint.setText("你能接收群内所有消息");
						}
						else if( status == IMConstants.IMReceiveGroupMessagePolicy.RECV_TEACHER.value() ) {
							txtReceiveStatus.setText(RECEIVE_TEACHER);
							txtReceiveStatusHint.setText("你只能接收群内老师的消息");
						}
						else if( status == IMConstants.IMReceiveGroupMessagePolicy.RECV_NONE.value() ){
							txtReceiveStatus.setText(RECEIVE_NONE);
							txtReceiveStatusHint.setText("你不会收到本群消息");
						}
						else
							txtReceiveStatus.setText(RECEIVE_ALL);
						
						// The popup is built here, after the label is set, because its adapter is
						// seeded with the current label as the chosen row. Later changes reach the
						// adapter through setupChosenData.
						if (mPopupWindow == null)
							initPopupWindow();
						disturbStatus = groupProfile.group.getPush_status();
						// Reminders on (0) shows ic_switch_turnoff and no-disturb (1) shows
						// ic_switch_open; any other value leaves the switch and hint untouched.
						if (disturbStatus == 0) {
							txtSwitchHint.setText("你可以收到新消息提醒");
							imgSwitch.setImageResource(R.drawable.ic_switch_turnoff);
						} else if (disturbStatus == 1) {
							txtSwitchHint.setText("你不会收到新消息提醒");
							imgSwitch.setImageResource(R.drawable.ic_switch_open);
						}
						
						// Leaving needs both the profile's canLeave flag and membership per
						// isMyGroup, while the policy row needs only membership.
						if(groupProfile.canLeave && BJIMManager.getInstance().isMyGroup(im_group_id))
		                	deleteGroupBtn.setVisibility(View.VISIBLE);
		                else
		                	deleteGroupBtn.setVisibility(View.GONE);
						
						if(BJIMManager.getInstance().isMyGroup(im_group_id))
		                	groupReceiveStatus.setVisibility(View.VISIBLE);
		                else
		                	groupReceiveStatus.setVisibility(View.GONE);
					}
				});
    }
    
    /**
     * Routes all six tappable views to onClick, which branches on the view id.
     */
    private void registerListener() {
		backBtn.setOnClickListener(this);
		allPeopleContainer.setOnClickListener(this);
		deleteGroupBtn.setOnClickListener(this);
		groupInfoContainer.setOnClickListener(this);
		groupReceiveStatus.setOnClickListener(this);
		imgSwitch.setOnClickListener(this);
    }
    
    /**
     * Must run before anything touches the view fields or the two lists, so onCreate calls it
     * first.
     */
    private void initView() {
    	orgAndTeaList = new ArrayList<ContactModel>();
    	memberList = new ArrayList<ContactModel>();
    	
    	// Row labels for the popup, handed to its adapter; choosing RECEIVE_CANCEL only closes the
    	// popup.
    	receive_status_list = new ArrayList<String>();
    	receive_status_list.add(RECEIVE_ALL);
    	receive_status_list.add(RECEIVE_TEACHER);
    	receive_status_list.add(RECEIVE_NONE);
    	receive_status_list.add(RECEIVE_CANCEL);
    	
    	backBtn = (Button) findViewById(R.id.titlebar_with_back_btn_back);
    	titleTxt = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
    	groupInfoContainer = (RelativeLayout) findViewById(R.id.activity_im_group_detail_groupinfo_container);
    	infoTxt = (TextView) findViewById(R.id.activity_im_group_detail_groupinfo_detail);
    	dataTxt = (TextView) findViewById(R.id.activity_im_group_detail_groupinfo_data);
    	teacherListView	= (MyListView) findViewById(R.id.activity_im_group_detail_teacher);
    	allPeopleContainer = (RelativeLayout) findViewById(R.id.activity_im_group_detail_all_container);
    	peopleNumTxt = (TextView) findViewById(R.id.activity_im_group_detail_all_num_txt);
    	allListView = (MyGridView) findViewById(R.id.activity_im_group_detail_all);
    	deleteGroupBtn = (Button) findViewById(R.id.activity_im_group_detail_delete_imgroup);
    	
    	txtReceiveStatus = (TextView) findViewById(R.id.activity_im_group_detail_receive_status);
    	groupReceiveStatus = (RelativeLayout) findViewById(R.id.activity_im_group_detail_receive_status_container);
    	txtReceiveStatusHint = (TextView) findViewById(R.id.activity_im_group_detail_receive_status_hint);
    	txtSwitchHint = (TextView) findViewById(R.id.activity_im_group_detail_switch_control_hint);
    	imgSwitch = (ImageView) findViewById(R.id.activity_im_group_detail_switch_control);
    }


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			finish();
			break;
		case R.id.activity_im_group_detail_groupinfo_container:
			BJActionUtil.sendToTarget(ImGroupDetailActivity.this, toCourseUrl);
			break;
		case R.id.activity_im_group_detail_all_container:
			// Opens the member screen only when the response listed at least one member; otherwise
			// the tap does nothing.
			if(imGroupDetail.result.im_group_members != null && imGroupDetail.result.im_group_members.size() > 0){
                Intent intent = new Intent(ImGroupDetailActivity.this, ImGroupMembersActivity.class);
                intent.putExtra("group_id", im_group_id);
                startActivity(intent);
            }
            break;
		case R.id.activity_im_group_detail_receive_status_container:
			// The popup and its host dialog are created together, so a missing dialog means
			// neither exists yet.
			if (dlgPopupwindow == null)
				initPopupWindow();
			dlgPopupwindow.show();
			break;
		case R.id.activity_im_group_detail_switch_control:
			// Sends the opposite no-disturb policy. On success, refreshBlockMsgUI re-reads the
			// profile, which updates disturbStatus and the icon. On failure, a non-empty message
			// is toasted.
			if (disturbStatus == 0) {
				BJIMManager.getInstance().setMessageNoDisturbPolicy(
						im_group_id, IMMessageNoDisturbPolicy.OPEN_NO_DISTURB,
						new SetMessageNoDisturbPolicyListener() {

							@Override
							public void onSetMessageNoDisturbPolicyFinish(
									Group group, int resultCode,
									String message) {
								if (resultCode == 0) {
									refreshBlockMsgUI();
								} else {
									if (!StringUtils.isEmpty(message))
										showToast(message);
								}
							}
						});
			} else if (disturbStatus == 1) {
				BJIMManager.getInstance().setMessageNoDisturbPolicy(
						im_group_id, IMMessageNoDisturbPolicy.CLOSE_NO_DISTURB,
						new SetMessageNoDisturbPolicyListener() {

							@Override
							public void onSetMessageNoDisturbPolicyFinish(
									Group group, int resultCode,
									String message) {
								if (resultCode == 0) {
									refreshBlockMsgUI();
								} else {
									if (!StringUtils.isEmpty(message))
										showToast(message);
								}
							}
						});
			}
			break;
		case R.id.activity_im_group_detail_delete_imgroup:
			// Leaving starts only once the user confirms; the dialog closes right after leaveGroup
			// is called, without waiting for its result.
			final ResendConfirmDialog rcd = new ResendConfirmDialog(this, R.style.MyTheme_ReSendDialog, "退出群组后你将无法接收到群消息，确定要退出吗？", "确定","取消" );
			rcd.show();
			rcd.setOnConfirmClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                leaveGroup();
	                rcd.dismiss();
	            }
	        });
			break;
		default:
			break;
		}
	}
	
	/**
	 * Result code 0 sets RESULT_OK for the caller and closes the screen; any other code toasts the
	 * message, if there is one, and keeps the screen open.
	 */
	private void leaveGroup() {
		BJIMManager.getInstance().leaveGroup(im_group_id, new BJIMManager.LeaveGroupListener() {
			
			@Override
			public void onLeaveGroupFinish(int resultCode, String message) {
				if (resultCode == 0){
					ImGroupDetailActivity.this.setResult(RESULT_OK);
					finish();
				} else {
					if (!StringUtils.isEmpty(message))
						showToast(message);
				}
			}
		});
	}
	// popup window action
	@SuppressLint("InflateParams")
	private void initPopupWindow() {
		// The picker is a focusable, full-width PopupWindow plus a Dialog whose only content is an
		// empty view. Showing the dialog places the popup at its bottom, and dismissing the popup
		// schedules the dialog's dismissal.
		View popupView = getLayoutInflater().inflate(
				R.layout.popupwindow_my, null);
		// 创建PopupWindow实例
		mPopupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		mPopupWindow.setTouchable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 这个是为了点击“返回Back”也能使其消失，
		// 并且并不会影响你的背景
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnim);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.getContentView().setFocusable(true);

		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// The host dialog stays up for 300 ms after the popup closes. It is then dismissed
				// through runOnUiThread, since it is a view-owning object.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						runOnUiThread(new Runnable() {
							public void run() {
								dlgPopupwindow.dismiss();
							}
						});
					}
				}, 300);
			}
		});
		// list动作
		ListView viewList = (ListView) popupView.findViewById(R.id.popupwindow_list);
		popUpWindowAdapter = new PopupWindowListAdapter(this,
				receive_status_list, txtReceiveStatus.getText().toString());
		viewList.setAdapter(popUpWindowAdapter);

		viewList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row is read as a RelativeLayout whose first child is the label TextView; the
				// item layout must keep that shape or these casts fail.
				RelativeLayout itemLayout = (RelativeLayout) view;
				TextView itemText = (TextView) itemLayout.getChildAt(0);
				String chosen = itemText.getText().toString();
				// Picking the current policy, or Cancel, sends nothing and only closes the popup.
				if (!chosen.equals(txtReceiveStatus.getText().toString())
						&& !chosen.equals(RECEIVE_CANCEL)) {
					
					if(chosen.equals(RECEIVE_ALL))
					{
						BJIMManager.getInstance().setReceiveGroupMessage(
								im_group_id,
								new SetReceiveGroupMessagePolicyListener() {

									@Override
									public void onSetReceiveGroupMessagePolicyFinish(
											Group group, int resultCode,
											String message) {
										if (resultCode == 0) {
											refreshBlockMsgUI();
										} else {
											if (!StringUtils.isEmpty(message))
												showToast(message);
										}

									}
								});
					}
					else if (chosen.equals(RECEIVE_TEACHER))
					{
						BJIMManager.getInstance().setOnlyReceiveTeachersMessage(
								im_group_id,
								new SetReceiveGroupMessagePolicyListener() {

									@Override
									public void onSetReceiveGroupMessagePolicyFinish(
											Group group, int resultCode,
											String message) {
										if (resultCode == 0) {
											refreshBlockMsgUI();
										} else {
											if (!StringUtils.isEmpty(message))
												showToast(message);
										}

									}
								});
					}
					else if(chosen.equals(RECEIVE_NONE))
					{
						BJIMManager.getInstance().setShieldGroupMessage(
								im_group_id,
								new SetReceiveGroupMessagePolicyListener() {

									@Override
									public void onSetReceiveGroupMessagePolicyFinish(
											Group group, int resultCode,
											String message) {
										if (resultCode == 0) {
											refreshBlockMsgUI();
										} else {
											if (!StringUtils.isEmpty(message))
												showToast(message);
										}

									}
								});
					}
					// The chosen mark moves at once, before the manager reports back. The label is
					// refreshed only on success, so after a failure it keeps the old value.
					popUpWindowAdapter.setupChosenData(chosen);
					popUpWindowAdapter.notifyDataSetChanged();
				}
				// Dismissing the popup fires its dismiss listener, which closes the host dialog
				// too.
				mPopupWindow.dismiss();
			}
		});

		// The empty view spans the display width and full height, giving showAtLocation an anchor
		// in the dialog's window.
		dlgPopupwindow = new Dialog(ImGroupDetailActivity.this, R.style.MyTheme_Dialog);
		final View empty = new View(dlgPopupwindow.getContext());
		dlgPopupwindow.setContentView(empty,
				new ViewGroup.LayoutParams(getWindow().getWindowManager()
						.getDefaultDisplay().getWidth(),
						ViewGroup.LayoutParams.MATCH_PARENT));

		// The popup is shown from onShow, when the empty view is attached to the dialog's window,
		// rather than right after dialog.show().
		dlgPopupwindow.setOnShowListener(new OnShowListener() {

					@Override
					public void onShow(DialogInterface dialog) {
						mPopupWindow.showAtLocation(empty, Gravity.BOTTOM, 0,
								0);
					}
				});

	}
}
