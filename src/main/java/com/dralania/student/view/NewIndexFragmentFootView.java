/*
 * Builds the lower part of an index screen from three sources: a block of interesting subjects
 * shown twelve at a time, a block of local teachers, and a recommendation header with an update
 * time. onCreate inflates the layout, looks up the views and attaches click listeners, so it must
 * run before updateData or setRecommendList touch any view. updateData picks the two blocks out of
 * a list by theme and fills their grids. The change-subject button spins an icon for 500 ms and
 * then moves the subject window forward by twelve. Taps on the more-teacher area, teacher items
 * and the recommendation link are passed to BJActionUtil.sendToTarget with a URL from the matching
 * model.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.UmengAgent;
import com.dralania.student.adapter.IndexFootRecommendAdapter;
import com.dralania.student.adapter.InterestingSubjectAdapter;
import com.dralania.student.adapter.LocalTeacherAdapter;
import com.dralania.student.fragment.IndexFragment;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.RecommendModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class NewIndexFragmentFootView extends BaseView implements View.OnClickListener {

    private View                              footLine;
    private TextView                          footview;
    private MyListView                        recommendList;
    private IndexFootRecommendAdapter         recommendAdapter;
    /**
     * Set only by setRecommendList; the recommendation click cases read its more URL, so that
     * method must have run before the user taps them.
     */
    private RecommendModel                    recommendModel;
    private RelativeLayout                    recommendContainer;
    private TextView                          recommendTxt;
    private TextView                          recommendTime;
    private ImageView                         recommendImg;

    private RelativeLayout                    rlInterestingContainer;            // 感兴趣的科目
    private TextView                          tvInterestingSubject;              // 感兴趣的科目块标题
    private TextView                          tvChangeSubject;
    private RelativeLayout                    rlChangeSubject;                   // 感兴趣的科目最右边换一换的容器
    private ImageView                         ivChangeSubject;
    private GridView                          gvSubject;                         // 感兴趣的科目列表

    private RelativeLayout                    rlLocalTeacherContainer;           // 本地老师
    private TextView                          tvLocalTeacher;                    // 本地老师块标题
    private TextView                          tvMoreTeacher;
    private RelativeLayout                    rlMoreTeacher;                     // 老师块最右边的更多老师容器
    private GridView                          gvTeacher;                         // 老师列表

    /**
     * Taken from the block whose theme is "text"; it is not cleared when a later updateData list
     * has no such block, so the earlier block stays in use.
     */
    private IndexBlockModel                   mInterestingSubjectBlock;          // 感兴趣的科目块数据
    /**
     * Taken from the block whose theme is "card"; like the subject block, it keeps its earlier
     * value if a new list has no such block.
     */
    private IndexBlockModel                   mLocalTeacherBlock;                // 本地老师块数据

    private InterestingSubjectAdapter         interestingSubjectAdapter;
    private LocalTeacherAdapter               localTeacherAdapter;

    private List<IndexBlockItemModel>         mInterestingSubjectList = new ArrayList<IndexBlockItemModel>();
    private List<IndexBlockItemModel>         mLocalTeacherList = new ArrayList<IndexBlockItemModel>();
    /**
     * A full turn of ivChangeSubject around its own centre; the subject window only moves once
     * this animation ends.
     */
    private RotateAnimation                   animation;

    /**
     * Start index of the twelve-item window in the subject list, kept between clicks so each click
     * moves on from the previous window.
     */
    private int                               currentNum = 0;                    // 当前换一换选中的block中需要填充到列表中的值的下标
    /**
     * One list object that is cleared and refilled on each change; the subject adapter is built on
     * it and setList is given it again.
     */
    private List<IndexBlockItemModel>         currentlist = new ArrayList<IndexBlockItemModel>();

    private Context mContext;

    public NewIndexFragmentFootView(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The layout must be set before initView, because every findViewById there searches this
        // content.
        setContentView(R.layout.footview_index_new);
        initView();
        setListener();
    }

    private void setListener() {
        rlChangeSubject.setOnClickListener(this);
        rlMoreTeacher.setOnClickListener(this);
        recommendTxt.setOnClickListener(this);
        recommendImg.setOnClickListener(this);
    }

    private void initView() {
        rlInterestingContainer = (RelativeLayout)findViewById(R.id.footview_index_new_rl_subject);
        tvInterestingSubject = (TextView) findViewById(R.id.footview_index_new_tv_interesting_subject);
        tvChangeSubject = (TextView) findViewById(R.id.footview_index_new_tv_change_subject);
        rlChangeSubject = (RelativeLayout) findViewById(R.id.footview_index_new_rl_change_subject);
        ivChangeSubject = (ImageView) findViewById(R.id.footview_index_new_iv_change_subject);
        gvSubject = (GridView) findViewById(R.id.footview_index_new_gd_subject);

        rlLocalTeacherContainer = (RelativeLayout)findViewById(R.id.footview_index_new_rl_teacher);
        tvLocalTeacher = (TextView) findViewById(R.id.footview_index_new_tv_localteacher);
        tvMoreTeacher = (TextView) findViewById(R.id.footview_index_new_tv_more_teacher);
        rlMoreTeacher = (RelativeLayout) findViewById(R.id.footview_index_new_rl_more_teacher);
        gvTeacher = (GridView) findViewById(R.id.footview_index_new_gd_teacher);

        recommendList = (MyListView)findViewById(R.id.footview_index_foryou_listview);
        recommendContainer = (RelativeLayout) findViewById(R.id.footview_index_foryou_container);
        recommendTxt = (TextView)findViewById(R.id.footview_index_foryou_toright_txt);
        recommendImg = (ImageView)findViewById(R.id.footview_index_foryou_toright);
        recommendTime = (TextView)findViewById(R.id.footview_index_foryou_time);
        footview = (TextView)findViewById(R.id.footview_index_foryou_listview_foot);
        footLine = findViewById(R.id.footview_index_foryou_listview_foot_line);

        // Pivots of 0.5 relative to self turn the icon about its centre, from 0 to 360 degrees.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Blocks repeat taps while the icon is spinning, so a second click cannot restart
                // the animation halfway.
                rlChangeSubject.setClickable(false);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlChangeSubject.setClickable(true);
                // The window only moves at the end of the spin; clicking does not change the list
                // itself.
                changeSubject();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footview_index_new_rl_more_teacher:
                // The analytics call runs before the null check, so the tap is counted even when
                // no teacher block has been loaded.
                IndexFragment.indexUmengAnalysis(mContext, mLocalTeacherBlock, true);
                if (mLocalTeacherBlock != null) {
                    String url = mLocalTeacherBlock.getMore().getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        BJActionUtil.sendToTarget(mContext, url);
                    }
                }
                break;
            case R.id.footview_index_new_rl_change_subject:
                IndexFragment.indexUmengAnalysis(mContext, mInterestingSubjectBlock, true);
                UmengAgent.onEvent(mContext, "pageIndexCourseGuess");
                // Only starts the spin; changeSubject is called from onAnimationEnd about 500 ms
                // later.
                ivChangeSubject.startAnimation(animation);
                break;
            case R.id.footview_index_foryou_toright: case R.id.footview_index_foryou_toright_txt:
                BJActionUtil.sendToTarget(mContext, recommendModel.getMore().getUrl());
            break;
        }
    }

    /**
     * 换一换感兴趣的科目
     */
    private void changeSubject() {
        // Reads the list from the block again, so a block replaced by updateData is the one that
        // gets paged.
        mInterestingSubjectList = mInterestingSubjectBlock.getList();
        int count = mInterestingSubjectList.size();
        // Moves the window forward by one page of twelve items before wrapping it.
        currentNum += 12;
        // Wraps the index back into the list by subtracting the list size. For 30 items, 25
        // becomes 37 and then 7; for 5 items, 3 becomes 15, 10 and then 5. A value equal to count
        // is kept, and the branch below then starts from index 0.
        while (count > 0 && currentNum > count) {
            currentNum -= count;
        }
        currentlist.clear();
        // Takes a plain slice when twelve items fit after the start, as with 30 items and start 7,
        // which gives items 7 to 18.
        if (currentNum + 12 <= count) {
            currentlist.addAll(mInterestingSubjectList.subList(currentNum, currentNum + 12));
        } else {
            currentlist.addAll(mInterestingSubjectList.subList(currentNum, count));
            // Wraps past the end and continues from index 0. For 30 items and start 22 this adds
            // items 22 to 29, then 0 to 3, twelve in all. For 5 items and start 2 it adds 2 to 4,
            // then 0 to 1, so a short list is shown whole, rotated. The min call keeps the second
            // part from overlapping the first.
            currentlist.addAll(mInterestingSubjectList.subList(0, Math.min(currentNum, currentNum + 12 - count)));
        }
        // On the first updateData the adapter does not exist yet, so only currentlist is filled;
        // the adapter built next is handed that same list.
        if (interestingSubjectAdapter != null) {
            interestingSubjectAdapter.setList(currentlist);
            interestingSubjectAdapter.notifyDataSetChanged();
        }
    }

    public void setRecommendList(Context context, RecommendModel recommend) {
        recommendModel = recommend;
        // Shows the recommendation container and hides its list, its footer text and its footer
        // line, so only the header row stays visible.
        recommendContainer.setVisibility(View.VISIBLE);
        recommendList.setVisibility(View.GONE);
        footview.setVisibility(View.GONE);
        footLine.setVisibility(View.GONE);
        long time = System.currentTimeMillis();
        // Stamps the header with the device's current hour and minute, such as 14:05, followed by
        // the text meaning it was updated.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        Date curDate = new Date(time);
        recommendTime.setText(formatter.format(curDate) +"已更新");
        recommendTxt.setText(recommend.getMore().getTag());

    }

    /**
     * 更新数据
     */
    public void updateData(Context context, List<IndexBlockModel> list) {
        // A null or empty list leaves both sections and their blocks as they were.
        if (list != null && list.size() >= 1) {
            // Each block is matched by theme; if several blocks share a theme, the last one in the
            // list is kept.
            for (IndexBlockModel tmp : list) {
                if (tmp.getTheme().equals("text")) {
                    mInterestingSubjectBlock = new IndexBlockModel();
                    mInterestingSubjectBlock = tmp;
                }
                if (tmp.getTheme().equals("card")) {
                    mLocalTeacherBlock = new IndexBlockModel();
                    mLocalTeacherBlock = tmp;
                }
            }
            if (mInterestingSubjectBlock != null) {
                mInterestingSubjectList = mInterestingSubjectBlock.getList();
                if (mInterestingSubjectList != null && mInterestingSubjectList.size() >= 1) {
                    rlInterestingContainer.setVisibility(View.VISIBLE);
                    gvSubject.setVisibility(View.VISIBLE);
                    tvInterestingSubject.setText(mInterestingSubjectBlock.getName());
                    tvChangeSubject.setText(mInterestingSubjectBlock.getMore().getTag());
                    Random r = new Random();
                    // Picks a random start in 0 to size-1. changeSubject adds twelve before it
                    // slices, so the first window starts at that value plus twelve, wrapped.
                    currentNum = r.nextInt(mInterestingSubjectBlock.getList().size());
                    changeSubject();
                    // A new adapter is made on every update; it shares currentlist, so later
                    // changeSubject calls refresh this adapter.
                    interestingSubjectAdapter = new InterestingSubjectAdapter(mContext, currentlist);
                    gvSubject.setAdapter(interestingSubjectAdapter);
                    interestingSubjectAdapter.notifyDataSetChanged();
                } else {
                    rlInterestingContainer.setVisibility(View.GONE);
                    gvSubject.setVisibility(View.GONE);
                }
            }

            if (mLocalTeacherBlock != null) {
                mLocalTeacherList = mLocalTeacherBlock.getList();
                if (mLocalTeacherList != null && mLocalTeacherList.size() >= 1) {
                    rlLocalTeacherContainer.setVisibility(View.VISIBLE);
                    gvTeacher.setVisibility(View.VISIBLE);
                    tvLocalTeacher.setText(mLocalTeacherBlock.getName());
                    tvMoreTeacher.setText(mLocalTeacherBlock.getMore().getTag());
                    // The teacher grid shows the whole teacher list, with no paging.
                    localTeacherAdapter = new LocalTeacherAdapter(mContext, mLocalTeacherList);
                    gvTeacher.setAdapter(localTeacherAdapter);
                    localTeacherAdapter.notifyDataSetChanged();
                    gvTeacher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            UmengAgent.onEvent(mContext, "pageIndexCourseLocalTeacher");
                            // Reads the field when the item is tapped, so the position indexes
                            // whatever teacher list the most recent update stored.
                            String url = mLocalTeacherList.get(position).getUrl();
                            if (!TextUtils.isEmpty(url)) {
                                BJActionUtil.sendToTarget(mContext, url);
                            }
                        }
                    });
                } else {
                    rlLocalTeacherContainer.setVisibility(View.GONE);
                    gvTeacher.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onDestory() {
        // Does nothing beyond the base class teardown.
        super.onDestory();
    }

}
