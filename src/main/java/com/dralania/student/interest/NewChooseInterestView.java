/*
 * Draws an animated two-level circle picker of roles and passes taps on it to a listener. setData
 * spreads the top-level items evenly round a large ring centred on the screen, and each item
 * slides from the centre out to its spot while fading in. Tapping an item moves it to the centre,
 * pushes the others down while fading them out, then fans its sub-roles out on a smaller ring.
 * Tapping the centre or calling back reverses both steps. Each animation runs frame by frame:
 * every draw advances each item 30 pixels along its own line path and requests another frame until
 * all have arrived, then changeState moves the state field to the next step.
 */
package com.dralania.student.interest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dralania.student.R;
import com.dralania.student.model.CircleModel;

import java.util.List;

public class NewChooseInterestView extends View {
	private Paint mPaint, tracePaint;

	private Path mBigPath, mSmallPath;

	private PathMeasure mBigPathMeasure, mSmallPathMeasure;

	/**
	 * Centre shared by both rings, taken from the full display size rather than the view's
	 * measured size, so it lines up with the view only when the view fills the screen.
	 */
	private float mCircleX, mCircleY;

	private float screenHeight, screenWidth;

	private float mBigPathLength, mSmallPathLength;

	private float mBigRadius, mSmallRadius;

	private List<CircleModel> mList;

	private List<CircleModel> childList;

	private Paint txtPaint;

	private onExpandInterestListener mExpandListener;

	/**
	 * Index in mList of the tapped item while a selection is shown; -1 when none is.
	 */
	private int currentItem = -1;

	/**
	 * Orange circle drawn at the centre for the chosen item and hit-tested to collapse; it is
	 * cleared after the first collapsing frame.
	 */
	private CircleModel currentModel;


	public NewChooseInterestView(Context context) {
		this(context, null);
	}

	public NewChooseInterestView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NewChooseInterestView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initPaint();
		initTextViewPaint();

		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;

		mBigPath = new Path();

		mCircleX = screenWidth / 2;
		mCircleY = screenHeight / 2;

		// On a 1080-pixel-wide screen this gives about 308.6 pixels.
		mBigRadius = 2f / 7 * screenWidth;

		// The oval is 15 pixels wider than it is tall on each side, so items sit slightly further
		// out on the left and right.
		RectF rectF = new RectF(mCircleX - mBigRadius - 15, mCircleY - mBigRadius, mCircleX + mBigRadius + 15, mCircleY
				+ mBigRadius);

		// Starts at -150 degrees (clockwise from three o'clock, so upper left) and sweeps 359
		// degrees; close() joins the 1-degree gap, giving one measurable contour whose first point
		// is where item 0 lands.
		mBigPath.addArc(rectF, -150, 359);

		mBigPath.close();

		mBigPathMeasure = new PathMeasure(mBigPath, false);

		mBigPathLength = mBigPathMeasure.getLength();
	}

	/**
	 * Resets every item and starts the fade-in animation, so touches and draws do nothing useful
	 * before this is called.
	 */
	public void setData(List<CircleModel> list) {
		mList = list;
		initBigOriginalPos();
	}

	private void initTextViewPaint() {
		txtPaint = new Paint();
		tracePaint = new Paint();
		tracePaint.setColor(Color.RED);
		tracePaint.setStyle(Style.STROKE);
		txtPaint.setAntiAlias(true);
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setStyle(Style.FILL);
		mPaint.setAntiAlias(true);
	}

	/**
	 * Builds the ring for the chosen item's sub-roles with a radius of a quarter of the screen
	 * width; childList must already be set. It also recreates the text and trace paints.
	 */
	private void initSmallCicle() {
		mSmallPath = new Path();
		initTextViewPaint();

		mSmallRadius = screenWidth * 0.25f;

		RectF rectF = new RectF(mCircleX - mSmallRadius, mCircleY - mSmallRadius, mCircleX + mSmallRadius, mCircleY
				+ mSmallRadius);
		int startAngle;
		int drawAngle;
		// With 4 children the ring starts at -135 degrees, so quarters of a near-full circle put
		// them near -135, -45, 45 and 135 degrees, the four diagonals. With 2 children the ring is
		// only the lower quarter arc from 45 to 135 degrees. Any other count starts at the top.
		switch (childList.size()) {
			case 2:
				startAngle = 45;
				drawAngle = 90;
				break;
			case 4:
				startAngle = -135;
				drawAngle = 359;
				break;
			default:
				startAngle = -90;
				drawAngle = 359;
				break;
		}
		mSmallPath.addArc(rectF, startAngle, drawAngle);
		mSmallPath.close();
		mSmallPathMeasure = new PathMeasure(mSmallPath, false);
		mSmallPathLength = mSmallPathMeasure.getLength();
	}

	/**
	 * Item i sits i/n of the way round the big contour: with 6 items and a length of 1200 the
	 * offsets are 0, 200, and so on up to 1000. originPosition keeps that spot for collapsing
	 * back, while drawCircle overwrites pos every frame. Each item's path runs from the centre to
	 * its spot, so it starts drawing at the centre.
	 */
	private void initBigOriginalPos() {
		for (int i = 0; i < mList.size(); i++) {
			mList.get(i).originPosOnCircle = i * mBigPathLength / mList.size();
			mBigPathMeasure.getPosTan(mList.get(i).originPosOnCircle, mList.get(i).pos, null);
			mBigPathMeasure.getPosTan(mList.get(i).originPosOnCircle, mList.get(i).originPosition, null);
			initFatherPath(mCircleX, mCircleY, mList.get(i).pos[0], mList.get(i).pos[1], mList.get(i).pathMeasure);
			mList.get(i).pathLength = mList.get(i).pathMeasure.getLength();
			mList.get(i).stepDistance = 30;
			mList.get(i).currentDistance = 0;
			mList.get(i).refresh = true;
		}
		// Setting the state and invalidating starts the fade-in loop in onDraw.
		CURRENT_STATE = STATE_INITING;
		invalidate();
	}

	/**
	 * Lays out the sub-roles on the small ring in the same way, but leaves the state alone because
	 * the tap that triggers expansion sets it.
	 */
	private void initSmallOriginalPos() {
		for (int i = 0; i < childList.size(); i++) {
			childList.get(i).originPosOnCircle = i * mSmallPathLength / childList.size();
			mSmallPathMeasure.getPosTan(childList.get(i).originPosOnCircle, childList.get(i).pos, null);
			mSmallPathMeasure.getPosTan(childList.get(i).originPosOnCircle, childList.get(i).originPosition, null);
			initChildPath(mCircleX, mCircleY, childList.get(i).pos[0], childList.get(i).pos[1],
					childList.get(i).pathMeasure);
			childList.get(i).pathLength = childList.get(i).pathMeasure.getLength();
			childList.get(i).stepDistance = 30;
			childList.get(i).currentDistance = 0;
			childList.get(i).refresh = true;
		}
	}

	/**
	 * Points the measurer at a straight line from start to end; callers ignore the returned Path
	 * and use only the measurer's length and positions.
	 */
	private Path initChildPath(float startX, float startY, float endX, float endY, PathMeasure pathMeasure) {
		Path localPath = new Path();
		localPath.reset();
		localPath.moveTo(startX, startY);
		localPath.lineTo(endX, endY);
		pathMeasure.setPath(localPath, false);
		return localPath;
	}

	/**
	 * Same line setup as initChildPath, used for top-level items.
	 */
	private Path initFatherPath(float startX, float startY, float endX, float endY, PathMeasure pathMeasure) {
		Path localPath = new Path();
		localPath.moveTo(startX, startY);
		localPath.lineTo(endX, endY);
		pathMeasure.setPath(localPath, false);
		return localPath;
	}

	/**
	 * Called by the draw helpers once no item on the drawn ring still has refresh set. Expanding
	 * chains into the sub-role fan-out, and child-collapsing chains into the top-level collapse,
	 * each with invalidate to start the next loop. INITED and CHILD_INITED have no next step, so
	 * repeated calls there do nothing.
	 */
	private void changeState() {
		if (CURRENT_STATE == STATE_INITING) {
			CURRENT_STATE = STATE_INITED;
		} else if (CURRENT_STATE == STATE_COLLAPSEING) {
			CURRENT_STATE = STATE_INITED;
			mList.get(currentItem).isCurrent = false;
			currentItem = -1;
		} else if (CURRENT_STATE == STATE_EXPANDING) {
			CURRENT_STATE = STATE_CHILD_INITING;
			invalidate();
		} else if (CURRENT_STATE == STATE_CHILD_INITING) {
			CURRENT_STATE = STATE_CHILD_INITED;
			// The listener learns of an expansion only after the sub-roles have finished fanning
			// out.
			if (mExpandListener != null) {
				mExpandListener.expand(currentItem);
			}
		} else if (CURRENT_STATE == STATE_CHILD_COLLAPSEING) {
			CURRENT_STATE = STATE_COLLAPSEING;
			invalidate();
		}
	}

	/**
	 * Rounds to the nearest pixel: at a scaledDensity of 3, 16sp gives 48.5, which truncates to
	 * 48.
	 */
	public int sp2px(float spValue) {
		final float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 * Builds the centre circle for the chosen name with a fixed style; its bounds are set only
	 * here because drawChoosenItem never moves it.
	 */
	private void initChoosenItem(String name) {
		currentModel = new CircleModel();
		currentModel.color = R.color.orange_n;
		currentModel.pos[0] = mCircleX;
		currentModel.pos[1] = mCircleY;
		currentModel.textColor = R.color.white;
		currentModel.fontSize = sp2px(16);
		currentModel.radius = dip2px(39);
		currentModel.name = name;
		currentModel.left = currentModel.pos[0] - currentModel.radius;
		currentModel.top = currentModel.pos[1] - currentModel.radius;
		currentModel.right = currentModel.pos[0] + currentModel.radius;
		currentModel.bottom = currentModel.pos[1] + currentModel.radius;
	}

	private void drawChoosenItem(Canvas canvas, CircleModel model) {
		mPaint.setColor(getResources().getColor(model.color));
		mPaint.setStyle(Style.FILL);
		canvas.drawCircle(model.pos[0], model.pos[1], model.radius, mPaint);

		txtPaint.setColor(getResources().getColor(model.textColor));
		txtPaint.setTextSize(model.fontSize);
		Rect bounds = new Rect();
		txtPaint.getTextBounds(model.name, 0, model.name.length(), bounds);
		int textWith = bounds.width();
		textWith = textWith / 2;
		// The baseline is the centre minus half of descent plus ascent: with an ascent of -30 and
		// a descent of 8 it lies 11 pixels below the centre, which centres the glyph box
		// vertically.
		canvas.drawText(model.name, model.pos[0] - textWith, model.pos[1] - (txtPaint.descent() + txtPaint.ascent())
				/ 2, txtPaint);
	}

	private final int STATE_NONE = -1;

	private final int STATE_INITING = 0;

	private final int STATE_INITED = 1;

	private final int STATE_EXPANDING = 2;

	private final int STATE_COLLAPSEING = 4;

	private final int STATE_CHILD_INITING = 5;

	/**
	 * Starts at STATE_NONE, in which onDraw draws nothing until setData runs.
	 */
	private int CURRENT_STATE = STATE_NONE;

	private final int STATE_CHILD_COLLAPSEING = 7;

	private final int STATE_CHILD_INITED = 8;

	@Override
	protected void onDraw(Canvas canvas) {
		switch (CURRENT_STATE) {
		// The centre circle is drawn under the items for this frame only and then cleared, because
		// the chosen item itself now animates outward from the centre.
		case STATE_COLLAPSEING:
			if (currentModel != null) {
				drawChoosenItem(canvas, currentModel);
			}
			doDrawBigThings(canvas);
			currentModel = null;
			break;
		case STATE_CHILD_COLLAPSEING:
			doDrawSmallThings(canvas);
			if (currentModel != null) {
				drawChoosenItem(canvas, currentModel);
			}
			break;
		// The three plain top-level states differ only in how drawCircle sets alpha.
		case STATE_INITING:
			doDrawBigThings(canvas);
			break;
		case STATE_INITED:
			doDrawBigThings(canvas);
			break;
		case STATE_EXPANDING:
			doDrawBigThings(canvas);
			break;
		case STATE_CHILD_INITING:
			doDrawSmallThings(canvas);
			if (currentModel != null) {
				drawChoosenItem(canvas, currentModel);
			}
			break;
		case STATE_CHILD_INITED:
			// Drawing order decides overlap: here children cover the center circle, while in
			// STATE_CHILD_INITING and STATE_CHILD_COLLAPSEING they sit under it.
			if (currentModel != null) {
				drawChoosenItem(canvas, currentModel);
			}
			doDrawSmallThings(canvas);
			break;
		default:
			break;
		}
	}

	/**
	 * Draws every sub-role one step further. If any item still has refresh set, it requests
	 * another frame; otherwise the animation is over and changeState advances the state. One
	 * unfinished item is enough, hence the break.
	 */
	private void doDrawSmallThings(Canvas canvas) {
		if (childList == null) {
			return;
		}
		for (int i = 0; i < childList.size(); i++) {
			drawCircle(canvas, childList.get(i));
		}
		int runningTaski = 0;

		for (int i = 0; i < childList.size(); i++) {
			if (childList.get(i).refresh) {
				runningTaski++;
				invalidate();
				break;
			}
		}
		if (runningTaski == 0) {
			changeState();
		}
	}

	/**
	 * Runs the same frame loop as doDrawSmallThings for the top-level items.
	 */
	private void doDrawBigThings(Canvas canvas) {
		if (mList == null) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			drawCircle(canvas, mList.get(i));
		}
		int runningTaski = 0;

		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).refresh) {
				runningTaski++;
				invalidate();
				break;
			}
		}
		if (runningTaski == 0) {
			changeState();
		}
	}

	/**
	 * Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture coming
	 * so that ACTION_UP arrives. Taps are ignored while any animation runs.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			if (CURRENT_STATE == STATE_INITED) {
				for (int i = 0; i < mList.size(); i++) {
					// Hit boxes are the squares around each circle, refreshed by drawCircle each
					// frame, with strict bounds so a touch exactly on an edge misses.
					if (event.getX() > mList.get(i).left && event.getX() < mList.get(i).right
							&& event.getY() > mList.get(i).top && event.getY() < mList.get(i).bottom) {
						CURRENT_STATE = STATE_EXPANDING;

						initChoosenItem(mList.get(i).name);

						expandAnyOne(i);
						currentItem = i;
						mList.get(i).isCurrent = true;
						invalidate();
					}
				}
			} else if (CURRENT_STATE == STATE_CHILD_INITED) {
				// The centre check does not stop the child loop below, which still tests the same
				// point.
				if (event.getX() > currentModel.left && event.getX() < currentModel.right
						&& event.getY() > currentModel.top && event.getY() < currentModel.bottom) {
					// 点击了中间选中的元素，收起
					CURRENT_STATE = STATE_CHILD_COLLAPSEING;
					mExpandListener.collapse();
					collapseChild();
					collapseAnyOne(currentItem);
					invalidate();
				}
				for (int i = 0; i < childList.size(); i++) {
					if (event.getX() > childList.get(i).left && event.getX() < childList.get(i).right
							&& event.getY() > childList.get(i).top && event.getY() < childList.get(i).bottom) {
						// 点击了子元素
						mExpandListener.chooseRole(childList.get(i).id);
					}
				}
			}
			break;
		}
		return true;
	}

	/**
	 * The activity calls this from its back text; it runs the same collapse as tapping the centre,
	 * using currentItem and childList from the last expansion.
	 */
	public void back() {
		CURRENT_STATE = STATE_CHILD_COLLAPSEING;
		mExpandListener.collapse();
		collapseChild();
		collapseAnyOne(currentItem);
		invalidate();
	}

	/**
	 * Each sub-role's path now runs from its ring spot back to the centre, and during
	 * CHILD_COLLAPSEING drawCircle fades it out along that path.
	 */
	private void collapseChild() {
		for (int i = 0; i < childList.size(); i++) {
			childList.get(i).refresh = true;
			childList.get(i).currentDistance = 0;
			childList.get(i).path.reset();
			childList.get(i).stepDistance = 30;
			childList.get(i).path.moveTo(childList.get(i).originPosition[0], childList.get(i).originPosition[1]);
			childList.get(i).path.lineTo(mCircleX, mCircleY);
			childList.get(i).pathMeasure.setPath(childList.get(i).path, false);
			childList.get(i).pathLength = childList.get(i).pathMeasure.getLength();

		}
	}

	/**
	 * These paths are set together with collapseChild but only advance once the state reaches
	 * COLLAPSEING, because CHILD_COLLAPSEING draws only the sub-roles. The chosen item travels
	 * from the centre back to its ring spot. The others travel from where expansion left them,
	 * mSmallRadius lower, back up. All of them fade in.
	 */
	private void collapseAnyOne(int currentItem) {
		for (int i = 0; i < mList.size(); i++) {

			mList.get(i).refresh = true;
			mList.get(i).currentDistance = 0;
			mList.get(i).isExpand = false;
			mList.get(i).path.reset();

			if (i == currentItem) {
				mList.get(i).stepDistance = 30;
				mList.get(i).path.moveTo(mCircleX, mCircleY);
				mList.get(i).path.lineTo(mList.get(i).originPosition[0], mList.get(i).originPosition[1]);
				mList.get(i).pathMeasure.setPath(mList.get(i).path, false);
				mList.get(i).pathLength = mList.get(i).pathMeasure.getLength();
			} else {
				mList.get(i).stepDistance = 30;
				mList.get(i).path.moveTo(mList.get(i).pos[0], mList.get(i).pos[1]);
				mList.get(i).path.lineTo(mList.get(i).originPosition[0], mList.get(i).originPosition[1]);
				mList.get(i).pathMeasure.setPath(mList.get(i).path, false);
				mList.get(i).pathLength = mList.get(i).pathMeasure.getLength();
			}
		}

	}

	/**
	 * The chosen item moves from its spot to the centre at full opacity because it is marked
	 * current. The others move straight down by mSmallRadius (screen y grows downward) while
	 * fading out.
	 */
	private void expandAnyOne(int currentItem) {
		childList = mList.get(currentItem).sub_roles;
		initSmallCicle();
		initSmallOriginalPos();

		for (int i = 0; i < mList.size(); i++) {

			mList.get(i).refresh = true;
			mList.get(i).currentDistance = 0;
			mList.get(i).path.reset();

			if (i == currentItem) {
				mList.get(i).isExpand = true;
				mList.get(i).stepDistance = 30;
				mList.get(i).path.moveTo(mList.get(i).pos[0], mList.get(i).pos[1]);
				mList.get(i).path.lineTo(mCircleX, mCircleY);
				mList.get(i).pathMeasure.setPath(mList.get(i).path, false);
				mList.get(i).pathLength = mList.get(i).pathMeasure.getLength();
			} else {
				mList.get(i).stepDistance = 30;
				mList.get(i).isExpand = false;
				mList.get(i).path.moveTo(mList.get(i).pos[0], mList.get(i).pos[1]);
				mList.get(i).path.lineTo(mList.get(i).pos[0], mList.get(i).pos[1] + mSmallRadius);
				mList.get(i).pathMeasure.setPath(mList.get(i).path, false);
				mList.get(i).pathLength = mList.get(i).pathMeasure.getLength();
			}
		}
	}

	/**
	 * Each call draws one frame and then advances currentDistance by stepDistance. With a
	 * 100-pixel path and a step of 30, the item is drawn at 0, 30, 60 and 90. At 120 it is clamped
	 * to 100, drawn at the end, and refresh is cleared, which ends the frame loop.
	 */
	private void drawCircle(Canvas canvas, CircleModel model) {
		if (model.currentDistance > model.pathLength) {
			model.currentDistance = model.pathLength;
			model.refresh = false;
		}
		model.pathMeasure.getPosTan(model.currentDistance, model.pos, null);
		// setColor also resets alpha to the colour's own value, so the current item and the idle
		// states draw at that alpha.
		mPaint.setColor(getResources().getColor(model.color));
		if (model.isCurrent) {

		} else if (CURRENT_STATE == STATE_INITING || CURRENT_STATE == STATE_COLLAPSEING
				|| CURRENT_STATE == STATE_CHILD_INITING) {
			// Alpha rises with progress: 60 of 100 pixels gives 153.
			mPaint.setAlpha((int) (model.currentDistance / model.pathLength * 255));

		} else if (CURRENT_STATE == STATE_EXPANDING || CURRENT_STATE == STATE_CHILD_COLLAPSEING) {
			mPaint.setAlpha(255 - (int) (model.currentDistance / model.pathLength * 255));
		}

		mPaint.setStyle(Style.FILL);
		// The bounds follow the drawn position, and onTouchEvent hit-tests against them.
		model.left = model.pos[0] - model.radius;
		model.top = model.pos[1] - model.radius;
		model.right = model.pos[0] + model.radius;
		model.bottom = model.pos[1] + model.radius;

		canvas.drawCircle(model.pos[0], model.pos[1], model.radius, mPaint);
		txtPaint.setColor(getResources().getColor(model.textColor));
		txtPaint.setTextSize(model.fontSize);
		Rect bounds = new Rect();
		txtPaint.getTextBounds(model.name, 0, model.name.length(), bounds);
		int textWith = bounds.width();
		textWith = textWith / 2;
		canvas.drawText(model.name, model.pos[0] - textWith, model.pos[1] - (txtPaint.descent() + txtPaint.ascent())
				/ 2, txtPaint);

		model.currentDistance += model.stepDistance;
	}

	/**
	 * Same rounding as sp2px, using density: 39dp at a density of 2.75 gives 107.25 plus 0.5,
	 * which truncates to 107.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Callbacks for the hosting screen. expand is skipped when no listener is set, but collapse
	 * and chooseRole are called directly, so a listener must be set before the user can expand.
	 */
	public interface onExpandInterestListener {
		/**
		 * 展开完成后回调，传递展开项的索引
		 */
		public void expand(int index);

		/**
		 * 收起时回调，UI上要变 比如返回 的变化
		 */
		public void collapse();

		/**
		 * 选中某个角色时回调，传入角色id
		 */
		public void chooseRole(String userRole);
	}

	public void setExpandInterestListener(onExpandInterestListener listener) {
		mExpandListener = listener;
	}
}
