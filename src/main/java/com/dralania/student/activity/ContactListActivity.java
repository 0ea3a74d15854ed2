/*
 * Lists either the user's IM groups or institution contacts, chosen by the INTENT_TYPE extra, and
 * opens a chat when a row is tapped. setupData runs on every onResume, building ContactModel rows
 * from BJIMManager and a new adapter each time, so returning to the screen picks up changes. An
 * empty list hides the ListView and shows a NoContentView with a hint that depends on the type.
 * The adapter picks the kind of chat by role: institution contacts open as a user chat, and every
 * other row opens as a group chat.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.model.ContactModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.view.NoContentView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ContactListActivity extends BaseActivity {

	/**
	 * Key of the int extra; a missing value reads as -1, which matches neither type, so the screen
	 * shows the empty view with no title and no hint text set.
	 */
	public static final String INTENT_TYPE = "INTENT_TYPE";
	public static final int TYPE_GROUP = 0;
	public static final int TYPE_ORG = 1;

	private ListView listView;
	private ContactListAdapter adapter;
	private Button btnBack;
	private TextView tvTitle;
	private NoContentView noContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		
		initView();
		registerListener();
	}

	private void setupData() {
		
		int type = getIntent().getIntExtra(INTENT_TYPE, -1);
		List<ContactModel> list = new ArrayList<ContactModel>();
		
		if (type == TYPE_GROUP) {
			tvTitle.setText("我的群组");
			List<Group> groupList = BJIMManager.getInstance().getMyGroups();
			// A null list from the IM manager is treated as empty, so the loop and the empty-view
			// branch still work.
			if (groupList == null)
				groupList = new ArrayList<Group>();
			for (int i=0; i<groupList.size(); i++) {
				ContactModel cacheContact = new ContactModel();
				cacheContact.avatar = groupList.get(i).getAvatar();
				// Group rows reuse the user fields, with the group name as display name and the
				// group id in im_user_name; role is not assigned, and getView opens a group chat
				// for any role other than INSTITUTION.
				cacheContact.user_name = groupList.get(i).getGroup_name();
				cacheContact.im_user_name = groupList.get(i).getGroup_id();
				list.add(cacheContact);
			}
		} else if (type == TYPE_ORG) {
			tvTitle.setText("我的机构");
			List<User> userList = BJIMManager.getInstance().getMyInstitutionContacts();
			if (userList == null)
				userList = new ArrayList<User>();
			for (int i=0; i<userList.size(); i++) {
				ContactModel cacheContact = new ContactModel();
				cacheContact.avatar = userList.get(i).getAvatar();
				// A non-empty remark name takes priority over the account name; for example, a
				// contact with remark "Math Center" is shown under that remark.
				if (StringUtils.isEmpty(userList.get(i).getRemark_name()))
					cacheContact.user_name = userList.get(i).getName();
				else
					cacheContact.user_name = userList.get(i).getRemark_name();
				cacheContact.im_user_name = userList.get(i).getUser_id();
				// This role is what makes the click handler open a person chat instead of a group
				// chat.
				cacheContact.role = IMConstants.IMMessageUserRole.INSTITUTION;
				list.add(cacheContact);
			}
		}
		
		// Each call creates a new adapter and replaces the old one instead of updating it.
		adapter = new ContactListAdapter(list);
		listView.setAdapter(adapter);
		
		// The adapter's getCount counts only data rows, not the header added in initView, so an
		// empty list still takes the else branch.
		if (adapter.getCount() > 0)	{
			listView.setVisibility(View.VISIBLE);
			noContentView.setVisibility(View.GONE);
		}
		else {
			if (type == TYPE_ORG) {
				noContentView.setText("空空如也，去“首页”找几个机构课程报名吧");
			} else if (type == TYPE_GROUP) {
				noContentView.setText("空空如也，报名几个班课，加入班课群组与大家讨论学习吧");
			}
			listView.setVisibility(View.GONE);
			noContentView.setVisibility(View.VISIBLE);
		}
	}

	private void initView() {
		
		btnBack = (Button) findViewById(R.id.activity_contact_list_btn_back);
		tvTitle = (TextView) findViewById(R.id.activity_contact_list_txt_title);
		listView = (ListView) findViewById(R.id.activity_contact_list_list);
		noContentView = (NoContentView) findViewById(R.id.activity_contact_list_no_content);
		
		// A blank 10dp TextView header adds top spacing; it is added in onCreate, before setupData
		// calls setAdapter, which older Android versions require for addHeaderView.
		TextView headView = new TextView(this);
		headView.setHeight(DipToPx.dip2px(this, 10.0F));
		listView.addHeaderView(headView);
		
	}

	private void registerListener() {
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class ContactListAdapter extends BaseAdapter {

		private List<ContactModel> list;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		
		public ContactListAdapter(List<ContactModel> list) {
			
			this.list = list;
			this.imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
					.showImageOnFail(R.drawable.ic_my_defaultavatar_n)
					.build();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since the rows have no stable identifier.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewHolder;
			View view;

			// Inflates a row and caches its child lookups in a ViewHolder tag only when no
			// recycled view is passed in; otherwise it reuses the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				
				view = LayoutInflater.from(ContactListActivity.this).inflate(
						R.layout.item_contact, null);
				
				viewHolder.tvTitle = (TextView) view
						.findViewById(R.id.item_contact_txt_name);
				viewHolder.imgAvatar = (ImageView) view
						.findViewById(R.id.item_contact_img_avatar);
				view.setTag(viewHolder);
				
			} else {
				
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
				
			}
			
			viewHolder.tvTitle.setText(list.get(position).user_name);
			// The avatar URL goes through handleImageUrl with 120 by 120 before loading, and the
			// options show the default avatar while loading and on failure.
			imageLoader.displayImage(ImageUtil.handleImageUrl(
					list.get(position).avatar, 120, 120), viewHolder.imgAvatar,
					options);

			// A new listener is set on every bind, so a recycled row opens the contact at its
			// current position instead of the one it first showed.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(ContactListActivity.this,
							NewChatActivity.class);
					// Institution contacts send USER_ID plus the role's value(); all other rows
					// send their id as GROUP_ID.
					if (list.get(position).role == IMConstants.IMMessageUserRole.INSTITUTION) {
						intent.putExtra("USER_ID",
								list.get(position).im_user_name);
						intent.putExtra("USER_ROLE",
								list.get(position).role.value());
					} else {
						intent.putExtra("GROUP_ID",
								list.get(position).im_user_name);
					}
					startActivity(intent);
				}
			});

			return view;
		}

		private class ViewHolder {
			TextView tvTitle;
			ImageView imgAvatar;
		}
		
	}

}
