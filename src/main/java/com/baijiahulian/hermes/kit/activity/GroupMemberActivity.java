package com.baijiahulian.hermes.kit.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.engine.models.GroupMembersModel;

/**
 * The members of an IM group, by name, as the server lists them (first page).
 */
public class GroupMemberActivity extends Activity {
    public static final String EXTRA_GROUP_ID = "GROUP_ID";
    private static final int PAGE_SIZE = 50;

    private ArrayAdapter<String> adapter;

    public static void launch(Context context, int groupId) {
        Intent intent = new Intent(context, GroupMemberActivity.class);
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
        BJIMManager.getInstance().getGroupMembers(groupId, 0, PAGE_SIZE, new BJIMManager.GetGroupMembersListener() {
            @Override
            public void onGetGroupMembersListener(GroupMembersModel model) {
                if (isFinishing() || model == null || model.data == null || model.data.list == null) return;
                for (GroupMembersModel.Member m : model.data.list) adapter.add(m.user_name);
            }
        });
    }
}
