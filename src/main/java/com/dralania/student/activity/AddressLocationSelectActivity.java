/*
 * Lets the user drill down through a three-level area hierarchy (province, city, district) fetched
 * from AreaApi, and returns the chosen district with its province and city as the activity result.
 * setupData requests the children of a parent id at a given level. Its success callback sets
 * currentLevel, shows the breadcrumb TextViews for the ancestors and swaps the response list into
 * the adapter. Item taps record the id and name for the current level and request the next level,
 * or finish with the result at district level. Tapping a breadcrumb clears the list, animates the
 * breadcrumb and lowers currentLevel, and when the animation ends ProcessLevelView reloads the
 * list for that level.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.AddressLocationSelectAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AreaApi;
import com.dralania.student.model.BankLocationModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.List;

public class AddressLocationSelectActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = AddressLocationSelectActivity.class.getSimpleName();

    private TextView textTitle;
    private Button   btnBack;
    private TextView textViewLevel1;
    private TextView textViewLevel2;
    private ListView mListview;

    //城市的层级

    private int currentLevel;

    /**
     * Names and ids of the selections made so far. They are written by the item click handler and
     * read in three places: the breadcrumb text in setupData, the result intent, and the reload in
     * ProcessLevelView.
     */
    private String currentPrivinceName;
    private String currentCityName;

    private String currentDistrictName;

    private String currentProvinceId;
    private String currentCityId;

    /**
     * Backing list for the adapter. It is replaced by the response list on each successful load,
     * so the adapter is handed the new reference through refresh rather than relying on this
     * initial instance.
     */
    private List<BankLocationModel> mListData = new ArrayList<BankLocationModel>();

    private AddressLocationSelectAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_location_select);
        // The first request asks for level 1 children of parent id "0", the root above all
        // provinces.
        currentLevel = ADDRESS_LEVEL_PROVINCE;
        //创建城市列表
        setupViews();
        registListener();
        setupData("0", "全国", String.valueOf(ADDRESS_LEVEL_PROVINCE));
    }

    private void registListener() {
        btnBack.setOnClickListener(this);
        textViewLevel1.setOnClickListener(this);
        textViewLevel2.setOnClickListener(this);

    }

    private void setupViews() {
        textTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        textTitle.setText(R.string.courseAddressSelectTitleName);
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        textViewLevel1 = (TextView) findViewById(R.id.activity_address_location_select_tv_level1);
        textViewLevel2 = (TextView) findViewById(R.id.activity_address_location_select_tv_level2);

        mListview = (ListView) findViewById(R.id.activity_address_location_select_listview);
        mAdapter = new AddressLocationSelectAdapter(this, mListData);
        mListview.setAdapter(mAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Levels 1 and 2 drill down and level 3 ends the selection. For example, at level
                // 1 a tap stores the province id and name, then requests level "2" with that
                // province's id as parent.
                if (currentLevel < ADDRESS_LEVEL_DISTRICT) {
                    if (currentLevel == ADDRESS_LEVEL_PROVINCE) {
                        currentProvinceId = mListData.get(position).id;
                        currentPrivinceName = mListData.get(position).name;
                    } else if (currentLevel == ADDRESS_LEVEL_CITY) {
                        currentCityId = mListData.get(position).id;
                        currentCityName = mListData.get(position).name;
                    }
                    // currentLevel is advanced when the list arrives, so it stays with the list
                    // shown while the request fails or is pending. Tapping a province requests
                    // level "2" children of that province's id.
                    setupData(mListData.get(position).id, mListData.get(position).name,
                            String.valueOf(currentLevel + 1));
                } else if (currentLevel == ADDRESS_LEVEL_DISTRICT) {
                    // The result carries the three names, plus currentCityId under
                    // "location_area_id", which is the id of the selected city.
                    currentDistrictName = mListData.get(position).name;
                    Intent data = new Intent();
                    data.putExtra("location_province", currentPrivinceName);
                    data.putExtra("location_district", currentDistrictName);
                    data.putExtra("location_city", currentCityName);
                    data.putExtra("location_area_id", currentCityId);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });

    }

    /**
     * 获取下一层级的区域列表,并显示当前层级
     *
     * @param parentId
     * @param parentName
     * @param level
     */
    private void setupData(final String parentId, String parentName, final String level) {
        //网络请求，获取区域列表
        AreaApi.getAreaList(this, parentId, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                level, new ApiListener() {
                    @Override
                    public void onSuccess(Object model, String msg) {
                        // The level string is parsed only once data has arrived, e.g. "2" becomes
                        // 2, so a failed request leaves the previous level in place.
                        currentLevel = Integer.parseInt(level);
                        // Breadcrumbs show the ancestors of the list being shown: none for
                        // provinces, the province for cities, and the province and city for
                        // districts.
                        if (level.equals(String.valueOf(ADDRESS_LEVEL_PROVINCE))) {
                            textViewLevel1.setVisibility(View.GONE);
                            textViewLevel2.setVisibility(View.GONE);
                        } else if (level.equals(String.valueOf(ADDRESS_LEVEL_CITY))) {
                            textViewLevel1.setVisibility(View.VISIBLE);
                            textViewLevel1.setText(currentPrivinceName);
                            textViewLevel2.setVisibility(View.GONE);
                        } else if (level.equals(String.valueOf(ADDRESS_LEVEL_DISTRICT))) {
                            textViewLevel2.setVisibility(View.VISIBLE);
                            textViewLevel2.setText(currentCityName);
                            textViewLevel1.setVisibility(View.VISIBLE);
                            textViewLevel1.setText(currentPrivinceName);
                        }
                        MyDebug.print(msg);
                        // The model is cast without a check, so the callback relies on AreaApi
                        // delivering a ResultModel here.
                        ResultModel result = (com.dralania.student.model.ResultModel) model;
                        // This empties the list the adapter currently holds before the field is
                        // pointed at the new one.
                        if (mListData != null && mListData.size() > 0) {
                            mListData.clear();
                        }
                        // mListData now points at the response's list, which may be empty (a
                        // missing list is taken as empty). The adapter is refreshed with the new list
                        // either way, so the previous level's items are not left on screen.
                        mListData = result.result.area_list != null ? result.result.area_list
                                : new ArrayList<BankLocationModel>();
                        // The adapter is created only if none exists yet; normally setupViews has
                        // already created it. Dividers are turned off whenever the list has items.
                        if (mListData != null && mListData.size() > 0) {
                            if (mAdapter == null) {
                                mAdapter = new AddressLocationSelectAdapter(
                                        AddressLocationSelectActivity.this, mListData);
                                mListview.setAdapter(mAdapter);
                            }
                            mListview.setDividerHeight(0);
                            mAdapter.refresh(mListData);
                        } else {
                            // With an empty response the adapter still gets the empty list, so the
                            // screen clears and a "no area data" toast is shown.
                            mAdapter.refresh(mListData);
                            showToast("暂无区域数据");
                        }
                    }

                    @Override
                    public void onFailed(int reason, String errorInfo) {
                        // On failure only a toast is shown. currentLevel stays at the level of the
                        // list shown.
                        showToast(errorInfo);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Breadcrumb taps go back up the hierarchy through the rotation, and the title bar back
        // button closes the screen without a result.
        switch (v.getId()) {
            case R.id.activity_address_location_select_tv_level1: {
                applyRotation(textViewLevel1, 0, -90);
            }
            break;
            case R.id.activity_address_location_select_tv_level2: {
                applyRotation(textViewLevel2, 0, -90);
            }
            break;
            case R.id.titlebar_with_back_btn_back: {
                finish();
            }
            break;
            default: {
            }
        }
    }


    /**
     * The levels are ordered 1 < 2 < 3, so a check like currentLevel < ADDRESS_LEVEL_DISTRICT
     * means there is another level to drill into.
     */
    private final int ADDRESS_LEVEL_DISTRICT = 3;
    private final int ADDRESS_LEVEL_CITY = 2;
    private final int ADDRESS_LEVEL_PROVINCE = 1;

    /**
     * Setup a new 3D rotation on the container view.
     *
     * @param textView      the view to be rotated
     * @param start         the start angle of the 3D rotation
     * @param end           the end angle of the 3D rotation
     */
    private void applyRotation(TextView textView, float start, float end) {

        // The current items are cleared before the animation starts, so the old level vanishes
        // while the breadcrumb turns. The replacement list loads only after the animation ends.
        mListData.clear();
        mAdapter.notifyDataSetChanged();

        // Pivot at the container's width and height
        final float centerX = textView.getWidth();
        // The pivot passed is the view's own width and height, i.e. its bottom-right corner; a
        // 120x40 breadcrumb pivots at (120, 40).
        final float centerY = textView.getHeight();

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX, centerY, 310.0f, true);
        // The animation lasts 200 ms. Fill-after keeps the rotated state until ProcessLevelView
        // clears the animation.
        rotation.setDuration(200);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView(textView));

        // Mapping of taps to levels: the level-1 breadcrumb tapped at district or city level goes
        // to province level, and the level-2 breadcrumb tapped at district level goes to city
        // level.
        if (textView.getId() == R.id.activity_address_location_select_tv_level1
                && currentLevel == ADDRESS_LEVEL_DISTRICT) {
            // Both breadcrumbs run the same animation instance, and its listener is bound to
            // textViewLevel1, the tapped view.
            textViewLevel2.startAnimation(rotation);
            textViewLevel1.startAnimation(rotation);
            // currentLevel is lowered right away, before the animation ends, because
            // ProcessLevelView reads it to pick which list to reload.
            currentLevel = ADDRESS_LEVEL_PROVINCE;
        } else if (textView.getId() == R.id.activity_address_location_select_tv_level1
                && currentLevel == ADDRESS_LEVEL_CITY) {
            textViewLevel1.startAnimation(rotation);
            currentLevel = ADDRESS_LEVEL_PROVINCE;
        } else if (textView.getId() == R.id.activity_address_location_select_tv_level2
                && currentLevel == ADDRESS_LEVEL_DISTRICT) {
            textViewLevel2.startAnimation(rotation);
            currentLevel = ADDRESS_LEVEL_CITY;
        }

    }

    /**
     * This class listens for the end of the animation.
     * It then posts a ProcessLevelView to update the level views.
     */
    private final class DisplayNextView implements Animation.AnimationListener {

        /**
         * The view used only to post ProcessLevelView onto its message queue.
         */
        private TextView mContainer;

        private DisplayNextView(TextView container) {
            mContainer = container;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting defers the reset and reload until after this animation callback returns, on
            // the UI thread.
            mContainer.post(new ProcessLevelView());
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }


    /**
     * This class resets the level views for the current level
     * and reloads the matching area list.
     */
    private final class ProcessLevelView implements Runnable {
        public void run() {
            // This removes the fill-after transform so the breadcrumbs draw normally again before
            // their visibility changes.
            textViewLevel1.clearAnimation();
            textViewLevel2.clearAnimation();
            if (currentLevel == ADDRESS_LEVEL_CITY) {
                textViewLevel1.setVisibility(View.VISIBLE);
                textViewLevel2.setVisibility(View.GONE);
                textViewLevel2.setText("");
                textViewLevel2.setTag(null);
                // Reloads the cities of the stored province. setupData's success sets currentLevel
                // again and shows the province breadcrumb.
                setupData(currentProvinceId, currentPrivinceName, String.valueOf(ADDRESS_LEVEL_CITY));
            } else if (currentLevel == ADDRESS_LEVEL_PROVINCE) {
                textViewLevel1.setVisibility(View.GONE);
                textViewLevel2.setVisibility(View.GONE);
                textViewLevel1.setText("");
                textViewLevel1.setTag(null);
                textViewLevel2.setText("");
                textViewLevel2.setTag(null);
                // Reloads from the root "0", which resets the screen to its initial province list.
                setupData("0", "全国", String.valueOf(ADDRESS_LEVEL_PROVINCE));
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
