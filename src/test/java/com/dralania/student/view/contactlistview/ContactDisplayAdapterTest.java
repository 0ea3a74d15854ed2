package com.dralania.student.view.contactlistview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.ContactModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Group rows show the group and its size, child rows the contact's name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactDisplayAdapterTest {

    @Test
    public void showsGroupsWithCountsAndContactNames() {
        ContactModel wang = new ContactModel();
        wang.user_name = "Wang";
        List<List<ContactModel>> children = new ArrayList<>(Arrays.asList(
                Collections.singletonList(wang), Collections.<ContactModel>emptyList()));
        ContactDisplayAdapter adapter = new ContactDisplayAdapter(RuntimeEnvironment.getApplication(), children,
                Arrays.asList("我的老师", "我的机构"));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        assertEquals(2, adapter.getGroupCount());
        assertEquals("我的老师 (1)", ((TextView) adapter.getGroupView(0, false, null, parent)
                .findViewById(R.id.item_contact_group_txt_name)).getText().toString());
        assertEquals("我的机构 (0)", ((TextView) adapter.getGroupView(1, false, null, parent)
                .findViewById(R.id.item_contact_group_txt_name)).getText().toString());
        assertEquals("Wang", ((TextView) adapter.getChildView(0, 0, true, null, parent)
                .findViewById(R.id.item_contact_txt_name)).getText().toString());
    }
}
