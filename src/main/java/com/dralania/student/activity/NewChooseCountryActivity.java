/*
 * Loads the country list from the server, flattens its hot group and its A to Z groups into one
 * list shown under sticky section headers, and returns the tapped country's code and value to the
 * caller. getData runs once from onCreate. Its success callback calls handleList for each group in
 * a fixed order, which fills mList, the side bar letters in customLetters and each section's start
 * offset in sizeList together. The side bar's touch callbacks then use sizeList to jump the list
 * to a section, and an item tap finishes with RESULT_OK under the request code 3 set by start.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherAppApi;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.coursetablestickyheaderslistview.CourseTableStickyListHeadersAdapter;
import com.dralania.student.view.coursetablestickyheaderslistview.CourseTalbeStickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is also the side bar's touch listener, registered in onCreate, so letter changes
 * arrive in onLetterChanged and onLetterTouching below.
 */
public class NewChooseCountryActivity extends BaseActivity implements OnQuickSideBarTouchListener {

    private NewTitleBarView titleBarView;

    CourseTalbeStickyListHeadersListView recyclerView;
    QuickSideBarView quickSideBarView;
    QuickSideBarTipsView quickSideBarTipsView;
    /**
     * Letters shown in the side bar, one per non-empty group and in the same order as sizeList; it
     * stays null until handleList sees a non-empty group.
     */
    ArrayList<String> customLetters;

    private ChooseCountryAdapter mAdapter;

    /**
     * Flat list of all countries, hot group first and then A to Z; the adapter and the item click
     * handler both index into this same list.
     */
    private List<CityModel> mList;

    /**
     * Index i holds the position in mList where the section of the i-th side bar letter starts.
     */
    private List<Integer> sizeList;//存放indexbar对应先的listsize

    /**
     * Running total of rows added so far; each non-empty group reads its start offset from it
     * before adding its own size.
     */
    private int listSize = 0;//记录listsize的总大小

    /**
     * 显示页面
     */
    public static void start(Activity context) {
        Intent starter = new Intent(context, NewChooseCountryActivity.class);
        // Request code 3 is the one NewRegisterActivity and NewLoginActivity check in
        // onActivityResult to read the chosen country.
        context.startActivityForResult(starter, 3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country_new);
        recyclerView = (CourseTalbeStickyListHeadersListView) findViewById(R.id.activity_choose_country_new_stickyView);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.activity_choose_country_new_quickView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.activity_choose_country_new_tipsView);
        titleBarView = (NewTitleBarView) findViewById(R.id.activity_choose_country_new_titleBar);
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        titleBarView.setCustemView("选择您的国家", null, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        // The list, the adapter and the side bar letters are only built after this request
        // succeeds; until then the list view has no adapter.
        getData();
    }

    /**
     * 获取选择的国家列表
     */
    private void getData() {
        showProgressDialog();
        TeacherAppApi.getCountryList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {

            @Override
            public void onSuccess(Object object, String errorInfo) {
                dismissProgressDialog();
                ResultModel model = (ResultModel) object;
                // A fresh list on each success; handleList appends to it, so it must exist before
                // the first handleList call.
                mList = new ArrayList<CityModel>();
                //添加热门
                handleList("热门", model.getResult().hot);
                // Groups are appended in this order, so section A follows the hot section and so
                // on; a null or empty group adds no letter and no rows.
                handleList("A", model.getResult().A);
                handleList("B", model.getResult().B);
                handleList("C", model.getResult().C);
                handleList("D", model.getResult().D);
                handleList("E", model.getResult().E);
                handleList("F", model.getResult().F);
                handleList("G", model.getResult().G);
                handleList("H", model.getResult().H);
                handleList("I", model.getResult().I);
                handleList("J", model.getResult().J);
                handleList("K", model.getResult().K);
                handleList("L", model.getResult().L);
                handleList("M", model.getResult().M);
                handleList("N", model.getResult().N);
                handleList("O", model.getResult().O);
                handleList("P", model.getResult().P);
                handleList("Q", model.getResult().Q);
                handleList("R", model.getResult().R);
                handleList("S", model.getResult().S);
                handleList("T", model.getResult().T);
                handleList("U", model.getResult().U);
                handleList("V", model.getResult().V);
                handleList("W", model.getResult().W);
                handleList("X", model.getResult().X);
                handleList("Y", model.getResult().Y);
                handleList("Z", model.getResult().Z);
                // The adapter gets the same mList instance, so a row's position maps straight to
                // an entry here.
                mAdapter = new ChooseCountryAdapter(mList);
                recyclerView.setAdapter(mAdapter);
                quickSideBarView.setLetters(customLetters);
                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent data = new Intent();
                        // position is used as an index into mList, the same list the adapter
                        // displays.
                        data.putExtra("countryCode", mList.get(position).code);//国家代码
                        data.putExtra("countryValue", mList.get(position).value);//国家代码
                        // The caller reads the extras countryCode and countryValue when
                        // onActivityResult gets request code 3.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int statusCode, String errorInfo) {
                showToast(errorInfo);
                dismissProgressDialog();
            }
        });

    }

    /**
     * 处理字母的list
     *
     * @param tag
     * @param list
     */
    private void handleList(String tag, final List<CityModel> list) {
        // Skipping null or empty groups keeps customLetters and sizeList the same length and
        // leaves out letters that have no rows. Example: hot with 3 countries, then A with 2,
        // gives letters [热, A], sizeList [0, 3] and listSize 5.
        if (list != null && list.size() != 0) {
            if (customLetters == null) {
                customLetters = new ArrayList<>();
            }
            if (sizeList == null) {
                sizeList = new ArrayList<>();
            }
            // Only the first character goes to the side bar, so 热门 shows as 热.
            customLetters.add(tag.substring(0, 1));
            sizeList.add(listSize);
            listSize = listSize + list.size();
            for (CityModel e : list) {
                // Tags each country with its group; the adapter uses this tag for the header text
                // and the header id.
                e.nameTag = tag;
            }
            mList.addAll(list);
        }
    }

    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        // sizeList is null until data with at least one non-empty group has loaded, so touches
        // before that only move the tip view.
        if (sizeList != null) {
            // position is used as an index into sizeList, which lines up with customLetters
            // because handleList adds to both at the same time.
            recyclerView.setSelection(sizeList.get(position));
        }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        //可以自己加动画效果渐显渐隐
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 创建adapter
     */
    class ChooseCountryAdapter extends BaseAdapter implements CourseTableStickyListHeadersAdapter {
        /**
         * The same list instance the activity fills; the adapter keeps the reference it was given.
         */
        List<CityModel> mList;

        public ChooseCountryAdapter(List<CityModel> list) {
            mList = list;
        }

        //head的设置
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeadViewHolder headViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(NewChooseCountryActivity.this).inflate(R.layout.item_adapter_choose_country_new_head, null);
                headViewHolder = new HeadViewHolder();
                headViewHolder.txtCategory = (TextView) convertView.findViewById(R.id.item_adaper_choose_country_new_head_txt);
                convertView.setTag(headViewHolder);
            } else {
                headViewHolder = (HeadViewHolder) convertView.getTag();
            }
            // The header text is the group tag of the row at this position, for example 热门 or A.
            headViewHolder.txtCategory.setText(mList.get(position).nameTag);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows with the same nameTag get the same id, which lets consecutive rows of one group
            // share one header.
            return mList.get(position).nameTag.hashCode();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        //child的设置
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(NewChooseCountryActivity.this).inflate(R.layout.item_adapter_choose_country_new, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_choose_country_new_txt_name);
                childViewHolder.txtCode = (TextView) convertView.findViewById(R.id.item_adapter_choose_country_new_txt_code);
                convertView.setTag(childViewHolder);
            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }
            childViewHolder.txtName.setText(mList.get(position).text);//国家名称
            childViewHolder.txtCode.setText(mList.get(position).code);//国家代码
            return convertView;
        }

        /**
         * head的ViewHolder
         */
        class HeadViewHolder {
            TextView txtCategory;
        }

        /**
         * child的ViewHolder
         */
        class ChildViewHolder {
            TextView txtName;
            TextView txtCode;
        }
    }
}
