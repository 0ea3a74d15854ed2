/*
 * A draggable floating entry that shows a status text and an avatar from an IndexFloatModel and
 * opens the model's url when tapped. onCreate inflates the layout and sets up the image loader, so
 * setData must come after it. onTouchEvent accepts a gesture only when it starts inside a fixed
 * area at the small container's screen position. It then moves the container with upLocation while
 * dragging, and treats an up event within 5 pixels of the down point as a tap.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.IndexFloatModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QuickEntryView extends BaseView {

  private ImageLoader imgLoader;
  private DisplayImageOptions options;

  private CircleImageView avater;
  private TextView txt;
  private View backAvater;
  private RelativeLayout container;
  private IndexFloatModel floatModel;
  private GifMovieView gifMovieView;
  private RelativeLayout smallContainer;

  public QuickEntryView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public QuickEntryView(Context context) {
    super(context);
  }

  public void setData(IndexFloatModel floatModel) {
    this.floatModel = floatModel;
    txt.setText(floatModel.status_text);

    imgLoader.displayImage(floatModel.teacher_avatar, avater, options);

    // Only the processing status shows the play animation and the avatar overlay; other statuses
    // leave their visibility as it was.
    if ("processing".equals(floatModel.status)) {
      gifMovieView.setVisibility(View.VISIBLE);
      backAvater.setVisibility(View.VISIBLE);
    }
  }

  private void conClick(IndexFloatModel floatModel) {

    String url = floatModel.url;
    // Nothing opens when the url is empty or null.
    if (!TextUtils.isEmpty(url)) {
      BJActionUtil.sendToTarget(getContext(), url);
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    setContentView(R.layout.view_index_float);

    imgLoader = ImageLoader.getInstance();
    options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .build();


    txt = (TextView) findViewById(R.id.view_index_float_txt);
    container = (RelativeLayout) findViewById(R.id.view_index_float);
    avater = (CircleImageView) findViewById(R.id.view_index_float_avatar);
    gifMovieView = (GifMovieView) findViewById(R.id.view_index_float_palygif);
    smallContainer = (RelativeLayout) findViewById(R.id.view_index_float_container);
    backAvater = findViewById(R.id.view_index_float_avatar_float);

    gifMovieView.setMovieResource(R.drawable.ic_play);
  }

  /**
   * Offset of the finger from the container's top-left, kept so the container does not jump under
   * the finger.
   */
  private int deltaX;
  private int deltaY;

  private float startX;
  private float startY;

  /**
   * Raw position of the down event; later events compare the current raw position with it.
   */
  private float endX;
  private float endY;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int x = (int) event.getX();
    int y = (int) event.getY();

    startX = event.getRawX();
    startY = event.getRawY() - 25;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // Returning false here declines the whole gesture, so touches outside the hit area reach
        // the views below.
        if (!inRangeOfView(smallContainer, event)) {
          return false;
        }

        deltaX = x - container.getLeft();
        deltaY = y - container.getTop();

        endX = startX;
        endY = startY;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        upLocation(x, y);
        break;
      }
      case MotionEvent.ACTION_UP:
        // Tap check: less than 5 px of raw travel on both axes since the down event opens the url;
        // otherwise the final position is applied.
        if (Math.abs(startX - endX) < 5 && Math.abs(startY - endY) < 5) {
          conClick(floatModel);
        } else {
          upLocation(x, y);
        }
        break;
      default:
        break;
    }
    // Returns true for every accepted gesture, so move and up events keep arriving.
    return true;
  }

  /**
   * Moves the container with the finger and clamps it: left stays between -(screen width - 59 dp)
   * and 10 dp, and top between -(screen height - 154 dp) and 80 dp. If 59 dp is 177 px on a 1080
   * px screen, left cannot go below -903. Right and bottom are then reset so the size stays the
   * same.
   */
  private void upLocation(int x, int y) {
    container.setLeft(x - deltaX);
    if (x - deltaX < -(DisplayUtils.getScreenWidthPixels(getContext()) - DipToPx.dip2px(getContext(), 59))) {
      container.setLeft(-1 * (DisplayUtils.getScreenWidthPixels(getContext()) - DipToPx.dip2px(getContext(), 59)));
    } else if (x - deltaX > DipToPx.dip2px(getContext(), 10)) {
      container.setLeft(DipToPx.dip2px(getContext(), 10));
    }
    container.setTop(y - deltaY);
    if (y - deltaY < -(DisplayUtils.getScreenHeightPixels(getContext()) - DipToPx.dip2px(getContext(), 154))) {
      container.setTop(-1 * (DisplayUtils.getScreenHeightPixels(getContext()) - DipToPx.dip2px(getContext(), 154)));
    } else if (y - deltaY > DipToPx.dip2px(getContext(), 80)) {
      container.setTop(DipToPx.dip2px(getContext(), 80));
    }
    container.setRight(container.getLeft() + container.getWidth());
    container.setBottom(container.getTop() + container.getHeight());
  }

  /**
   * Hit test against a 49 by 54 dp box from the view's top-left on screen; points on the edges
   * count as outside.
   */
  private boolean inRangeOfView(View view, MotionEvent ev) {
    int location[] = new int[2];
    view.getLocationOnScreen(location);
    int x = location[0];
    int y = location[1];
    if (ev.getRawX() <= x
        || ev.getRawX() >= (x + DipToPx.dip2px(getContext(), 49))
        || ev.getRawY() <= y
        || ev.getRawY() >= (y + DipToPx.dip2px(getContext(), 54))) {
      return false;
    }
    return true;
  }
}
