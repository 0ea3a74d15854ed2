package com.dralania.student.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.activity.StandInScreens;
import com.baijiahulian.network.RequestCall;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.AuthApiStandInTest;
import com.dralania.student.api.BootApi;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.UserPreferModel;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.util.MyDebugParams;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.Header;

import org.junit.Test;

import java.io.IOException;
import java.util.Arrays;

/** The role and interest choices (first start, city change, the mine page's "guess your course"). */
public class InterestScreensTest extends StandInScreens {
    /** The student's role and labels as the server now keeps them. */
    private UserPreferModel prefer() throws Exception {
        AuthApiStandInTest.StandIn.Answer answer = new AuthApiStandInTest.StandIn.Answer();
        BootApi.getPrefer(context, token, answer);
        return answer.ok().user_role_prefer;
    }

    private String labels() throws Exception {
        StringBuilder names = new StringBuilder();
        for (CityModel label : prefer().prefer) {
            names.append(label.name).append(' ');
        }
        return names.toString().trim();
    }

    /** After a city change: the roles load; the sub-role the circles hand over is kept and the screen closes. */
    @Test
    public void roleChosenAfterACityChangeIsKept() throws Exception {
        NewInterestSelectionActivity activity = open(NewInterestSelectionActivity.class,
                intent(NewInterestSelectionActivity.class).putExtra("back", true).putExtra("changeCity", true));
        await(() -> activity.findViewById(R.id.activity_interestselection_new_txt_lable).getVisibility() == View.VISIBLE);
        // The circles' view calls this when its child 高中生 (13) of 学生 is tapped.
        activity.chooseRole("13");
        await(activity::isFinishing);
        assertEquals("高中生", AppCacheHolder.getAppCacheHolder(context).getUserRole());
        assertEquals("学生-高中生", prefer().user_role);
    }

    /** First start (main screen): tapped labels are saved in the order tapped when going on to the app. */
    @Test
    public void tappedLabelsAreSavedOnTheWayToTheApp() throws Exception {
        InterestLabelSelectV1Activity activity = open(InterestLabelSelectV1Activity.class, intent(InterestLabelSelectV1Activity.class).putExtra("can_back", false));
        GridView grid = (GridView) activity.findViewById(R.id.activity_interest_label_select_v1_grid);
        await(() -> grid.getAdapter().getItem(2) != null);
        View third = grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_interest_label_txt);
        View first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_interest_label_txt);
        String expected = text(third.getRootView(), R.id.item_interest_label_txt) + " " + text(first.getRootView(), R.id.item_interest_label_txt);
        third.performClick();
        first.performClick();
        activity.findViewById(R.id.activity_interest_label_select_v1_to_main).performClick();
        assertTrue(activity.isFinishing());
        await(() -> expected.equals(labels()));
    }

    /** The mine page's interests: 高考 removed from the chosen ones on top and saved is no longer chosen. */
    @Test
    public void interestRemovedFromTheChosenOnesIsSaved() throws Exception {
        ChooseYourInterestingActivity activity = open(ChooseYourInterestingActivity.class, intent(ChooseYourInterestingActivity.class));
        ListView list = (ListView) activity.findViewById(R.id.activity_choose_your_interesting_listView);
        await(() -> list.getHeaderViewsCount() == 1);
        View chosen = row(list, 0);
        assertEquals("高考", text(chosen, R.id.item_adapter_your_interesting_headview_txt));
        chosen.findViewById(R.id.item_adapter_your_inteserting_headview_ll).performClick();
        activity.findViewById(R.id.view_titlebar_new_txt_right).performClick();
        await(activity::isFinishing);
        AuthApiStandInTest.StandIn.Answer answer = new AuthApiStandInTest.StandIn.Answer();
        StudentAppApi.getPrefer(context, token, answer);
        assertEquals("高考", answer.ok().common.get(0).list.get(0).name);
        assertFalse(answer.ok().common.get(0).list.get(0).selected);
    }

    /** The same, when the server's interests come without the other ("more") ones. */
    @Test
    public void interestRemovedIsSavedWhenTheServerSendsNoOtherInterests() throws Exception {
        final ApiManager client = ClientHolder.client;
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, final AsyncHttpResponseHandler handler) {
                if (!Constants.GET_PREFER().equals(url)) {
                    return client.post(context, url, params, handler);
                }
                return client.post(context, url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                        JsonObject reply = new JsonParser().parse(new String(body)).getAsJsonObject();
                        reply.getAsJsonObject("result").remove("more");
                        handler.onSuccess(statusCode, headers, reply.toString().getBytes());
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                        handler.onFailure(statusCode, headers, body, error);
                    }
                });
            }
        };
        try {
            ChooseYourInterestingActivity activity = open(ChooseYourInterestingActivity.class, intent(ChooseYourInterestingActivity.class));
            ListView list = (ListView) activity.findViewById(R.id.activity_choose_your_interesting_listView);
            await(() -> list.getHeaderViewsCount() == 1);
            row(list, 0).findViewById(R.id.item_adapter_your_inteserting_headview_ll).performClick();
            activity.findViewById(R.id.view_titlebar_new_txt_right).performClick();
            await(activity::isFinishing);
        } finally {
            ClientHolder.client = client;
        }
        AuthApiStandInTest.StandIn.Answer answer = new AuthApiStandInTest.StandIn.Answer();
        StudentAppApi.getPrefer(context, token, answer);
        assertEquals("高考", answer.ok().common.get(0).list.get(0).name);
        assertFalse(answer.ok().common.get(0).list.get(0).selected);
    }

    /** No network when the page opens (both copies): a category added from the picker is not taken, and 保存 keeps the page. */
    @Test
    public void addAndSaveWhenTheInterestsDidNotLoadKeepThePage() throws Exception {
        final ApiManager client = ClientHolder.client;
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                if (!Constants.GET_PREFER().equals(url)) {
                    return client.post(context, url, params, handler);
                }
                handler.onFailure(0, null, null, new IOException("no network"));
                return null;
            }
        };
        try {
            for (Class<? extends Activity> screen : Arrays.asList(ChooseYourInterestingActivity.class,
                    com.dralania.student.activity.ChooseYourInterestingActivity.class)) {
                Activity activity = open(screen, intent(screen));
                pick(activity, R.id.activity_choose_your_interesting_btn,
                        new Intent().putExtra("CATEGORY-ID", "31").putExtra("CATEGORY-NAME", "钢琴"));
                activity.findViewById(R.id.view_titlebar_new_txt_right).performClick();
                assertEquals(0, ((ListView) activity.findViewById(R.id.activity_choose_your_interesting_listView)).getHeaderViewsCount());
                assertFalse(activity.isFinishing());
            }
        } finally {
            ClientHolder.client = client;
        }
    }

    /** Guess your course (mine page, router): the role and interests on top, then the courses of those interests. */
    @Test
    public void guessedCoursesFollowTheChosenInterests() throws Exception {
        AuthApiStandInTest.StandIn.Answer role = new AuthApiStandInTest.StandIn.Answer();
        BootApi.setPrefer(context, token, "12", role); // 初中生 chosen on the identity screen
        assertEquals(null, role.await().code);
        GuessYourCourseActivity activity = open(GuessYourCourseActivity.class, intent(GuessYourCourseActivity.class));
        ListView list = (ListView) activity.findViewById(R.id.activity_guess_your_course_list);
        // The list also holds its loading footer: waits for the courses themselves.
        await(() -> list.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() > 0);
        assertEquals("高中数学函数专题", text(row(list, 1), R.id.view_custem_for_you_item_title));
        assertEquals("王建国 教龄12年", text(row(list, 1), R.id.view_custem_for_you_item_left));
        assertEquals("学生-初中生", text(row(list, 0), R.id.headview_guess_your_course_role));
    }
}
