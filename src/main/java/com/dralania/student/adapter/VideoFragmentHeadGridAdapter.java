/*
 * Feeds a grid of categories, each shown as a name with an icon. The adapter keeps its own list:
 * constructors and changeList copy items into it, and clearList empties it, each followed by a
 * redraw where needed. getView loads the icon through the shared ImageLoader at a 26dp square size
 * and, unless the adapter was built with isClick true, makes the cell open the category's url
 * after logging Umeng and Hubble click events.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.CategoryModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class VideoFragmentHeadGridAdapter extends BaseAdapter {
	 
    private LayoutInflater inflater;
    
    private Context context;
    /**
     * Owned copy: items are added with addAll, so later changes to a caller's list are not seen.
     */
    private List<CategoryModel> list = new ArrayList<CategoryModel>();
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * True disables the cell click handler entirely; only the three-argument constructor sets it.
     */
    private boolean isClick = false;
    
    /**
     * Starts with an empty list; inflater, image loader and display options are set as below.
     */
    public VideoFragmentHeadGridAdapter(Context context) {
		this(context, new ArrayList<CategoryModel>());
	}
    
    public VideoFragmentHeadGridAdapter(Context context,List<CategoryModel> list) {
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    	this.list.addAll(list);
    	imageLoader = ImageLoader.getInstance();
    	// Icons are cached in memory and on disk, show ic_nophoto while loading or on failure, and
    	// respect EXIF orientation.
    	options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_nophoto)
				.showImageOnFail(R.drawable.ic_nophoto)
				.considerExifParams(true)
				.build();
	}
    
    public VideoFragmentHeadGridAdapter(Context context,List<CategoryModel> list,boolean isClick) {
    	inflater = LayoutInflater.from(context);
    	this.context = context;
    	this.list.addAll(list);
    	imageLoader = ImageLoader.getInstance();
    	this.isClick = isClick;
    	options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_nophoto)
				.showImageOnFail(R.drawable.ic_nophoto)
				.considerExifParams(true)
				.build();
	}
    
    /**
     * Appends rather than replaces; call clearList first to swap the contents.
     */
    public void changeList(List<CategoryModel> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
    
    public void clearList(){
    	this.list.clear();
    	notifyDataSetChanged();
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
		// Ids are positions, so they shift when items are added or cleared.
		return position;
	}
	
	public void changeSelected(int positon) {
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;  
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_video_fragment_head_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_video_fragment_head_gridview_container);
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_video_fragment_head_gridview_img);
			viewHolder.tv = (TextView) convertView.findViewById(R.id.item_video_fragment_head_gridview_txt);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv.setText(list.get(position).name);
		// The icon URL is passed through ImageUtil.handleImageUrl with width and height both 26dp
		// converted to pixels for this screen.
		imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).icon,DipToPx.dip2px(context,26),DipToPx.dip2px(context,26)), viewHolder.iv, options);
		// With isClick true no listener is set, so the cell does nothing on tap.
		if (!isClick) {
			viewHolder.container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UmengAgent.onEvent(context, "PageIndexVideoLesson_ClassifyClick");
					HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexVideoLesson_ClassifyClick", "", null);
					
					// The event key embeds the category name, giving each category its own key: a
					// name "Art" becomes "PageIndexVideoLesson_Classify_ArtClick".
					UmengAgent.onEvent(context, "PageIndexVideoLesson_Classify_" + list.get(position).name + "Click");
					HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexVideoLesson_Classify_" + list.get(position).name + "Click", "", null);
					// Navigation goes through BJActionUtil using the category's url.
					BJActionUtil.sendToTarget(context, list.get(position).url);
				}
			});
		}
		return convertView;
	}
	
	private class ViewHolder {
		RelativeLayout container;
		ImageView iv;
		TextView tv;
	}

}
