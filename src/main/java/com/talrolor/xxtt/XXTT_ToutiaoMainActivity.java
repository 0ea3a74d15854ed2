/*
 * Hosts the home screen. It places the home fragment in the content frame, attaches a drawer
 * driven by bus events and shows a one-time guide overlay. It also checks the server for a newer
 * app version, showing an in-layout update overlay if there is one, and requires a second back
 * press within two seconds to exit. Bus registration and the drawer are set up in initView and
 * released in onDestroy, and replaceFragment depends on fragmentManager being set in initialize.
 */
package com.talrolor.xxtt;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.model.BusEvent;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.MyLog;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.fragment.XXTTHomeFragment;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class XXTT_ToutiaoMainActivity extends BaseActivity {

    RelativeLayout rlRoot;
    DrawerLayout drawerLayout;
    FrameLayout contentFrame;
    private XXTTHomeFragment newHomeFragment;
    private FragmentTransaction fragmentTransaction;
    protected FragmentManager fragmentManager;
    protected DrawerView drawerView ;


    @Override
    protected void onCreate(Bundle savedInstanceState, String icicle) {
        setTheme(R.style.AppActivityTheme);
        setContentView(R.layout.xxtt_toutiao_activity_main, false, false, false);
    }

    @Override
    protected void initView() {
        // Stores "0" under "isFirst" in the cache and mirrors it in ToutiaoApplication.isFirst, so
        // code reading either place sees the same value.
        AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("isFirst", "0");
        ToutiaoApplication.isFirst = 0;
        bindView();
        // Registered here and unregistered in onDestroy; while registered, Otto delivers posted
        // BusEvent objects to opendrawer.
        ToutiaoApplication.bus.register(this);
        drawerView = new DrawerView(this);
        drawerView.onCreate();
    }

    private void bindView() {
        contentFrame = (FrameLayout) findView(R.id.content_frame);
        drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        rlRoot = (RelativeLayout) findView(R.id.rl_root);
    }

    @Override
    protected void initialize() {
        newHomeFragment = new XXTTHomeFragment();
        fragmentManager = getSupportFragmentManager();
        replaceFragment(newHomeFragment);
    }

    @Override
    protected void initClickListener() {
        Boolean aBoolean = AppCacheHolder.getAppCacheHolder().getValueBooleanForKey("img_guide_Customize");
        // The guide stub is inflated only while the stored flag is false. Tapping it stores true
        // and hides it, so it appears until the first tap and not on later launches.
        if(!aBoolean){
            ViewStub vs_guide_customize = (ViewStub) findViewById(R.id.vs_guide_customize);
            final View img_guide_Customize = vs_guide_customize.inflate();
            img_guide_Customize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppCacheHolder.getAppCacheHolder().saveKeyValue("img_guide_Customize",true);
                    img_guide_Customize.setVisibility(View.GONE);
                }
            });
        }

    }

    @Override
    protected void initHttpListener() {
        TouTiaoTopicApi touTiaoTopicApi = new TouTiaoTopicApi();
        // Failures reported through onFailed are ignored, and a JSON parse error only prints a
        // stack trace, so no prompt appears in either case.
        touTiaoTopicApi.CommonVersion(mContext, new ApiListener() {
            @Override
            public void onSuccess(Object apiResult, String responseBody) {
                ResultModel rm = (ResultModel) apiResult;
                if (rm.getStatus().getCode() == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Version names are compared part by part, numerically where possible.
                        // The prompt appears only when the local name is older than the server's "version".
                        if (compareVersionNames(AppUtils.getAppVersionName(mContext), jsonObject.getString("version")) < 0) {
                            showUpdateDialognew(responseBody);
                        } else {
                            MyLog.d("暂无更新");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero status code shows the server's message instead of comparing
                    // versions.
                    CustomeToast.showToastNoRepeat(mContext, rm.getStatus().getMsg());
                }
            }

            @Override
            public void onFailed(int resultCode, String responseBody) {

            }
        });
    }

    /**
     * Returns a negative, zero or positive value as a is older than, equal to or newer than b.
     * When one name has fewer parts, the absent parts count as "0". Each part is compared as a
     * long, falling back to string order if either side is not a number. For example, "1.2" vs
     * "1.10" gives negative because 2 < 10, "1.2" vs "1.2.0" gives 0, and "1.2a" vs "1.2b"
     * compares as text.
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    protected void onClickRightLayout() {

    }

    /**
     * Swaps out whatever fragment is in content_frame. initialize must already have set
     * fragmentManager before this is called.
     */
    public void replaceFragment(Fragment fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();
    }

    @Subscribe
    public void opendrawer(BusEvent event) {
        openDrawerExec(event);
    }

    public void openDrawerExec(BusEvent event){
        // 268436770: open/close drawer event
        if (event.getWhat() == 268436770){
            // Checking the left drawer's current state lets the same event both open and close it;
            // events with any other code are ignored.
            if(!drawerView.isDrawerOpen(Gravity.LEFT)){
                drawerView.openDrawer();
            } else{
                drawerView.closeDrawer();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // drawerView is created in initView, so this call and the one in onDestroy rely on
        // initView having run first.
        drawerView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToutiaoApplication.bus.unregister(this);
        drawerView.onDestroy();
    }

    private void showUpdateDialog(String title, final String url, String content, final int isforce) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(null);
        builder.setMessage(null);
        if (isforce == 0) {
            builder.setCancelable(true);
        } else {
            builder.setCancelable(false);
        }

        View view = View.inflate(this, R.layout.xxtt_toutiao_update_dialog, null);
        // 将提示自定义的内容显示到dialog对话框中
        builder.setView(view);
        // 显示dialog对话框
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Null until the first update prompt inflates the stub; later prompts reuse the same view.
     */
    View v_update_pop;

    protected void showUpdateDialognew(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The argument order is (title, url, content, isforce), so description becomes the
            // body text, download the link, and version the heading. If any key is absent, a
            // JSONException is thrown and no overlay is shown.
            showUpdateDialognew(jsonObject.getString("description"),
                    jsonObject.getString("download"),
                    jsonObject.getString("version"),
                    jsonObject.getInt("force"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showUpdateDialognew(String title, final String url, String content, final int isforce) {
        // A ViewStub can be inflated only once, so the inflated view is kept in v_update_pop and
        // reused.
        if (v_update_pop == null) {
            ViewStub vs_update_pop = (ViewStub) findViewById(R.id.vs_update_pop);
            v_update_pop = vs_update_pop.inflate();
        }
        TextView tv_update_title = (TextView) v_update_pop.findViewById(R.id.tv_update_title);
        // An empty string leaves whatever text the layout or an earlier prompt already set.
        if (!TextUtils.isEmpty(content)) {
            tv_update_title.setText("请升级APP至版本" + content);
        }
        TextView tv_content = (TextView) v_update_pop.findViewById(R.id.tv_update_content);
        if (!TextUtils.isEmpty(title)) {
            tv_content.setText(title);
        }
        Button btn_update = (Button) v_update_pop.findViewById(R.id.btn_update);
        // Opens the download link with an ACTION_VIEW intent, then hides the overlay even when the
        // update is forced.
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
                v_update_pop.setVisibility(View.GONE);
            }
        });
        v_update_pop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With force 0, a tap on the backdrop dismisses the overlay; any other value keeps
                // it until the update button is used.
                if (isforce == 0) {
                    v_update_pop.setVisibility(View.GONE);
                }

            }
        });
        // The empty listener makes the panel clickable, so taps inside it are consumed and never
        // reach the backdrop handler that dismisses.
        v_update_pop.findViewById(R.id.ll_update_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        v_update_pop.findViewById(R.id.v_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isforce == 0) {
                    v_update_pop.setVisibility(View.GONE);
                }

            }
        });
    }

    private boolean isExit = false;

    @Override
    public void onBackPressed() {
        exitBy2Click();
    }

    private void exitBy2Click() {
        // The first press sets isExit and shows a toast, and a timer clears the flag 2000 ms later
        // and then cancels itself. A second press while the flag is set ends the app: presses at 0
        // s and 1.5 s exit, but presses at 0 s and 2.5 s only show the toast again.
        if (!isExit) {
            isExit = true;
            Toast.makeText(mContext, "再按一次退出", Toast.LENGTH_LONG).show();
            final Timer tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                    tExit.cancel();
                }
            }, 2000);
        } else {
            ToutiaoApplication.getInstance().onTerminate();
            finish();
            System.exit(0);
        }
    }

    public void JumpCollectionActivity() {
        // Opens the collection screen, passing null as the second argument to startIntent.
        startIntent(XXTT_MyCollectionActivity.class, null);
    }
}
