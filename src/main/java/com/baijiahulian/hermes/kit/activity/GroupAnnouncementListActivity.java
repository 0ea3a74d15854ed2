package com.baijiahulian.hermes.kit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.engine.models.GetGroupNoticeModel;

/**
 * The notices of an IM group, newest first as the server sends them: content, then date and
 * author.
 */
public class GroupAnnouncementListActivity extends Activity {
    public static final String EXTRA_GROUP_ID = "GROUP_ID";
    private static final int PAGE_SIZE = 20;

    private ArrayAdapter<String> adapter;

    public static void launch(Context context, int groupId) {
        Intent intent = new Intent(context, GroupAnnouncementListActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, (long) groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        setContentView(list);
        long groupId = getIntent().getLongExtra(EXTRA_GROUP_ID, 0);
        BJIMManager.getInstance().getGroupNotice(groupId, 0, PAGE_SIZE, new BJIMManager.GetGroupNoticeListener() {
            @Override
            public void OnGetGroupNoticeSuccess(GetGroupNoticeModel model) {
                if (isFinishing() || model == null || model.data == null || model.data.notice_list == null) return;
                for (GetGroupNoticeModel.Notice n : model.data.notice_list) {
                    adapter.add(n.content + "\n" + n.create_date + " — " + n.creator);
                }
            }

            @Override
            public void OnGetGroupNoticeFailed(int code, String msg) {
                if (!isFinishing() && msg != null) Toast.makeText(GroupAnnouncementListActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
