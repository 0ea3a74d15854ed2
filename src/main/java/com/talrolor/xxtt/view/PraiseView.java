/*
 * A praise toggle that inflates one layout holding an icon, a count and a label, styles them from
 * a display type read from XML, and on click runs a shrink-then-grow animation and sends one
 * praise request for the bound feed. Callers must bind a feed through SetFeedId first, because
 * checkChange only logs and returns while feedId is -1. The checked flag, the count and the
 * display type are shared by SetSelecte, the image setters and the click path, so the visible
 * state follows whatever SetFeedId or the last click set. Optional callbacks report taps on an
 * already checked view and new praises.
 */
package com.talrolor.xxtt.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.AnimUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.R;

public class PraiseView extends LinearLayout implements Checkable {

	protected static final String TAG = "PraiseView";

	/**
	 * Display type 1 to 4, defaulting to 1. It picks the text styling in initViews, the icons in
	 * setRedIMG and setWhiteIMG, the toasts in checkChange and the favor value sent in PraiseAPI.
	 * Any other value falls through every switch and changes nothing.
	 */
	private int ZAN_CAI_TYPE = 1;

	protected Context context;

	protected CheckedImageView imageViewWhite;

	protected int type;

	protected boolean isChecked = false;

	protected String toast = "您已经点过赞了";

	protected RelativeLayout praise_layout;

	protected TextView textView;

	protected TextView textNumber;

	protected TextView zanText;

	protected int padding;

	/**
	 * Stays -1 until SetFeedId binds a feed.
	 */
	protected int feedId = -1;

	protected int praiseNumber = 0;

	protected OnPraisCheckedListener praiseCheckedListener;

	protected FrameLayout frameLayout;

	/**
	 * Set by SetNOclick and separate from the View's own clickable flag; when false, an unchecked
	 * view shows a toast instead of animating.
	 */
	protected boolean isClickable = true;

	public PraiseView(Context context) {
		super(context);
		this.context = context;
		initalize();

	}

	/**
	 * The XML type is read before initalize because initViews styles the children from
	 * ZAN_CAI_TYPE. The one-argument constructor keeps type 1 and sets no unchecked icon.
	 */
	public PraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		retrieveXmlConfiguration(context, attrs);
		initalize();
		setWhiteIMG();
	}

	public int getPositionItem() {
		return positionItem;
	}

	public void setPositionItem(int positionItem) {
		this.positionItem = positionItem;
	}

	public int positionItem = -1;

	/*
	 * Reads the display type (myType) given in the XML file.
	 */
	private void retrieveXmlConfiguration(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.PraiseView);
			ZAN_CAI_TYPE = typedArray.getInteger(
					R.styleable.PraiseView_myType, 1);
			typedArray.recycle();

		}
	}

	/**
	 * 设置图片是否为点击样式
	 * 
	 * @param isChange
	 * @return
	 */
	public PraiseView SetImg(boolean isChange) {
		// Passing false leaves the current image as it is.
		if (isChange) {
			imageViewWhite.setImageResource(R.drawable.ic_good_c);
		}
		return this;
	}

	/**
	 * 设置顶是否可见
	 * 
	 * @param isDing
	 * @return
	 */
	public PraiseView setDingVisible(boolean isDing) {
		// Passing true hides the icon and false shows it again.
		if (isDing) {
			imageViewWhite.setVisibility(GONE);
		} else {
			imageViewWhite.setVisibility(VISIBLE);
		}

		return this;
	}

	public PraiseView SetTextSize(float size) {
		textView.setTextSize(size);
		return this;
	}

	public PraiseView SetTextNumberSize(float size) {
		textNumber.setTextSize(size);
		return this;
	}

	public PraiseView SetTextNumber(int number) {
		textNumber.setText(String.valueOf(number));
		return this;
	}

	public PraiseView number_hand_margin(int left) {
		textNumber.setPadding(left, 0, 0, 0);
		return this;
	}

	public PraiseView SetToastString(String toast) {
		this.toast = toast;

		return this;
	}

	/**
	 * @param feedId
	 * @param praiseNumber
	 * @param type
	 */
	public PraiseView SetFeedId(int feedId, int praiseNumber, int type) {
		return SetFeedId(feedId, praiseNumber, type, false);
	}

	/**
	 * @param feedId
	 * @param praiseNumber
	 * @param type
	 * @param isChecked
	 *            是否被选中
	 * @return
	 */
	public PraiseView SetFeedId(int feedId, int praiseNumber, int type,
			boolean isChecked) {
		this.praiseNumber = praiseNumber;
		this.feedId = feedId;
		this.type = type;
		// The count is stored before SetSelecte runs, so the text SetSelecte writes shows the new
		// number.
		this.isChecked = isChecked;
		textNumber.setText(String.valueOf(praiseNumber));
		SetSelecte(isChecked);
		return this;
	}

	public PraiseView SetFeedIdIsCheck() {
		// Pre-increments the stored count, so a view bound with 5 shows 6 and is marked checked,
		// with no animation and no request.
		return SetFeedId(feedId, ++praiseNumber, type, true);
	}

	protected void initalize() {

		this.setClickable(true);
		// Inflated with no parent, then added as the only child of this layout.
		praise_layout = (RelativeLayout) LayoutInflater.from(getContext())
				.inflate(R.layout.praise_xml, null);

		textView = (TextView) praise_layout.findViewById(R.id.textView);
		textNumber = (TextView) praise_layout.findViewById(R.id.number);
		zanText = (TextView) praise_layout.findViewById(R.id.zan_text);
		imageViewWhite = (CheckedImageView) praise_layout
				.findViewById(R.id.imageViewWhite);
		initViews(ZAN_CAI_TYPE);
		this.addView(praise_layout);

	}

	@Override
	public void setChecked(boolean checked) {
		// 此处不直接通过触发UI改变
	}

	/**
	 * Types 1 and 2 show the numeric count starting at "0" and hide the label. Types 3 and 4 hide
	 * the count and show the label, each with its own size and color.
	 */
	private void initViews(int type) {
		switch (type) {
		case 1:
		case 2:
			textNumber.setText("0");
			textNumber.setTextColor(-6511696);
			textNumber.setVisibility(View.VISIBLE);
			zanText.setVisibility(View.GONE);
			zanText.setTextSize(15);
			break;
		case 3:
			textNumber.setVisibility(View.GONE);
			zanText.setVisibility(View.VISIBLE);
			zanText.setTextSize(14);
			textNumber.setTextColor(-11513776);
			break;
		case 4:
			textNumber.setVisibility(View.GONE);
			zanText.setVisibility(View.VISIBLE);
			zanText.setTextSize(15);
			zanText.setTextColor(-14540254);
			break;

		}
	}

	/**
	 * 设置选中变成红色
	 * 
	 * @param isChecked
	 */
	public void SetSelecte(Boolean isChecked) {
		this.isChecked = isChecked;
		if (isChecked) {
			setRedIMG();
			zanText.setTextColor(-501415);
			// A count of 0 leaves the label text unchanged, so types 3 and 4 keep their word
			// instead of showing 0.
			if (praiseNumber > 0) {
				zanText.setText(String.valueOf(praiseNumber));
			}
			textNumber.setText(String.valueOf(praiseNumber));
			textNumber.setTextColor(-501415);
		} else {
			setWhiteIMG();
			textNumber.setTextColor(-6511696);
			// Only types 3 and 4 reset the label; for types 1 and 2 it stays hidden from
			// initViews.
			if (ZAN_CAI_TYPE == 3) {
				zanText.setTextColor(-11513776);
				zanText.setText("点赞");
				if (praiseNumber > 0) {
					zanText.setText(String.valueOf(praiseNumber));
				}
			} else if (ZAN_CAI_TYPE == 4) {
				zanText.setTextColor(-14540254);
				zanText.setText("赞");
				if (praiseNumber > 0) {
					zanText.setText(String.valueOf(praiseNumber));
				}
			}
		}
	}

	@Override
	public boolean performClick() {
		// The praise logic runs before any attached click listener is called.
		checkChange();
		return super.performClick();
	}

	@Override
	public void toggle() {
		checkChange();
	}

	public void SetNOclick(boolean isClickable) {
		this.isClickable = isClickable;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void checkChange() {

		if (feedId == -1) {
			MyLog.i(TAG, "首先设置feedId");
			return;
		}

		// Tapping an already checked view never unchecks it. It only reports onPraisChecked and
		// shows a toast for the type, and type 4 gets no toast.
		if (isChecked) {
			if (praiseCheckedListener != null) {
				praiseCheckedListener.onPraisChecked();
			}
			switch (ZAN_CAI_TYPE) {
			case 1:
			case 3:
				CustomeToast.showToast(getContext(),
						context.getString(R.string.already_zan));
				break;
			case 2:
				CustomeToast.showToast(getContext(),
						context.getString(R.string.already_cai));
				break;
			default:

				break;
			}
		} else if (!isClickable) {
			if (ZAN_CAI_TYPE == 1) {
				CustomeToast.showToast(getContext(), "您已踩过");
			} else if (ZAN_CAI_TYPE == 2) {
				CustomeToast.showToast(getContext(), "您已赞过");
			}

		} else {
			// anim1 shrinks the icon, then anim2 grows it while anim3 enlarges textView. The set
			// turns clicks back on when all of them finish.
			ObjectAnimator anim1 = AnimUtils.narrow(imageViewWhite);
			anim1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {

					// The count, the click lock and the checked style change when the shrink
					// starts, so taps during the animation do not produce another click.
					praiseNumber++;
					setClickable(false);
					SetSelecte(true);

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// textView becomes visible only after the shrink, and the end listener of
					// anim3 hides it again.
					setRedIMG();
					textView.setVisibility(View.VISIBLE);

				}
			});

			ObjectAnimator anim2 = AnimUtils.enlarge(imageViewWhite);
			anim2.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {

				}
			});

			ObjectAnimator anim3 = AnimUtils.textenlarge(textView);
			anim3.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					textView.setVisibility(View.GONE);

				}
			});

			AnimatorSet animatorSet = new AnimatorSet();
			// Together with the next line, this orders the set as anim1 first, then anim2 and
			// anim3 at the same time.
			animatorSet.play(anim2).after(anim1);
			animatorSet.play(anim2).with(anim3);
			animatorSet.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					setClickable(true);
				}
			});
			animatorSet.start();
			// The request is sent right away, not after the animation, and its result never
			// changes the view.
			PraiseAPI();
			if (praiseCheckedListener != null) {
				// Fires for every new praise, right after the request is sent.
				praiseCheckedListener.onParisNoChecked();
			}
		}
	}

	private void setRedIMG() {
		switch (ZAN_CAI_TYPE) {
		case 1:
			imageViewWhite.setImageResource(R.drawable.ic_good_b);
			break;
		case 2:
			imageViewWhite.setImageResource(R.drawable.ic_cai_red);
			break;
		case 3:
			imageViewWhite.setImageResource(R.drawable.ic_good_b);
			break;
		case 4:
			imageViewWhite.setImageResource(R.drawable.ic_k_good3_p);
			break;
		}

	}

	private void setWhiteIMG() {
		switch (ZAN_CAI_TYPE) {
		case 1:
			imageViewWhite.setImageResource(R.drawable.ic_good_big_w);
			break;
		case 2:
			imageViewWhite.setImageResource(R.drawable.ic_h_bad);
			break;
		case 3:
			imageViewWhite.setImageResource(R.drawable.ic_good_xxtt);
			break;
		case 4:
			imageViewWhite.setImageResource(R.drawable.ic_k_good3_n);
			break;
		}

	}

	private void PraiseAPI() {
		// 将踩和点赞统一：点赞：1，踩：2
		int favor ;
		// Example: type 2 sends favor 2, and types 1, 3 and 4 all send 1.
		if(ZAN_CAI_TYPE==2){
			favor = 2;
		}else{
			favor = 1;
		}
		new TouTiaoTopicApi().Praise(feedId, favor, type, getContext(),
				new ApiListener() {

					@Override
					public void onSuccess(Object result, String info) {
						ResultModel resultModel = (ResultModel) result;
						// A status code of 0 is only logged. Other codes are ignored, and failures
						// are logged, with no change to the count or the checked state.
						if (resultModel.getStatus().getCode() == 0) {
							MyLog.d("点赞成功");
						}
					}

					@Override
					public void onFailed(int result, String message) {
						MyLog.d(message);

					}
				});

	}

	public boolean isChecked() {

		return isChecked;
	}

	public void setOnPraisCheckedListener(
			OnPraisCheckedListener praiseCheckedListener) {
		this.praiseCheckedListener = praiseCheckedListener;
	}

	/**
	 * onPraisChecked reports a tap on an already checked view, and onParisNoChecked reports a tap
	 * that starts a new praise.
	 */
	public interface OnPraisCheckedListener {

		void onPraisChecked();

		void onParisNoChecked();
	}
}
