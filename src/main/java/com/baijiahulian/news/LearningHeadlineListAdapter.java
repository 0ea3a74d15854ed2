/*
 * Shows a list of articles in one of three row layouts, chosen by how many cover images each
 * article has: three covers, one cover, or anything else. Rows are recycled through a ViewHolder
 * kept in the view's tag. Each bind sets the title, the subhead, any cover images and a title
 * colour based on whether the article has been read. Clicking a row opens its url, marks the
 * article read, sends a statistic carrying the channel and the 1-based position, and then redraws
 * the list so the title colour updates. The list passed in is the one that clearList and
 * addNewsList change.
 */
package com.baijiahulian.news;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.api.StatisticApi;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.model.ArticleModel;
import com.baijiahulian.utils.AppCacheHolder;
import com.baijiahulian.utils.DipToPx;
import com.baijiahulian.utils.ImageUtil;
import com.baijiahulian.utils.NewsCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LearningHeadlineListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ArticleModel> list;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private String channel_id;

	/**
	 * These values are returned by getItemViewType and must stay within 0 to getViewTypeCount() -
	 * 1 (0, 1, 2 against a count of 3), because BaseAdapter recycles rows by type.
	 */
	private static final int TYPE_NONE_PIC = 2;
	private static final int TYPE_THREE_PIC = 1;
	private static final int TYPE_NORMAL = 0;

	public LearningHeadlineListAdapter(Context context,
			List<ArticleModel> list, String channel_id) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.channel_id = channel_id;
		this.loader = ImageLoader.getInstance();
		// Caches in memory and on disk, follows EXIF orientation, and shows the same placeholder
		// drawable while loading and on failure.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageOnLoading(R.drawable.news_ic_emotion_default_n)
				.showImageOnFail(R.drawable.news_ic_emotion_default_n).build();

	}

	public void clearList() {
		if (list != null && list.size() != 0) {
			list.clear();
		}
	}

	public List<ArticleModel> getArticle() {
		return list;
	}

	/**
	 * Creates the backing list if it is null. A null or empty batch returns early, so channel_id
	 * keeps its old value and nothing is redrawn.
	 */
	public void addNewsList(List<ArticleModel> list, String channel_id) {
		if (this.list == null) {
			this.list = new ArrayList<ArticleModel>();
		}
		if (list == null || list.size() == 0) {
			return;
		}
		this.list.addAll(list);
		this.channel_id = channel_id;
		notifyDataSetChanged();
	}

	@Override
	public int getItemViewType(int position) {
		// Three covers give TYPE_THREE_PIC and exactly one gives TYPE_NORMAL. Null, zero, two or
		// four covers all give TYPE_NONE_PIC.
		return (list.get(position).covers != null && list.get(position).covers
				.size() == 3) ? TYPE_THREE_PIC : (list.get(position).covers != null && list
				.get(position).covers.size() == 1) ? TYPE_NORMAL
				: TYPE_NONE_PIC;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (list != null && list.size() != 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it changes whenever items are inserted before this row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		int type = getItemViewType(position);
		// A recycled convertView always comes from the same view type, so the holder in its tag
		// already has the image fields this type uses.
		if (convertView == null) {
			switch (type) {
			case TYPE_NORMAL:
				convertView = inflater.inflate(
						R.layout.news_item_learning_headline, null);
				viewHolder = new ViewHolder();
				viewHolder.txtTitle = (TextView) convertView
						.findViewById(R.id.item_learning_headline_title);
				viewHolder.txtAuthor = (TextView) convertView
						.findViewById(R.id.item_learning_headline_author);
				viewHolder.imgPic = (ImageView) convertView
						.findViewById(R.id.item_learning_headline_pic);
				break;
			case TYPE_THREE_PIC:
				convertView = inflater.inflate(
						R.layout.news_item_learning_headline_1, null);
				viewHolder = new ViewHolder();
				viewHolder.txtTitle = (TextView) convertView
						.findViewById(R.id.item_learning_headline_title);
				viewHolder.txtAuthor = (TextView) convertView
						.findViewById(R.id.item_learning_headline_author);
				viewHolder.imgPic = (ImageView) convertView
						.findViewById(R.id.item_learning_headline_pic);
				viewHolder.imgPic1 = (ImageView) convertView
						.findViewById(R.id.item_learning_headline_pic1);
				viewHolder.imgPic2 = (ImageView) convertView
						.findViewById(R.id.item_learning_headline_pic2);
				break;
			case TYPE_NONE_PIC:
				convertView = inflater.inflate(
						R.layout.news_item_learning_headline_2, null);
				viewHolder = new ViewHolder();
				viewHolder.txtTitle = (TextView) convertView
						.findViewById(R.id.item_learning_headline_title);
				viewHolder.txtAuthor = (TextView) convertView
						.findViewById(R.id.item_learning_headline_author);
				break;
			default:
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.txtTitle.setText(list.get(position).headline);
		viewHolder.txtAuthor.setText(list.get(position).subhead);
		// Gravity is set on every bind, not only when the row is inflated.
		viewHolder.txtAuthor.setGravity(Gravity.BOTTOM | Gravity.LEFT);

		// TYPE_NONE_PIC rows have no image views, so no images are loaded for them.
		switch (type) {
		case TYPE_NORMAL:
			showPic(viewHolder.imgPic, list.get(position).covers.get(0));
			break;
		case TYPE_THREE_PIC:
			showPic(viewHolder.imgPic, list.get(position).covers.get(0));
			showPic(viewHolder.imgPic1, list.get(position).covers.get(1));
			showPic(viewHolder.imgPic2, list.get(position).covers.get(2));
			break;
		default:
			break;
		}
		// The read state is checked on every bind, so after a click the redraw turns the title
		// grey.
		if (NewsCacheUtil.getInstance(context).isRead(
				list.get(position).article_number)) {
			viewHolder.txtTitle.setTextColor(Color.parseColor("#9d9e9e"));
		} else {
			viewHolder.txtTitle.setTextColor(Color.parseColor("#1e1e1e"));
		}
		// A new listener is attached on each bind, so a recycled view reports the position it
		// currently shows and not the one it was inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NewsManager
						.getInstance()
						.getNewsInterface()
						.toPage(context,
								list.get(position).url);
				NewsCacheUtil.getInstance(context).saveReadArticleNumber(
						list.get(position).article_number);
				// The position is sent as a 1-based string: the first row sends "1". The city id
				// is read from the app cache under CACHE_CITY_ID.
				StatisticApi.statisticArticle(context,
						list.get(position).qid,
						list.get(position).article_number, channel_id,
						((position + 1) + ""), list.get(position).search_form,
						AppCacheHolder.getAppCacheHolder(context).getValueForKey(
								"CACHE_CITY_ID"));
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * An empty url hides the view with GONE. Otherwise the view is made visible again, because a
	 * recycled row may have been hidden earlier. The image url is passed through ImageUtil with a
	 * size of 104 by 61 dp, converted to pixels.
	 */
	private void showPic(ImageView imgView, String url) {
		if (StringUtils.isEmpty(url)) {
			imgView.setVisibility(View.GONE);
		} else {
			imgView.setVisibility(View.VISIBLE);
			loader.displayImage(ImageUtil.handleArticleImageUrl(url,
					DipToPx.dip2px(context, 104),
					DipToPx.dip2px(context, 61)), imgView, options);
		}
	}

	/**
	 * Fields that a row type does not inflate stay null. For example, a TYPE_NORMAL row has no
	 * imgPic1 or imgPic2.
	 */
	private class ViewHolder {
		private TextView txtTitle, txtAuthor;
		private ImageView imgPic, imgPic1, imgPic2;
	}

}
