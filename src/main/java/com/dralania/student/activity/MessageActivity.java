/*
 * Hosts the messages screen, a MessagesView that pages between a conversation list and a contact
 * list for a logged-in user and otherwise shows a login prompt. An IM event listener is registered
 * in onCreate and removed in onDestroy. It refreshes those lists when conversations, unread counts
 * or contacts change. onResume builds the views lazily on first use and refreshes them on later
 * resumes. It also reloads both lists when the stored auth token differs from the one last seen.
 * An IM_FORCE_UPDATE cache value of "true" switches the view to its update content.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.event.BJIMEvent;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.MessageViewPagerAdapter;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.ChatListView;
import com.dralania.student.view.ContactView;
import com.dralania.student.view.MessagesView;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
    private MessagesView messageView;
    private LinearLayout viewContainer;
    private ChatListView conversationListView;
    private ContactView contactListView;
    private MessageViewPagerAdapter viewPagerAdapter;
    private List<View> mList;
    /**
     * Auth token of the user the lists were loaded for; it is compared on each resume to detect a
     * change of user.
     */
    private String authToken;

    /**
     * Events that arrive before the lists are built do nothing, because refreshMessageCount and
     * refreshContact skip null views.
     */
    BJIMManager.BJIMEventListener listener = new BJIMManager.BJIMEventListener() {

        @Override
        public void onEvent(BJIMEvent event) {
            MyLog.e("MA", event.event.name());
            // A conversation-list change and an unread-count change both lead to the same recount
            // of the conversation list.
            if (event.event.equals(BJIMEvent.Event.EventConversationListChanged)) {
                List conversationList = (List) event.data;
                refreshMessageCount();
            }
            if (event.event.equals(BJIMEvent.Event.EventUnReadNumChanged))
            {
                refreshMessageCount();
            }
            if (event.event.equals(BJIMEvent.Event.EventContactChanged))
            {
                refreshContact();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_message);
        authToken = UserHolderUtil.getUserHolder(this).getAutoAuth();
        initView();
        registerListener();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, MessageActivity.class);
        context.startActivity(starter);
    }

    private void initView() {
        mList = new ArrayList<>();
        viewContainer = (LinearLayout) findViewById(R.id.fragment_message_viewContainer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Created once and kept across resumes; it is added whether or not the user is logged in,
        // since both branches below call into it.
        if (null == messageView) {
            messageView = new MessagesView(this, MessageActivity.this);
            viewContainer.addView(messageView);
        }
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
            // The first logged-in resume creates each list and adds it to mList; later resumes
            // only refresh the existing list.
            if (null == conversationListView) {
                conversationListView = new ChatListView(this);
                mList.add(conversationListView);
            } else {
                refreshMessageCount();
            }
            if (null == contactListView) {
                contactListView = new ContactView(this);
                mList.add(contactListView);
            } else {
                refreshContact();
            }
            // The two lists are only ever created in the same pass, so the adapter is built once
            // with conversations first and contacts second.
            if (null == viewPagerAdapter) {
                viewPagerAdapter = new MessageViewPagerAdapter();
                viewPagerAdapter.initList(mList);
                messageView.setViewPagerAdapter(viewPagerAdapter);
            }
            messageView.setContentViewPager();
            //针对用户变化的刷新
            if (!authToken.equals(UserHolderUtil.getUserHolder(this).getAutoAuth())) {
                // Updating the stored token before reloading makes the reload happen once per
                // change of user.
                authToken = UserHolderUtil.getUserHolder(this).getAutoAuth();
                contactListView.refreshData();
                conversationListView.refreshMessageCount();
            }

        } else {
            messageView.setContentLogin();
        }
        // This check runs on every resume after the login or content choice, so the update view
        // replaces whichever of them was just set.
        if (null!=AppCacheHolder.getAppCacheHolder(this).getValueForKey("IM_FORCE_UPDATE")
                &&AppCacheHolder.getAppCacheHolder(this).getValueForKey("IM_FORCE_UPDATE").equals("true"))
        {
            messageView.setContentViewUpdate();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != viewContainer) {
            viewContainer.removeAllViews();
            viewContainer = null;
        }

        if (null != messageView) {
            messageView.onDestory();
            messageView = null;
        }
        if (null != viewPagerAdapter) {
            viewPagerAdapter = null;
        }
        if (null != conversationListView) {
            conversationListView.onDestory();
            conversationListView = null;
        }
        if (null != contactListView) {
            contactListView.onDestory();
            contactListView = null;
        }
        if (null != mList) {
            mList.clear();
            mList = null;
        }
        // This pairs with the registration in onCreate, so the IM manager stops calling into the
        // destroyed screen.
        BJIMManager.getInstance().unregisterEventListener(listener);
    }

    private void registerListener() {
        BJIMManager.getInstance().registerEventListener(listener);
        List<String> filters = new ArrayList<>();
        filters.add("student_rec_con");
        filters.add("student_con");
        setPushDisplayFilter(filters);
    }

    public void refreshMessageCount() {
        if (null != conversationListView) {
            conversationListView.refreshMessageCount();
        }
    }

    public void refreshContact() {
        if (null != contactListView) {
            contactListView.refreshData();
        }
    }


}
