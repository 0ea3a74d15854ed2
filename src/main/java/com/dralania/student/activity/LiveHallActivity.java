/*
 * Shows a five-day live course schedule as a swipeable pager under a row of date tabs. onCreate
 * binds the views, wires the click listeners and then calls initData. initData requests the live
 * hall data; on success it fills the tab labels and a list of day keys that are handed with the
 * response to LiveHallPagerAdapter, and on failure it swaps the pager and tabs for a retry view
 * that calls initData again. Both swipes and tab taps end in changePage, which moves the underline
 * and highlight. Two static fields let other code ask for a starting page or a course link, which
 * the next successful load uses once and then resets.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.LiveHallPagerAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.NoNetWorkView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LiveHallActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;

    private ImageView imgSearch;

    /** 界面View */
    private ViewPager viewPager;

    private RelativeLayout noNetContainer;

    private NoNetWorkView noNetWorkView;

    /**
     * Holds the five date tabs; it is shown only after a successful load and hidden together with
     * the pager on failure.
     */
    private RelativeLayout dateContaienr;

    /**
     * initData never sets text on txtDate1; only txtDate2 to txtDate5 are filled, with dates one
     * to four days after beg_time.
     */
    private TextView txtDate1;

    private TextView txtDate2;

    private TextView txtDate3;

    private TextView txtDate4;

    private TextView txtDate5;

    /**
     * Underlines under the five tabs; for positions 0 to 4, changePage leaves exactly one of them
     * visible.
     */
    private View line1;

    private View line2;

    private View line3;

    private View line4;

    private View line5;

    /**
     * Last successful response, passed to the adapter together with the day keys.
     */
    private ResultModel model;

    /**
     * Start of today's schedule as a decimal string of epoch milliseconds; every tab label and day
     * key is a whole-day offset from it.
     */
    private String beg_time;

    /**
     * Reassigned with a new SimpleDateFormat by each of the two format helpers.
     */
    private SimpleDateFormat sf = null;

    private LiveHallPagerAdapter pagerAdapter;

    /**
     * Day keys in yyyy-MM-dd form for the adapter; index i is pager page i and tab i+1.
     */
    private List<String> list = new ArrayList<>();

    /**
     * Page to open after the next successful load; 0 means no request, and the value goes back to
     * 0 once it has been applied.
     */
    public static int pageNumber = 0;

    /**
     * Link passed to BJActionUtil.sendToTarget after the next successful load and then cleared;
     * onDestroy also clears it so it does not outlive this screen.
     */
    public static String courseUrl = null;

    /**
     * Starts the screen with no extras; a starting page or link can only come through the static
     * fields.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, LiveHallActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_hall);
        // Order matters: registListener and initData use the fields that initView fills, so
        // calling either one first would hit null views.
        initView();
        registListener();
        initData();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.activity_livehall_back);
        imgSearch = (ImageView) findViewById(R.id.activity_livehall_search);
        viewPager = (ViewPager) findViewById(R.id.activity_live_hall_view_pager);

        noNetContainer = (RelativeLayout) findViewById(R.id.activity_live_hall_noNetContainer);
        noNetWorkView = (NoNetWorkView) findViewById(R.id.activity_live_hall_noNetWorkView);

        dateContaienr = (RelativeLayout) findViewById(R.id.activity_livehall_date_container);
        txtDate1 = (TextView) findViewById(R.id.activity_livehall_date1);
        txtDate2 = (TextView) findViewById(R.id.activity_livehall_date2);
        txtDate3 = (TextView) findViewById(R.id.activity_livehall_date3);
        txtDate4 = (TextView) findViewById(R.id.activity_livehall_date4);
        txtDate5 = (TextView) findViewById(R.id.activity_livehall_date5);

        line1 = findViewById(R.id.activity_livehall_line1);
        line2 = findViewById(R.id.activity_livehall_line2);
        line3 = findViewById(R.id.activity_livehall_line3);
        line4 = findViewById(R.id.activity_livehall_line4);
        line5 = findViewById(R.id.activity_livehall_line5);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs for both swipes and tab taps, so the tab highlight always follows the pager
                // rather than the tap.
                changePage(position);

                // Reports the shown page index as a LiveZone_Display event to two event trackers,
                // with the second one typed as a click.
                UmengAgent.onEvent(LiveHallActivity.this,"LiveZone_Display",""+position);
                HubbleStatisticsSDK.onEvent(LiveHallActivity.this,Constants.Hubble_EVENT_TYPE_CLICK,"LiveZone_Display",""+position,null);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping the no-network view retries the whole load.
        noNetWorkView.setOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

    }

    private void registListener() {
        btnBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        txtDate1.setOnClickListener(this);
        txtDate2.setOnClickListener(this);
        txtDate3.setOnClickListener(this);
        txtDate4.setOnClickListener(this);
        txtDate5.setOnClickListener(this);
        noNetContainer.setOnClickListener(this);
        noNetWorkView.setOnClickListener(this);
    }

    /**
     * Formats epoch milliseconds as a yyyy-MM-dd day key in the device's default time zone.
     */
    private String getDateToString(long time) {
        Date d = new Date(time);
        sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }

    /**
     * Formats epoch milliseconds as a month and day tab label, for example 03月07日, in the default
     * time zone.
     */
    private String getDateToString1(long time) {
        Date d = new Date(time);
        sf = new SimpleDateFormat("MM月dd日");
        return sf.format(d);
    }

    private void initData() {
        // Moves back to the first page and drops the old adapter, so the success callback builds a
        // fresh one from the new response.
        viewPager.setCurrentItem(0);
        showProgressDialog();
        if(pagerAdapter!=null){
            pagerAdapter.removeAll();
            pagerAdapter = null;
        }
        // The result arrives through the ApiListener callbacks; the progress dialog shown above is
        // dismissed on both paths.
        StudentAppApi.getLiveHall(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), "", "", "", "", new ApiListener() {

            @Override
            public void onSuccess(Object obj, String result) {
                dismissProgressDialog();
                // onDestroy sets viewPager to null, so a response that arrives after the screen is
                // gone returns here without touching any views.
                if (viewPager == null) {
                    return;
                }
                model = (ResultModel)obj;
                dateContaienr.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                noNetContainer.setVisibility(View.GONE);

                // Offsets are whole days in milliseconds: 86400000 = 24 × 60 × 60 × 1000, so
                // 172800000, 259200000 and 345600000 are two, three and four days. Long.valueOf
                // throws NumberFormatException if beg_time is not a decimal number.
                beg_time = model.result.live_today.beg_time;
                txtDate2.setText(getDateToString1((Long.valueOf(beg_time) + 86400000)));
                txtDate3.setText(getDateToString1((Long.valueOf(beg_time) + 172800000)));
                txtDate4.setText(getDateToString1((Long.valueOf(beg_time) + 259200000)));
                txtDate5.setText(getDateToString1((Long.valueOf(beg_time) + 345600000)));

                // Five keys for days 0 to 4 after beg_time, built from the same offsets as the
                // labels, so tab i+1 and page i name the same day.
                list.add(getDateToString(Long.valueOf(beg_time)));
                list.add(getDateToString(Long.valueOf(beg_time) + 86400000));
                list.add(getDateToString(Long.valueOf(beg_time) + 172800000));
                list.add(getDateToString(Long.valueOf(beg_time) + 259200000));
                list.add(getDateToString(Long.valueOf(beg_time) + 345600000));

                // Because initData set pagerAdapter to null, this branch normally builds and
                // attaches a new adapter; the else branch only refreshes an adapter that is
                // already attached.
                if(pagerAdapter==null){
                    pagerAdapter = new LiveHallPagerAdapter(LiveHallActivity.this,list,model);
                    viewPager.setAdapter(pagerAdapter);
                }else{
                    pagerAdapter.notifyDataSetChanged();
                }

                // A page request is applied only after an adapter is attached, because
                // setCurrentItem on a ViewPager with no adapter selects nothing. Resetting it
                // makes later reloads start on page 0.
                if(pageNumber != 0){
                    viewPager.setCurrentItem(pageNumber);
                    pageNumber = 0;
                }

                // A waiting course link is opened once the schedule is shown, then cleared so a
                // retry or reload does not open it again.
                if(!TextUtils.isEmpty(courseUrl)){
                    BJActionUtil.sendToTarget(LiveHallActivity.this,courseUrl);
                    courseUrl = null;
                }

            }

            @Override
            public void onFailed(int code, String info) {
                dismissProgressDialog();
                if (viewPager == null) {
                    return;
                }
                // On failure the tabs and pager are hidden and the retry container is shown; the
                // server's message is shown as a toast.
                dateContaienr.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                noNetContainer.setVisibility(View.VISIBLE);
                showToast(info);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_livehall_back:
                finish();
                break;
            case R.id.activity_livehall_search:
                // Opens course search with a statistics suffix and a lesson-way value of "3" as
                // extras.
                Intent intent = new Intent();
                intent.setClass(LiveHallActivity.this, NewSearchHistorySuggestionActivity.class);
                intent.putExtra("STATISTIC", "&source=asearch");
                intent.putExtra("SEARCH_TYPE", NewSearchHistorySuggestionActivity.SEARCH_COURSE);
                intent.putExtra("SEARCH_LESSON_WAY", "3");
                startActivity(intent);
                break;
            // Tab n selects page n-1; the pager's page listener then calls changePage, so the
            // highlight is not set here.
            case R.id.activity_livehall_date1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.activity_livehall_date2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.activity_livehall_date3:
                viewPager.setCurrentItem(2);
                break;
            case R.id.activity_livehall_date4:
                viewPager.setCurrentItem(3);
                break;
            case R.id.activity_livehall_date5:
                viewPager.setCurrentItem(4);
                break;
            // The container and the view inside it both retry, so a tap anywhere in the no-network
            // area reloads.
            case R.id.activity_live_hall_noNetContainer:
                initData();
                break;
            case R.id.activity_live_hall_noNetWorkView:
                initData();
                break;


        }
    }

    /**
     * For positions 0 to 4, shows only that tab's underline and gives that tab gray_600_n text
     * while the other four get gray_400_n; any other value changes nothing.
     */
    private void changePage(int page){
        switch (page) {
            case 0:
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                line5.setVisibility(View.GONE);

                txtDate1.setTextColor(this.getResources().getColor(R.color.gray_600_n));
                txtDate2.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate3.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate4.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate5.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                break;

            case 1:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                line5.setVisibility(View.GONE);

                txtDate1.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate2.setTextColor(this.getResources().getColor(R.color.gray_600_n));
                txtDate3.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate4.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate5.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                break;

            case 2:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.VISIBLE);
                line4.setVisibility(View.GONE);
                line5.setVisibility(View.GONE);

                txtDate1.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate2.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate3.setTextColor(this.getResources().getColor(R.color.gray_600_n));
                txtDate4.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate5.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                break;

            case 3:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.VISIBLE);
                line5.setVisibility(View.GONE);

                txtDate1.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate2.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate3.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate4.setTextColor(this.getResources().getColor(R.color.gray_600_n));
                txtDate5.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                break;

            case 4:
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                line3.setVisibility(View.GONE);
                line4.setVisibility(View.GONE);
                line5.setVisibility(View.VISIBLE);

                txtDate1.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate2.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate3.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate4.setTextColor(this.getResources().getColor(R.color.gray_400_n));
                txtDate5.setTextColor(this.getResources().getColor(R.color.gray_600_n));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1001 reloads the schedule only when it comes back with
        // RESULT_OK.
        switch (requestCode) {
            case 1001:
                if (resultCode == RESULT_OK) {
                    initData();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // courseUrl is static, so it is cleared here to keep it from reaching a later instance;
        // setting viewPager to null makes late API callbacks return early.
        courseUrl = null;
        viewPager = null;
    }
}
