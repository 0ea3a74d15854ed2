package com.dralania.student.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.activity.LauncherActivity;
import com.dralania.student.activity.RegisterTwoActivity;
import com.dralania.student.activity.ScreensRule;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.AuthApiStandInTest.StandIn;
import com.dralania.student.dialog.GraphCodeDialog;
import com.dralania.student.manager.OfflineVideoManager;
import com.dralania.student.util.UserHolderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.valravia.plugins.database.DbUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import server.StandInServer;

/** Registering, finding a lost password, choosing the country code and binding an outside account, on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    @Rule
    public final Screens screens = new Screens(false, false);
    private final Context context = screens.context;

    private <T extends Activity> T open(Class<T> screen, String... extras) {
        return screens.open(screen, extras);
    }

    /** The screen sends a code to the mobile typed (the stand-in keeps it) and opens the next step. */
    private Intent codeSent(Class<? extends Activity> screen, int phone, int button, String mobile) throws Exception {
        Activity activity = open(screen);
        Screens.type(activity, phone, mobile);
        activity.findViewById(button).performClick();
        Intent next = Screens.awaitStarted(activity);
        assertNotNull(screens.server().smsCode(mobile));
        return next;
    }

    @Test
    public void forgetPassOneSendsTheCodeAndOpensStepTwoForTheMobile() throws Exception {
        Intent next = codeSent(ForgetPassOneActivity.class, R.id.activity_forget_pass_one_edit_aacount,
                R.id.activity_forget_pass_one_btn_getCode, "13800000001");
        assertEquals(ForgetPassTwoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000001", next.getStringExtra("mobileNum"));
    }

    @Test
    public void forgetPassTwoResetsThePasswordTheNextSignInUses() throws Exception {
        StandIn.Answer sent = new StandIn.Answer();
        AuthApi.sendSmsCode(context, null, "13800000001", "forget_password", null, null, sent);
        sent.ok();
        final ForgetPassTwoActivity activity = open(ForgetPassTwoActivity.class, "value", "", "mobileNum", "13800000001");
        Screens.type(activity, R.id.activity_forget_pass_two_edit_virifyCode, screens.server().smsCode("13800000001"));
        Screens.type(activity, R.id.activity_forget_pass_two_edit_newPass, "lin777777");
        activity.findViewById(R.id.activity_forget_pass_two_btn_done).performClick();
        Screens.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        StandIn.signIn(context, "13800000001", "lin777777");
    }

    @Test
    public void registerSendsACodeToANewMobileAndOpensStepTwo() throws Exception {
        Intent next = codeSent(NewRegisterActivity.class, R.id.activity_register_new_edit_phone,
                R.id.activity_register_new_btn_getCode, "13900000077");
        assertEquals(RegisterTwoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void registerStepTwoGetsTheMobileTheCodeWentToThoughTheFieldWasEditedMeanwhile() throws Exception {
        NewRegisterActivity activity = open(NewRegisterActivity.class);
        Screens.type(activity, R.id.activity_register_new_edit_phone, "13900000079");
        activity.findViewById(R.id.activity_register_new_btn_getCode).performClick();
        Screens.type(activity, R.id.activity_register_new_edit_phone, "13900000080");
        Intent next = Screens.awaitStarted(activity);
        assertNotNull(screens.server().smsCode("13900000079"));
        assertEquals("13900000079", next.getStringExtra("phone"));
    }

    @Test
    public void registerAskedAgainTooSoonSendsOnlyWithTheRightPictureCode() throws Exception {
        // the launcher starts the app and gets the anonymous token that the picture and the code requests carry
        LauncherActivity launcher = open(LauncherActivity.class);
        Screens.await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return launcher.isFinishing();
        });
        Screens.started(launcher);
        String token = UserHolderUtil.getUserHolder(context).getAutoAuth();
        NewRegisterActivity activity = open(NewRegisterActivity.class);
        Screens.type(activity, R.id.activity_register_new_edit_phone, "13900000078");
        activity.findViewById(R.id.activity_register_new_btn_getCode).performClick();
        Screens.awaitStarted(activity);
        // back from step two, the code is asked for again at once: the picture code is asked for
        activity.findViewById(R.id.activity_register_new_btn_getCode).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog() instanceof GraphCodeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView picture = (ImageView) dialog.findViewById(R.id.dialog_graph_code_img_code);
        Screens.await(() -> picture.getDrawable() != null && screens.server().captcha(token) != null);
        assertEquals(100, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        String shown = screens.server().captcha(token);
        Drawable refused = picture.getDrawable();
        ((EditText) dialog.findViewById(R.id.dialog_graph_code_edit)).setText("0000".equals(shown) ? "1111" : "0000");
        assertTrue(Screens.tap(dialog.getWindow().getDecorView(), "确定"));
        Screens.await(() -> ShadowToast.getLatestToast() != null && "图形验证码错误".equals(Screens.toast()));
        assertNull(Shadows.shadowOf(activity).peekNextStartedActivity());
        // a new picture comes with the refusal; its code is read once it shows (a load asks api/captcha twice, the picture is the second's)
        Screens.await(() -> picture.getDrawable() != null && picture.getDrawable() != refused);
        ((EditText) dialog.findViewById(R.id.dialog_graph_code_edit)).setText(screens.server().captcha(token));
        assertTrue(Screens.tap(dialog.getWindow().getDecorView(), "确定"));
        assertEquals(RegisterTwoActivity.class.getName(), Screens.awaitStarted(activity).getComponent().getClassName());
    }

    @Test
    public void countryPickerListsHotThenLetteredCountriesAndReturnsTheTappedCode() throws Exception {
        final NewChooseCountryActivity activity = open(NewChooseCountryActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.activity_choose_country_new_stickyView);
        Screens.await(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());
        list.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals("+61", Shadows.shadowOf(activity).getResultIntent().getStringExtra("countryCode"));
    }

    @Test
    public void boundAccountSendsTheCodeButTheStandInRefusesOutsideAccounts() throws Exception {
        final NewBoundAccountActivity activity = open(NewBoundAccountActivity.class, "sns_type", "qq", "openid", "o1", "access_token", "a1", "expires_in", "7200");
        Screens.type(activity, R.id.activity_boundaccount_new_edit_phone, "13800000001");
        activity.findViewById(R.id.activity_boundaccount_new_btn_getCode).performClick();
        Screens.await(() -> screens.server().smsCode("13800000001") != null && NewBoundAccountActivity.isRegisted);
        Screens.type(activity, R.id.activity_boundaccount_new_edit_code, screens.server().smsCode("13800000001"));
        activity.findViewById(R.id.activity_boundaccount_new_btn_bound).performClick();
        Screens.await(() -> ShadowToast.getLatestToast() != null && "此环境不提供第三方平台登录".equals(Screens.toast()));
        assertEquals("此环境不提供第三方平台登录", Screens.toast());
        assertEquals(false, activity.isFinishing());
    }

    /**
     * For the screen tests, a JUnit rule: the stand-in started (and 林小雨 signed in, the app's start-up
     * set up, where asked); the screen built as the app starts it, and waits for its answers. The
     * screen is destroyed and the stand-in stopped after the test (the screens register on the
     * app-wide EventBus).
     */
    public static class Screens extends ScreensRule {
        private final boolean signIn;
        private final boolean appInit;

        public Screens(boolean signIn, boolean appInit) {
            this.signIn = signIn;
            this.appInit = appInit;
        }

        @Override
        protected void before() throws Throwable {
            start();
            if (signIn) {
                signIn();
            }
            if (appInit) {
                initApp();
            }
        }

        public StandInServer server() {
            return server;
        }

        /** What ApplicationInitConfig sets up when the app starts: the image loader and the download database. */
        public static void initApp() {
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(MyApplication.getInstance()));
            }
            MyApplication.getInstance().setDBUtils(DbUtils.create(MyApplication.getInstance(), "student_db", 3, null));
            // Built again on this database and for the student now signed in.
            OfflineVideoManager.getInstance();
            OfflineVideoManager.release();
        }

        /** The screen opened with the given string extras (name, value, ...). */
        public <T extends Activity> T open(Class<T> screen, String... extras) {
            return open(screen, withExtras(new Intent(context, screen), (Object[]) extras));
        }
    }
}
