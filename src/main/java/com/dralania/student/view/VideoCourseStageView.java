/*
 * Shows the instalment plans of a video course as a single-choice list and submits the chosen
 * plan. setData copies the plans from a ResultDataModel into list and stores course_number and
 * pay_url. The adapter draws each plan and marks the row whose index equals checkNum, and tapping
 * a row moves checkNum. For a logged-in user the button sends the chosen plan's periods through
 * VideoApi.setFenqiChoice and opens pay_url on success; otherwise it opens the login screen. The
 * close area, the not-logged-in branch and both API outcomes post a VIDEO_COURSE_STAGE_VIEW_SHOW
 * event on the default EventBus, and the view never hides itself.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.VideoApi;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.StageModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseStageView extends FrameLayout {
    /**
     * Backing list shared with MyAdapter; it is cleared and refilled in place, so the adapter
     * always reads this same object.
     */
    private List<StageModel> list = new ArrayList<>();
    private TextView title;
    private ListView listView;
    private MyAdapter adapter;
    private Button btn;
    /**
     * Index into list of the checked row. It starts at 0, so the first plan is preselected, and
     * setData keeps it unless it falls outside the new list, when it goes back to 0.
     */
    private int checkNum = 0;
    private RelativeLayout closeContainer;
    /**
     * course_number and pay_url are overwritten on every setData call, even when the new plan list
     * is empty and the rows stay as they were.
     */
    private String course_number;
    private String pay_url;

    public VideoCourseStageView(Context context) {
        this(context, null);
    }

    public VideoCourseStageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end here, so inflation and listener wiring happen exactly once
     * per instance, whichever constructor is used.
     */
    public VideoCourseStageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.OfflineCacheSectionListView);
        a.recycle();
        initView();
    }

    /**
     * Plays a slide-in animation when made VISIBLE and a slide-out when made GONE; INVISIBLE
     * changes visibility with no animation.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.in_bottom_to_top));
        } else if (visibility == GONE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.out_top_to_bottom));
        }
    }

    /**
     * Needs data.video_course_info and its staging.data to be non-null. If fenqi_detail is empty,
     * the earlier plans, checked row and adapter are kept unchanged.
     */
    public void setData(ResultDataModel data) {
        course_number = data.video_course_info.number;
        pay_url = data.pay_url;
        if (!ListUtils.isEmpty(data.video_course_info.staging.data.fenqi_detail)) {
            list.clear();
            list.addAll(data.video_course_info.staging.data.fenqi_detail);
            // For example, with checkNum 2 from a three-plan list and a new list of two plans, 2
            // >= 2 resets it to 0, so no row or button tap indexes past the end.
            if (checkNum >= list.size()) {
                checkNum = 0;
            }

            if (adapter == null) {
                adapter = new MyAdapter();
            }
            // The adapter is set again even when reused, which makes the ListView rebuild its rows
            // from the refreshed list.
            listView.setAdapter(adapter);
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_course_stage, this);
        findView();
        registerListener();
    }

    private void findView() {
        title = (TextView) findViewById(R.id.view_video_course_stage_title);
        listView = (ListView) findViewById(R.id.view_video_course_stage_listview);
        btn = (Button) findViewById(R.id.view_video_course_stage_button);
        closeContainer = (RelativeLayout) findViewById(R.id.view_video_course_stage_close);
    }

    private void registerListener() {
        closeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MyEventBusType busType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_STAGE_VIEW_SHOW);
                EventBus.getDefault().post(busType);
            }
        });

        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
                    // Before any setData with plans the list has size 0, so checkNum 0 >= 0 and
                    // the tap does nothing and posts no event.
                    if (checkNum >= list.size()) {
                        return;
                    }
                    // Only the periods of the chosen plan is sent, together with the course number
                    // and the user's auto-auth value.
                    VideoApi.setFenqiChoice(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
                            course_number, list.get(checkNum).periods, new ApiListener() {
                                @Override
                                public void onSuccess(Object obj, String requestTag) {
                                    MyEventBusType busType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_STAGE_VIEW_SHOW);
                                    EventBus.getDefault().post(busType);
                                    // pay_url is read when the callback runs, so it is whatever
                                    // the latest setData stored.
                                    BJActionUtil.sendToTarget(getContext(), pay_url);
                                }

                                @Override
                                public void onFailed(int errorCode, String errorMsg) {
                                    ToastUtils.showShortToast(getContext(), errorMsg);
                                    MyEventBusType busType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_STAGE_VIEW_SHOW);
                                    EventBus.getDefault().post(busType);
                                }
                            });
                } else {
                    // Not logged in: the event is posted first, then the login screen is started.
                    MyEventBusType busType = new MyEventBusType(MyEventBusType.VIDEO_COURSE_STAGE_VIEW_SHOW);
                    EventBus.getDefault().post(busType);
                    NewLoginActivity.start(getContext());
                }

            }
        });
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_view_video_course_stage, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The label joins the per-period repayment and the number of periods; for example a
            // repayment of 100 over 12 periods gives "￥100*12" followed by the fixed suffix.
            holder.title.setText("￥" + list.get(position).every_periods_repayment + "*" + list.get(position).periods
                    + "期");
            // checkNum holds one index, so exactly one row shows ic_gouxuan and all others show
            // ic_kuang.
            if (checkNum == position) {
                holder.checkbox.setImageResource(R.drawable.ic_gouxuan);
            } else {
                holder.checkbox.setImageResource(R.drawable.ic_kuang);
            }

            // The listener is replaced on every bind because a recycled row may now stand for a
            // different position.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkNum = position;
                    // Redrawing every row makes the previously checked row switch back to
                    // ic_kuang.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    private class ViewHolder {
        TextView title;
        ImageView checkbox;

        ViewHolder(View v) {
            title = (TextView) v.findViewById(R.id.item_view_course_stage_title);
            checkbox = (ImageView) v.findViewById(R.id.item_view_course_stage_img);
        }
    }
}
