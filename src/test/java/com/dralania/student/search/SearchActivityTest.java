package com.dralania.student.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baijiahulian.network.RequestCall;
import com.dralania.student.R;
import com.dralania.student.activity.CourseDetailActivity;
import com.dralania.student.activity.StandInScreenRule;
import com.dralania.student.activity.StandInScreens;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.activity.NewSearchHistorySuggestionActivity;
import com.dralania.student.api.ApiManager;
import com.dralania.student.api.AsyncHttpResponseHandler;
import com.dralania.student.api.ClientHolder;
import com.dralania.student.util.MyDebugParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Search by condition: the conditions go with the request and the teachers found are listed. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private final ApiManager realClient = ClientHolder.client;
    private final List<String> sent = new ArrayList<>();

    /** Answers every search with one page holding the given reply. */
    private void serverAnswers(final String reply) {
        // The launcher sets the image loader up before any screen; this test opens the screen directly.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        }
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                for (BasicNameValuePair pair : params.getParamsList()) {
                    sent.add(pair.getName() + "=" + pair.getValue());
                }
                handler.onSuccess(0, null, reply.getBytes());
                return null;
            }
        };
    }

    @After
    public void restore() {
        ClientHolder.client = realClient;
    }

    @Test
    public void teachersFoundAreListed() {
        serverAnswers("{\"code\":1,\"message\":\"\",\"result\":{\"next_cursor\":2,\"has_more\":0,\"teacher_list\":["
                + "{\"number\":\"1\",\"name\":\"Wang\",\"comment_count\":\"0\",\"pos\":-1},"
                + "{\"number\":\"2\",\"name\":\"Li\",\"comment_count\":\"3\",\"pos\":-1}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("SEARCH_TYPE", SearchActivity.TYPE_TEACHER);
        intent.putExtra("SEARCH", "math ");
        intent.putExtra("SEARCH_SORT", "price_asc");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertTrue(sent.toString(), sent.contains("q=math"));
        assertTrue(sent.toString(), sent.contains("sort=price_asc"));
        ListView list = (ListView) activity.findViewById(R.id.activity_search_list_result);
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Rule
    public final StandInScreenRule screens = new StandInScreenRule();

    @Test
    public void onTheStandInATeacherRowOpensHisPageAndACourseRowTheCourses() throws Exception {
        Intent teacher = firstRowTapped(SearchActivity.TYPE_TEACHER, "王建国", R.id.item_search_new_teacher_txt_title);
        assertEquals(TeacherInfoActivityV2.class.getName(), teacher.getComponent().getClassName());
        assertEquals("200001", teacher.getStringExtra("user_id"));

        Intent course = firstRowTapped(SearchActivity.TYPE_COURSE, "雅思", R.id.item_search_new_course_txt_title);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("300002", course.getStringExtra("course_id"));
    }

    /** What the search (of that type, for the word) starts when its first row's view is tapped (as a finger: the tap goes to the view or the nearest one holding it that takes taps). */
    private Intent firstRowTapped(int type, String word, int view) throws Exception {
        SearchActivity screen = screens.open(SearchActivity.class, "SEARCH_TYPE", type, "SEARCH", word);
        View tapped = StandInScreens.row((ListView) screen.findViewById(R.id.activity_search_list_result), 0).findViewById(view);
        while (!tapped.isClickable() && tapped.getParent() instanceof View) {
            tapped = (View) tapped.getParent();
        }
        tapped.performClick();
        return Shadows.shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void failedSearchShowsNoNetworkView() {
        ClientHolder.client = new ApiManager() {
            @Override
            public RequestCall post(Context context, String url, MyDebugParams params, AsyncHttpResponseHandler handler) {
                handler.onFailure(0, null, null, new java.io.IOException("down"));
                return null;
            }
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.fragment_search_result_noNet).getVisibility());
    }

    /** The search bar's screen: a word searched there is kept and listed in its history the next time. */
    @Test
    public void searchedWordIsListedInTheHistory() {
        serverAnswers("{\"code\":1,\"message\":\"\",\"result\":{\"next_cursor\":2,\"has_more\":0,\"teacher_list\":[]}}");
        Intent bar = new Intent(RuntimeEnvironment.getApplication(), NewSearchHistorySuggestionActivity.class);
        NewSearchHistorySuggestionActivity history = Robolectric.buildActivity(NewSearchHistorySuggestionActivity.class, bar).setup().get();
        ((android.widget.EditText) history.findViewById(R.id.activity_search_history_suggestion_new_editSearch)).setText("math");
        history.findViewById(R.id.activity_search_history_suggestion_new_btn_search).performClick();
        Robolectric.buildActivity(SearchActivity.class, Shadows.shadowOf(history).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();

        history = Robolectric.buildActivity(NewSearchHistorySuggestionActivity.class, bar).setup().get();
        ListView list = (ListView) history.findViewById(R.id.activity_search_history_suggestion_new_listView);
        assertEquals("math", list.getAdapter().getItem(0));
    }

    /** A search the server answers as done but without a result offers to search again, instead of staying blank. */
    @Test
    public void aSearchAnsweredWithoutAResultOffersToSearchAgain() {
        serverAnswers("{\"code\":1,\"message\":\"\",\"result\":null}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("SEARCH", "math");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_search_result_noNet).getVisibility());
    }

    /** A course search's teacher row with all its courses shown offers the teacher's further courses when he has more. */
    @Test
    public void aTeacherRowWithMoreCoursesOffersThem() throws Exception {
        serverAnswers("{\"code\":1,\"message\":\"\",\"result\":{\"next_cursor\":2,\"has_more\":0,\"class_course_list\":["
                + "{\"number\":\"200001\",\"name\":\"Wang\",\"course_type\":\"1\",\"online_stat\":\"0\",\"comment_count\":\"0\","
                + "\"is_local\":true,\"has_more\":\"1\",\"courses\":[{\"name\":\"Math\",\"number\":\"300001\",\"courseType\":\"2\",\"minPrice\":\"100\"}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("SEARCH_TYPE", SearchActivity.TYPE_COURSE);
        intent.putExtra("SEARCH", "math");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        View row = StandInScreens.row((ListView) activity.findViewById(R.id.activity_search_list_result), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_search_new_teacher_rl_toTeacherDetail).getVisibility());
    }
}
