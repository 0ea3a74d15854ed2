/*
 * An onboarding screen where the user picks interest tags from five categories before entering the
 * app. A cover flow shows one page of tag buttons per category, and a horizontal list of category
 * names sits beside it. Selecting a page in either widget updates the other and records the page
 * in curPage. Tapping a tag toggles it in the shared selectedItem list, which also drives the
 * enter button's appearance. Confirming converts the chosen tags to codes, marks the choice in the
 * app cache, posts a sticky refresh event, sends the codes to the server and closes the screen.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.fancycoverflow.FancyCoverFlow;
import com.dralania.student.fancycoverflow.FancyCoverFlowAdapter;
import com.dralania.student.fancycoverflow.FancyCoverFlowItemWrapper;
import com.dralania.student.fancycoverflow.MyFancyCoverFlow;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.CommonInterestDictionary;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.HorizontalListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签选择页
 */
public class InterestSelectionActivity extends BaseActivity {
    /**
     * Display texts of the currently selected tags, in the order they were tapped; removing a tag
     * drops the first matching text.
     */
    private List<String> selectedItem;

    private TextView enter;

    private MyFancyCoverFlow fancyCoverFlow;

    private HorizontalListView horiListView;
    private HoriListAdapter horiListAdapter;

    /**
     * Index of the page currently shown, written by both selection listeners and read by tag
     * clicks to know which dataSet row to search; it stays -1 until a page is first selected.
     */
    private int curPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interest_selection);

        selectedItem = new ArrayList<String>();

        fancyCoverFlow = (MyFancyCoverFlow) findViewById(R.id.activity_interest_selection_fancy);
        horiListView = (HorizontalListView) findViewById(R.id.activity_interest_selection_horizontal_list);
        enter = (TextView) findViewById(R.id.activity_interest_selection_enter);

        fancyCoverFlow.setAdapter(new InterestFancyAdapter());
        fancyCoverFlow.setReflectionEnabled(false);
        fancyCoverFlow.setMaxRotation(0);
        fancyCoverFlow.setUnselectedAlpha(0.3f);
        fancyCoverFlow.setUnselectedSaturation(1f);
        fancyCoverFlow.setUnselectedScale(1f);
        // Negative spacing pulls neighbouring pages 42.5dp closer so they overlap the centred
        // page.
        fancyCoverFlow.setSpacing(-DipToPx.dip2px(this, 42.5f));
        fancyCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the category strip in step with a cover-flow swipe; position doubles as an
                // index into cateSet because both have five entries.
                horiListAdapter.changeSelect(position);
                curPage = position;

                UmengAgent.onEvent(InterestSelectionActivity.this, "guideInterestCategoryClick", cateSet[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        horiListAdapter = new HoriListAdapter(this);
        horiListView.setAdapter(horiListAdapter);
        horiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                horiListAdapter.changeSelect(position);
                curPage = position;
                // Animates the cover flow to the tapped category, so the two widgets always show
                // the same page.
                fancyCoverFlow.setSelection(position, true);
            }
        });

        // Left padding centres a strip assumed to be 268dp wide; for example 1080px width at
        // density 3 gives 804px, so padding is (1080 - 804) / 2 = 138px, and screens narrower than
        // the strip get no padding.
        int w = DisplayUtils.getScreenWidthPixels(this);
        float p = DisplayUtils.getScreenDensity(this);
        float items_width = 268 * p;
        if (w > items_width) {
            horiListView.setPadding((w - (int) items_width) / 2, 0, 0, 0);
        }

        // On screens shorter than 960px the title's layout params are replaced, keeping it
        // horizontally centred with a 20dp top margin.
        if (DisplayUtils.getScreenHeightPixels(this) < 960) {
            TextView title = (TextView) findViewById(R.id.activity_interest_selection_title);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.setMargins(0, DipToPx.dip2px(this, 20f), 0, 0);
            title.setLayoutParams(layoutParams);
        }


        enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no tags selected the click does nothing, even though the button styling
                // already signals this.
                if (selectedItem.size() != 0) {
                    // Stores a marker that lasts 999 days; the long literal 1000l keeps the
                    // multiplication in long arithmetic, since the product of 86,313,600,000 ms
                    // would overflow an int.
                    AppCacheHolder.getAppCacheHolder(InterestSelectionActivity.this).saveKeyValueForTime("IS_INTEREST_CHOOSE", "whatever", 1000l * 3600 * 24 * 999);

                    String itemList = "";

                    // Each selected tag is logged, then mapped to its code; a tag with no code is
                    // shown in a toast and left out of the request.
                    for (String i : selectedItem) {
                        String code = CommonInterestDictionary.getCode(i);
                        UmengAgent.onEvent(InterestSelectionActivity.this, "guideInterestAnimClick", i);
                        if (code == null) {
                            showToast(i);
                            continue;
                        }
                        itemList += (code + ",");
                    }

                    // Drops the trailing separator, so codes "a" and "b" become "a,b" rather than
                    // "a,b,"; if no tag had a code the string stays empty and is still sent.
                    if (itemList.endsWith(",")) {
                        itemList = itemList.substring(0, itemList.length() - 1);
                    }

                    MyEventBusType type = new MyEventBusType(MyEventBusType.REFRESH_INDEX);
                    // Posted as sticky so a subscriber that registers after this screen closes
                    // still receives the refresh.
                    EventBus.getDefault().postSticky(type);

                    // The preference request is fired without waiting for its result; both
                    // callbacks are empty and the activity finishes straight away.
                    StudentAppApi.setPrefer(InterestSelectionActivity.this, UserHolderUtil.getUserHolder(InterestSelectionActivity.this).getAutoAuth(), itemList, null, new ApiListener() {
                        @Override
                        public void onSuccess(Object data, String rawData) {

                        }

                        @Override
                        public void onFailed(int error, String errorMsg) {

                        }
                    });
                    finish();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens on page 1 so the cover flow matches HoriListAdapter's initial selected index of 1;
        // this runs on every start, not only the first.
        fancyCoverFlow.setSelection(1, true);
    }

    /**
     * Only changes the button's text, colour and background; whether a click proceeds is decided
     * separately by the size check in the click handler.
     */
    private void updateEnterStatus() {
        if (selectedItem.size() > 0) {
            enter.setText("进入跟谁学");
            enter.setTextColor(getResources().getColor(R.color.orange_300_n));
            enter.setBackgroundResource(R.drawable.shape_interest_enter_clickable);
        } else {
            enter.setText("请至少选择一个标签");
            enter.setTextColor(getResources().getColor(R.color.gray_300_n));
            enter.setBackgroundResource(R.drawable.shape_interest_enter_unclickable);
        }
    }

    /**
     * One instance is attached to each tag view, so isSelected is that tag's own toggle state and
     * type is its page index, which picks the colour of its drawables.
     */
    private class MyTextViewOnClickListener implements View.OnClickListener {
        private boolean isSelected = false;
        private int type;

        public MyTextViewOnClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            TextView tv = (TextView) v;

            // Counts how far the tapped text sits in the current page's row; if the tag belongs to
            // a page other than curPage (for example a tag on a neighbouring page tapped while
            // curPage is 1), counter reaches the row length (12 for page 1) and the tap is
            // ignored.
            int counter = 0;
            //判断用户点击是ItemType的哪个Item
            for (String Str : dataSet[curPage]) {
                if (tv.getText().toString().equals(Str))
                    break;
                counter++;
            }

            if (counter == dataSet[curPage].length) {
                return;
            }

            if (!isSelected) {
                isSelected = true;
                tv.setTextColor(getResources().getColor(R.color.white));
                switch (type) {
                    case 0:
                        tv.setBackgroundResource(R.drawable.shape_interest_green_selected);
                        break;
                    case 1:
                        tv.setBackgroundResource(R.drawable.shape_interest_blue_selected);
                        break;
                    case 2:
                        tv.setBackgroundResource(R.drawable.shape_interest_red_selected);
                        break;
                    case 3:
                        tv.setBackgroundResource(R.drawable.shape_interest_orange_selected);
                        break;
                    case 4:
                        tv.setBackgroundResource(R.drawable.shape_interest_green_live_selected);
                        break;
                }
                // Selecting stores the display text, not a code; codes are looked up only when the
                // user confirms.
                selectedItem.add(tv.getText().toString());
            } else {
                isSelected = false;
                tv.setTextColor(getResources().getColor(R.color.gray_500_n));
                switch (type) {
                    case 0:
                        tv.setBackgroundResource(R.drawable.shape_interest_green_nurmal);
                        break;
                    case 1:
                        tv.setBackgroundResource(R.drawable.shape_interest_blue_normal);
                        break;
                    case 2:
                        tv.setBackgroundResource(R.drawable.shape_interest_red_normal);
                        break;
                    case 3:
                        tv.setBackgroundResource(R.drawable.shape_interest_orange_normal);
                        break;
                    case 4:
                        tv.setBackgroundResource(R.drawable.shape_interest_green_live_normal);
                        break;
                }
                // Deselecting removes one occurrence of the text, restoring selectedItem to its
                // state before this tag was selected.
                if (selectedItem.contains(tv.getText().toString())) {
                    selectedItem.remove(tv.getText().toString());
                }
            }
            updateEnterStatus();

            /* 刷新当前页 */
            ((View) fancyCoverFlow.getSelectedItem()).invalidate();
        }
    }

    /**
     * One cover-flow page: five horizontal rows of tag buttons stacked vertically, filled from
     * dataSet[position] in a staggered pattern.
     */
    private class InterestFancyView extends LinearLayout {
        private List<LinearLayout> llList;

        private InterestFancyView(Context context, int position) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            llList = new ArrayList<LinearLayout>();
            // Exactly five row containers are created; every tag past the last break point lands
            // in row 4.
            for (int i = 0; i < 5; ++i) {
                llList.add(new LinearLayout(getContext()));
            }

            LinearLayout.LayoutParams layoutParamsFirst =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams layoutParamsMarginFirst =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            LinearLayout.LayoutParams layoutParamsMargin =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Rows after the first get a 15dp top margin, and the "Margin" variants also indent by
            // 42.5dp so shorter rows sit offset between longer ones.
            layoutParams.setMargins(0, DipToPx.dip2px(getContext(), 15f), 0, 0);
            layoutParamsMargin.setMargins(DipToPx.dip2px(getContext(), 42.5f), DipToPx.dip2px(getContext(), 15f), 0, 0);

            layoutParamsMarginFirst.setMargins(DipToPx.dip2px(getContext(), 42.5f), 0, 0, 0);

            // Even pages split tags 3-2-3-2-rest, advancing the row after indices 2, 4, 7 and 9,
            // and indent the two-tag rows 1 and 3; a 13-tag page ends with 3 tags in row 4.
            if ((position % 2) == 0) {
                llList.get(0).setLayoutParams(layoutParamsFirst);
                llList.get(2).setLayoutParams(layoutParams);
                llList.get(4).setLayoutParams(layoutParams);

                llList.get(1).setLayoutParams(layoutParamsMargin);
                llList.get(3).setLayoutParams(layoutParamsMargin);

                int llPosition = 0;
                for (int i = 0; i < dataSet[position].length; ++i) {
                    llList.get(llPosition).addView(getItem(dataSet[position][i], position));

                    if (i == 2 || i == 4)
                        ++llPosition;

                    if (i == 7 || i == 9)
                        ++llPosition;
                }

            } else {
                // Odd pages split tags 2-3-2-3-rest, advancing after indices 1, 4, 6 and 9, and
                // indent rows 0, 2 and 4; row 0 gets the indent without a top margin, and a 12-tag
                // page ends with 2 tags in row 4.
                llList.get(1).setLayoutParams(layoutParams);
                llList.get(3).setLayoutParams(layoutParams);

                llList.get(0).setLayoutParams(layoutParamsMarginFirst);
                llList.get(2).setLayoutParams(layoutParamsMargin);
                llList.get(4).setLayoutParams(layoutParamsMargin);

                int llPosition = 0;
                for (int i = 0; i < dataSet[position].length; ++i) {
                    llList.get(llPosition).addView(getItem(dataSet[position][i], position));

                    if (i == 1 || i == 4)
                        ++llPosition;

                    if (i == 6 || i == 9)
                        ++llPosition;
                }
            }

            for (LinearLayout ll : llList) {
                addView(ll);
            }

        }

        /**
         * Builds one 75x30dp tag with 5dp side margins; type is the page index and picks the
         * unselected drawable, matching the selected variants chosen in MyTextViewOnClickListener.
         */
        private TextView getItem(String text, int type) {
            TextView tv = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(DipToPx.dip2px(getContext(), 75f), DipToPx.dip2px(getContext(), 30f));
            layoutParams.setMargins(DipToPx.dip2px(getContext(), 5f), 0, DipToPx.dip2px(getContext(), 5f), 0);
            tv.setLayoutParams(layoutParams);

            switch (type) {
                case 0:
                    tv.setBackgroundResource(R.drawable.shape_interest_green_nurmal);
                    break;
                case 1:
                    tv.setBackgroundResource(R.drawable.shape_interest_blue_normal);
                    break;
                case 2:
                    tv.setBackgroundResource(R.drawable.shape_interest_red_normal);
                    break;
                case 3:
                    tv.setBackgroundResource(R.drawable.shape_interest_orange_normal);
                    break;
                case 4:
                    tv.setBackgroundResource(R.drawable.shape_interest_green_live_normal);
                    break;
            }
            tv.setTextColor(getResources().getColor(R.color.gray_500_n));
            // Every tag starts unselected with a fresh listener; because pages are cached by the
            // adapter, this state persists while swiping between pages.
            tv.setOnClickListener(new MyTextViewOnClickListener(type));
            tv.setTextSize(13f);
            tv.setGravity(Gravity.CENTER);
            tv.setText(text);

            return tv;
        }
    }

    /**
     * Builds each page once and caches it in page, so tag views and their selection state are not
     * recreated when the cover flow recycles views.
     */
    private class InterestFancyAdapter extends FancyCoverFlowAdapter {
        private List<FancyCoverFlowItemWrapper> page;


        public InterestFancyAdapter() {
            // Pre-filled with five nulls so set(i) works for any position and a null entry means
            // "not built yet".
            page = new ArrayList<FancyCoverFlowItemWrapper>(5);
            for (int i = 0; i < 5; ++i) {
                page.add(i, null);
            }
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int i) {
            // Returns the cached wrapper, or null if that page has not been built.
            return page.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View reusableView, ViewGroup viewGroup) {
            // reusableView is ignored; the cached wrapper for position i is returned instead, so
            // each position always shows the same view object.
            if (page.get(i) == null) {
                FancyCoverFlowItemWrapper coverFlowItem = new FancyCoverFlowItemWrapper(viewGroup.getContext());
                InterestFancyView wrappedView = new InterestFancyView(viewGroup.getContext(), i);
                // Pages are 255x210dp; the wrapper copies these params so it takes the same size
                // as the page it wraps.
                wrappedView.setLayoutParams(new FancyCoverFlow.LayoutParams(DipToPx.dip2px(viewGroup.getContext(), 255f), DipToPx.dip2px(viewGroup.getContext(), 210f)));

                coverFlowItem.setReflectionEnabled(false);
                coverFlowItem.addView(wrappedView);

                coverFlowItem.setLayoutParams(wrappedView.getLayoutParams());

                page.set(i, coverFlowItem);
            }
            return page.get(i);
        }

        @Override
        public View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup) {
            return null;
        }
    }

    /**
     * Category strip adapter; selected starts at 1 to match the page chosen in onStart.
     */
    private static class HoriListAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        private int selected = 1;

        public HoriListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        /**
         * Rebinds every visible row so the old selection is restyled as unselected and the new one
         * highlighted.
         */
        public void changeSelect(int position) {
            selected = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return cateSet.length;
        }

        @Override
        public Object getItem(int position) {
            return cateSet[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_headline_category, null);
                viewHolder = new ViewHolder();
                viewHolder.txtView = (TextView) convertView.findViewById(R.id.item_headline_category_horizontal_txt);
                viewHolder.txtLable = (TextView) convertView.findViewById(R.id.item_headline_category_horizontal_txtLable);
                viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_headline_category_horizontal_container);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every row is reset to the unselected look first, because a recycled convertView may
            // still carry the enlarged highlighted styling.
            viewHolder.txtView.setText(cateSet[position]);
            viewHolder.txtView.setTextSize(15);
            viewHolder.txtView.setAlpha(0.5f);
            viewHolder.txtLable.setAlpha(0f);

            // Position-to-colour mapping mirrors the tag drawables used for the same page index in
            // the cover flow.
            switch (position) {
                case 0:
                    viewHolder.txtView.setTextColor(context.getResources().getColor(R.color.green_n));
                    viewHolder.txtLable.setBackgroundColor(context.getResources().getColor(R.color.green_n));
                    break;
                case 1:
                    viewHolder.txtView.setTextColor(context.getResources().getColor(R.color.blue_n));
                    viewHolder.txtLable.setBackgroundColor(context.getResources().getColor(R.color.blue_n));
                    break;
                case 2:
                    viewHolder.txtView.setTextColor(context.getResources().getColor(R.color.red_n));
                    viewHolder.txtLable.setBackgroundColor(context.getResources().getColor(R.color.red_n));
                    break;
                case 3:
                    viewHolder.txtView.setTextColor(context.getResources().getColor(R.color.orange_n));
                    viewHolder.txtLable.setBackgroundColor(context.getResources().getColor(R.color.orange_n));
                    break;
                case 4:
                    viewHolder.txtView.setTextColor(context.getResources().getColor(R.color.green_live));
                    viewHolder.txtLable.setBackgroundColor(context.getResources().getColor(R.color.green_live));
                    break;
            }

            // Only the selected category grows to 24sp at full opacity and shows its coloured
            // label underneath.
            if (position == (selected)) {
                viewHolder.txtView.setTextSize(24);
                viewHolder.txtView.setAlpha(1f);
                viewHolder.txtLable.setAlpha(1f);
            }

            try {
                // Measures the container with unspecified specs (0 is MeasureSpec.UNSPECIFIED);
                // any exception is printed and ignored so the row is still returned.
                viewHolder.container.measure(0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        private class ViewHolder {
            RelativeLayout container;
            TextView txtView;
            TextView txtLable;

            private ViewHolder() {
            }
        }
    }


    /**
     * One row of tag labels per category; the row index must line up with cateSet, the colour
     * switches and the adapter's count of five, and row lengths drive the row breaks in
     * InterestFancyView.
     */
    private static final String[][] dataSet =
            {{"公务员", "IT", "管理", "设计制作", "职业技能", "创业求职", "职业指导", "资格考试", "语\u2f94培训", "财经金融", "司法", "孕婴辅导", "夏令营"}
                    , {"高考", "中考", "出国留学", "语言培训", "大学", "考研", "高中", "初中", "小升初", "幼升小", "学前", "小学"}
                    , {"钢琴", "吉他", "古筝", "摄影", "舞蹈", "街舞", "爵士", "肚皮舞", "书法", "绘画", "素描", "芭蕾", "播音主持"}
                    , {"瑜伽", "健身", "跆拳道", "游泳", "篮球", "轮滑", "武术", "棋牌", "台球", "网球", "跑酷", "围棋"}
                    , {"理财", "化妆", "家常菜", "演讲", "心理", "服装搭配", "调酒", "魔术", "手工", "插花", "烘焙", "游戏", "魔方"}
            };

    /**
     * Category names shown in the strip and sent with the category analytics event, indexed by the
     * same position as dataSet.
     */
    private static final String[] cateSet = {
            "职业", "学习", "艺术", "运动", "生活"
    };
}
