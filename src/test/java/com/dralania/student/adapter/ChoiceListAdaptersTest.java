package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SecretaryMessageModel;
import com.dralania.student.model.SubjectListModel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Time wheels, system messages and the category lists with their selected row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChoiceListAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    private static SubjectListModel subject(String name) {
        SubjectListModel subject = new SubjectListModel();
        subject.name = name;
        subject.child = new ArrayList<>();
        return subject;
    }

    @Test
    public void wheelsListHoursOfTheDayPartAndCounts() {
        WheelHourAdapter morning = new WheelHourAdapter(context, 0);
        assertEquals(7, morning.getCount());
        assertEquals("06", ((TextView) morning.getView(0, null, parent)).getText().toString());
        assertEquals(12, morning.getHour(6));
        assertEquals(5, new WheelHourAdapter(context, 2).getCount());
        assertEquals(0, new WheelHourAdapter(context, 3).getCount());
        assertEquals("5", ((TextView) new WheelNumAdapter(context, 5).getView(4, null, parent)).getText().toString());
    }

    @Test
    public void systemMessageIconFollowsItsType() {
        SecretaryMessageModel pay = new SecretaryMessageModel();
        pay.ext_type = "支付";
        pay.msg = "充值成功";
        SecretaryMessageModel other = new SecretaryMessageModel();
        other.ext_type = "活动";
        SecretaryMessageAdapter adapter = new SecretaryMessageAdapter(context, Arrays.asList(pay, other));
        View row = adapter.getView(0, null, parent);
        assertEquals("充值成功", ((TextView) row.findViewById(R.id.item_secretary_message_txt_content)).getText().toString());
        assertEquals(R.drawable.ic_cash_s, shadowOf(row.findViewById(R.id.item_secretary_message_img_icon).getBackground()).getCreatedFromResId());
        View otherRow = adapter.getView(1, null, parent);
        assertEquals(R.drawable.ic_system_s, shadowOf(otherRow.findViewById(R.id.item_secretary_message_img_icon).getBackground()).getCreatedFromResId());
    }

    @Test
    public void categoryListsMarkTheSelectedRow() {
        CategoryLevelOneAdapter levelOne = new CategoryLevelOneAdapter(context, new SubjectListModel[]{subject("语言"), subject("升学")});
        levelOne.selected = 1;
        View first = levelOne.getView(0, null, parent);
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_adapter_category_level_one_line_right).getVisibility());
        TextView chosen = (TextView) levelOne.getView(1, null, parent).findViewById(R.id.item_adapter_category_level_one_txt_name);
        assertEquals(context.getResources().getColor(R.color.orange_n), chosen.getCurrentTextColor());

        AllCategoryHorizontalAdapter strip = new AllCategoryHorizontalAdapter(context, Arrays.asList(subject("外语"), subject("中小学")));
        strip.changeSelected(1);
        assertEquals(View.INVISIBLE, strip.getView(0, null, parent).findViewById(R.id.item_all_category_horizontal_txtLable).getVisibility());
        assertEquals(View.VISIBLE, strip.getView(1, null, parent).findViewById(R.id.item_all_category_horizontal_txtLable).getVisibility());

        AllCategorySubjectAdapter subjects = new AllCategorySubjectAdapter(context, Arrays.asList(subject("英语")));
        subjects.clearList();
        subjects.changeList(Arrays.asList(subject("日语"), subject("法语")));
        subjects.setSelectPosition(1);
        TextView french = (TextView) subjects.getView(1, null, parent).findViewById(R.id.item_all_category_subject_txt_name);
        assertEquals("法语", french.getText().toString());
        assertEquals(context.getResources().getColor(R.color.orange_n), french.getCurrentTextColor());
    }
}
