/*
 * Lists the user's recent instant-messaging conversations, shows an empty-state view when there
 * are none, opens a chat or system-message screen on tap and deletes a conversation on long press.
 * onCreate first fills in the customer-service user's avatar and name if it has no avatar and an
 * IM token exists, then adds a 10 dp spacer header to the list and calls refresh. refresh re-reads
 * all conversations from BJIMManager each time it runs, whether from onCreate, refreshMessageCount
 * or after a delete. Because of the header, list positions are one ahead of indexes into
 * recentelyConversation.
 */
package com.dralania.student.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.SystemMessageActivity;
import com.dralania.student.chat.ConversationAdapter;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;

import java.util.List;

public class ChatListView extends BaseView {

	private ListView mConversationListView;
	private ConversationAdapter adapter;
	/**
	 * Replaced on every refresh; the click listeners read this field when the click happens, so
	 * they see the latest load.
	 */
	private List<Conversation> recentelyConversation;
	private NoContentView noConversationView;
	private TextView tvTime;
	private Context context;

	public ChatListView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_message_lastconnect);
		// The customer-service user is only patched when the user has an IM token.
		if (!StringUtils.isEmpty(UserHolderUtil.getUserHolder(context)
				.getImToken())) {
			User kefu = BJIMManager.getInstance().getCustomWaiter();
			// A customer-service user without an avatar gets a local icon name and a display name,
			// and is saved back so conversation rows can show them.
			if (StringUtils.isEmpty(kefu.getAvatar())) {
				kefu.setAvatar("ic_cservice_big_n");
				kefu.setName("跟谁学小秘书");
				BJIMManager.getInstance().setUser(kefu);
			}
		}
		initView();
		refresh();
	}

	private void initView() {
		noConversationView = (NoContentView) findViewById(R.id.view_message_last_connect_no_content);
		mConversationListView = (ListView) findViewById(R.id.view_message_last_connect_listView);
		// A plain 10 dp TextView header adds a gap above the rows and takes position 0.
		TextView headView = new TextView(getContext());
		headView.setHeight(DipToPx.dip2px(getContext(), 10));
		mConversationListView.addHeaderView(headView);
	}

	public void refresh() {
		// Without an IM token the last loaded list is cleared and the adapter told to redraw; the
		// empty-state view's visibility is left as it was.
		if (StringUtils.isEmpty(UserHolderUtil.getUserHolder(context)
				.getImToken())) {
			if(recentelyConversation != null && adapter != null)
			{
				recentelyConversation.clear();
				adapter.notifyDataSetChanged();
			}
		} else {
			recentelyConversation = BJIMManager.getInstance()
					.getAllConversation();
			// A null or empty result shows the "no new messages" text and hides the list.
			if (recentelyConversation == null
					|| recentelyConversation.size() == 0) {
				noConversationView.setVisibility(View.VISIBLE);
				noConversationView.setText("暂时没有新消息");
				mConversationListView.setVisibility(View.GONE);
			} else {
				noConversationView.setVisibility(View.GONE);
				mConversationListView.setVisibility(View.VISIBLE);
				// The adapter is created once and then handed each newly loaded list.
				if (adapter == null) {
					adapter = new ConversationAdapter(getContext(),
							recentelyConversation);
				} else {
					adapter.setConversations(recentelyConversation);
				}
				mConversationListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Both listeners are set again on each refresh that finds conversations.
				mConversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {
						// position 0 is the header view
						if (position == 0)
							return;
						// Subtract one for the header: a tap on the first conversation row arrives
						// as position 1 and reads index 0.
						Conversation conversation = recentelyConversation
								.get(position - 1);
						Long id;
						// Role starts as TEACHER and only single chats overwrite it from the peer
						// user, so group chats never take the SYS branch.
						IMConstants.IMMessageUserRole role = IMConstants.IMMessageUserRole.TEACHER;
						if (conversation.getChat_t() == IMConstants.IMChatType.Chat) {
							User single = conversation.getChatToUser();
							// A conversation whose target user or group is missing is ignored.
							if (single == null)
								return;
							id = single.getUser_id();
							role = single.getRole();
						} else {
							Group group = conversation.getChatToGroup();
							if (group == null)
								return;
							id = group.getGroup_id();
						}
						Intent phoneIntent;
						// A system-role peer opens the system-message screen and has its unread
						// count reset; any other peer opens the chat screen with GROUP_ID for
						// groups, or USER_ID plus the role's value for single chats.
						if (role == IMConstants.IMMessageUserRole.SYS) {
							phoneIntent = new Intent(getContext(),
									SystemMessageActivity.class);
							BJIMManager.getInstance()
									.resetConversationUnreadnum(conversation);
						} else {
							phoneIntent = new Intent(getContext(),
									NewChatActivity.class);
							if (conversation.getChat_t() == IMConstants.IMChatType.GroupChat) {
								phoneIntent.putExtra("GROUP_ID", id);
							} else {
								phoneIntent.putExtra("USER_ID", id);
								phoneIntent.putExtra("USER_ROLE", role.value());
							}
						}
						getContext().startActivity(phoneIntent);
					}
				});
				mConversationListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						// A long press on the header is consumed without a dialog.
						if (position == 0)
							return true;

						AlertDialog.Builder builder = new AlertDialog.Builder(
								getContext());
						builder.setIcon(R.mipmap.ic_launcher_student);
						builder.setTitle("删除警告");
						builder.setMessage("确定删除该会话吗？(注意：删除会话会删除本地聊天记录。)");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// After deleting, refresh reloads the list so rows and
										// positions match the stored conversations again.
										BJIMManager.getInstance()
												.deleteConversation(
														recentelyConversation
																.get(position - 1));
										refresh();

									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						builder.show();
						// Returning true consumes the long press, so no item click follows it.
						return true;
					}
				});
			}
		}
	}

	public void refreshMessageCount() {
		refresh();
	}

	@Override
	public void onDestory() {
		super.onDestory();

		if (mConversationListView != null) {
			mConversationListView = null;
		}
		if (adapter != null) {
			adapter = null;
		}
		if (recentelyConversation != null) {
			recentelyConversation.clear();
			recentelyConversation = null;
		}
	}
}
