package com.dralania.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.baijiahulian.hermes.BJIMManager;
import com.dralania.student.R;
import com.dralania.student.model.CommentModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.MyGson;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The small pickers (country, price range, sex), the IM group list and the app-wide dialog screen. */
public class PickerScreensTest extends StandInScreens {

    private static Intent result(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        return Shadows.shadowOf(activity).getResultIntent();
    }

    /** As the code login screen opens it (its current position): the countries, the one tapped goes back. */
    @Test
    public void chooseCountryListsCountriesAndReturnsTheOneTapped() throws Exception {
        ChooseCountryActivity activity = open(ChooseCountryActivity.class,
                intent(ChooseCountryActivity.class).putExtra("COUNTRY_CODE", "+86").putExtra("position", "0"));
        assertTrue(shows(activity.getWindow().getDecorView(), "中国"));
        ListView list = (ListView) activity.findViewById(R.id.activity_choose_country_listView);
        list.performItemClick(null, 1, 1);
        assertEquals("美国", ((CommentModel) result(activity).getSerializableExtra("countryCode")).text);
        assertEquals("1", result(activity).getStringExtra("position"));
    }

    @Test
    public void choosePriceReturnsTheRangeInOrder() {
        ChoosePriceActivity activity = open(ChoosePriceActivity.class,
                intent(ChoosePriceActivity.class).putExtra("LOW_PRICE", "0").putExtra("HIGH_PRICE", "0"));
        ((EditText) activity.findViewById(R.id.activity_choose_price_edit_left)).setText("300");
        ((EditText) activity.findViewById(R.id.activity_choose_price_edit_right)).setText("100");
        activity.findViewById(R.id.activity_choose_price_btn_confirm).performClick();
        assertEquals("100", result(activity).getStringExtra("LOW_PRICE"));
        assertEquals("300", result(activity).getStringExtra("HIGH_PRICE"));
    }

    @Test
    public void chooseSexReturnsTheSexTapped() {
        ChooseSexActivity activity = open(ChooseSexActivity.class, intent(ChooseSexActivity.class));
        activity.findViewById(R.id.activity_sex_woman).performClick();
        assertEquals("女", result(activity).getStringExtra("sex"));
    }

    /** The contacts' "my groups" (ContactView): the IM groups of the signed-in student, synced from the stand-in. */
    @Test
    public void contactListShowsMyImGroups() throws Exception {
        appStarted();
        await(() -> !BJIMManager.getInstance().getMyGroups().isEmpty());
        ContactListActivity activity = open(ContactListActivity.class,
                intent(ContactListActivity.class).putExtra(ContactListActivity.INTENT_TYPE, ContactListActivity.TYPE_GROUP));
        assertTrue(shows(activity.getWindow().getDecorView(), "我的群组"));
        assertTrue(shows(activity.getWindow().getDecorView(), "高中数学函数专题群"));
    }

    /** An answer carrying a credit popup ("common") makes the app open the dialog screen over the top screen. */
    @Test
    public void dialogContainerShowsTheCreditsAnAnswerGranted() throws Exception {
        Activity top = open(ChooseSexActivity.class, intent(ChooseSexActivity.class)); // any screen of the app on top
        MyGson.fromJson(context, "{\"code\":1,\"result\":{},\"common\":{\"popup_integral\":"
                + "{\"integral\":\"5\",\"info\":\"每日签到\",\"tips\":\"明天再来\"}}}", ResultModel.class);
        Intent opened = started(top);
        assertEquals(DialogContainerActivity.class.getName(), screenOf(opened));
        open(DialogContainerActivity.class, opened);
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "+5学分"));
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "每日签到"));
    }
}
