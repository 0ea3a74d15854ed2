package com.baijiahulian.hermes.kit.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.dralania.student.activity.StandInScreens;

import org.junit.Test;

/** The group chat's / course centre's "群公告": the notices of 林小雨's course group 500100, newest first. */
public class GroupAnnouncementListActivityTest extends StandInScreens {
    public GroupAnnouncementListActivityTest() {
        super(true, true);
    }


    @Test
    public void listsTheGroupsNoticesNewestFirst() throws Exception {
        Activity chat = open(Activity.class);
        GroupAnnouncementListActivity.launch(chat, 500100);
        GroupAnnouncementListActivity notices = open(GroupAnnouncementListActivity.class, started(chat));
        await(() -> listOf(notices).getCount() == 2);
        assertEquals("下周起上课时间改为19:30。\n2026-12-08 21:00 — 王建国", listOf(notices).getItem(0));
    }

    private static android.widget.ListAdapter listOf(Activity screen) {
        return ((ListView) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getAdapter();
    }
}
