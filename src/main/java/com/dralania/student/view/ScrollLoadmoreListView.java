/*
 * A ListView with a fixed footer that runs load-more, for pages that are loaded in steps. When the
 * list stops scrolling with the footer's row as the last visible position, it calls the listener
 * and starts the footer's frame animation. scrollBottomState blocks a second trigger until
 * onBottomLoadMoreComplete clears it. On failure the footer shows a message that retries when
 * tapped. onMeasure reports the full height of all rows.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;

public class ScrollLoadmoreListView  extends ListView implements AbsListView.OnScrollListener{

    private boolean isBottomLoadmore;
    /**
     * True while a load is pending or after a failure; onScrollStateChanged does not trigger again
     * while it is set.
     */
    private boolean scrollBottomState = Boolean.FALSE;

    private OnBottomLoadMoreListener bottomLoadMoreListener;

    private RelativeLayout bottomView;
    private ImageView bottomProgressBar;
    private TextView bottomText;
    
    private AnimationDrawable routeAnimation;
    private LayoutInflater inflater; 

    public ScrollLoadmoreListView(Context context) {
        super(context);
        setupView();
    }

    public ScrollLoadmoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }
    
    public boolean getAnimationState(){
       // Reports whether the footer's AnimationDrawable is visible, not whether its frames are
       // running.
       return routeAnimation.isVisible();
        
    }
    
    /**
     * 点击底部listener
     */
    public void setonBottomLoadMoreListener(OnBottomLoadMoreListener bottomLoadMoreListener) {
        this.bottomLoadMoreListener = bottomLoadMoreListener;
        // Auto-loading is enabled only here, so onScrollStateChanged never calls a null listener
        // from scrolling alone.
        isBottomLoadmore = Boolean.TRUE;
        scrollBottomState = Boolean.FALSE;
    }

    private void setupView() {
    	
        inflater = LayoutInflater.from(getContext());
        bottomView = (RelativeLayout) inflater.inflate(R.layout.item_loadmore_list, null);
        bottomProgressBar = (ImageView) bottomView.findViewById(R.id.bottom_progressBar);
        bottomText = (TextView) bottomView.findViewById(R.id.bottom_text);
        // The footer's progress image must have an AnimationDrawable background, or this cast
        // fails.
        routeAnimation = (AnimationDrawable) bottomProgressBar.getBackground();
        
        
        
        setOnScrollListener(this);
        // The footer is added at construction, so getCount() includes it as the last position.
        addFooterView(bottomView);
    }

    /**
     * 底部加载更多完成处理
     */
    public void onBottomLoadMoreComplete(){     
        bottomProgressBar.clearAnimation();
        bottomProgressBar.setVisibility(View.GONE);
        bottomText.setVisibility(View.GONE);
        // Clearing the flag lets the next idle stop at the bottom load more again.
        scrollBottomState = Boolean.FALSE;
    }
    /**
     * 底部加载更多失败处理
     * @param message 错误信息
     */
    public void onBottomLoadMoreFailed(String message){
        bottomText.setVisibility(View.VISIBLE);
        bottomProgressBar.clearAnimation();
        bottomProgressBar.setVisibility(View.GONE);
        
        bottomText.setText(message);
        // Leaves the flag set, so scrolling does not retry; only a tap on the message does. The
        // tap calls the listener without clearing the flag.
        scrollBottomState = Boolean.TRUE;
        bottomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLoadMoreListener.onClickListener();
                bottomText.setVisibility(View.INVISIBLE);
                bottomProgressBar.setVisibility(View.VISIBLE);

                routeAnimation.start();
            }
        });
    }

    public void removeBottom(){
        // Goes through the failed state with an empty message, so scroll-triggered loading stays
        // blocked, and then hides the footer.
        onBottomLoadMoreFailed("");
        bottomView.setVisibility(View.GONE);
    }

    //滚动器状态更改时
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case OnScrollListener.SCROLL_STATE_FLING: //滑翔

                break;
            case OnScrollListener.SCROLL_STATE_IDLE://闲置

                // getCount() - 1 is the footer's position, so this fires when the footer is the
                // last visible row after scrolling stops. Example: 20 rows plus the footer give a
                // count of 21, which needs last visible position 20.
                if (isBottomLoadmore && getLastVisiblePosition() == getCount() - 1 && !scrollBottomState) {
                    bottomLoadMoreListener.onClickListener();
                    
                    scrollBottomState = Boolean.TRUE;
                    bottomProgressBar.setVisibility(View.VISIBLE);
                    bottomText.setVisibility(View.INVISIBLE);
                    routeAnimation.start();
                }

                break;
            case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL://触摸滚动

                break;
        }
    }
    
    
    /**
     * Starts a load directly, without the scroll-position check, and sets the pending flag like a
     * scroll trigger does.
     */
    public void onBottomLoadMore(){
        bottomLoadMoreListener.onClickListener();
        scrollBottomState = Boolean.TRUE;
        bottomProgressBar.setVisibility(View.VISIBLE);
        bottomText.setVisibility(View.INVISIBLE);
        routeAnimation.start();
    }

    //滚动
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
    //展开全部高度
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The two top bits of a MeasureSpec hold the mode, so Integer.MAX_VALUE >> 2 is the
        // largest size that fits. AT_MOST with it lets the list measure every row.
        int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }
    // 点击底部listener
    public interface OnBottomLoadMoreListener {
        /**
         * Called for each load-more request, whether from scrolling, from a retry tap or from
         * onBottomLoadMore.
         */
        void onClickListener();

        void onRefreshListener();
        
    }

   

  }
