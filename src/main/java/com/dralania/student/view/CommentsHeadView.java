/*
 * Builds the header above a comment list: the average rating with its level image, the rater
 * count, per-star counts and percentage bars, a horizontal tab row and a wrap of filter tag chips.
 * initTeacherCommentData fills all of these from one ResultModel and wires the tab clicks.
 * refreshTagData rebuilds only the chips, for example after a filter changes. Tab and chip
 * selections are passed to the caller through the onTabCheckedListener and onCheckedListener
 * callbacks, which send a tab key or a tag value. Both public methods use views assigned in
 * initView, so onCreate must have run first.
 */
package com.dralania.student.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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

public class CommentsHeadView extends BaseView {

    private ImageView imgAverage;
    private TextView txtAverage;
    private TextView txtTotalPeople;
    private LinearLayout llStar;
    private HorizontalListView horiView;
    private AutoChangeRowLayout autoLayout;
    private CommentTabAdapter adapter;
    /**
     * Fixed tab entries used when the model has no teacher list. It is filled by initList.
     */
    private List<TeacherInfoModel> list = new ArrayList<TeacherInfoModel>();
    private RelativeLayout imgNext;
    private LinearLayout llHori;

    private ProgressBar pro1;
    private ProgressBar pro2;
    private ProgressBar pro3;
    private ProgressBar pro4;
    private ProgressBar pro5;

    private TextView proNum1;
    private TextView proNum2;
    private TextView proNum3;
    private TextView proNum4;
    private TextView proNum5;
    /**
     * Set on each initTeacherCommentData call. The click handlers there use the method's final
     * parameter directly.
     */
    private onTabCheckedListener listener;

    public CommentsHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsHeadView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.headview_new_comments);
        initView();
    }

    private void initView(){
        imgAverage = (ImageView)findViewById(R.id.headview_new_comments_img_average);
        txtAverage = (TextView)findViewById(R.id.headview_new_comments_txt_average);
        txtTotalPeople = (TextView)findViewById(R.id.headview_new_comments_txt_totalPeople);
        llStar = (LinearLayout)findViewById(R.id.headview_new_comments_ll_star);
        horiView = (HorizontalListView)findViewById(R.id.headview_new_comments_hori);
        autoLayout = (AutoChangeRowLayout)findViewById(R.id.headview_new_comments_authLayout);
        imgNext = (RelativeLayout)findViewById(R.id.headview_new_comments_img_next);
        llHori = (LinearLayout)findViewById(R.id.headview_new_comments_ll);
        pro1 = (ProgressBar)findViewById(R.id.headview_new_comments_pro1);
        pro2 = (ProgressBar)findViewById(R.id.headview_new_comments_pro2);
        pro3 = (ProgressBar)findViewById(R.id.headview_new_comments_pro3);
        pro4 = (ProgressBar)findViewById(R.id.headview_new_comments_pro4);
        pro5 = (ProgressBar)findViewById(R.id.headview_new_comments_pro5);

        proNum1 = (TextView)findViewById(R.id.headview_new_comments_pro_num1);
        proNum2 = (TextView)findViewById(R.id.headview_new_comments_pro_num2);
        proNum3 = (TextView)findViewById(R.id.headview_new_comments_pro_num3);
        proNum4 = (TextView)findViewById(R.id.headview_new_comments_pro_num4);
        proNum5 = (TextView)findViewById(R.id.headview_new_comments_pro_num5);
    }

    /**
     * Appends four fixed tab names to the list field without clearing it, so each extra call adds
     * four more entries.
     */
    private void initList(){
        TeacherInfoModel allModel = new TeacherInfoModel();
        allModel.name = "全部";
        TeacherInfoModel liveModel = new TeacherInfoModel();
        liveModel.name = "1对1";
        TeacherInfoModel offLineModel = new TeacherInfoModel();
        offLineModel.name = "班课";
        TeacherInfoModel videoModel = new TeacherInfoModel();
        videoModel.name = "视频课";
        list.add(allModel);
        list.add(liveModel);
        list.add(offLineModel);
        list.add(videoModel);
    }

    /**
     * Replaces every chip in autoLayout with one TextView per comment_tag entry. A chip is styled
     * as selected when its entry says so; otherwise it is gray for type "2" and light otherwise.
     * Clicking a chip sends its value to checkListener and restyles the whole group.
     */
    @SuppressWarnings("deprecation")
    public void refreshTagData(final ResultModel model,final onCheckedListener checkListener){

        autoLayout.removeAllViews();
        for(int i = 0 ; i < model.result.additional.comment_tag.length ; i++){
            final CityModel cityModel = model.result.additional.comment_tag[i];
            TextView txt = new TextView(getContext());
            // The chip's tag is its index into comment_tag, which the click handler uses to find
            // each chip's type again.
            txt.setTag(i);
            // Horizontal padding is 7dp and vertical padding is 5dp, converted to pixels for the
            // current screen density.
            txt.setPadding(DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5), DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5));
            txt.setTextSize(12);
            txt.setSingleLine();
            if(cityModel.selected){
                txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                txt.setTextColor(getResources().getColor(R.color.white));
            }else{
                if(cityModel.type.equals("2")){
                    txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_gray100);
                    txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                }else{
                    txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o50);
                    txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                }
            }
            txt.setText(cityModel.name);
            txt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(getContext(), "commentFilterClick");
                    // The listener is told before the restyle. The clicked chip always turns
                    // selected, even if it already was.
                    checkListener.onTagChecked(cityModel.value);
                    v.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                    ((TextView)v).setTextColor(getResources().getColor(R.color.white));
                    // Every other chip goes back to its unselected look, chosen from its own
                    // comment_tag type. The result is that only one chip shows as selected.
                    for(int i = 0 ; i < autoLayout.getChildCount() ; i++){
                        if(autoLayout.getChildAt(i).getTag()!= v.getTag()){
                            if(model.result.additional.comment_tag[(Integer) autoLayout.getChildAt(i).getTag()].type.equals("2")){
                                autoLayout.getChildAt(i).setBackgroundResource(R.drawable.shape_c2_s0_bg_gray100);
                                ((TextView)autoLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray_600_n));
                            }else{
                                autoLayout.getChildAt(i).setBackgroundResource(R.drawable.shape_c2_s0_bg_o50);
                                ((TextView)autoLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray_600_n));
                            }
                        }
                    }
                }
            });
            autoLayout.addView(txt);
        }
    }

    /**
     * Scrolls the tab row so the tab at position starts at the left edge. It adds up widths that
     * the adapter's sparse array stores by name length for every earlier tab. Example: names of
     * length 2 and 3 mapped to 100 and 130 give 230 for position 2.
     */
    private void changeListPosition(List<TeacherInfoModel> myList,int position){

        int total_left = 0;
        for(int i = 0 ; i < position ; i++){
                int length = adapter.getSparseArray().get(myList.get(i).name.length());
                total_left = total_left + length;
        }

        horiView.scrollTo(total_left);
    }

    public interface onCheckedListener{
        public void onTagChecked(String value);
    }

    public interface onTabCheckedListener{
        public void onTabChecked(String value);
    }

    /**
     * Fills the whole header from the model. With no teachers it uses four fixed tabs whose key is
     * the tab index. With one teacher it hides the tab row. With several it shows one tab per
     * teacher, keyed by teacher number. It then sets the average, rater count, star counts and
     * bars, and rebuilds the tag chips the same way refreshTagData does.
     */
    @SuppressWarnings("deprecation")
    public void initTeacherCommentData(final ResultModel model,final onTabCheckedListener listener,final onCheckedListener checkListener){

        this.listener = listener;

        // A null or empty teacher list falls back to the fixed tabs. Here the value sent to the
        // listener is the position as text, for example "2" for the third tab.
        if(model.result.teacher_list == null || model.result.teacher_list.size() == 0){
            initList();
            llStar.setVisibility(View.VISIBLE);
            adapter = new CommentTabAdapter(getContext(), list);
            horiView.setAdapter(adapter);
            horiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    adapter.seleced = position;
                    adapter.notifyDataSetChanged();
                    listener.onTabChecked(String.valueOf(position));
                }
            });
        }else{
            // A single teacher needs no choice, so the tab row is hidden and no tab listener is
            // set.
            switch(model.result.teacher_list.size()){
                case 1:
                    llHori.setVisibility(View.GONE);
                    break;
                default:
                    adapter = new CommentTabAdapter(getContext(), model.result.teacher_list);
                    horiView.setAdapter(adapter);

                    // The next button appears only for more than four teachers.
                    if(model.result.teacher_list.size()> 4){
                        imgNext.setVisibility(View.VISIBLE);
                        imgNext.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The selection moves forward one tab and stops at the last one.
                                // Example: with 6 teachers and seleced at 5, a click does nothing.
                                // Each step sends the new teacher's number and scrolls that tab to
                                // the left edge.
                                if(adapter.seleced < (model.result.teacher_list.size() - 1)){
                                    adapter.seleced ++;
                                    adapter.notifyDataSetChanged();
                                    listener.onTabChecked(model.result.teacher_list.get(adapter.seleced).number);
                                    changeListPosition(model.result.teacher_list,adapter.seleced);
                                }
                            }
                        });
                    }else{
                        imgNext.setVisibility(View.GONE);
                    }

                    horiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                            adapter.seleced = position;
                            adapter.notifyDataSetChanged();
                            // Tapping a tab sends that teacher's number, not its position.
                            listener.onTabChecked(model.result.teacher_list.get(position).number);
                        }
                    });

            }
        }

        txtAverage.setText(model.result.additional.average);
        txtTotalPeople.setText(model.result.additional.user_total_number);

        // Appending "" turns each per-star count into text before setting it.
        proNum1.setText((model.result.additional.total_score.one )+ "");
        proNum2.setText((model.result.additional.total_score.two )+ "");
        proNum3.setText((model.result.additional.total_score.three )+ "");
        proNum4.setText((model.result.additional.total_score.four )+ "");
        proNum5.setText((model.result.additional.total_score.five )+ "");

        // Rates are scaled to whole percent and cut down, not rounded. For example, 0.375 gives a
        // bar progress of 37.
        pro1.setProgress((int)(model.result.additional.total_score.one_rate * 100));
        pro2.setProgress((int)(model.result.additional.total_score.two_rate * 100));
        pro3.setProgress((int)(model.result.additional.total_score.three_rate * 100));
        pro4.setProgress((int)(model.result.additional.total_score.four_rate * 100));
        pro5.setProgress((int)(model.result.additional.total_score.five_rate * 100));

        Handler handler = new Handler();
        handler.post(new Runnable(){

            @Override
            public void run() {
            }});

        // The same average value shown as text is also passed as a Double to set the rating level
        // image.
        TeacherLeavelUtil.setLeavel(imgAverage,Double.valueOf(model.result.additional.average));

        // The chip block below repeats refreshTagData, so a change to chip styling or click
        // behaviour has to be made in both places.
        autoLayout.removeAllViews();
        for(int i = 0 ; i < model.result.additional.comment_tag.length ; i++){
            final CityModel cityModel = model.result.additional.comment_tag[i];
            TextView txt = new TextView(getContext());
            // The index tag links the chip back to its comment_tag entry when another chip is
            // clicked.
            txt.setTag(i);
            txt.setPadding(DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5), DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5));
            txt.setTextSize(12);
            txt.setSingleLine();
            if(cityModel.selected){
                txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                txt.setTextColor(getResources().getColor(R.color.white));
            }else{
                if(cityModel.type.equals("2")){
                    txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_gray100);
                    txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                }else{
                    txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o50);
                    txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                }
            }
            txt.setText(cityModel.name);
            txt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    UmengAgent.onEvent(getContext(), "commentFilterClick");
                    // The chip's value goes to the listener first. The loop below then resets
                    // every other chip by its own type.
                    checkListener.onTagChecked(cityModel.value);
                    v.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                    ((TextView)v).setTextColor(getResources().getColor(R.color.white));
                    for(int i = 0 ; i < autoLayout.getChildCount() ; i++){
                        if(autoLayout.getChildAt(i).getTag()!= v.getTag()){
                            if(model.result.additional.comment_tag[(Integer) autoLayout.getChildAt(i).getTag()].type.equals("2")){
                                autoLayout.getChildAt(i).setBackgroundResource(R.drawable.shape_c2_s0_bg_gray100);
                                ((TextView)autoLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray_600_n));
                            }else{
                                autoLayout.getChildAt(i).setBackgroundResource(R.drawable.shape_c2_s0_bg_o50);
                                ((TextView)autoLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray_600_n));
                            }
                        }
                    }
                }
            });
            autoLayout.addView(txt);
        }

    }


}
