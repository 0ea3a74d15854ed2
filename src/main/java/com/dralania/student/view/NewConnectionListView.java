/*
 * Builds a student's contact screen as an expandable list with three sections (teachers,
 * institutions and IM groups) filled from the IM manager's contact data, plus a header with two
 * rows that open activities. onCreate must run initView before getData, because initView creates
 * the three section lists that setupList places into childList and that initData fills. The
 * adapter reads childList, which holds those same list objects, so initData updates the display by
 * clearing and refilling them in place and then notifying the adapter. RefreshData repeats that
 * cycle when the IM manager reports a contact or user change or the adapter reports it is empty,
 * and onDestory removes the IM listener registered in initView.
 */
package com.dralania.student.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.Group;
import com.baijiahulian.hermes.dao.User;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.SystemMessageActivity;
import com.dralania.student.adapter.NewConnectionListViewAdapter;
import com.dralania.student.chat.AutomaticCustomerActivity;
import com.dralania.student.model.ContactModel;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

//面向学生的连接列表
public class NewConnectionListView extends BaseView {
    private ExpandableListView listView;
    private List<ContactModel> listTeacher; //分组1
    private List<ContactModel> listOrg;     //分组2
    private List<ContactModel> listConnGroup; //分组3

    private NewConnectionListViewAdapter adapter;
    /**
     * Kept so onDestory can unregister the same listener instance that initView registered.
     */
    private BJIMManager.BJIMEventListener imEventListener;

    /**
     * The two lists run in parallel: the section at index i of childList is titled by entry i of
     * groupList, and both are handed to the adapter in getData.
     */
    public List<List<ContactModel>> childList;//装载子集合
    public List<String> groupList;//装载父集合

    public NewConnectionListView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_new_connectlistview);
        initView();
        getData();
    }

    /**
     * Builds the section data, creates the adapter with its empty-list callback, attaches the
     * header and then opens each section that is short enough. A section opens when it holds at
     * most 10 teachers, or at most 5 institutions or groups. With 8 teachers and 6 institutions,
     * the teacher section opens and the institution section stays collapsed.
     */
    private void getData() {
        groupList = new ArrayList<>();
        childList = new ArrayList<>();
        initData();
        setupList();

        adapter = new NewConnectionListViewAdapter(getContext(), childList, groupList);
        adapter.setOnEmptyListener(new NewConnectionListViewAdapter.onEmptyListListener() {
            @Override
            public void onEmpty() {
                RefreshData();
            }
        });
        listView.addHeaderView(initHeadView());
        listView.setAdapter(adapter);
        // setupList always adds the titles in the order teacher, institution, group, so these
        // lookups find indices 0, 1 and 2.
        if (groupList.contains("我的老师")) {
            int pos = groupList.indexOf("我的老师");
            if (childList.get(pos) != null && childList.get(pos).size() <= 10) {
                listView.expandGroup(pos);
            }
        }
        if (groupList.contains("我的机构")) {
            int pos = groupList.indexOf("我的机构");
            if (childList.get(pos) != null && childList.get(pos).size() <= 5) {
                listView.expandGroup(pos);
            }
        }
        if (groupList.contains("我的群组")) {
            int pos = groupList.indexOf("我的群组");
            if (childList.get(pos) != null && childList.get(pos).size() <= 5) {
                listView.expandGroup(pos);
            }
        }
    }

    /**
     * Clears and re-adds the same three list references with their titles, so calling it again
     * after initData never duplicates sections; this order fixes each section's index.
     */
    private void setupList() {
        groupList.clear();
        childList.clear();
        childList.add(listTeacher);
        groupList.add("我的老师");
        childList.add(listOrg);
        groupList.add("我的机构");
        childList.add(listConnGroup);
        groupList.add("我的群组");
    }

    /**
     * Reloads contacts into the existing section lists and redraws; it calls notifyDataSetChanged
     * on adapter, so it expects getData to have created it.
     */
    public void RefreshData() {
        initData();
        setupList();
        adapter.notifyDataSetChanged();
    }

    /**
     * Without an IM token the sections are emptied, but only once an adapter exists; on the first
     * call from getData the lists are still the fresh empty ones from initView.
     */
    private void initData() {  //用IM联系人数据初始化联系列表
        if (StringUtils.isEmpty(UserHolderUtil.getUserHolder(getContext()).getImToken())) {
            if (adapter != null) {
                listConnGroup.clear();
                listOrg.clear();
                listTeacher.clear();
                adapter.notifyDataSetChanged();
            }
        } else {
            // The teacher and institution lists are always rebuilt. The group list is rebuilt only
            // when its size differs from the IM result; an equal count keeps its entries as they are.
            List<Group> groups = BJIMManager.getInstance().getMyGroups();
            // One scratch list is shared by all three sections: it is filled with converted
            // entries, copied into the section and cleared, so the next section starts empty.
            List<ContactModel> cache = new ArrayList<>();
            // A null result from the IM manager empties the section rather than keeping older
            // entries.
            if (groups == null) {
                listConnGroup.clear();
            }
            if (groups != null && listConnGroup != null && groups.size() != listConnGroup.size()) {
                // Group entries carry the group id in im_group_id and no role, while the teacher
                // and institution entries below carry the user id in im_user_name and a role.
                for (int i = 0; i < groups.size(); i++) {
                    ContactModel cacheContact = new ContactModel();
                    cacheContact.user_name = groups.get(i).getGroup_name();
                    cacheContact.avatar = groups.get(i).getAvatar();
                    cacheContact.im_group_id = groups.get(i).getGroup_id();
                    cache.add(cacheContact);
                }
                listConnGroup.clear();
                listConnGroup.addAll(cache);
                cache.clear();
            }
            List<User> teacher = BJIMManager.getInstance().getMyTeacherContacts();
            if (teacher == null) {
                listTeacher.clear();
            }
            if (teacher != null && listTeacher != null) {
                for (int i = 0; i < teacher.size(); i++) {
                    ContactModel cacheContact = new ContactModel();
                    cacheContact.avatar = teacher.get(i).getAvatar();
                    cacheContact.user_name = teacher.get(i).getName();
                    cacheContact.im_user_name = teacher.get(i).getUser_id();
                    // The role tag separates the two user sections; institution contacts get
                    // INSTITUTION below.
                    cacheContact.role = IMConstants.IMMessageUserRole.TEACHER;
                    cache.add(cacheContact);
                }
                listTeacher.clear();
                listTeacher.addAll(cache);
                cache.clear();
            }
            List<User> org = BJIMManager.getInstance().getMyInstitutionContacts();
            if (org == null) {
                listOrg.clear();
            }
            if (org != null && listOrg != null) {
                for (int i = 0; i < org.size(); i++) {
                    ContactModel cacheContact = new ContactModel();
                    cacheContact.avatar = org.get(i).getAvatar();
                    cacheContact.user_name = org.get(i).getName();
                    cacheContact.im_user_name = org.get(i).getUser_id();
                    cacheContact.role = IMConstants.IMMessageUserRole.INSTITUTION;
                    cache.add(cacheContact);
                }
                listOrg.clear();
                listOrg.addAll(cache);
                cache.clear();
            }
        }
    }

    /**
     * Creates the section lists first, because getData and the IM listener both fill them, and
     * removes the list's default group indicator.
     */
    private void initView() {//初始化视图
        listConnGroup = new ArrayList<>();
        listOrg = new ArrayList<>();
        listTeacher = new ArrayList<>();
        listView = (ExpandableListView) findViewById(R.id.view_new_connectlsitview_expand);
        listView.setGroupIndicator(null);

        //联系人或用户变化时刷新
        BJIMManager.getInstance().registerEventListener(imEventListener = new BJIMManager.BJIMEventListener() {
            @Override
            public void onEvent(BJIMEvent event) {
                // Only contact and user change events trigger a reload; every other IM event is
                // ignored.
                if (event.event == BJIMEvent.Event.EventContactChanged || event.event == BJIMEvent.Event.EventUserChanged) {
                    RefreshData();
                }
            }
        });
    }

    @Override
    public void onDestory() {
        super.onDestory();
        // Stops the IM manager from calling RefreshData on this view after it is destroyed.
        BJIMManager.getInstance().unregisterEventListener(imEventListener);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
    }

    /**
     * Inflated with a null parent, which is the case the suppressed lint check covers; getData
     * then attaches the returned view to the list as a header.
     */
    @SuppressLint("InflateParams")
    private View initHeadView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.headview_new_connectlist, null);

        RelativeLayout secretLl = (RelativeLayout) v.findViewById(R.id.headview_new_connectlist_Secret);
        RelativeLayout rlSecretary = (RelativeLayout) v.findViewById(R.id.headview_new_connectlist_secretary);

        // Tapping the first row opens AutomaticCustomerActivity and tapping the second opens
        // SystemMessageActivity, both started from this view's context.
        secretLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent customerIntent = new Intent(getContext(), AutomaticCustomerActivity.class);
                getContext().startActivity(customerIntent);
            }
        });

        rlSecretary.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent phoneIntent = new Intent(getContext(), SystemMessageActivity.class);
                getContext().startActivity(phoneIntent);
            }
        });

        return v;
    }


}
