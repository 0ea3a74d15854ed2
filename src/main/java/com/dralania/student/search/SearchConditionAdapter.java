/*
 * Builds the rows of a search-condition list, one row per condition. getView picks a builder by
 * each condition's runtime type. Each builder reuses a row whose tag holds its own holder type, or
 * else inflates a new one, then marks the row from mSelectedMap. mSelectedMap maps a condition key
 * to the chosen condition and is shared by every row, and selector and filter rows also write to
 * it on taps. Filter rows refresh the whole list after each change, while selector grids refresh
 * only their own cells.
 */
package com.dralania.student.search;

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

public class SearchConditionAdapter extends BaseAdapter {

	/**
	 * Rows of the list, read by position; a null list counts as zero rows.
	 */
	List<? extends SearchCondition>	mConditions;

	LayoutInflater					mInflater;

	/**
	 * Shared selection state: a row looks up the stored condition for its key and compares that
	 * condition's id with its own to decide whether it is selected.
	 */
	SearchConditionMap				mSelectedMap;

	/**
	 * Needed beyond the inflater because filter rows create CheckBox widgets in code and resolve
	 * colors and dip sizes through it.
	 */
	Context							mContext;
	private OnConditionReplaceListener	listener;

	/**
	 * Leaves mSelectedMap null, so setSelectedMap must be called before any row is built, because
	 * every builder reads the map without a null check.
	 */
	public SearchConditionAdapter(Context context, List<? extends SearchCondition> conditions) {
		super();
		this.mConditions = conditions;
		mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public SearchConditionAdapter(Context context, List<? extends SearchCondition> conditions, SearchConditionMap selectedMap) {
		super();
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
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the list to
	 * redraw.
	 */
	public void setConditions(List<SearchCondition> conditions) {
		this.mConditions = conditions;
	}

	@Override
	public int getCount() {
		return mConditions == null ? 0 : mConditions.size();
	}// end_of_getCount

	@Override
	public SearchCondition getItem(int position) {
		// A position at or past the end yields null rather than throwing, and getView then returns
		// null for that row.
		return (mConditions != null) && (mConditions.size() > position) ? mConditions.get(position) : null;
	}// end_of_getItem

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so row ids carry no identity.
		return 0;
	}// end_of_getItemId

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchCondition current = getItem(position);
		View retval = null;
		
		// Order matters: Options extends Selector and must be tested first, or options rows would
		// be drawn as selector grids. A condition matching no branch leaves retval null.
		if (current instanceof SearchCondition.MapCheckBox) {
			retval = getNewMapView(mInflater, convertView, (SearchCondition.MapCheckBox) current);
		} else if (current instanceof SearchCondition.CheckBox) {
			retval = getCheckBoxView(mInflater, convertView, (SearchCondition.CheckBox) current);
		} else if (current instanceof SearchCondition.Check) {
			retval = getCheckView(mInflater, convertView, (SearchCondition.Check) current);
		} else if (current instanceof SearchCondition.Custom) {
			retval = getCustomView(mInflater, convertView, (SearchCondition.Custom) current);
		} else if (current instanceof SearchCondition.GroupSelector) {
			retval = getMultiView(mInflater, convertView, (SearchCondition.GroupSelector) current);
		} else if (current instanceof Options) {
			retval = getOptionsView(mInflater, convertView, (Options) current);
		} else if (current instanceof SearchCondition.Selector) {
			retval = getSelectorView(mInflater, convertView, (SearchCondition.Selector) current);
		} else if(current instanceof SearchCondition.FilterSelector){
			retval = getFilterView(mInflater, convertView, (SearchCondition.FilterSelector) current);
		}

		return retval;
	}// end_of_getView

	public View getCheckBoxView(LayoutInflater inflater, View convertView, SearchCondition.CheckBox check) {
		CheckBoxViewHolder holder = null;

		// The list mixes row types, so a recycled view is reused only when its tag is this holder
		// type; any other view is replaced by a fresh inflation.
		if (convertView != null && convertView.getTag() instanceof CheckBoxViewHolder) {
			holder = (CheckBoxViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_search_condition_checkbox, null);

			holder = new CheckBoxViewHolder();
			holder.title = (TextView) convertView.findViewById(android.R.id.title);
			holder.check = (android.widget.CheckBox) convertView.findViewById(android.R.id.icon);
			convertView.setTag(holder);
		}

		holder.title.setText(check.name);
		
		
		// A condition with a null id matches only a stored entry whose id is also null; otherwise
		// the ids must be equal. Example: a row with key 3 and id "2" is checked when the map
		// holds key 3 with id "2", and unchecked when it holds id "5".
		if (check.id == null) {
			if (mSelectedMap.containsKey(check.key) && mSelectedMap.get(check.key).id == null) {
				holder.check.setChecked(true);
				holder.title.setSelected(true);
			} else {
				holder.check.setChecked(false);
				holder.title.setSelected(false);
			}
		} else {
			if (mSelectedMap.containsKey(check.key) && check.id.equals(mSelectedMap.get(check.key).id)) {
				holder.check.setChecked(true);
				holder.title.setSelected(true);
			} else {
				holder.check.setChecked(false);
				holder.title.setSelected(false);
			}
		}


		return convertView;
	}// end_of_getCheckBoxView

	/**
	 * Same selection rule as getCheckBoxView, but with its own layout and view ids; it shares
	 * CheckBoxViewHolder with that method.
	 */
	public View getNewMapView(LayoutInflater inflater, View convertView, SearchCondition.MapCheckBox check) {
		CheckBoxViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof CheckBoxViewHolder) {
			holder = (CheckBoxViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_search_condition_checkbox_map, null);

			holder = new CheckBoxViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.item_search_condition_checkbox_map_title);
			holder.check = (android.widget.CheckBox) convertView.findViewById(R.id.item_search_condition_checkbox_map_check);
			convertView.setTag(holder);
		}

		holder.title.setText(check.name);
		
		
		if (check.id == null) {
			if (mSelectedMap.containsKey(check.key) && mSelectedMap.get(check.key).id == null) {
				holder.check.setChecked(true);
				holder.title.setSelected(true);
			} else {
				holder.check.setChecked(false);
				holder.title.setSelected(false);
			}
		} else {
			if (mSelectedMap.containsKey(check.key) && check.id.equals(mSelectedMap.get(check.key).id)) {
				holder.check.setChecked(true);
				holder.title.setSelected(true);
			} else {
				holder.check.setChecked(false);
				holder.title.setSelected(false);
			}
		}


		return convertView;
	}// end_of_getNewMapView
	

	/**
	 * Same selection rule as the checkbox rows, with a separate holder type so these rows recycle
	 * only among themselves.
	 */
	private View getCheckView(LayoutInflater inflater, View convertView, SearchCondition.Check check) {
		CheckViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof CheckViewHolder) {
			holder = (CheckViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_search_condition_check, null);

			holder = new CheckViewHolder();
			holder.title = (TextView) convertView.findViewById(android.R.id.title);
			holder.check = (android.widget.CheckBox) convertView.findViewById(android.R.id.icon);
			convertView.setTag(holder);
		}

		holder.title.setText(check.name);
		if (check.id == null) {
			if (mSelectedMap.containsKey(check.key) && mSelectedMap.get(check.key).id == null) {
				holder.check.setChecked(true);
				holder.title.setSelected(true);
			} else {
				holder.check.setChecked(false);
				holder.title.setSelected(false);
			}
		} else {
			if (mSelectedMap.containsKey(check.key) && check.id.equals(mSelectedMap.get(check.key).id)) {
				holder.check.setChecked(true);
				holder.title.setSelected(true);
			} else {
				holder.check.setChecked(false);
				holder.title.setSelected(false);
			}
		}

		return convertView;
	}// end_of_getCheckView

	public View getCustomView(LayoutInflater inflater, View convertView, SearchCondition.Custom custom) {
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
		// The stored entry is cast to Custom, so whatever is stored under a custom key must be a
		// Custom. Its content is shown, falling back to its hint when the content is null or
		// empty.
		if (mSelectedMap.containsKey(custom.key)) {
			SearchCondition.Custom custom2 = (SearchCondition.Custom) mSelectedMap.get(custom.key);
			holder.message.setText(TextUtils.isEmpty(custom2.content) ? custom2.hint : custom2.content);
		} else {
			holder.message.setText(TextUtils.isEmpty(custom.content) ? custom.hint : custom.content);
		}

		return convertView;
	}// end_of_getCustomView

	public View getOptionsView(LayoutInflater inflater, View convertView, Options options) {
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
		// Shows the name of the stored choice for this key; with nothing stored the text is set to
		// null, which clears any text left from a recycled row.
		holder.message.setText(mSelectedMap.containsKey(Integer.valueOf(options.key))
				? mSelectedMap.get(Integer.valueOf(options.key)).name : null);

		return convertView;
	}// end_of_getOptionsView

	public View getSelectorView(LayoutInflater inflater, View convertView, SearchCondition.Selector selector) {
		SelectorViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof SelectorViewHolder) {
			holder = (SelectorViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_search_condition_selector, null);

			holder = new SelectorViewHolder();
			holder.gridView = (GridView) convertView.findViewById(android.R.id.list);
			convertView.setTag(holder);
		}

		// A new value adapter is made on every bind, so the grid and its click handler always
		// refer to this selector's items, even in a recycled row.
		final ConditionValueAdapter adapter = new ConditionValueAdapter(inflater, selector.items);
		holder.gridView.setAdapter(adapter);
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SearchCondition condition = adapter.getItem(position);

				// Tapping the selected value removes it; any other item is stored in its place.
				// Only the grid is refreshed, not the outer list.
				if (mSelectedMap.containsKey(condition.key)
						&& TextUtils.equals(condition.id, mSelectedMap.get(condition.key).id)) {
					mSelectedMap.remove(Integer.valueOf(condition.key));
				} else {
					mSelectedMap.put(Integer.valueOf(condition.key), condition);
				}

				adapter.notifyDataSetChanged();
			}
		});

		return convertView;
	}// end_of_getSelectorView

	public void setOnConditionReplaceListener(OnConditionReplaceListener listener) {
		this.listener = listener;
	}

	public View getFilterView(LayoutInflater inflater, View convertView,
			SearchCondition.FilterSelector selector) {
		// Builds a titled row of toggle-style checkboxes, one per item, laid out by
		// AutoChangeRowLayout.
		FilterViewHolderOne holderOne = null;
		View viewOne = null;
		if (convertView != null && convertView.getTag() instanceof FilterViewHolderOne) {
			holderOne = (FilterViewHolderOne) convertView.getTag();
			// The checkboxes are created per bind, so a reused row must drop the old ones first,
			// or the new ones would be appended after them.
			holderOne.autoChangeRowLayout.removeAllViews();
			viewOne = convertView;
		} else {
			viewOne = inflater.inflate(R.layout.item_search_condition_filterview, null);
			holderOne = new FilterViewHolderOne();
			holderOne.txtFilterName = (TextView) viewOne
					.findViewById(R.id.item_search_condition_filterview_txt_name);
			holderOne.autoChangeRowLayout = (AutoChangeRowLayout) viewOne
					.findViewById(R.id.item_search_condition_filterview_autoRow);
			viewOne.setTag(holderOne);			
		}
		holderOne.txtFilterName.setText(selector.name);
		for (int i = 0; i < selector.items.size(); i++) {
			// Each item is cast to Check, so a filter selector may hold only Check items.
			final SearchCondition.Check conditions = (SearchCondition.Check) selector.items.get(i);
			android.widget.CheckBox cb = new android.widget.CheckBox(mContext);
			// Removing the button drawable hides the box; the background selector and the color
			// state list show the checked state.
			cb.setButtonDrawable(null);			
			cb.setBackgroundResource(R.drawable.checkbox_search_filter);
			cb.setTextSize(12);
			cb.setTextColor(mContext.getResources().getColorStateList(
					R.color.checkbox_textview_search_filter));
			
			// Pads 7dp left and right and 5dp top and bottom, with a 60dp minimum width,
			// converting each size to pixels for the current screen.
			cb.setPadding(DipToPx.dip2px(mContext, 7), DipToPx.dip2px(mContext, 5),
					DipToPx.dip2px(mContext, 7), DipToPx.dip2px(mContext, 5));
			cb.setMinWidth(DipToPx.dip2px(mContext, 60));
			cb.setSingleLine();
			cb.setText(selector.items.get(i).name);
			
			cb.setGravity(Gravity.CENTER);
			
			// Unlike the other rows, a null stored id never matches here: the box is checked only
			// when the stored id is non-null and equals the item's id.
			if (mSelectedMap.containsKey(selector.items.get(i).key)) {
				if (mSelectedMap.get(selector.items.get(i).key).id == null
						||
						!mSelectedMap.get(selector.items.get(i).key).id
								.equals(selector.items.get(i).id)) {
					cb.setChecked(false);
				} else {
					cb.setChecked(true);
				}
			} else {
				cb.setChecked(false);
			}
			// The listener is attached after the initial setChecked, so setting the state from the
			// map does not write back to the map.
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Checking stores this item under its key and unchecking removes the key;
						// both use the WithoutNotice variants, and the list is redrawn by the
						// notifyDataSetChanged below.
						mSelectedMap.putWithoutNotice(conditions.key, conditions);
					}else {
						if (mSelectedMap.containsKey(conditions.key)) {
							mSelectedMap.removeWithoutNotice(conditions.key);							
						}
					}
					// keep at least one option of the row checked
					AutoChangeRowLayout auto = (AutoChangeRowLayout) buttonView.getParent();
					// If unchecking left no box checked, checking child 0 fires this listener
					// again with isChecked true, which stores the first item before the refresh.
					boolean has = false;
					for (int i = 0; i < auto.getChildCount(); i++) {
						if (((android.widget.CheckBox)auto.getChildAt(i)).isChecked()) {
							has = true;
							break;
						}
					}
					if (!has) {
						((android.widget.CheckBox)auto.getChildAt(0)).setChecked(true);
					}
					// Redraws every row from mSelectedMap, so checkboxes that share this key are
					// rebuilt to match the single stored entry.
					notifyDataSetChanged();
				}
			});
			holderOne.autoChangeRowLayout.addView(cb);
		}
		
		// After building, a row with no checked box gets its first box checked only when the first
		// item's id is "-1". Example: ids "-1", "1", "2" with nothing stored leads to box 0 being
		// checked, and its listener stores the "-1" item and refreshes the list.
		boolean has = false;	
		for (int i = 0; i < holderOne.autoChangeRowLayout.getChildCount(); i++) {
			if (((android.widget.CheckBox)holderOne.autoChangeRowLayout.getChildAt(i)).isChecked()) {
				has = true;
				break;
			}
		}
		if (!has) {
			if(selector.items.get(0).id.equals("-1")){
				((android.widget.CheckBox)holderOne.autoChangeRowLayout.getChildAt(0)).setChecked(true);
			}else{
				((android.widget.CheckBox)holderOne.autoChangeRowLayout.getChildAt(0)).setChecked(false);
			}
		}
		return viewOne;
	}

	/**
	 * Callback carrying a replaced id as an int; it is held in the listener field through
	 * setOnConditionReplaceListener.
	 */
	public static interface OnConditionReplaceListener {
		public void onConditionRepalce(int replacedId);
	}// end_of_OnConditionReplaceListener

	public View getMultiView(LayoutInflater inflater, View convertView, SearchCondition.GroupSelector groupSelector) {
		MultiViewHolder holder = null;

		if (convertView != null && convertView.getTag() instanceof MultiViewHolder) {
			holder = (MultiViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_search_condition_multi, null);

			holder = new MultiViewHolder();
			holder.title = (TextView) convertView.findViewById(android.R.id.title);
			convertView.setTag(holder);
		}

		holder.title.setText(groupSelector.name);

		// The title is selected only when the stored id is non-null and equals the group's own id;
		// a null id never matches.
		if (mSelectedMap.containsKey(groupSelector.key) && 
				mSelectedMap.get(groupSelector.key).id != null &&
						mSelectedMap.get(groupSelector.key).id
								.equals(groupSelector.id)) {
			holder.title.setSelected(true);
		} else {
			holder.title.setSelected(false);
		}
		return convertView;
	}// end_of_getMultiView

	/**
	 * Adds no behavior to Selector; the subclass exists as a type, so getView draws it as a
	 * title-and-value row instead of a grid.
	 */
	public static class Options extends SearchCondition.Selector {

		public Options(int key, String id, String name) {
			super(key, id, name);
		}

		public Options(int key, String id, String name, Collection<SearchCondition> items) {
			super(key, id, name, items);
		}

		public Options(int key, String id, String name, SearchCondition... items) {
			super(key, id, name, items);
		}
	}// end_of_Options

	/**
	 * Shared by plain checkbox rows and map checkbox rows.
	 */
	class CheckBoxViewHolder {
		TextView					title;
		android.widget.CheckBox		check;
	}

	class CheckViewHolder {
		TextView					title;
		android.widget.CheckBox		check;
	}

	class TitleViewHolder {
		TextView	title;
		TextView	message;
	}

	class SelectorViewHolder {
		GridView	gridView;
	}
	
	class FilterViewHolderOne {
		TextView txtFilterName;
		AutoChangeRowLayout autoChangeRowLayout;
	}
	
	class MultiViewHolder {
		TextView title;
	}

	/**
	 * Supplies the grid cells of a selector row. It reads the outer mSelectedMap to decide which
	 * value is shown checked.
	 */
	class ConditionValueAdapter extends BaseAdapter {
		List<SearchCondition>	mValues;
		LayoutInflater			mInflater;

		public ConditionValueAdapter(LayoutInflater inflater, List<SearchCondition> values) {
			super();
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

			if (convertView != null && convertView.getTag() instanceof ViewHolder) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.item_search_condition_value, null);

				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(android.R.id.title);
				viewHolder.checkBox = (android.widget.CheckBox) convertView.findViewById(android.R.id.checkbox);
				convertView.setTag(viewHolder);
			}

			SearchCondition conditionValue = getItem(position);

			// Same rule as the checkbox rows: null ids match only a stored null id, and with no
			// stored entry for the key the cell stays unchecked.
			boolean check = false;
			if (mSelectedMap.containsKey(conditionValue.key)) {
				if (conditionValue.id == null) {
					if (mSelectedMap.get(conditionValue.key).id == null) {
						check = true;
					} else {
						check = false;
					}
				} else {
					if (conditionValue.id.equals(mSelectedMap.get(conditionValue.key).id)) {
						check = true;
					} else {
						check = false;
					}
				}
			}

			// Both branches set the box to the computed value, so recycled cells never keep a
			// stale check.
			if (!check) {
				viewHolder.checkBox.setChecked(check);
			} else {
				viewHolder.checkBox.setChecked(true);
			}

			viewHolder.title.setText(conditionValue.name);

			return convertView;
		}// end_of_getView

		class ViewHolder {
			TextView				title;
			android.widget.CheckBox	checkBox;
		}

	}// end_of_ConditionValueAdapter

}
