/*
 * Adapter that binds IndexBlockItemModel entries to list rows showing a cover image, total_pay,
 * course_name and a video marker. It recycles rows through a tagged ViewHolder so findViewById
 * runs only when a row is first inflated.
 */
package com.dralania.student.fragment.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class JuHuiXueItemAdapter extends BaseAdapter{
	private Context mContext;
	private List<IndexBlockItemModel> mList;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	private DisplayImageOptions options;
	public JuHuiXueItemAdapter(Context context,List<IndexBlockItemModel> mlist){
		mContext = context;
		// The caller's list is kept by reference, not copied, so changes to it appear after
		// notifyDataSetChanged.
		mList = mlist;
		imageLoader =com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)
		.showImageOnLoading(R.drawable.ic_nophoto)
		.showImageOnFail(R.drawable.ic_nophoto)
		.considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable if the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView==null){
			// Inflating with a null parent means the layout root's own layout params are not
			// applied.
			convertView= LayoutInflater.from(mContext).inflate(R.layout.view_juhuixue_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgPost = (ImageView) convertView.findViewById(R.id.view_juhuixue_item_img_post);
			viewHolder.txtNumber =(TextView) convertView.findViewById(R.id.view_juhuixue_item_txt_number);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.view_juhuixue_item_txt_title);
			viewHolder.imgVideo = (ImageView) convertView.findViewById(R.id.view_juhuixue_item_img_video);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		imageLoader.displayImage(ImageUtil.handleImageUrl(mList.get(position).photo_url, DipToPx.dip2px(mContext, 140), DipToPx.dip2px(mContext, 80) ), viewHolder.imgPost, options);
		viewHolder.txtNumber.setText(mList.get(position).total_pay);
		viewHolder.txtTitle.setText(mList.get(position).course_name);
		
		// Both branches set visibility because a recycled row keeps the marker state of the item
		// it showed before. course_type must be non-null, or equals throws.
		if(mList.get(position).course_type.equals("4")){
			viewHolder.imgVideo.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgVideo.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private static class ViewHolder{
		ImageView imgPost,imgVideo;
		TextView txtNumber,txtTitle;
	}
	

	
}
