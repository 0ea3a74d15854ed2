/*
 * Shows the logged-in student's video courses as a pull-to-refresh, bottom-paged list, with an
 * edit mode for selecting and deleting several courses at once. getData checks the login state and
 * either requests the first page through OrderApi or shows the login prompt. The response picks
 * one of four panels (list, empty, no network, not logged in), and the optional host listener is
 * told whether an edit control should be visible. In edit mode the adapter reports each row
 * checkbox through onChecked and onUnChecked. selectedList, each model's selected flag, isCheckAll
 * and the bottom bar are kept in step through checkNum. A confirmed delete sends the selected
 * course numbers, then reloads and leaves edit mode.
 */
package com.dralania.student.myvideocourse;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.HomeVideoActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.OrderApi;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.VideoCourseModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.CustemToast;
import com.dralania.student.view.LoadMoreListView;
import com.dralania.student.view.NoNetWorkView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the adapter's OnCheckAllListener so that row checkbox taps reach selectedList and the
 * selection counter.
 */
public class MyVideoCourseFragment extends BaseView implements View.OnClickListener ,
                                                               SwipeRefreshLayout.OnRefreshListener,MyVideoCourseAdapter.OnCheckAllListener{

  private Context                 mContext;

  private RelativeLayout          noNetContainer;
  private NoNetWorkView           noNetView;
  private LinearLayout            noVideoContainer, llUnloginContainer;
  private TextView                txtVideo,txtLogin;
  private LoadMoreListView        listView;
  private SwipeRefreshLayout      refreshView;

  /**
   * Paging cursor used only by loadMore. It starts at "1", the same value the first-page request
   * always sends, and each successful response replaces it with its next_cursor.
   */
  private String                  nextCursor      = "1";
  private MyVideoCourseAdapter    adapter;
  /**
   * Models from the latest non-empty first-page response. The check-all button flips the selected
   * flag on these models and then has the adapter redraw.
   */
  private List<VideoCourseModel>  videoList;
  /**
   * Host callback for the edit control's visibility and for the end of a delete. It stays null
   * when the view is built from XML through the AttributeSet constructor.
   */
  private BaseView.OnEditVisibilityListener listener;

  // 编辑状态控件
  private RelativeLayout          rlEditContainer;
  private ImageView               imgCheckAll;
  private TextView                txtSelectedNum,txtDelete;
  /**
   * Models the user has checked. Its size feeds checkNum, and the number field of each model forms
   * the delete request.
   */
  private List<VideoCourseModel>  selectedList = new ArrayList<VideoCourseModel>();
  private boolean                 isCheckAll = false;
  private boolean                 canEdit = false;

  /**
   * Turns edit mode on or off, and does nothing while there is no adapter. Entering edit mode
   * disables pull-to-refresh, so a swipe cannot reload the list during selection. Leaving it runs
   * initUI, so no stale selection survives.
   */
  public void updatePattern(boolean canEdit) {
    this.canEdit = canEdit;
    if (adapter != null) {
      if (canEdit) {
        refreshView.setEnabled(false);
        rlEditContainer.setVisibility(View.VISIBLE);
      } else {
        refreshView.setEnabled(true);
        initUI();
        rlEditContainer.setVisibility(View.GONE);
      }
      adapter.updatePattern(canEdit);
    }
  }

  /**
   * Resets all selection state: the adapter leaves edit mode, every model's selected flag is
   * cleared, and checkNum(0) blanks the counter, greys the delete button and unchecks check-all.
   * checkNum only touches the bar while an adapter exists, so in the empty-list branch this runs
   * before the adapter is dropped.
   */
  public void initUI() {
    if (adapter != null) {
      adapter.updatePattern(false);
    }
    selectedList.clear();
    if (videoList != null) {
      for (int i = 0; i < videoList.size(); i++) {
        videoList.get(i).selected = false;
      }
    }
    checkNum(0);
    refreshView.setEnabled(true);
    rlEditContainer.setVisibility(View.GONE);
  }

  public MyVideoCourseFragment(Context context,AttributeSet attrs) {
    super(context, attrs);
    mContext = context;
    getData();
  }

  public MyVideoCourseFragment(Context context, BaseView.OnEditVisibilityListener listener) {
    super(context);
    mContext=context;
    this.listener = listener;
    getData();
  }

  /**
   * Redraws the bottom bar from a selected count, measured against adapter.getCount(), which
   * includes pages added by loadMore. With 3 rows: 3 selected gives "已选3个课程", a pressed check-all
   * box and a red delete button. 1 selected gives a red button and an unchecked box. 0 selected
   * clears the text and greys the button. The selectNum != 0 test keeps an empty list from
   * counting as all checked.
   */
  public void checkNum(int selectNum) {
    if (adapter != null) {
      txtSelectedNum.setText("已选" + selectNum + "个课程");
      if (selectNum == adapter.getCount() && selectNum != 0) {
        isCheckAll = true;
        imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
        txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
      } else if (selectNum == 0) {
        isCheckAll = false;
        txtSelectedNum.setText("");
        txtDelete.setBackgroundColor(getResources().getColor(R.color.gray_300_n));
        imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
      } else {
        isCheckAll = false;
        txtDelete.setBackgroundColor(getResources().getColor(R.color.red_n));
        imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
      }
    }
  }

  /**
   * registerListener uses the fields that initView assigns, so it has to follow initView.
   */
  @Override
  public void onCreate() {
    super.onCreate();

    setContentView(R.layout.fragment_my_video_course);

    initView();
    registerListener();
  }

  /**
   * Also called after each delete attempt to reload the list.
   */
  public void getData() {
    if (UserHolderUtil.getUserHolder(mContext).checkLogin()) {
      getVideoCourseList();
    } else {
      unLogin();
    }

  }

  private void registerListener() {
    txtVideo.setOnClickListener(this);
    txtLogin.setOnClickListener(this);
    imgCheckAll.setOnClickListener(this);
    txtDelete.setOnClickListener(this);
  }

  /**
   * Binds every view field. The other methods that touch views read these fields. The no-network
   * panel's retry button goes through onRefresh, so it reloads the first page.
   */
  private void initView() {
    noNetContainer = (RelativeLayout) findViewById(R.id.fragment_video_course_noNetContainer);
    noNetView = (NoNetWorkView) findViewById(R.id.fragment_video_course_noNetWorkView);
    noVideoContainer = (LinearLayout) findViewById(R.id.fragment_video_course_noVideoContainer);
    llUnloginContainer = (LinearLayout) findViewById(R.id.fragment_video_course_unLoginContainer);

    txtLogin = (TextView) findViewById(R.id.fragment_video_course_txt_login);
    listView = (LoadMoreListView) findViewById(R.id.fragment_video_course_list);
    refreshView  = (SwipeRefreshLayout) findViewById(R.id.fragment_video_course_refreshView);
    txtVideo = (TextView) findViewById(R.id.fragment_video_course_txt_video);
    rlEditContainer = (RelativeLayout)findViewById(R.id.fragment_video_course_rl_editContainer);
    imgCheckAll = (ImageView)findViewById(R.id.fragment_video_course_rl_editContainer_img_checkAll);
    txtSelectedNum = (TextView)findViewById(R.id.fragment_video_coursed_rl_editContainer_txt_selected);
    txtDelete = (TextView)findViewById(R.id.fragment_video_course_rl_editContainer_txt_delete);
    refreshView.setOnRefreshListener(this);
    refreshView.setColorSchemeResources(R.color.orange_yellow, R.color.teacher_experience, R.color.orange_yellow,
                                           R.color.teacher_experience);

    noNetView.setOnClick(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onRefresh();
      }
    });
  }

  //  学生端获取视频课程列表
  private void getVideoCourseList() {
    // Always requests cursor "1", whatever nextCursor holds, so a refresh or retry restarts paging
    // from the first page.
    refreshView.setRefreshing(true);
    OrderApi.studentVideoCourse(mContext, UserHolderUtil.getUserHolder(mContext).getAutoAuth(), "1",
                                       new ApiListener() {
                                         @Override
                                         public void onSuccess(Object obj,String result) {
                                           ResultModel resultModel = (ResultModel) obj;
                                           // An empty first page resets the edit state and drops
                                           // the adapter, so getAdapterSize returns 0 and the next
                                           // non-empty response builds a fresh adapter.
                                           if (resultModel.result.video_course_list.isEmpty()) {
                                             // 显示无视频
                                             initUI();
                                             adapter = null;
                                             noVideo();
                                           } else {
                                             // 显示视频
                                             videoList = resultModel.result.video_course_list;
                                             hasVideo();
                                             // The first non-empty response creates and attaches
                                             // the adapter. Later responses refill that same
                                             // adapter, which keeps the list's adapter reference
                                             // and its footer state.
                                             if (adapter == null) {
                                               adapter = new MyVideoCourseAdapter(mContext, resultModel.result.video_course_list, MyVideoCourseFragment.this);
                                               listView.setAdapter(adapter);
                                             } else {
                                               adapter.clearList();
                                               adapter.addVideoList(resultModel.result.video_course_list);
                                             }
                                             nextCursor = resultModel.result.next_cursor;
                                             // Only has_more == 1 keeps bottom loading available.
                                             // Any other value shows the end-of-list text in the
                                             // footer.
                                             if (resultModel.result.has_more == 1) {
                                               listView.onBottomLoadMoreComplete();
                                             } else {
                                               listView.onBottomLoadMoreFailed("没有更多记录了");
                                             }
                                             refreshView.setRefreshing(false);
                                           }

                                         }

                                         @Override
                                         public void onFailed(int result, String info) {
                                           listView.onBottomLoadMoreFailed(info);
                                           // Failure codes -1 and 0 switch to the no-network
                                           // panel. Any other code only shows the message in the
                                           // list footer.
                                           switch (result) {
                                             case -1:
                                             case 0:
                                               noNetWork();
                                               break;

                                             default:
                                               break;
                                           }
                                           refreshView.setRefreshing(false);
                                         }
                                       });

    // Registered after the request is started, on every first-page request. Both the automatic and
    // the tap trigger of the footer go to loadMore.
    setListView();
  }

  /**
   * Appends the page at nextCursor to the existing adapter, so it depends on a non-empty first
   * page having created one.
   */
  private void loadMore() {
    OrderApi.studentVideoCourse(mContext, UserHolderUtil.getUserHolder(mContext).getAutoAuth(), nextCursor,
                                       new ApiListener() {
                                         @Override
                                         public void onSuccess(Object obj,String result) {
                                           ResultModel resultModel = (ResultModel) obj;
                                           adapter.addVideoList(resultModel.result.video_course_list);
                                           nextCursor = resultModel.result.next_cursor;
                                           if (resultModel.result.has_more == 1) {
                                             listView.onBottomLoadMoreComplete();
                                           } else {
                                             listView.onBottomLoadMoreFailed("没有更多了");
                                           }
                                         }

                                         @Override
                                         public void onFailed(int result, String info) {
                                           listView.onBottomLoadMoreFailed(info);
                                           // Unlike a first-page failure, codes -1 and 0 here only
                                           // show a toast, and the already loaded rows stay
                                           // visible.
                                           switch (result) {
                                             case -1:
                                             case 0:
                                               showToast(info);
                                               break;

                                             default:
                                               break;
                                           }
                                           refreshView.setRefreshing(false);
                                         }
                                       });
  }

  private void setListView() {
    listView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

      @Override
      public void onRefreshListener() {
        loadMore();
      }

      @Override
      public void onClickListener() {
        loadMore();
      }
    });
  }

  /**
   * Each of the four panel methods makes exactly one of these visible: the no-network container,
   * the empty container, the login container, or the list with its refresh layout. Only hasVideo
   * tells the host to show its edit control.
   */
  private void noNetWork() {
    noVideoContainer.setVisibility(View.GONE);
    listView.setVisibility(View.GONE);
    refreshView.setVisibility(View.GONE);
    noNetContainer.setVisibility(View.VISIBLE);
    llUnloginContainer.setVisibility(View.GONE);

    if (listener != null) {
      listener.setVisibility(false);
    }
  }

  private void hasVideo() {
    noVideoContainer.setVisibility(View.GONE);
    listView.setVisibility(View.VISIBLE);
    refreshView.setVisibility(View.VISIBLE);
    noNetContainer.setVisibility(View.GONE);
    llUnloginContainer.setVisibility(View.GONE);
    if (listener != null) {
      listener.setVisibility(true);
    }
  }

  private void noVideo() {
    noVideoContainer.setVisibility(View.VISIBLE);
    listView.setVisibility(View.GONE);
    refreshView.setVisibility(View.GONE);
    noNetContainer.setVisibility(View.GONE);
    llUnloginContainer.setVisibility(View.GONE);
    if (listener != null) {
      listener.setVisibility(false);
    }
  }

  /**
   * Public, unlike the other panel methods, so code outside this view can switch to the login
   * prompt.
   */
  public void unLogin() {
    noVideoContainer.setVisibility(View.GONE);
    listView.setVisibility(View.GONE);
    refreshView.setVisibility(View.GONE);
    noNetContainer.setVisibility(View.GONE);
    llUnloginContainer.setVisibility(View.VISIBLE);
    if (listener != null) {
      listener.setVisibility(false);
    }
  }

  /**
   * Pull-to-refresh and the no-network retry both land here.
   */
  @Override
  public void onRefresh() {
    getVideoCourseList();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {

      case R.id.fragment_video_course_txt_video:
        Intent intent = new Intent(mContext, HomeVideoActivity.class);
        mContext.startActivity(intent);
        break;
      case R.id.fragment_video_course_txt_login:
        Intent loginIntent = new Intent(mContext, NewLoginActivity.class);
        mContext.startActivity(loginIntent);
        break;
      // Toggles check-all. Unchecking clears everything. Checking rebuilds selectedList from
      // scratch out of every model, so rows that were checked one by one earlier are not added
      // twice. The final notifyDataSetChanged makes the adapter redraw every row's checkbox from
      // the updated flags.
      case R.id.fragment_video_course_rl_editContainer_img_checkAll:
        if (isCheckAll){
          imgCheckAll.setImageResource(R.drawable.ic_checkbox_nor_n);
          isCheckAll = false;
          selectedList.clear();
          for (int i = 0; i <videoList.size() ; i++) {
            videoList.get(i).selected = false;
          }
          checkNum(0);
        } else {
          imgCheckAll.setImageResource(R.drawable.ic_checkbox_press_n);
          isCheckAll = true;
          selectedList.clear();
          for (int i = 0; i <videoList.size() ; i++) {
            videoList.get(i).selected = true;
            selectedList.add(videoList.get(i));
          }
          checkNum(selectedList.size());
        }
        adapter.notifyDataSetChanged();
        break;
      case R.id.fragment_video_course_rl_editContainer_txt_delete:
        // The delete button does nothing when nothing is selected. Otherwise the request is sent
        // only after the dialog is confirmed.
        if (selectedList.size() > 0){
          final DialogUtils dialog = new DialogUtils(getContext(), R.style.MyTheme_Dialog);
          dialog.show();
          dialog.initCustemView(null, "确定要删除选中的视频么?", null, null, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
            }
          }, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Joins the selected course numbers with commas and no trailing comma. For example,
              // numbers 12, 15 and 20 become "12,15,20".
              String course_numbers = "";
              int len = selectedList.size();
              for (int i = 0; i < len; i ++) {
                if (i == len - 1) {
                  course_numbers += selectedList.get(i).number;
                } else {
                  course_numbers += selectedList.get(i).number + ",";
                }
              }

              OrderApi.deleteVideoCourse(mContext, course_numbers, new ApiListener() {
                @Override
                public void onSuccess(Object object, String result) {
                  dialog.dismiss();
                  CustemToast.makeMiddleToast(mContext, "删除成功", Toast.LENGTH_SHORT);
                  getData();
                  checkNum(0);
                  updatePattern(false);
                  if (listener != null) {
                    listener.deleteFinishAction();
                  }
                }

                @Override
                public void onFailed(int errorCode, String errorString) {
                  CustemToast.makeMiddleToast(mContext, errorString, Toast.LENGTH_SHORT);
                  dialog.dismiss();
                  getData();
                  checkNum(0);
                  updatePattern(false);
                  if (listener != null) {
                    listener.deleteFinishAction();
                  }
                }
              });
            }
          });
        }
        break;
    }
  }

  /**
   * Returns 0 while there is no adapter, which is the case before a non-empty first page arrives
   * and after an empty one.
   */
  public int getAdapterSize() {
    return adapter != null ? adapter.getCount(): 0;
  }

  /**
   * The adapter calls this after a row's checkbox becomes checked. onUnChecked removes the first
   * entry equal to the given model.
   */
  @Override
  public void onChecked(VideoCourseModel videoCourseModel) {
    selectedList.add(videoCourseModel);
    checkNum(selectedList.size());
  }

  @Override
  public void onUnChecked(VideoCourseModel videoCourseModel) {
    selectedList.remove(videoCourseModel);
    checkNum(selectedList.size());
  }
}
