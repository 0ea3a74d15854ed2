/*
 * Builds each comment row by placing a freshly constructed item view into a recycled container.
 * With flag false, rows use CommentMeV1SendItemView, and a row can ask through its listener to be
 * rebuilt once with the item view's boolean argument set to true. With flag true, rows use
 * CommentV1SendItemView, and only the first row gets true. A null list still reports ten rows, and
 * each of them is left empty.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.CommentV1Model;
import com.dralania.student.view.CommentMeV1SendItemView;
import com.dralania.student.view.CommentV1SendItemView;

import java.util.List;

public class CommentV1SendAdapter extends BaseAdapter{

		private Context context;
		private List<CommentV1Model.CommentV1> list;
		/**
		 * Holds the position that the next bind should build with the true argument. A value of -1
		 * means no row.
		 */
		private int hidePosition = -1;
		private boolean flag = false;
		
		public CommentV1SendAdapter(Context context, List<CommentV1Model.CommentV1> list){
			this.context = context;
			this.list = list ;
		}
		
		public CommentV1SendAdapter(Context context, List<CommentV1Model.CommentV1> list, boolean flag){
			this.context = context;
			this.list = list ;
			this.flag = flag;
		}
		
		@Override
		public Object getItem(int position) {
			return list==null?position:list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public int getCount() {
			// With a null list the adapter reports ten rows, and getItem returns the position
			// itself, so placeholder rows can be shown before any data is set.
			return list==null?10:list.size();
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				convertView = View.inflate(context, R.layout.item_comment_send_adapter, null);
				holder = new ViewHolder();
				holder.viewContainer = (LinearLayout)convertView.findViewById(R.id.item_comment_send_adapter_container);
				holder.txtMore = (TextView)convertView.findViewById(R.id.item_comment_send_adapter_more);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// A recycled container still holds the item view of its previous row, so it is emptied
			// before exactly one new view is added.
			holder.viewContainer.removeAllViews();
			if(list == null){
				return convertView;
			}
			if(!flag){
				if(hidePosition==position){
					// Reset before the view is built, so the true argument applies to this one
					// bind only. The next rebuild of the same row passes false unless hideChange
					// is called again.
					hidePosition = -1;
					holder.viewContainer.addView(new CommentMeV1SendItemView(context,list.get(position),position,true,new CommentMeV1SendItemView.onChangeListener(){
						@Override
						public void hideChange(int position) {
							// Records which row asked for the change and rebinds the list, so
							// getView builds that row with true.
							hidePosition = position;
							notifyDataSetChanged();
						}
						
					}));
				}else{
					holder.viewContainer.addView(new CommentMeV1SendItemView(context,list.get(position),position,false,new CommentMeV1SendItemView.onChangeListener(){
						@Override
						public void hideChange(int position) {
							hidePosition = position;
							notifyDataSetChanged();
						}
						
					}));
				}
			}else{
				if(position == 0){
					holder.viewContainer.addView(new CommentV1SendItemView(context,true,list.get(position)));
				}else{
					holder.viewContainer.addView(new CommentV1SendItemView(context,false,list.get(position)));
				}
			}
			return convertView;
		}
		
		private class ViewHolder{
			LinearLayout viewContainer;
			TextView txtMore;
		}
		
	}
