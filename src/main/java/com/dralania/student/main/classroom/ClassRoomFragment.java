/*
 * Shows a signed-in user's course area, or a paged list of recommended courses for a user who is
 * not signed in. onCreateView inflates the layout, registers for EventBus events and wires up the
 * views, and each onResume picks a branch from the login state. When signed in, two child
 * fragments sit in one container, cached in hash under "1" and "2". changeFragment hides the
 * current child and adds or re-shows the chosen one, while nowPosition records which key is on
 * screen. When signed out, getRecommendData loads pages by a string cursor, and hasMore decides
 * whether a bottom click on the list fetches another page.
 */
package com.dralania.student.main.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BaseFragment;
import com.dralania.student.R;
import com.dralania.student.activity.MessageActivity;
import com.dralania.student.adapter.PayResultAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CourseTimeTableApi;
import com.dralania.student.common.Constants;
import com.dralania.student.coursetable.CourseFragment;
import com.dralania.student.coursetable.NewCourseTableFragment;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.login.NewRegisterActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.ListUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NewUnloginCourseTableView;
import com.dralania.student.view.SegmentedGroup;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * Registered as the list's bottom load-more listener in initView, so list callbacks arrive in
 * onRefreshListener and onClickListener.
 */
public class ClassRoomFragment extends BaseFragment implements LoadMoreListView.OnBottomLoadMoreListener {
    /**
     * Child fragment cache keyed "1" for the course list and "2" for the timetable; it is created
     * lazily and reached only through initHash.
     */
    private HashMap<String, Fragment> hash;
    private NewUnloginCourseTableView loginView;
    /**
     * Key of the child currently shown; changeFragment builds its lookup key as "" + nowPosition,
     * so a hash entry must exist for it before any switch.
     */
    private int nowPosition = 1;
    private Fragment cacheFrag;
    private SegmentedGroup segment;
    private RelativeLayout rlTitleMsgContainer;
    private TextView txtMsgNum;
    private TextView txtMsgDot;
    private View view;
    private RadioButton btnCourse;
    private RadioButton btnCourseTable;
    private LoadMoreListView loadMoreListView;
    private Button registerBtn;
    private Button loginBtn;
    /**
     * Paging cursor sent to generalCourse; "1" means the first page, onResume resets it while
     * signed out, and each success replaces it with the server's next_cursor.
     */
    private String next_cursor = "1";
    private PayResultAdapter adapter;
    private View headView;
    /**
     * Set from the response's has_more == 1 and read by onClickListener to decide whether to
     * request another page.
     */
    private boolean hasMore;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_classroom, null);
        // Paired with unregister in onDestroy; onEventMainThread receives the posted events until
        // then.
        EventBus.getDefault().register(this);
        initView();
        registerListener();
        return view;
    }

    private void initView() {
        segment = (SegmentedGroup) view.findViewById(R.id.fagment_classroom_segment);
        rlTitleMsgContainer = (RelativeLayout) view.findViewById(R.id.fragment_classroom_titlebar_message_container);
        txtMsgNum = (TextView) view.findViewById(R.id.fragment_classroom_titlebar_btn_message_txt_num);
        txtMsgDot = (TextView) view.findViewById(R.id.fragment_classroom_titlebar_btn_message_txt_dot);
        loginView = (NewUnloginCourseTableView) view.findViewById(R.id.fragment_classroom_login);
        btnCourse = (RadioButton) view.findViewById(R.id.fagment_classroom_segment_btn_course);
        btnCourseTable = (RadioButton) view.findViewById(R.id.fagment_classroom_segment_btn_courseTable);
        loadMoreListView = (LoadMoreListView) view.findViewById(R.id.fragment_classroom_recommend);
        loginView.setTips("立即登录，查看你买过的课程");

        // The header is added here, before getRecommendData ever sets an adapter, so it is already
        // in place when the first page arrives.
        loadMoreListView.addHeaderView(initHeadView());

        loadMoreListView.setonBottomLoadMoreListener(this);
    }


    private void registerListener() {
        segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Children are swapped only while signed in; a signed-out change just moves the
                // radio check, and onResume reconciles the radio state with the shown child later.
                if(UserHolderUtil.getUserHolder(getContext()).checkLogin()){
                    switch (checkedId) {
                        case R.id.fagment_classroom_segment_btn_course:
                            changeFragment(1);
                            break;
                        case R.id.fagment_classroom_segment_btn_courseTable:
                            HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK,
                                    "MyCourse_click", "TimeTable", null);
                            changeFragment(2);
                            break;
                    }
                }

            }
        });
        rlTitleMsgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HubbleStatisticsSDK.onEvent(getContext(),
                        Constants.Hubble_EVENT_TYPE_CLICK,
                        "PageMyCourseMessage",
                        "Message", null);
                MessageActivity.start(getContext());
            }
        });
    }

    /**
     * With an empty cache there is nothing to hide, so the course child is added directly; this
     * must run before changeFragment, which dereferences the entry for nowPosition.
     */
    private void initFragment() {//刚进入页面的初始化
        //第一页是课程界面
        Fragment f2 = new CourseFragment();
        nowPosition = 1;
        initHash().put("1", f2);
        getActivity().getSupportFragmentManager().beginTransaction().add(R.id.fragment_classroom_ll_contentContainer,
                f2).commitAllowingStateLoss();
    }

    private HashMap<String, Fragment> initHash() {
        if (hash == null) {
            hash = new HashMap<>();
        }
        return hash;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * EventBus delivers events to methods with this name on the main thread, so the views can be
     * touched directly here.
     */
    public void onEventMainThread(MyEventBusType event) {
        switch (event.EventID) {
            case MyEventBusType.COMMENT_COMPLETED:
                // 刷新课表
                refreshCourseTable();
                break;
            case MyEventBusType.LOG_OUT:
                // 切回课程页
                btnCourse.setChecked(true);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserHolderUtil.getUserHolder(getContext()).checkLogin()) {
            loginView.setVisibility(View.GONE);
            loadMoreListView.setVisibility(View.GONE);
            if (initHash().size() == 0) {
                initFragment();
            }
            // Reconciles the radio state with the shown child. For example, timetable checked
            // while only "1" is cached falls to the last case, which reverts the radio to course
            // and re-shows child 1.
            if (initHash().size() > 1 && btnCourseTable.isChecked() && nowPosition != 2) {
                changeFragment(2);
            } else if (initHash().size() > 1 && btnCourse.isChecked() && nowPosition != 1) {
                changeFragment(1);
            } else if (initHash().size() == 1 && btnCourseTable.isChecked()) {
                btnCourse.setChecked(true);
                changeFragment(1);
            }
        } else {
            // Starting again from cursor "1" with the adapter emptied makes the list rebuild from
            // the first page on every resume while signed out.
            next_cursor = "1";
            if (adapter != null) {
                adapter.deleteData();
            }
            getRecommendData();
        }
    }

    private void getRecommendData() {
        CourseTimeTableApi.generalCourse(getContext(), UserHolderUtil.getUserHolder(getContext()).getAutoAuth(),
                next_cursor, null, new ApiListener() {
            @Override
            public void onSuccess(Object obj, String msg) {
                ResultModel resultModel = (ResultModel) obj;
                // Only an empty first page brings back the login prompt; an empty later page still
                // takes the list branch.
                if (next_cursor.equals("1") && ListUtils.isEmpty(resultModel.result.recommend_course_list)) {
                    loginView.setVisibility(View.VISIBLE);
                    loadMoreListView.setVisibility(View.GONE);
                } else {
                    loginView.setVisibility(View.GONE);
                    loadMoreListView.setVisibility(View.VISIBLE);
                    // The adapter and its exposure event happen once, on the first page that has
                    // data; later pages reuse it.
                    if (adapter == null) {
                        HubbleStatisticsSDK.onEvent(getContext(),
                                Constants.Hubble_EVENT_TYPE_CLICK,
                                "Recommend_Expo"
                                , "Unlogin", null);
                        adapter = new PayResultAdapter(getContext());
                        loadMoreListView.setAdapter(adapter);
                    }
                    adapter.setData(resultModel.result.recommend_course_list, "Unlogin_index");
                    // Sends the server's cursor on the next request so that request fetches the
                    // following page.
                    next_cursor = resultModel.result.next_cursor;
                    // A value other than 1 ends paging, and the list shows the no-more message
                    // instead of completing normally.
                    if (resultModel.result.has_more == 1) {
                        hasMore = true;
                        loadMoreListView.onBottomLoadMoreComplete();
                    } else {
                        hasMore = false;
                        loadMoreListView.onBottomLoadMoreFailed("没有更多课程了~");
                    }
                }
            }

            @Override
            public void onFailed(int result, String msg) {
                // Any failed page, including a later one, replaces the list with the login prompt.
                loginView.setVisibility(View.VISIBLE);
                loadMoreListView.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshCourseTable() {
        // Key "2" exists only after the timetable has been shown once; before that the lookup
        // yields null and no refresh happens.
        NewCourseTableFragment courseTable = (NewCourseTableFragment) initHash().get("2");
        if (courseTable != null) {
            courseTable.updateData();
        }

    }

    public void changeFragment(int position) {

        FragmentTransaction ft = obtainFragmentTransaction();
        // Hiding does not change a child's lifecycle state, so the next line pauses it by hand to
        // pair with the manual onResume below.
        ft.hide(initHash().get("" + nowPosition));
        initHash().get("" + nowPosition).onPause();
        cacheFrag = initHash().get("" + position);
        // On a first visit the child is created, cached and added. For example, changeFragment(2)
        // from position 1 hides "1", stores a new NewCourseTableFragment under "2", adds and shows
        // it, and sets nowPosition to 2.
        if (cacheFrag == null) {
            nowPosition = position;
            switch (position) {
                case 1:
                    cacheFrag = new CourseFragment();
                    initHash().put("1", cacheFrag);
                    ft.add(R.id.fragment_classroom_ll_contentContainer, cacheFrag);
                    break;
                case 2:
                    cacheFrag = new NewCourseTableFragment();
                    initHash().put("2", cacheFrag);
                    ft.add(R.id.fragment_classroom_ll_contentContainer, cacheFrag);
                    break;
            }
        } else {
            nowPosition = position;
            try {
                // Mirrors the manual onPause on the child being hidden; any exception from the
                // direct call is swallowed.
                cacheFrag.onResume();
            } catch (Exception e) {
                //有可能会抛异常，但是没事，都忽略
            }
        }
        ft.show(cacheFrag);
        // Allowing state loss lets the switch commit even after the activity has saved its state,
        // though such a change is not kept if that state is restored.
        ft.commitAllowingStateLoss();
    }

    private FragmentTransaction obtainFragmentTransaction() {
        return getActivity().getSupportFragmentManager().beginTransaction();
    }


    /**
     * The text views exist only after onCreateView, so earlier calls do nothing; a count replaces
     * the dot.
     */
    public void setUnreadMessageNum(String num) {
        if (txtMsgNum == null || txtMsgDot == null) {
            return;
        }
        txtMsgDot.setVisibility(View.GONE);
        txtMsgNum.setVisibility(View.VISIBLE);
        txtMsgNum.setText(num);
    }

    /**
     * Shows the dot in place of the count, with the same guard for views that are not yet created.
     */
    public void setUnreadMessageDot() {
        if (txtMsgNum == null || txtMsgDot == null) {
            return;
        }
        txtMsgDot.setVisibility(View.VISIBLE);
        txtMsgNum.setVisibility(View.GONE);
    }

    /**
     * Hides both markers; this is also a no-op before the views exist.
     */
    public void clearUnreadMessage() {
        if (txtMsgNum == null || txtMsgDot == null) {
            return;
        }
        txtMsgNum.setVisibility(View.GONE);
        txtMsgDot.setVisibility(View.GONE);
    }

    /**
     * The header and its buttons are built only on the first call; later calls return the same
     * view.
     */
    private View initHeadView() {
        if (headView == null) {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.view_class_room_unlogin, null);
            registerBtn = ((Button) headView.findViewById(R.id.view_class_room_unlogin_btn_register));
            loginBtn = ((Button) headView.findViewById(R.id.view_class_room_unlogin_btn_login));

            registerBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent registerIntent = new Intent();
                    registerIntent.setClass(getContext(), NewRegisterActivity.class);
                    getContext().startActivity(registerIntent);
                }
            });

            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewLoginActivity.start(getContext());
                }
            });
        }
        return headView;
    }

    @Override
    public void onRefreshListener() {

    }

    @Override
    public void onClickListener() {
        // With more pages, a load-more event is logged and the next page is requested with the
        // current cursor.
        if (hasMore) {
            HashMap<String, String> param = new HashMap<>();
            param.put("Location", "Unlogin");
            HubbleStatisticsSDK.onEvent(getContext(),
                    Constants.Hubble_EVENT_TYPE_CLICK,
                    "Recommend_Expo"
                    , "LoadMore",param);
            getRecommendData();
        } else {
            // With no more pages, the no-more message appears after one second, posted on a
            // Handler for the calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadMoreListView.onBottomLoadMoreFailed("没有更多课程了~");
                }
            }, 1000);
        }

    }
}
