/*
 * Hosts the login screen and swaps a password-login fragment and an SMS-login fragment in one
 * container. The choice comes from the "index" extra, defaulting to 1, and from fragment callbacks
 * through onTabChange. The title bar's back button closes the screen, and its right button opens
 * registration for result with request 2. onActivityResult handles that result, the country
 * picker's result (request 3) and request 6. A static listener set by one start overload is fired
 * by onNativeLoginSuccess and cleared in onDestroy.
 */
package com.dralania.student.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.NativeLivingManager;
import com.dralania.student.R;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.NewTitleBarView;

public class NewLoginActivity extends BaseFragmentActivity implements PwLoginFragment.OnLoginWayChangeListener ,View.OnClickListener{
    private FragmentManager fragmentManager;
    private NewTitleBarView titleBar;
    private PwLoginFragment pwFragment;
    private String className;
    /**
     * Static so that start and onNativeLoginSuccess can reach it without an instance; it stays set
     * until an instance's onDestroy clears it.
     */
    private static NativeLivingManager.OnNativeLivingLoginListener nativeListener;
    private ShortMessLoginFragment messFragment;
    private int index;

    /**
     * native打开login界面
     * @param context
     * @param listener
     */
    public static void start(Context context, NativeLivingManager.OnNativeLivingLoginListener listener) {
        Intent intent = new Intent(context, NewLoginActivity.class);
        // Stored before the launch so it is in place by the time login can succeed.
        nativeListener = listener;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Present only when launched through start(Context, String); otherwise null, and it is
        // handed to both fragments either way.
        className = getIntent().getStringExtra("class_name");
        fragmentManager = getSupportFragmentManager();
        initView();
        // Defaults to 1, the password fragment, when the caller gives no index.
        index = getIntent().getIntExtra("index",1);
        setTabSelection(index);
    }

    /**
     * 页面跳转到登录界面，并保持跳转的类名
     * @param from
     * @param className
     */
    public static void start(Context from, String className) {
        Intent intent = new Intent(from, NewLoginActivity.class);
        intent.putExtra("class_name", className);
        from.startActivity(intent);
    }

    /**
     * 页面跳转到登录界面
     *
     * @param from
     */
    public static void start(Context from) {
        Intent intent = new Intent(from, NewLoginActivity.class);
        from.startActivity(intent);
    }

    private void initView() {
        titleBar = (NewTitleBarView) findViewById(R.id.activity_login_titleBar);

    }
    /**
     * Notifies the listener registered by start(Context, listener); does nothing if none is set or
     * it was already cleared.
     */
    public static void onNativeLoginSuccess(){
        if(nativeListener!=null){
            nativeListener.onSuccess();
        }
    }
    /**
     * Each fragment is created once on first use and then reused, so state set here (class name,
     * listener) is applied only at creation. Both title bar click targets are routed to onClick.
     * Any index other than 1 or 2 commits an empty transaction and leaves the screen as it is.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (index) {
            case 1:
                titleBar.setCustemView("账户密码登录","注册",true,this,this);
                if (pwFragment == null) {
                        pwFragment = new PwLoginFragment();
                     pwFragment.setIntentClassName(className);
                       pwFragment.setOnLoginWayChangeListener(this);
                }
                transaction.replace(R.id.activity_login_ll_fmContainer, pwFragment);
                break;
            case 2:
                titleBar.setCustemView("短信验证登录","注册",true,this,this);
                if(messFragment == null){
                    messFragment = new ShortMessLoginFragment();
                    messFragment.setIntentClassName(className);
                    messFragment.setOnLoginWayChangeListener(this);
                }
                transaction.replace(R.id.activity_login_ll_fmContainer,messFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    @Override
    public void onTabChange(int index) {
        setTabSelection(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // A successful registration is passed up as RESULT_OK and closes login as well.
            case 2:// 注册
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // The country picker is started from the activity, so its result arrives here and is
            // forwarded to whichever fragments have been created.
            case 3:
                if(resultCode==RESULT_OK){
                    if (pwFragment!=null){
                        pwFragment.onActivityResult(requestCode, resultCode, data);
                    }
                    if (messFragment!=null){
                        messFragment.onActivityResult(requestCode,resultCode,data);
                    }
                }
                break;
            // A RESULT_OK for request 6 just closes the login screen.
            case 6:
                if(resultCode==RESULT_OK){
                    finish();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Both ids belong to the title bar view set up in setTabSelection.
        switch (v.getId()){
            case R.id.view_titlebar_new_view_back:
                finish();
                break;
            case R.id.view_titlebar_new_txt_right:
                UmengAgent.onEvent(this, "registerClick");
                Intent intent = new Intent(this, NewRegisterActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static listener keeps it from outliving this screen or firing for a later
        // login.
        if(nativeListener!=null){
            nativeListener = null;
        }
    }
}
