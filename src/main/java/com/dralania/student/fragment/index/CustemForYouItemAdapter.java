/*
 * BaseAdapter for the "for you" row layout. getCount returns 0 and getItem returns null, so a list
 * bound to it shows no rows. getView inflates view_custem_for_you_item for each new view and keeps
 * its children in a Viewholder stored as the view's tag; it sets no content on them.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.view.CircleImageView;

public class CustemForYouItemAdapter extends BaseAdapter{

	private Context mContext;
	
	public CustemForYouItemAdapter(Context context){
		mContext = context;
	}
	
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder viewholder;
		if(convertView == null){
			// With a null parent, the layout params on the XML root are not applied to the
			// inflated row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_custem_for_you_item, null);
			viewholder = new Viewholder();
			viewholder.imgPost = (ImageView)convertView.findViewById(R.id.view_custem_for_you_item_img);
			viewholder.imgLocation = (ImageView)convertView.findViewById(R.id.view_custem_for_you_item_imglocation);
			viewholder.imgPersonnal = (CircleImageView)convertView.findViewById(R.id.view_custem_for_you_item_img_personnal);
			viewholder.txtTitle = (TextView)convertView.findViewById(R.id.view_custem_for_you_item_title);
			viewholder.txtNumber = (TextView)convertView.findViewById(R.id.view_custem_for_you_item_left);
			viewholder.txtLoation = (TextView)convertView.findViewById(R.id.view_custem_for_you_item_right);
			viewholder.llTagContainer = (LinearLayout)convertView.findViewById(R.id.view_custem_for_you_item_tag_container);
			// Storing the holder as the tag lets recycled views skip the findViewById lookups.
			convertView.setTag(viewholder);
		}else{
			viewholder = (Viewholder) convertView.getTag();
		}
		return convertView;
	}
	
	/**
	 * Declared static so a holder keeps no reference to the adapter.
	 */
	private static class Viewholder{
		ImageView imgLocation;
		ImageView imgPost;
		TextView txtTitle;
		TextView txtNumber;
		TextView txtLoation;
		CircleImageView imgPersonnal;
		LinearLayout llTagContainer;
	}

}
