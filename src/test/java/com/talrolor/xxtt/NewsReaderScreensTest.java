package com.talrolor.xxtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.student.activity.ScreensRule;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.api.XXTT_ApiListenerImp;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.model.reuslt.ResultUserDetailModel;
import com.talrolor.model.reuslt.data.LoginDataModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The news reader's own screens (collection, messages, profile, settings, feedback) on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsReaderScreensTest {

    /**
     * For the news screens' tests (a rule): the stand-in, a student signed into the news module as the
     * app's login screens do; the screens opened are destroyed after the test.
     */
    public static class Reader extends ScreensRule {
        @Override
        protected void before() throws Exception {
            start();
            // the module's start as the app's init (ApplicationInitConfig) makes it
            com.talrolor.xxtt.sdkclass.XXTTInitManageClass.init((android.app.Application) context, new com.dralania.student.XXTTNeedImpl());
            Constants.switchNetEnvi(ConstantEnums.NetEnvironment.LOCAL);
            ToutiaoApplication.setContext(context);
            ToutiaoApplication.session_key = "";
            ToutiaoApplication.secret_key = "";
            ToutiaoApplication.user = null;
            // screens of earlier tests stay on the static bus: start from a clean one
            ToutiaoApplication.bus = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.ANY);
            signIn();
            final Object[] login = new Object[1];
            XXTTProvideMethod.login(context, token, new XXTT_ApiListenerImp<LoginDataModel>() {
                public void onSuccess(LoginDataModel data, String info) { login[0] = data; }
            });
            await(() -> login[0] != null);
        }

        @Override
        protected void after() {
            super.after();
            ToutiaoApplication.user = null;
            ToutiaoApplication.session_key = "";
            ToutiaoApplication.secret_key = "";
            AppCacheHolder.save("gsxUserId", "");
        }

        public <T extends Activity> T open(Class<T> screen, Intent intent) {
            return super.open(screen, intent == null ? new Intent(context, screen) : intent.setClass(context, screen));
        }

        /** The texts a user sees in a list's row, joined with '|'. */
        public static String row(android.widget.AdapterView<?> list, int position) {
            return texts(list.getAdapter().getView(position, null, list));
        }

        public static String texts(android.view.View view) {
            if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText() + "|";
            StringBuilder sb = new StringBuilder();
            if (view instanceof android.view.ViewGroup) {
                android.view.ViewGroup group = (android.view.ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i).getVisibility() == android.view.View.VISIBLE) sb.append(texts(group.getChildAt(i)));
                }
            }
            return sb.toString();
        }

        /** The first view of that type under root (ids of the placeholder layouts repeat). */
        public static <V extends android.view.View> V find(android.view.View root, Class<V> type) {
            if (type.isInstance(root)) return type.cast(root);
            for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
            return null;
        }

        /** Runs a news API call that answers through an XXTT_ApiListener and waits for its answer. */
        public void call(java.util.function.Consumer<XXTT_ApiListenerImp<Object>> request) throws Exception {
            final Object[] box = new Object[1];
            request.accept(new XXTT_ApiListenerImp<Object>() {
                public void onSuccess(Object data, String info) { box[0] = "ok"; }
                public void onFailed(int code, String info) { box[0] = code; }
                public void onError(int code, String info) { box[0] = code; }
            });
            await(() -> box[0] != null);
            assertEquals("ok", box[0]);
        }
    }

    @Rule
    public final Reader reader = new Reader();

    @Test
    public void collectionListsTheArticleTheReaderCollected() throws Exception {
        reader.call(l -> new TouTiaoTopicApi().Collect(7004, 1, 1, reader.context, new ApiListener<Object>() {
            public void onSuccess(Object data, String info) { l.onSuccess(data, info); }
            public void onFailed(int code, String info) { l.onFailed(code, info); }
        }));
        XXTT_MyCollectionActivity screen = reader.open(XXTT_MyCollectionActivity.class, null);
        ListView list = (ListView) screen.findViewById(R.id.view_learning_head_list);
        Reader.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Reader.row(list, 0), Reader.row(list, 0).contains("雅思口语备考时间表"));
    }

    @Test
    public void newsHomesMessagesSayThereAreNoneThenSwitchToTheNoticesAndClearTheDot() throws Exception {
        Activity from = reader.open(Activity.class, null);
        com.dralania.student.BJActionUtil.sendToTarget(from, "bjhlstudent://o.c?a=article");
        XXTT_SKDKMainActivity home = reader.open(XXTT_SKDKMainActivity.class, Shadows.shadowOf(from).getNextStartedActivity());
        // the unread notice's count, then the title's 消息
        Reader.await(() -> "1".contentEquals(((TextView) home.findViewById(R.id.tv_unRead)).getText()));
        home.findViewById(R.id.rl_message).performClick();
        TtMyMessageActivity screen = reader.open(TtMyMessageActivity.class, Shadows.shadowOf(home).getNextStartedActivity());
        View dot = screen.findViewById(R.id.msg_dot_1);
        assertEquals(View.VISIBLE, dot.getVisibility());
        ListView list = (ListView) screen.findViewById(R.id.message_list);
        // no reply to the reader yet: the messages tab shows its empty view
        Reader.await(() -> list.getAdapter() != null);
        assertTrue(screen.findViewById(R.id.no_m).isShown());
        assertEquals("暂无消息|", Reader.texts(screen.findViewById(R.id.no_m)));
        screen.findViewById(R.id.rt).performClick();
        Reader.await(() -> dot.getVisibility() == View.GONE);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(Reader.row(list, 0), Reader.row(list, 0).contains("欢迎使用学习头条"));
    }

    @Test
    public void accountShowsTheReadersNameAndPhoneAndOpensTheNameEditor() throws Exception {
        TtUserInfoActivity screen = reader.open(TtUserInfoActivity.class, null);
        TextView name = (TextView) screen.findViewById(R.id.username);
        Reader.await(() -> "林小雨".contentEquals(name.getText()));
        assertEquals("13800000001", ((TextView) screen.findViewById(R.id.phone)).getText().toString());
        screen.findViewById(R.id.username_layout).performClick();
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(TtUserInfoEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("林小雨", next.getStringExtra("nick"));
    }

    @Test
    public void savedNicknameIsTheOneTheProfileReadsBack() throws Exception {
        TtUserInfoEditActivity screen = reader.open(TtUserInfoEditActivity.class,
                new Intent().putExtra("key", "name").putExtra("nick", "林小雨"));
        EditText nick = (EditText) screen.findViewById(R.id.my_info);
        assertEquals("林小雨", nick.getText().toString());
        nick.setText("小雨读报");
        screen.findViewById(R.id.right_layout).performClick();
        Reader.await(screen::isFinishing);
        assertEquals("小雨读报", ToutiaoApplication.user.getName());
        final Object[] detail = new Object[1];
        TouTiaoApi.getUserDetail(new ApiListener<ResultUserDetailModel>() {
            public void onSuccess(ResultUserDetailModel model, String info) { detail[0] = model.getData().getName(); }
            public void onFailed(int code, String info) { detail[0] = code; }
        });
        Reader.await(() -> detail[0] != null);
        assertEquals("小雨读报", detail[0]);
    }

    @Test
    public void feedbackIsSentOnlyWithAContactAndThenCloses() throws Exception {
        TtAdviceActivity screen = reader.open(TtAdviceActivity.class, null);
        ((EditText) screen.findViewById(R.id.content_edit)).setText("希望多些留学文章");
        screen.findViewById(R.id.right_layout).performClick();
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.contact_edit)).setText("13800000001");
        screen.findViewById(R.id.right_layout).performClick();
        Reader.await(screen::isFinishing);
    }

    @Test
    public void settingsTurnPushOffAndKeepIt() throws Exception {
        AppCacheHolder.save("isPush", "1"); // on, as the module starts
        TtSettingActivity screen = reader.open(TtSettingActivity.class, null);
        assertEquals("中", ((TextView) screen.findViewById(R.id.tv_font_size)).getText().toString());
        screen.findViewById(R.id.push_img).performClick();
        Reader.await(() -> "0".equals(AppCacheHolder.getStringValue("isPush")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_ts_explain).getVisibility());
    }
}
