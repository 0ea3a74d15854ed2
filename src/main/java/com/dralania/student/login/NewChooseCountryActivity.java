/*
 * Shows a server-supplied country list grouped under letter headers, with a side letter bar for
 * jumping between groups, and hands the picked country back to the caller as an activity result.
 * start launches the screen with request code 3, and onCreate wires the views before getData
 * fetches the list. On success, handleList appends each non-empty group to mList, tagging rows
 * with their group name. It also records the sidebar letter and the group's first row index in
 * customLetters and sizeList, which onLetterChanged later uses to scroll. Tapping a row returns
 * its code and value with RESULT_OK.
 */
package com.dralania.student.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherAppApi;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NewTitleBarView;
import com.dralania.student.view.coursetablestickyheaderslistview.CourseTableStickyListHeadersAdapter;
import com.dralania.student.view.coursetablestickyheaderslistview.CourseTalbeStickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

public class NewChooseCountryActivity extends BaseActivity implements OnQuickSideBarTouchListener{

    CourseTalbeStickyListHeadersListView recyclerView;
    QuickSideBarView quickSideBarView;
    QuickSideBarTipsView quickSideBarTipsView;
    private NewTitleBarView titleBarView;
    /**
     * One sidebar label per non-empty group, in the order handleList added them; stays null if
     * every group was empty.
     */
    ArrayList<String> customLetters;
    /**
     * Running count of rows appended so far, which is also the start index of the next group.
     */
    private int listSize = 0;
    /**
     * Start row of each group, kept parallel to customLetters, so entry i is the first row of the
     * group shown as sidebar letter i.
     */
    private List<Integer> sizeList;
    /**
     * Flattened rows of all groups in display order; the adapter and the click handler index this
     * same list.
     */
    private List<CityModel> mList;

    private ChooseCountryAdapter mAdapter;
    /**
     * Request code 3 is the one NewRegisterActivity and NewLoginActivity check in onActivityResult
     * to read countryCode and countryValue.
     */
    public static void start(Activity context){
        Intent intent = new Intent(context , NewChooseCountryActivity.class);
        context.startActivityForResult(intent, 3);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country_new);
        recyclerView = (CourseTalbeStickyListHeadersListView) findViewById(R.id.activity_choose_country_new_stickyView);
        quickSideBarView = (QuickSideBarView) findViewById(R.id.activity_choose_country_new_quickView);
        quickSideBarTipsView = (QuickSideBarTipsView) findViewById(R.id.activity_choose_country_new_tipsView);
        titleBarView = (NewTitleBarView) findViewById(R.id.activity_choose_country_new_titleBar);
        // Routes sidebar touches to onLetterChanged and onLetterTouching below.
        quickSideBarView.setOnQuickSideBarTouchListener(this);
        titleBarView.setCustemView("选择您的国家",null,false,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        },null);
        // Runs after all views are found, because the success callback uses recyclerView and
        // quickSideBarView.
        getData();
    }

    private void getData() {
        showProgressDialog();
        TeacherAppApi.getCountryList(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), new ApiListener() {
            @Override
            public void onSuccess(Object resultModel, String data) {
                dismissProgressDialog();
                // The response is read two ways: the typed ResultModel supplies the per-letter
                // groups, and the raw JSON's result.list supplies a flat list used only as a
                // fallback.
                ResultModel result = (ResultModel) resultModel;
                JSONObject jsonObject = JSONObject.parseObject(data);
                JSONObject jsonObject1 =  jsonObject.getJSONObject("result");
                String list = jsonObject1.getString("list");
                List<CityModel> cityModels = JSONArray.parseArray(list, CityModel.class);
                // The order of the handleList calls below fixes both row order and sidebar order:
                // hot first, then A to Z. For example, with 3 hot rows and 2 A rows, customLetters
                // becomes ["热", "A"] and sizeList becomes [0, 3].
                mList = new ArrayList<CityModel>();
                handleList("热门", result.result.hot);
                handleList("A", result.result.A);
                handleList("B", result.result.B);
                handleList("C", result.result.C);
                handleList("D",result.result.D);
                handleList("E",result.result.E);
                handleList("F",result.result.F);
                handleList("G",result.result.G);
                handleList("H",result.result.H);
                handleList("I",result.result.I);
                handleList("J",result.result.J);
                handleList("K",result.result.K);
                handleList("L",result.result.L);
                handleList("M",result.result.M);
                handleList("N",result.result.N);
                handleList("O",result.result.O);
                handleList("P",result.result.P);
                handleList("Q",result.result.Q);
                handleList("R",result.result.R);
                handleList("S",result.result.S);
                handleList("T",result.result.T);
                handleList("U",result.result.U);
                handleList("V",result.result.V);
                handleList("W",result.result.W);
                handleList("X",result.result.X);
                handleList("Y",result.result.Y);
                handleList("Z",result.result.Z);
                // The flat list is shown under a single "#" header only when no lettered or hot
                // group produced any rows.
                if(mList.size()<1&&cityModels!=null&&cityModels.size()>0){
                    handleList("#",cityModels);
                }
                // The adapter holds the same mList reference, so click positions map to the rows
                // it draws.
                mAdapter = new ChooseCountryAdapter(mList);
                recyclerView.setAdapter(mAdapter);
                // A null customLetters means handleList never added a group, so the sidebar is
                // hidden instead of left empty.
                if(customLetters!=null){
                    quickSideBarView.setLetters(customLetters);
                }else{
                    quickSideBarView.setVisibility(View.GONE);
                }
                recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent();
                        // These extra keys are the ones the callers read in onActivityResult;
                        // RESULT_OK is what makes them act on the result.
                        intent.putExtra("countryCode",mList.get(position).code);
                        intent.putExtra("countryValue",mList.get(position).value);
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }

            @Override
            public void onFailed(int code, String errorInfo) {
                // The progress dialog is closed and no adapter is set, so the list stays empty.
                showToast(errorInfo);
                dismissProgressDialog();
            }
        });

    }
    /**
     * Appends one group to mList and records where it starts. Null or empty groups are skipped, so
     * no sidebar letter ever points at a group with zero rows.
     */
    private void handleList(String name,List<CityModel> list){
        if(list==null||list.size()==0){return;}
        if(customLetters==null){
           customLetters = new ArrayList<String>();
        }
        if(sizeList==null){
        sizeList = new ArrayList<Integer>();
        }
        // Only the first character becomes the sidebar label, so "热门" shows as "热".
        customLetters.add(name.substring(0,1));
        // The offset is recorded before listSize grows, so it marks this group's first row rather
        // than the next group's.
        sizeList.add(listSize);
        listSize += list.size();
        for(CityModel model: list){
            // nameTag drives both the header text and the header id in the adapter, so every row
            // of a group must carry the same tag.
            model.nameTag = name;
        }
        mList.addAll(list);
    }
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        if(sizeList!=null){
        recyclerView.setSelection(sizeList.get(position));
            }
    }

    @Override
    public void onLetterTouching(boolean touching) {
        //可以自己加动画效果
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Adapts mList for the sticky-header list; consecutive rows with the same nameTag share one
     * header.
     */
    class ChooseCountryAdapter extends BaseAdapter implements CourseTableStickyListHeadersAdapter {

        List<CityModel> mList;
        public ChooseCountryAdapter(List<CityModel> list) {
            this.mList = list;
        }

        /**
         * Reuses a recycled header view through its tagged holder and only inflates when none is
         * given.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeadViewHolder headViewHolder;
            if(convertView==null){
                convertView = LayoutInflater.from(NewChooseCountryActivity.this).inflate(R.layout.item_adapter_choose_country_new_head, null);
                headViewHolder = new HeadViewHolder();
                headViewHolder.txtCategory = (TextView) convertView.findViewById(R.id.item_adaper_choose_country_new_head_txt);
                convertView.setTag(headViewHolder);
            }else{
                headViewHolder = (HeadViewHolder)convertView.getTag();
            }
            headViewHolder.txtCategory.setText(mList.get(position).nameTag);
            return convertView;
        }

        /**
         * The header id comes from the nameTag hash, so all rows of one group report the same id
         * and sit under one header.
         */
        @Override
        public long getHeaderId(int position) {
           return mList.get(position).nameTag.hashCode();
        }

        class HeadViewHolder{
            TextView txtCategory;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * The row id is simply the position; nothing here relies on stable ids.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row shows the country's text and its code, reusing the recycled view's holder when
         * one is passed in.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder childViewHolder;
            if(convertView==null){
                convertView = LayoutInflater.from(NewChooseCountryActivity.this).inflate(R.layout.item_adapter_choose_country_new, null);
                childViewHolder = new ChildViewHolder();
                childViewHolder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_choose_country_new_txt_name);
                childViewHolder.txtCode = (TextView) convertView.findViewById(R.id.item_adapter_choose_country_new_txt_code);
                convertView.setTag(childViewHolder);
            }else{
                childViewHolder = (ChildViewHolder)convertView.getTag();
            }
            childViewHolder.txtName.setText(mList.get(position).text);
            childViewHolder.txtCode.setText(mList.get(position).code);
            return convertView;
        }
        class ChildViewHolder{
            TextView txtName;
            TextView txtCode;
        }
    }
}
