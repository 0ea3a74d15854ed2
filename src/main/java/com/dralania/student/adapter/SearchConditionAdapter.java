/*
 * Builds the rows of a search-condition list, picking a row layout from the runtime type of each
 * SearchCondition and marking rows as chosen by comparing them with a SearchConditionMap of
 * current selections read by condition key. getView sends each item to one builder per type, and
 * each builder reuses convertView only when its tag holds that builder's holder class; otherwise
 * it inflates a fresh layout. Selector rows host a nested ConditionValueAdapter in a GridView, and
 * filter rows create CheckBoxes on the fly. Both write choices back into the same map, so that map
 * is the state shared by this adapter, its inner adapter and whoever supplied it. Every builder
 * reads the map, so it must be set before any row is drawn.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SearchCondition;
import com.dralania.student.model.SearchConditionMap;
import com.dralania.student.util.DipToPx;
import com.dralania.student.view.AutoChangeRowLayout;

import java.util.Collection;
import java.util.List;

/**
 * List adapter whose rows are SearchCondition items; what each row shows as chosen comes from
 * mSelectedMap rather than from the items themselves.
 */
public class SearchConditionAdapter extends BaseAdapter {

    /**
     * One row per element; a null list is treated as empty by getCount.
     */
    List<? extends SearchCondition> mConditions;

    Context mContext;

    /**
     * Current choices read by condition key; each row compares its own id with the id of the entry
     * stored under its key.
     */
    SearchConditionMap mSelectedMap;

    LayoutInflater mInflater;

    private OnConditionReplaceListener listener;

    /**
     * Leaves mSelectedMap unset, so setSelectedMap must be called before the list draws any row,
     * because every row builder reads the map.
     */
    public SearchConditionAdapter(Context context, List<? extends SearchCondition> conditions) {
        this.mConditions = conditions;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public SearchConditionAdapter(Context context, List<? extends SearchCondition> conditions, SearchConditionMap selectedMap) {
        this.mConditions = conditions;
        this.mContext = context;
        this.mSelectedMap = selectedMap;
        this.mInflater = LayoutInflater.from(context);
    }

    public List<? extends SearchCondition> getConditions() {
        return mConditions;
    }

    public SearchConditionMap getSelectedMap() {
        return mSelectedMap;
    }

    public void setSelectedMap(SearchConditionMap selectedMap) {
        this.mSelectedMap = selectedMap;
    }

    /**
     * Only swaps the reference; nothing is redrawn until the caller calls notifyDataSetChanged.
     */
    public void setConditions(List<SearchCondition> conditions) {
        this.mConditions = conditions;
    }

    @Override
    public int getCount() {
        return mConditions == null ? 0 : mConditions.size();
    }

    @Override
    public SearchCondition getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        return mConditions != null && mConditions.size() > position ? mConditions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every position, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The instanceof chain is checked top to bottom, so a subtype has to appear before its
        // supertype to get its own layout.
        SearchCondition condition = getItem(position);
        View view = null;
        if(condition instanceof SearchCondition.MapCheckBox) {
        	view = getNewMapView(this.mInflater, convertView, (SearchCondition.MapCheckBox)condition);
        }
        //#标准
        else if(condition instanceof SearchCondition.CheckBox) {
            view = getCheckBoxView(this.mInflater, convertView, (SearchCondition.CheckBox)condition);
        } 
        //#标准
        else if(condition instanceof SearchCondition.Check) {
            view = getCheckView(this.mInflater, convertView, (SearchCondition.Check)condition);
        } 
        //备注
        else if(condition instanceof SearchCondition.Custom) {
            view = getCustomView(this.mInflater, convertView, (SearchCondition.Custom)condition);
        } 
      //二级联动
        else if(condition instanceof SearchCondition.GroupSelector){
        	view = getMultiView(this.mInflater, convertView, (SearchCondition.GroupSelector)condition);
        }
        
        else if(condition instanceof Options) {
            // Options extends Selector, so this test must stay above the Selector branch;
            // otherwise option rows would be drawn as grids.
            view = getOptionsView(this.mInflater, convertView, (Options)condition);
        } 
        //杂项
        else if(condition instanceof SearchCondition.Selector) {
            view = getSelectorView(this.mInflater, convertView, (SearchCondition.Selector)condition);
        }
        //筛选
        else if(condition instanceof SearchCondition.FilterSelector) {
            view = getFilterView(this.mInflater, convertView, (SearchCondition.FilterSelector)condition);
        }
        // When no branch matches the item's type, or the item is null, this returns null.
        return view;
    }
    /*
     * 
     * 选择 value 对应id 与点击相同条件 取消选择
     * ###########################
     */
    public View getCheckBoxView(LayoutInflater inflater,View convertView,SearchCondition.CheckBox check){
        CheckBoxViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof CheckBoxViewHolder){
            holder = (CheckBoxViewHolder)convertView.getTag();
         }else{
            convertView = inflater.inflate(R.layout.item_search_condition_checkbox, null);
            holder = new CheckBoxViewHolder();
            holder.title = (TextView)convertView.findViewById(android.R.id.title);
            holder.check = (android.widget.CheckBox)convertView.findViewById(android.R.id.icon);
            convertView.setTag(holder);
         }
        holder.title.setText(check.name);
        
                //全部
            if (check.id==null) {
                // Reached for the null-id row: it is ticked only when the map has an entry for
                // this key whose id is also null; no entry, or an entry with a non-null id, leaves
                // it clear.
                if (mSelectedMap.containsKey(check.key)) {
                   if (mSelectedMap.get(check.key).getId()==null) {
                      holder.check.setChecked(true);
                      holder.title.setSelected(true);
                   }else {
                    holder.check.setChecked(false);
                    holder.title.setSelected(false);
               }
            }else {
               holder.check.setChecked(false);
               holder.title.setSelected(false);
           }
           }else {      //非全部
               // A row with an id is ticked only on an equals match with the stored id; for
               // example, with "5" stored under the key, row "5" is ticked and row "6" is cleared.
               if(mSelectedMap.containsKey(check.key) && check.id.equals(mSelectedMap.get(check.key).id)){
                  holder.check.setChecked(true);
                  holder.title.setSelected(true);
               }else {
                 holder.check.setChecked(false);
                 holder.title.setSelected(false);
            }
          }
        return convertView;
     }
    
    /*
     * 新的选择 选中其他不同value
     * ##########################
     */
    
    public View getNewMapView(LayoutInflater inflater,View convertView,SearchCondition.MapCheckBox check){
    	 CheckBoxViewHolder holder = null;
         if (convertView != null && convertView.getTag() instanceof CheckBoxViewHolder){
             holder = (CheckBoxViewHolder)convertView.getTag();
          }else{
             convertView = inflater.inflate(R.layout.item_search_condition_checkbox_map, null);
             holder = new CheckBoxViewHolder();
             holder.title = (TextView)convertView.findViewById(R.id.item_search_condition_checkbox_map_title);
             holder.check = (android.widget.CheckBox)convertView.findViewById(R.id.item_search_condition_checkbox_map_check);
             convertView.setTag(holder);
          }
         holder.title.setText(check.name);
         
                 //全部
             if (check.id==null) {
                 if (mSelectedMap.containsKey(check.key)) {
                    if (mSelectedMap.get(check.key).getId()==null) {
                       holder.check.setChecked(true);
                       holder.title.setSelected(true);
                    }else {
                     holder.check.setChecked(false);
                     holder.title.setSelected(false);
                }
             }else {
                holder.check.setChecked(false);
                holder.title.setSelected(false);
            }
            }else {      //非全部
                if(mSelectedMap.containsKey(check.key) && check.id.equals(mSelectedMap.get(check.key).id)){
                   holder.check.setChecked(true);
                   holder.title.setSelected(true);
                }else {
                  holder.check.setChecked(false);
                  holder.title.setSelected(false);
             }
           }
    	return convertView;
    	
    }
    
    
    
    
    /*
     * 
     * 选择 value 对应id 与点击相同条件 取消选择
     * ###########################
     */
private View getCheckView(LayoutInflater inflater,View convertView,SearchCondition.Check check){
    CheckViewHolder holder = null;
    if (convertView != null && convertView.getTag() instanceof CheckViewHolder){
        holder = (CheckViewHolder)convertView.getTag();
     }else{
        convertView = inflater.inflate(R.layout.item_search_condition_check, null);
        holder = new CheckViewHolder();
        holder.title = (TextView)convertView.findViewById(android.R.id.title);
        holder.check = (android.widget.CheckBox)convertView.findViewById(android.R.id.icon);
        convertView.setTag(holder);
     }
    holder.title.setText(check.name);
    
            //全部
        if (check.id==null) {
            if (mSelectedMap.containsKey(check.key)) {
               if (mSelectedMap.get(check.key).getId()==null) {
                  holder.check.setChecked(true);
                  holder.title.setSelected(true);
               }else {
                holder.check.setChecked(false);
                holder.title.setSelected(false);
           }
        }else {
           holder.check.setChecked(false);
           holder.title.setSelected(false);
       }
       }else {      //非全部
           if(mSelectedMap.containsKey(check.key) && check.id.equals(mSelectedMap.get(check.key).id)){
              holder.check.setChecked(true);
              holder.title.setSelected(true);
           }else {
             holder.check.setChecked(false);
             holder.title.setSelected(false);
        }
      }
    return convertView;
 }

	/**
	 * Shows the name plus a message: the stored Custom's content when the key has an entry,
	 * otherwise this item's content, falling back to the hint whenever the content is empty.
	 */
	public View getCustomView(LayoutInflater inflater, View convertView,
			SearchCondition.Custom custom) {
		TitleViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof TitleViewHolder) {
			holder = (TitleViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_search_condition_options, null);

			holder = new TitleViewHolder();

			holder.title = (TextView) convertView.findViewById(android.R.id.title);
			holder.message = (TextView) convertView.findViewById(android.R.id.message);

			convertView.setTag(holder);
		}

		holder.title.setText(custom.name);
		if (mSelectedMap.containsKey(custom.key)) {
			// The cast requires that whatever is stored under a Custom row's key is itself a
			// SearchCondition.Custom.
			SearchCondition.Custom condition = (SearchCondition.Custom) mSelectedMap.get(custom.key);
			holder.message.setText(TextUtils.isEmpty(condition.content) ? condition.hint : condition.content);
		} else {
			holder.message.setText(TextUtils.isEmpty(custom.content) ? custom.hint : custom.content);
		}
		return convertView;
	}
	
	/**
	 * Shares its layout and TitleViewHolder with getCustomView, so either builder can take over
	 * the other's recycled row.
	 */
	public View getOptionsView(LayoutInflater inflater, View convertView,
			Options options) {
		TitleViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof TitleViewHolder) {
			holder = (TitleViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_search_condition_options, null);

			holder = new TitleViewHolder();

			holder.title = (TextView) convertView.findViewById(android.R.id.title);
			holder.message = (TextView) convertView.findViewById(android.R.id.message);

			convertView.setTag(holder);
		}

		holder.title.setText(options.name);
		// Shows the stored choice's name; with no entry for the key, null is passed and the
		// message text is cleared.
		holder.message.setText(mSelectedMap.containsKey(options.key) ? mSelectedMap.get(options.key).getName() : null);
		return convertView;
	}

	/**
	 * Fills the row's GridView with the selector's items; a new ConditionValueAdapter and click
	 * listener are attached on every call, including on recycled views, so the grid always
	 * reflects the current selector.
	 */
	public View getSelectorView(LayoutInflater inflater, View convertView,
			SearchCondition.Selector selector) {
		SelectorViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof SelectorViewHolder) {
			holder = (SelectorViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_search_condition_selector, null);

			holder = new SelectorViewHolder();

			holder.gridView = (GridView) convertView.findViewById(android.R.id.list);

			convertView.setTag(holder);
		}

		final ConditionValueAdapter adapter = new ConditionValueAdapter(inflater, selector.items);
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping the item whose id is already stored removes the key; any other tap
				// stores this item under its key. TextUtils.equals treats two null ids as equal,
				// so the null-id item toggles off as well.
				SearchCondition condition = adapter.getItem(position);

				//已选则取消，未选则选中
				if(mSelectedMap.containsKey(condition.key)
						&& TextUtils.equals(condition.id, mSelectedMap.get(condition.key).id)) {
					mSelectedMap.remove(condition.key);
				} else {
					mSelectedMap.put(condition.key, condition);
				}

				// Only the inner grid adapter is refreshed here; the outer list is not redrawn.
				adapter.notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	public void setOnConditionReplaceListener(OnConditionReplaceListener listener) {
        this.listener = listener;
    }
	
	/**
	 * Rebuilds one styled CheckBox per selector item inside an AutoChangeRowLayout, sets each
	 * box's state from mSelectedMap and wires each box to write back into it.
	 */
	public View getFilterView(LayoutInflater inflater, View convertView,SearchCondition.FilterSelector selector) {
	        FilterViewHolderOne holderOne = null;
	        if (convertView != null && convertView.getTag() instanceof FilterViewHolderOne){
	            holderOne = (FilterViewHolderOne)convertView.getTag();
	            // A recycled row still holds the previous call's boxes, so they are cleared first;
	            // without this, boxes would pile up on every redraw.
	            holderOne.autoChangeRowLayout.removeAllViews();
	         }else{
	            View viewOne = inflater.inflate(R.layout.item_search_condition_filterview, null);
	            holderOne = new FilterViewHolderOne();
	            holderOne.txtFilterName = (TextView)viewOne.findViewById(R.id.item_search_condition_filterview_txt_name);
	            holderOne.autoChangeRowLayout = (AutoChangeRowLayout)viewOne.findViewById(R.id.item_search_condition_filterview_autoRow);
	            viewOne.setTag(holderOne);
	            convertView = viewOne;
	         } 
	        holderOne.txtFilterName.setText(selector.name);
	        
	        //添加checkbox
	        for (int i = 0; i < selector.items.size(); i++) {
	            // Every item in a filter selector must be a SearchCondition.Check, or this cast
	            // throws ClassCastException.
	            final SearchCondition.Check conditions = (SearchCondition.Check)selector.items.get(i);
	            final android.widget.CheckBox cb = new android.widget.CheckBox(mContext);//动态生成一个checkbox
	            cb.setButtonDrawable(null);//清除贴的图片       
	            cb.setBackgroundResource(R.drawable.checkbox_search_filter);//设置背景
	            cb.setTextSize(12);//设置字体大小
	            cb.setTextColor(mContext.getResources().getColorStateList(R.color.checkbox_textview_search_filter));//设置字体颜色
	            cb.setPadding(DipToPx.dip2px(mContext,7), DipToPx.dip2px(mContext, 5), DipToPx.dip2px(mContext,7), DipToPx.dip2px(mContext, 5));//设置内边距
	            cb.setMinWidth(DipToPx.dip2px(mContext, 60));//设置最小宽度
	            cb.setSingleLine();//不换行
	            cb.setText(selector.items.get(i).name);//设置内容
	            cb.setGravity(Gravity.CENTER);//设置内容居中
	            
	            //初始化选中状态
	            if (mSelectedMap.containsKey(selector.items.get(i).key)) {
	                if (mSelectedMap.get(selector.items.get(i).key).getId()!=null
	                        && mSelectedMap.get(selector.items.get(i).key).getId()
	                             .equals(selector.items.get(i).id)) {
	                    cb.setChecked(true);
	                }else {
	                    cb.setChecked(false);
	                }
	            }else {
	                cb.setChecked(false);
	            }
	            //设置点击回调事件
	            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                
	                @Override
	                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	                    // A tick stores this item under its key. Unticking removes the key
	                    // whatever id is stored there, because removal goes by key alone.
	                    if (isChecked) {
	                            mSelectedMap.putWithoutNotice(conditions.key, conditions);
	                        } else {
	                            if (mSelectedMap.containsKey(conditions.key)) {
	                                mSelectedMap.removeWithoutNotice(conditions.key);
	                            }
	                           
	                        }
	                        //做清除筛选的判断 不满足条件时 全部选上
	                        AutoChangeRowLayout auto = (AutoChangeRowLayout)buttonView.getParent();
	                        // If no box in the row is still ticked, box 0 is ticked, which calls
	                        // this listener again with isChecked true and stores the first item.
	                        // For example, unticking the only ticked box makes the first item the
	                        // choice. The getParent cast holds because each box is added straight
	                        // into the AutoChangeRowLayout.
	                        boolean bl = false;
	                        for (int m = 0; m < auto.getChildCount(); m++) {
	                            if (((android.widget.CheckBox)auto.getChildAt(m)).isChecked()) {
	                                bl = true;
	                                break;
	                            }
	                        }
	                        if (bl==false) {
	                            ((android.widget.CheckBox)auto.getChildAt(0)).setChecked(true);
	                        }
	                        // Redraws the whole list, which runs getFilterView again and rebuilds
	                        // these boxes from the updated map.
	                        notifyDataSetChanged();
	                    
	                }
	            });
	            holderOne.autoChangeRowLayout.addView(cb);//动态添加到布局
	            
	        }
	        //初始默认选择
	        boolean isset = false;
	        // If nothing is ticked after building, box 0 is ticked only when the first item's id
	        // equals "-1". Its listener is already attached, so that tick stores the first item in
	        // the map; setChecked(false) on an unticked box changes nothing and fires nothing.
	        // This step needs a non-empty item list whose first id is non-null.
	        for (int j = 0; j < holderOne.autoChangeRowLayout.getChildCount(); j++) {
	            if (((android.widget.CheckBox)holderOne.autoChangeRowLayout.getChildAt(j)).isChecked()) {
	                isset = true;
	                break;
	            }
	        }
	        if (isset==false) {
	            if (selector.items.get(0).getId().equals("-1")) {
	                ((android.widget.CheckBox)holderOne.autoChangeRowLayout.getChildAt(0)).setChecked(true);
	            }else {
	                ((android.widget.CheckBox)holderOne.autoChangeRowLayout.getChildAt(0)).setChecked(false);
	            }
	            
	        }
	            return convertView;
	    }
	   
	/**
	 * Draws only a title, marked selected when the entry stored under this key has a non-null id
	 * equal to groupSelector's id; there is no checkbox in this row.
	 */
	public View getMultiView(LayoutInflater inflater,View convertView,SearchCondition.GroupSelector groupSelector){
		MultiViewHolder holder = null;
		if(convertView!=null && convertView.getTag() instanceof MultiViewHolder){
			holder = (MultiViewHolder) convertView.getTag();
		}else {
			convertView = inflater.inflate(R.layout.item_search_condition_multi, null);
			holder = new MultiViewHolder();
			
			holder.title=(TextView) convertView.findViewById(android.R.id.title);
			
			convertView.setTag(holder);
		}
		
		holder.title.setText(groupSelector.name);
		
		if (mSelectedMap.containsKey(groupSelector.key)&& mSelectedMap.get(groupSelector.key).getId()!=null
		                                && mSelectedMap.get(groupSelector.key).id.equals(groupSelector.id)) {
            holder.title.setSelected(true);
		                                }else {
	        holder.title.setSelected(false);
        }
	              
		return convertView;
	}
	
	class MultiViewHolder{
		TextView title;
	}
	

	/**
	 * Callback stored by setOnConditionReplaceListener; its single method takes an int.
	 */
	public interface OnConditionReplaceListener {
		 public void onConditionRepalce(int checkTempracy);
	}
    /**
     * Has the same data and constructors as Selector, but because getView tests it first it gets
     * the title-and-message row instead of the grid.
     */
    public static class Options extends SearchCondition.Selector {

		public Options(int key, String id, String name) {
			super(key, id, name);
		}

		public Options(int key, String id, String name, SearchCondition ... items) {
			super(key, id, name, items);
		}

		public Options(int key, String id, String name, Collection<SearchCondition> items) {
			super(key, id, name, items);
		}
    }

    /**
     * Holder shared by Custom and Options rows, which inflate the same layout and read the same
     * two TextViews.
     */
    class TitleViewHolder {
        TextView title;
        TextView message;
    }

    /**
     * Holder used by both getCheckBoxView and getNewMapView, since both keep a title and a
     * CheckBox.
     */
    class CheckBoxViewHolder{
        TextView title;
        android.widget.CheckBox check;
    }

    class SelectorViewHolder {
        GridView gridView;
    }
    class CheckViewHolder{
        TextView title;
        android.widget.CheckBox check;
    }
    
    //用于筛选的标题和一组自动换行控件
    class FilterViewHolderOne{
        AutoChangeRowLayout autoChangeRowLayout;
        TextView txtFilterName;
    }

    /**
     * Inner, non-static adapter for the grid in a Selector row; it reads the outer mSelectedMap
     * directly, so choices made in the grid and in the list share one state.
     */
    class ConditionValueAdapter extends BaseAdapter {

        /**
         * Holds the reference to selector.items that getSelectorView passes in.
         */
        List<SearchCondition> mValues;
        LayoutInflater mInflater;

        public ConditionValueAdapter(LayoutInflater inflater, List<SearchCondition> values) {
            this.mValues = values;
            this.mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mValues == null ? 0 : mValues.size();
        }

        @Override
        public SearchCondition getItem(int position) {
            return mValues != null && mValues.size() > position ? mValues.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            if(convertView != null && convertView.getTag() instanceof ViewHolder) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.item_search_condition_value, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView)convertView.findViewById(android.R.id.title);
                viewHolder.checkBox = (android.widget.CheckBox)convertView.findViewById(android.R.id.checkbox);

                convertView.setTag(viewHolder);
            }

            SearchCondition conditionValue = getItem(position);
            // Uses the same tick rule as the check rows: with no entry for the key the box is
            // clear; the null-id item is ticked only when the stored id is also null; any other
            // item is ticked on an equals match, e.g. stored "2" ticks item "2" only.
            if(mSelectedMap.containsKey(conditionValue.key)) {
                if(conditionValue.id == null) {
                    if(mSelectedMap.get(conditionValue.key).getId() == null) {
                        viewHolder.checkBox.setChecked(true);
                    } else {
                        viewHolder.checkBox.setChecked(false);
                    }
                } else if(conditionValue.id.equals(mSelectedMap.get(conditionValue.key).id)) {
                    viewHolder.checkBox.setChecked(true);
                } else {
                    viewHolder.checkBox.setChecked(false);
                }
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            
            
            viewHolder.title.setText(conditionValue.name);
            return convertView;
        }
        
        /**
         * Caches the title and checkbox of a grid cell so recycled cells skip findViewById.
         */
        class ViewHolder {
            TextView title;
            android.widget.CheckBox checkBox;
        }
    }
}
