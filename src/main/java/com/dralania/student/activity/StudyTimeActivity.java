/*
 * Lets the user pick one or more weekdays and returns the choice to the calling screen. Seven
 * boolean flags are the shared state: onCreate seeds them from the incoming "date" extra, the
 * per-day click handlers toggle them, clickAll clears them, and the confirm branch of onClick
 * reads them. Each flag change is mirrored by restyling that day's text, background and checkbox
 * image, so flags and visuals must be updated together. Confirm returns RESULT_OK with a digit
 * string and a label string, or result code 1101 with no data when no day is set.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

/**
 * 选择上课时间（星期几）的界面
 */
public class StudyTimeActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;
    private Button btnConfirm;
    private TextView txtTitle;
    /**
     * Container row for the "all" option. Selecting any day greys it, and clickAll highlights it.
     * Deselecting a day never changes it, even when the last selected day is removed.
     */
    private RelativeLayout reAll;
    private RelativeLayout reMonday;
    private RelativeLayout reTuesday;
    private RelativeLayout reWednesday;
    private RelativeLayout reThursday;
    private RelativeLayout reFriday;
    private RelativeLayout reSaturday;
    private RelativeLayout reSunday;
    private TextView txtAll;
    private TextView txtMonday;
    private TextView txtTuesday;
    private TextView txtWednesday;
    private TextView txtThursday;
    private TextView txtFriday;
    private TextView txtSaturday;
    private TextView txtSunday;

    /**
     * Checkbox images for the seven day rows. The "all" row has no image, so its state is shown
     * only by text and background colour.
     */
    private ImageView imgMonday;
    private ImageView imgTuesday;
    private ImageView imgWednesday;
    private ImageView imgThursday;
    private ImageView imgFriday;
    private ImageView imgSaturday;
    private ImageView imgSunday;

    /**
     * Hex colour strings are passed to Color.parseColor at each use. A white background with blue
     * text marks a selected row, and a grey background with colorMiddleBlack text marks an
     * unselected one.
     */
    private String colorWhite = "#ffffff";
    private String colorBlue = "#427ec0";
    private String colorGrey = "#f8f8f9";
    private String colorMiddleBlack = "#666666";

    /**
     * Selection state read by the confirm branch of onClick. All flags start false, so nothing is
     * selected unless the "date" extra marks a day.
     */
    private boolean flagMonday;
    private boolean flagTuesday;
    private boolean flagWednesday;
    private boolean flagThursday;
    private boolean flagFriday;
    private boolean flagSaturday;
    private boolean flagSunday;
    /**
     * Incoming preselection from the starting Intent, or null when the extra is absent. Each day
     * is matched by a plain contains() check on its digit, so "1,3,5" selects Monday, Wednesday
     * and Friday. Any string holding a digit matches that day, whatever separators surround it.
     */
    private String date = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_time);
        initView();
        registerListener();
        // Read after the views are bound, so the matching rows can be restyled at once.
        date = getIntent().getStringExtra("date");
        // With no extra, no flag is set and every row keeps the styling defined in the layout.
        if (date != null) {
            // Any non-null date greys the "all" row first, even when none of its characters
            // matches a day digit.
            txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
            reAll.setBackgroundColor(Color.parseColor(colorGrey));

            // Digits map 1 = Monday through 7 = Sunday. These are the same codes the confirm
            // branch writes to "TIME", so a returned value can be passed back in as "date" to
            // restore the selection.
            if (date.contains("1")) {
                flagMonday = true;
                txtMonday.setTextColor(Color.parseColor(colorBlue));
                reMonday.setBackgroundColor(Color.parseColor(colorWhite));
                imgMonday.setImageResource(R.drawable.btn_checkbox_select);
            }

            // Tuesday uses digit 2, with the same set flag, blue text, white background and
            // checked image as Monday.
            if (date.contains("2")) {
                flagTuesday = true;
                txtTuesday.setTextColor(Color.parseColor(colorBlue));
                reTuesday.setBackgroundColor(Color.parseColor(colorWhite));
                imgTuesday.setImageResource(R.drawable.btn_checkbox_select);
            }

            // Wednesday uses digit 3.
            if (date.contains("3")) {
                flagWednesday = true;
                txtWednesday.setTextColor(Color.parseColor(colorBlue));
                reWednesday.setBackgroundColor(Color.parseColor(colorWhite));
                imgWednesday.setImageResource(R.drawable.btn_checkbox_select);
            }

            // Thursday uses digit 4.
            if (date.contains("4")) {
                flagThursday = true;
                txtThursday.setTextColor(Color.parseColor(colorBlue));
                reThursday.setBackgroundColor(Color.parseColor(colorWhite));
                imgThursday.setImageResource(R.drawable.btn_checkbox_select);
            }

            // Friday uses digit 5.
            if (date.contains("5")) {
                flagFriday = true;
                txtFriday.setTextColor(Color.parseColor(colorBlue));
                reFriday.setBackgroundColor(Color.parseColor(colorWhite));
                imgFriday.setImageResource(R.drawable.btn_checkbox_select);
            }

            // Saturday uses digit 6.
            if (date.contains("6")) {
                flagSaturday = true;
                txtSaturday.setTextColor(Color.parseColor(colorBlue));
                reSaturday.setBackgroundColor(Color.parseColor(colorWhite));
                imgSaturday.setImageResource(R.drawable.btn_checkbox_select);
            }

            // Sunday uses digit 7.
            if (date.contains("7")) {
                flagSunday = true;
                txtSunday.setTextColor(Color.parseColor(colorBlue));
                reSunday.setBackgroundColor(Color.parseColor(colorWhite));
                imgSunday.setImageResource(R.drawable.btn_checkbox_select);
            }
        }
    }

    /**
     * Binds every view field from the layout and sets the title bar text. It must run before any
     * other method touches the fields, or they are still null.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.titlebar_with_back_white_btn_back);
        btnConfirm = (Button) findViewById(R.id.activity_study_time_btn_confirm);
        btnConfirm.setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_white_txt_title);
        // The title is fixed here rather than read from the Intent, so every caller sees the same
        // title.
        txtTitle.setText("上课时间");

        // The day containers, not their text or image children, are the click targets wired in
        // registerListener.
        reAll = (RelativeLayout) findViewById(R.id.activity_study_time_all_container);
        reMonday = (RelativeLayout) findViewById(R.id.activity_study_time_monday_container);
        reTuesday = (RelativeLayout) findViewById(R.id.activity_study_time_tuesday_container);
        reWednesday = (RelativeLayout) findViewById(R.id.activity_study_time_wednesday_container);
        reThursday = (RelativeLayout) findViewById(R.id.activity_study_time_thursday_container);
        reFriday = (RelativeLayout) findViewById(R.id.activity_study_time_friday_container);
        reSaturday = (RelativeLayout) findViewById(R.id.activity_study_time_saturday_container);
        reSunday = (RelativeLayout) findViewById(R.id.activity_study_time_sunday_container);

        txtAll = (TextView) findViewById(R.id.activity_study_time_txt_all);
        txtMonday = (TextView) findViewById(R.id.activity_study_time_txt_monday);
        txtTuesday = (TextView) findViewById(R.id.activity_study_time_txt_tuesday);
        txtWednesday = (TextView) findViewById(R.id.activity_study_time_txt_wednesday);
        txtThursday = (TextView) findViewById(R.id.activity_study_time_txt_thursday);
        txtFriday = (TextView) findViewById(R.id.activity_study_time_txt_friday);
        txtSaturday = (TextView) findViewById(R.id.activity_study_time_txt_saturday);
        txtSunday = (TextView) findViewById(R.id.activity_study_time_txt_sunday);

        imgMonday = (ImageView) findViewById(R.id.activity_study_time_img_monday);
        imgTuesday = (ImageView) findViewById(R.id.activity_study_time_img_tuseday);
        imgWednesday = (ImageView) findViewById(R.id.activity_study_time_img_wednesday);
        imgThursday = (ImageView) findViewById(R.id.activity_study_time_img_thursday);
        imgFriday = (ImageView) findViewById(R.id.activity_study_time_img_friday);
        imgSaturday = (ImageView) findViewById(R.id.activity_study_time_img_saturday);
        imgSunday = (ImageView) findViewById(R.id.activity_study_time_img_sunday);
    }

    /**
     * Routes all ten clickable views to the single onClick below. A view added to the layout needs
     * both a registration here and a case there.
     */
    private void registerListener() {
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        reAll.setOnClickListener(this);
        reMonday.setOnClickListener(this);
        reTuesday.setOnClickListener(this);
        reWednesday.setOnClickListener(this);
        reThursday.setOnClickListener(this);
        reFriday.setOnClickListener(this);
        reSaturday.setOnClickListener(this);
        reSunday.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id. Ids that are not listed fall through to the default
     * branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_white_btn_back:
                // Closes without calling setResult, so the caller gets whatever result was last
                // set, by default a cancelled result.
                finish();
                break;
            // Builds the reply from the current flags only. The view colours are not consulted.
            case R.id.activity_study_time_btn_confirm:
                Intent intent = new Intent();
                StringBuffer result = new StringBuffer();
                StringBuffer resultRemind = new StringBuffer();
                // When no day is set, including right after tapping "all", the screen returns
                // custom code 1101 with no Intent. Callers must handle that code separately from
                // RESULT_OK.
                if (!flagMonday && !flagTuesday && !flagWednesday && !flagThursday && !flagFriday && !flagSaturday && !flagSunday) {
                    setResult(1101);
                    finish();
                    // return rather than break, so no empty "TIME" extra is ever sent.
                    return;
                }

                // Days are appended in fixed Monday-to-Sunday order, whatever order they were
                // tapped in. A comma goes in only when result already holds text, so there is no
                // leading or trailing comma. Example: Tuesday and Friday give "2,5" and "周二,周五".
                if (flagMonday) {
                    result.append("1");
                    resultRemind.append("周一");
                }
                if (flagTuesday) {
                    // Both buffers get their separator based on result's length, which works
                    // because each day always appends to both together.
                    if (result.length() > 0) {
                        result.append(",");
                        resultRemind.append(",");
                    }
                    result.append("2");
                    resultRemind.append("周二");
                }
                if (flagWednesday) {
                    if (result.length() > 0) {
                        result.append(",");
                        resultRemind.append(",");
                    }
                    result.append("3");
                    resultRemind.append("周三");
                }
                if (flagThursday) {
                    if (result.length() > 0) {
                        result.append(",");
                        resultRemind.append(",");
                    }
                    result.append("4");
                    resultRemind.append("周四");
                }
                if (flagFriday) {
                    if (result.length() > 0) {
                        result.append(",");
                        resultRemind.append(",");
                    }
                    result.append("5");
                    resultRemind.append("周五");
                }
                if (flagSaturday) {
                    if (result.length() > 0) {
                        result.append(",");
                        resultRemind.append(",");
                    }
                    result.append("6");
                    resultRemind.append("周六");
                }
                if (flagSunday) {
                    if (result.length() > 0) {
                        result.append(",");
                        resultRemind.append(",");
                    }
                    result.append("7");
                    resultRemind.append("周日");
                }
                // The caller reads the digit list under "TIME" and the display labels under
                // "S-TIME". The digit form is the one that round-trips as the "date" input.
                intent.putExtra("TIME", result.toString());
                intent.putExtra("S-TIME", resultRemind.toString());
                // RESULT_OK is set only on this path, so it always comes with a non-empty "TIME"
                // extra.
                setResult(RESULT_OK, intent);
                finish();
                break;
            // Each day row toggles only its own flag, while the "all" row clears every flag at
            // once.
            case R.id.activity_study_time_all_container:
                clickAll();
                break;
            case R.id.activity_study_time_monday_container:
                clickMonday();
                break;
            case R.id.activity_study_time_tuesday_container:
                clickTuesday();
                break;
            case R.id.activity_study_time_wednesday_container:
                clickWednesday();
                break;
            case R.id.activity_study_time_thursday_container:
                clickThursday();
                break;
            case R.id.activity_study_time_friday_container:
                clickFriday();
                break;
            case R.id.activity_study_time_saturday_container:
                clickSaturday();
                break;
            case R.id.activity_study_time_sunday_container:
                clickSunday();
                break;
            default:
                break;
        }

    }

    /**
     * Clears all seven flags and resets every day row to the unselected style while highlighting
     * "all". Confirming immediately afterwards therefore yields result code 1101.
     */
    private void clickAll() {
        flagMonday = false;
        flagTuesday = false;
        flagWednesday = false;
        flagThursday = false;
        flagFriday = false;
        flagSaturday = false;
        flagSunday = false;
        txtAll.setTextColor(Color.parseColor(colorBlue));
        txtMonday.setTextColor(Color.parseColor(colorMiddleBlack));
        txtTuesday.setTextColor(Color.parseColor(colorMiddleBlack));
        txtWednesday.setTextColor(Color.parseColor(colorMiddleBlack));
        txtThursday.setTextColor(Color.parseColor(colorMiddleBlack));
        txtFriday.setTextColor(Color.parseColor(colorMiddleBlack));
        txtSaturday.setTextColor(Color.parseColor(colorMiddleBlack));
        txtSunday.setTextColor(Color.parseColor(colorMiddleBlack));

        reAll.setBackgroundColor(Color.parseColor(colorWhite));
        reMonday.setBackgroundColor(Color.parseColor(colorGrey));
        reTuesday.setBackgroundColor(Color.parseColor(colorGrey));
        reWednesday.setBackgroundColor(Color.parseColor(colorGrey));
        reThursday.setBackgroundColor(Color.parseColor(colorGrey));
        reFriday.setBackgroundColor(Color.parseColor(colorGrey));
        reSaturday.setBackgroundColor(Color.parseColor(colorGrey));
        reSunday.setBackgroundColor(Color.parseColor(colorGrey));

        // Unlike the day toggles, this resets all images, so the screen ends fully consistent with
        // the cleared flags.
        imgMonday.setImageResource(R.drawable.btn_checkbox_unchecked);
        imgTuesday.setImageResource(R.drawable.btn_checkbox_unchecked);
        imgWednesday.setImageResource(R.drawable.btn_checkbox_unchecked);
        imgThursday.setImageResource(R.drawable.btn_checkbox_unchecked);
        imgFriday.setImageResource(R.drawable.btn_checkbox_unchecked);
        imgSaturday.setImageResource(R.drawable.btn_checkbox_unchecked);
        imgSunday.setImageResource(R.drawable.btn_checkbox_unchecked);
    }

    /**
     * Toggles Monday. When Monday is selected, it resets Monday's own styling and flag. Otherwise
     * it highlights Monday and also greys the "all" row, since a specific day is now chosen. The
     * flag is written last in each branch, after the views.
     */
    private void clickMonday() {
        if (flagMonday) {
            txtMonday.setTextColor(Color.parseColor(colorMiddleBlack));
            reMonday.setBackgroundColor(Color.parseColor(colorGrey));
            imgMonday.setImageResource(R.drawable.btn_checkbox_unchecked);
            flagMonday = false;
        } else {
            txtMonday.setTextColor(Color.parseColor(colorBlue));
            reMonday.setBackgroundColor(Color.parseColor(colorWhite));
            imgMonday.setImageResource(R.drawable.btn_checkbox_select);
            txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
            reAll.setBackgroundColor(Color.parseColor(colorGrey));
            flagMonday = true;
        }
    }

    /**
     * Same toggle as clickMonday for Tuesday. Deselecting leaves the "all" row untouched.
     */
    private void clickTuesday() {
        if (flagTuesday) {
            txtTuesday.setTextColor(Color.parseColor(colorMiddleBlack));
            reTuesday.setBackgroundColor(Color.parseColor(colorGrey));
            imgTuesday.setImageResource(R.drawable.btn_checkbox_unchecked);
            flagTuesday = false;
        } else {
            txtTuesday.setTextColor(Color.parseColor(colorBlue));
            reTuesday.setBackgroundColor(Color.parseColor(colorWhite));
            imgTuesday.setImageResource(R.drawable.btn_checkbox_select);
            txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
            reAll.setBackgroundColor(Color.parseColor(colorGrey));
            flagTuesday = true;
        }
    }

    /**
     * Same toggle pattern for Wednesday. Only the select branch greys the "all" row.
     */
    private void clickWednesday() {
        if (flagWednesday) {
            txtWednesday.setTextColor(Color.parseColor(colorMiddleBlack));
            reWednesday.setBackgroundColor(Color.parseColor(colorGrey));
            imgWednesday.setImageResource(R.drawable.btn_checkbox_unchecked);
            flagWednesday = false;
        } else {
            txtWednesday.setTextColor(Color.parseColor(colorBlue));
            reWednesday.setBackgroundColor(Color.parseColor(colorWhite));
            imgWednesday.setImageResource(R.drawable.btn_checkbox_select);
            txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
            reAll.setBackgroundColor(Color.parseColor(colorGrey));
            flagWednesday = true;
        }
    }

    /**
     * Same toggle pattern for Thursday, driven by flagThursday.
     */
    private void clickThursday() {
        if (flagThursday) {
            txtThursday.setTextColor(Color.parseColor(colorMiddleBlack));
            reThursday.setBackgroundColor(Color.parseColor(colorGrey));
            imgThursday.setImageResource(R.drawable.btn_checkbox_unchecked);
            flagThursday = false;
        } else {
            txtThursday.setTextColor(Color.parseColor(colorBlue));
            reThursday.setBackgroundColor(Color.parseColor(colorWhite));
            imgThursday.setImageResource(R.drawable.btn_checkbox_select);
            txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
            reAll.setBackgroundColor(Color.parseColor(colorGrey));
            flagThursday = true;
        }
    }

    /**
     * Same toggle pattern for Friday, driven by flagFriday.
     */
    private void clickFriday() {
        if (flagFriday) {
            txtFriday.setTextColor(Color.parseColor(colorMiddleBlack));
            reFriday.setBackgroundColor(Color.parseColor(colorGrey));
            imgFriday.setImageResource(R.drawable.btn_checkbox_unchecked);
            flagFriday = false;
        } else {
            txtFriday.setTextColor(Color.parseColor(colorBlue));
            reFriday.setBackgroundColor(Color.parseColor(colorWhite));
            imgFriday.setImageResource(R.drawable.btn_checkbox_select);
            txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
            reAll.setBackgroundColor(Color.parseColor(colorGrey));
            flagFriday = true;
        }
    }

    /**
     * Same toggle pattern for Saturday, driven by flagSaturday.
     */
    private void clickSaturday() {
        if (flagSaturday) {
            txtSaturday.setTextColor(Color.parseColor(colorMiddleBlack));
            reSaturday.setBackgroundColor(Color.parseColor(colorGrey));
            imgSaturday.setImageResource(R.drawable.btn_checkbox_unchecked);
            flagSaturday = false;
        } else {
            txtSaturday.setTextColor(Color.parseColor(colorBlue));
            reSaturday.setBackgroundColor(Color.parseColor(colorWhite));
            imgSaturday.setImageResource(R.drawable.btn_checkbox_select);
            txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
            reAll.setBackgroundColor(Color.parseColor(colorGrey));
            flagSaturday = true;
        }
    }

    /**
     * Same toggle pattern for Sunday. Its flag feeds the final "7" and "周日" entry on confirm.
     */
    private void clickSunday() {
        if (flagSunday) {
            txtSunday.setTextColor(Color.parseColor(colorMiddleBlack));
            reSunday.setBackgroundColor(Color.parseColor(colorGrey));
            imgSunday.setImageResource(R.drawable.btn_checkbox_unchecked);
            flagSunday = false;
        } else {
            txtSunday.setTextColor(Color.parseColor(colorBlue));
            reSunday.setBackgroundColor(Color.parseColor(colorWhite));
            imgSunday.setImageResource(R.drawable.btn_checkbox_select);
            txtAll.setTextColor(Color.parseColor(colorMiddleBlack));
            reAll.setBackgroundColor(Color.parseColor(colorGrey));
            flagSunday = true;
        }
    }

}
