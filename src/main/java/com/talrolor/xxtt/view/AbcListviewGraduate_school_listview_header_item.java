/*
 * Builds a list header from a StickModel with three parts: a topic tile, up to three module tiles
 * and one pinned article row. The constructor stores the model and parent id, then calls setData.
 * setData fills the views that onCreate looks up, so those views must exist first. Each part hides
 * itself when its data is missing. Taps on the tiles go through onClick: the topic tile opens a
 * sub-channel screen, and each module tile opens its jump URL in a web view.
 */
package com.talrolor.xxtt.view;

import com.dralania.student.view.CircleImageView;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrolor.model.StickBlockInside;
import com.talrolor.model.StickModel;
import com.talrolor.model.StickModuleItem;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.model.XXTT_UnlikeModel;
import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.ImageLoaderUtil;
import com.talrolor.utils.PopDelORTip;
import com.talrolor.utils.TimeUtil;
import com.talrolor.xxtt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AbcListviewGraduate_school_listview_header_item extends
		BaseView implements View.OnClickListener {
	/**
	 * calendarlayout, encyclopedialayout and institutionslayout show module entries 0, 1 and 2, in
	 * that order.
	 */
	private LinearLayout graduateschooltheme, institutionslayout,
			encyclopedialayout, calendarlayout, no_inserstLayout,ll_module;
	private RelativeLayout ll_stick;
	private Context mContext;
	private StickModel stickModel;
	/**
	 * Narrowed to int and passed as the parent id when the topic tile opens a sub-channel screen.
	 */
	private long parentId;
	private View v_line;

	/**
	 * stickModel is set only here, and every data method and click handler reads it.
	 */
	public AbcListviewGraduate_school_listview_header_item(Context context,
			StickModel stickModel, long parentId) {
		super(context);
		this.mContext = context;
		this.stickModel = stickModel;
		this.parentId = parentId;
		setData();
	}

	public AbcListviewGraduate_school_listview_header_item(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Looks up the tiles, hides the refresh text and registers this as click listener for the four
	 * tiles. It then sizes the three module tiles to equal widths.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.abc_graduate_schoo_study_listview_header_item);
		graduateschooltheme = (LinearLayout) findViewById(R.id.graduate_school_theme);
		institutionslayout = (LinearLayout) findViewById(R.id.institutions_layout);
		encyclopedialayout = (LinearLayout) findViewById(R.id.encyclopedia_layout);
		calendarlayout = (LinearLayout) findViewById(R.id.calendar_layout);
		no_inserstLayout = (LinearLayout) findViewById(R.id.no_inserst);
		ll_stick = (RelativeLayout) findViewById(R.id.ll_stick);

		ll_module = (LinearLayout) findViewById(R.id.ll_module);
		findViewById(R.id.refresh_text).setVisibility(View.GONE);
		v_line = findViewById(R.id.v_line);

		graduateschooltheme.setOnClickListener(this);
		institutionslayout.setOnClickListener(this);
		encyclopedialayout.setOnClickListener(this);
		calendarlayout.setOnClickListener(this);

		List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 6; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", "测试" + i);
			map.put("channelId", i);
			mData.add(map);
		}
		setViewWith();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The topic tile is visible only when the block has a title, as set up by
		// setStickBlockData.
		if (id == R.id.graduate_school_theme) {
			StickBlockInside block = stickModel.getBlock();
			ActivityJumper.intoXXTT_SUBchannelActivity(context,
					block.getChannelId(), (int) parentId,
					block.getId(), block.getTitle());
		} else if (id == R.id.institutions_layout) {
			// The indexes match setModuleData: institutions is 2, encyclopedia is 1, calendar is
			// 0.
			onModuleCLick(2);
		} else if (id == R.id.encyclopedia_layout) {
			onModuleCLick(1);
		} else if (id == R.id.calendar_layout) {
			onModuleCLick(0);
		}
	}

	/**
	 * which indexes the module list. For example, with two modules a tap on the institutions tile
	 * (2) returns without opening anything.
	 */
	private void onModuleCLick(int which) {
		List<StickModuleItem> models = stickModel.getModule();
		// tiles without a module entry stay visible; ignore taps on them
		if (models == null || which >= models.size()) {
			return;
		}
		StickModuleItem item = models.get(which);
		ActivityJumper.intoWebview(context, item.getJumpUrl(), item.getTitle());
	}

	/**
	 * Each of the three steps checks its own part of stickModel and hides its views when that part
	 * is missing.
	 */
	private void setData() {
		setModuleData();
		setStickBlockData();
		setLLStickData();
	}

	/**
	 * Tiles are filled in order. One module fills only the calendar tile, a second adds
	 * encyclopedia, a third adds institutions, and entries past the third are not shown. A null or
	 * empty list hides the module row and all its divider lines.
	 */
	private void setModuleData() {
		List<StickModuleItem> models = stickModel.getModule();
		if (models == null || models.size() == 0) {
			ll_module.setVisibility(View.GONE);
			v_line.setVisibility(View.GONE);
			findViewById(R.id.v_line_top).setVisibility(View.GONE);
			findViewById(R.id.v_line_bottom).setVisibility(View.GONE);
			findViewById(R.id.v_module_line).setVisibility(View.GONE);
			return;
		}
		ImageLoaderUtil.showPic(
				(ImageView) calendarlayout.findViewById(R.id.calender_iv),
				models.get(0).getIcon());
		((TextView) calendarlayout.findViewById(R.id.calender_tv))
				.setText(models.get(0).getTitle());

		if (models.size() >= 2) {
			ImageLoaderUtil.showPic(
					(ImageView) encyclopedialayout
							.findViewById(R.id.encyclopedia_iv), models.get(1)
							.getIcon());
			((TextView) encyclopedialayout
					.findViewById(R.id.encyclopedia_tv)).setText(models.get(1)
					.getTitle());
		} else {
			// With exactly one module, the encyclopedia and institutions tiles keep their layout
			// defaults.
			return;
		}

		if (models.size() >= 3) {
			ImageLoaderUtil.showPic(
					(ImageView) institutionslayout
							.findViewById(R.id.institutions_iv), models.get(2)
							.getIcon());
			((TextView) institutionslayout
					.findViewById(R.id.institutions_tv)).setText(models.get(2)
					.getTitle());
		}

	}

	/**
	 * The pinned row needs both an item and a topic. Without either, the row and its divider are
	 * hidden.
	 */
	private void setLLStickData() {
		final XXTT_ItemArticleModel response = stickModel.getItem();
		if (response == null || response.getTopic() == null) {
			ll_stick.setVisibility(View.GONE);
			findViewById(R.id.v_stick_line).setVisibility(View.GONE);
			return;
		}
		// The pinned row does not use the shared layout's image block or its delete text.
		ll_stick.findViewById(R.id.img_rela).setVisibility(View.GONE);
		ll_stick.findViewById(R.id.delete_tv).setVisibility(View.GONE);

		CircleImageView avataritem = (CircleImageView) ll_stick
				.findViewById(R.id.avatar_item);
		TextView source = (TextView) ll_stick.findViewById(R.id.source);
		TextView commentnumbertv = (TextView) ll_stick
				.findViewById(R.id.comment_number_tv);
		TextView timeb = (TextView) ll_stick.findViewById(R.id.time_b);
		TextView displaytag = (TextView) ll_stick.findViewById(R.id.displaytag);
		final ImageView deleitem = (ImageView) ll_stick
				.findViewById(R.id.dele_item_);
		TextView delete_tv = (TextView) ll_stick.findViewById(R.id.delete_tv);
		ImageView img_1 = (ImageView) ll_stick.findViewById(R.id.img_1);

		if (response.getTopic() != null) {
			((TextView) ll_stick.findViewById(R.id.content)).setText(response
					.getTopic().getTitle());
		}
		img_1.setVisibility(View.GONE);

		source.setText(response.getSource());
		timeb.setText(TimeUtil.convertTime(response.getPublishTime()));

		commentnumbertv.setVisibility(View.VISIBLE);

		// The number shown is the view count, labelled as comments, and a count of 0 hides it.
		if (response.getViewCount() == 0) {
			commentnumbertv.setVisibility(View.GONE);// 简易布局处理
		}

		commentnumbertv.setText(response.getViewCount() + "评论");

		hideIvAvatar(response.getSourceIcon(), avataritem);

		// A null unlike list is replaced with an empty one on the model itself.
		if (response.getRcUnlikes() == null) {
			response.setRcUnlikes(new ArrayList<XXTT_UnlikeModel>());
		}
		// The delete icon opens the not-interested popup for this item, using the channel of its
		// topic.
		deleitem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new PopDelORTip(mContext).popNoInsterest(deleitem,
						response.getItemId(), response.getItemType(), response
								.getTopic().getChannelId(), -1);

			}
		});
		// A tap anywhere else on the row opens the article detail for this item id and type.
		ll_stick.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityJumper.intoArticleDetail(context,
						response.getItemId(), response.getItemType());
			}
		});
	}

	/**
	 * A null block or empty title hides the topic tile, which also keeps its click handler from
	 * reading a missing block.
	 */
	private void setStickBlockData() {
		if (stickModel.getBlock() == null
				|| TextUtils.isEmpty(stickModel.getBlock().getTitle())) {
			graduateschooltheme.setVisibility(View.GONE);
		} else {
			((TextView) graduateschooltheme
					.findViewById(R.id.graduate_school_theme_tv))
					.setText(stickModel.getBlock().getTitle());
		}
	}

	private void setShieldListener(int channel, int position, ImageView shield,
			long itemId, int itemType, ArrayList<XXTT_UnlikeModel> list) {
		/* 点击屏蔽使用的 */
		ShieldListener sl = new ShieldListener(context, channel, position,
				shield, itemId, itemType, list);
		shield.setOnClickListener(sl);
	}

	/**
	 * Splits the screen width, minus 30 dp converted by DipToPx, evenly across the three module
	 * tiles. For example, 1080 px with 90 px reserved gives (1080 - 90) / 3 = 330 px each, and
	 * integer division drops any remainder. requestLayout applies the new widths.
	 */
	private void setViewWith() {

		int width = AppUtils.getPhoneWidth(context);
		int elseWidth = DipToPx.dip2px(30);
		int wi = width - elseWidth;
		int average = wi / 3;
		calendarlayout.getLayoutParams().width = average;
		encyclopedialayout.getLayoutParams().width = average;
		institutionslayout.getLayoutParams().width = average;

		calendarlayout.requestLayout();
		encyclopedialayout.requestLayout();
		institutionslayout.requestLayout();
	}

	/**
	 * Clears the previous bitmap first, so an old avatar is not left showing while the new one
	 * loads or is hidden.
	 */
	private void hideIvAvatar(String uri, ImageView ivAvatar) {
		ivAvatar.setImageBitmap(null);
		if (TextUtils.isEmpty(uri)) {
			ivAvatar.setVisibility(View.GONE);
		} else {
			ivAvatar.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(uri, ivAvatar);
		}
	}
}
