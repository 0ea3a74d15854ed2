/*
 * Shows download settings: the current quality label and a switch that allows downloads over the
 * mobile network. Both are read from AppCacheHolder at creation, and again whenever a
 * RELOAD_CACHE_DEFINITION_SETTING event arrives, which the quality picker posts after a change.
 * Turning the switch off saves at once. Turning it on asks for confirmation first and saves only
 * on confirm. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.dralania.student.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.AppCacheHolder;
import com.dralania.student.view.NewTitleBarView;

import de.greenrobot.event.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CacheSettingActivity extends BaseActivity implements View.OnClickListener {


    private NewTitleBarView titleBarView;

    private RelativeLayout rlCacheDefinition;
    private ImageView imgAllowSIMswitch;

    private TextView txtCacheDefinition;
    private String cacheDefinition;

    /**
     * Mirrors the stored mobile-network setting so onClick knows which way to toggle. Every change
     * updates it together with the image and storage.
     */
    private boolean allowCacheBySim = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cache_setting);

        EventBus.getDefault().register(this);

        initView();
        registerListener();
    }

    /**
     * EventBus calls this on the main thread, so it may update views directly. Other event IDs are
     * ignored.
     */
    public void onEventMainThread(MyEventBusType eventBusType){
        switch (eventBusType.EventID){
            case MyEventBusType.RELOAD_CACHE_DEFINITION_SETTING:
                readCacheDefinitionSetting();
                break;
        }
    }

    private void initView() {
        imgAllowSIMswitch = (ImageView) findViewById(R.id.activity_cache_setting_rl_allowSIMcache_img_switch);
        rlCacheDefinition = (RelativeLayout) findViewById(R.id.activity_cache_setting_rl_definitionSetting);
        txtCacheDefinition = (TextView) findViewById(R.id.activity_cache_setting_definitionSetting_txt_definition);
        titleBarView = (NewTitleBarView) findViewById(R.id.activity_cache_setting_titleBar);

        titleBarView.setCustemView("下载设置",null,false,this,null);

        readCacheDefinitionSetting();
    }

    /**
     * Reads both settings again, so the label and switch image match storage after the picker has
     * changed the quality.
     */
    private void readCacheDefinitionSetting(){
        cacheDefinition = AppCacheHolder.getAppCacheHolder(this).getCacheDefinitionSetting();
        txtCacheDefinition.setText(getSettingDefinition());

        allowCacheBySim = AppCacheHolder.getAppCacheHolder(this).isAllowCacheBySim();
        if(allowCacheBySim){
            imgAllowSIMswitch.setImageResource(R.drawable.ic_switch_open);
        }else{
            imgAllowSIMswitch.setImageResource(R.drawable.ic_switch_turnoff);
        }
    }

    /**
     * Static so a label can be looked up without this screen. It searches cacheDefinitionArray for
     * the stored value and returns the fixed unknown label when nothing matches, for example for a
     * null or unrecognized value.
     */
    public static String getSettingDefinition(){
        String cacheDefinition = AppCacheHolder.getAppCacheHolder(MyApplication.getInstance()).getCacheDefinitionSetting();
        for(String[] str:CacheDefinitionSettingActivity.cacheDefinitionArray){
            if(str[0].equals(cacheDefinition)){
                return str[1];
            }
        }
        return "未知";
    }

    private void registerListener() {
        rlCacheDefinition.setOnClickListener(this);
        imgAllowSIMswitch.setOnClickListener(this);
    }

    public static void jumpIn(Context context){
        Intent intent = new Intent(context,CacheSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_cache_setting_rl_allowSIMcache_img_switch:
                // Switching off needs no confirmation; the image, the stored value and the field
                // change together.
                if(allowCacheBySim){
                    imgAllowSIMswitch.setImageResource(R.drawable.ic_switch_turnoff);
                    AppCacheHolder.getAppCacheHolder(this).setAllowCacheBySim(CACHE_BY_SIM_NOT_ALLOW);
                    allowCacheBySim = false;
                }else{
                    // Switching on happens only from the confirm button. Cancel just dismisses,
                    // leaving the image, storage and field unchanged.
                    final DialogUtils dialog = new DialogUtils(this, R.style.MyTheme_Dialog);
                    dialog.show();
                    dialog.setMessGravity(Gravity.CENTER);
                    dialog.initCustemView(null,"运营商网络下载视频可能产生超额流\n量，确认开启",null,null,"取消",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    },"确认",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            imgAllowSIMswitch.setImageResource(R.drawable.ic_switch_open);
                            AppCacheHolder.getAppCacheHolder(CacheSettingActivity.this).setAllowCacheBySim(CACHE_BY_SIM_ALLOW);
                            allowCacheBySim = true;
                        }
                    });
                }
                break;
            case R.id.activity_cache_setting_rl_definitionSetting:
                // Passes the value last read from storage so the picker can mark it. The picker's
                // change event then refreshes this screen through onEventMainThread.
                CacheDefinitionSettingActivity.jumpIn(this,cacheDefinition);
                break;
            case R.id.view_titlebar_new_view_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Source-retention marker for the switch values defined below.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CacheBySim{}

    /**
     * The switch is stored as a string: "1" allows downloads over the mobile network, "0" does
     * not.
     */
    public static final String CACHE_BY_SIM_ALLOW = "1";
    public static final String CACHE_BY_SIM_NOT_ALLOW = "0";

}
