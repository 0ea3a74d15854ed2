/*
 * Binds a list of SearchCourseModel entries to list rows. Each row shows a course photo, a title,
 * two info lines, a price tag, an optional corner icon and, on the last row only, an optional
 * footer tip. The type given to the constructor decides which elements are hidden and which click
 * event is logged. getView reuses rows through a ViewHolder kept in the view tag, so it resets
 * every element on each bind. Tapping a row reports the query id and the one-based position, logs
 * an analytics event and opens the course's detail target.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotVideoCourseAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Kept by reference rather than copied, so addData and removeAll change the caller's list
	 * object, and the caller's own edits appear after the adapter is notified.
	 */
	private List<SearchCourseModel> list;
//	0 代表个性化推荐
//	1 代表免费排行榜
//	2 代表付费排行榜
	private int type = 0;
	/**
	 * Footer text shown under the final row; null means no footer.
	 */
	private String tip = null;

	public HotVideoCourseAdapter(Context context, List<SearchCourseModel> list, int type, String tip) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.tip = tip;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.showImageOnLoading(R.drawable.ic_nophoto).showImageOnFail(R.drawable.ic_nophoto)
				.considerExifParams(true).build();

	}
	
	/**
	 * Appends the given items after the current ones and asks the view to rebind.
	 */
	public void addData(List<SearchCourseModel> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Empties the shared list in place, so getCount becomes zero, then rebinds.
	 */
	public void removeAll(){
		list.removeAll(list);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Without a recycled view, inflates a row and caches its child views in a holder stored as
		// the tag; a recycled view hands back that holder, which avoids repeated findViewById
		// calls.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_adapter_hotvideo, null);
			viewHolder = new ViewHolder();
			viewHolder.viewTop = convertView.findViewById(R.id.item_adapter_hotvideo_top);
			viewHolder.img = (ImageView)convertView.findViewById(R.id.item_adapter_hotvideo_img);
			viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_adapter_hotvideo_title);
			viewHolder.txtContent = (TextView) convertView.findViewById(R.id.item_adapter_hotvideo_price);
			viewHolder.txtRight = (TextView) convertView.findViewById(R.id.item_adapter_hotvideo_right);
			viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.item_adapter_hotvideo_left);
			viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_adapter_hotvideo_container);
			viewHolder.img_top = (ImageView)convertView.findViewById(R.id.item_adapter_hotvideo_topimg);
			viewHolder.txtBottom = (TextView) convertView.findViewById(R.id.item_adapter_hotvideo_bottom);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The photo URL is sized for a 100 by 57 dp slot, converted to pixels for the screen
		// density; the options show the placeholder while loading and on failure.
		imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).photoUrl, DipToPx.dip2px(context, 100), DipToPx.dip2px(context, 57)), viewHolder.img, options);
		viewHolder.txtTitle.setText(list.get(position).nameInfo);
		viewHolder.txtRight.setText(list.get(position).first_info);
		viewHolder.txtContent.setText(list.get(position).second_info);
		// Reset first, because a recycled row may have hidden the price for an earlier free item.
		viewHolder.txtPrice.setVisibility(View.VISIBLE);
		// An empty price, "0", "0.0" or "0.00" counts as free and shows in green; any other
		// string, for example "19.90", shows as "￥19.90" in orange. In type 1 the free tag is
		// hidden.
		if(TextUtils.isEmpty(list.get(position).priceInfo) || "0.00".equals(list.get(position).priceInfo) || "0".equals(list.get(position).priceInfo) || "0.0".equals(list.get(position).priceInfo)){
			viewHolder.txtPrice.setText("免费");
			viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.green_n));
			if(type == 1){
				viewHolder.txtPrice.setVisibility(View.GONE);
			}
		}else{
			viewHolder.txtPrice.setText("￥" + list.get(position).priceInfo);
			viewHolder.txtPrice.setTextColor(context.getResources().getColor(R.color.orange_n));
		}
		// The top view is shown only on positions 0 and 3, and never for type 0; all other rows
		// hide it so that recycled rows don't keep it.
		if(position == 0 || position == 3 ){
			viewHolder.viewTop.setVisibility(View.VISIBLE);
			if(type == 0){
				viewHolder.viewTop.setVisibility(View.GONE);
			}
		}else{
			viewHolder.viewTop.setVisibility(View.GONE);
		}
		// The corner icon is loaded at 25 by 25 dp only when top_icon is non-empty; otherwise it
		// is hidden.
		if(!TextUtils.isEmpty(list.get(position).top_icon)){
			viewHolder.img_top.setVisibility(View.VISIBLE);
			imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).top_icon, DipToPx.dip2px(context, 25), DipToPx.dip2px(context, 25)), viewHolder.img_top, options);
		}else{
			viewHolder.img_top.setVisibility(View.GONE);
		}
		// Only the last position shows the tip, for example position 9 when there are 10 items.
		if(position == list.size() - 1 && tip != null){
			viewHolder.txtBottom.setVisibility(View.VISIBLE);
			viewHolder.txtBottom.setText(tip);
		}else{
			viewHolder.txtBottom.setVisibility(View.GONE);
		}
		// The teacher number falls back to an empty string when the item has no teacher, and is
		// held in a final local for the listener.
		String tem = "";
		if(list.get(position).teacher != null){
			tem = list.get(position).teacher.number;
		}
		final String teacherNumber = tem;
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the query id, the teacher number, the one-based position (position 0 sends
				// "1"), the "course_recommend" source and the course number.
				SearchTeacherApi.sendQid(context, list.get(position).qid, "", teacherNumber, (position + 1) + "", "course_recommend", list.get(position).number, null, null, null);
				// Each type logs one event name to both analytics calls; any other type logs
				// nothing but still navigates.
				if(type == 0){
					UmengAgent.onEvent(context, "PageIndexVideoLesson_personalizedClick");
					HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexVideoLesson_personalizedClick", "", null);
				}else if(type == 1){
					UmengAgent.onEvent(context, "PageIndexVideoLesson_FreeRankingListClick");
					HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexVideoLesson_FreeRankingListClick", "", null);
				}else if(type == 2){
					UmengAgent.onEvent(context, "PageIndexVideoLesson_PayRankingListClick");
					HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexVideoLesson_PayRankingListClick", "", null);
				}

				// Opens the item's detailInfo target after logging; the listener reads
				// list.get(position) at tap time, not at bind time.
				BJActionUtil.sendToTarget(context, list.get(position).detailInfo);
			}

		});
		return convertView;
	}

	private class ViewHolder{
		ImageView img;
		TextView txtTitle;
		TextView txtContent;
		TextView txtRight;
		TextView txtPrice;
		RelativeLayout container;
		ImageView img_top;
		TextView txtBottom;
		View viewTop;
	}
}
