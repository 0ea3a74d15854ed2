/*
 * Base chat screen for one conversation, either a group when GROUP_ID is given or a single user
 * from USER_ID and USER_ROLE. setDefaultView inflates the layout, then initView wires the input
 * bar, the list with its load-more header and press-to-speak, and initData resolves the
 * conversation, attaches the adapter, asks for the first page and registers for IM events.
 * messageList backs the adapter: history pages are put in front, while received and sent messages
 * go to the end. Voice input is driven by PressToSpeakListener posting delayed codes to mHandler;
 * mHandler and mMicHandler are also handed to the recorder, and their codes show, stop or fail the
 * recording view.
 */
package com.baijiahulian.hermes.kit;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.R;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.IMEnvironment;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.baijiahulian.hermes.kit.audio.AudioPlayClickListener;
import com.baijiahulian.hermes.kit.audio.AudioRecorder;
import com.baijiahulian.hermes.kit.audio.RecordView;
import com.baijiahulian.hermes.kit.keyboard.XhsEmoticonsKeyBoardBar;
import com.baijiahulian.hermes.kit.keyboard.model.EmojiModel;
import com.baijiahulian.hermes.kit.keyboard.view.I.IView;
import com.baijiahulian.hermes.kit.utils.BJToast;
import com.baijiahulian.hermes.models.IMEmojiMessageBody;
import com.baijiahulian.hermes.models.IMMessageFactory;
import com.baijiahulian.hermes.models.IMTxtMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity implements View.OnTouchListener, XhsEmoticonsKeyBoardBar.KeyBoardBarViewListener, IView, MessageAdapter.onAvatarClickListener, MessageAdapter.onMsgItemClickListener, MessageAdapter.onMsgItemLongClickListener, BJIMManager.GetGroupInfoListener,
		BJIMManager.SendMessageListener, BJIMManager.BJIMEventListener, BJIMManager.GetUserInfoListener, BJIMManager.LoadMoreMessagesListener {
	/**
	 * Intent extra keys read in initData.
	 */
	public static final String USER_ID = "USER_ID";
	public static final String USER_ROLE = "USER_ROLE";
	public static final String GROUP_ID = "GROUP_ID";

	/**
	 * Set to -1 when the matching extra is absent; a group id other than -1 makes the chat a group
	 * chat.
	 */
	protected long mUserId;
	protected long mGroupId;
	protected boolean isGroup;
	protected IMConstants.IMMessageUserRole mUserRole;
	protected User mChatToUser;
	protected Group mChatToGroup;
	protected Conversation mConversation;
	protected List<IMMessage> messageList;
	protected MessageAdapter mAdapter;

	protected XhsEmoticonsKeyBoardBar mKv_bar;
	protected ListView mListView;
	protected View mLoadMoreView;
	protected PowerManager.WakeLock mWakeLock;
	protected ClipboardManager mClipboard;

	protected RelativeLayout recordContianer;
	protected AudioRecorder mAudioRecoder;

	/**
	 * Set when onPreLoadMessages puts the stored page in front; the next onLoadMoreMessages then
	 * clears the list before adding the server page.
	 */
	private boolean hasPrepared = false;// 是否获取到最新的消息
	private RecordView viewRecord;

	/**
	 * Previous keyboard state and height, kept so OnKeyBoardStateChange can detect a change from
	 * shown to hidden.
	 */
	private int prev_state;
	private int prev_height;
	/**
	 * Static, so shared by all instances and rebuilt on each initView.
	 */
	protected static int[] mMic_images;
	/**
	 * True once code 0 has already sent a recording that hit the maximum time, so ACTION_UP does
	 * not send it again; each ACTION_DOWN resets it.
	 */
	protected boolean isDelay = false;
	@SuppressWarnings("rawtypes")
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted 500 ms after ACTION_DOWN and removed on release, so a shorter press never
			// starts recording.
			case 5:// 开播放录音视图
				vibrate(ChatActivity.this, 200);
				recordContianer.setVisibility(View.VISIBLE);
				viewRecord.startRecordingTime();// 动画的开始
				mAudioRecoder.startRecording(ChatActivity.this, mHandler, mMicHandler);// 录音
				break;
			// Releases the wake lock taken on press and drops the partial recording.
			case 4:// 录制失败
				recordContianer.setVisibility(View.INVISIBLE);
				if (mWakeLock != null && mWakeLock.isHeld())
					mWakeLock.release();
				if (mAudioRecoder != null) {
					mAudioRecoder.discardRecording();
				}

				Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
				break;
			case 3:// 结束录音
				recordContianer.setVisibility(View.INVISIBLE);
				viewRecord.stopRecordingTime();// 动画的停止
				break;
			case 2:// 录音倒数计数
				System.out.println("@@@@ chat count down");
				break;
			case 1:
				System.out.println("@@@@ chat hint");
				vibrate(ChatActivity.this, 200);
				break;

			case 0:
				// 录制超过最大时间
				isDelay = true;
				viewRecord.isRemove(false);
				recordContianer.setVisibility(View.INVISIBLE);
				viewRecord.stopRecordingTime();// 动画的停止
				// A recording that hits the maximum time is sent with the length MAX_SECONDS.
				sendAudio(mAudioRecoder.getFile(), AudioRecorder.MAX_SECONDS);
				System.out.print("@@@@ send audio length: " + AudioRecorder.MAX_SECONDS);
				System.out.println("@@@@ handle ");
				break;
			default:
				break;
			}
		}
	};
	@SuppressWarnings("rawtypes")
	protected Handler mMicHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is passed straight to the record view as the animation step.
			viewRecord.setAnim(msg.what);
		}
	};

	/**
	 * Builds no views; a subclass calls setDefaultView, which must run before the list, adapter
	 * and recorder fields are used, since onPause reads mAudioRecoder.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void setDefaultView() {
		setContentView(R.layout.hermes_activity_chat);
		// initView runs first because initData sets the adapter on the list view that initView
		// finds.
		initView();
		initData();
	}

	protected void initView() {
		recordContianer = (RelativeLayout) findViewById(R.id.rl_record);
		viewRecord = new RecordView(this);
		recordContianer.addView(viewRecord);

		mKv_bar = (XhsEmoticonsKeyBoardBar) findViewById(R.id.kv_bar);
		mKv_bar.setBuilder(EmojiManager.getInstance(getApplicationContext()).getBuilder());
		mKv_bar.getEmoticonsPageView().addIViewListener(this);
		mKv_bar.setOnKeyBoardBarViewListener(this);
		View view = LayoutInflater.from(this).inflate(R.layout.hermes_layout_apps, null);
		mKv_bar.add(view);
		GridView gridView = (GridView) view.findViewById(R.id.gv_apps);
		initMoreApps(gridView);

		mListView = (ListView) findViewById(R.id.listView);
		mListView.setOnTouchListener(this);
		View loadview = LayoutInflater.from(this).inflate(R.layout.hermes_item_chat_loadmore, null);
		mLoadMoreView = loadview.findViewById(R.id.rl_load_more);
		// Stays hidden until a loaded page reports that more history exists.
		mLoadMoreView.setVisibility(View.GONE);

		TextView tv_load_more = (TextView) loadview.findViewById(R.id.tv_load_more);
		tv_load_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取lastId
				BJIMManager.getInstance().loadMoreMessages(mConversation, messageList.size() == 0 ? null : messageList.get(0).getMsg_id(), ChatActivity.this);
			}
		});

		// The header is added here, before initData calls setAdapter, an order older ListView
		// versions require.
		mListView.addHeaderView(loadview);

		mKv_bar.setVoicePressListener(new PressToSpeakListener());

		mMic_images = new int[] {// 录音音量大小图片
		R.mipmap.hermes_ic_record1, R.mipmap.hermes_ic_record2, R.mipmap.hermes_ic_record3, R.mipmap.hermes_ic_record4, R.mipmap.hermes_ic_record5,
				R.mipmap.hermes_ic_record6 };
	}

	/**
	 * 初始化更多的菜单
	 * 
	 * @param gridView
	 */
	protected void initMoreApps(GridView gridView) {

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void initData() {
		mUserId = getIntent().getLongExtra(USER_ID, -1);
		mGroupId = getIntent().getLongExtra(GROUP_ID, -1);

		messageList = new ArrayList<IMMessage>();
		ActionBar actionBar = getActionBar();

		if (mGroupId != -1) {
			isGroup = true;
			mConversation = BJIMManager.getInstance().getGroupConversation(mGroupId);
			// The group returned here is used immediately for the title, and sendMessage later
			// uses it as the receiver.
			mChatToGroup = BJIMManager.getInstance().getGroup(mGroupId, this);
			Integer membercount = mChatToGroup.getMembercount();
			if (actionBar != null)
				actionBar.setTitle(mChatToGroup.getGroup_name() + "  人数:" + membercount);
		} else {
			isGroup = false;
			// A missing role extra falls back to the role for the int 0.
			mUserRole = IMConstants.IMMessageUserRole.valueOf(getIntent().getIntExtra(USER_ROLE, 0));
			mConversation = BJIMManager.getInstance().getUserConversation(mUserId, mUserRole);
			mChatToUser = BJIMManager.getInstance().getUser(mUserId, mUserRole, this);
			if (actionBar != null)
				actionBar.setTitle(mChatToUser.getName());
		}
		if(mConversation != null){
			BJIMManager.getInstance().resetConversationUnreadnum(mConversation);
		}
		mAdapter = new MessageAdapter(this, messageList);
		mListView.setAdapter(mAdapter);
		mAdapter.setOnMsgItemClickListener(this);
		mAdapter.setOnMsgItemLongClickListener(this);
		mAdapter.setOnAvatarClickListener(this);

		// The first page is asked for with a null anchor; its messages arrive through the load
		// callbacks below.
		if (mConversation != null)
			BJIMManager.getInstance().loadMoreMessages(mConversation, null, this);

		// getCount includes the header, so even with no messages this selects position 0.
		scrollToBottom();

		BJIMManager.getInstance().registerEventListener(this);
		// A dim-screen wake lock that is held only while the talk button is pressed.
		mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "hermes");
		mClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		mAudioRecoder = new AudioRecorder();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stopChatTo in onPause.
		if (mGroupId != -1)
			BJIMManager.getInstance().startChatTo(mGroupId);
		else
			BJIMManager.getInstance().startChatTo(mUserId, mUserRole);
	}

	protected void scrollToBottom() {
		// With 3 messages the count is 4 with the header, so selection 3 is the last message.
		int count = mListView.getCount();
		if (count > 0)
			mListView.setSelection(count - 1);
	}

	protected void onPause() {
		super.onPause();
		// 取消当前会话
		BJIMManager.getInstance().stopChatTo();
		// 取消息唤醒
		if (mWakeLock != null && mWakeLock.isHeld())
			mWakeLock.release();

		// 停止语音播放
		if (AudioPlayClickListener.isPlaying && AudioPlayClickListener.mCurrentListener != null) {
			AudioPlayClickListener.mCurrentListener.stopPlayAudio();
		}

		// A recording still running when the screen leaves is discarded, and its overlay is
		// hidden.
		if (mAudioRecoder.isRecording()) {
			mAudioRecoder.discardRecording();
			recordContianer.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消message listener
		BJIMManager.getInstance().unregisterEventListener(this);
	}

	/** Opens the list of the group's announcements. */
	protected void showGroupAnnouncement() {
		// The group id is narrowed to int for the announcement screen.
		com.baijiahulian.hermes.kit.activity.GroupAnnouncementListActivity.launch(this, (int) mGroupId);
	}

	@Override
	public void onGetUserInfo(User user) {

	}

	@Override
	public void onGetGroupInfo(Group group) {

	}

	public void onSendMessage(int code, String error) {
		// Refreshed on success and failure alike, so the sent message's shown state is updated.
		mAdapter.notifyDataSetChanged();
		if (code != 0) {
			// Any nonzero code is a failure: the MASTER environment shows a generic text, and
			// others show the returned error.
			if (IMEnvironment.getInstance().getDebugMode() == IMConstants.IMSERVER_ENVIRONMENT.MASTER) {
				Toast.makeText(this, getString(R.string.send_fail), Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onPreLoadMessages(Conversation conversation, List<IMMessage> messages) {
		// The reference comparison ignores pages for any other conversation object.
		if (mConversation == null || mConversation != conversation) {
			return;
		}
		// What was sent since the stored page was read is in the list already.
		if (messages != null) {
			messages.removeAll(messageList);
		}
		if (messages != null && messages.size() != 0) {
			messageList.addAll(0, messages);
			mAdapter.notifyDataSetChanged();
			// With the header at position 0, prepending 5 messages selects position 4, which keeps
			// the view near where new and old messages meet.
			mListView.setSelection(messages.size() - 1);
			hasPrepared = true;
		}
	}

	@Override
	public void onLoadMoreMessages(Conversation conversation, List<IMMessage> messages, boolean hasmore) {
		// Visibility is set before the early returns, so an empty final page still hides the
		// header.
		if (hasmore)
			mLoadMoreView.setVisibility(View.VISIBLE);
		else
			mLoadMoreView.setVisibility(View.GONE);

		if (messages == null || messages.size() == 0) {
			return;
		}
		if (mConversation == null || mConversation != conversation) {
			return;
		}
		// A true flag means the list holds the stored page, so the first server page replaces it.
		if (hasPrepared) {
			messageList.clear();
			hasPrepared = false;
		}
		// The first page is the newest one: it also holds what was sent or received since it was asked
		// for, which the list already shows.
		messages.removeAll(messageList);
		messageList.addAll(0, messages);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(messages.size() - 1);
	}

	@Override
	public void onEvent(BJIMEvent bjimEvent) {
		switch (bjimEvent.event) {
		// bjimEvent.data is cast without a check, so these events must carry a list of IMMessage.
		case EventNewMessage:
			onReceiveNewMessages((List<IMMessage>) bjimEvent.data);
			break;
		case EventNewCMDMessage:
			onReceiverCMDMessage((List<IMMessage>) bjimEvent.data);
			break;
		case EventConversationListChanged:
			onConversationChanged();
			break;
		case EventGroupChanged:
			onGroupChanged();
			break;
		case EventUserChanged:
			onUserChanged();
			break;
		case EventLoginConflict:
			onLoginConflict(bjimEvent.msg);
			break;
		default:
			break;
		}
	}

	public void onReceiveNewMessages(List<IMMessage> messages) {
		// The conversation may not exist yet when the screen opens, so it is looked up again when
		// messages arrive.
		if (mConversation == null) {
			if (isGroup) {
				mConversation = BJIMManager.getInstance().getGroupConversation(mGroupId);
			} else {
				mConversation = BJIMManager.getInstance().getUserConversation(mUserId, mUserRole);
			}
		}

		if (mConversation != null) {
			if (messages != null) {
				for (IMMessage message : messages) {
					// Only messages whose conversation id matches this one are appended; the
					// others are ignored.
					if (mConversation.getId().longValue() == message.getConversation_id()) {
						messageList.add(message);
					}
				}
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	public void onReceiverCMDMessage(List<IMMessage> cmdmessages) {

	}

	public void onConversationChanged() {
		if (mConversation == null) {
			if (isGroup) {
				// Same lazy lookup as in onReceiveNewMessages, for a conversation created after
				// the screen opened.
				mConversation = BJIMManager.getInstance().getGroupConversation(mGroupId);
			} else {
				mConversation = BJIMManager.getInstance().getUserConversation(mUserId, mUserRole);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	public void onGroupChanged() {
	}

	public void onUserChanged() {
	}

	public void onLoginConflict(String errmsg) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (v == mListView) {
			mKv_bar.hideAutoView();
			mKv_bar.setFaceNormal();
		}
		return false;
	}

	@Override
	public void OnKeyBoardStateChange(int state, int height) {
		// 键盘由显示(103)变为隐藏(102)时收起表情面板
		if (prev_state == XhsEmoticonsKeyBoardBar.KEYBOARD_STATE_SHOW && prev_height > 0 && state == XhsEmoticonsKeyBoardBar.KEYBOARD_STATE_HIDE) {
			mKv_bar.hideAutoView();
			mKv_bar.setFaceNormal();
		}
		prev_state = state;
		prev_height = height;

		// Posted so the scroll runs after the list has been laid out at its new height.
		mListView.post(new Runnable() {
			@Override
			public void run() {
				scrollToBottom();
			}
		});
	}

	@Override
	public void OnSendBtnClick(String msg) {
		sendTxt(msg);
	}

	public void retryMessage(IMMessage message) {
		// Removing and then adding moves the retried message to the end of the list.
		messageList.remove(message);
		BJIMManager.getInstance().retryMessage(message, this);
		messageList.add(message);
		mAdapter.notifyDataSetChanged();
	}

	protected void sendTxt(String txt) {
		if (!TextUtils.isEmpty(txt)) {
			IMMessage msg = IMMessageFactory.createTxtMessage(txt);
			sendMessage(msg);
			// The input is cleared only when non-empty text was sent.
			mKv_bar.clearEditText();
			mAdapter.notifyDataSetChanged();
		}
	}

	protected void sendAudio(String filepath, int length) {
		// A voice message needs a path, a positive length and a file that exists; otherwise
		// nothing is sent.
		if (!TextUtils.isEmpty(filepath) && length > 0 && new File(filepath).exists()) {
			IMMessage msg = IMMessageFactory.createAudioMessage(filepath, length);
			sendMessage(msg);
		}
	}

	protected void sendImg(String filepath, int width, int height) {
		if (!TextUtils.isEmpty(filepath)) {
			IMMessage msg = IMMessageFactory.createImgMessage(filepath, width, height);
			sendMessage(msg);
		}
	}

	protected void sendEmoji(IMEmojiMessageBody.EmojiMessageContentType type, String url, String name) {
		if (!TextUtils.isEmpty(url)) {
			IMMessage msg = IMMessageFactory.createEmojiMessage(type, url, name);
			sendMessage(msg);
		}
	}

	protected void sendCard(String cardId) {
		if (!TextUtils.isEmpty(cardId)) {
			// The card id is sent as a plain text message.
			IMMessage msg = IMMessageFactory.createTxtMessage(cardId);
			sendMessage(msg);
		}
	}

	protected void sendMessage(IMMessage msg) {
		// The receiver is the user or group loaded in initData.
		if (!isGroup)
			msg.setReceiveUser(mChatToUser);
		else
			msg.setReceiveGroup(mChatToGroup);

		// Appended and shown before sending, so it appears at once; onSendMessage refreshes it
		// when the result arrives.
		messageList.add(msg);
		mAdapter.notifyDataSetChanged();
		BJIMManager.getInstance().sendMessage(msg, this);
	}

	@Override
	public void onEmojiItemClick(EmojiModel model) {
		if (model != null) {
			// Type 0 is sent as IMG and type 1 as GIF; any other type sends nothing.
			if (model.type == 0) {
				sendEmoji(IMEmojiMessageBody.EmojiMessageContentType.IMG, model.url, model.name);
			} else if (model.type == 1) {
				sendEmoji(IMEmojiMessageBody.EmojiMessageContentType.GIF, model.url, model.name);
			}
		}
	}

	@Override
	public void onItemDisplay(EmojiModel bean) {
		// 相应IView接口，不实现
	}

	@Override
	public void onPageChangeTo(int position) {
		// 相应IView接口，不实现
	}

	@Override
	public void onRetryMsgClick(IMMessage message) {
		// 相应onMsgItemClickListener接口，不实现
	}

	@Override
	public void onMessageClick(IMMessage message, View view) {
		// 相应onMsgItemClickListener接口，不实现
	}

	@Override
	public void onMessageLongClick(IMMessage message, View view) {
		// 相应onMsgItemLongClickListener接口，不实现
	}

	@Override
	public void onAvaterClick(IMMessage message, boolean isSend) {
		// 相应onAvatarClickListener接口，不实现
	}

	/**
	 * 检测sdcard是否可用
	 * 
	 * @return
	 */
	public boolean hasSDCard() {
		String status = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts as usable.
		return status.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 按住说话listener
	 * 
	 */
	class PressToSpeakListener implements View.OnTouchListener {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Without external storage the press is refused and no recording is started.
				if (!hasSDCard()) {
					Toast.makeText(ChatActivity.this, "发送语音需要sdcard支持！", Toast.LENGTH_SHORT).show();
					return false;
				}
				// A new press while a recording is running is ignored.
				if (mAudioRecoder != null && mAudioRecoder.isRecording()) {
					return false;
				}
				isDelay = false;
				v.setPressed(true);
				// Released on ACTION_UP or ACTION_CANCEL, on the failure message (code 4) and in onPause.
				mWakeLock.acquire();
				// 如果在播放音频
				if (AudioPlayClickListener.isPlaying) {
					// Playback is stopped before a recording starts.
					AudioPlayClickListener.mCurrentListener.stopPlayAudio();
				}
				// Recording starts only through code 5, 500 ms later.
				mHandler.sendEmptyMessageDelayed(5, 500);

				return true;
			case MotionEvent.ACTION_MOVE: {
				// The y position is relative to the pressed view; dragging more than 250 pixels
				// above it marks the recording for discard, and releasing there discards it.
				if (event.getY() < -250) {
					viewRecord.isRemove(true);
				} else {
					viewRecord.isRemove(false);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Removing the pending code 5 means a release within 500 ms cancels a recording
				// that has not started.
				mHandler.removeMessages(5);
				v.setPressed(false);
				recordContianer.setVisibility(View.INVISIBLE);
				viewRecord.stopRecordingTime();// 动画的停止
				if (mWakeLock != null && mWakeLock.isHeld())
					mWakeLock.release();
				if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A cancel sends nothing; a recording that is running is discarded.
					if (mAudioRecoder != null && mAudioRecoder.isRecording())
						mAudioRecoder.discardRecording();
				} else if (event.getY() < -250) {
					// discard the recorded audio.
					if (mAudioRecoder != null)
						mAudioRecoder.discardRecording();
				} else {
					// stop recording and send voice file
					try {

						if (mAudioRecoder != null && mAudioRecoder.isRecording()) {
							// stopRecording returns the length; zero or less shows the too-short
							// toast instead of sending.
							int length = mAudioRecoder.stopRecording();

							// 判断录制时间是否过短
							if (length > 0) {
								if (!isDelay)// 如果录制已超时，录音已经发送，这里不需要再发一条
								{
									sendAudio(mAudioRecoder.getFile(), length);
								}
							} else {
								BJToast.makeToastAndShow(ChatActivity.this, getString(R.string.hermes_audio_length_short));
							}
						}
					}

					catch (Exception e) {
						// A failure while stopping or sending is only printed; the press still
						// counts as handled.
						e.printStackTrace();
					}
				}

				return true;
			default:
				return false;
			}
		}
	}

	public static void vibrate(Context context, int milliseconds) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for the given number of milliseconds, for example 200 when recording starts.
		vib.vibrate(milliseconds);
	}

	public void copyMessage(IMMessage msg) {
		IMConstants.IMMessageType type = msg.getMsg_t();
		// Only TXT messages put their content on the clipboard; for other types nothing is copied,
		// yet the toast is still shown.
		switch (type) {
		case TXT:
			mClipboard.setText(((IMTxtMessageBody) msg.getMessageBody()).getContent());
			break;
		default:
			break;
		}
		Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
	}
}
