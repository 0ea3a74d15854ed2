/*
 * Base activity that runs a fixed setup sequence. onCreate records a TCAgent page start, registers
 * the activity with ToutiaoApplication and hands off to the subclass's onCreate(Bundle, String).
 * When the subclass calls setContentView, the title-bar flags are stored, and init() then prepares
 * the image loader and Gson, binds the title bar, and calls initView, initialize,
 * initClickListener and initHttpListener in that order. The title-bar setters and right-layout
 * helpers use the views bound in initTitleBar, so they depend on setContentView having run with
 * the title bar enabled. onDestroy removes the activity from the application and ends the TCAgent
 * page.
 */
package com.talrolor.xxtt.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tendcloud.tenddata.TCAgent;
import com.talrolor.api.common.ConstantEnums;
import com.talrolor.api.common.Constants;
import com.talrolor.utils.DipToPx;
import com.talrolor.utils.MyLog;
import com.talrolor.utils.StringUtils;
import com.talrolor.xxtt.R;
import com.talrolor.xxtt.ToutiaoApplication;

/**
 * Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Passed as the name argument of the subclass's onCreate(Bundle, String).
     */
    public static final String BASE_TAG = "BaseActivity";

    protected Context mContext;
    /**
     * Stays at this placeholder until init() replaces it with the runtime class name, so log calls
     * made before setContentView show this text.
     */
    protected String TAG = "TAG is null!";

    protected LinearLayout back_layout;
    protected ImageView back_img;
    protected TextView title, title2;
    protected ImageView right_img;
    protected RelativeLayout right_layout, titlebar;

    protected Gson gson;
    protected DisplayImageOptions displayImageOptions;
    protected ImageLoader loader;

    /**
     * Holds the latest Intent built by startIntent or startActivityForResult; each call overwrites
     * it.
     */
    private Intent mIntent = null;
    private boolean mIsRegisterReceiver = false;

    private ImageView mProgressImage;
    private ProgressBar mProgressBar;

    /**
     * Defaults apply until a setContentView overload stores the caller's values. initTitleBar
     * reads these flags, so they must be set before init() runs.
     */
    private boolean enabledTitleBar = true;
    private boolean isShowTitle2 = true;
    private boolean isShowRightImg = true;

    /**
     * Called from onCreate(Bundle) after registration. setContentView is what triggers init(), so
     * the rest of the setup only happens if this method calls it.
     */
    protected abstract void onCreate(Bundle savedInstanceState, String name);

    protected abstract void initialize();

    protected abstract void initView();

    protected abstract void initClickListener();

    protected abstract void initHttpListener();

    protected abstract void onClickRightLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The page started here is ended in onDestroy with the same class name as its key.
        TCAgent.onPageStart(this, getClass().getName());

        ToutiaoApplication.setContext(getApplication());
        ToutiaoApplication.getInstance().addActivity(this);

        onCreate(savedInstanceState, BASE_TAG);

    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // A plain setContentView keeps the title bar and title2 but hides the right image.
        setContentView(layoutResID, true, true, false);
    }


    public void setContentView(@LayoutRes int layoutResID, boolean enabledTitleBar, boolean isShowTitle2, boolean isShowRightImg) {
        // The layout is inflated before the flags are used and init() runs, so findViewById in
        // initTitleBar can find the title-bar views.
        super.setContentView(layoutResID);
        this.enabledTitleBar = enabledTitleBar;
        this.isShowTitle2 = isShowTitle2;
        this.isShowRightImg = isShowRightImg;
        init();
    }

    public void setContentView(@LayoutRes int layoutResID, boolean enabledTitleBar) {
        setContentView(layoutResID, enabledTitleBar, true, false);
    }


    protected void init() {

        TAG = getClass().getName();

        mContext = BaseActivity.this;


        //加载图片网络地址的工具类
        loader = ImageLoader.getInstance();
        loader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        //init parse json tool
        gson = new GsonBuilder().create();

        // The title bar is bound first so that the subclass's initView and the later hooks can
        // already use title, right_layout and the other fields.
        initTitleBar();
        initView();
        initialize();
        initClickListener();
        initHttpListener();

    }

    public void setIsShowTitleLayout(boolean isShow) {
        // This only acts when the title bar was disabled at setContentView. With it enabled,
        // initTitleBar has already made it visible and this call does nothing.
        if (!enabledTitleBar) {
            if (isShow) {
                titlebar.setVisibility(View.VISIBLE);
            } else {
                titlebar.setVisibility(View.GONE);
            }
        }
    }

    protected void initTitleBar() {
        // When disabled, none of the title-bar fields are looked up and they stay null.
        // setTitleText, setTitle2Text and setRightImg check the same flag before touching them.
        if (enabledTitleBar) {
            titlebar = (RelativeLayout) findViewById(R.id.titlebar);
            back_layout = (LinearLayout) findViewById(R.id.back_layout);
            right_layout = (RelativeLayout) findViewById(R.id.right_layout);

            title = (TextView) findViewById(R.id.title);
            title2 = (TextView) findViewById(R.id.title2);

            right_img = (ImageView) findViewById(R.id.right_img);

            back_img = (ImageView) findViewById(R.id.back);

            back_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickBack();
                }
            });

            right_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRightLayout();
                }
            });

            titlebar.setVisibility(View.VISIBLE);

            if (!isShowTitle2) {
                title2.setVisibility(View.GONE);
            }

            if (!isShowRightImg) {
                right_img.setVisibility(View.GONE);
            }

            // With both parts hidden, the whole right layout is removed, so its click listener can
            // no longer fire.
            if (!isShowRightImg && !isShowTitle2) {
                MyLog.i(TAG, "Don't show right layout.");
                right_layout.setVisibility(View.GONE);
                right_img.setVisibility(View.GONE);
            }


            // The back icon depends on the configuration selected by Constants.MJ.
            if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
                back_img.setBackgroundResource(R.drawable.ic_k_back);
            }
        }
        // This check is outside the enabledTitleBar block, so the divider styling also applies to
        // layouts without the title bar, as long as they contain a view with id line.
        if (Constants.MJ == ConstantEnums.MaJiaConfiguration.KaoYanTT) {
            View line = this.findViewById(R.id.line);
            if (null != line) {
                ViewGroup.LayoutParams params = line.getLayoutParams();
                line.setBackgroundResource(R.color.kytt_fengexian);

                // A 3 dp height is converted to pixels for the current screen density.
                params.height = DipToPx.dip2px(3);
                line.setLayoutParams(params);
            }
        }
    }

    public void setTitleText(String text) {
        if (enabledTitleBar) {
            title.setText(text);
        }
    }

    public void setTitle2Text(String text) {
        if (enabledTitleBar) {
            // When title2 was hidden at setContentView, the text is not set.
            if (isShowTitle2) {
                title2.setText(text);
            }
        }
    }

    protected void setRightImg(int id) {
        if (enabledTitleBar) {
            if (isShowRightImg) {
                right_img.setImageResource(id);
            }
        }
    }

    /**
     * This is the default for the back button; subclasses can override it to do other work instead
     * of or before finish().
     */
    protected void onClickBack() {
        finish();
    }

    /**
     * 跳转到指定Activity
     *
     * @param cls
     */
    public void startIntent(Class<?> cls) {
        startIntent(this, cls);
    }

    public void startIntent(Class<?> cls, Bundle bundle) {
        startIntent(this, cls, bundle);
    }

    public void startIntent(Context context, Class<?> cls) {
        startIntent(context, cls, null);
    }

    /**
     * All startIntent overloads end here. A null bundle starts the target with no extras, and the
     * given context, not necessarily this activity, performs the start.
     */
    public void startIntent(Context context, Class<?> cls, Bundle bundle) {
        mIntent = new Intent(context, cls);
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        context.startActivity(mIntent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        mIntent = new Intent(this, cls);
        startActivityForResult(mIntent, requestCode);
    }

    public void showPic(ImageView imgView, String imgViewURL) {
        // A blank URL or a null view is skipped without effect. Otherwise the shared loader
        // fetches the image and shows it with displayImageOptions.
        if (!StringUtils.isBlank(imgViewURL) && null != imgView) {
            loader.displayImage(imgViewURL, imgView, displayImageOptions);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Adds a centered, wrap-content ProgressBar on top of the activity's content frame
     * (android.R.id.content).
     */
    private void createProgressBar() {
        FrameLayout rootFrameLayout = (FrameLayout) findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mProgressBar = new ProgressBar(mContext);
        mProgressBar.setLayoutParams(layoutParams);
        mProgressBar.setVisibility(View.VISIBLE);
        rootFrameLayout.addView(mProgressBar);
    }


    /**
     * Toggles the right layout, relying on initTitleBar having bound right_layout.
     */
    public void hideRightLayout() {
        this.right_layout.setVisibility(View.GONE);
    }

    public void showRightLayout() {
        this.right_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Replaces the listener set in initTitleBar, so onClickRightLayout is no longer called on
     * click.
     */
    public void setRightLayoutClickListener(View.OnClickListener onClickListener) {
        this.right_layout.setOnClickListener(onClickListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ToutiaoApplication.getInstance().finishActivity(this);
        TCAgent.onPageEnd(this, getClass().getName());

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

}
