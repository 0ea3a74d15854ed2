/*
 * Feeds a horizontal channel tab strip in which each item's name becomes a text tab. The tab at
 * index selected gets the selected colour and size, and the others get the normal ones. Tab widths
 * are measured with a 17sp paint and cached by name in length_recorder, which is rebuilt by the
 * constructor and by every notifyDataSetChanged. In the KaoYanTT configuration with isuseanim on,
 * changeSelected slides the underline view between neighbouring tabs before redrawing; otherwise
 * it just redraws. getView stores the parent list view, which the animation reads later.
 */
package com.talrolor.xxtt.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.utils.DipToPx;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.view.MyHorizontalListView;

import java.util.LinkedHashMap;
import java.util.List;

public class ChannelHorizontalAdapter<T extends ChannelHorizontalAdapter.DataBeanI> extends BaseAdapter {

	private static final String TAG = ChannelHorizontalAdapter.class.getSimpleName();
	public int selected = 0;
	private LayoutInflater inflater;
	private List<DataBeanI> list;
	private String bgColor;
	private String textNormalColor, textSelectedColor;
	private float textNormalAlph, textSelectedAlph;
	private float textNormalSize, textSelectedSize;
	private int lastPaddingRIght = DipToPx.dip2px(12);// 最后item的paddingright
	/**
	 * Maps each item name to its measured width plus textPading. Keys are names, so duplicate
	 * names share one entry. Entries are only added or overwritten, never removed.
	 */
	private LinkedHashMap<String, Integer> length_recorder;
	public int textPading = DipToPx.dip2px(20);
	private MyHorizontalListView listView;
	private boolean isuseanim = false;
	private int distence = DipToPx.dip2px(10);

	public ChannelHorizontalAdapter(Context context, List<DataBeanI> list, String bgColor, String textNormalColor, String textSeletcedColor, float textNormalAlph, float textSelectedAlph, float textNormalSize, float textSelectedSize)

	{
		Context contextTrue = context == null ? ToutiaoApplication.getContext() : context;
		inflater = (LayoutInflater) contextTrue.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
		this.bgColor = bgColor;
		this.textNormalColor = textNormalColor;
		this.textSelectedColor = textSeletcedColor;
		this.textNormalAlph = textNormalAlph;
		this.textSelectedAlph = textSelectedAlph;
		this.textNormalSize = textNormalSize;
		this.textSelectedSize = textSelectedSize;
		length_recorder = new LinkedHashMap<String, Integer>();
		FORmeasureText();
	}

	/**
	 * Takes the selected colour first and then the normal one. Nothing is redrawn here, so the new
	 * colours appear on the next getView.
	 */
	public void setMyHorizontalListViewTextColor(String textSeletcedColor, String textNormalColor) {
		this.textNormalColor = textNormalColor;
		this.textSelectedColor = textSeletcedColor;
	}

	/**
	 * Each stored value is the truncated measured width plus textPading. For example, a name
	 * measuring 56.7 px with textPading at 60 px is stored as 116.
	 */
	private void FORmeasureText() {
		if (list != null) {
			for (int i = 0; i < list.size(); i++)

				length_recorder.put(list.get(i).getName(), ((int) getTextViewLength(list.get(i).getName())) + textPading);
		}
	}

	public void updateList(List<DataBeanI> list) {
		this.list = list;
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

	public void setIsuseanim(boolean isuseanim) {
		this.isuseanim = isuseanim;
	}

	/**
	 * listView is assigned only in getView, so the animated branch relies on the strip having
	 * drawn at least once. Only a step of exactly one tab to the right or left animates, using
	 * slots 0, 1 and 2 of listView.getViews(). Any larger jump, or a missing slot, falls back to a
	 * plain redraw.
	 */
	public void changeSelected(int select) {


		if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT
				&& isuseanim) {

			// When moving right, the old underline (slot 1) slides right by distence plus the new
			// underline's width, while the new one (slot 2) slides in from minus (old width plus
			// distence) to 0. With an old underline 90 px wide, a new one 60 px wide and distence
			// at 30 px, the old goes from 0 to 90 and the new from -120 to 0.
			if (select == selected + 1
					&& listView.getViews()[1] != null
					&& listView.getViews()[2] != null) {
				View viewb = listView.getViews()[2]
						.findViewById(R.id.category_horizontal_txt_b);
				viewb.setVisibility(View.VISIBLE);
				View textView_b = listView.getViews()[1]
						.findViewById(R.id.category_horizontal_txt_b);

				int lastselctwidth = viewb.getWidth();
				startanim(textView_b, viewb, 0, distence + lastselctwidth,
						-textView_b.getWidth() - distence, 0);

			} else if (select == selected - 1
					&& listView.getViews()[0] != null
					&& listView.getViews()[1] != null) {
				View viewb = listView.getViews()[0]
						.findViewById(R.id.category_horizontal_txt_b);
				viewb.setVisibility(View.VISIBLE);
				View textView_b = listView.getViews()[1]
						.findViewById(R.id.category_horizontal_txt_b);

				int lastselctwidth = viewb.getWidth();

				startanim(textView_b, viewb, 0, -textView_b.getWidth()
						- distence, distence + lastselctwidth, 0);
			} else {
				notifyDataSetChanged();
			}
		} else {
			notifyDataSetChanged();
		}
		// selected is updated right after the animation starts. The redraw in the animation's end
		// callback then paints the new tab as selected.
		selected = select;

	}

	@Override
	public void notifyDataSetChanged() {
		FORmeasureText();
		super.notifyDataSetChanged();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		listView = (MyHorizontalListView) parent;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.toutiao_fragment_home_category, null);

			holder = new ViewHolder();

			holder.txtView = (TextView) convertView.findViewById(R.id.category_horizontal_txt);
			holder.textView_b = (TextView) convertView.findViewById(R.id.category_horizontal_txt_b);
			holder.container = (RelativeLayout) convertView.findViewById(R.id.category_horizontal_container);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		String content = "";
		if (list.get(position) != null) {

			content = list.get(position).getName();
		}
		holder.txtView.setText(content);

		// Color.parseColor throws IllegalArgumentException on an unparsable string, so both colour
		// fields must hold valid colour strings. In KaoYanTT, the selected tab's underline is
		// reset to fully shown at rest when animating. Without animation, only the first tab's
		// underline is made visible.
		if (selected == position) {
			holder.txtView.setTextColor(Color.parseColor(textSelectedColor));
			holder.txtView.setTextSize(textSelectedSize);
			if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
				if (isuseanim) {
					holder.textView_b.setAlpha(1);
					holder.textView_b.setTranslationX(0);
					holder.textView_b.setVisibility(View.VISIBLE);
				}
				if (position == 0 && !isuseanim) {
					holder.textView_b.setVisibility(View.VISIBLE);


				}
			}
		} else {
			holder.txtView.setTextColor(Color.parseColor(textNormalColor));
			holder.txtView.setTextSize(textNormalSize);
			if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT && isuseanim) {

				holder.textView_b.setAlpha(0f);
				holder.textView_b.setVisibility(View.INVISIBLE);
			}
		}

		// Outside KaoYanTT, the last tab gets lastPaddingRIght on its right side. For example,
		// with five tabs only position 4 gets it.
		int padingRight = 0;
		if (Constants.MJ != ConstantEnums.MaJiaConfiguration.KaoYanTT) {
			padingRight = position == getCount() - 1 ? lastPaddingRIght : 0;
		}
		holder.txtView.setPadding(0, 0, padingRight, 0);
		holder.txtView.setMinWidth((int) getTextViewLength(content));


		return convertView;
	}

	/**
	 * Measures at a fixed 17sp through the application context, whatever size the tab actually
	 * displays. A new Paint is created on each call.
	 */
	public float getTextViewLength(String text) {
		Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(Color.WHITE); // 设置笔的颜色为白色
		mTextPaint.setTextSize(DipToPx.sp2px(ToutiaoApplication.getContext(),
				17));
		return mTextPaint.measureText(text);
	}

	public LinkedHashMap<String, Integer> getLength_recorder() {
		return length_recorder;
	}

	private class ViewHolder {
		TextView txtView;
		TextView textView_b;
		RelativeLayout container;
	}

	public interface DataBeanI {
		public String getName();
	}

	/**
	 * Runs the zero-length alpha fade-in of viewolcl first, then both translationX moves together
	 * over 250 ms. When the set ends it redraws the list, so the rows are rebound with the new
	 * selection.
	 */
	private void startanim(View viewOldSelect, View viewolcl, int a, int distence1, int aa, int distance2) {
		AnimatorSet animatorSet = new AnimatorSet();
		ObjectAnimator animator1 = new ObjectAnimator();

		animator1 = ObjectAnimator.ofFloat(viewOldSelect, "translationX", a, distence1);
		ObjectAnimator animator2 = new ObjectAnimator();
		animator2 = ObjectAnimator.ofFloat(viewolcl, "translationX", aa, distance2);
		ObjectAnimator animator3 = new ObjectAnimator();
		animator3 = ObjectAnimator.ofFloat(viewolcl, "alpha", 0f, 1f);

		animator1.setDuration(250);
		animator2.setDuration(250);
		animator3.setDuration(0);

		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				notifyDataSetChanged();
				super.onAnimationEnd(animation);
			}
		});
		animatorSet.play(animator1).after(animator3);
		animatorSet.play(animator1).with(animator2);

		animatorSet.start();

	}


}
