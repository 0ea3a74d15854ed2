/*
 * Drives an expandable contact list: listGroup holds the header names, and listChild holds the
 * contacts at the same index. Both lists are held by reference. The group count comes from
 * listGroup, and each group's children come from listChild at that index. A header shows an up or
 * down arrow for its expanded state and its name with the child count. A child row shows the
 * avatar and the user name. Tapping a child opens NewChatActivity, either for one user with a role
 * or for a group chat.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.hermes.IMConstants;
import com.dralania.student.R;
import com.dralania.student.chat.NewChatActivity;
import com.dralania.student.model.ContactModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewConnectionListViewAdapter extends BaseExpandableListAdapter {

	private List<List<ContactModel>> listChild;
	private List<String> listGroup;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Set through setOnEmptyListener; the callback has the single onEmpty method.
	 */
	private onEmptyListListener listener;
	
	public void setOnEmptyListener(onEmptyListListener listener){
		this.listener = listener;
	}
	
	public NewConnectionListViewAdapter(Context context,
			List<List<ContactModel>> listChild, List<String> listGroup) {
		super();
		this.context = context;
		this.listChild = listChild;
		imageLoader = ImageLoader.getInstance();
		this.listGroup = listGroup;
		// Avatars are cached in memory and on disk, honor EXIF orientation, and show the default
		// avatar while loading and on failure.
		options = new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true).showImageOnLoading(R.drawable.ic_my_defaultavatar_n)
						.showImageOnFail(R.drawable.ic_my_defaultavatar_n)
						.build();
	}
	
	@Override
	public int getGroupCount() {
		
		return listGroup.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		
		// Requires listChild to hold a non-null inner list at every group index below
		// getGroupCount.
		return listChild.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return listGroup.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return listChild.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		// Child ids repeat across groups; hasStableIds returns false, so the list does not rely on
		// them.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		GroupViewHolder groupViewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_connect_group, null);
			groupViewHolder = new GroupViewHolder();
			groupViewHolder.imgArrow = (ImageView) convertView.findViewById(R.id.item_connect_group_img_arrow);
			groupViewHolder.txt = (TextView) convertView.findViewById(R.id.item_connect_group_txt);
			convertView.setTag(groupViewHolder);
		}else{
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		//组控件设置
		if(!isExpanded)
			groupViewHolder.imgArrow.setImageResource(R.drawable.ic_small_arrow_down_gary);
		else 
			groupViewHolder.imgArrow.setImageResource(R.drawable.ic_small_arrow_up_gary);
		// For a group name "A" with three children, the header reads "A (3)".
		if(listChild.get(groupPosition) != null){
			groupViewHolder.txt.setText(listGroup.get(groupPosition) + " (" + listChild.get(groupPosition).size() + ")");
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		ChildViewHolder childViewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_connect_child, null);
			childViewHolder = new ChildViewHolder();
			childViewHolder.imgAvatar = (CircleImageView) convertView.findViewById(R.id.item_connect_child_img_avatar);
			childViewHolder.txtName = (TextView) convertView.findViewById(R.id.item_connect_child_txt_name);
			convertView.setTag(childViewHolder);
		}else{
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		
		//加载头像图片
		imageLoader.displayImage(ImageUtil.handleImageUrl(listChild.get(groupPosition).get(childPosition).avatar, 120, 120), childViewHolder.imgAvatar, options);
		//设置用户名
		childViewHolder.txtName.setText(listChild.get(groupPosition).get(childPosition).user_name);
		// The listener is replaced on every bind, so a recycled row always opens the chat for the
		// contact it now shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// INSTITUTION and TEACHER contacts open a one-to-one chat keyed by im_user_name
				// with that role's value. Any other role opens a group chat keyed by im_group_id.
				if(listChild.get(groupPosition).get(childPosition).role == IMConstants.IMMessageUserRole.INSTITUTION){//进入机构聊天
					Intent phoneIntent = new Intent(context, NewChatActivity.class);
					phoneIntent.putExtra("USER_ID", listChild.get(groupPosition).get(childPosition).im_user_name);
					phoneIntent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.INSTITUTION.value());
					context.startActivity(phoneIntent);
				}else if(listChild.get(groupPosition).get(childPosition).role == IMConstants.IMMessageUserRole.TEACHER){//进入老师聊天
					Intent phoneIntent = new Intent(context, NewChatActivity.class);
					phoneIntent.putExtra("USER_ID", listChild.get(groupPosition).get(childPosition).im_user_name);
					phoneIntent.putExtra("USER_ROLE", IMConstants.IMMessageUserRole.TEACHER.value());
					context.startActivity(phoneIntent);
				}else{//进入群组
					Intent phoneIntent = new Intent(context, NewChatActivity.class);
					phoneIntent.putExtra("GROUP_ID", listChild.get(groupPosition).get(childPosition).im_group_id);
					context.startActivity(phoneIntent);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		// Returning true lets child rows take focus and receive clicks.
		return true;
	}
	private class GroupViewHolder{
		//组控件
		TextView txt;
		ImageView imgArrow;
	}

	private class ChildViewHolder{
		//子控件
		CircleImageView imgAvatar;
		TextView txtName;
	}
	
	public interface onEmptyListListener{
		void onEmpty();
	}
}
