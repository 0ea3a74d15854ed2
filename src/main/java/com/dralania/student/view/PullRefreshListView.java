/*
 * A ListView with a pull-down-to-refresh header. The header is inflated and measured once in init,
 * then hidden by a negative top padding equal to its content height plus a fixed padding. onScroll
 * allows pulling only while the first item is visible. onTouchEvent follows the drag from startY,
 * scales it down by RATIO, and moves between the pull, release, refreshing and done states,
 * calling changeHeaderViewByState to update the header. Releasing in the release state calls the
 * OnRefreshListener, and the host must then call onRefreshComplete to hide the header again.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.util.DipToPx;

import pl.droidsonroids.gif.GifImageView;

public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {

    private static final int REFRESH_RELEASE_To_REFRESH = 0; // 松开刷新的状态
    private static final int REFRESH_PULL_To_REFRESH = 1; // 下拉刷新的状态
    private static final int REFRESH_REFRESHING = 2; // 正在刷新的状态
    private static final int REFRESH_DONE = 3; // 刷新完成
    private static final int REFRESH_LOADING = 4; // 加载中

    /**
     * Damping factor: the finger distance is divided by 6 with integer division, so a 300px drag
     * moves the header 50px.
     */
    private static final int RATIO = 6;

    private float x_temp01 = 0.0f;
    private float y_temp01 = 0.0f;
    private float x_temp02 = 0.0f;
    private float y_temp02 = 0.0f;

    /**
     * Set on the first DOWN or MOVE of a gesture while pulling is allowed, and cleared on UP or
     * CANCEL. This keeps startY fixed for the whole gesture.
     */
    private boolean isRecored; //是否滑动中
    /**
     * True while the first item is visible, as updated by onScroll; setOnRefreshListener also sets
     * it.
     */
    private boolean isRefreshable;//当前是否可以下拉刷新

    /**
     * 10dp in pixels. Used both as the extra header padding and as the minimum scaled drag before
     * the header reacts.
     */
    private int headviewPaddingTopBottom;
    /**
     * Height of the header's content, used as the drag distance that switches pull into release.
     */
    private int headerContentHeight;
    private int startY;
    private int state;

    private LinearLayout llHeaderView;
    private GifImageView gifRefreshing;
    private ImageView imgHeaderArrow;
    private TextView tvHeaderTips;

    private LayoutInflater inflater;
    private OnRefreshListener refreshListener;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);

    }

    public PullRefreshListView(Context context, AttributeSet attr) {
        super(context, attr);
        init(context);
    }

    private void init(Context context) {
        // 缓存颜色提示设为透明
        setCacheColorHint(context.getResources().getColor(R.color.transparent));
        inflater = LayoutInflater.from(context);
        llHeaderView = (LinearLayout) inflater.inflate(R.layout.view_pull_refresh_header, null);

        tvHeaderTips = (TextView) llHeaderView.findViewById(R.id.view_pull_refresh_header_tips);
        imgHeaderArrow = (ImageView) llHeaderView.findViewById(R.id.view_pull_refresh_header_arrow);
        imgHeaderArrow.setMaxHeight(DipToPx.dip2px(getContext(),34));
        imgHeaderArrow.setMaxWidth(DipToPx.dip2px(getContext(),43));

        gifRefreshing = (GifImageView) llHeaderView.findViewById(R.id.view_pull_refresh_header_refreshing);

        // Measures the header before it is attached so its height is known for the hiding padding.
        // For example, a content height of 120px and a padding of 30px give a top padding of -150,
        // which places the whole header above the list.
        measureView(llHeaderView);
        headviewPaddingTopBottom = DipToPx.dip2px(getContext(),10);
        headerContentHeight = llHeaderView.getMeasuredHeight();
        llHeaderView.setPadding(0, -1 * (headerContentHeight + headviewPaddingTopBottom), 0, headviewPaddingTopBottom);
        llHeaderView.invalidate();

        // The header is added with no data and cannot be selected.
        addHeaderView(llHeaderView, null, false);
        setOnScrollListener(this);

        state = REFRESH_DONE;
        // 是否需要刷新
        isRefreshable = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //列表滚动到顶部时才可刷新
        if (firstVisibleItem == 0) {
            isRefreshable = true;
        } else {
            isRefreshable = false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshable) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (!isRecored) {
                        isRecored = true;
                        // Records the start point only once per gesture.
                        startY = (int) ev.getY(); // 手指按下时记录当前位置
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // On release, a pull short of the threshold collapses back to done, and a pull
                    // past it starts refreshing. The first branch sets done, so the second branch
                    // cannot also run.
                    if (state != REFRESH_REFRESHING && state != REFRESH_LOADING) {
                        if (state == REFRESH_PULL_To_REFRESH) {
                            state = REFRESH_DONE;
                            changeHeaderViewByState();
                        }
                        if (state == REFRESH_RELEASE_To_REFRESH) {
                            state = REFRESH_REFRESHING;
                            changeHeaderViewByState();
                            onLvRefresh();
                        }
                    }

                    isRecored = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    int tempY = (int) ev.getY();
                    // When the finger went down before the list reached the top, the first MOVE
                    // after that becomes the start point.
                    if (!isRecored) {
                        isRecored = true;
                        startY = tempY;
                    }
                    if (state != REFRESH_REFRESHING && isRecored && state != REFRESH_LOADING) {
                        // Any state other than refreshing or loading is forced into pull while the
                        // scaled drag lies strictly between the padding and the content height.
                        // With padding 30 and content 120, a 300px drag (50) forces pull; an 800px
                        // drag (133) does not.
                        if ((tempY - startY) / RATIO > headviewPaddingTopBottom
                                && (tempY - startY) / RATIO < headerContentHeight)
                            state = REFRESH_PULL_To_REFRESH;

                        // 状态的改变
                        switch (state) {
                            case REFRESH_RELEASE_To_REFRESH:// 放开刷新
                                // In release, moving back under the content height returns to
                                // pull, and moving back to or above the start point ends the
                                // gesture as done.
                                if ((tempY - startY) / RATIO < headerContentHeight) {
                                    state = REFRESH_PULL_To_REFRESH;
                                    changeHeaderViewByState();
                                }
                                if (tempY - startY <= 0) {
                                    state = REFRESH_DONE;
                                    changeHeaderViewByState();
                                }

                                break;
                            case REFRESH_PULL_To_REFRESH:// 下拉刷新
                                if ((tempY - startY) / RATIO > headviewPaddingTopBottom) {
                                    // Arrow size follows the drag: the height is the scaled drag
                                    // capped at the content height, and the width is height*64/50.
                                    // A scaled drag of 50 gives a 64x50 arrow.
                                    int height = (tempY - startY) / RATIO;

                                    if (height > headerContentHeight) {
                                        height = headerContentHeight;
                                    }

                                    int width = height * 64 / 50;

                                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                                    lp.width = width;
                                    lp.height = height;

                                    imgHeaderArrow.setLayoutParams(lp);
                                    changeHeaderViewByState();
                                }
                                if (tempY - startY <= 0) {
                                    state = REFRESH_DONE;
                                    changeHeaderViewByState();
                                }
                                // Reaching the content height switches to release; with content
                                // 120 that needs a 720px drag.
                                if ((tempY - startY) / RATIO >= headerContentHeight) {// 由下拉刷新状态转变到放开刷新状态
                                    state = REFRESH_RELEASE_To_REFRESH;
                                    changeHeaderViewByState();
                                }

                                break;
                            case REFRESH_REFRESHING:
                                break;
                            case REFRESH_DONE: {
                                // From done, any downward movement starts a pull.
                                if (tempY - startY > 0) {
                                    state = REFRESH_PULL_To_REFRESH;
                                    changeHeaderViewByState();
                                }
                            }
                            break;
                        }
                        // 根据状态设置高度
                        if (state == REFRESH_RELEASE_To_REFRESH) {
                            // In release and in pull, top padding = scaled drag - content height +
                            // padding. With drag 50, content 120 and padding 30, that is -40, so
                            // the header is partly revealed; at a drag of 120 it becomes 30 and
                            // the header is fully shown.
                            llHeaderView.setPadding(0, (tempY - startY) / RATIO - headerContentHeight + headviewPaddingTopBottom, 0, headviewPaddingTopBottom);

                        }
                        if (state == REFRESH_PULL_To_REFRESH) {
                            llHeaderView.setPadding(0, (tempY - startY) / RATIO - headerContentHeight + headviewPaddingTopBottom, 0, headviewPaddingTopBottom);

                        }
                    }
                    break;

                default:
                    break;
            }
        }
        // Runs even when pulling is not allowed, so the next gesture always records a fresh start
        // point.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            isRecored = false;
        }
        // Always passed to ListView so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    // 当状态改变时候，调用该方法，以更新界面
    private void changeHeaderViewByState() {
        switch (state) {
            case REFRESH_RELEASE_To_REFRESH:
                imgHeaderArrow.setVisibility(View.VISIBLE);
                gifRefreshing.setVisibility(View.GONE);
                tvHeaderTips.setVisibility(View.VISIBLE);

                tvHeaderTips.setText(R.string.pullRelease);
                break;
            case REFRESH_PULL_To_REFRESH:
                gifRefreshing.setVisibility(View.GONE);
                tvHeaderTips.setVisibility(View.VISIBLE);
                imgHeaderArrow.setVisibility(View.VISIBLE);
                tvHeaderTips.setText(R.string.pullToRefresh);
                tvHeaderTips.invalidate();
                imgHeaderArrow.invalidate();
                break;

            case REFRESH_REFRESHING:
                // Refreshing pins the header fully visible, with equal top and bottom padding.
                llHeaderView.setPadding(0, headviewPaddingTopBottom, 0, headviewPaddingTopBottom);
                gifRefreshing.setVisibility(View.VISIBLE);
                imgHeaderArrow.setVisibility(View.GONE);
                tvHeaderTips.setText(R.string.pullRefreshing);
                break;
            case REFRESH_DONE:
                // Done restores the hiding top padding from init, but with bottom padding 0, and
                // resets the arrow image and the tip text.
                llHeaderView.setPadding(0, -1 * (headerContentHeight + headviewPaddingTopBottom), 0, 0);
                gifRefreshing.setVisibility(View.GONE);
                imgHeaderArrow.setImageResource(R.drawable.ic_mascot_dropdown);
                tvHeaderTips.setText(R.string.pullRelease);
                break;
        }
    }

    /**
     * “估计”headView的width以及height 主要用于测量headView
     * 
     * @param v
     *            headView
     */
    private void measureView(View v) {
        // A header inflated without a parent has no LayoutParams, so a match-parent width and
        // wrap-content height are supplied.
        ViewGroup.LayoutParams p = v.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED, so the width is measured without a parent limit.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; otherwise the header gets its natural
        // height.
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 设置下拉刷新监听器
     * 
     * @param l
     *            Listener to be notified. onRefresh() will be called automatically.
     */
    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
        // Allows pulling at once, before the first onScroll call.
        isRefreshable = true;
    }

    /**
     * 自定义的监听器
     * 
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * 获取完数据后调用
     */
    public void onRefreshComplete() {
        // Must be called after each refresh; until then the state stays refreshing and drags
        // cannot start another refresh.
        state = REFRESH_DONE;
        changeHeaderViewByState();
    }

    /**
     * 执行刷新方法
     */
    private void onLvRefresh() {
        // Without a listener, a release only shows the refreshing header until onRefreshComplete
        // is called.
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
