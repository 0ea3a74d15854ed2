/*
 * Shows an expandable list in which each group is a Selector, drawn with its name and an up or
 * down arrow, and each group has exactly one child: a grid of that selector's SearchCondition
 * items. Tapping a grid cell stores that condition in the caller's SearchConditionMap under the
 * condition's key and then redraws that grid. A cell is drawn as selected when the map's entry for
 * its key has the same id. The map is changed in place, so the caller reads the chosen conditions
 * straight from it.
 */
package com.dralania.student.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SearchCondition;
import com.dralania.student.model.SearchCondition.Selector;
import com.dralania.student.model.SearchConditionMap;

import java.util.List;

public class SearchExpandableConditionAdapter extends BaseExpandableListAdapter {
	List<? extends Selector> mSelectors;
	LayoutInflater mInflater;
	Context mContext;
	/**
	 * Supplied by the caller and written on each grid tap; since put() is keyed by condition.key,
	 * the map holds at most one chosen condition per key.
	 */
	SearchConditionMap mSelectedConditionMap;
	
	public SearchExpandableConditionAdapter(Context context, List<? extends Selector> selectors, SearchConditionMap searchConditionMap) {
		mInflater = LayoutInflater.from(context);
		mSelectors = selectors;
		mContext = context;
		mSelectedConditionMap = searchConditionMap;
	}
	
	/**
	 * Only swaps the reference; the list redraws only after the caller calls notifyDataSetChanged.
	 */
	public void setSelectors(List<Selector> selectors) {
		mSelectors = selectors;
	}
	
	@Override
	public int getGroupCount() {
		return mSelectors == null ? 0 : mSelectors.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group has exactly one child, the grid with all of the group's conditions, even
		// when the selector has no items.
		return 1;
	}

	@Override
	public Selector getGroup(int groupPosition) {
		// Returns null rather than throwing when there are no selectors or the position is past
		// the end.
		return mSelectors != null && mSelectors.size() > groupPosition ? mSelectors.get(groupPosition) : null;
	}

	@Override
	public List<SearchCondition> getChild(int groupPosition, int childPosition) {
		// The single child is the selector's whole item list, so childPosition is ignored.
		return mSelectors != null && mSelectors.size() > groupPosition ? mSelectors.get(groupPosition).items : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are all 0, which matches hasStableIds() returning false.
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Selector selector = getGroup(groupPosition);
		ViewHolder viewHolder = null;
		// A recycled view without a ViewHolder tag is inflated again instead of being cast.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			convertView = mInflater.inflate(R.layout.item_search_expand_group, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView)convertView.findViewById(android.R.id.title);
			viewHolder.icon = (ImageView)convertView.findViewById(android.R.id.icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// An empty selector hides the arrow because it has nothing to expand; a null selector
		// keeps the arrow visible.
		if (selector != null && selector.items.size() == 0) {
			viewHolder.icon.setVisibility(View.GONE);
		} else {
			viewHolder.icon.setVisibility(View.VISIBLE);
		}
		
		if (isExpanded) {
			viewHolder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_small_arrow_up_gary));
		} else {
			viewHolder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_small_arrow_down_gary));
		}
		if (selector != null) {
			viewHolder.title.setText(selector.name);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		List<SearchCondition> conditions = getChild(groupPosition, childPosition);
		ExpandItemHolder holder = null;
		// The click listener is attached only when the view is first inflated. It looks up the
		// grid's adapter at click time, so it still works after a later bind replaces that
		// adapter.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_search_expand, null);
			holder = new ExpandItemHolder();
			holder.grid = (GridView)convertView.findViewById(android.R.id.list);
			holder.grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					ExpandConditionAdapter adapter = (ExpandConditionAdapter)parent.getAdapter();
					SearchCondition condition = adapter.getItem(position);
					// Putting the condition under its key replaces any earlier choice for that
					// key. For example, with K mapped to id 1, tapping the cell with key K and id
					// 2 remaps K to 2, and the id-1 cell is no longer drawn as selected.
					mSelectedConditionMap.put(condition.key, condition);
					// Only this grid is redrawn; other groups pick up the change the next time
					// they are bound.
					adapter.notifyDataSetChanged();
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ExpandItemHolder)convertView.getTag();
		}
		// A new grid adapter is built on each bind, so a reused row shows the current group's
		// conditions.
		holder.grid.setAdapter(new ExpandConditionAdapter(mInflater, conditions));
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The child row itself is not selectable, so taps are handled by the grid cells instead.
		return false;
	}
	
	class ViewHolder {
		TextView title;
		ImageView icon;
	}
	
	class ExpandItemHolder {
		GridView grid;
	}
	
	class GridViewHolder {
		TextView title;
	}
	
	class ExpandConditionAdapter extends BaseAdapter {
		List<SearchCondition> conditions;
		LayoutInflater mInflater;
		public ExpandConditionAdapter(LayoutInflater inflater, List<SearchCondition> conditions) {
			this.conditions = conditions;
			mInflater = inflater;
		}

		@Override
		public int getCount() {
			// A null condition list gives an empty grid.
			return conditions == null ? 0 : conditions.size();
		}

		@Override
		public SearchCondition getItem(int position) {
			return conditions != null && conditions.size() > position ? conditions.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SearchCondition condition = getItem(position);
			
			GridViewHolder viewHolder = null;
			if (convertView == null || !(convertView.getTag() instanceof GridViewHolder)) {
				convertView = mInflater.inflate(R.layout.item_search_expand_condition, null);
				viewHolder = new GridViewHolder();
				viewHolder.title = (TextView)convertView.findViewById(android.R.id.title);
			} else {
				viewHolder = (GridViewHolder)convertView.getTag();
			}
			viewHolder.title.setText(condition.name);
			// The key alone is not enough: the stored condition's id must also equal this cell's
			// id, so other cells with the same key stay unselected.
			if (mSelectedConditionMap.containsKey(condition.key) && mSelectedConditionMap.get(condition.key).id.equals(condition.id)) {
				viewHolder.title.setSelected(true);
			} else {
				viewHolder.title.setSelected(false);
			}
			return convertView;
		}
		
	}

}
