package com.dralania.student.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.IMMessage;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.models.IMCardMessageBody;
import com.baijiahulian.hermes.models.IMEmojiMessageBody;
import com.baijiahulian.hermes.models.IMNotificationMessageBody;
import com.baijiahulian.hermes.models.IMTxtMessageBody;
import com.dralania.student.R;
import com.dralania.student.util.IMDateUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.StringUtils;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds each Conversation to an item_conversation row. The list is stored as given, not copied, so
 * after changing or replacing it the caller must call notifyDataSetChanged.
 */
public class ConversationAdapter extends BaseAdapter {

	private List<Conversation> conversations;

	private LayoutInflater inflater;
	private Context mContext;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public ConversationAdapter(Context context,
			List<Conversation> conversations) {
		mContext = context;
		this.conversations = conversations;
		inflater = LayoutInflater.from(context);
		loader = ImageLoader.getInstance();
		// Avatars are cached in memory and on disk, and the default avatar shows both while
		// loading and when loading fails.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
				.showImageOnFail(R.drawable.ic_my_defaultavatar_n).build();

	}

	public void setConversations(List<Conversation> conversations) {
		this.conversations = conversations;
	}

	@Override
	public int getCount() {
		// The list must be non-null before the adapter is attached, or this throws.
		return conversations.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no item or id, so callers must read the conversation straight from the list
		// by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_conversation, parent,
					false);
		}
		// The holder is kept in the view tag so recycled rows skip the findViewById lookups.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.item_conversation_txt_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.item_conversation_txt_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_conversation_txt_content);
			holder.num = (TextView) convertView
					.findViewById(R.id.item_conversation_txt_num);
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.item_conversation_img_avatar);
			holder.dot = convertView.findViewById(R.id.item_conversation_dot);
			holder.avaterView = convertView
					.findViewById(R.id.item_conversation_img_avatar_view);
			convertView.setTag(holder);
		}
		// If the user or group is null, the row keeps these defaults: no name and empty content.
		String name = null;
		String avatar = null;
		String content = "";
		Conversation conversation = new Conversation();
		boolean showDot = false;

		if (position != -1) {
			conversation = conversations.get(position);
			MyDebug.print("POSITION = " + position);
			// Colors are reset on every bind because a recycled row still holds the previous row's
			// colors.
			holder.content.setTextColor(mContext.getResources().getColor(
					R.color.gray_400_n));

			// Only Chat is treated as one-to-one; every other chat type goes to the group branch.
			if (conversation.getChat_t() == IMConstants.IMChatType.Chat) {
				User user = conversation.getChatToUser();
				holder.name.setTextColor(mContext.getResources().getColor(
						R.color.gray_600_n));
				if (user != null) {
					avatar = user.getAvatar();
					// A non-empty remark name takes priority over the user's own name.
					if (StringUtils.isEmpty(user.getRemark_name())) {
						name = user.getName();
					} else {
						name = user.getRemark_name();
					}
					if (user.getRole() == IMConstants.IMMessageUserRole.KEFU) {
						// This one customer-service id always gets a fixed name and the bundled
						// icon, whatever its avatar URL is.
						if ("100000110".equals(String.valueOf(user.getUser_id()))) {
							name = "跟谁学小秘书";
							holder.avatar.setImageResource(R.drawable.ic_cservice_big_n);
							content=getMessageDigest(conversation.getLastMessage());

						} else {
							name = mContext.getResources().getString(R.string.im_role_good_class_consult_name);
							// An empty avatar URL falls back to the bundled icon instead of
							// starting a load.
							if (TextUtils.isEmpty(avatar)) {
				                holder.avatar.setImageResource(R.drawable.ic_cservice_big_n);
				                
				            }else{
				            	loader.displayImage(
				     					ImageUtil.handleImageUrl(avatar, 120, 120),
				     					holder.avatar, options);
				            }
							content=getMessageDigest(conversation.getLastMessage());

						}

					} else if(user.getRole() == IMConstants.IMMessageUserRole.SYS){
						name="系统通知";
						holder.avatar.setImageResource(R.drawable.ic_secretary_big_n);
						content=getMessageDigest(conversation.getLastMessage());

					} else {

						loader.displayImage(
								ImageUtil.handleImageUrl(avatar, 120, 120),
								holder.avatar, options);
						content=getMessageDigest(conversation.getLastMessage());

						// Any status other than Offline counts as online, and avaterView is shown
						// only for offline users.
						if (user.getOnlineStatus() != IMConstants.IMUserStatus.Offline) {

							holder.name.setTextColor(mContext.getResources()
									.getColor(R.color.gray_600_n));
							holder.avaterView.setVisibility(View.GONE);
						} else {
							holder.name.setTextColor(mContext.getResources()
									.getColor(R.color.gray_400_n));
							holder.avaterView.setVisibility(View.VISIBLE);
						}
					}
				}
			} else {
				Group group = conversation.getChatToGroup();
				if (group != null) {
					avatar = group.getAvatar();
					name = group.getGroup_name();
					// A group conversation must have a last message that has a sending user, or
					// this throws. Notification text is shown as is, and other messages are
					// prefixed with the sender's name and a full-width colon.
					if (conversation.getLastMessage().getMsg_t() == IMConstants.IMMessageType.NOTIFICATION) {
						IMNotificationMessageBody notification = (IMNotificationMessageBody) conversation.getLastMessage().getMessageBody();
						content = notification.getContent();
					} else
						content = conversation.getLastMessage().getSendUser()
								.getName()
								+ "："
								+ getMessageDigest(conversation.getLastMessage());
					loader.displayImage(
							ImageUtil.handleImageUrl(avatar, 120, 120),
							holder.avatar, options);
					// A dot replaces the number only when the group has unread messages and
					// push_status is 1.
					if (conversation.getUnread_num() > 0
							&& group.getPush_status() == 1)
						showDot = true;
				}

			}
			holder.name.setText(name);
			// The time label is set only when there is a last message.
			if (conversation.getLastMessage() != null) {
				holder.time
						.setText(IMDateUtils.getTimestampString(conversation
								.getLastMessage().getCreate_at(), false));
			}
			holder.content.setText(content);
		}

		if (showDot) {
			holder.dot.setVisibility(View.VISIBLE);
			holder.num.setVisibility(View.GONE);
		} else {
			holder.dot.setVisibility(View.GONE);
			if (conversation.getUnread_num() > 0) {
				holder.num.setVisibility(View.VISIBLE);

				// Counts above 99 are capped, so 150 shows "99+".
				if (conversation.getUnread_num() > 99)
					holder.num.setText("99+");
				else
					holder.num
							.setText(String.valueOf(conversation.getUnread_num()));

			} else {

				holder.num.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private static class ViewHolder {

		public TextView name;
		public TextView content;
		public TextView num;
		public TextView time;
		public CircleImageView avatar;
		public View dot;
		public View avaterView;
	}

	/**
	 * Returns a one-line preview: a bracketed label for media types, the text for TXT, and "" for
	 * a null message or an unlisted type.
	 */
	private String getMessageDigest(IMMessage lastImMessage) {
		String digest = "";

		if (lastImMessage != null) {

			if (lastImMessage.getMsg_t() == IMConstants.IMMessageType.IMG) {
				digest = "[图片]";
			} else if (lastImMessage.getMsg_t() == IMConstants.IMMessageType.TXT) {
				IMTxtMessageBody msg = (IMTxtMessageBody) lastImMessage
						.getMessageBody();
				digest = msg.getContent();

			} else if (lastImMessage.getMsg_t() == IMConstants.IMMessageType.AUDIO) {
				digest = "[语音]";

			} else if (lastImMessage.getMsg_t() == IMConstants.IMMessageType.EMOJI) {
				IMEmojiMessageBody msg = (IMEmojiMessageBody) lastImMessage
						.getMessageBody();
				digest = "[" + msg.getName() + "]";
			} else if (lastImMessage.getMsg_t() == IMConstants.IMMessageType.LOCATION) {

				digest = "[位置]";

			} else if (lastImMessage.getMsg_t() == IMConstants.IMMessageType.CARD) {
				IMCardMessageBody msg = (IMCardMessageBody) lastImMessage
						.getMessageBody();

				digest = "[" + msg.getTitle() + "]";
			} else if (lastImMessage.getMsg_t() == IMConstants.IMMessageType.NOTIFICATION) {
				IMTxtMessageBody msg = (IMTxtMessageBody) lastImMessage
						.getMessageBody();
				// Removes only the anchor tags and keeps the link text, so "<a href=x>Open</a>
				// now" becomes "Open now".
				String content = msg.getContent();
				// strip anchor tags from the notification text
				digest = content.replaceAll("<a[^>]+>", "").replaceAll("</a>",
						"");

			}
		}

		return digest;
	}

}
