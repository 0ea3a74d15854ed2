/*
 * Shows the contacts screen: fixed header rows for customer service, system notices, recent
 * contacts, groups and follows, above an expandable list. The list has a teacher group and an
 * institution group read from BJIMManager. onCreate inflates the layout, builds the headers,
 * attaches the IM event listener and row clicks, then loads the data once. refreshData rebuilds
 * the four shared lists in place. The adapter is created on the first load with childList and
 * groupList, and it redraws from those same objects on notifyDataSetChanged. Pull-to-refresh and
 * IM contact or user change events trigger reloads, and onDestory removes the IM listener that
 * onCreate added.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.ContactListActivity;
import com.dralania.student.activity.HisFollowsActivity;
import com.dralania.student.activity.RecentContactsActivity;
import com.dralania.student.activity.SystemMessageActivity;
import com.dralania.student.chat.AutomaticCustomerActivity;
import com.dralania.student.model.ContactModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.contactlistview.ContactDisplayAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactView extends BaseView implements SwipeRefreshLayout.OnRefreshListener {

    private ExpandableListView contactList;
    private List<ContactModel> listTeacher;
    private List<ContactModel> listOrg;
    private List<String> groupList;
    /**
     * Holds one child list per group, index-matched to groupList; it holds listTeacher and listOrg
     * themselves, not copies.
     */
    private List<List<ContactModel>> childList;
    private View viewFoucus;
    private View viewGroup;
    private View viewSystem;
    private View viewCS;
    private View viewLastContact;

    private ContactDisplayAdapter adapter;

    private SwipeRefreshLayout refreshView;
    /**
     * Kept so that onDestory can unregister the same listener instance that registerListener
     * added.
     */
    private BJIMManager.BJIMEventListener imEventListener;

    public ContactView(Context context) {
        super(context);

    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_contact);

        initView();
        // Must follow initView, because initView creates the header views that get click listeners
        // here.
        registerListener();

        refreshData();
    }

    private void initView() {
        listTeacher = new ArrayList<>();
        listOrg = new ArrayList<>();
        groupList = new ArrayList<>();
        childList = new ArrayList<>();

        contactList = (ExpandableListView) findViewById(R.id.view_contact_list);
        refreshView = (SwipeRefreshLayout) findViewById(R.id.view_contact_refreshView);
        refreshView.setOnRefreshListener(this);
        refreshView.setColorSchemeResources(R.color.orange_yellow,
                R.color.white,
                R.color.orange_yellow,
                R.color.white);

        // Passing true for groups, follows and recent contacts shows the row's arrow; the customer
        // service and system rows have none.
        viewGroup = new ContactHeadView(getContext(), "我的群组", getResources().getDrawable(R.drawable.ic_groups_n), true);
        viewFoucus = new ContactHeadView(getContext(), "我的关注", getResources().getDrawable(R.drawable.ic_attention_n), true);
        viewSystem = new ContactHeadView(getContext(), "系统通知", getResources().getDrawable(R.drawable.ic_news_radio_small_n), false);
        viewCS = new ContactHeadView(getContext(), "在线客服", getResources().getDrawable(R.drawable.ic_cservice_n), false);
        viewLastContact = new ContactHeadView(getContext(), "最近联系人", getResources().getDrawable(R.drawable.ic_lianxiren_n), true);

        // Three empty TextViews, each 10dp high, act as spacers between the header blocks.
        TextView headView1 = new TextView(getContext());
        headView1.setHeight(DipToPx.dip2px(getContext(), 10));

        TextView headView2 = new TextView(getContext());
        headView2.setHeight(DipToPx.dip2px(getContext(), 10));

        TextView headView3 = new TextView(getContext());
        headView3.setHeight(DipToPx.dip2px(getContext(), 10));

        // Headers appear in the order added: spacer, customer service, system notices, spacer,
        // recent contacts, groups, follows, spacer. All of them are added here, before refreshData
        // first calls setAdapter, because ListView on older Android releases rejects addHeaderView
        // once an adapter is set.
        contactList.addHeaderView(headView1);
        contactList.addHeaderView(viewCS);
        contactList.addHeaderView(viewSystem);
        contactList.addHeaderView(headView2);

        contactList.addHeaderView(viewLastContact);
        contactList.addHeaderView(viewGroup);
        contactList.addHeaderView(viewFoucus);

        contactList.addHeaderView(headView3);

    }

    public void refreshData() {
        // Without an IM token the lists are emptied only if an adapter exists. groupList and
        // childList are kept, so both group headers stay with no children. Both branches
        // call setRefreshing(false).
        if (StringUtils.isEmpty(UserHolderUtil.getUserHolder(getContext()).getImToken())) {
            if (adapter != null) {
                listTeacher.clear();
                listOrg.clear();

                adapter.notifyDataSetChanged();
            }
            refreshView.setRefreshing(false);
        } else {
            List<User> teacher = BJIMManager.getInstance().getMyTeacherContacts();
            List<User> orgList = BJIMManager.getInstance().getMyInstitutionContacts();

            // All four lists are cleared in place rather than replaced, because the adapter keeps
            // references to childList and groupList and, through childList, to both contact lists.
            listTeacher.clear();
            listOrg.clear();
            childList.clear();
            groupList.clear();

            // listTeacher was just cleared, so the size test skips the copy only when teacher is
            // empty. Any non-null teacher list therefore ends up copied in full.
            if (teacher != null && listTeacher != null && teacher.size() != listTeacher.size()) {
                for (int i = 0; i < teacher.size(); i++) {
                    ContactModel cacheContact = new ContactModel();
                    cacheContact.avatar = teacher.get(i).getAvatar();
                    // A remark name set by the user takes priority over the account name; if the
                    // remark is null or empty, the row shows getName() instead.
                    if (StringUtils.isEmpty(teacher.get(i).getRemark_name())) {
                        cacheContact.user_name = teacher.get(i).getName();
                    } else {
                        cacheContact.user_name = teacher.get(i).getRemark_name();
                    }
                    cacheContact.im_user_name = teacher.get(i).getUser_id();
                    cacheContact.role = IMConstants.IMMessageUserRole.TEACHER;

                    listTeacher.add(cacheContact);
                }
            }
            // Copies institution contacts the same way as teachers, but tags them INSTITUTION.
            if (orgList != null && listOrg != null && orgList.size() != listOrg.size()) {
                for (int i = 0; i < orgList.size(); i++) {
                    ContactModel cacheContact = new ContactModel();
                    cacheContact.avatar = orgList.get(i).getAvatar();
                    if (StringUtils.isEmpty(orgList.get(i).getRemark_name())) {
                        cacheContact.user_name = orgList.get(i).getName();
                    } else {
                        cacheContact.user_name = orgList.get(i).getRemark_name();
                    }
                    cacheContact.im_user_name = orgList.get(i).getUser_id();
                    cacheContact.role = IMConstants.IMMessageUserRole.INSTITUTION;

                    listOrg.add(cacheContact);
                }
            }

            // Group 0 is teachers and group 1 is institutions. Both are added even when empty, so
            // once a token exists the two group headers always appear.
            childList.add(listTeacher);
            groupList.add("我的老师");

            childList.add(listOrg);
            groupList.add("我的机构");

            // The adapter is created only on the first load that has a token; later loads just
            // notify it about the rebuilt lists.
            if (adapter == null) {
                adapter = new ContactDisplayAdapter(getContext(), childList, groupList);
                contactList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

            // Stops the pull-to-refresh spinner whether the refresh came from a swipe, an IM event
            // or onCreate.
            refreshView.setRefreshing(false);
        }

    }

    private void registerListener() {
        BJIMManager.getInstance().registerEventListener(imEventListener = new BJIMManager.BJIMEventListener() {
            @Override
            public void onEvent(BJIMEvent bjimEvent) {
                // Only contact and user changes reload the lists; all other IM events are ignored.
                if (bjimEvent.event == BJIMEvent.Event.EventContactChanged || bjimEvent.event == BJIMEvent.Event.EventUserChanged) {
                    refreshData();
                }
            }
        });

        viewFoucus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), HisFollowsActivity.class);
                // Opens the follows page in my-focus mode for the current user's number; USER_ROLE
                // is passed as the string "2".
                intent.putExtra("PAGE_TYPE", HisFollowsActivity.TYPE_MY_FOCUS);
                intent.putExtra("USER_NUMBER", UserHolderUtil.getUserHolder(getContext()).getUser().number);
                intent.putExtra("USER_ROLE", "2");
                getContext().startActivity(intent);
            }
        });

        viewCS.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent customerIntent = new Intent(getContext(), AutomaticCustomerActivity.class);
                getContext().startActivity(customerIntent);
            }
        });

        viewSystem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(getContext(), SystemMessageActivity.class);
                getContext().startActivity(phoneIntent);
            }
        });

        viewGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(getContext(), ContactListActivity.class);
                // Opens the contact list activity in group mode.
                phoneIntent.putExtra("INTENT_TYPE", ContactListActivity.TYPE_GROUP);
                getContext().startActivity(phoneIntent);
            }
        });
        viewLastContact.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent phoneIntent = new Intent(getContext(), RecentContactsActivity.class);
                getContext().startActivity(phoneIntent);
            }
        });
    }

    @Override
    public void onRefresh() {
        // A swipe reloads the contacts from BJIMManager in this call, and refreshData stops the
        // spinner itself.
        refreshData();
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Pairs with the registration in registerListener, so change events stop reloading this
        // view once it is destroyed.
        BJIMManager.getInstance().unregisterEventListener(imEventListener);
    }
}
