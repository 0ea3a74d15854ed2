/*
 * A ListView that adds pull-down refresh through a header and scroll-to-end paging through a
 * footer. init measures the header and hides it above the list top with negative top padding.
 * onTouchEvent divides the drag distance by RATIO and uses it to move between the done, pull and
 * release states, and changeHeaderViewByState redraws the header for each one. Releasing in the
 * release state starts refreshing and calls OnRefreshListener, and the header stays open until
 * onRefreshComplete. onScroll records whether the list is at its top and where its last visible
 * row is; onScrollStateChanged then calls OnLoadMore, and the caller ends that round with
 * onLoadComplete or onNoMoreData.
 */
package com.dralania.student.view;

import android.annotation.SuppressLint;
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

public class PullRefreshLoadMoreListView extends ListView implements
        AbsListView.OnScrollListener {

    /**
     * Header states: pull and release are shown while dragging, refreshing after release, and done
     * while the header is hidden. onTouchEvent ignores drags in REFRESH_LOADING as well as in
     * refreshing.
     */
    private static final int REFRESH_RELEASE_To_REFRESH = 0;
    private static final int REFRESH_PULL_To_REFRESH = 1;
    private static final int REFRESH_REFRESHING = 2;
    private static final int REFRESH_DONE = 3;
    private static final int REFRESH_LOADING = 4;

    private ImageView imgHeaderArrow;
    private TextView tvHeaderTips;
    private LinearLayout llHeaderView;

    /**
     * True once startY holds the start position for the current gesture; cleared on ACTION_UP.
     */
    private boolean isRecored;

    /**
     * Measured height of the header content. It sets the hidden offset, and it is also the scaled
     * pull distance that reaches the release state.
     */
    private int headerContentHeight;

    private int startY;

        /**
         * One of the REFRESH_ constants; it starts at REFRESH_DONE.
         */
        private int state;

    private LayoutInflater inflater;

    private OnRefreshListener refreshListener;

    // 刷新控件
    private boolean isRefreshable;

    /**
     * 10 dp in pixels. It is the header's top and bottom padding, and a scaled drag must exceed it
     * before the pull state is entered.
     */
    private int headviewPaddingTopBottom;

    /**
     * Position just past the last visible row. When it equals totalItem, the end of the list is on
     * screen.
     */
    private int lastItem;

    private int totalItem;

    private boolean isLoading;
    private View footer;
    private TextView txtBottom;
    private OnLoadMore onLoadMore;

    /**
     * False after onNoMoreData. It blocks load-more and keeps the loading footer detached until
     * onLoadComplete.
     */
    private boolean enable;
    private ImageView backToTop;

    private GifMovieView gifRefreshing;

    private View noMoredata;

    private OnScrollCallBack callBack;

    /**
     * Divisor for finger travel, so the header moves one pixel for every six pixels dragged.
     */
    private static final int RATIO = 6;

    public PullRefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }
    
    public PullRefreshLoadMoreListView(Context context) {
        super(context);

        init(context);
    }

    public void setScrollCallBack(OnScrollCallBack callBack) {
        this.callBack = callBack;
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {

        inflater = LayoutInflater.from(context);

        // The loading footer is attached but hidden; it shows only while a load-more call is in
        // progress.
        footer = inflater.inflate(R.layout.view_foot_custom_loadmore_list, null, false);
        txtBottom = (TextView) footer.findViewById(R.id.view_load_more_text);
        footer.setVisibility(View.GONE);
        addFooterView(footer);
        this.setOnScrollListener(this);

        enable = true;
        this.setCacheColorHint(context.getResources().getColor(R.color.transparent));
      inflater = LayoutInflater.from(context);
      llHeaderView = (LinearLayout) inflater.inflate(
              R.layout.view_pull_refresh_header, null);

      tvHeaderTips = (TextView) llHeaderView
              .findViewById(R.id.view_pull_refresh_header_tips);
      imgHeaderArrow = (ImageView) llHeaderView
              .findViewById(R.id.view_pull_refresh_header_arrow);
      imgHeaderArrow.setMaxHeight(DipToPx.dip2px(getContext(), 34));
      imgHeaderArrow.setMaxWidth(DipToPx.dip2px(getContext(), 43));

      gifRefreshing = (GifMovieView) llHeaderView.findViewById(R.id.view_pull_refresh_header_refreshing);

      // The header is not laid out yet, so it is measured here to get the height the padding below
      // needs.
      measureView(llHeaderView);


      headviewPaddingTopBottom = DipToPx.dip2px(getContext(), 10);
      headerContentHeight = llHeaderView.getMeasuredHeight();
      // A negative top padding of content height plus bottom padding pushes the whole header above
      // the list top. With a 150 px header and 30 px padding, the top padding is -180.
      llHeaderView.setPadding(0, -1 * (headerContentHeight + headviewPaddingTopBottom), 0,
              headviewPaddingTopBottom);
      llHeaderView.invalidate();

      addHeaderView(llHeaderView, null, false);
      setOnScrollListener(this);

      state = REFRESH_DONE;
      // Refresh stays off here; onScroll sets it again from the scroll position on every scroll.
      isRefreshable = false;

    }

    public void changeFooter(String text) {
        txtBottom.setText(text);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // Pull gestures are handled only while the first position, which is the header, is at the
        // top.
        isRefreshable = (firstVisibleItem == 0);

        lastItem = firstVisibleItem + visibleItemCount;
        totalItem = totalItemCount;

        if (backToTop != null) {
            // The back-to-top button appears once more than six rows have scrolled past.
            if (firstVisibleItem > 6) {
                backToTop.setVisibility(View.VISIBLE);
            } else {
                backToTop.setVisibility(View.GONE);
            }
        }
        int topIndex = getFirstVisiblePosition();
        if (getChildCount() > 0 && callBack != null) {

            // While the first row is in view and its top plus 180 dp is still positive, that
            // remainder is reported; otherwise -500 is sent. If 180 dp is 540 px and the top is at
            // -60, the callback gets 480.
            if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() + DipToPx.dip2px(getContext(), 180) > 0) {
                callBack.scrollCallBack(getChildAt(0).getTop() + DipToPx.dip2px(getContext(), 180));
            } else {
                callBack.scrollCallBack(-500);
            }
        }
     }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Load-more fires only when scrolling settles with the last row visible. isLoading blocks
        // repeats until onLoadComplete, and enable is false after onNoMoreData. Nothing fires
        // until setLoadMoreListen has been called.
        if (totalItem == lastItem && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if(!isLoading && enable && onLoadMore != null){
                isLoading = true;
                footer.setVisibility(View.VISIBLE);
                onLoadMore.loadMore();
            }
        }

    }

    public void setLoadMoreListen(OnLoadMore onLoadMore) {
        this.onLoadMore = onLoadMore;
    }

    /**
     * Ends a load-more round. If onNoMoreData had disabled paging, the no-more-data footer is
     * swapped back for the loading footer and paging is enabled again. The footer is then hidden
     * so the next load can fire.
     */
    public void onLoadComplete() {
        if(!enable) {
            removeFooterView(noMoredata);
            addFooterView(footer);
            enable = true;
        }
        footer.setVisibility(View.GONE);
        isLoading = false;

    }

    /**
     * Stops paging: hides and detaches the loading footer, and attaches the no-more-data view when
     * one was given. Removing that view first keeps repeated calls from adding it twice.
     */
    public void onNoMoreData() {
        isLoading = false;
        enable = false;
        footer.setVisibility(View.GONE);
        removeFooterView(footer);
        if(noMoredata != null) {
            removeFooterView(noMoredata);
            addFooterView(noMoredata);
        }

    }

    public void setFooterView(View view) {
        // Swaps the attached footer for the given view.
        removeFooterView(footer);
        footer = view;
        // The new footer is visible only if a load is in progress. It is attached only while
        // paging is enabled; otherwise onLoadComplete attaches it later.
        footer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        if(enable) {
            addFooterView(footer);
        }
        // changeFooter keeps writing to the old text view unless the new footer has a view with
        // the same id.
        if(view.findViewById(R.id.view_load_more_text) != null) {
            txtBottom = (TextView) view.findViewById(R.id.view_load_more_text);
        }
    }

    public void setNoMoreDataView(View view) {
        noMoredata = view;
    }

    public interface OnLoadMore {
        public void loadMore();
    }

    public void setBackToTop(ImageView view){
        backToTop = view;
    }

    public interface OnScrollCallBack {
        public void scrollCallBack(int index);
    }

    /**
     * Setting a listener turns refresh on at once, but the next onScroll call sets it again from
     * the scroll position.
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        isRefreshable = true;
    }


    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * The refresh listener's owner must call this when its work ends. Until then the header stays
     * open in the refreshing state and drags are ignored.
     */
    public void onRefreshComplete() {
        state = REFRESH_DONE;
        changeHeaderViewByState();
    }

    private void onLvRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }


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
            // Refreshing pins the header fully open with equal top and bottom padding and shows
            // the animated image in place of the arrow.
            llHeaderView.setPadding(0, headviewPaddingTopBottom, 0, headviewPaddingTopBottom);

            gifRefreshing.setVisibility(View.VISIBLE); // 显示正在刷新
            gifRefreshing.setMovieResource(R.drawable.ic_mascot_refresh);

            imgHeaderArrow.setVisibility(View.GONE);
            tvHeaderTips.setText(R.string.pullRefreshing);

            break;
        case REFRESH_DONE:
            // Done hides the header again, as init does but with no bottom padding, and resets the
            // arrow image.
            llHeaderView.setPadding(0, -1 * (headerContentHeight + headviewPaddingTopBottom), 0, 0);
            gifRefreshing.setVisibility(View.GONE); // 隐藏正在刷新
            imgHeaderArrow.setImageResource(R.drawable.ic_mascot_dropdown);
            tvHeaderTips.setText(R.string.pullRelease);
            break;
        }
    }

    /**
     * Measures a view that is not attached yet. The width comes from its layout params. The height
     * is exact when a positive height is set; otherwise it is unconstrained, so the content
     * decides, as with wrap_content.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
                    MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isRefreshable) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // startY is kept from the first recorded point of the gesture.
                if (!isRecored) {
                    isRecored = true;
                    startY = (int) ev.getY();
                                    }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing in the pull state collapses the header; releasing in the release state
                // starts the refresh and calls the listener. The two checks run in order, so a
                // state just set to done is not looked at again.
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
                // If the down event came while refresh was off, the first move event of the
                // gesture becomes the start point.
                if (!isRecored) {
                    isRecored = true;
                    startY = tempY;
                }
                if (state != REFRESH_REFRESHING && isRecored
                        && state != REFRESH_LOADING) {

                    // 下拉距离在范围内时进入下拉刷新状态
                    if (((tempY - startY)/RATIO) > headviewPaddingTopBottom && ((tempY - startY)/RATIO) < headerContentHeight) {
                        state = REFRESH_PULL_To_REFRESH;
                    }
                    // 使用Y度来判断
                    switch (state) {
                    // From release, pulling back under the content height returns to pull, and
                    // moving to or above the start point hides the header.
                    case REFRESH_RELEASE_To_REFRESH:
                        if ((tempY - startY)/RATIO < headerContentHeight) {
                            state = REFRESH_PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }

                        if (tempY - startY <= 0) {
                            state = REFRESH_DONE;
                            changeHeaderViewByState();
                        }
                        break;
                    case REFRESH_PULL_To_REFRESH:
                        // The arrow grows with the scaled distance, capped at the content height,
                        // at a 64:50 width-to-height ratio. A 600 px drag gives an arrow 100 px
                        // high and 128 px wide.
                        if (((tempY - startY)/RATIO) > headviewPaddingTopBottom) {
                            int imageHeight = (tempY - startY)/RATIO;
                            if (imageHeight > headerContentHeight) {
                                    imageHeight = headerContentHeight;
                            }
                            int width = imageHeight * 64 / 50;
                            FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                            lp.width = width;
                            lp.height = imageHeight;
                            imgHeaderArrow.setLayoutParams(lp);
                            changeHeaderViewByState();
                        }
                        if (tempY - startY <= 0) {
                            state = REFRESH_DONE;
                            changeHeaderViewByState();
                        }
                        // Switches to release when the scaled distance reaches the content height;
                        // with a 150 px header that takes a 900 px drag.
                        if (((tempY - startY)/RATIO) >= headerContentHeight) {
                            state = REFRESH_RELEASE_To_REFRESH;
                            changeHeaderViewByState();
                        }
                        break;
                    case REFRESH_DONE:
                        // From done, any downward movement enters the pull state.
                        if (tempY - startY > 0) {
                            state = REFRESH_PULL_To_REFRESH;
                            changeHeaderViewByState();
                        }
                        break;


                    }
                    if (state == REFRESH_RELEASE_To_REFRESH) {
                        // The header's top padding follows the drag as distance/6 - content height
                        // + padding. With a 150 px header and 30 px padding, a 600 px drag gives
                        // -20, and at 900 px the header is fully open.
                        llHeaderView.setPadding(0, (tempY - startY)/RATIO - headerContentHeight + headviewPaddingTopBottom, 0,
                                headviewPaddingTopBottom
                        );
                    }
                    if (state == REFRESH_PULL_To_REFRESH) {
                        llHeaderView.setPadding(0, (tempY -startY)/RATIO - headerContentHeight + headviewPaddingTopBottom, 0,
                                headviewPaddingTopBottom);
                    }
                }
                break;

            default:
                break;
            }

        }
        // The event always goes on to ListView, so the list still scrolls during a pull.
        return super.onTouchEvent(ev);
    }


}
