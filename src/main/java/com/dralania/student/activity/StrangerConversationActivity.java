package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Conversation;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.chat.ConversationAdapter;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.MyLog;
import com.dralania.student.view.NoContentView;

import java.util.List;

public class StrangerConversationActivity extends BaseActivity{
	private ListView list;
	private Button btnBack;
	private TextView tvTitle;
	private ConversationAdapter adapter;
	private List<Conversation> conversationList;
	private NoContentView noContentView;
	public static final String CONVERSATION_ID = "CONVERSATION_ID";
	private long conversation_id = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		tvTitle = (TextView)findViewById(R.id.activity_contact_list_txt_title);
		list = (ListView)findViewById(R.id.activity_contact_list_list);
		btnBack = (Button)findViewById(R.id.activity_contact_list_btn_back);
		noContentView = (NoContentView)findViewById(R.id.activity_contact_list_no_content);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// -1 means no id was passed, and onPause then resets nothing.
		conversation_id = getIntent().getLongExtra(CONVERSATION_ID, -1);
		TextView headView = new TextView(this);
		headView.setHeight(DipToPx.dip2px(this, 10));
		// The spacer header shifts every row by one, so list row n maps to conversationList index
		// n-1.
		list.addHeaderView(headView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the spacer header view
				if (arg2 != 0) {
					// These defaults (uid -1, TEACHER) are sent unchanged for any chat type other
					// than Chat.
					long uid = -1;
					IMConstants.IMMessageUserRole role = IMConstants.IMMessageUserRole.TEACHER;
					User user;
					// For example, row 3 opens conversationList entry 2.
					Conversation con = conversationList.get(arg2 - 1);

					if (con.getChat_t() == IMConstants.IMChatType.Chat) {
						user = con.getChatToUser();
						// A single chat with no target user ignores the click and leaves its
						// unread count as it is.
						if (user == null)
							return;
						uid = user.getUser_id();
						role = user.getRole();
					}
					// The unread count is cleared before the chat screen opens.
					BJIMManager.getInstance().resetConversationUnreadnum(con);
					Intent intent = new Intent(StrangerConversationActivity.this,
							NewChatActivity.class);
					intent.putExtra("USER_ID",
							uid);
					intent.putExtra("USER_ROLE",
							role.value());
					
					StrangerConversationActivity.this.startActivity(intent);
				}
			}
		});
		// This is paired with the unregister call in onDestroy. The listener only logs event
		// names.
		BJIMManager.getInstance().registerEventListener(listener);
	}
	
	private void checkNoContent(){
		// A count of zero or less hides the list and shows the empty message.
		if(adapter.getCount() <= 0){
			noContentView.setText("暂时没有陌生人消息");
			list.setVisibility(View.GONE);
			noContentView.setVisibility(View.VISIBLE);
		}else{
			list.setVisibility(View.VISIBLE);
			noContentView.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so the empty view follows the current count after returning
		// from a chat.
		checkNoContent();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (conversation_id != -1){
			// The id is narrowed to int for the lookup.
			BJIMManager.getInstance().resetConversationUnreadnum(BJIMManager.getInstance().getConversationById((int)conversation_id));
		}
	}

	BJIMManager.BJIMEventListener listener = new BJIMManager.BJIMEventListener(){

		@Override
		public void onEvent(BJIMEvent event) {
			MyLog.e("MA", event.event.name());
		}
		
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BJIMManager.getInstance().unregisterEventListener(listener);
	}

}
