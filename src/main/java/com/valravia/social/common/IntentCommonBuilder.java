package com.valravia.social.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.valravia.social.model.GroupModel;
import com.valravia.social.model.ThreadModel;

import java.util.ArrayList;

/**
 * Intents of the social module's screens. Each screen is a fragment hosted by the plugins'
 * container activity (action ACTION_SOCIAL): extra FRAGMENT names the fragment class, the other
 * extras are its arguments.
 */
public class IntentCommonBuilder {
    public static final String ACTION_SOCIAL = "com.valravia.social.default";
    public static final String EXTRA_FRAGMENT = "FRAGMENT";

    private static final String PKG = "com.valravia.social.ui.activity.";

    private static Intent fragment(String fragmentClass, Bundle args) {
        Intent intent = new Intent(ACTION_SOCIAL);
        Bundle extras = args == null ? new Bundle() : args;
        extras.putString(EXTRA_FRAGMENT, PKG + fragmentClass);
        intent.putExtras(extras);
        return intent;
    }

    public static Intent getSocialMainIntent(int tab) {
        Bundle b = new Bundle();
        b.putInt("tab", tab);
        return fragment("main.SocialFragment", b);
    }

    public static Intent getGroupHomeIntent(GroupModel group) {
        Bundle b = new Bundle();
        b.putSerializable("item", group);
        b.putLong("group_id", group.getGroupId());
        return fragment("group.NewGroupHomeFragment", b);
    }

    /** groupId as text; one that is not a number opens no group (-1). */
    public static Intent getGroupHomeIntent(String groupId) {
        GroupModel group = new GroupModel();
        long id;
        try {
            id = Long.parseLong(groupId);
        } catch (NumberFormatException e) {
            id = -1L;
        }
        group.setGroupId(id);
        return getGroupHomeIntent(group);
    }

    public static Intent getThreadDetailIntent(ThreadModel thread) {
        Bundle b = new Bundle();
        b.putSerializable("thread", thread);
        b.putLong("thread_id", thread.getId());
        b.putLong("group_id", thread.getGroupId());
        return fragment("thread.ThreadDetailFragment", b);
    }

    public static Intent getReplyDetailIntent(long postId) {
        Bundle b = new Bundle();
        b.putLong("post_id", postId);
        return fragment("thread.ReplyDetailFragment", b);
    }

    public static Intent publishThreadIntent(long groupId) {
        Bundle b = new Bundle();
        b.putLong("group_id", groupId);
        return fragment("feed.PublishThreadFragment", b);
    }

    public static Intent getMessageListIntent() {
        return fragment("message.MessageListFragment", null);
    }

    public static Intent getApplyAdminIntent(long groupId, String groupName, String groupAvatar, String protocolUrl) {
        Bundle b = new Bundle();
        b.putLong("group_id", groupId);
        b.putString("group_name", groupName);
        b.putString("group_avatar", groupAvatar);
        b.putString("protocol_url", protocolUrl);
        return fragment("group.ApplyAdminFragment", b);
    }

    public static Intent getPhotoIntent(ArrayList<Uri> selected, int max) {
        Bundle b = new Bundle();
        b.putParcelableArrayList("selected", selected);
        b.putInt("max", max);
        return fragment("feed.PhotoFragment", b);
    }
}
