/*
 * Shows one live-room comment in a dialog: its text, date, star score, anonymous marker and a grid
 * of its photos. The comment arrives as a serialized argument under the key "model". init hides
 * the title bar, then finds the views, then fills them, and that order matters because initData
 * writes into the fields that initView assigns. Photos go through an inner adapter that waits
 * until one grid cell has been measured and only then asks for images scaled to that cell's size.
 */
package com.dralania.student.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.dralania.student.R;
import com.dralania.student.model.LiveRoomInfoModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveCommentPreviewFragment extends BaseDialogFragment {
	private LiveRoomInfoModel.LiveCommentInfo comment;
	private TextView mDateTV;
	private TextView mContentTV;
	private TextView mAnonymousTV;
	private MyGridView mGridView;
	/**
	 * Filled in order from the first star to the fifth, so index i is the star for a score above
	 * i.
	 */
	private List<ImageView> mStarList = new ArrayList<ImageView>();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_live_comment_preview;
	}

	@Override
	protected void init(Bundle savedInstanceState, Bundle argument) {
		hideTitleBar();
		initView();
		initData();
	}

	private void initView() {
		mDateTV = (TextView) contentView.findViewById(R.id.fragment_live_comment_preview_date);
		mContentTV = (TextView) contentView.findViewById(R.id.fragment_live_comment_preview_content);
		mAnonymousTV = (TextView) contentView.findViewById(R.id.fragment_live_comment_preview_anonymous);
		mGridView = (MyGridView) contentView.findViewById(R.id.fragment_live_comment_preview_image_grid);

		ImageView star1 = (ImageView) contentView.findViewById(R.id.fragment_live_comment_preview_score_star1);
		ImageView star2 = (ImageView) contentView.findViewById(R.id.fragment_live_comment_preview_score_star2);
		ImageView star3 = (ImageView) contentView.findViewById(R.id.fragment_live_comment_preview_score_star3);
		ImageView star4 = (ImageView) contentView.findViewById(R.id.fragment_live_comment_preview_score_star4);
		ImageView star5 = (ImageView) contentView.findViewById(R.id.fragment_live_comment_preview_score_star5);
		mStarList.add(star1);
		mStarList.add(star2);
		mStarList.add(star3);
		mStarList.add(star4);
		mStarList.add(star5);
	}

	private void initData() {
		// If the argument is missing, comment is null and every view keeps the look its layout
		// gives it.
		comment = (LiveRoomInfoModel.LiveCommentInfo) getArguments().getSerializable("model");
		if (comment != null) {
			mContentTV.setText(comment.content);
			mDateTV.setText(comment.createTime);
			// The loop stops at whichever limit comes first. A score of 3 turns indices 0 to 2
			// orange, a score of 7 lights only the five stars there are, and a score of 0 or below
			// changes none.
			for (int i = 0; i < comment.score && i < mStarList.size(); i++) {
				mStarList.get(i).setImageResource(R.drawable.ic_evaluation_star_orange_n);
			}
			if (comment.isAnonymous) {
				mAnonymousTV.setVisibility(View.VISIBLE);
			} else {
				mAnonymousTV.setVisibility(View.GONE);
			}

			// A null or empty photo list hides the grid entirely and no adapter is set on it.
			if (comment.photoList != null && comment.photoList.size() > 0) {
				ImageAdapter adapter = new ImageAdapter();
				adapter.setData(comment.photoList);
				mGridView.setAdapter(adapter);
			} else {
				mGridView.setVisibility(View.GONE);
			}
		}
	}

	private class ImageAdapter extends BaseAdapter {

		private List<LiveRoomInfoModel.Url> data = new ArrayList<LiveRoomInfoModel.Url>();
        /**
         * The width and height are shared by every cell and taken from whichever cell is measured
         * first. They stay 0 until then, and that 0 is what makes getView hold back its image
         * requests.
         */
        private int width;
        private int height;
        /**
         * The same gray colour is shown both while an image loads and when it fails to load, and
         * images are cached in memory and on disk.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.color.gray_200_n).showImageOnFail(R.color.gray_200_n).considerExifParams(true).build();
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public LiveRoomInfoModel.Url getItem(int position) {
			// An out-of-range position returns null rather than throwing.
			if(position >= 0 && position < data.size()){
				return data.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		/**
		 * Copies the given items into the adapter's own list without notifying, which works here
		 * because it runs before setAdapter.
		 */
		public void setData(List<LiveRoomInfoModel.Url> list){
			data.clear();
			if(list != null && list.size()>0){
				data.addAll(list);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageHolder holder;
			if(convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_live_comment_preview_image, null);
				holder = new ImageHolder(convertView);
			}else{
				holder = (ImageHolder) convertView.getTag();
			}
			
			// While the size is still unknown, each bind adds a pre-draw listener to its cell. The
			// listener reads the cell size once, removes itself, and calls notifyDataSetChanged so
			// every cell binds again with the size known. Returning false cancels that one frame,
			// which was about to draw cells without images.
			if(width == 0 || height == 0){
				final ImageHolder fholder = holder;
				holder.img.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					
					@Override
					public boolean onPreDraw() {
						width = fholder.img.getWidth();
						height = fholder.img.getHeight();
						fholder.img.getViewTreeObserver().removeOnPreDrawListener(this);
						notifyDataSetChanged();//有可能在加载完成前获取不到宽高
						return false;
					}
				});
			}
			
			// The measured size is passed to ImageUtil.handleImageUrl, so the URL that gets loaded
			// is tied to the cell's pixel dimensions.
			if(width > 0 && height > 0){
				String url = ImageUtil.handleImageUrl(getItem(position).url,width,height);
				ImageLoader.getInstance().displayImage(url, holder.img, options);
			}
			
			return convertView;
		}

		class ImageHolder {
			ImageView img;

			/**
			 * Storing the holder as the row's tag lets a recycled convertView hand it back in
			 * getView without another findViewById.
			 */
			ImageHolder(View root) {
				img = (ImageView) root.findViewById(R.id.item_live_comment_preview_image_photo);
				root.setTag(this);
			}
		}
	}

}
