/*
 * Builds a search-filter panel that edits one shared SearchConditionMap of the user's choices,
 * keyed by each condition's key. Depending on listViewType it shows a single list, a category list
 * beside a second list or an expandable list, or a scrolling filter sheet of tag rows. A list
 * click goes through onItemClick into the map and out to an optional item listener. A tag click
 * changes the isChecked flags of the row's option array, updates the map, and then rebuilds that
 * row from the flags. The setters for condition type, submit visibility and submit listener must
 * be called before the view is created, because onCreateView and onViewCreated read them only
 * once.
 */
package com.dralania.student.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dralania.student.R;
import com.dralania.student.model.SearchCondition;
import com.dralania.student.model.SearchConditionMap;
import com.dralania.student.util.DipToPx;
import com.dralania.student.view.AutoChangeRowLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * The map and condition lists arrive only through newInstance and are kept in plain fields, not in
 * arguments. onCreate therefore removes the panel when the system has rebuilt it without them.
 */
public class SearchConditionFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Primary list shown by mAdapter: the only list for the single and filter types, and the
     * left-hand category list for the multi and selector types.
     */
    List<? extends SearchCondition> mConditions;

    /**
     * Created in onViewCreated, so it is null until the view exists. setConditions and
     * requestRefresh test it for null to find out whether there is a view to update.
     */
    SearchConditionAdapter mAdapter;
    /**
     * Flat adapter for the right-hand list in selector mode. It is set from flat item conditions
     * in newInstance, rebuilt in setConditions, or replaced in onItemClick when a group with flat
     * children is picked.
     */
    SearchConditionAdapter mItemAdapter;

    /**
     * Owned by the caller and shared by reference with every adapter built here, so a change made
     * by any panel shows up in all of them and is visible to the caller. It holds at most one
     * entry per key.
     */
    SearchConditionMap mSelectedMap;
    /**
     * Adapter for the expandable content list in multi mode. It is built from Selector children in
     * newInstance, setConditions or onItemClick.
     */
    SearchExpandableConditionAdapter mExpandableAdapter;
    /**
     * One of the TYPE_* constants. setStyle and the adapter switch read it, and any other value
     * leaves the layout and adapters untouched.
     */
    public int listViewType;

    LinearLayout mLayout;
    /**
     * Single list for the single and filter types, and the right-hand list in selector mode. Only
     * this list gets the submit footer.
     */
    ListView mListView;
    // 目录项 ListView
    ListView mCategoryListView;

    // 内容区
    private ExpandableListView mExpandListView;

    /**
     * Holds the reset and confirm buttons of the filter sheet. setStyle shows it only for
     * TYPE_FILTER.
     */
    private RelativeLayout rlFilter;

    /**
     * Wraps the tag rows. setStyle reads it, so initFilterView must have bound it before setStyle
     * first runs.
     */
    private ScrollView scrollView;

    /**
     * One wrapping row of tag views per filter group. Each row is rebuilt from its option array
     * after every click on it.
     */
    private AutoChangeRowLayout priceLayout;
    private AutoChangeRowLayout weekLayout;
    private AutoChangeRowLayout teachMethodLayout;
    private AutoChangeRowLayout teachPartLayout;
    private AutoChangeRowLayout orgQualityLayout;
    private AutoChangeRowLayout teacherQualityLayout ;
    private AutoChangeRowLayout schoolageLayout;
    private AutoChangeRowLayout teacherTypeLayout;
    private AutoChangeRowLayout teacherSexLayout;
    private AutoChangeRowLayout teacherStartTimeLayout;

    /**
     * Switch image for key 4679. Its background shows whether that key is in the map.
     */
    private ImageView checkMap;

    private TextView txtReset;
    private TextView txtConfirm;
    private TextView txtWeek;
    private TextView txtTeachMethod;
    private TextView txtTeachPart;

    private TextView txtMap;
    private TextView txtPrice;
    private TextView txtOrgQuality;
    private TextView txtTeacherQuality;
    private TextView txtSchoolAge;
    private TextView txtTeacherType;
    private TextView txtTeacherSex;
    private TextView txtStartTime;

    /**
     * Inflated footer holding the submit button. The field is kept so that setConditions can
     * remove the same view later.
     */
    View mFootView;
    /**
     * Root of the inflated layout. initFilterView and every row builder find views and a Context
     * through it, so it must be set before they run.
     */
    View view;

    /**
     * The int default is 0, which equals View.VISIBLE, so the footer is added unless a caller sets
     * another value before the view is made.
     */
    int mSubmitVisibility;
    /**
     * Index of the group to expand in the expandable list; -1 means none. newInstance works it out
     * from the map.
     */
    int mSelectedIndex = -1;

    /**
     * Row holding the map switch. The build methods only ever hide it, either with INVISIBLE
     * (which keeps its space) or with GONE.
     */
    private LinearLayout llMap;

    /**
     * Stays 0 (CONDITION_TEACHER) unless setConditionType is called before the view is created.
     */
    private int conditionType;

    /**
     * 根据筛选条件列表与已选内容，创建筛选 Fragment
     * @param context           上下文
     * @param selectedMap       已选内容
     * @param conditions        选项列表
     * @param itemConditions    子选项列表，可以为 null
     * @param listViewType      列表类型，取值包括：
     *                              <br>      TYPE_SINGLE、TYPE_MULTI
     *                              <br>      TYPE_SELECTOR、TYPE_FILTER、TYPE_FILTER_ORG
     */
    public static <T extends SearchCondition> SearchConditionFragment newInstance(Context context, SearchConditionMap selectedMap, List<? extends SearchCondition> conditions, List<? extends SearchCondition> itemConditions, int listViewType) {
        // The map and lists are stored by reference, so the fragment and the caller keep working
        // on the same objects.
        SearchConditionFragment fragment = new SearchConditionFragment();
        fragment.mConditions = conditions;
        fragment.mSelectedMap = selectedMap;
        fragment.listViewType = listViewType;
        // Without item conditions, no second adapter is built and mSelectedIndex stays -1.
        if (itemConditions == null || itemConditions.size() <= 0) {
            return fragment;
        }
        // Only the first element decides the kind. A list whose first item is a Selector is
        // treated as a whole list of Selectors for the expandable adapter.
        boolean isGroup = itemConditions.get(0) instanceof SearchCondition.Selector;
        if (isGroup) {
            List<SearchCondition.Selector> items = (List<SearchCondition.Selector>) itemConditions;
            fragment.mExpandableAdapter = new SearchExpandableConditionAdapter(context, items, fragment.mSelectedMap);
            // totalCount ends one past the index of the first item whose id equals the selected
            // entry under its key. For example, with 5 items and a match at index 2, the loop
            // breaks with totalCount 3, so mSelectedIndex is 2. With no match, mSelectedIndex
            // stays -1.
            int totalCount = 0;
            for (SearchCondition.Selector s : items) {
                totalCount++;
                if (selectedMap.containsKey(s.key)) {
                    SearchCondition condition = selectedMap.get(s.key);
                    if (condition.id.equals(s.id)) {
                        fragment.mSelectedIndex = totalCount - 1;
                        break;
                    }
                }
            }
        } else {
            // Flat children go to a plain list adapter that shares the same map.
            fragment.mItemAdapter = new SearchConditionAdapter(context, itemConditions, fragment.mSelectedMap);
            // totalCount counts items up to and including the first one whose id matches the map
            // entry under its key. Running off the end leaves totalCount equal to the list size.
            // For example, with 4 items and a match at index 1, the loop breaks with totalCount 2;
            // since 2 < 4, mSelectedIndex becomes 1. With no match, totalCount is 4, which is not
            // < 4, so the index stays -1.
            int totalCount = 0;
            for (SearchCondition s : itemConditions) {
                totalCount++;
                if (selectedMap.containsKey(s.key)) {
                    SearchCondition condition = selectedMap.get(s.key);
                    // A map entry can have a null id (the map switch stores one), so the id is
                    // checked before equals is called.
                    if (condition.id != null && condition.id.equals(s.id)) {
                        break;
                    }
                }
            }
            if (totalCount > 0 && totalCount < itemConditions.size()) {
                fragment.mSelectedIndex = totalCount - 1;
            }
        }
        return fragment;
    }

    /**
     * Same as the full factory with no item conditions, so only the primary adapter is built
     * later.
     */
    public static <T extends SearchCondition> SearchConditionFragment newInstance(Context context, SearchConditionMap selectedMap, List<? extends SearchCondition> conditions, int listViewType) {
        return newInstance(context, selectedMap, conditions, null, listViewType);
    }

    public List<? extends SearchCondition> getConditions() {
        return mConditions;
    }

    /**
     * Before the view exists (mAdapter null), this only replaces the stored list and type, and
     * onViewCreated later binds them. After that, it rebuilds the primary adapter against the same
     * shared map and rebinds the lists for the new type.
     */
    public void setConditions(Context context, List<? extends SearchCondition> conditions, List<? extends SearchCondition> itemConditions, int listViewType) {
        this.mConditions = conditions;
        this.listViewType = listViewType;
        if (mAdapter != null) {
            mAdapter = new SearchConditionAdapter(context, mConditions);
            mAdapter.setSelectedMap(mSelectedMap);

            // Keeps the footer in step with mSubmitVisibility. A footer is added only when none is
            // present, and the stored mFootView is removed when the visibility is GONE. The
            // listener attached is the one held at this moment.
            if (mSubmitVisibility == View.VISIBLE && mListView.getFooterViewsCount() == 0) {
                mFootView = LayoutInflater.from(context).inflate(R.layout.footview_search_submit, null);
                mFootView.findViewById(android.R.id.closeButton).setOnClickListener(mSubmitButtonClickListener);
                mListView.addFooterView(mFootView);
            } else if (mSubmitVisibility == View.GONE && mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mFootView);
            }

            // Visibility and weights have to change before the adapters are rebound, so the lists
            // for the new type are the ones shown.
            setStyle(listViewType);
            switch (listViewType) {
                case TYPE_FILTER_ORG:
                case TYPE_SINGLE:
                case TYPE_FILTER:
                    mListView.setAdapter(mAdapter);
                    break;
                case TYPE_MULTI:
                    // The item list is cast to groups without a check. When it is null, the
                    // content list keeps whatever expandable adapter it already had.
                    List<SearchCondition.GroupSelector<SearchCondition.Selector>> groups = (List<SearchCondition.GroupSelector<SearchCondition.Selector>>) itemConditions;
                    if (groups != null) {
                        mExpandableAdapter = new SearchExpandableConditionAdapter(context, groups, mSelectedMap);
                        mExpandListView.setAdapter(mExpandableAdapter);
                        SearchCondition.Selector matchScene = null;
                        // Looks for the first group whose id matches the map entry under its key,
                        // and expands that group by its position in the list.
                        for (SearchCondition.Selector s: groups) {
                            if (mSelectedMap.containsKey(s.key)) {
                                SearchCondition condition = mSelectedMap.get(s.key);
                                if (condition.id.equals(s.id)) {
                                    matchScene = s;
                                    break;
                                }
                            }
                        }
                        if (matchScene != null) {
                            mExpandListView.expandGroup(groups.indexOf(matchScene));
                        }
                    }
                    mCategoryListView.setAdapter(mAdapter);
                    if (groups == null) {
                        mExpandListView.setAdapter(mExpandableAdapter);
                    }
                    // The index worked out in newInstance is applied again here. It uses a strict
                    // > 0 test, so index 0 is not expanded on this path.
                    if (mSelectedIndex > 0) {
                        mExpandListView.expandGroup(mSelectedIndex);
                    }
                    break;
                case SearchConditionFragment.TYPE_SELECTOR:
                    mCategoryListView.setAdapter(mAdapter);
                    // Unlike the multi case, the right-hand adapter is always rebuilt here, even
                    // when itemConditions is null.
                    mItemAdapter = new SearchConditionAdapter(context, itemConditions, mSelectedMap);
                    mListView.setAdapter(mItemAdapter);
                    break;
                default:
                    break;
            }
            // Refreshes the new primary adapter so it draws the current selections from the map.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Convenience overload with no item conditions. In selector mode this builds the right-hand
     * adapter from a null list.
     */
    public void setConditions(Context context, List<? extends SearchCondition> conditions, int listViewType) {
        setConditions(context, conditions, null, listViewType);
    }

    Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        // A panel that the system rebuilds with a recreated screen has lost the caller's map and
        // conditions, so it takes itself out before any view is made. The caller opens a new one.
        if (mSelectedMap == null) {
            getFragmentManager().beginTransaction().remove(this).commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The result is kept in the field because initFilterView and the row builders look up
        // views through it.
        view = inflater.inflate(R.layout.fragment_search_condition, container, false);
        mLayout = (LinearLayout) view.findViewById(android.R.id.toggle);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mCategoryListView = (ListView) view.findViewById(R.id.fragment_search_condition_subject);
        mExpandListView = (ExpandableListView) view.findViewById(R.id.fragment_search_condition_content);
        rlFilter = (RelativeLayout) view.findViewById(R.id.fragment_search_condition_ll_filter);
        txtReset = (TextView) view.findViewById(R.id.fragment_search_condition_ll_filter_reset);
        txtConfirm = (TextView) view.findViewById(R.id.fragment_search_condition_ll_filter_confirm);
        // Binds the filter rows and applies conditionType. It must run before initAllConditions,
        // which fills those rows, and before setStyle, which reads scrollView.
        initFilterView();
        // Builds every tag row from its array's current flags. Rows that the condition type hid
        // are filled too, so they are ready if a later teach-part choice shows them.
        initAllConditions();
        mExpandListView.setGroupIndicator(null);
        // A group tap writes that group into the map under its key and redraws, so the tapped
        // group is drawn as selected.
        mExpandListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                SearchExpandableConditionAdapter expandAdapter = (SearchExpandableConditionAdapter) mExpandListView.getExpandableListAdapter();
                SearchCondition item = expandAdapter.getGroup(groupPosition);
                mSelectedMap.put(item.key, item);
                expandAdapter.notifyDataSetChanged();
                // Returning false leaves the tap unconsumed, so the list still expands or
                // collapses the group as it normally does.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The primary adapter is created here, which also switches setConditions and
        // requestRefresh from store-only to live updates.
        mAdapter = new SearchConditionAdapter(getActivity(), mConditions);
        mAdapter.setSelectedMap(mSelectedMap);


        // The footer is added before any setAdapter call, following the order that ListView
        // required on older platform versions. Only VISIBLE adds it.
        if (mSubmitVisibility == View.VISIBLE) {
            mFootView = LayoutInflater.from(view.getContext()).inflate(R.layout.footview_search_submit, null);
            mFootView.findViewById(android.R.id.closeButton).setOnClickListener(mSubmitButtonClickListener);
            mListView.addFooterView(mFootView);
        }
        // Both lists send clicks to onItemClick, which tells them apart by the adapter it unwraps.
        mListView.setOnItemClickListener(this);
        mCategoryListView.setOnItemClickListener(this);
        // The submit listener is passed by value at this moment, so setting it later does not
        // reach this button or the footer.
        txtConfirm.setOnClickListener(mSubmitButtonClickListener);
        // Reset clears the map and the rows first, then calls the caller's listener. That listener
        // is read when the click happens, so it can be set at any time.
        txtReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAllValues();
                if (mResetClickListener != null) {
                    mResetClickListener.onClick(v);
                }
            }
        });

        // The same type switch as in setConditions. Here the second adapters come from newInstance
        // instead of being rebuilt.
        setStyle(listViewType);
        switch (listViewType) {
            case TYPE_FILTER_ORG:
            case TYPE_SINGLE:
            case TYPE_FILTER:
                mListView.setAdapter(mAdapter);
                break;
            case TYPE_MULTI:
                mCategoryListView.setAdapter(mAdapter);
                mExpandListView.setAdapter(mExpandableAdapter);
                // An index of 0 or more expands that group. The -1 default set in newInstance
                // leaves every group collapsed.
                if (mSelectedIndex >= 0) {
                    mExpandListView.expandGroup(mSelectedIndex);
                }
                break;
            case SearchConditionFragment.TYPE_SELECTOR:
                mCategoryListView.setAdapter(mAdapter);
                mListView.setAdapter(mItemAdapter);
                break;
            default:
                break;
        }
        super.onViewCreated(view, savedInstanceState);
    }

    private boolean isMulti(List<? extends SearchCondition> conditions) {
        boolean isMulti = false;
        for (SearchCondition c : conditions) {
            if (!(c instanceof SearchCondition.GroupSelector)) {
                break;
            }
            SearchCondition.GroupSelector group = (SearchCondition.GroupSelector) c;
            if (group.items != null && group.items.size() != 0) {
                isMulti = group.items.get(0) instanceof SearchCondition.Selector;
                break;
            }
        }
        return isMulti;
    }


    /**
     * The two weights add up to 1.0. setStyle gives the larger one to the category list and the
     * smaller one to the list beside it.
     */
    private final static float WEIGHT_S = 0.73f;
    private final static float WEIGHT_L = 0.27f;
    /**
     * 设定列表样式，包括列表权重和高度
     * @param type
     */
    private final void setStyle(int type) {
        // The cast assumes mLayout sits in a RelativeLayout. The height set on this params object
        // switches between wrapping the content and filling the parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mLayout.getLayoutParams();
        switch (type) {
            // The single and filter-org types are set up the same way: one list that wraps its
            // content, with every other panel hidden.
            case TYPE_SINGLE:
                ((LinearLayout.LayoutParams) mListView.getLayoutParams()).weight = WEIGHT_L;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mListView.setVisibility(View.VISIBLE);
                mCategoryListView.setVisibility(View.GONE);
                mExpandListView.setVisibility(View.GONE);
                rlFilter.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                break;
            case TYPE_FILTER_ORG:
                ((LinearLayout.LayoutParams) mListView.getLayoutParams()).weight = WEIGHT_L;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mListView.setVisibility(View.VISIBLE);
                mCategoryListView.setVisibility(View.GONE);
                mExpandListView.setVisibility(View.GONE);
                rlFilter.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                break;
            // The filter type hides all the lists and shows only the scrolling tag sheet with its
            // reset and confirm bar.
            case TYPE_FILTER:
                ((LinearLayout.LayoutParams) mListView.getLayoutParams()).weight = WEIGHT_L;
                layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mListView.setVisibility(View.GONE);
                mCategoryListView.setVisibility(View.GONE);
                mExpandListView.setVisibility(View.GONE);
                rlFilter.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);
                break;
            // Two panes fill the parent height: the category list beside the expandable content
            // list.
            case TYPE_MULTI:
                ((LinearLayout.LayoutParams) mCategoryListView.getLayoutParams()).weight = WEIGHT_S;
                ((LinearLayout.LayoutParams) mExpandListView.getLayoutParams()).weight = WEIGHT_L;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mListView.setVisibility(View.GONE);
                mCategoryListView.setVisibility(View.VISIBLE);
                mExpandListView.setVisibility(View.VISIBLE);
                rlFilter.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                break;
            // Two panes fill the parent height: the category list beside the flat item list.
            case SearchConditionFragment.TYPE_SELECTOR:
                ((LinearLayout.LayoutParams) mCategoryListView.getLayoutParams()).weight = WEIGHT_S;
                ((LinearLayout.LayoutParams) mListView.getLayoutParams()).weight = WEIGHT_L;
                layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mListView.setVisibility(View.VISIBLE);
                mCategoryListView.setVisibility(View.VISIBLE);
                mExpandListView.setVisibility(View.GONE);
                rlFilter.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Receives clicks from both the primary list and the category list. The map is changed
     * according to the item's class, and the registered listener is then told about the same item.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseAdapter adapter = null;
        // Once a footer has been added, ListView wraps the adapter. The real adapter is taken out
        // so that getItem and notifyDataSetChanged reach the adapter that was set. Footers come
        // after the items, so item positions stay the same.
        if (parent.getAdapter() instanceof WrapperListAdapter) {
            adapter = (BaseAdapter) ((WrapperListAdapter) parent.getAdapter()).getWrappedAdapter();
        } else {
            adapter = (BaseAdapter) parent.getAdapter();
        }
        SearchCondition item = (SearchCondition) adapter.getItem(position);
        // CheckBox is tested before Check because the option arrays show that CheckBox is a
        // subtype of Check; in the other order, CheckBox items would take the single-choice
        // branch. A CheckBox toggles its key in and out of the map.
        if (item instanceof SearchCondition.CheckBox) {
            SearchCondition.CheckBox checkbox = (SearchCondition.CheckBox) item;
            if (mSelectedMap.containsKey(checkbox.key)) {
                mSelectedMap.remove(item.key);
            } else {
                mSelectedMap.put(item.key, item);
            }
            adapter.notifyDataSetChanged();
        } else if (item instanceof SearchCondition.Check) {
            mSelectedMap.put(item.key, item);
            adapter.notifyDataSetChanged();
        } else if (item instanceof SearchCondition.GroupSelector) {
            SearchCondition.GroupSelector<SearchCondition.Selector> groupSelector = (SearchCondition.GroupSelector<SearchCondition.Selector>) item;
            mSelectedMap.put(item.key, item);
            adapter.notifyDataSetChanged();
            if (groupSelector.items == null || groupSelector.items.size() == 0) {
                return;
            }
            // The kind of the first child decides what the second pane shows: Selector children go
            // to a new expandable adapter, and other children go to a new flat adapter in
            // mListView. Both share the map.
            if (groupSelector.items.get(0) instanceof SearchCondition.Selector) {
                mExpandableAdapter = new SearchExpandableConditionAdapter(view.getContext(), groupSelector.items, mSelectedMap);
                mExpandListView.setAdapter(mExpandableAdapter);
            } else {
                mItemAdapter = new SearchConditionAdapter(view.getContext(), groupSelector.items, mSelectedMap);
                mListView.setAdapter(mItemAdapter);
            }
        }
        // Fires for every clicked item, including items of none of the handled kinds, after the
        // map has been updated.
        if (mOnConditionItemClickListener != null) {
            mOnConditionItemClickListener.onConditionClick((SearchCondition) adapter.getItem(position));
        }
    }


    /**
     * Callback that onItemClick makes after it has changed the map for the clicked list item.
     */
    public interface OnConditionItemClickListener {
        void onConditionClick(SearchCondition item);
    }

    OnConditionItemClickListener mOnConditionItemClickListener;
    public void setOnConditionItemClickListener(OnConditionItemClickListener listener) {
        mOnConditionItemClickListener = listener;
    }

    OnClickListener mResetClickListener;
    public void setOnConditionResetClickListener(OnClickListener listener) {
        mResetClickListener = listener;
    }

    /**
     * Read only when the view is created and when setConditions runs, so it must be set before
     * those to take effect.
     */
    public void setSubmitButtonVisibility(int visibility) {
        mSubmitVisibility = visibility;
    }

    OnClickListener mSubmitButtonClickListener;
    public void setSubmitButtonClickListener(OnClickListener listener) {
        mSubmitButtonClickListener = listener;
    }

    // 注册外部点击事件监听器
    OnClickListener mOutsideClickListener;

    public void setOutsideClickListener(OnClickListener listener) {
        mOutsideClickListener = listener;
    }

    @Override
    public void onDestroy() {
        mOutsideClickListener = null;
        super.onDestroy();
    }

    /**
     * Does nothing until onViewCreated has created mAdapter. It only redraws the primary list.
     */
    public void requestRefresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Values for listViewType. Both type switches ignore any other number.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    public static final int TYPE_SELECTOR = 3;
    public static final int TYPE_FILTER = 4;
    public static final int TYPE_FILTER_ORG = 5;

    /**
     * Every option array belongs to this instance and holds the tag state in each item's isChecked
     * flag. The first entry of this array, id "-1", starts checked. The other entries share its
     * key, so at most one price entry can be in the map.
     */
    private SearchCondition.Check[] priceArray = new SearchCondition.Check[]{
            new SearchCondition.Check(4675, "-1", "不限", true),
            new SearchCondition.CheckBox(4675, "1", "免费"),
            new SearchCondition.CheckBox(4675, "2", "收费")
    };

    /**
     * Each day has its own key, so several days can be in the map together. There is no "-1"
     * entry, so a reset leaves every day unchecked.
     */
    private SearchCondition.Check[] weekArray = new SearchCondition.Check[]{
            new SearchCondition.Check(4705, "1", "周一"),
            new SearchCondition.Check(4706, "2", "周二"),
            new SearchCondition.Check(4707, "3", "周三"),
            new SearchCondition.Check(4708, "4", "周四"),
            new SearchCondition.Check(4709, "5", "周五"),
            new SearchCondition.Check(4710, "6", "周六"),
            new SearchCondition.Check(4711, "7", "周日"),
    };

    private SearchCondition.Check[] teachMethodArray = new SearchCondition.Check[]{
            new SearchCondition.Check(4674, "-1", "不限", true),
            new SearchCondition.Check(4674, "1", "可线上授课"),
    };

    /**
     * All entries share one key. The "-1" entry starts unchecked, so no teach-part choice is made
     * until a click or a reset, and a reset checks it.
     */
    private SearchCondition.Check[] teachPartArray = new SearchCondition.Check[]{
            new SearchCondition.CheckBox(4676, "-1", "不限"),
            new SearchCondition.CheckBox(4676, "1", "机构"),
            new SearchCondition.CheckBox(4676, "2", "个体老师"),
    };

    private SearchCondition.Check[] orgQualityArray = new SearchCondition.Check[]{
            new SearchCondition.Check(4677, "-1", "不限", true),
            new SearchCondition.Check(4677, "2", "公司"),
            new SearchCondition.Check(4677, "1", "工作室"),
            new SearchCondition.Check(4677, "3", "学校"),
    };

    /**
     * The two entries have different keys and are toggled independently by their row. With no "-1"
     * entry, a reset unchecks both.
     */
    private SearchCondition.Check[] teacherQualityArray = new SearchCondition.Check[]{
            new SearchCondition.CheckBox(4685, "2", "教师认证"),
            new SearchCondition.CheckBox(4684, "4", "专业证书"),

    };

    /**
     * Single choice under one key, with the "-1" entry checked at first and again after a reset.
     */
    private SearchCondition.Check[] schoolAgeArray = new SearchCondition.Check[]{
            new SearchCondition.Check(4680, "-1", "不限", true),
            new SearchCondition.Check(4680, "1", "1-5年"),
            new SearchCondition.Check(4680, "2", "5-10年"),
            new SearchCondition.Check(4680, "3", "10-15年"),
            new SearchCondition.Check(4680, "4", "15年以上"),

    };

    /**
     * The "-1" entry is a Check and the other two are CheckBoxes. All three share one key, and the
     * row's click handler treats them the same way.
     */
    private SearchCondition.Check[] teacherSexArray = new SearchCondition.Check[]{
            new SearchCondition.Check(4682, "-1", "不限", true),
            new SearchCondition.CheckBox(4682, "1", "男老师"),
            new SearchCondition.CheckBox(4682, "0", "女老师"),

    };

    private SearchCondition.Check[] teacherTypeArray = new SearchCondition.Check[]{
            new SearchCondition.Check(4681, "-1", "不限", true),
            new SearchCondition.CheckBox(4681, "1", "专业老师"),
            new SearchCondition.CheckBox(4681, "2", "在校学生"),
            new SearchCondition.CheckBox(4681, "3", "达人"),
    };

    /**
     * Single choice under one key, with the "-1" entry at index 0, so makeDefaultChoice falls back
     * to it.
     */
    private SearchCondition.Check[] teacherStartTimeArray = new SearchCondition.Check[]{
            new SearchCondition.Check(4683, "-1", "不限", true),
            new SearchCondition.CheckBox(4683, "1", "1周内"),
            new SearchCondition.CheckBox(4683, "2", "1月内"),
            new SearchCondition.CheckBox(4683, "3", "2月内"),
    };
    /**
     * Has no members and, with SOURCE retention, is dropped at compile time, so it only marks the
     * parameter of setBuildConditionType for readers.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CondionType {
    }

    /**
     * Values for conditionType. setBuildConditionType maps each one to one build method, and any
     * other value changes no visibility.
     */
    public static final int CONDITION_TEACHER = 0;
    public static final int CONDITION_1V1 = 1;
    public static final int CONDITION_OFF_LINE = 2;
    public static final int CONDITION_ONLINE = 3;
    public static final int CONDITION_VIDEO = 4;

    /**
     * Binds every filter view through view, then applies the stored condition type's visibility.
     * It must run after view is set and before initAllConditions.
     */
    private void initFilterView() {
        scrollView = (ScrollView) view.findViewById(R.id.fragment_search_condition_scroll);
        priceLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_price);
        weekLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_week);
        teachMethodLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_teach_method);
        teachPartLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_teach_main_part);
        orgQualityLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_org_quality);
        teacherQualityLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_teacher_quality);
        schoolageLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_school_age);
        teacherTypeLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_teacher_type);
        teacherSexLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_teacher_sex);
        teacherStartTimeLayout = (AutoChangeRowLayout) view.findViewById(R.id.fragment_search_condition_scroll_start_time);

        checkMap = (ImageView) view.findViewById(R.id.fragment_search_condition_scroll_check_map);

        txtMap = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_map);
        txtPrice = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_price);
        txtWeek = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_week);
        txtTeachMethod = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_teachMethod);
        txtTeachPart = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_teach_main_part);
        txtOrgQuality = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_org_quality);
        txtTeacherQuality = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_teacher_quality);
        txtSchoolAge = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_school_age);
        txtTeacherType = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_teacher_type);
        txtTeacherSex = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_teacher_sex);
        txtStartTime = (TextView) view.findViewById(R.id.fragment_search_condition_scroll_txt_start_time);

        llMap = (LinearLayout) view.findViewById(R.id.fragment_search_condition_map);
        // conditionType is read here, so a value given through setConditionType after this point
        // has no effect until the view is created again.
        setBuildConditionType(conditionType);
        // The switch starts in the state the shared map already holds for key 4679.
        if (mSelectedMap.containsKey(4679)) {
            checkMap.setBackgroundResource(R.drawable.ic_switch_open);
        } else {
            checkMap.setBackgroundResource(R.drawable.ic_switch_turnoff);
        }
        // Each tap flips both the drawable and the map entry, keeping the switch image in step
        // with whether key 4679 is present.
        checkMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedMap.containsKey(4679)) {
                    checkMap.setBackgroundResource(R.drawable.ic_switch_turnoff);
                    mSelectedMap.remove(Integer.valueOf(4679));
                } else {
                    checkMap.setBackgroundResource(R.drawable.ic_switch_open);
                    // The entry stored has a null id, which is why newInstance checks the id for
                    // null before comparing.
                    mSelectedMap.put(4679, new SearchCondition.Check(4679, null, "地图", true));
                }
            }
        });


    }

    /**
     * Only stores the value. initFilterView applies it when the view is created;
     * setBuildConditionType applies one at once.
     */
    public void setConditionType(int conditionType) {
        this.conditionType = conditionType;
    }

    /**
     * Needs the view, since it updates checkMap and the rows. It empties the whole shared map,
     * including selections made through the list panels.
     */
    public void resetAllValues() {
        mSelectedMap.clear();
        checkMap.setBackgroundResource(R.drawable.ic_switch_turnoff);
        resetConditionArray(priceArray);
        resetConditionArray(weekArray);
        resetConditionArray(teachMethodArray);
        resetConditionArray(teachPartArray);
        resetConditionArray(orgQualityArray);
        resetConditionArray(teacherQualityArray);
        resetConditionArray(schoolAgeArray);
        resetConditionArray(teacherSexArray);
        resetConditionArray(teacherTypeArray);
        resetConditionArray(teacherStartTimeArray);
        // Rebuilding with the "-1" teach-part entry now checked makes initTeachPartLayout call
        // teachParIsPersonnalTeacher whenever the teach-part row is visible, which shows the
        // teacher rows again.
        initAllConditions();
    }

    /**
     * Puts an array back to its default state: only an entry whose id is "-1" ends up checked. The
     * map is not touched.
     */
    private void resetConditionArray(SearchCondition.Check[] check) {
        for (SearchCondition.Check item:check) {
            if (item.id.equals("-1")) {
                item.isChecked = true;
            } else {
                item.isChecked = false;
            }
        }
    }

    /**
     * Single-choice toggle for one row. On check, the item goes into the map under its key,
     * replacing any sibling there. On uncheck, the key is removed. For example, clicking "免费" in
     * the price row checks it, stores it under 4675 and unchecks "不限" and "收费".
     */
    private void handleClickEvent(SearchCondition.Check conditionCheck, SearchCondition.Check[] array) {
        conditionCheck.isChecked = !conditionCheck.isChecked;
        if (conditionCheck.isChecked) {
            mSelectedMap.put(conditionCheck.key, conditionCheck);
            // Siblings are matched by id, so every other entry in the array is cleared whatever
            // its key.
            for (int i=0; i<array.length; i++) {
                if (!array[i].id.equals(conditionCheck.id)) {
                    array[i].isChecked = false;
                }
            }
        } else {
            // Unchecking removes the key but does not bring back a default. makeDefaultChoice,
            // called afterwards, only sets a flag.
            if (mSelectedMap.containsKey(conditionCheck.key)) {
                mSelectedMap.remove(conditionCheck.key);
            }
        }
    }

    /**
     * If nothing in the array is checked, the first entry is marked checked. That entry is "-1" in
     * every array passed here. It is not added to the map, so the key stays absent. Assumes a
     * non-empty array.
     */
    private void makeDefaultChoice(SearchCondition.Check[] array) {
        boolean selected = false;
        for (int i=0; i<array.length; i++) {
            if (array[i].isChecked) {
                selected = true;
            }
        }
        if (!selected) {
            array[0].isChecked = true;
        }
    }

    /**
     * Clears the row and adds one tag per price entry, styled from its isChecked flag. Each click
     * updates the flags and the map, then rebuilds the whole row so every tag shows the new state.
     */
    private void initPriceLayout() {

        if (priceLayout.getChildCount() > 0) {
            priceLayout.removeAllViews();
        }
        for (int i=0; i<priceArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            // Padding of 7 and 5 and a minimum width of 60 are passed through DipToPx.dip2px with
            // this view's Context, as in every tag row here.
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(priceArray[i].name);
            cb.setGravity(Gravity.CENTER);
            priceLayout.addView(cb);
            // The entry is captured as a final local so each listener acts on its own item.
            final SearchCondition.Check conditionCheck = priceArray[i];
            if (conditionCheck.isChecked) {
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
            } else {
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(conditionCheck, priceArray);
                    makeDefaultChoice(priceArray);
                    // Clears the row before the rebuild, which also clears it, so no tag is ever
                    // added twice.
                    priceLayout.removeAllViews();
                    initPriceLayout();
                }
            });
        }
    }

    /**
     * Stores the type and applies its visibility at once, so the filter views must already be
     * bound.
     */
    public void setBuildConditionType(@CondionType int conditionType) {
        this.conditionType = conditionType;
        switch (conditionType) {
            case CONDITION_TEACHER:
                buildTeacherCondition();
                break;
            case CONDITION_1V1:
                build1V1Condition();
                break;
            case CONDITION_OFF_LINE:
                buildOfflineCondition();
                break;
            case CONDITION_ONLINE:
                buildOnlineCondition();
                break;
            case CONDITION_VIDEO:
                buildVideoCondition();
                break;
        }
    }

    /**
     * Shows the weekday, teaching-method, teach-part and teacher rows. Price, organisation quality
     * and start time are hidden, and the map row is kept invisible but still takes its space.
     */
    private void build1V1Condition() {
        weekLayout.setVisibility(View.VISIBLE);
        teachMethodLayout.setVisibility(View.VISIBLE);
        teacherQualityLayout.setVisibility(View.VISIBLE);
        schoolageLayout.setVisibility(View.VISIBLE);
        teacherTypeLayout.setVisibility(View.VISIBLE);
        teacherSexLayout.setVisibility(View.VISIBLE);
        llMap.setVisibility(View.INVISIBLE);
        priceLayout.setVisibility(View.GONE);
        orgQualityLayout.setVisibility(View.GONE);
        teacherStartTimeLayout.setVisibility(View.GONE);
        txtWeek.setVisibility(View.VISIBLE);
        txtTeachMethod.setVisibility(View.VISIBLE);
        txtTeacherQuality.setVisibility(View.VISIBLE);
        txtSchoolAge.setVisibility(View.VISIBLE);
        txtTeacherType.setVisibility(View.VISIBLE);
        txtTeacherSex.setVisibility(View.VISIBLE);
        txtPrice.setVisibility(View.GONE);
        txtOrgQuality.setVisibility(View.GONE);
        txtStartTime.setVisibility(View.GONE);
        txtTeachPart.setVisibility(View.VISIBLE);
        teachPartLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows price, teach part and start time and hides everything else, with the map row removed
     * from the layout.
     */
    private void buildOnlineCondition() {
        weekLayout.setVisibility(View.GONE);
        teachMethodLayout.setVisibility(View.GONE);
        llMap.setVisibility(View.GONE);
        teacherQualityLayout.setVisibility(View.GONE);
        schoolageLayout.setVisibility(View.GONE);
        teacherTypeLayout.setVisibility(View.GONE);
        teacherSexLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.VISIBLE);
        teachPartLayout.setVisibility(View.VISIBLE);
        orgQualityLayout.setVisibility(View.GONE);
        teacherStartTimeLayout.setVisibility(View.VISIBLE);
        txtWeek.setVisibility(View.GONE);
        txtTeachMethod.setVisibility(View.GONE);
        txtTeacherQuality.setVisibility(View.GONE);
        txtSchoolAge.setVisibility(View.GONE);
        txtTeacherType.setVisibility(View.GONE);
        txtTeacherSex.setVisibility(View.GONE);
        txtPrice.setVisibility(View.VISIBLE);
        txtTeachPart.setVisibility(View.VISIBLE);
        txtOrgQuality.setVisibility(View.GONE);
        txtStartTime.setVisibility(View.VISIBLE);
    }

    /**
     * Same rows as the online type, except that the map row keeps its space.
     */
    private void buildOfflineCondition() {
        weekLayout.setVisibility(View.GONE);
        teachMethodLayout.setVisibility(View.GONE);
        teacherQualityLayout.setVisibility(View.GONE);
        schoolageLayout.setVisibility(View.GONE);
        teacherTypeLayout.setVisibility(View.GONE);
        teacherSexLayout.setVisibility(View.GONE);
        llMap.setVisibility(View.INVISIBLE);
        priceLayout.setVisibility(View.VISIBLE);
        teachPartLayout.setVisibility(View.VISIBLE);
        orgQualityLayout.setVisibility(View.GONE);
        teacherStartTimeLayout.setVisibility(View.VISIBLE);
        txtWeek.setVisibility(View.GONE);
        txtTeachMethod.setVisibility(View.GONE);
        txtTeacherQuality.setVisibility(View.GONE);
        txtSchoolAge.setVisibility(View.GONE);
        txtTeacherType.setVisibility(View.GONE);
        txtTeacherSex.setVisibility(View.GONE);
        txtPrice.setVisibility(View.VISIBLE);
        txtTeachPart.setVisibility(View.VISIBLE);
        txtOrgQuality.setVisibility(View.GONE);
        txtStartTime.setVisibility(View.VISIBLE);
    }

    /**
     * Builds every tag row. The teach-part row may change the visibility and map entries of the
     * teacher and organisation rows while it is built, so it runs before their own builds here.
     */
    private void initAllConditions() {
        initPriceLayout();
        initWeekLayout();
        initTeachMethodLayout();
        initTeachPartLayout();
        initOrgQualityLayout();
        initTeacherQualityLayout();
        initSchoolAgeLayout();
        initTeacherTypeLayout();
        initTeacherSexLayout();
        initStartTimeLayout();
    }

    /**
     * Shows only the price and teach-part rows, with the map row removed.
     */
    private void buildVideoCondition() {
        weekLayout.setVisibility(View.GONE);
        teachMethodLayout.setVisibility(View.GONE);
        llMap.setVisibility(View.GONE);
        teacherStartTimeLayout.setVisibility(View.GONE);
        teachPartLayout.setVisibility(View.VISIBLE);
        teacherQualityLayout.setVisibility(View.GONE);
        schoolageLayout.setVisibility(View.GONE);
        teacherTypeLayout.setVisibility(View.GONE);
        teacherSexLayout.setVisibility(View.GONE);
        priceLayout.setVisibility(View.VISIBLE);
        orgQualityLayout.setVisibility(View.GONE);
        txtWeek.setVisibility(View.GONE);
        txtTeachMethod.setVisibility(View.GONE);
        txtTeacherQuality.setVisibility(View.GONE);
        txtSchoolAge.setVisibility(View.GONE);
        txtTeacherType.setVisibility(View.GONE);
        txtTeacherSex.setVisibility(View.GONE);
        txtPrice.setVisibility(View.VISIBLE);
        txtTeachPart.setVisibility(View.VISIBLE);
        txtOrgQuality.setVisibility(View.GONE);
        txtStartTime.setVisibility(View.GONE);
    }

    /**
     * Shows only the teacher rows. The teach-part row is hidden, so initTeachPartLayout does not
     * run its teacher or organisation switch for this type.
     */
    private void buildTeacherCondition() {
        weekLayout.setVisibility(View.GONE);
        teachMethodLayout.setVisibility(View.GONE);
        llMap.setVisibility(View.INVISIBLE);
        teacherStartTimeLayout.setVisibility(View.GONE);
        teachPartLayout.setVisibility(View.GONE);
        teacherQualityLayout.setVisibility(View.VISIBLE);
        schoolageLayout.setVisibility(View.VISIBLE);
        teacherTypeLayout.setVisibility(View.VISIBLE);
        teacherSexLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.GONE);
        orgQualityLayout.setVisibility(View.GONE);
        txtWeek.setVisibility(View.GONE);
        txtTeachMethod.setVisibility(View.GONE);
        txtTeacherQuality.setVisibility(View.VISIBLE);
        txtSchoolAge.setVisibility(View.VISIBLE);
        txtTeacherType.setVisibility(View.VISIBLE);
        txtTeacherSex.setVisibility(View.VISIBLE);
        txtPrice.setVisibility(View.GONE);
        txtTeachPart.setVisibility(View.GONE);
        txtOrgQuality.setVisibility(View.GONE);
        txtStartTime.setVisibility(View.GONE);
    }

    /**
     * Multi-choice row: a tap flips only that day's flag and adds or removes its own key, with no
     * default fallback.
     */
    private void initWeekLayout() {
        if (weekLayout.getChildCount() > 0) {
            weekLayout.removeAllViews();
        }
        for (int i=0; i<weekArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(weekArray[i].name);
            cb.setGravity(Gravity.CENTER);
            weekLayout.addView(cb);
            final SearchCondition.Check condition = weekArray[i];
            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    condition.isChecked = !condition.isChecked;
                    if (condition.isChecked) {
                        mSelectedMap.put(condition.key, condition);
                    } else {
                        if (mSelectedMap.containsKey(condition.key)) {
                            mSelectedMap.remove(condition.key);
                        }
                    }
                    // Rebuilds the row from the flags so the tapped tag's style matches its new
                    // state.
                    weekLayout.removeAllViews();
                    initWeekLayout();
                }
            });
        }
    }

    /**
     * Single-choice row using handleClickEvent, with the "-1" entry as the fallback when a tap
     * leaves nothing checked.
     */
    private void initTeachMethodLayout() {
        if (teachMethodLayout.getChildCount() > 0) {
            teachMethodLayout.removeAllViews();
        }
        for (int i=0; i<teachMethodArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teachMethodArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teachMethodLayout.addView(cb);
            final SearchCondition.Check condition = teachMethodArray[i];
            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(condition, teachMethodArray);
                    makeDefaultChoice(teachMethodArray);
                    teachMethodLayout.removeAllViews();
                    initTeachMethodLayout();
                }
            });
        }
    }

    private void teachPartNoLimit() {
        teacherQualityLayout.setVisibility(View.GONE);
        schoolageLayout.setVisibility(View.GONE);
        teacherSexLayout.setVisibility(View.GONE);
        teacherTypeLayout.setVisibility(View.GONE);
        orgQualityLayout.setVisibility(View.GONE);
        txtSchoolAge.setVisibility(View.GONE);
        txtTeacherSex.setVisibility(View.GONE);
        txtTeacherType.setVisibility(View.GONE);
        txtOrgQuality.setVisibility(View.GONE);
        txtTeacherQuality.setVisibility(View.GONE);
        if (mSelectedMap.containsKey(4677)) {
            mSelectedMap.remove(Integer.valueOf(4677));
        }
        if (mSelectedMap.containsKey(4684)) {
            mSelectedMap.remove(Integer.valueOf(4684));
        }
        if (mSelectedMap.containsKey(4685)) {
            mSelectedMap.remove(Integer.valueOf(4685));
        }
        if (mSelectedMap.containsKey(4680)) {
            mSelectedMap.remove(Integer.valueOf(4680));
        }
        if (mSelectedMap.containsKey(4682)) {
            mSelectedMap.remove(Integer.valueOf(4682));
        }
        if (mSelectedMap.containsKey(4681)) {
            mSelectedMap.remove(Integer.valueOf(4681));
        }
        resetConditionArray(orgQualityArray);
        resetConditionArray(teacherQualityArray);
        resetConditionArray(schoolAgeArray);
        resetConditionArray(teacherSexArray);
        resetConditionArray(teacherTypeArray);
        initTeacherQualityLayout();
        initSchoolAgeLayout();
        initTeacherSexLayout();
        initTeacherTypeLayout();
        initOrgQualityLayout();
    }

    /**
     * Organisation choice: hides all teacher rows and shows the org-quality row. It drops the
     * teacher-only keys from the map and resets their arrays to defaults. Key 4677 is left in the
     * map, since its row is shown here.
     */
    private void teachPartIsOrg() {
        teacherQualityLayout.setVisibility(View.GONE);
        schoolageLayout.setVisibility(View.GONE);
        teacherSexLayout.setVisibility(View.GONE);
        teacherTypeLayout.setVisibility(View.GONE);
        orgQualityLayout.setVisibility(View.VISIBLE);
        txtSchoolAge.setVisibility(View.GONE);
        txtTeacherSex.setVisibility(View.GONE);
        txtTeacherType.setVisibility(View.GONE);
        txtOrgQuality.setVisibility(View.VISIBLE);
        txtTeacherQuality.setVisibility(View.GONE);
        if (mSelectedMap.containsKey(4684)) {
            mSelectedMap.remove(Integer.valueOf(4684));
        }
        if (mSelectedMap.containsKey(4685)) {
            mSelectedMap.remove(Integer.valueOf(4685));
        }
        if (mSelectedMap.containsKey(4680)) {
            mSelectedMap.remove(Integer.valueOf(4680));
        }
        if (mSelectedMap.containsKey(4682)) {
            mSelectedMap.remove(Integer.valueOf(4682));
        }
        if (mSelectedMap.containsKey(4681)) {
            mSelectedMap.remove(Integer.valueOf(4681));
        }
        resetConditionArray(teacherQualityArray);
        resetConditionArray(schoolAgeArray);
        resetConditionArray(teacherSexArray);
        resetConditionArray(teacherTypeArray);
        initTeacherQualityLayout();
        initSchoolAgeLayout();
        initTeacherSexLayout();
        initTeacherTypeLayout();
        initOrgQualityLayout();
    }

    /**
     * Used for both the "-1" and "2" teach-part choices: it shows the teacher rows and hides the
     * organisation row. Teacher selections already in the map are kept.
     */
    private void teachParIsPersonnalTeacher() {
        teacherQualityLayout.setVisibility(View.VISIBLE);
        schoolageLayout.setVisibility(View.VISIBLE);
        teacherSexLayout.setVisibility(View.VISIBLE);
        teacherTypeLayout.setVisibility(View.VISIBLE);
        orgQualityLayout.setVisibility(View.GONE);
        txtSchoolAge.setVisibility(View.VISIBLE);
        txtTeacherSex.setVisibility(View.VISIBLE);
        txtTeacherType.setVisibility(View.VISIBLE);
        txtOrgQuality.setVisibility(View.GONE);
        txtTeacherQuality.setVisibility(View.VISIBLE);
        // The organisation key is dropped and its array reset, so a hidden row can never leave a
        // choice in the map.
        if (mSelectedMap.containsKey(4677)) {
            mSelectedMap.remove(Integer.valueOf(4677));
        }
        resetConditionArray(orgQualityArray);
        // Rebuilds every affected row so the tags match the reset flags.
        initTeacherQualityLayout();
        initSchoolAgeLayout();
        initTeacherSexLayout();
        initTeacherTypeLayout();
        initOrgQualityLayout();
    }

    /**
     * Single-choice row whose checked entry also decides which dependent rows are shown. For
     * example, tapping "机构" checks it, stores it under 4676 and rebuilds. The rebuild finds id "1"
     * checked and calls teachPartIsOrg. Tapping it again unchecks it, so "-1" becomes the default
     * and the teacher rows come back.
     */
    private void initTeachPartLayout() {
        if (teachPartLayout.getChildCount() > 0) {
            teachPartLayout.removeAllViews();
        }
        for (int i=0; i<teachPartArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teachPartArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teachPartLayout.addView(cb);
            final SearchCondition.Check condition = teachPartArray[i];
            if (condition.isChecked) {
                // The dependent switch runs only while this row is shown, so the teacher type,
                // which hides the row, keeps its own visibility.
                if (teachPartLayout.getVisibility() == View.VISIBLE) {
                    // Ids "-1" and "2" both lead to the teacher layout, and "1" leads to the
                    // organisation layout. Any other id changes nothing.
                    if (condition.id.equals("-1")) {
                        teachParIsPersonnalTeacher();
                    } else if (condition.id.equals("1")) {
                        teachPartIsOrg();
                    } else if (condition.id.equals("2")) {
                        teachParIsPersonnalTeacher();
                    }
                }
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(condition, teachPartArray);
                    makeDefaultChoice(teachPartArray);
                    teachPartLayout.removeAllViews();
                    initTeachPartLayout();
                }
            });
        }
    }

    /**
     * Single-choice row under one key, with "-1" as the fallback. Its visibility is set by the
     * teach-part handlers, not here.
     */
    private void initOrgQualityLayout() {
        if (orgQualityLayout.getChildCount() > 0) {
            orgQualityLayout.removeAllViews();
        }
        for (int i=0; i<orgQualityArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(orgQualityArray[i].name);
            cb.setGravity(Gravity.CENTER);
            orgQualityLayout.addView(cb);
            final SearchCondition.Check condition = orgQualityArray[i];
            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(condition, orgQualityArray);
                    makeDefaultChoice(orgQualityArray);
                    orgQualityLayout.removeAllViews();
                    initOrgQualityLayout();
                }
            });
        }
    }

    /**
     * Each tag toggles only its own key, so both qualities can be selected together, and
     * unchecking both leaves neither in the map.
     */
    private void initTeacherQualityLayout() {
        if (teacherQualityLayout.getChildCount() > 0) {
            teacherQualityLayout.removeAllViews();
        }
        for (int i=0; i<teacherQualityArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teacherQualityArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teacherQualityLayout.addView(cb);
            final SearchCondition.Check condition = teacherQualityArray[i];
            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    condition.isChecked = !condition.isChecked;
                    if (condition.isChecked) {
                        mSelectedMap.put(condition.key, condition);
                    } else {
                        if (mSelectedMap.containsKey(condition.key)) {
                            mSelectedMap.remove(condition.key);
                        }
                    }
                    teacherQualityLayout.removeAllViews();
                    initTeacherQualityLayout();
                }
            });
        }
    }

    /**
     * Single-choice row under one key, using handleClickEvent and falling back to the "-1" entry.
     */
    private void initSchoolAgeLayout() {
        if (schoolageLayout.getChildCount() > 0) {
            schoolageLayout.removeAllViews();
        }
        for (int i=0; i<schoolAgeArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(schoolAgeArray[i].name);
            cb.setGravity(Gravity.CENTER);
            schoolageLayout.addView(cb);
            final SearchCondition.Check condition = schoolAgeArray[i];
            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(condition, schoolAgeArray);
                    makeDefaultChoice(schoolAgeArray);
                    schoolageLayout.removeAllViews();
                    initSchoolAgeLayout();
                }
            });
        }
    }

    /**
     * Single-choice row. Its CheckBox entries share one key, so handleClickEvent keeps at most one
     * of them in the map.
     */
    private void initTeacherTypeLayout() {
        if (teacherTypeLayout.getChildCount() > 0) {
            teacherTypeLayout.removeAllViews();
        }
        for (int i=0; i<teacherTypeArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teacherTypeArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teacherTypeLayout.addView(cb);
            final SearchCondition.Check condition = teacherTypeArray[i];
            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(condition, teacherTypeArray);
                    makeDefaultChoice(teacherTypeArray);
                    teacherTypeLayout.removeAllViews();
                    initTeacherTypeLayout();
                }
            });
        }
    }

    /**
     * Single-choice row. Its entries share one key, so a new tap replaces the map entry and clears
     * the other flags.
     */
    private void initTeacherSexLayout() {
        if (teacherSexLayout.getChildCount() > 0) {
            teacherSexLayout.removeAllViews();
        }
        for (int i=0; i<teacherSexArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teacherSexArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teacherSexLayout.addView(cb);
            final SearchCondition.Check condition = teacherSexArray[i];
            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(condition, teacherSexArray);
                    makeDefaultChoice(teacherSexArray);
                    teacherSexLayout.removeAllViews();
                    initTeacherSexLayout();
                }
            });
        }
    }

    /**
     * Single-choice row for start time that follows the same toggle, fallback and rebuild steps as
     * the other single-choice rows.
     */
    private void initStartTimeLayout() {
        if (teacherStartTimeLayout.getChildCount() > 0) {
            teacherStartTimeLayout.removeAllViews();
        }
        for (int i=0; i<teacherStartTimeArray.length; i++) {
            TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5),DipToPx.dip2px(view.getContext(), 7),DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teacherStartTimeArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teacherStartTimeLayout.addView(cb);
            final SearchCondition.Check condition = teacherStartTimeArray[i];
            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext().getResources().getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(condition, teacherStartTimeArray);
                    makeDefaultChoice(teacherStartTimeArray);
                    teacherStartTimeLayout.removeAllViews();
                    initStartTimeLayout();
                }
            });
        }
    }
}
