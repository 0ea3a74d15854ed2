/*
 * Hosts the login screen, swapping a password login fragment and an SMS login fragment in one
 * container, and routes title bar clicks and activity results. The tab to show comes from the
 * "index" extra, which defaults to 1. Each fragment is created once and reused, and gets the
 * "class_name" extra and this activity as its listener so it can ask for the other tab. A static
 * listener set by one start overload lets onNativeLoginSuccess notify the caller from outside, and
 * it is cleared when the activity is destroyed.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.NativeLivingManager;
import com.dralania.student.R;
import com.dralania.student.fragment.PwLoginFragment;
import com.dralania.student.fragment.ShortMessLoginFragment;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.NewTitleBarView;

public class NewLoginActivity extends BaseFragmentActivity implements PwLoginFragment.OnLoginWayChangeListener, View.OnClickListener {

    private PwLoginFragment pwFragment;

    private ShortMessLoginFragment messFragment;

    private FragmentManager fragmentManager;

    /**
     * A value of 1 selects password login and 2 selects SMS login.
     */
    private int index;

    private NewTitleBarView titleBar;

    /**
     * Value of the class_name extra, handed on to each fragment; it is null when the activity was
     * started without it.
     */
    private String className;

    /**
     * Static so the static onNativeLoginSuccess can reach it; it keeps its reference until
     * onDestroy clears it.
     */
    private static NativeLivingManager.OnNativeLivingLoginListener nativeListener;

    public static void start(Context context, NativeLivingManager.OnNativeLivingLoginListener listener) {
        Intent starter = new Intent(context, NewLoginActivity.class);
        // Stored before the activity starts, so it is in place by the time success is reported.
        nativeListener = listener;
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        className = getIntent().getStringExtra("class_name");
        fragmentManager = getSupportFragmentManager();
        initView();
        // Read after initView because setTabSelection writes to titleBar.
        index = getIntent().getIntExtra("index", 1);
        setTabSelection(index);
    }

    public static void start(Context context, String className) {
        Intent starter = new Intent(context, NewLoginActivity.class);
        starter.putExtra("class_name", className);
        context.startActivity(starter);
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, NewLoginActivity.class);
        context.startActivity(starter);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_login_titleBar);
    }

    /**
     * Does nothing when no listener was passed to start or when the activity has been destroyed.
     */
    public static void onNativeLoginSuccess() {
        if (nativeListener != null) {
            nativeListener.onSuccess();
        }
    }

    /**
     * 选择tab加载fragment
     *
     * @param index
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 1:
                // Passing this for both listeners sends back and 注册 clicks to onClick.
                titleBar.setCustemView("账户密码登录", "注册", true, this, this);
                // Created only on first selection, so switching back to this tab reuses the same
                // fragment.
                if (pwFragment == null) {
                    pwFragment = new PwLoginFragment();
                    pwFragment.setIntentClassName(className);
                    pwFragment.setOnLoginWayChangeListener(this);
                }
                // replace removes whichever fragment is currently in the container.
                transaction.replace(R.id.activity_login_ll_fmContainer, pwFragment);
                break;
            case 2:
                titleBar.setCustemView("短信验证登录", "注册", true, this, this);
                if (messFragment == null) {
                    messFragment = new ShortMessLoginFragment();
                    messFragment.setIntentClassName(className);
                    messFragment.setOnLoginWayChangeListener(this);
                }
                transaction.replace(R.id.activity_login_ll_fmContainer, messFragment);
                break;
            // Any index other than 1 or 2 commits an empty transaction and leaves the container as
            // it is.
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onTabChange(int type) {
        // The fragments call this with type 1 or 2 to switch login modes.
        setTabSelection(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 2 is the registration started from onClick; a successful registration ends
            // login too and passes RESULT_OK up.
            case 2:
                //注册后返回
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);//将结果回调给上个页面
                    finish();
                }
                break;
            case 3:
                // Request 3 carries a country choice, which is forwarded to every fragment created
                // so far, whichever one is showing.
                if (resultCode == RESULT_OK) {
                    if (pwFragment != null) {
                        pwFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    if (messFragment != null) {
                        messFragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case 6:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * 触发事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_titlebar_new_view_back:
                finish();
                break;
            case R.id.view_titlebar_new_txt_right:
                UmengAgent.onEvent(this, "registerClick");
                Intent registerIntent = new Intent(this, NewRegisterActivity.class);
                // Request code 2 matches the first case in onActivityResult.
                startActivityForResult(registerIntent, 2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static listener stops a later onNativeLoginSuccess from calling a listener
        // tied to this closed screen.
        if (nativeListener != null) {
            nativeListener = null;
        }
    }
}
