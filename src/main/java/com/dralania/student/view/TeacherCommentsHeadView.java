/*
 * Builds the header above a teacher's comment list: the score texts with level images, a row of
 * tabs, and a flow of comment-tag chips. initTeacherCommentData fills all of these from a
 * ResultModel and keeps the tab listener. refreshTagData rebuilds only the chips. Tab taps update
 * the adapter's seleced index and report either a position string or a teacher number. Chip taps
 * report the tag's value and restyle every chip. Both public methods use views found by initView,
 * so onCreate must run before either is called.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.CommentTabAdapter;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.util.UmengAgent;

import java.util.ArrayList;
import java.util.List;

public class TeacherCommentsHeadView extends BaseView {

    private ImageView         imgAverage;
    private ImageView         imgDescribe;
    private ImageView         imgAttitude;
    private ImageView         imgSpeed;
    private TextView          txtAverage;
    private TextView          txtTotalPeople;
    private TextView          txtDescribe;
    private TextView          txtAttitude;
    private TextView          txtSpeed;
    private LinearLayout      llStar;
    private HorizontalListView horiView;
    private AutoChangeRowLayout autoLayout;
    private RelativeLayout    imgNext;
    /**
     * Rebuilt by initTeacherCommentData unless there is exactly one teacher; seleced holds the
     * highlighted tab index, and getSparseArray, keyed by tab-name length, supplies the offsets
     * that changeListPosition adds up.
     */
    private CommentTabAdapter adapter;
    /**
     * Holds the four fixed tabs from initList; it is the adapter's data only when the result has
     * no teacher list.
     */
    private List<TeacherInfoModel>  list = new ArrayList<TeacherInfoModel>();
    /**
     * Kept from the last initTeacherCommentData call; the click handlers there use the method
     * parameter, which holds the same object.
     */
    private onTabCheckedListener listener;
    private LinearLayout llHori;

    public TeacherCommentsHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeacherCommentsHeadView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.headview_teacher_comments);
        // Must follow setContentView so the lookups find this layout's views.
        initView();
    }

    private void initView() {
        imgAverage = (ImageView) findViewById(R.id.headview_teacher_comments_img_average);
        imgDescribe = (ImageView) findViewById(R.id.headview_teacher_comments_img_describe);
        imgAttitude = (ImageView) findViewById(R.id.headview_teacher_comments_img_attitude);
        imgSpeed = (ImageView) findViewById(R.id.headview_teacher_comments_img_speed);
        txtAverage = (TextView) findViewById(R.id.headview_teacher_comments_txt_average);
        txtTotalPeople = (TextView) findViewById(R.id.headview_teacher_comments_txt_totalPeople);
        txtDescribe = (TextView) findViewById(R.id.headview_teacher_comments_txt_describe);
        txtAttitude = (TextView) findViewById(R.id.headview_teacher_comments_txt_attitude);
        txtSpeed = (TextView) findViewById(R.id.headview_teacher_comments_txt_speed);
        llStar = (LinearLayout) findViewById(R.id.headview_teacher_comments_ll_star);
        horiView = (HorizontalListView) findViewById(R.id.headview_teacher_comments_hori);
        autoLayout = (AutoChangeRowLayout) findViewById(R.id.headview_teacher_comments_authLayout);
        imgNext = (RelativeLayout) findViewById(R.id.headview_teacher_comments_img_next);
        llHori = (LinearLayout) findViewById(R.id.headview_teacher_comments_ll);
    }

    /**
     * Fixed tabs used when the result has no teacher list. The list is cleared first, so each call
     * leaves exactly four entries.
     */
    private void initList() {
        list.clear();
        TeacherInfoModel model = new TeacherInfoModel();
        // The order fixes the positions reported by the fixed tabs, from "0" for the first to "3"
        // for the last.
        model.name = "全部";
        TeacherInfoModel model1 = new TeacherInfoModel();
        model1.name = "1对1";
        TeacherInfoModel model2 = new TeacherInfoModel();
        model2.name = "班课";
        TeacherInfoModel model3 = new TeacherInfoModel();
        model3.name = "视频课";
        list.add(model);
        list.add(model1);
        list.add(model2);
        list.add(model3);
    }

    /**
     * Replaces all chips with one per entry of comment_tag, styled as initTeacherCommentData does,
     * so the tag row can change without touching tabs or scores.
     */
    public void refreshTagData(final ResultModel model, final onCheckedListener checkListener) {
        autoLayout.removeAllViews();
        for (int i = 0; i < model.result.additional.comment_tag.length; i++) {
            final CityModel cityModel = model.result.additional.comment_tag[i];
            final TextView txt = new TextView(getContext());
            // Each chip stores its index in comment_tag so the click handler can look up the type
            // of every other chip.
            txt.setTag(i);
            txt.setPadding(DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5),
                    DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5));
            txt.setTextSize(12);
            txt.setSingleLine();
            // Selected chips get the orange background and white text; unselected ones are styled
            // by type, with type "2" gray and any other type using shape_c2_s0_bg_o50.
            if (cityModel.selected) {
                txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                txt.setTextColor(getResources().getColor(R.color.white));
            }
            else {
                if (cityModel.type.equals("2")) {
                    txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_gray100);
                    txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                }
                else {
                    txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o50);
                    txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                }
            }

            txt.setText(cityModel.name);
            txt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(getContext(), "commentFilterClick");
                    // The listener hears the tag value before any restyling; the tapped chip then
                    // takes the selected style.
                    checkListener.onTagChecked(cityModel.value);
                    v.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    // Resets every other tag to the style of its own type.
                    for (int j = 0; j < autoLayout.getChildCount(); j++) {
                        // The tags are compared by identity, so only the tapped view, whose tag is
                        // the very same object, is skipped.
                        if (autoLayout.getChildAt(j).getTag() != v.getTag()) {
                            // The child's stored index reaches back into the same comment_tag
                            // array the chips were built from.
                            if (model.result.additional.comment_tag[(Integer) autoLayout.getChildAt(j).getTag()].type.equals("2")) {
                                autoLayout.getChildAt(j).setBackgroundResource(
                                        R.drawable.shape_c2_s0_bg_gray100);
                                ((TextView)autoLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.gray_600_n));
                            }
                            else {
                                autoLayout.getChildAt(j).setBackgroundResource(
                                        R.drawable.shape_c2_s0_bg_o50);
                                ((TextView)autoLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.gray_600_n));
                            }
                        }
                    }
                }
            });
            autoLayout.addView(txt);
        }
    }
    
    /**
     * Scrolls the tab row by the total width of the tabs before position, one sparse-array lookup
     * per tab keyed by its name length; e.g. for position 2 with names of lengths 2 and 3 it
     * scrolls by the entries for 2 and 3 added. It needs adapter to be built.
     */
    private void changeListPosition(List<TeacherInfoModel> myList,int position) {
        int total_left = 0;
        for (int i = 0; i < position; i++) {
            int length = adapter.getSparseArray().get(myList.get(i).name.length());
            total_left = total_left + length;
        }
        horiView.scrollTo(total_left);
    }
    
    /**
     * Receives the value of the tapped comment tag.
     */
    public interface onCheckedListener {
        public void onTagChecked(String value);
    }

    /**
     * A null or empty teacher list gives the four fixed tabs and shows the star row. Exactly one
     * teacher hides the tab row and builds no adapter. Two or more teachers give one tab per
     * teacher, and more than four also shows the next button. The scores and chips are filled in
     * every case.
     */
    public void initTeacherCommentData(final ResultModel model, final onTabCheckedListener listener, final onCheckedListener checkListener) {
        this.listener = listener;
        if (model.result.teacher_list == null || model.result.teacher_list.size() == 0) {
            initList();
            llStar.setVisibility(View.VISIBLE);
            adapter = new CommentTabAdapter(getContext(), list);
            horiView.setAdapter(adapter);
            horiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.seleced = position;
                    adapter.notifyDataSetChanged();
                    // The position is sent as text, so the fixed tabs report "0" to "3" rather
                    // than a teacher number.
                    listener.onTabChecked(String.valueOf(position));
                }
            });
        }
        else {
            switch (model.result.teacher_list.size()) {
            case 1:
                // A single teacher needs no tabs, so no adapter or click handler is set here.
                llHori.setVisibility(View.GONE);
                break;

            default:
                adapter = new CommentTabAdapter(getContext(), model.result.teacher_list);
                horiView.setAdapter(adapter);
                // With more than four teachers the next button moves the selection forward one tab
                // and scrolls to it.
                if (model.result.teacher_list.size() > 4) {
                    imgNext.setVisibility(View.VISIBLE);
                    imgNext.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Stops at the last teacher; e.g. with 6 teachers and seleced at 5, a
                            // tap does nothing.
                            if (adapter.seleced < model.result.teacher_list.size() - 1) {
                                adapter.seleced++;
                                adapter.notifyDataSetChanged();
                                listener.onTabChecked(model.result.teacher_list.get(adapter.seleced).number);
                                // The scroll runs after seleced is advanced, so the offset counts
                                // every tab before the new selection.
                                changeListPosition(model.result.teacher_list,adapter.seleced);
                            }
                        }
                    });
                } else {
                    imgNext.setVisibility(View.GONE);
                }
                horiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
                            adapter.seleced = position;
                            adapter.notifyDataSetChanged();
                            listener.onTabChecked(model.result.teacher_list.get(position).number);
                    }
                });
                break;
            }
        }
        // The scores are shown as received text and then parsed for the level images;
        // Double.valueOf throws NumberFormatException on text that is not a number and
        // NullPointerException on null.
        txtAverage.setText(model.result.additional.average);
        txtTotalPeople.setText(model.result.additional.user_total_number);
        txtDescribe.setText(model.result.additional.desc_match);
        txtAttitude.setText(model.result.additional.service_attitude);
        txtSpeed.setText(model.result.additional.teach_result);
        TeacherLeavelUtil.setLeavel(imgAverage, Double.valueOf(model.result.additional.average));
        TeacherLeavelUtil.setLeavel(imgDescribe, Double.valueOf(model.result.additional.desc_match));
        TeacherLeavelUtil.setLeavel(imgAttitude, Double.valueOf(model.result.additional.service_attitude));
        TeacherLeavelUtil.setLeavel(imgSpeed, Double.valueOf(model.result.additional.teach_result));
        // This chip build is the same as refreshTagData's, so either call leaves autoLayout with
        // one chip per comment_tag entry.
        autoLayout.removeAllViews();
         for (int i = 0; i < model.result.additional.comment_tag.length; i++) {
             final CityModel cityModel = model.result.additional.comment_tag[i];
             final TextView txt = new TextView(getContext());
             txt.setTag(i);
             txt.setPadding(DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5),
                     DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5));
             txt.setTextSize(12);
             txt.setSingleLine();
             if (cityModel.selected) {
                 txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                 txt.setTextColor(getResources().getColor(R.color.white));
             }
             else {
                 if (cityModel.type.equals("2")) {
                     txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_gray100);
                     txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                 }
                 else {
                     txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o50);
                     txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                 }
             }

             txt.setText(cityModel.name);
             txt.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View v) {
                     UmengAgent.onEvent(getContext(), "commentFilterClick");
                     checkListener.onTagChecked(cityModel.value);
                     v.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                     ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                     for (int j = 0; j < autoLayout.getChildCount(); j++) {
                         if (autoLayout.getChildAt(j).getTag() != v.getTag()) {
                             if (model.result.additional.comment_tag[(Integer) autoLayout.getChildAt(j).getTag()].type.equals("2")) {
                                 autoLayout.getChildAt(j).setBackgroundResource(
                                         R.drawable.shape_c2_s0_bg_gray100);
                                 ((TextView)autoLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.gray_600_n));
                             }
                             else {
                                 autoLayout.getChildAt(j).setBackgroundResource(
                                         R.drawable.shape_c2_s0_bg_o50);
                                 ((TextView)autoLayout.getChildAt(j)).setTextColor(getResources().getColor(R.color.gray_600_n));
                             }
                         }
                     }
                 }
             });
             autoLayout.addView(txt);
         }
    }

    /**
     * Receives either a fixed-tab position as text or the tapped teacher's number.
     */
    public interface onTabCheckedListener {
        public void onTabChecked(String number);
    }

}
