/*
 * A list adapter for comment rows whose layout depends on the constructor used. With ismore, each
 * row is a CommentSendItemView, and only row 0 gets true. With isMine, each row is a
 * CommentMeSendItemView that can ask the adapter to redraw it in its hidden state. Otherwise each
 * row is a CommentSendItemView with a "more" link. The link first adds the item's other_comment
 * views in place and can then open CommentSingleActivity. Expansion is saved in each item's isopen
 * flag, so rebinding keeps rows expanded.
 */
package com.dralania.student.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.CommentSingleActivity;
import com.dralania.student.model.CommentModel;
import com.dralania.student.view.CommentMeSendItemView;
import com.dralania.student.view.CommentMeSendItemView.onChangeListener;
import com.dralania.student.view.CommentSendItemView;

import java.util.List;

@SuppressLint("InflateParams")
public class CommentSendAdapter extends BaseAdapter{
	private Context context;
	private List<CommentModel>list;
	/**
	 * Passed on to each CommentMeSendItemView; it has no other effect here.
	 */
	private boolean isForme = false;
	private boolean isMine =false;
	private boolean ismore = false;
	private boolean isShow = false;
	/**
	 * Position a CommentMeSendItemView asked to redraw in its hidden state. It is used once: the
	 * next bind of that position resets it to -1.
	 */
	private int hidePosition = -1;
	private class ViewHolder {
		
		LinearLayout viewContainer;
		TextView txtMore;
	}

	public CommentSendAdapter(Context context,List<CommentModel>list){
		this.context = context;
		this.list = list;
	}
	
	public CommentSendAdapter(Context context,List<CommentModel>list,boolean ismore){
		this.context = context;
		this.list = list;
		this.ismore = ismore;
	}
	public CommentSendAdapter(Context context,List<CommentModel>list,boolean isMine,boolean isForMe){
		this.context = context;
		this.list = list;
		this.isMine = isMine;
		this.isForme = isForMe;
	}
	
	private void hidechangeimg(int i){
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int position) {
		// With a null list this returns the position itself instead of an item.
		return null==list?position:list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return null==list?0:list.size();
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView ==null) {
			convertView = View.inflate(context, R.layout.item_comment_send_adapter, null);
			holder = new ViewHolder();
			holder.viewContainer = (LinearLayout) convertView.findViewById(R.id.item_comment_send_adapter_container);
			holder.txtMore = (TextView) convertView.findViewById(R.id.item_comment_send_adapter_more);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
			// The container is emptied on every bind because a recycled row still holds the child
			// views built for another item.
			holder.viewContainer.removeAllViews();
		if(ismore){
			
			holder.txtMore.setVisibility(View.GONE);
			if(position==0){
				holder.viewContainer.addView(new CommentSendItemView(context, true, list.get(position)));
			}else{
				holder.viewContainer.addView(new CommentSendItemView(context, false, list.get(position)));
			}
			
			
			
		}else{
			if(isMine ){
				// The item view's callback stores its position and redraws. The next bind of that
				// row then builds it with the hidden flag true.
				if(hidePosition==position){
					hidePosition =-1;
					holder.viewContainer.addView(new CommentMeSendItemView(context, isForme, list.get(position),position,true,new onChangeListener() {
						@Override
						public void hideChange(int position) {
							hidePosition = position;
							CommentSendAdapter.this.notifyDataSetChanged();
						}
					}));
				}else{
					holder.viewContainer.addView(new CommentMeSendItemView(context, isForme, list.get(position),position,false,new onChangeListener() {
						@Override
						public void hideChange(int position) {
							hidePosition = position;
							CommentSendAdapter.this.notifyDataSetChanged();
						}
					}));
					
				}
				
			}else{
				holder.viewContainer.addView(new CommentSendItemView(context, true, list.get(position)));

			}
			holder.txtMore.setVisibility(View.GONE);
			// A closed item shows the link only when the adapter is not in isMine mode and
			// can_open is 1. The text counts the others excluding this one, so comment_num "7"
			// reads 6.
			if(!list.get(position).isopen){
				if(list!=null){
					if(!isMine&&(list.get(position).can_open==1 ) ){
						holder.txtMore.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(list.get(position).comment_num)){
							int comnum = Integer.valueOf(list.get(position).comment_num);
							holder.txtMore.setText("查看该用户其他"+(comnum-1)+"条评价");
						}
					}
				
					// The first tap marks the item open and adds its other comments directly to
					// this row's container. This works without a redraw, and later binds rebuild
					// the row through the isopen branch.
					holder.txtMore.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							list.get(position).isopen = true;
							for (int i = 0; i < list.get(position).other_comment.size(); i++) {
								holder.viewContainer.addView(new CommentSendItemView(context, false, list.get(position).other_comment.get(i)));
							}
								// If has_more is 1, the link stays visible for the remaining
								// comments. Their count subtracts 5 as it stands, so comment_num
								// "12" shows 7, and a tap opens CommentSingleActivity.
								if(list.get(position).has_more==1){
									holder.txtMore.setVisibility(View.VISIBLE);
									if(!TextUtils.isEmpty(list.get(position).comment_num)){
										int com_num = Integer.valueOf(list.get(position).comment_num);
										holder.txtMore.setText("查看该用户其他"+(com_num-5)+"条评价");
									}
									holder.txtMore.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The activity gets the user_id, course_number and
											// anonymous values of this row's item.
											Intent intent = new Intent(context,CommentSingleActivity.class);
											intent.putExtra("user_id", list.get(position).user_id);
											intent.putExtra("course_number", list.get(position).course_number);
											intent.putExtra("anonymous", list.get(position).anonymous);
											context.startActivity(intent);
										}
									});
								}
								else{
									holder.txtMore.setVisibility(View.GONE);
								}
						}
					});
				}
				
			}else{
				// The item was opened earlier, so the other comments are rebuilt on this bind and
				// the same has_more rules set up the link.
				for (int i = 0; i < list.get(position).other_comment.size(); i++) {
					holder.viewContainer.addView(new CommentSendItemView(context, false, list.get(position).other_comment.get(i)));
				}
					if(list.get(position).has_more==1){
						holder.txtMore.setVisibility(View.VISIBLE);
						if(!TextUtils.isEmpty(list.get(position).comment_num)){
							int com_num = Integer.valueOf(list.get(position).comment_num);
							holder.txtMore.setText("查看该用户其他"+(com_num-5)+"条评价");
						}
						holder.txtMore.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context,CommentSingleActivity.class);
								intent.putExtra("user_id", list.get(position).user_id);
								intent.putExtra("course_number", list.get(position).course_number);
								intent.putExtra("anonymous", list.get(position).anonymous);
								context.startActivity(intent);
							}
						});
					}
					else{
						holder.txtMore.setVisibility(View.GONE);
					}
					
				}
			}
		
		
		return convertView;
	}

}
