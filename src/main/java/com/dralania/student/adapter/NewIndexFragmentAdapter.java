/*
 * Adapter for a list in which each row shows one titled block with four course tiles in a
 * two-by-two grid. The constructor keeps only blocks whose theme is "rich". getView inflates and
 * sizes a row once and caches its views in a ViewHolder on the row's tag. On every bind it then
 * refills the text, images, visibility and click listeners from the block at that position. Tile i
 * of a row always reads entry i of the block's list.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.UmengAgent;
import com.dralania.student.api.StatisticApi;
import com.dralania.student.fragment.IndexFragment;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ScreenUnitTranslate;
import com.dralania.student.view.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Each block bound here needs a non-null "more" and at least four list entries, because getView
 * reads "more" and list indexes 0 to 3 without checks.
 */
public class NewIndexFragmentAdapter extends BaseAdapter {
	/**
	 * Holds only the filtered blocks, so positions count "rich" blocks, not the caller's list.
	 */
	private List<IndexBlockModel> blockList = new ArrayList<IndexBlockModel>();

	private final String TAG = NewIndexFragmentAdapter.class.getSimpleName();

	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	/**
	 * Copies the "rich" blocks in their original order, so later changes to the caller's list do
	 * not show here. A null list gives an adapter with zero rows.
	 */
	public NewIndexFragmentAdapter(Context context, List<IndexBlockModel> list) {
		 this.blockList.clear();
		 if (list !=null) {
			 for (int i = 0; i < list.size(); i++) {
				if (list.get(i).theme.equals("rich")) {
					this.blockList.add(list.get(i));
				}
			}
		}
		
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return blockList.size();
	}

	@Override
	public Object getItem(int position) {
		return blockList.get(position);
	}

	/**
	 * Uses the position as the id, so ids are not stable across data changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The order is fixed: index 0 to 3 is top-left, top-right, bottom-left, bottom-right. The
	 * index picks both the margins in getView and the list entry a tile shows.
	 */
	private int[] itemIds = new int[]{
			R.id.item_adapter_index_block_lefttop,
			R.id.item_adapter_index_block_righttop,
			R.id.item_adapter_index_block_leftbottom,
			R.id.item_adapter_index_block_rightbottom
	};
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Default thumbnail size for recycled rows. Only the inflation branch replaces these
		// values with the computed tile size.
		int imgWidth = ScreenUnitTranslate.dip2px(context, 145.0f);
		int imgHeight = ScreenUnitTranslate.dip2px(context, 82.0f);
	
		ViewHolder mHolder;
		if(convertView == null) {
			
			// Inflated with a null parent, so the layout root's own layout params are not applied.
			convertView = inflater.inflate(R.layout.item_adapter_index_block, null);
			mHolder = new ViewHolder();
			
			mHolder.txtTitle = (TextView)convertView.findViewById(R.id.item_adapter_index_block_title);
			mHolder.txtMore = (TextView)convertView.findViewById(R.id.item_adapter_index_block_more);
			mHolder.rlTop = (RelativeLayout)convertView.findViewById(R.id.item_adapter_index_block_topRightContainer);
			
			List<ViewHolderItem> viewHolderItemList  = new ArrayList<NewIndexFragmentAdapter.ViewHolderItem>();
			for (int i = 0; i < itemIds.length; i++) {
				View unit = convertView.findViewById(itemIds[i]);
				
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

				// Each tile is half of the screen width after 26 dip is taken off. For example, a
				// 1080 px screen where dip2px(26) gives 78 makes width (1080-78)/2 = 501. The tile
				// height is then 501*282/290 = 487 by integer division.
				int sWidth = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				int width = (sWidth - ScreenUnitTranslate.dip2px(context, 26.0f))/2;
				
				lp.width = width;
				lp.height = width * 282/290;
				
				// Left tiles get a 6 dip right margin and right tiles a 3 dip left margin. The top
				// row gets a 6 dip bottom margin and the bottom row a 6 dip top margin, which
				// keeps the gaps between tiles.
				if (i ==0) {
					lp.rightMargin = ScreenUnitTranslate.dip2px(context, 6.0f);
					lp.bottomMargin = ScreenUnitTranslate.dip2px(context, 6.0f);
				}
				if (i ==1) {
					lp.leftMargin = ScreenUnitTranslate.dip2px(context, 3.0f);
					lp.bottomMargin = ScreenUnitTranslate.dip2px(context, 6.0f);
				}
				if (i ==2) {
					lp.rightMargin = ScreenUnitTranslate.dip2px(context, 6.0f);
					lp.topMargin = ScreenUnitTranslate.dip2px(context, 6.0f);
				}
				if (i ==3) {
					lp.leftMargin = ScreenUnitTranslate.dip2px(context, 3.0f);
					lp.topMargin = ScreenUnitTranslate.dip2px(context, 6.0f);
				}
				
				unit.setLayoutParams(lp);
				
				View coverView = unit.findViewById(R.id.item_index_block_unit_cover_view);
				
				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.width = width;
				// Sits 9 dip shorter than the tile and is shifted 3 dip to the right.
				lp.height = width * 282/290 - ScreenUnitTranslate.dip2px(context, 9.0f);
				lp.leftMargin =  ScreenUnitTranslate.dip2px(context, 3.0f);
				coverView.setLayoutParams(lp);
				
				View top = unit.findViewById(R.id.item_index_block_unit_top_container);
				
				RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp2.width = width;
				// The image area keeps a 290:164 ratio. With width 501 that is 501*164/290 = 283
				// px, and the thumbnail request uses the same size.
				lp2.height = width * 164/290 ;
				 imgWidth = width;
				 imgHeight = width * 164/290 ;
				top.setLayoutParams(lp2);
				
			
				ViewHolderItem temp = new ViewHolderItem();
				temp.imgCourse = (ImageView)unit.findViewById(R.id.item_index_block_unit_course_img);
				temp.txtCourse = (TextView)unit.findViewById(R.id.item_index_block_unit_course_text);
				temp.imgHotFlag = (ImageView)unit.findViewById(R.id.item_index_block_unit_hot_flag);
				temp.imgTeacherAvatar = (RoundImageView)unit.findViewById(R.id.item_index_block_unit_teacher_avatar);
				temp.imgPlayFlag = (ImageView)unit.findViewById(R.id.item_index_block_unit_play_flag);
				temp.txtPrimaryTag = (TextView)unit.findViewById(R.id.item_index_block_unit_primary_tag);
				// Leaves 54 dip of the tile width for the views beside the primary tag.
				temp.txtPrimaryTag.setMaxWidth(width-ScreenUnitTranslate.dip2px(context, 54.0f));
				temp.txtSecondTag = (TextView)unit.findViewById(R.id.item_index_block_unit_second_tag);
				viewHolderItemList.add(temp);
			}
			mHolder.itemList = viewHolderItemList;
			
			// Later binds of a recycled row read the cached views from the tag instead of looking
			// them up again.
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder)convertView.getTag();
		}
		
		// Listeners are set again on every bind because a recycled row may now show a different
		// position. The listeners read position and pos, so a click uses whatever the block list
		// holds at click time.
		for (int i = 0; i < itemIds.length; i++) {
			 View unit = convertView.findViewById(itemIds[i]);
			 final int pos = i;
			unit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click first records the analytics event and then the statistic for that
					// tile. It opens the tile's url only when the url is non-empty.
					IndexFragment.indexUmengAnalysis(context, blockList.get(position));
					StatisticApi.statisticAppFlowMap(context, "home_page", 
							blockList.get(position).list.get(pos).a_type, 
							blockList.get(position).list.get(pos).class_course_number, 
							blockList.get(position).list.get(pos).qid, 
							null
							);
					
					String url = blockList.get(position).list.get(pos).url;
					if (!TextUtils.isEmpty(url)) {
						BJActionUtil.sendToTarget(context, url);
					}
				}
			});
		}
		
		mHolder.txtTitle.setText(blockList.get(position).name);
		mHolder.txtMore.setText(blockList.get(position).more.tag);
		
		// The header's right container records analytics with the extra true flag and then opens
		// the block's "more" url, if there is one.
		mHolder.rlTop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IndexFragment.indexUmengAnalysis(context, blockList.get(position),true);
				String url = blockList.get(position).more.url;
				if (!TextUtils.isEmpty(url)) {
					BJActionUtil.sendToTarget(context, url);
				}
			}
		});
		

		for (int i = 0; i < itemIds.length; i++) {
			ViewHolderItem item = mHolder.itemList.get(i);
			
			// Built again for each tile on each bind. It waits 500 ms before loading, and it sets
			// no placeholder, so a recycled tile can show its old image until the new one arrives.
			DisplayImageOptions optionsBg = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.delayBeforeLoading(500).build();
			
			imageLoader.displayImage(ImageUtil.handleImageUrl(blockList.get(position).list.get(i).thumb, imgWidth, imgHeight), item.imgCourse,optionsBg);
			// Every optional view below is set to VISIBLE or GONE on each bind, so a recycled tile
			// does not keep a state left from another block.
			if (blockList.get(position).theme.equals("rich")) {
				// Sent once each time such a row is bound.
				if (i == 0 && blockList.get(position).name.contains("线下")) {
					UmengAgent.onEvent(context, "pageIndexOfflineCourseShow");
				}
				
				//--老师头像--//
				if (!TextUtils.isEmpty(blockList.get(position).list.get(i).data.avatar)) {
					item.imgTeacherAvatar.setVisibility(View.VISIBLE);
					
				
					DisplayImageOptions options;
					// Tiles 0 and 3, the two on one diagonal, use a blue placeholder while
					// loading, on failure or for an empty uri. Tiles 1 and 2 use orange, so the
					// colours alternate across the grid.
					if (i ==0 || i ==3) {
						options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
								.showImageOnLoading(context.getResources().getDrawable(R.color.blue_50_n))
								.showImageOnFail(context.getResources().getDrawable(R.color.blue_50_n))
								.showImageForEmptyUri(context.getResources().getDrawable(R.color.blue_50_n)).build();
					}else {
						
						options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
								.showImageOnLoading(context.getResources().getDrawable(R.color.orange_50_n))
								.showImageOnFail(context.getResources().getDrawable(R.color.orange_50_n))
								.showImageForEmptyUri(context.getResources().getDrawable(R.color.orange_50_n)).build();
					}
					
					// Requested at 38 by 38 dip.
					String  uri = ImageUtil.handleImageUrl(blockList.get(position).list.get(i).data.avatar, ScreenUnitTranslate.dip2px(context, 38.0f),ScreenUnitTranslate.dip2px(context, 38.0f));
				
					if (!TextUtils.isEmpty(uri)) {
						imageLoader.displayImage(uri, item.imgTeacherAvatar,options);
					}
				}else {
					item.imgTeacherAvatar.setVisibility(View.GONE);
				}
				
				//--课程--//
				if (!TextUtils.isEmpty(blockList.get(position).list.get(i).data.title)) {
					item.txtCourse.setVisibility(View.VISIBLE);
					item.txtCourse.setText(blockList.get(position).list.get(i).data.title);
				}else {
					item.txtCourse.setVisibility(View.GONE);
				}
				
				//--hot icon--//
				if (!TextUtils.isEmpty(blockList.get(position).list.get(i).data.hot_icon)) {
					item.imgHotFlag.setVisibility(View.VISIBLE);
					// Raises the hot flag above its sibling views so the thumbnail does not cover
					// it.
					item.imgHotFlag.bringToFront();
					DisplayImageOptions hotflagOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
							.build();
					imageLoader.displayImage(ImageUtil.handleImageUrl(blockList.get(position).list.get(i).data.hot_icon, ScreenUnitTranslate.dip2px(context, 24.0f),ScreenUnitTranslate.dip2px(context, 12.0f)), item.imgHotFlag,hotflagOptions);
				}else {
					item.imgHotFlag.setVisibility(View.GONE);
				}
				
				//--play icon--//
				if (!TextUtils.isEmpty(blockList.get(position).list.get(i).data.video_icon)) {
					item.imgPlayFlag.setVisibility(View.VISIBLE);
					
					DisplayImageOptions playflagOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
							.displayer(new RoundedBitmapDisplayer(40))
							.build();
					imageLoader.displayImage(ImageUtil.handleImageUrl(blockList.get(position).list.get(i).data.video_icon,ScreenUnitTranslate.dip2px(context, 27.0f),ScreenUnitTranslate.dip2px(context, 27.0f)), item.imgPlayFlag,playflagOptions);
				}else {
					item.imgPlayFlag.setVisibility(View.GONE);
				}
			}
			
			// Tags are set on every bind, without any GONE handling.
			if (blockList.get(position).theme.equals("rich") || blockList.get(position).theme.equals("card")) {
				item.txtPrimaryTag.setText(blockList.get(position).list.get(i).primary_tag);
				
				String secondTag = blockList.get(position).list.get(i).second_tag;
				// A second tag that contains "font" is parsed as HTML so its font markup shows as
				// styling. Any other text is shown as it is.
				if (secondTag.contains("font")) {
					item.txtSecondTag.setText(Html.fromHtml(secondTag));
				}else {
					item.txtSecondTag.setText(secondTag);
				}
			}
			
		}
		
		return convertView;
	}

	
	

	/**
	 * Cached views for one row. itemList holds one entry per id in itemIds, in the same order.
	 */
	private class ViewHolder {
		TextView txtTitle;
		TextView txtMore;
		RelativeLayout rlTop;
		
		List<ViewHolderItem> itemList;
	}
	/**
	 * Cached child views of one tile, filled once on inflation.
	 */
	private class ViewHolderItem {
		ImageView imgCourse;
		TextView txtCourse;
		ImageView imgHotFlag;
		RoundImageView imgTeacherAvatar;
		ImageView imgPlayFlag;
		TextView txtPrimaryTag;
		TextView txtSecondTag;
	}
}
