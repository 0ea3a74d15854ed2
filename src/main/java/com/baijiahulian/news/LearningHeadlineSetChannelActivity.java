/*
 * Lets the user arrange news channels in two grids: the top grid holds the chosen channels and the
 * bottom grid holds the others. Both lists are read as JSON from the app cache and given to two
 * adapters. The top grid can be dragged into a new order in edit mode. Tapping moves a channel
 * between the grids, with a snapshot image flying from its cell to the target grid before
 * finishMove updates the adapters. lastPosition follows the selected channel's index through every
 * drag, removal and addition. On close or back, modifyFinish either returns the selection or saves
 * and uploads a changed channel list.
 */
package com.baijiahulian.news;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baijiahulian.api.ApiListener;
import com.baijiahulian.api.NewsApi;
import com.baijiahulian.common.utils.StringUtils;
import com.baijiahulian.model.NewsChannelModel;
import com.baijiahulian.news.dynamicgrid.DynamicGridView;
import com.baijiahulian.utils.AppCacheHolder;
import com.baijiahulian.utils.MyGson;
import com.baijiahulian.utils.MyLog;
import com.baijiahulian.utils.ProcessDialogUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class LearningHeadlineSetChannelActivity extends BaseActivity{	
	private LHSetChannelAdapter topAdapter;
	private LHSetChannelBotAdapter botAdapter;
	private boolean isEditing = false; 		//是否处于编辑状态
	private DynamicGridView topGridView;
	private DynamicGridView botGridView;

	private ImageView close;
	private TextView edit;
	private TextView hint;
	private TextView botHint;

	private ProcessDialogUtil pb;

	/**
	 * Last list loaded from the "NEWS_CHANNEL" cache entry; modifyFinish compares the edited top
	 * list against it to decide whether anything changed. Both lists are static, so if a cache
	 * entry is empty the list kept from an earlier instance stays in use.
	 */
	private static List<NewsChannelModel> channels;
	private static List<NewsChannelModel> other_channels;	

	/**
	 * dragLast is true while the dragged item is the selected channel. clickLast is set when the
	 * selected channel is tapped away to the bottom grid, so that finishMove picks a new
	 * selection.
	 */
	private boolean dragLast = false;
	private boolean clickLast = false;	

	/**
	 * lastPosition is the selected channel's index in the top grid and originLastPosition its
	 * value on entry. drag_posi is the dragged item's current index; its model stays hidden until
	 * the drop animation ends.
	 */
	private int lastPosition = 0;
	private int originLastPosition = 0;
	private int drag_posi;

	/**
	 * Set while a flying snapshot is in progress and cleared in finishMove; the tap handlers
	 * ignore new taps while it is true.
	 */
	private boolean isMoving = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		setData();

		registListener();
	}

	private void initView() {
		setContentView(R.layout.news_activity_lh_set_channel);
		topGridView = (DynamicGridView) findViewById(R.id.activity_lh_set_channel_grid_top);
		botGridView = (DynamicGridView) findViewById(R.id.activity_lh_set_channel_grid_bottom);
		close = (ImageView) findViewById(R.id.activity_lh_set_channel_close);
		edit = (TextView) findViewById(R.id.activity_lh_set_channel_modify_btn);
		hint = (TextView) findViewById(R.id.activity_lh_set_channel_hint);
		botHint = (TextView) findViewById(R.id.activity_lh_set_channel_other_channel);
	}

	private void setData() {
		// -1 means the caller sent no PAGE_POSITION. finish() only schedules closing, so the rest
		// of setData still runs.
		lastPosition = getIntent().getIntExtra("PAGE_POSITION", -1);
		originLastPosition = lastPosition;
		MyLog.e("PAGE_POSITION", ""+lastPosition);
		if(lastPosition == -1){
			this.finish();
		}
		
		// The TypeToken subclass carries the generic List<NewsChannelModel> type, which Gson needs
		// to build model objects rather than maps.
		String cache = AppCacheHolder.getAppCacheHolder(this).getValueForKey(
				"NEWS_CHANNEL");
		if (!StringUtils.isEmpty(cache)) {
			channels = MyGson.gson.fromJson(cache,
					new TypeToken<List<NewsChannelModel>>() {
					}.getType());
		}

		String cache_other = AppCacheHolder.getAppCacheHolder(this).getValueForKey(
				"NEWS_CHANNEL_OTHER");
		if (!StringUtils.isEmpty(cache_other)) {
			other_channels = MyGson.gson.fromJson(cache_other,
					new TypeToken<List<NewsChannelModel>>() {
					}.getType());
		}

		topAdapter = new LHSetChannelAdapter(this, channels, 4);
		botAdapter = new LHSetChannelBotAdapter(this, other_channels, 4);
		
		botGridView.setAdapter(botAdapter);
		// The bottom grid only reacts to taps; its items cannot be dragged.
		botGridView.setEditModeEnabled(false);
		botGridView.setWobbleInEditMode(false);

		topAdapter.setSelected_positon(lastPosition);
		topGridView.setAdapter(topAdapter);
		topGridView.setWobbleInEditMode(false);
		// Together with the position != 0 checks in the listeners below, the first top channel
		// cannot be long-pressed into edit mode or tapped away to the bottom grid.
		topGridView.setDisableFirstItem(true);
	}

	private void registListener() {
		close.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				modifyFinish();

			}
		});
		
		// Toggles edit mode, keeping the button text, the hint, the adapter's editable flag and
		// the grid's drag mode in step.
		edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isEditing) {
					edit.setText("编辑");
					isEditing = false;	
					hint.setText("长按排序或删除");
					topAdapter.setEditable(false);
					topGridView.stopEditMode();

				} else {
					edit.setText("完成");					
					isEditing = true;
					hint.setText("拖拽可以排序");
					topAdapter.setEditable(true);
					topGridView.startEditMode();
				}

			}
		});

		
		// A drop can shift lastPosition, so the adapter's selection is reapplied from it.
		topGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
			public void onActionDrop() {
				topAdapter.setSelected_positon(lastPosition);
			}
		});
		
		// Reveals the dragged model at its final index only after the drop animation ends, so it
		// does not show under the moving image.
		topGridView.setOnDropAnimEndListener(new DynamicGridView.OnDropAnimEndListener() {

			public void OnDropAnimEnd() {
				((NewsChannelModel) topAdapter.getItem(drag_posi)).visible = true;
				topAdapter.notifyDataSetChanged();
			}
		});

		// The drag image is captured with a transparent cell background, and the cell's normal
		// background is restored afterwards.
		topGridView.setOnSelectedItemBitmapCreationListener(new DynamicGridView.OnSelectedItemBitmapCreationListener() {
			public void onPreSelectedItemBitmapCreation(View selectedView, int position, long itemId) {
				selectedView.setBackgroundColor(Color.parseColor("#00000000"));			
			}

			public void onPostSelectedItemBitmapCreation(View selectedView, int position, long itemId) {
				selectedView.setBackgroundColor(Color.parseColor("#f2f4f5"));
			}
		});
		
		topGridView.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		
		topGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
			public void onDragStarted(int position) {
				MyLog.e("DragStarted", "" + position);
				if (position == lastPosition) {
					dragLast = true;
				} else {
					dragLast = false;
				}				
				drag_posi = position;								
				((NewsChannelModel) topAdapter.getItem(position)).visible = false;

			}

			// Keeps lastPosition on the same channel as items swap. With lastPosition 3, moving an
			// item from 1 to 3 gives 2; moving one from 5 to 2 gives 4. If the selected item
			// itself is dragged, lastPosition simply follows it.
			public void onDragPositionsChanged(int oldPosition, int newPosition) {
				MyLog.e("DragStarted", oldPosition + ":" + newPosition);
				if (dragLast) {
					lastPosition = newPosition;
				} else if (oldPosition < lastPosition && newPosition >= lastPosition) {
					lastPosition--;
				} else if (oldPosition > lastPosition && newPosition <= lastPosition) {
					lastPosition++;
				}
				
				drag_posi = newPosition;
			}
		});

		// Returning true consumes the long press, so no item click follows it. The pressed item is
		// handed to startEditMode so dragging can begin at once.
		topGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if(position!=0){
					isEditing = true;
					hint.setText("拖拽可以排序");
					edit.setText("完成");
					topAdapter.setEditable(true);
					topGridView.startEditMode(position);									
				}
				return true;
			}
		});

		topGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Outside edit mode, a tap selects that channel and closes the screen at once.
				if (!isEditing) {
					lastPosition = position;				
					modifyFinish();					
				} else {					
					if (!isMoving&&position != 0) {						
						final ImageView moveImageView = getView(view);											
						if (moveImageView != null) {							
							final TextView newTextView = (TextView) view.findViewById(R.id.item_headline_channel_item);
							final int[] startLocation = new int[2];
							newTextView.getLocationInWindow(startLocation);							
							final NewsChannelModel channel = (NewsChannelModel) ((LHSetChannelAdapter) parent.getAdapter()).getItem(position);														
			                isMoving = true;
			                // The channel is added to the bottom adapter hidden; finishMove shows
			                // it once the flying snapshot lands on it.
			                topGridView.removeItemWithAnimate(position);
			                channel.visible = false;
			                botAdapter.add(channel);
			                
			                // Removing an item before the selected one shifts the selection down.
			                // For example, lastPosition 4 and a tap on 2 give 3.
			                if(position == lastPosition){
			                	clickLast = true;
			                }else if(position < lastPosition){
			                	lastPosition--;
			                }
			                
			                // The 50 ms delay lets the bottom grid lay out the newly added cell
			                // before its window location is read. The child index is the new
			                // item's adapter index minus the first visible position. If that
			                // lookup throws, the animation is skipped and the move is completed
			                // directly.
			                new Handler().postDelayed(new Runnable() {
			                    public void run() { 
			                    	try{
			                    		int[] endLocation = new int[2];
									    // 获取终点的坐标
			                    		botGridView.getChildAt(botAdapter.getCount()-1-botGridView.getFirstVisiblePosition()).getLocationInWindow(endLocation);
			                    		MoveAnim(moveImageView, startLocation, endLocation, channel,0);
			                    	}catch(Exception e){
			                    		MyLog.e("MoveAnim", "" + e);
			                    		finishMove(channel, 0);
			                    		
			                    	}			                    										
			                    }
			                }, 50);												
						}					
					}
				}
			}
		});
		
		botGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!isMoving) {										
					final ImageView moveImageView = getView(view);											
					if (moveImageView != null) {							
						final TextView newTextView = (TextView) view.findViewById(R.id.item_headline_channel_item);
						final int[] startLocation = new int[2];
						newTextView.getLocationInWindow(startLocation);							
						final NewsChannelModel channel = (NewsChannelModel) ((LHSetChannelBotAdapter) parent.getAdapter()).getItem(position);														
		                isMoving = true;
		                botGridView.removeItemWithAnimate(position);
		                channel.visible = false;
		                topAdapter.add(channel);
		                
		                new Handler().postDelayed(new Runnable() {
		                    public void run() { 
		                    	try{
		                    		int[] endLocation = new int[2];
								    // 获取终点的坐标
		                    		topGridView.getChildAt(topGridView.getLastVisiblePosition()-topGridView.getFirstVisiblePosition()).getLocationInWindow(endLocation);
		                    		MoveAnim(moveImageView, startLocation, endLocation, channel,1);
		                    	}catch(Exception e){
		                    		MyLog.e("MoveAnim", "" + e);
		                    		finishMove(channel, 1);
		                    		
		                    	}			                    										
		                    }
		                }, 50);												
					}					
				}
			}
		});
	}
	
	//点击ListItem 后的移动动画
	private void MoveAnim(View moveView, int[] startLocation ,int[] endLocation, final Object channel,final int clickGridViewType) {              
		// The snapshot is put into a full-window LinearLayout added to the decor view and
		// positioned by margins. TranslateAnimation offsets are relative to that laid-out
		// position.
		int[] initLocation = new int[2];
	    //获取传递过来的VIEW的坐标
		moveView.getLocationInWindow(initLocation);
	    //得到要移动的VIEW,并放入对应的容器中
	    final ViewGroup moveViewGroup = getMoveViewGroup();
	    final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
	    //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(
	    		startLocation[0], endLocation[0], startLocation[1],
	    		endLocation[1]);
	    moveAnimation.setDuration(500L);//动画时间
	    //动画集合
	    AnimationSet moveAnimationSet = new AnimationSet(true);
	    // fillAfter is false, and the overlay is removed when the animation ends, so nothing of
	    // the snapshot remains afterwards.
	    moveAnimationSet.setFillAfter(false);
	    //动画效果执行
	    moveAnimationSet.addAnimation(moveAnimation);	    
	    mMoveView.startAnimation(moveAnimationSet); 
	    moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				isMoving = true;
			}
			public void onAnimationRepeat(Animation animation) {						
			}
			public void onAnimationEnd(Animation animation) {
				// The overlay container is detached from the decor view before the adapters are
				// updated, so each move adds and removes exactly one layer.
				moveViewGroup.removeView(mMoveView);
				((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
				finishMove(channel, clickGridViewType);
			}
		});
	}

	/**
	 * Type 0 is a move from top to bottom and type 1 from bottom to top. In both cases the hidden
	 * item just appended to the target adapter is made visible.
	 */
	private void finishMove(Object channel, int clickGridViewType) {
				if(clickGridViewType ==0){		                       
	                topAdapter.remove(channel);

	                ((NewsChannelModel) botAdapter.getItem(botAdapter.getCount()-1)).visible = true;
	                botAdapter.notifyDataSetChanged();
	                topAdapter.setSelected_positon(lastPosition);
	                
	                // The selected channel was moved away, so the last remaining top channel
	                // becomes selected. For example, if 6 channels had index 3 selected and that
	                // one is tapped away, 5 remain and lastPosition becomes 4.
	                if(clickLast){
	                	lastPosition = topAdapter.getCount()-1;
	                	topAdapter.setSelected_positon(lastPosition);
	                	clickLast = false;	
	                }
					
				}else{
					 botAdapter.remove(channel);

					 ((NewsChannelModel) topAdapter.getItem(topAdapter.getCount()-1)).visible = true;					
					 // A channel brought up from the bottom becomes the selection. If the top grid
					 // now has 6 items, lastPosition becomes 5.
					 lastPosition = topAdapter.getCount()-1;
					 topAdapter.setSelected_positon(lastPosition);
					 

				}	
				
				// The bottom grid's caption is shown only while it has items.
				if(botAdapter.getCount()>0){
					botHint.setVisibility(View.VISIBLE);
				}else{
					botHint.setVisibility(View.INVISIBLE);	
				}
				isMoving = false;
	}
	
	
	 //把移动的VIEW放入容器中,并定位到初始坐标
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        // Places the view by leftMargin and topMargin inside the overlay LinearLayout, so
        // initLocation becomes its on-screen position.
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    
    //创建移动VIEW容器并添加到window最顶层的view中
    private ViewGroup getMoveViewGroup() {
        //window中最顶层的view
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();       
        // A MATCH_PARENT layer on top of the decor view lets the snapshot move over both grids
        // freely.
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        ));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }
    
    //获得所点击的item的view的截图
    private ImageView getView(View view) {               	
        // Destroying the old cache first makes the snapshot reflect the cell as it looks now. The
        // bitmap is taken while the drawing cache is enabled, and the cache is then turned off
        // again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }
	
	private void modifyFinish(){				
		// For ids 1, 5 and 9 the loop builds "1,5,9,", and the substring removes the trailing
		// comma to give "1,5,9".
		String channel_ids = "";
		for(Object s:topAdapter.getItems()){
			MyLog.e("channel", ((NewsChannelModel)s).name);
			channel_ids += ((NewsChannelModel)s).channel_id+",";			
		}
		channel_ids = channel_ids.substring(0, channel_ids.lastIndexOf(","));	
		

		// The list counts as unchanged only if it has the same size and the same ids in the same
		// order. The loop breaks on the first mismatch, so i reaches the size only when every id
		// matched.
		if(topAdapter.getItems().size() == channels.size()){
			int i;
			for (i = 0; i < topAdapter.getItems().size(); i++) {			
				if(!((NewsChannelModel) topAdapter.getItems().get(i)).channel_id.equals(channels.get(i).channel_id)){
					refreshCacheAndSendToServer(channel_ids);
					break;
				}
			}
			if(i==topAdapter.getItems().size()){
				if(lastPosition == originLastPosition){
					// RESULT_CANCELED keeps the caller on its page. RESULT_OK below carries
					// LAST_POSITION.
					setResult(RESULT_CANCELED);					
				}else{
					getIntent().putExtra("LAST_POSITION", lastPosition);
					setResult(RESULT_OK, getIntent());
				}
				finish();
			}
		}else{
			refreshCacheAndSendToServer(channel_ids);
		}
		
	}
	
	private void refreshCacheAndSendToServer(String channel_ids){
		// Both lists are cached for 30 days: 30*24*60*60*1000 = 2,592,000,000 ms. That exceeds the
		// int range, so the L suffix makes the product a long.
		AppCacheHolder.getAppCacheHolder(this).saveKeyValueForTime("NEWS_CHANNEL", MyGson.gson.toJson(topAdapter.getItems()), 30*24*60*60*1000L);
		AppCacheHolder.getAppCacheHolder(this).saveKeyValueForTime("NEWS_CHANNEL_OTHER", MyGson.gson.toJson(botAdapter.getItems()), 30*24*60*60*1000L);
		
		// The progress dialog helper is created once and reused on later calls.
		if(pb==null){
			pb = new ProcessDialogUtil();
		}
		pb.showProcessDialog(this);
		NewsApi.uploadCustomChannel(this, channel_ids, new ApiListener() {

			// The caller receives the new selection index in LAST_POSITION.
			public void onSuccess(Object obj, String result) {
				pb.dismissProcessDialog();
				getIntent().putExtra("LAST_POSITION", lastPosition);
				setResult(RESULT_OK, getIntent());
				finish();
				
			}

			// The cache was already written before the upload, so the local order stays as edited
			// even though the server call failed.
			public void onFailed(int result, String info) {
				pb.dismissProcessDialog();
				Toast.makeText(LearningHeadlineSetChannelActivity.this, info, Toast.LENGTH_SHORT).show();
				LearningHeadlineSetChannelActivity.this.setResult(RESULT_CANCELED);	
				LearningHeadlineSetChannelActivity.this.finish();				
			}			
		});
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through modifyFinish, so leaving by back also saves or returns the edits.
		modifyFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page tracking starts here and is ended by the matching calls in onPause.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart("LearningHeadlineSetChannelActivity");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd("LearningHeadlineSetChannelActivity");
	}	

}
