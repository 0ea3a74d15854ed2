/*
 * Settings screen for push notifications, video downloads over a carrier network, article font
 * size and the on-disk cache. initialize reads the saved values from AppCacheHolder to set the
 * switch icons and the font label. It starts a worker thread that measures the cache folder and
 * passes the size back to the main thread through the Handler. It registers with the application
 * bus, and onDestroy unregisters. Clicks go through onClick to one method per control; the push
 * switch changes only after the server call succeeds, while the network switch is saved locally
 * and asks for confirmation before turning on.
 */
package com.talrolor.xxtt;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.talrolor.api.ApiListener;
import com.talrolor.api.TouTiaoApi;
import com.talrolor.api.TouTiaoTopicApi;
import com.talrolor.api.common.Constants;
import com.talrolor.model.BusEvent;
import com.talrolor.model.reuslt.ResultModel;
import com.talrolor.presenter.XXTTSettingFontSizeChoicePresenter;
import com.talrolor.utils.AppCacheHolder;
import com.talrolor.utils.AppUtils;
import com.talrolor.utils.CustomeToast;
import com.talrolor.utils.FileCache;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.StringFormatUtils;
import com.talrolor.xxtt.base.BaseActivity;
import com.talrolor.xxtt.view.offline.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class TtSettingActivity extends BaseActivity implements View.OnClickListener{

    TextView tv_font_size;
    RelativeLayout font_size,switch_channel;
    ImageView push_img,clear_load,item2_ar,net_catch_img;
    /**
     * Mirrors the push switch: it starts true and becomes false when the stored "isPush" value is
     * "0" or a switch-off request succeeds; changePush reads it to decide which request to send.
     */
    private boolean isPush = true;
    private String  isPush1;
    Handler  handler;
    RelativeLayout clear_layout,aboutus;
    TextView clear_num,proctocol,tv_ts_explain,packge_tv;
    private FileCache fileCache;
    /**
     * Cache size from initData, written by the worker thread and read by the handler, which shows
     * it with an "M" suffix.
     */
    private  long  clearNum;
    /**
     * Font level: 1 small, 2 medium, 3 large.
     */
    private int valueIntForKey;
    /**
     * Mirrors the stored ALLOW_MOBIL_DOWNLOAD flag and is kept in step with it by changeNetCatch
     * and the confirm dialog.
     */
    private boolean allowNetCatch=false;

    @Override
    protected void onCreate(Bundle savedInstanceState, String TAG) {
        setContentView(R.layout.toutiao_activity_setting, true, false, false);

    }

    @Override
    protected void initView() {
        tv_font_size=(TextView)findView(R.id.tv_font_size);
        font_size =(RelativeLayout)findView(R.id.font_size);
        push_img=(ImageView)findView(R.id.push_img);
        clear_load=(ImageView)findView(R.id.clear_load);
        item2_ar=(ImageView)findView(R.id.item2_ar);
        clear_num=(TextView)findView(R.id.clear_num);
        clear_layout=(RelativeLayout)findView(R.id.clear_layout);
        aboutus=(RelativeLayout)findView(R.id.aboutus);
        net_catch_img=(ImageView)findView(R.id.net_catch_img);
        tv_ts_explain=(TextView)findView(R.id.tv_ts_explain);
        proctocol=(TextView)findView(R.id.proctocol) ;
        packge_tv = (TextView)findView(R.id.packge_tv);
        switch_channel=(RelativeLayout) findView(R.id.switch_channel);

        font_size.setOnClickListener(this);
        push_img.setOnClickListener(this);
        net_catch_img.setOnClickListener(this);
        clear_layout.setOnClickListener(this);
        proctocol.setOnClickListener(this);
        switch_channel.setOnClickListener(this);

        ((TextView) findView(R.id.toutiao_url_tv)).setText(StringFormatUtils.getsAgeFormatToxxtt(R.string.toutiao_url));
        ((TextView) findView(R.id.proctocol)).setText(StringFormatUtils.getsAgeFormatToxxtt(R.string.protocol));

    }

    @Override
    protected void initClickListener() {

    }

    @Override
    protected void initHttpListener() {

    }

    @Override
    protected void initialize() {
        // The handler is created on the main thread, so handleMessage runs there and may touch
        // views. It ignores the message contents: any message just copies clearNum into clear_num.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                clear_num.setText(clearNum + "M");
            }
        };
        // The cache object is created here on the main thread before the worker starts, so clicks
        // always see it.
        fileCache=new FileCache(this);
        // Measuring the folder runs off the UI thread; the result comes back only through
        // handler.sendEmptyMessage in initData.
        new Thread(){
            @Override
            public void run() {
                super.run();
                initData();
            }
        }.start();


        setTitleText("设置");
        // The channel switch row is shown only when Constants.isDeBug is true.
        if(Constants.isDeBug){
            switch_channel.setVisibility(View.VISIBLE);
        }
        packge_tv.setText(AppUtils.getAppVersionName(mContext));
        clear_load.setVisibility(View.GONE);
        // Paired with the unregister in onDestroy; while registered, receiverMsg can close this
        // screen.
        ToutiaoApplication.bus.register(this);
        isPush1= AppCacheHolder.getAppCacheHolder(mContext).getValueForKey("isPush");
        MyLog.i(TAG,"isPush:"+isPush1);
        allowNetCatch = AppCacheHolder.getAppCacheHolder(mContext).getValueBooleanForKey("ALLOW_MOBIL_DOWNLOAD");
        MyLog.i(TAG,"isPush:"+isPush1);
        valueIntForKey = AppCacheHolder.getAppCacheHolder().getValueIntForKey("font_size_key");
        // A value of 0 falls back to level 2, so the label then reads 中.
        if(valueIntForKey==0){//当前字体是中号
            valueIntForKey = 2;
        }
        // Only the exact string "0" turns push off; any other stored value keeps isPush true and
        // shows the on icon.
        if(isPush1.equals("0")){
            isPush=false;
            push_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_off_n));
            tv_ts_explain.setVisibility(View.VISIBLE);
        }else{
            push_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_p));

        }
        if(!allowNetCatch){

            net_catch_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_off_n));
        }else{

            net_catch_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_p));

        }

        // A level outside 1 to 3 leaves tv_font_size with the text from the layout.
        switch (valueIntForKey) {
            case 1:
                tv_font_size.setText("小");
                break;
            case 2:
                tv_font_size.setText("中");
                break;
            case 3:
                tv_font_size.setText("大");
                break;

        }
    }

    private void initData() {
        // fileCache is assigned in initialize before this thread starts.
        // Integer division drops the remainder, so 1536 / 1024 shows as 1 and anything under 1024
        // shows as 0.
        clearNum=fileCache.getFolderSize()/(long)1024;
        // The worker thread must not touch views, so it only posts a message, and the handler
        // updates the label on the main thread.
        handler.sendEmptyMessage(0);
    }

    @Override
    protected void onClickRightLayout() {
        finish();//返回键的操作在这里写
    }

    /**
     * Otto calls this for each BusEvent posted while the activity is registered; only an event
     * whose what is -26 finishes the activity.
     */
    @Subscribe
    public void receiverMsg(BusEvent event) {
        if (event.getWhat() == -26) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ToutiaoApplication.bus.unregister(this);
    }

    /**
     * Builds the presenter with this activity and passes it a callback. The callback receives the
     * label text and level, shows the text and saves the level under font_size_key, which
     * initialize reads on the next visit.
     */
    public void font_size(){
        XXTTSettingFontSizeChoicePresenter settingFontSizeChoicePresenter=new XXTTSettingFontSizeChoicePresenter(this);
        settingFontSizeChoicePresenter.setISettingFontSizeListener(new XXTTSettingFontSizeChoicePresenter.ISettingFontSize() {
            @Override
            public void fontSize(String s, int level) {
                tv_font_size.setText(s);
                AppCacheHolder.getAppCacheHolder().saveKeyValue("font_size_key",level);

            }
        });

    }

    //推送开关
    public void changePush() {
        // The request asks for the opposite of the current state: 0 when push is on and 1 when it
        // is off. Nothing changes locally until the sendPost callback reports success.
        if (isPush) {
            sendPost(0);

        } else {
            sendPost(1);
        }
    }

    //关闭或打开运营商网络下载
    public void changeNetCatch(){
        // Turning the switch off takes effect at once. Turning it on goes through the dialog, and
        // the on state is set only in the dialog's confirm listener.
        if(allowNetCatch){
            allowNetCatch = false;
            net_catch_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_off_n));
            AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("ALLOW_MOBIL_DOWNLOAD",false);
           CustomeToast.showToastNoRepeat(TtSettingActivity.this, "关闭运营网络成功");
        }else{
            shouDelDialog();
        }
    }
    //提示框
    private void shouDelDialog(){
        AlertDialog dialog = new AlertDialog(mContext,0).setTitleText("温馨提示");
        dialog.setCancelText(getString(R.string.common_cancel));
        dialog.setConfirmText(getString(R.string.common_conform_sure));
        dialog.setContentText("运营商网络下载视频可能产生超额流量，确认开启？");
        dialog.setConfirmClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(AlertDialog alertDialog) {
                net_catch_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_p));
                AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("ALLOW_MOBIL_DOWNLOAD",true);
                CustomeToast.showToastNoRepeat(TtSettingActivity.this, "打开运营网络成功");
                allowNetCatch = true;
            }
        });
        dialog.show();
    }


    /**
     * isOn is final so the anonymous listener can read it. On success, isPush, the icon, the
     * stored "isPush" string ("0" or "1") and the explanation text all follow isOn. On failure, a
     * login toast is shown and the state is left as it was.
     */
    private void sendPost(final int isOn){
       TouTiaoApi.switchMsg(isOn, new ApiListener() {
           @Override
           public void onSuccess(Object o, String jsonStr) {
               if (isOn == 0) {
                   isPush = false;
                   push_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_off_n));
                   AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("isPush", "0");
                   CustomeToast.showToastNoRepeat(TtSettingActivity.this, "关闭推送成功");
                   tv_ts_explain.setVisibility(View.VISIBLE);
               } else {
                   push_img.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_on_p));
                   AppCacheHolder.getAppCacheHolder(mContext).saveKeyValue("isPush", "1");
                   CustomeToast.showToastNoRepeat(TtSettingActivity.this, "打开推送成功");
                   tv_ts_explain.setVisibility(View.INVISIBLE);
                   isPush = true;
               }
           }

           @Override
           public void onFailed(int result, String strMsg) {
               CustomeToast.showToastNoRepeat(mContext, "请登录访问");
           }
       });
    }

    //清空缓存
    public void clearLayout(){
        // The cache is cleared right away, before the animation starts; the spinner and the
        // two-second delay only change what is shown.
        fileCache.clear();//清除缓存
        //第一个剪头要消失,开始加载有个加载效果,持续2秒后文件大小改为0
        item2_ar.setVisibility(View.GONE);
        clear_num.setVisibility(View.GONE);
        clear_load.setVisibility(View.VISIBLE);
        //创建旋转动画对象
        RotateAnimation amin = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        amin.setDuration(1000);
        amin.setRepeatCount(10);
        amin.setFillAfter(true);
        amin.setRepeatMode(Animation.RESTART);
        clear_load.setAnimation(amin);
        amin.start();
        // Created on the main thread, so the runnable runs there. After 2000 ms it sets the label
        // to "0M" without measuring the folder again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clear_load.clearAnimation();
                clear_load.setVisibility(View.GONE);
                clear_num.setVisibility(View.VISIBLE);
                clear_num.setText("0M");
                item2_ar.setVisibility(View.VISIBLE);
                CustomeToast.showIMAGEToast(mContext,"清除成功");
            }
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        // Chooses the action by the clicked view's id; the first matching branch wins.
        int id = v.getId();
        if (id == R.id.proctocol) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "用户协议");
            bundle.putString("url", com.talrolor.api.common.Constants.AGREEMMENT);
            startIntent(ToutiaoWebview.class, bundle);
        } else if (id == R.id.font_size) {
            font_size();
        } else if (id == R.id.push_img) {
            changePush();
        } else if (id == R.id.net_catch_img) {
            changeNetCatch();
        } else if (id == R.id.clear_layout) {
            clearLayout();
        } else if (id == R.id.proctocol) {
            proctocol();
        } else if (id == R.id.switch_channel) {
            switch_channel();
        }

    }
    /**
     * Opens the user agreement in ToutiaoWebview, passing the title and Constants.AGREEMMENT in a
     * Bundle; the proctocol branch in onClick builds the same bundle inline.
     */
    public void proctocol(){
        Bundle bundle = new Bundle();
        bundle.putString("title", "用户协议");
        bundle.putString("url", Constants.AGREEMMENT);
        startIntent(ToutiaoWebview.class, bundle);
    }
    /**
     * Requests version info. When the status code is 0, it compares the installed version name
     * with the response's "version" field using String.compareTo, character by character, and logs
     * when the installed one is not lower. Any other status shows the server's message as a toast;
     * a JSON parse error only prints a stack trace.
     */
    private void checkUpdate(){
        new TouTiaoTopicApi().CommonVersion(mContext, new ApiListener() {
            @Override
            public void onFailed(int result, String strMsg) {}

            @Override
            public void onSuccess(Object obj, String jsonStr) {
                ResultModel result = (ResultModel) obj;
                if (0 == result.getStatus().getCode()) {
                    try {
                        JSONObject jsonObject = new JSONObject( jsonStr );
                        if(0 > AppUtils.getAppVersionName(mContext).compareTo(jsonObject.getString("version"))){

                        } else {
                            MyLog.d("暂无更新");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomeToast.showToastNoRepeat(mContext,result.getStatus().getMsg() );
                }
            }
        });
    }


    /**
     * Opens TestActivity; it is reached from the switch_channel row, which initialize shows only
     * in debug mode.
     */
    public void switch_channel(){
        Intent i = new Intent(this, TestActivity.class);
        startActivity(i);
    }
}
