/*
 * Shows an article page in a MyWebView with a footer for comments, favourites and sharing, and
 * talks to the page through the web view's Jockey handler. onCreate reads the "URL" and "REFERER"
 * extras, finishes at once on an empty URL, then runs initView, registerListener and setupPage in
 * that order, and setupPage starts the load. Public methods such as showShare, showFav, showCmt,
 * showCmtNum, stopLoading and saveJockeyData store state that the footer click handlers later
 * read. Comments are typed in a bottom dialog whose send button passes them back to the page as a
 * "sendComment" event, while favourites go to StudentAppApi using the map built by saveJockeyData.
 * Login goes through NewLoginActivity, and onActivityResult either pushes user info to the page or
 * retries the favourite, depending on the request code.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BaseActivity;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.model.UserModel;
import com.dralania.student.util.DisplayUtils;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.ProcessDialogUtil1;
import com.dralania.student.util.ShareUtil;
import com.dralania.student.util.StringUtils;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.LoadingView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.webview.MyWebView;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ArticleDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Request code for a login started before commenting; a successful result sends the user info
     * to the page and does not open the dialog.
     */
    private static final int TO_LOGIN = 1001;
    /**
     * Request code for a login started from the favourite icon; a successful result calls addFav
     * directly.
     */
    private static final int ADD_FAV_LOGIN = 1002;

    private MyWebView viewWeb;
    private String url;
    private String referer;
    private ImageView imgMore, imgCmt, imgFav, imgShare;
    private TextView tvCmtNum;
    private RelativeLayout rlFoot, noNetContainer;
    private NoNetWorkView noNetView;
    private EditText etCmt;

    /**
     * Set to true at every page start and cleared by onReceivedError; onPageFinished reads it to
     * choose between the content and the no-network view.
     */
    private boolean isLoadSuccess = true;
    private boolean shareViewState = false;
    private boolean shareable = false;
    private boolean isFavorite = false;
    /**
     * False until showFav is first called and while a favourite request is running, so taps on a
     * logged-in user's favourite icon do nothing in those windows.
     */
    private boolean favClickable = false;
    /**
     * True when the dialog is opened by showCmt as a reply to comment_id, and false when it is
     * opened from the footer; it decides whether comment_id goes into the sendComment payload.
     */
    private boolean isCmtToCmt = false;
    /**
     * Set by stopLoading; once true, onPageFinished no longer switches views or stops the loading
     * view.
     */
    private boolean jsLoaded = false;

    private LoadingView viewLoading;

    private String article_number;
    private String comment_id;

    private String title;
    private String text;
    private String webUrl;
    private String imgUrl;

    private String courseNumber;
    private int courseType;

    /**
     * When set, sharing uses this model ahead of the separate title, text and URL fields.
     */
    private ShareInfoModel model;

    private ArticleCommentView cmtView;
    private CmtDialog bgDialog;

    /**
     * Null until saveJockeyData first runs; addFav passes it to the API as it is, and deleteFav
     * reads its "type" and "number" keys.
     */
    private HashMap<String, String> jockeyData;

    private ProcessDialogUtil1 pb;

    /**
     * Bottom-anchored comment dialog whose window resizes for the soft keyboard, so the input
     * stays above it.
     */
    private class CmtDialog extends Dialog {

        public CmtDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getWindow().setGravity(Gravity.BOTTOM);
            // onCreate runs when the dialog is first shown, and by then initView has assigned this
            // single instance to bgDialog, so the setting applies to this dialog itself.
            bgDialog.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * Content of the comment dialog: an input field plus a send label whose colour shows whether
     * there is text to send.
     */
    private class ArticleCommentView extends BaseView {

        private EditText etSend;
        private TextView tvSend;

        public ArticleCommentView(Context context) {
            super(context);
            setContentView(R.layout.view_article_comment);
            etSend = (EditText) findViewById(R.id.activity_article_detail_send_et);
            etSend.requestFocus();
            tvSend = (TextView) findViewById(R.id.activity_article_detail_send);
            tvSend.setTextColor(getResources().getColor(R.color.gray_300_n));
            tvSend.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty input ignores the tap. When offline, a toast is shown and the text
                    // is kept, so nothing is sent.
                    if (!StringUtils.isEmpty(etSend.getText().toString())) {

                        if (!NetworkStatusUtil.isNetworkConnected(ArticleDetailActivity.this)) {
                            showToast("无网络连接，请检查你的网络");
                        } else {

                            HashMap<Object, Object> payload = new HashMap<Object, Object>();
                            payload.put("content", etSend.getText().toString());
                            // Both branches send the same event; the only difference is whether
                            // comment_id is in the payload.
                            if (isCmtToCmt) {
                                payload.put("comment_id", comment_id);
                                viewWeb.getJockeyHandler().send("sendComment", viewWeb, payload);
                            } else {
                                viewWeb.getJockeyHandler().send("sendComment", viewWeb, payload);
                            }
                            // Clearing the text fires afterTextChanged, which resets the footer
                            // placeholder and greys the send label before the dialog closes.
                            etSend.setText("");
                            bgDialog.dismiss();
                        }
                    }
                }
            });
            etSend.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                    // Mirrors the draft into the footer field. For example, typing "hi" shows
                    // "[草稿]hi" with its first 4 characters (the length of "[草稿]") in red, and an
                    // empty draft puts the placeholder back.
                    if (StringUtils.isEmpty(s.toString())) {
                        etCmt.setText("写评论...");
                    } else {
                        SpannableString ss = new SpannableString("[草稿]" + s.toString());
                        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_n)), 0, "[草稿]".length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        etCmt.setText(ss);
                    }

                    if (StringUtils.isEmpty(s.toString())) {
                        tvSend.setTextColor(getResources().getColor(R.color.gray_300_n));
                    } else {
                        tvSend.setTextColor(getResources().getColor(R.color.orange_n));
                    }
                    // This only warns at 140 characters or more; the text is not cut here, and
                    // sending is still allowed.
                    if (s.toString().length() >= 140) {
                        showToast("评论内容不可以超过140个字哦~");
                    }
                }
            });
        }

        public void setHint(String hint){
            etSend.setHint(hint);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        url = getIntent().getStringExtra("URL");
        referer = getIntent().getStringExtra("REFERER");
        // Without a URL there is nothing to load, so the activity closes before any views are
        // looked up.
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        // Listeners need the views from initView, and setupPage comes last because it starts
        // loading the URL.
        initView();
        registerListener();
        setupPage();
    }

    private void initView() {
        viewWeb = (MyWebView) findViewById(R.id.activity_article_detail_webview);
        rlFoot = (RelativeLayout) findViewById(R.id.activity_article_detail_foot);
        imgMore = (ImageView) findViewById(R.id.activity_article_detail_more);
        imgCmt = (ImageView) findViewById(R.id.activity_article_detail_comment);
        tvCmtNum = (TextView) findViewById(R.id.activity_article_detail_comment_num);
        imgFav = (ImageView) findViewById(R.id.activity_article_detail_fav);
        imgShare = (ImageView) findViewById(R.id.activity_article_detail_share);
        etCmt = (EditText) findViewById(R.id.activity_article_detail_cmt_et);
        noNetContainer = (RelativeLayout) findViewById(R.id.activity_article_detail_noNetContainer);
        noNetView = (NoNetWorkView) findViewById(R.id.activity_article_detail_noNetWorkView);
        viewLoading = (LoadingView) findViewById(R.id.activity_article_detail_loading);

        // The dialog content is as wide as the screen and fills the height, so it spans the bottom
        // edge under the dialog's gravity.
        bgDialog = new CmtDialog(this, R.style.MyTheme_Dialog);
        cmtView = new ArticleCommentView(this);
        bgDialog.setContentView(cmtView, new ViewGroup.LayoutParams(DisplayUtils.getScreenWidthPixels(this),
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void setupPage() {
        // The footer and comment count stay hidden until hasNetWork and showCmtNum reveal them.
        rlFoot.setVisibility(View.GONE);
        tvCmtNum.setVisibility(View.GONE);
        viewWeb.setMyWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When checkWebUrlScreenWidth returns a different non-null URL, that URL is loaded
                // instead and the original navigation is cancelled by returning true; otherwise
                // the default handling applies.
                String _url = viewWeb.checkWebUrlScreenWidth(url);
                if (_url != null && !_url.equals(url)) {
                    view.loadUrl(_url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every page start hides the web view, starts the spinner and assumes success
                // until an error arrives.
                viewWeb.setVisibility(View.GONE);
                viewLoading.start();
                isLoadSuccess = true;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isLoadSuccess = false;
                noNetWork();
                MyLog.e("log", description);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After stopLoading has run, this whole block is skipped, so finishing a page no
                // longer changes visibility or the spinner.
                if (!jsLoaded) {
                    if (isLoadSuccess) {
                        hasNetWork();
                    } else {
                        noNetWork();
                    }
                    viewLoading.stop();
                }
            }
        });
        viewWeb.loadURL(url, referer);
    }

    /**
     * Stored only for the share button, which uses these fields when model is null and title, text
     * and url are all non-null.
     */
    public void showShare(String title, String text, String url, String imageUrl, String courseNumber, int courseType) {
        this.title = title;
        this.text = text;
        this.webUrl = url;
        this.imgUrl = imageUrl;
        this.courseNumber = courseNumber;
        this.courseType = courseType;
    }

    public void showShare(ShareInfoModel share) {
        this.model = share;
    }

    /**
     * The first call makes the favourite icon usable. The status sets isFavorite, which decides
     * whether the next tap adds or deletes, and picks the orange or plain icon.
     */
    public void showFav(boolean status) {
        favClickable = true;
        if(status){
            isFavorite = true;
            imgFav.setImageResource(R.drawable.ic_detail_collect_orange_1_n);
        } else {
            isFavorite = false;
            imgFav.setImageResource(R.drawable.ic_detail_collect_1_n);
        }
    }

    /**
     * The ids are stored even when the user is not logged in, but in that case only the login
     * screen opens; the dialog is not shown after a successful login.
     */
    public void showCmt(String hint, String article_number, String comment_id) {
        this.article_number = article_number;
        this.comment_id = comment_id;
        if (UserHolderUtil.getUserHolder(this).checkLogin()) {
            isCmtToCmt = true;
            cmtView.setHint(hint);
            bgDialog.show();
        } else {
            Intent intent = new Intent(this, NewLoginActivity.class);
            startActivityForResult(intent, TO_LOGIN);
        }
    }

    /**
     * "0" hides the count with INVISIBLE, so it still takes up its space; any other string is
     * shown as it is.
     */
    public void showCmtNum(String num) {
        tvCmtNum.setText(num);
        if (num.equals("0")) {
            tvCmtNum.setVisibility(View.INVISIBLE);
        } else {
            tvCmtNum.setVisibility(View.VISIBLE);
        }
    }

    private void registerListener() {
        imgFav.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgCmt.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        etCmt.setOnClickListener(this);
        findViewById(R.id.titlebar_with_back_btn_back).setOnClickListener(this);
        findViewById(R.id.activity_article_detail_cmt_et_click).setOnClickListener(this);
        // Reloading fires onPageStarted again, which restarts the spinner and resets
        // isLoadSuccess.
        noNetView.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewWeb.reload();
            }
        });
    }

    /**
     * The footer and page are hidden, and only the retry view stays visible.
     */
    public void noNetWork() {
        rlFoot.setVisibility(View.GONE);
        viewWeb.setVisibility(View.GONE);

        noNetContainer.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the page and footer, and removes the retry view.
     */
    public void hasNetWork() {
        rlFoot.setVisibility(View.VISIBLE);
        viewWeb.setVisibility(View.VISIBLE);

        noNetContainer.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    /**
     * Lets the page stop the spinner itself; it also turns off the view switching in
     * onPageFinished.
     */
    public void stopLoading() {
        jsLoaded = true;
        viewLoading.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;

            case R.id.activity_article_detail_fav:
                // Login is checked before favClickable. A login started here ends in addFav
                // through onActivityResult, without checking favClickable or isFavorite.
                if (!UserHolderUtil.getUserHolder(this).checkLogin()) {
                    Intent intent = new Intent(this, NewLoginActivity.class);
                    startActivityForResult(intent, ADD_FAV_LOGIN);
                    return;
                }
                if (favClickable) {
                    if (isFavorite) {
                        deleteFav();
                    } else {
                        addFav();
                    }
                }
                break;

            case R.id.activity_article_detail_share:
                // The model takes precedence: with share_course set it goes to ShareUtil,
                // otherwise to IntentManager, both as JSON from MyGson.gson. If neither model nor
                // the three fields are set, the tap does nothing.
                if (model != null) {
                    Intent shareIntent;
                    if (model.share_course != null) {
                        shareIntent = ShareUtil.getShareIntent(this, MyGson.gson.toJson(model));
                    }else {
                        shareIntent = IntentManager.getShareIntent(this, MyGson.gson.toJson(model));
                    }
                    startActivity(shareIntent);
                } else if (title != null && text != null && webUrl != null) {
                    Intent shareIntent;
                    // A course number picks the ShareUtil variant, which also takes courseType;
                    // without one a plain link share is built.
                    if (courseNumber != null){
                        shareIntent = ShareUtil.getShareIntent(this, title, text, webUrl, imgUrl, courseNumber, courseType);
                    }else {
                        shareIntent = IntentManager.getShareIntent(this, title, text, webUrl, imgUrl);
                    }
                    startActivity(shareIntent);
                }
                break;
            case R.id.activity_article_detail_comment:
                // Asks the page to scroll to its comments; the activity itself does not move
                // anything.
                viewWeb.getJockeyHandler().send("scrollToComment", viewWeb);
                break;
            case R.id.activity_article_detail_cmt_et_click:
                // The footer entry opens the dialog for a top-level comment, so isCmtToCmt is
                // cleared and the hint is empty.
                if (UserHolderUtil.getUserHolder(this).checkLogin()) {
                    isCmtToCmt = false;
                    cmtView.setHint("");
                    bgDialog.show();
                } else {
                    Intent intent = new Intent(this, NewLoginActivity.class);
                    startActivityForResult(intent, TO_LOGIN);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled login changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TO_LOGIN:
                    // Sends the page the auth token and the current UserModel serialized with
                    // Gson, so the page can act as the logged-in user.
                    HashMap<String, String> payload = new HashMap<String, String>();
                    UserModel info = UserHolderUtil.getUserHolder(viewWeb.getContext()).getUser();
                    Gson gson = new Gson();
                    payload.put("auth_token", UserHolderUtil.getUserHolder(viewWeb.getContext()).getAutoAuth());
                    payload.put("user_info", gson.toJson(info));
                    viewWeb.getJockeyHandler().send("setUserInfo", viewWeb, payload);
                    break;

                case ADD_FAV_LOGIN:
                    addFav();
                    break;
            }
        }
    }

    private void addFav() {
        // Blocks further taps until a callback re-enables them. The progress dialog is created
        // lazily and reused.
        favClickable = false;
        if (pb == null) {
            pb = new ProcessDialogUtil1();
        }
        pb.showProcessDialog(this);
        StudentAppApi.addFavourite(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), jockeyData,
                new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String msg) {
                        pb.dismissProcessDialog();
                        showToast("收藏成功");
                        showFav(true);
                        favClickable = true;
                    }

                    @Override
                    public void onFailed(int key, String value) {
                        showToast(value);
                        // A failure with key 3000 still switches the icon to the favourite state;
                        // other failures only show the message.
                        if (key == 3000) {
                            showFav(true);
                        }
                        pb.dismissProcessDialog();
                        favClickable = true;
                    }
                });
    }

    private void deleteFav() {
        // Without both the "type" and "number" keys, nothing happens: no request is sent and no
        // dialog is shown.
        if (jockeyData.containsKey("type") && jockeyData.containsKey("number")) {
            favClickable = false;
            if (pb == null) {
                pb = new ProcessDialogUtil1();
            }
            pb.showProcessDialog(this);
            StudentAppApi.delFavourite(this, UserHolderUtil.getUserHolder(this).getAutoAuth(),
                    jockeyData.get("type"), jockeyData.get("number"), new ApiListener() {

                        @Override
                        public void onSuccess(Object obj, String msg) {
                            showToast("取消收藏成功");
                            showFav(false);
                            pb.dismissProcessDialog();
                            favClickable = true;
                        }

                        @Override
                        public void onFailed(int key, String value) {
                            showToast(value);
                            pb.dismissProcessDialog();
                            favClickable = true;
                        }
                    });
        }

    }

    /**
     * Called with data from the page. Every non-null value is stored as its toString() under its key's
     * toString(), after "url" is set to the page URL, so a page key "url" overwrites it. Example:
     * {type=1, number="abc"} becomes {"url": page URL, "type": "1", "number": "abc"}. The map is
     * reused, so keys from earlier calls stay.
     */
    public void saveJockeyData(Map<Object, Object> o) {
        if (jockeyData == null) {
            jockeyData = new HashMap<String, String>();
        }
        try {
            jockeyData.put("url", url);
            for (Object key : o.keySet()) {
                Object value = o.get(key);
                if (key != null && value != null) {
                    jockeyData.put(key.toString(), value.toString());
                }
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            jockeyData.clear();
            jockeyData = null;
        }
    }
}
