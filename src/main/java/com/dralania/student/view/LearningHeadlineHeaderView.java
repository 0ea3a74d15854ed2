/*
 * Banner header for the headline list: a gallery pages through banners while a row of dots marks
 * the current one and a text view shows its title. onCreate, which the BaseView constructor runs,
 * inflates the layout and forwards the gallery's drag state to a listener that switches
 * pull-to-refresh off while dragging. The constructor then stores that listener and calls
 * changeBannerList, which builds the adapter, the dots, the selection listener and the starting
 * position. changeGalleryItem moves one banner forward and recolors the dots, and clearBannerList
 * empties the adapter and the dots.
 */
package com.dralania.student.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.adapter.LearningHeadlineGalleryAdapter;
import com.dralania.student.model.BannerModel;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.ScreenUnitTranslate;

import java.util.List;

public class LearningHeadlineHeaderView extends BaseView {

	private MyGallery galleryBanner;
	private TextView txtTitle;
	/**
	 * Assigned only after super returns, so it is null during onCreate; only the drag callback
	 * reads it, later.
	 */
	private LearningHeadlineView.PullRefreshStatusListener pullRefreshStatusListener;
	private LinearLayout llDotContainer;

	private LearningHeadlineGalleryAdapter adapter;
	/**
	 * One dot per banner; it is set to null by clearBannerList and rebuilt by changeBannerList.
	 */
	private ImageView[] dotArray;

	public LearningHeadlineHeaderView(Context context, List<BannerModel> list,
			String channelId, LearningHeadlineView.PullRefreshStatusListener listener) {
		super(context);
		this.pullRefreshStatusListener = listener;

		changeBannerList(list, channelId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		setContentView(R.layout.view_learning_headline_hearder);
		galleryBanner = (MyGallery) findViewById(R.id.headview_learning_headline_gallery);
		txtTitle = (TextView) findViewById(R.id.headview_learning_headline_gallery_title);
		llDotContainer = (LinearLayout) findViewById(R.id.headview_learning_headline_dotContainer);
		galleryBanner.setSpacing(0);
		galleryBanner
				.setOnTouchEventChangeListener(new MyGallery.OnTouchEventChangeListener() {

					@Override
					public void isDragging(boolean b) {
						MyLog.e("drag", b + "");
						// While a drag is going on (b true), refresh is disabled; it is enabled
						// again when the drag ends.
						pullRefreshStatusListener.changePullRefreshStatus(!b);
					}
				});
	}

	public void clearBannerList() {
		// Does nothing until an adapter exists; the gallery keeps its selection listener after
		// clearing.
		if (adapter != null) {
			adapter.clearAdapter();
			llDotContainer.removeAllViews();
			dotArray = null;
		}
	}

	public void changeGalleryItem() {
		// Moves to the next position with animation, then reads the new position; with 3 banners,
		// position 7 gives 7 % 3 = 1, so dot 1 is lit.
		galleryBanner.setSelection(
				galleryBanner.getSelectedItemPosition() + 1, true);
		if (dotArray != null) {
			for (int i = 0; i < dotArray.length; i++) {
				if (i == galleryBanner.getSelectedItemPosition() % dotArray.length) {
					dotArray[i]
							.setImageResource(R.drawable.ic_circle_current_orange_new2);
				} else {
					dotArray[i]
							.setImageResource(R.drawable.ic_circle_next_orange_new1);
				}
			}
		}
	}

	public void changeBannerList(final List<BannerModel> bannerList,
			String channelId) {
		adapter = new LearningHeadlineGalleryAdapter(getContext(), bannerList,
				channelId);

		llDotContainer.removeAllViews();
		dotArray = null;
		// Sized to the list; an empty list gives a zero-length array and no dots.
		dotArray = new ImageView[bannerList.size()];
		for (int i = 0; i < bannerList.size(); i++) {
			dotArray[i] = new ImageView(getContext());
			if (i == 0) {
				dotArray[i]
						.setImageResource(R.drawable.ic_circle_current_orange_new2);
			} else {
				dotArray[i]
						.setImageResource(R.drawable.ic_circle_next_orange_new1);
			}
		}
		// Each dot is a 4dp square with 1.5dp side margins, converted to pixels; one params object
		// is shared by all dots.
		LayoutParams dotParams = new LayoutParams(
				ScreenUnitTranslate.dip2px(getContext(), 4f),
				ScreenUnitTranslate.dip2px(getContext(), 4f));
		dotParams.setMargins(ScreenUnitTranslate.dip2px(getContext(), 1.5f), 0,
				ScreenUnitTranslate.dip2px(getContext(), 1.5f), 0);
		for (ImageView img : dotArray) {
			llDotContainer.addView(img, dotParams);
		}

		galleryBanner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Guards the modulo below: with no banners, position % 0 would throw
						// ArithmeticException.
						if (bannerList.size() > 0) {

							for (int i = 0; i < dotArray.length; i++) {
								if (i == position % dotArray.length) {
									dotArray[i]
											.setImageResource(R.drawable.ic_circle_current_orange_new2);
								} else {
									dotArray[i]
											.setImageResource(R.drawable.ic_circle_next_orange_new1);
								}
							}
							// The title comes from the banner at position modulo the banner count,
							// matching the lit dot.
							txtTitle.setText(bannerList
									.get(position % dotArray.length).name);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		galleryBanner.setAdapter(adapter);

		// Integer division runs first: a 1080-pixel-wide screen gives 1080 / 16 = 67, times 6 =
		// 402 pixels high.
		galleryBanner.getLayoutParams().height = getResources()
				.getDisplayMetrics().widthPixels / 16 * 6;
		galleryBanner.getLayoutParams().width = getResources()
				.getDisplayMetrics().widthPixels;

		if (bannerList.size() > 0) {
			if (bannerList.size() < 2) {
				// With one banner this selects position 0.
				galleryBanner.setSelection(bannerList.size() - 1);
			} else {
				// start mid-range on a multiple of the banner count so the first banner shows
				int mod = Integer.MAX_VALUE / 2 % bannerList.size();
				// With 5 banners, Integer.MAX_VALUE / 2 is 1073741823, whose remainder mod 5 is 3,
				// so the start is 1073741820, which is 0 mod 5, the first banner.
				galleryBanner.setSelection(Integer.MAX_VALUE / 2 - mod);
			}
		}
	}

}
