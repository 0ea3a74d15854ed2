package com.talrolor.xxtt;

import static com.dralania.student.login.LoginScreensTest.Screens.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.login.LoginScreensTest.Screens;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.XXTT_ApiListener;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.FeedCommentBean;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.MyGson;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens of the news module (学习头条) on the stand-in: the activities list and a comment with its replies. */
@RunWith(RobolectricTestRunner.class)
public class XxttScreensTest {
    @Rule
    public final Screens screens = new Screens(false, false);
    private final Context context = screens.context;

    /** A news call's answer (its body, or the failure code), for either kind of listener the module takes. */
    private static class Reply implements ApiListener, XXTT_ApiListener {
        Object box;

        public void onSuccess(Object result, String info) { box = info; }

        public void onSuccess(ResultModel result, String info) { box = info; }

        public void onFailed(int code, String info) { box = code; }

        public void onError(int code, String info) { box = code; }
    }

    private static Object call(java.util.function.Consumer<Reply> request) throws Exception {
        final Reply reply = new Reply();
        request.accept(reply);
        await(() -> reply.box != null);
        return reply.box;
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private static View header(RecyclerView list) {
        return list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0)).itemView;
    }

    @Before
    public void start() throws Exception {
        Constants.switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
        ToutiaoApplication.setContext(context);
        ToutiaoApplication.session_key = ToutiaoApplication.secret_key = "";
    }

    @Test
    public void newActivitiesListsTheRunningActivities() throws Exception {
        NewAActivity activity = screens.open(NewAActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.no_activity).getVisibility());
        // a row shows its picture and name only: no refresh head (下拉推荐) or list of its own
        assertEquals("寒假阅读打卡|", NewsReaderScreensTest.Reader.texts(list.getAdapter().getView(0, null, list)));
    }

    @Test
    public void commentDetailShowsTheCommentAndItsReplyCount() throws Exception {
        final String token = StandIn.signIn(context);
        final Object[] login = new Object[1];
        XXTTProvideMethod.login(context, token, new XXTT_ApiListenerImp<LoginDataModel>() {
            public void onSuccess(LoginDataModel data, String info) { login[0] = data; }
        });
        await(() -> login[0] != null);
        final TouTiaoTopicApi api = new TouTiaoTopicApi();
        call(l -> api.AddComment(8002, "讲得清楚", 1, 0, 0, -1, context, l));
        String page = (String) call(l -> api.GetCommentList(8002, 1, 0, 20, context, l));
        final int id = MyGson.gson.fromJson(page, FeedCommentBean.class).getComments().get(0).getId();
        call(l -> api.AddComment(8002, "同意", 1, id, 0, id, context, l));

        ArticleCommentActivity activity = screens.open(ArticleCommentActivity.class,
                new android.content.Intent(context, ArticleCommentActivity.class).putExtra("commentId", (long) id));
        // The comment heads the list (its header row), its replies follow.
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle_view);
        final RecyclerView.Adapter rows = list.getAdapter();
        await(() -> "1".equals(text(header(list), R.id.comment)));
        assertEquals("讲得清楚", text(header(list), R.id.content));
        assertEquals(2, rows.getItemCount());
    }
}
