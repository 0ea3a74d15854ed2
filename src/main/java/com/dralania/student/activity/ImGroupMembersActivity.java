/*
 * Shows the students of one IM group, whose id arrives as the "group_id" intent extra, fetching
 * them from BJIMManager 20 at a time. onCreate requests page 1 and, through initData, hands the
 * converted members to the adapter. The list view's bottom-load listener calls loadMore, which
 * requests the page at next_cursor and appends the results through memAdapter.addList. Both
 * response handlers set hasmore from has_more == 1 and advance next_cursor by one. hasmore then
 * decides whether the list view is told the load completed or that no more data exists.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.ImGroupmembersAdapter;
import com.dralania.student.util.MyLog;
import com.dralania.student.view.LoadMoreListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class ImGroupMembersActivity extends BaseActivity {

    private LoadMoreListView membersListView;
    private List<User> memberList;
    private ImGroupmembersAdapter memAdapter;

    private Button backBtn;

    private TextView titleTxt;

    private boolean hasmore = false;
    /**
     * Page number sent to getGroupMembers, starting at 1. It rises by one after every non-null
     * response, so after the first page it is 2 and the first loadMore asks for page 2.
     */
    private int next_cursor = 1;

    private ImageLoaderConfiguration config;

    private ImageLoader imageLoader;

    private DisplayImageOptions options;
    private long group_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgroup_members);
        // Memory and disk caching, with the default head drawable shown while an avatar loads and
        // when it fails. These options go to the adapter together with imageLoader.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageOnLoading(R.drawable.img_head_default).showImageOnFail(R.drawable.img_head_default).considerExifParams(
                        true).build();
        config = new ImageLoaderConfiguration.Builder(ImGroupMembersActivity.this).build();
        imageLoader = ImageLoader.getInstance();

        memberList = new ArrayList<User>();

        // A missing extra yields 0, the value tested just below.
        group_id = this.getIntent().getLongExtra("group_id", 0);

        // 0 is the default when the "group_id" extra is missing. finish() does not return from
        // onCreate, so it returns explicitly to skip the view setup and the request below.
        if (group_id == 0) {
            MyLog.e("group_id", "" + group_id);
            finish();
            return;
        }

        initView();

        // The dialog is dismissed inside the response handler, whether or not the response is
        // null.
        showProgressDialog();

        // Page 1 is requested here, and the handler's increment makes the cursor 2 for the first
        // loadMore.
        next_cursor = 1;
        // The first page passes STUDENT, as loadMore does.
        BJIMManager.getInstance().getGroupMembers(group_id, IMConstants.IMMessageUserRole.STUDENT, next_cursor, 20,
                        new BJIMManager.GetGroupMembersListener() {

                            @Override
                            public void onGetGroupMembersListener(GroupMembersModel groupMembersModel) {
                                dismissProgressDialog();
                                if (null != groupMembersModel) {
                                    // Only a has_more of exactly 1 counts as more pages. Any other
                                    // value stops further loads.
                                    hasmore = groupMembersModel.data.has_more == 1;
                                    // The cursor advances even when the list turns out to be null.
                                    next_cursor += 1;
                                    if (null != groupMembersModel.data.list) {

                                        List<User> userList = new ArrayList<User>();

                                        for (int i = 0; i < groupMembersModel.data.list.length; i++) {

                                            User temp = new User();
                                            temp.setUser_id(groupMembersModel.data.list[i].user_number);
                                            // Converts the response's user_role into the enum
                                            // through IMMessageUserRole.valueOf.
                                            temp.setRole(IMConstants.IMMessageUserRole
                                                            .valueOf(groupMembersModel.data.list[i].user_role));
                                            temp.setAvatar(groupMembersModel.data.list[i].avatar);
                                            temp.setName(groupMembersModel.data.list[i].user_name);
                                            userList.add(temp);

                                        }

                                        // The first page replaces memberList instead of appending,
                                        // and initData then builds or refreshes the adapter with
                                        // it.
                                        memberList = userList;
                                        initData();
                                    } else {
                                        MyLog.e("list", "null");
                                        // A response with no list on the first page closes the
                                        // screen.
                                        finish();
                                    }

                                }
                            }
                        });

    }

    /**
     * Requests the next student page at next_cursor and appends its members to the adapter that
     * initData built. It mirrors the first-page conversion but never replaces the list or closes
     * the screen.
     */
    private void loadMore() {
        BJIMManager.getInstance().getGroupMembers(group_id, IMConstants.IMMessageUserRole.STUDENT, next_cursor, 20,
                        new BJIMManager.GetGroupMembersListener() {

                            @Override
                            public void onGetGroupMembersListener(GroupMembersModel groupMembersModel) {
                                dismissProgressDialog();
                                if (null != groupMembersModel) {
                                    hasmore = groupMembersModel.data.has_more == 1;
                                    next_cursor += 1;
                                    if (null != groupMembersModel.data.list) {

                                        List<User> userList = new ArrayList<User>();

                                        for (int i = 0; i < groupMembersModel.data.list.length; i++) {

                                            User temp = new User();
                                            temp.setUser_id(groupMembersModel.data.list[i].user_number);
                                            temp.setRole(IMConstants.IMMessageUserRole
                                                            .valueOf(groupMembersModel.data.list[i].user_role));
                                            temp.setAvatar(groupMembersModel.data.list[i].avatar);
                                            temp.setName(groupMembersModel.data.list[i].user_name);
                                            userList.add(temp);

                                        }

                                        // Appends only this page's members; earlier pages stay in
                                        // the adapter.
                                        memAdapter.addList(userList);
                                    }

                                    // Every non-null response ends the bottom load. While more
                                    // pages exist it is marked complete; otherwise
                                    // onBottomLoadMoreFailed shows the no-more-data text.
                                    if (hasmore) {
                                        membersListView.onBottomLoadMoreComplete();
                                    } else {
                                        membersListView.onBottomLoadMoreFailed("已无更多数据");
                                    }
                                } else {
                                    // A null response ends the load without touching hasmore or
                                    // next_cursor, so the next load retries the same page.
                                    membersListView.onBottomLoadMoreComplete();
                                }
                            }
                        });
    }

    /**
     * On the first call, creates the adapter with memberList, the image options and the loader,
     * and attaches it to the list. Later calls hand the new list to changeList. Either way, the
     * bottom-load state is then set from hasmore.
     */
    private void initData() {
        if (null == memAdapter) {
            memAdapter = new ImGroupmembersAdapter(ImGroupMembersActivity.this, memberList, options, imageLoader, true);
            membersListView.setAdapter(memAdapter);
        } else {
            memAdapter.changeList(memberList);
        }

        if (hasmore) {
            membersListView.onBottomLoadMoreComplete();
        } else {
            membersListView.onBottomLoadMoreFailed("已无更多数据");
        }
    }

    private void initView() {
        backBtn = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        titleTxt = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        titleTxt.setText("群内学生");

        membersListView = (LoadMoreListView) findViewById(R.id.activity_im_group_members_listview);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both bottom-load callbacks lead to the same loadMore request.
        membersListView.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener() {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
