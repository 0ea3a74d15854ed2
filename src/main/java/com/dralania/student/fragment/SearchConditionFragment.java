/*
 * Lets the user pick search conditions, either from lists or from a scrolling panel of chip
 * groups. The lists can be a single list, a category list beside an item list, or a category list
 * beside an expandable list. Every pick goes into one shared SearchConditionMap keyed by condition
 * key. newInstance fills fields and builds the item adapter; onCreateView finds the views and
 * draws the chip groups for conditionType; onViewCreated attaches adapters, listeners and the
 * layout chosen by setStyle. Chip state lives both in the isChecked flags of the Check arrays and
 * in the map, and the click handlers keep the two in step.
 */
package com.dralania.student.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.dralania.student.R;
import com.dralania.student.adapter.SearchConditionAdapter;
import com.dralania.student.search.SearchExpandableConditionAdapter;
import com.dralania.student.model.SearchCondition;
import com.dralania.student.model.SearchCondition.Check;
import com.dralania.student.model.SearchCondition.CheckBox;
import com.dralania.student.model.SearchCondition.GroupSelector;
import com.dralania.student.model.SearchCondition.Selector;
import com.dralania.student.model.SearchConditionMap;
import com.dralania.student.util.DipToPx;
import com.dralania.student.view.AutoChangeRowLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SearchConditionFragment extends Fragment implements OnItemClickListener {

    /**
     * Values for setBuildConditionType, each deciding which chip groups the filter panel shows;
     * conditionType starts at 0, which is CONDITION_TEACHER.
     */
    public static final int CONDITION_TEACHER = 0;
    public static final int CONDITION_1V1 = 1;
    public static final int CONDITION_OFF_LINE = 2;
    public static final int CONDITION_ONLINE = 3;
    public static final int CONDITION_VIDEO = 4;

    /**
     * Lets lint check that an int passed to setBuildConditionType is one of the five constants;
     * with SOURCE retention the annotation is gone after compilation.
     */
    @IntDef({ CONDITION_TEACHER, CONDITION_1V1, CONDITION_OFF_LINE, CONDITION_ONLINE, CONDITION_VIDEO })
    @Retention(RetentionPolicy.SOURCE)
    public @interface CondionType {
    }

    /**
     * Values for listViewType, read by setStyle, onViewCreated and setConditions to choose which
     * views show and which adapter goes where. TYPE_FILTER_ORG is laid out like TYPE_SINGLE, and
     * TYPE_FILTER hides every list in favour of the chip panel and its reset/confirm bar.
     */
    public static final int TYPE_SINGLE = 1;
    public static final int TYPE_MULTI = 2;
    public static final int TYPE_SELECTOR = 3;
    public static final int TYPE_FILTER = 4;
    public static final int TYPE_FILTER_ORG = 5;

    /**
     * setStyle gives WEIGHT_S to the category list and WEIGHT_L to the list beside it, so the two
     * share their row 73 to 27.
     */
    private static final float WEIGHT_S = 0.73f;
    private static final float WEIGHT_L = 0.27f;
    /**
     * Position, in the items given to newInstance, of the first item already chosen in the map, or
     * -1 when none matches; used to expand that group of the expandable list.
     */
    int mSelectedIndex = -1;

    /**
     * Passed in by the caller and written by every click handler, so the caller reads the user's
     * picks from this same object. It stays null when the fragment was not made through
     * newInstance.
     */
    SearchConditionMap mSelectedMap;

    /**
     * mAdapter shows the categories and is rebuilt in onViewCreated and setConditions;
     * mItemAdapter shows plain items beside them, and mExpandableAdapter shows Selector items as
     * groups.
     */
    SearchConditionAdapter mAdapter;
    SearchConditionAdapter mItemAdapter;
    SearchExpandableConditionAdapter mExpandableAdapter;

    /**
     * mListView carries the single-list types and the right side of TYPE_SELECTOR;
     * mCategoryListView is the left column for TYPE_MULTI and TYPE_SELECTOR.
     */
    ListView mListView;
    ListView mCategoryListView;

    List<? extends SearchCondition> mConditions;

    /**
     * One of the TYPE_ constants; a value outside them matches no case in the switches below, so
     * no adapter is attached and setStyle changes nothing.
     */
    public int listViewType;

    /**
     * Container whose height setStyle switches between wrap-content and match-parent; its layout
     * params must be RelativeLayout params for the cast there to succeed.
     */
    LinearLayout mLayout;

    Handler mHandler;

    View.OnClickListener mOutsideClickListener;
    /**
     * Caller hook run by the reset button after resetAllValues, so it sees the cleared map.
     */
    View.OnClickListener mResetClickListener;

    private ExpandableListView mExpandListView;

    /**
     * Bar holding the reset and confirm buttons; setStyle shows it, with scrollView, for
     * TYPE_FILTER and hides it for the other types.
     */
    private RelativeLayout rlFilter;

    private TextView txtReset;
    private TextView txtConfirm;

    private ScrollView scrollView;

    /**
     * One row-wrapping container per chip group, filled by the matching init method; the build
     * methods and the teach-part handlers show or hide each one together with its label TextView.
     */
    private AutoChangeRowLayout priceLayout;

    private AutoChangeRowLayout weekLayout;
    private AutoChangeRowLayout teachMethodLayout;
    private AutoChangeRowLayout teachPartLayout;
    private AutoChangeRowLayout orgQualityLayout;
    private AutoChangeRowLayout teacherQualityLayout;

    private AutoChangeRowLayout schoolageLayout;
    private AutoChangeRowLayout teacherTypeLayout;
    private AutoChangeRowLayout teacherSexLayout;
    private AutoChangeRowLayout teacherStartTimeLayout;


    private TextView txtMap;
    private TextView txtPrice;

    private TextView txtWeek;
    private TextView txtTeachMethod;
    private TextView txtTeacherQuality;
    private TextView txtSchoolAge;
    private TextView txtTeacherType;
    private TextView txtTeacherSex;

    private TextView txtTeachPart;
    private TextView txtOrgQuality;
    private TextView txtStartTime;


    /**
     * Switch image whose background tells whether key 4679 is in the map; llMap is the row around
     * it, shown or hidden by the build methods.
     */
    private ImageView checkMap;

    private LinearLayout llMap;

    /**
     * Root view set in onCreateView; initFilterView and every init layout method read it, so none
     * of them may run before it is assigned.
     */
    View view;

    //价格
    private Check[] priceArray = new Check[] {
            new Check(4675, "-1", "不限", true),
            new CheckBox(4675, "1", "免费"),
            new CheckBox(4675, "2", "收费")
    };
    //上课时间
    private Check[] weekArray = new Check[] {
            new Check(4705, "1", "周一"),
            new Check(4706, "2", "周二"),
            new Check(4707, "3", "周三"),
            new Check(4708, "4", "周四"),
            new Check(4709, "5", "周五"),
            new Check(4710, "6", "周六"),
            new Check(4711, "7", "周日")
    };
    //上课方式
    private Check[] teachMethodArray = new Check[] {
            new Check(4674, "-1", "不限", true),
            new Check(4674, "1", "可线上授课")
    };
    //授课主体
    private Check[] teachPartArray = new Check[]{
            new CheckBox(4676, "-1", "不限"),
            new CheckBox(4676, "1", "机构"),
            new CheckBox(4676, "2", "个体老师")
    };
    //机构资质
    private Check[] orgQualityArray = new Check[] {
            new Check(4677, "-1", "不限", true),
            new Check(4677, "2", "公司"),
            new Check(4677, "1", "工作室"),
            new Check(4677, "3", "学校")
    };
    //老师资质
    private Check[] teacherQualityArray = new Check[] {
            new CheckBox(4685, "2", "教师认证"),
            new CheckBox(4684, "4", "专业证书")
    };
    //教龄
    private Check[] schoolAgeArray = new Check[] {
            new Check(4680, "-1", "不限", true),
            new Check(4680, "1", "1-5年"),
            new Check(4680, "2", "5-10年"),
            new Check(4680, "3", "10-15年"),
            new Check(4680, "4", "15年以上")
    };
    //老师性别
    private Check[] teacherSexArray = new Check[] {
            new Check(4682, "-1", "不限", true),
            new CheckBox(4682, "1", "男老师"),
            new CheckBox(4682, "0", "女老师")
    };
    //老师类型
    private Check[] teacherTypeArray = new Check[] {
            new Check(4681, "-1", "不限", true),
            new CheckBox(4681, "1", "专业老师"),
            new CheckBox(4681, "2", "在校学生"),
            new CheckBox(4681, "3", "达人")
    };
    //老师开课时间
    private Check[] teacherStartTimeArray = new Check[] {
            new Check(4683, "-1", "不限", true),
            new CheckBox(4683, "1", "1周内"),
            new CheckBox(4683, "2", "1月内"),
            new CheckBox(4683, "3", "2月内")
    };

    /**
     * Stores the arguments straight into fields rather than a Bundle, so a copy recreated by the
     * system has none of them. When items is non-empty, the class of its first element decides the
     * adapter: a Selector list goes to an expandable adapter, anything else to a plain item
     * adapter, and the whole list is cast on the strength of that one element. A loop then finds
     * the first item already chosen in selectMap and records its position in mSelectedIndex.
     */
    public static <T extends SearchCondition> SearchConditionFragment newInstance(@NonNull Context context,
            @NonNull SearchConditionMap selectMap, @NonNull List<? extends SearchCondition> categories,
            List<? extends SearchCondition> items,
            int listViewType) {
        SearchConditionFragment fragment = new SearchConditionFragment();
        fragment.mConditions = categories;
        fragment.mSelectedMap = selectMap;
        fragment.listViewType = listViewType;
        // Null or empty items skip this block: mItemAdapter and mExpandableAdapter stay null and
        // mSelectedIndex stays -1.
        if (items != null && items.size() > 0) {
            if (items.get(0) instanceof Selector) {
                List<Selector> selectorItems = (List<Selector>) items;
                fragment.mExpandableAdapter = new SearchExpandableConditionAdapter(context, selectorItems,
                        fragment.mSelectedMap);

                // index counts items up to and including the first match. Example: with four items
                // and a match on the second, the loop stops at index 2 and mSelectedIndex becomes
                // 1. With no match, found stays false and mSelectedIndex keeps its default of
                // -1.
                int index = 0;
                boolean found = false;
                for (Selector item : selectorItems) {
                    index++;
                    // A match needs the same key in the map and an equal id, so an item whose key
                    // is stored with a different id is passed over.
                    if (selectMap.containsKey(item.getKey()) && selectMap.get(item.getKey())
                            .getId()
                            .equals(item.getId())) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    fragment.mSelectedIndex = index - 1;
                }
            } else {
                fragment.mItemAdapter = new SearchConditionAdapter(context, items, fragment.mSelectedMap);
                int index = 0;
                boolean found = false;
                for (SearchCondition item : items) {
                    index++;
                    // Here the stored id is tested for null before equals, so an entry with a null
                    // id, like the one the map switch stores, counts as no match.
                    if (selectMap.containsKey(item.key)
                            && selectMap.get(item.key)
                            .getId() != null && selectMap.get(item.key)
                            .getId()
                            .equals(item.id)) {
                        found = true;
                        break;
                    }
                }
                if (found) {
                    fragment.mSelectedIndex = index - 1;
                }
            }
        }
        return fragment;
    }

    /**
     * items is passed as null, so only the category adapter gets built later and mSelectedIndex
     * stays -1.
     */
    public static <T extends SearchCondition> SearchConditionFragment newInstance(Context context,
            @NonNull SearchConditionMap selectMap, @NonNull List<? extends SearchCondition> items,
            int listViewType) {
        return newInstance(context, selectMap, items, null, listViewType);
    }

    public List<? extends SearchCondition> getConditions() {
        return mConditions;
    }

    /**
     * Swaps in new categories and a new display type. Before onViewCreated mAdapter is still null,
     * so only mConditions and listViewType are stored and onViewCreated uses them. After that it
     * rebuilds the category adapter, brings the submit footer in line with mSubmitVisibility,
     * reapplies setStyle and rebinds the lists for the new type.
     */
    public void setConditions(Context context, List<? extends SearchCondition> conditions,
            List<? extends SearchCondition> items,
            int listViewType) {
        mConditions = conditions;
        this.listViewType = listViewType;
        if (mAdapter != null) {
            mAdapter = new SearchConditionAdapter(context, mConditions);
            mAdapter.setSelectedMap(mSelectedMap);
            // The footer is added when wanted and not yet present, and removed when GONE;
            // View.INVISIBLE matches neither branch and leaves the footer as it was.
            if (mSubmitVisibility == View.VISIBLE && mListView.getFooterViewsCount() == 0) {
                mFootView = LayoutInflater.from(context)
                    .inflate(R.layout.footview_search_submit, null);
                // The footer's close button and txtConfirm both get mSubmitButtonClickListener as
                // it is at this moment, so that listener must be set first.
                mFootView.findViewById(android.R.id.closeButton)
                    .setOnClickListener(mSubmitButtonClickListener);
                mListView.addFooterView(mFootView);
            } else if (mSubmitVisibility == View.GONE && mListView.getFooterViewsCount() > 0) {
                mListView.removeFooterView(mFootView);
            }
            setStyle(listViewType);
            switch (listViewType) {
                case SearchConditionFragment.TYPE_SINGLE:
                case SearchConditionFragment.TYPE_FILTER:
                case SearchConditionFragment.TYPE_FILTER_ORG:
                    mListView.setAdapter(mAdapter);
                    break;
                case SearchConditionFragment.TYPE_MULTI:
                    // The for loop below compiles only because GroupSelector is a subtype of
                    // Selector; the unchecked cast relies on the caller passing GroupSelector
                    // items for this type.
                    List<GroupSelector<Selector>> selectorItems = (List<GroupSelector<Selector>>) items;
                    if (selectorItems != null) {
                        mExpandableAdapter = new SearchExpandableConditionAdapter(context, selectorItems,
                                mSelectedMap);
                        mExpandListView.setAdapter(mExpandableAdapter);
                        Selector selector = null;
                        // Finds the first group already chosen in the map, by same key and same
                        // id, and expands it using its index in the list.
                        for (Selector item : selectorItems) {
                            if (mSelectedMap.containsKey(item.getKey()) && mSelectedMap.get(item.getKey())
                                    .getId()
                                    .equals(item.getId())) {
                                selector = item;
                                break;
                            }
                        }
                        if (selector != null) {
                            mExpandListView.expandGroup(selectorItems.indexOf(selector));
                        }
                    }
                    mCategoryListView.setAdapter(mAdapter);
                    // With no new items, the expandable list gets the previous mExpandableAdapter
                    // back and keeps the groups it already showed.
                    if (selectorItems == null) {
                        mExpandListView.setAdapter(mExpandableAdapter);
                    }
                    // mSelectedIndex stays -1 when nothing matched, and this test also leaves
                    // group 0 collapsed.
                    if (mSelectedIndex > 0) {
                        mExpandListView.expandGroup(mSelectedIndex);
                    }
                    break;
                case SearchConditionFragment.TYPE_SELECTOR:
                    // The item list is rebuilt from items, which is null when the three-argument
                    // overload was used.
                    mCategoryListView.setAdapter(mAdapter);
                    mItemAdapter = new SearchConditionAdapter(context, items, mSelectedMap);
                    mListView.setAdapter(mItemAdapter);
                    break;
            }
            // Redraws the category rows so their marks follow mSelectedMap.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes null items; the TYPE_MULTI and TYPE_SELECTOR cases above show what each type does
     * with that.
     */
    public void setConditions(Context context, List<? extends SearchCondition> categories,
            int listViewType) {
        setConditions(context, categories, null, listViewType);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, and an instance
     * made that way gets none of the fields newInstance fills.
     */
    public SearchConditionFragment() {
        super();
    }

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and kept in fields here. initFilterView has to come before
        // initAllConditions because the chip methods draw into the layouts it finds.
        view = inflater.inflate(R.layout.fragment_search_condition, container, false);
        mLayout = (LinearLayout) view.findViewById(android.R.id.toggle);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mCategoryListView = (ListView) view.findViewById(R.id.fragment_search_condition_subject);
        mExpandListView = (ExpandableListView) view.findViewById(R.id.fragment_search_condition_content);

        rlFilter = (RelativeLayout) view.findViewById(R.id.fragment_search_condition_ll_filter);
        txtReset = (TextView) view.findViewById(R.id.fragment_search_condition_ll_filter_reset);
        txtConfirm = (TextView) view.findViewById(R.id.fragment_search_condition_ll_filter_confirm);


        // initFilterView also applies conditionType, so visibility is settled before
        // initAllConditions draws the chips; initTeachPartLayout depends on that visibility.
        initFilterView();
        initAllConditions();

        mExpandListView.setGroupIndicator(null);
        // Tapping a group header stores that group in the map under its key, replacing any earlier
        // group with the same key, then redraws. Returning false leaves the list's own expand and
        // collapse handling in place.
        mExpandListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The adapter is read back from the list, so the tap acts on whichever adapter
                // onItemClick or setConditions attached last.
                SearchExpandableConditionAdapter adapter = (SearchExpandableConditionAdapter) mExpandListView.getExpandableListAdapter();
                SearchCondition item = adapter.getGroup(groupPosition);
                mSelectedMap.put(item.key, item);
                adapter.notifyDataSetChanged();
                return false;
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Built here because it needs the activity as context. setConditions tests it for null to
        // learn whether the view exists yet.
        mAdapter = new SearchConditionAdapter(getActivity(), mConditions);
        mAdapter.setSelectedMap(mSelectedMap);
        // mSubmitVisibility starts at 0, which equals View.VISIBLE, so the footer appears unless
        // setSubmitButtonVisibility(View.GONE) ran first. Once a footer is added, the list wraps
        // its adapter, which is why onItemClick unwraps WrapperListAdapter.
        if (mSubmitVisibility == View.VISIBLE) {
            mFootView = LayoutInflater.from(view.getContext())
                .inflate(R.layout.footview_search_submit, null);
            mFootView.findViewById(android.R.id.closeButton)
                .setOnClickListener(mSubmitButtonClickListener);
            mListView.addFooterView(mFootView);
        }
        // Both lists share onItemClick, which tells their rows apart only by the class of the
        // tapped item.
        mListView.setOnItemClickListener(this);
        mCategoryListView.setOnItemClickListener(this);
        txtConfirm.setOnClickListener(mSubmitButtonClickListener);

        // The map and chips are cleared first, so the caller's listener runs against the cleared
        // state.
        txtReset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {//重置按钮点击事件
                resetAllValues();
                if (mResetClickListener != null) {
                    mResetClickListener.onClick(v);
                }
            }
        });

        // setStyle decides which lists and whether the filter panel are visible, and the switch
        // binds adapters to the visible lists. TYPE_FILTER binds none, because its chip panel was
        // already drawn in onCreateView.
        setStyle(listViewType);
        switch (listViewType) {
            case SearchConditionFragment.TYPE_SINGLE:
            case SearchConditionFragment.TYPE_FILTER:
            case SearchConditionFragment.TYPE_FILTER_ORG:
                mListView.setAdapter(mAdapter);
                break;
            case SearchConditionFragment.TYPE_MULTI:
                mCategoryListView.setAdapter(mAdapter);
                mExpandListView.setAdapter(mExpandableAdapter);
                // Index 0 is expanded here as well, while -1 means newInstance found no match.
                if (mSelectedIndex >= 0) {
                    mExpandListView.expandGroup(mSelectedIndex);
                }
                break;
            case SearchConditionFragment.TYPE_SELECTOR:
                mCategoryListView.setAdapter(mAdapter);
                mListView.setAdapter(mItemAdapter);
                break;
        }
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Walks conditions in order. It stops with false at the first element that is not a
     * GroupSelector and skips GroupSelectors with no items. For the first one that has items, it
     * returns whether that group's first item is a Selector. An empty list gives false.
     */
    private boolean isMulti(List<? extends SearchCondition> conditions) {
        boolean isMulti = false;
        for (SearchCondition condition : conditions) {
            if (!(condition instanceof GroupSelector)) {
                break;
            }
            GroupSelector groupSelector = (GroupSelector) condition;
            if (groupSelector.items == null || groupSelector.items.size() == 0) {
                continue;
            }
            isMulti = groupSelector.items.get(0) instanceof Selector;
            break;
        }
        return isMulti;
    }


    /**
     * Shows, hides and sizes views for a display type by editing their existing layout params. The
     * casts need mLayout inside a RelativeLayout and the lists inside a LinearLayout. A type
     * outside the five constants only reads mLayout's params.
     */
    private final void setStyle(int type) {
        android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mLayout.getLayoutParams();
        switch (type) {
            case SearchConditionFragment.TYPE_SINGLE:
                LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) mListView.getLayoutParams();
                // Single list with wrapped height, so the panel is only as tall as its rows.
                lp0.weight = WEIGHT_L;
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mListView.setVisibility(View.VISIBLE);
                mCategoryListView.setVisibility(View.GONE);
                mExpandListView.setVisibility(View.GONE);

                rlFilter.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);

                break;
            // Two columns at full height: categories at WEIGHT_S, expandable groups beside them at
            // WEIGHT_L.
            case SearchConditionFragment.TYPE_MULTI:
                LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mCategoryListView.getLayoutParams();
                lp1.weight = WEIGHT_S;
                LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) mExpandListView.getLayoutParams();
                llp1.weight = WEIGHT_L;
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mListView.setVisibility(View.GONE);
                mCategoryListView.setVisibility(View.VISIBLE);
                mExpandListView.setVisibility(View.VISIBLE);

                rlFilter.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);

                break;
            // The same two-column split, with the plain item list in place of the expandable one.
            case SearchConditionFragment.TYPE_SELECTOR:
                LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) mCategoryListView.getLayoutParams();
                lp3.weight = WEIGHT_S;
                LinearLayout.LayoutParams llp3 = (LinearLayout.LayoutParams) mListView.getLayoutParams();
                llp3.weight = WEIGHT_L;
                lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mListView.setVisibility(View.VISIBLE);
                mCategoryListView.setVisibility(View.VISIBLE);
                mExpandListView.setVisibility(View.GONE);

                rlFilter.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);

                break;
            // Every list is hidden, and the chip panel and its reset/confirm bar take over.
            case SearchConditionFragment.TYPE_FILTER:
                LinearLayout.LayoutParams lpp = (LinearLayout.LayoutParams) mListView.getLayoutParams();
                lpp.weight = WEIGHT_L;
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mListView.setVisibility(View.GONE);
                mCategoryListView.setVisibility(View.GONE);
                mExpandListView.setVisibility(View.GONE);

                rlFilter.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.VISIBLE);

                break;

            // Laid out exactly as TYPE_SINGLE.
            case SearchConditionFragment.TYPE_FILTER_ORG:
                LinearLayout.LayoutParams lppp = (LinearLayout.LayoutParams) mListView.getLayoutParams();
                lppp.weight = WEIGHT_L;
                lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                mListView.setVisibility(View.VISIBLE);
                mCategoryListView.setVisibility(View.GONE);
                mExpandListView.setVisibility(View.GONE);

                rlFilter.setVisibility(View.GONE);
                scrollView.setVisibility(View.GONE);

                break;

        }
    }


    /**
     * Reaches the adapter that holds the items, then updates the map according to the tapped
     * item's class. CheckBox must be tested before Check. CheckBox items sit in Check arrays, so a
     * CheckBox is also a Check and would otherwise be handled as a single choice.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BaseAdapter adapter = null;
        // With a footer attached, the list hands out a wrapper. No header views are added, so the
        // tapped position also indexes the inner adapter.
        if (parent.getAdapter() instanceof WrapperListAdapter) {
            adapter = (BaseAdapter) ((WrapperListAdapter) parent.getAdapter()).getWrappedAdapter();
        } else {
            adapter = (BaseAdapter) parent.getAdapter();
        }
        SearchCondition item = (SearchCondition) adapter.getItem(position);
        // Toggles by key, not by item: any entry with this key is removed. Example: items A and B
        // share a key; tapping A stores A, then tapping B removes A and stores nothing.
        if (item instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) item;
            if (mSelectedMap.containsKey(checkBox.key)) {
                mSelectedMap.remove(item.key);
            } else {
                mSelectedMap.put(item.key, item);
            }
            adapter.notifyDataSetChanged();
        } else if (item instanceof Check) {
            mSelectedMap.put(item.key, item);
            adapter.notifyDataSetChanged();
        } else if (item instanceof GroupSelector) {
            GroupSelector groupSelector = (GroupSelector) item;
            mSelectedMap.put(item.key, item);
            adapter.notifyDataSetChanged();
            if (groupSelector.items == null || groupSelector.items.size() == 0) {
                return;
            }
            // The class of the first child decides the target: Selector children go to the
            // expandable list, any others to the plain list.
            if (groupSelector.items.get(0) instanceof Selector) {
                mExpandableAdapter = new SearchExpandableConditionAdapter(view.getContext(),
                        groupSelector.items, mSelectedMap);
                mExpandListView.setAdapter(mExpandableAdapter);
            } else {
                mItemAdapter = new SearchConditionAdapter(view.getContext(), groupSelector.items,
                        mSelectedMap);
                mListView.setAdapter(mItemAdapter);
            }
        }
        // Runs after the map has changed; a category with no children has already returned above.
        if (mOnConditionItemClickListener != null) {
            mOnConditionItemClickListener.onConditionClick((SearchCondition) adapter.getItem(position));
        }
    }

    public void setOnConditionItemClickListener(OnConditionItemClickListener listener) {
        mOnConditionItemClickListener = listener;
    }

    /**
     * These are handed to the views when they are built. mSubmitVisibility and
     * mSubmitButtonClickListener reach the footer and confirm button in onViewCreated or
     * setConditions, so later changes affect only views built afterwards.
     */
    OnConditionItemClickListener mOnConditionItemClickListener;
    View mFootView;
    int mSubmitVisibility;
    OnClickListener mSubmitButtonClickListener;

    public void setOnConditionResetClickListener(OnClickListener listener) {
        mResetClickListener = listener;
    }

    /**
     * Stores the value only; it takes effect in onViewCreated or the next setConditions.
     */
    public void setSubmitButtonVisibility(int visibility) {
        mSubmitVisibility = visibility;
    }

    public void setSubmitButtonClickListener(OnClickListener listener) {
        mSubmitButtonClickListener = listener;
    }

    public void setOutsideClickListener(OnClickListener multiClickListener) {
        mOutsideClickListener = multiClickListener;
    }

    public interface OnConditionItemClickListener {
        void onConditionClick(SearchCondition item);
    }


    @Override
    public void onDestroy() {
        mOutsideClickListener = null;
        super.onDestroy();
    }

    /**
     * Redraws the category list after the caller has changed mSelectedMap; does nothing before
     * onViewCreated.
     */
    public void requestRefresh() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /************************* 搜索 filter *******************************/
    private void initFilterView() {
        // Finds the chip-panel views inside view, which onCreateView has already set; the build
        // methods called below use all of these fields.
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

        // Applies the stored conditionType. Set it with setConditionType before the view is
        // created, or the panel shows the CONDITION_TEACHER groups of the default 0.
        setBuildConditionType(conditionType);

        // The map switch has no Check array; its state is whether key 4679 is in the map, so a map
        // that already holds that key starts switched on.
        if (mSelectedMap.containsKey(4679)) {
            checkMap.setBackgroundResource(R.drawable.ic_switch_open);
        } else {
            checkMap.setBackgroundResource(R.drawable.ic_switch_turnoff);
        }

        // Each tap flips the state. A present key is removed and the icon turns off; an absent key
        // gets a new checked entry with a null id and the icon turns on.
        checkMap.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedMap.containsKey(4679)) {
                    checkMap.setBackgroundResource(R.drawable.ic_switch_turnoff);
                    mSelectedMap.remove(4679);
                } else {
                    checkMap.setBackgroundResource(R.drawable.ic_switch_open);
                    mSelectedMap.put(4679, new Check(4679, null, "地图", true));
                }
            }
        });
    }

    /**
     * Starts at 0, which is CONDITION_TEACHER.
     */
    private int conditionType;

    /**
     * Only stores the type and redraws nothing, so unlike setBuildConditionType it can be called
     * before onCreateView.
     */
    public void setConditionType(int type) {
        this.conditionType = type;
    }

    /**
     * Empties the map, which also drops picks made in the list views and the map switch. Then it
     * turns the switch icon off, resets every chip array to its "-1" entry and redraws all groups.
     * Week and teacher quality have no "-1" entry and end with nothing checked. The "-1" defaults
     * are drawn checked but are not put back into the map.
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

        // The teach-part "-1" chip is now checked, so redrawing that group runs teachPartNoLimit
        // whenever the group is visible.
        initAllConditions();


    }

    /**
     * Matches on the id string, so any item whose id is "-1" becomes the checked default and every
     * other item is unchecked.
     */
    private void resetConditionArray(Check[] array) {
        for (Check condition : array) {
            if (condition.id.equals("-1")) {
                condition.isChecked = true;
            } else {
                condition.isChecked = false;
            }
        }
    }

    /**
     * Single-choice toggle for one chip group. Tapping an unchecked chip checks it, stores it
     * under its key and unchecks every item with a different id. Each array passed here shares one
     * key, so the store replaces the group's previous pick. Tapping the checked chip unchecks it
     * and removes the key. Example in orgQualityArray with "-1" checked: tapping id "2" checks and
     * stores "2" and unchecks "-1", "1" and "3".
     */
    private void handleClickEvent(final Check condition,Check[] temp){
        condition.isChecked = !condition.isChecked;
        if (condition.isChecked) {
            mSelectedMap.put(condition.key, condition);

            for (int k = 0; k < temp.length; k++) {
                if (!temp[k].id.equals(condition.id)) {
                    temp[k].isChecked = false;
                }
            }

        } else {
            if (mSelectedMap.containsKey(condition.key)) {
                mSelectedMap.remove(condition.key);
            }
        }

    }

    /**
     * Re-checks temp[0] when a tap left nothing checked; each array passed here has its "-1" item
     * first. Only the flag changes, so the map keeps no entry for that key. Example: tapping the
     * checked "-1" price chip removes key 4675, then this re-checks "-1".
     */
    private void makeDefaultChoice(Check[] temp){
        boolean has = false;
        for (int k = 0; k < temp.length; k++) {
            if (temp[k].isChecked) {
                has = true;
            }
        }
        if (!has) {
            temp[0].isChecked = true;
        }
    }




    //价格
    private void initPriceLayout() {

        // Rebuilds the price chips from priceArray: one TextView per item with 12sp text, 7dp by
        // 5dp padding and a 60dp minimum width. Checked chips get orange text on the
        // orange-outlined background and the rest grey; the flags, not the map, decide the look.
        // Old chips are cleared first so a redraw does not add a second set.
        if (priceLayout.getChildCount() > 0) {
            priceLayout.removeAllViews();
        }
        for (int i = 0; i < priceArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(priceArray[i].name);
            cb.setGravity(Gravity.CENTER);
            priceLayout.addView(cb);
            final Check condition = priceArray[i];

            if (condition.isChecked) {
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
            } else {
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
            }

            // A tap updates the flags and the map, then rebuilds the whole group so every chip's
            // colours follow the new flags.
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickEvent(condition,priceArray);
                    makeDefaultChoice(priceArray);

                    priceLayout.removeAllViews();
                    initPriceLayout();
                }
            });
        }
    }

    /**
     * Stores the type, then shows or hides the chip groups and their labels for it. Because it
     * touches the panel views, it must run after onCreateView. A value outside the five constants
     * changes only conditionType.
     */
    public void setBuildConditionType(@CondionType int type) {
        conditionType = type;
        switch (type) {
            case CONDITION_TEACHER://搜索老师
                buildTeacherCondition();
                break;
            case CONDITION_1V1://1v1
                build1V1Condition();
                break;
            case CONDITION_OFF_LINE://线下授课
                buildOfflineCondition();
                break;
            case CONDITION_ONLINE://在线授课
                buildOnlineCondition();
                break;
            case CONDITION_VIDEO://视频课
                buildVideoCondition();
                break;
        }
    }

    //1v1
    private void build1V1Condition() {
        // 1v1 shows week, teach method, teacher quality, school age, teacher type, teacher sex and
        // the map row; price, teach part, org quality and start time are hidden.
        weekLayout.setVisibility(View.VISIBLE);
        teachMethodLayout.setVisibility(View.VISIBLE);
        teacherQualityLayout.setVisibility(View.VISIBLE);
        schoolageLayout.setVisibility(View.VISIBLE);
        teacherTypeLayout.setVisibility(View.VISIBLE);
        teacherSexLayout.setVisibility(View.VISIBLE);
        llMap.setVisibility(View.VISIBLE);


        priceLayout.setVisibility(View.GONE);
        teachPartLayout.setVisibility(View.GONE);
        orgQualityLayout.setVisibility(View.GONE);
        teacherStartTimeLayout.setVisibility(View.GONE);

        txtWeek.setVisibility(View.VISIBLE);
        txtTeachMethod.setVisibility(View.VISIBLE);
        txtTeacherQuality.setVisibility(View.VISIBLE);
        txtSchoolAge.setVisibility(View.VISIBLE);
        txtTeacherType.setVisibility(View.VISIBLE);
        txtTeacherSex.setVisibility(View.VISIBLE);

        txtPrice.setVisibility(View.GONE);
        txtTeachPart.setVisibility(View.GONE);
        txtOrgQuality.setVisibility(View.GONE);
        txtStartTime.setVisibility(View.GONE);

    }

    //线上
    private void buildOnlineCondition() {
        // Online shows price, teach part and start time with their labels. The teacher groups stay
        // hidden until initTeachPartLayout shows them for a chosen teach part, and the map row is
        // hidden.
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

    //线下
    private void buildOfflineCondition() {

        // Offline shows the same groups as online, plus the map row.
        weekLayout.setVisibility(View.GONE);
        teachMethodLayout.setVisibility(View.GONE);
        teacherQualityLayout.setVisibility(View.GONE);
        schoolageLayout.setVisibility(View.GONE);
        teacherTypeLayout.setVisibility(View.GONE);
        teacherSexLayout.setVisibility(View.GONE);
        llMap.setVisibility(View.VISIBLE);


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
     * Draws all ten chip groups from their arrays, hidden ones included. Teach part is drawn
     * before the groups it governs, and its dispatch redraws those groups. They are then drawn
     * once more below, while the visibility the dispatch set is kept.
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

    //视频
    private void buildVideoCondition() {
        // Video shows price and teach part only; start time and the map row are hidden, unlike
        // online.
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

    private void buildTeacherCondition() {
        // Teacher shows teach method, the map row and all four teacher groups; week, teach part,
        // price, org quality and start time are hidden.
        weekLayout.setVisibility(View.GONE);
        teachMethodLayout.setVisibility(View.VISIBLE);
        llMap.setVisibility(View.VISIBLE);

        teacherStartTimeLayout.setVisibility(View.GONE);

        teachPartLayout.setVisibility(View.GONE);
        teacherQualityLayout.setVisibility(View.VISIBLE);
        schoolageLayout.setVisibility(View.VISIBLE);
        teacherTypeLayout.setVisibility(View.VISIBLE);
        teacherSexLayout.setVisibility(View.VISIBLE);
        priceLayout.setVisibility(View.GONE);
        orgQualityLayout.setVisibility(View.GONE);

        txtWeek.setVisibility(View.GONE);
        txtTeachMethod.setVisibility(View.VISIBLE);
        txtTeacherQuality.setVisibility(View.VISIBLE);
        txtSchoolAge.setVisibility(View.VISIBLE);
        txtTeacherType.setVisibility(View.VISIBLE);
        txtTeacherSex.setVisibility(View.VISIBLE);

        txtPrice.setVisibility(View.GONE);
        txtTeachPart.setVisibility(View.GONE);
        txtOrgQuality.setVisibility(View.GONE);
        txtStartTime.setVisibility(View.GONE);
    }


    //上课时间
    private void initWeekLayout() {

        // Drawn like the other groups, but the days are independent toggles. Each day has its own
        // key, so several days can sit in the map together, and there is no default chip to fall
        // back to.
        if (weekLayout.getChildCount() > 0) {
            weekLayout.removeAllViews();
        }
        for (int i = 0; i < weekArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(weekArray[i].name);
            cb.setGravity(Gravity.CENTER);
            weekLayout.addView(cb);
            final Check condition = weekArray[i];

            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles just this day; the other days keep their flags and map entries.
                    condition.isChecked = !condition.isChecked;
                    if (condition.isChecked) {
                        mSelectedMap.put(condition.key, condition);
                    } else {
                        if (mSelectedMap.containsKey(condition.key)) {
                            mSelectedMap.remove(condition.key);
                        }
                    }
                    weekLayout.removeAllViews();
                    initWeekLayout();
                }
            });
        }
    }


    //上课方式
    private void initTeachMethodLayout() {

        // Single-choice group with its "-1" default first, handled through handleClickEvent and
        // makeDefaultChoice.
        if (teachMethodLayout.getChildCount() > 0) {
            teachMethodLayout.removeAllViews();
        }
        for (int i = 0; i < teachMethodArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teachMethodArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teachMethodLayout.addView(cb);
            final Check condition = teachMethodArray[i];

            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }

            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    handleClickEvent(condition,teachMethodArray);
                    makeDefaultChoice(teachMethodArray);

                    teachMethodLayout.removeAllViews();
                    initTeachMethodLayout();
                }
            });
        }
    }

    /**
     * Runs when the "-1" teach-part chip is drawn checked. It hides the teacher and org groups
     * with their labels and removes their keys (4677, 4684, 4685, 4680, 4682, 4681) from the map.
     * It then resets their arrays and redraws them, so the hidden groups hold no picks.
     */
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
            mSelectedMap.remove(4677);
        }
        if (mSelectedMap.containsKey(4684)) {
            mSelectedMap.remove(4684);
        }
        if (mSelectedMap.containsKey(4685)) {
            mSelectedMap.remove(4685);
        }
        if (mSelectedMap.containsKey(4680)) {
            mSelectedMap.remove(4680);
        }
        if (mSelectedMap.containsKey(4682)) {
            mSelectedMap.remove(4682);
        }
        if (mSelectedMap.containsKey(4681)) {
            mSelectedMap.remove(4681);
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
     * Runs for the "1" chip: shows only the org-quality group, clears the teacher keys and arrays,
     * and keeps any org-quality pick already made.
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
            mSelectedMap.remove(4684);
        }
        if (mSelectedMap.containsKey(4685)) {
            mSelectedMap.remove(4685);
        }
        if (mSelectedMap.containsKey(4680)) {
            mSelectedMap.remove(4680);
        }
        if (mSelectedMap.containsKey(4682)) {
            mSelectedMap.remove(4682);
        }
        if (mSelectedMap.containsKey(4681)) {
            mSelectedMap.remove(4681);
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
     * Runs for the "2" chip: shows the four teacher groups, clears the org-quality key and array,
     * and keeps any teacher picks already made.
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

        if (mSelectedMap.containsKey(4677)) {
            mSelectedMap.remove(4677);
        }

        resetConditionArray(orgQualityArray);

        initTeacherQualityLayout();
        initSchoolAgeLayout();
        initTeacherSexLayout();
        initTeacherTypeLayout();
        initOrgQualityLayout();
    }

    //授课主体
    private void initTeachPartLayout() {

        // Its items are CheckBox objects, but clicks go through handleClickEvent, so at most one
        // is checked at a time. No item starts checked, so the first draw dispatches nothing and
        // the dependent groups keep the build method's visibility.
        if (teachPartLayout.getChildCount() > 0) {
            teachPartLayout.removeAllViews();
        }
        for (int i = 0; i < teachPartArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teachPartArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teachPartLayout.addView(cb);
            final Check condition = teachPartArray[i];

            if (condition.isChecked) {
                // While this group is visible, drawing the checked chip also sets the dependent
                // groups: "-1" hides them, "1" shows org quality and "2" shows the teacher groups.
                // The visibility test means modes that hide teach part, such as teacher and 1v1,
                // keep their teacher groups visible and their picks untouched.
                if (teachPartLayout.getVisibility() == View.VISIBLE) {
                    if (condition.id.equals("-1")) {
                        teachPartNoLimit();
                    } else if (condition.id.equals("1")) {
                        teachPartIsOrg();
                    } else if (condition.id.equals("2")) {
                        teachParIsPersonnalTeacher();
                    }
                }

                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }

            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The redraw after a tap is what runs the dispatch above for the newly checked
                    // chip.
                    handleClickEvent(condition,teachPartArray);
                    makeDefaultChoice(teachPartArray);

                    teachPartLayout.removeAllViews();
                    initTeachPartLayout();
                }
            });
        }
    }


    //机构资质
    private void initOrgQualityLayout() {

        // Single-choice group with a "-1" default; whether it is shown is decided by the
        // teach-part dispatch.
        if (orgQualityLayout.getChildCount() > 0) {
            orgQualityLayout.removeAllViews();
        }
        for (int i = 0; i < orgQualityArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(orgQualityArray[i].name);
            cb.setGravity(Gravity.CENTER);
            orgQualityLayout.addView(cb);
            final Check condition = orgQualityArray[i];

            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    handleClickEvent(condition,orgQualityArray);
                    makeDefaultChoice(orgQualityArray);

                    orgQualityLayout.removeAllViews();
                    initOrgQualityLayout();
                }
            });
        }
    }

    //老师资质
    private void initTeacherQualityLayout() {

        // Two independent toggles with different keys, 4685 and 4684, so both can be chosen
        // together; there is no default chip.
        if (teacherQualityLayout.getChildCount() > 0) {
            teacherQualityLayout.removeAllViews();
        }
        for (int i = 0; i < teacherQualityArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teacherQualityArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teacherQualityLayout.addView(cb);
            final Check condition = teacherQualityArray[i];

            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only this chip; the other quality key is left as it is.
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

    //教龄
    private void initSchoolAgeLayout() {

        // Single-choice group with a "-1" default; teachPartNoLimit and teachPartIsOrg reset it
        // and remove its key.
        if (schoolageLayout.getChildCount() > 0) {
            schoolageLayout.removeAllViews();
        }
        for (int i = 0; i < schoolAgeArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(schoolAgeArray[i].name);
            cb.setGravity(Gravity.CENTER);
            schoolageLayout.addView(cb);
            final Check condition = schoolAgeArray[i];

            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    handleClickEvent(condition,schoolAgeArray);
                    makeDefaultChoice(schoolAgeArray);

                    schoolageLayout.removeAllViews();
                    initSchoolAgeLayout();
                }
            });
        }
    }

    //老师类型
    private void initTeacherTypeLayout() {

        // Single-choice group with a "-1" default, cleared the same way as school age when teach
        // part is not "2".
        if (teacherTypeLayout.getChildCount() > 0) {
            teacherTypeLayout.removeAllViews();
        }
        for (int i = 0; i < teacherTypeArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teacherTypeArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teacherTypeLayout.addView(cb);
            final Check condition = teacherTypeArray[i];

            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    handleClickEvent(condition,teacherTypeArray);
                    makeDefaultChoice(teacherTypeArray);

                    teacherTypeLayout.removeAllViews();
                    initTeacherTypeLayout();
                }
            });
        }
    }

    //老师性别
    private void initTeacherSexLayout() {

        // Single-choice group with a "-1" default; the ids "1" and "0" are stored as they are
        // under key 4682.
        if (teacherSexLayout.getChildCount() > 0) {
            teacherSexLayout.removeAllViews();
        }
        for (int i = 0; i < teacherSexArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teacherSexArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teacherSexLayout.addView(cb);
            final Check condition = teacherSexArray[i];

            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    handleClickEvent(condition,teacherSexArray);
                    makeDefaultChoice(teacherSexArray);

                    teacherSexLayout.removeAllViews();
                    initTeacherSexLayout();
                }
            });
        }
    }


    //开课时间
    private void initStartTimeLayout() {

        // Single-choice group with a "-1" default. Only the online and offline modes show it, and
        // the teach-part handlers leave it alone.
        if (teacherStartTimeLayout.getChildCount() > 0) {
            teacherStartTimeLayout.removeAllViews();
        }
        for (int i = 0; i < teacherStartTimeArray.length; i++) {

            final TextView cb = new TextView(view.getContext());
            cb.setTextSize(12);
            cb.setPadding(DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5),
                    DipToPx.dip2px(view.getContext(), 7),
                    DipToPx.dip2px(view.getContext(), 5));
            cb.setMinWidth(DipToPx.dip2px(view.getContext(), 60));
            cb.setSingleLine();
            cb.setText(teacherStartTimeArray[i].name);
            cb.setGravity(Gravity.CENTER);
            teacherStartTimeLayout.addView(cb);
            final Check condition = teacherStartTimeArray[i];

            if (condition.isChecked) {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_o_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.orange_n));
            } else {
                cb.setBackgroundResource(R.drawable.shape_c3_s2_lh_bg_w_n);
                cb.setTextColor(view.getContext()
                        .getResources()
                        .getColor(R.color.gray_500_n));
            }
            cb.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    handleClickEvent(condition,teacherStartTimeArray);
                    makeDefaultChoice(teacherStartTimeArray);

                    teacherStartTimeLayout.removeAllViews();
                    initStartTimeLayout();
                }
            });
        }
    }


}
