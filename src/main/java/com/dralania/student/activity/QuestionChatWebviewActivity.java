/*
 * An answer thread for one question, shown in a web view, with a bottom bar for posting text,
 * image or voice answers. onCreate reads the intent extras, builds the views, wires the listeners
 * and starts the page load. The WebViewClient switches between the loading, content and no-network
 * states, and enables voice input once a page finishes. Each answer path ends in
 * QuestionApi.sendAnswer and then reloads the page, and matching EventBus refresh events reload it
 * too. The voicePressable flag gates recording across the touch handler, sendVoice and the page
 * callbacks, while showShare fills the fields that the share button reads later.
 */
package com.dralania.student.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.commonutils.commonutils.IOUtils;
import com.valravia.plugins.share.common.IntentManager;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.AuthApi;
import com.dralania.student.api.QuestionApi;
import com.dralania.student.chat.RecordView;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.BJUrl;
import com.dralania.student.util.CommonUtils;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.MyGson;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.NetworkStatusUtil;
import com.dralania.student.util.ShareUtil;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.util.VoiceRecorder;
import com.dralania.student.view.LoadingView;
import com.dralania.student.view.NoNetWorkView;
import com.dralania.student.view.image.RectangleImageActivity;
import com.dralania.student.webview.MyWebView;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Receives clicks for every control wired in registerListener through a single switch on the view
 * id in onClick.
 */
public class QuestionChatWebviewActivity extends BaseActivity implements OnClickListener {
    private String url;
    private MyWebView viewWeb;
    private Button btnBack;
    private TextView txtTitle;
    private Button btnShare;
    private String name;
    private boolean shareViewState = false;
    private RelativeLayout btnContainer;
    private RelativeLayout rePic, reCam;
    private String userRole;


    /**
     * Path returned by the image picker in onActivityResult; it is only used there, to decode the
     * bitmap.
     */
    private String img_path;

    /**
     * Holds the JPEG written by saveBitmap, which is the file that gets uploaded. Each new pick
     * overwrites it.
     */
    private File avatarFile;

    /**
     * 为false时显示加载错误页面
     */
    private boolean isLoadSuccess = true;

    private RelativeLayout noNetContainer;
    private NoNetWorkView noNetView;

    private EditText edtMessage;//输入框
    private Button btnMore;//加号按钮
    private RelativeLayout btnSend;//发送按钮
    private String question_number;
    private String teacher_number;
    private String userNumber;
    private LinearLayout llBottomView;

    private String title;
    private String text;
    private String webUrl;
    private String imgUrl;
    private String referer;
    private LoadingView viewLoading;
    private ShareInfoModel shareModel;

    private Button btnVoiceMode;// 发送语音
    private Button btnTextMode;// 发送文字
    private RelativeLayout buttonPressToSpeak;// 按下说话
    private RelativeLayout recordingContainer;
    private RecordView viewRecord;

    private PowerManager.WakeLock wakeLock;
    private VoiceRecorder voiceRecorder;
    private String avatarId;
    /**
     * Starts false, so the press-to-speak button ignores touches until the first page finishes
     * loading. It is cleared on ACTION_UP. It becomes true again when a recording is discarded or
     * too short, when sending fails, or when the next onPageFinished runs after a reload.
     */
    private boolean voicePressable = false;
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. VoiceRecorder.startRecording receives it, and each msg.what is forwarded unchanged to
     * RecordView.setAnim.
     */
    private Handler micImageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            MyDebug.print("声音测试" + msg.what);
            viewRecord.setAnim(msg.what);
        }
    };
    /**
     * Set only by the six-argument showShare. When it is non-null, the field-based share goes
     * through ShareUtil with courseType; when it is null, it goes through IntentManager.
     */
    private String courseNumber;
    private int courseType;

    /**
     * initView has to run before registerListener and setupPage, because both of them dereference
     * the view fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_chat_webview);
        url = getIntent().getStringExtra("URL");
        MyDebug.print("问题url=" + url);
        name = getIntent().getStringExtra("NAME");
        name = "回答问题";
        referer = getIntent().getStringExtra("REFERER");
        initView();
        registerListener();
        setupPage();
        teacher_number = getIntent().getStringExtra("teacher_id");
        question_number=getIntent().getStringExtra("question_id");
        userNumber=getIntent().getStringExtra("user_number");
        userRole=getIntent().getStringExtra("user_role");
        if (name != null) {
            txtTitle.setText(name);
        }
        // Registers for the MyEventBusType events handled by onEventMainThread. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so the reload
     * below touches the web view from the UI thread.
     */
    public void onEventMainThread(MyEventBusType event) {

        if (event.EventID == MyEventBusType.QUESTION_REFRESH) {
            String number = event.getValueForKey("number");
            String teacher = event.getValueForKey("teacher_id");
            // The reload happens only when both the question number and the teacher id in the
            // event equal the extras this screen was opened with. Events for other threads are
            // ignored.
            if (number.equals(question_number) && teacher.equals(teacher_number)) {
                viewWeb.reload();
            }
        }

    }
    /**
     * 负责处理进入分享界面的设置
     */
    public void showShare(String title, String text, String url, String image_url,String number,int type) {
        // Only stores the values; the share button is neither shown nor triggered here. A later
        // click on it uses these values only when shareModel is null and title, text and url are
        // all non-null.
        this.title = title;
        this.text = text;
        this.webUrl = url;
        this.imgUrl = image_url;
        this.courseNumber=number;
        this.courseType=type;
    }
    /**
     * 负责处理进入分享界面的设置
     */
    public void showShare(ShareInfoModel model) {

        // A stored model takes precedence over the individual fields from the other overload when
        // the share button is clicked.
        this.shareModel = model;
    }


    /**
     * Installs the client before the first load, so the loading and error handling also covers the
     * initial URL. That initial URL is passed to loadURL as given, while link navigations go
     * through checkWebUrlScreenWidth.
     */
    private void setupPage() {
        viewWeb.setMyWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links are rewritten with the screen parameters and loaded in this
                // same view, and true tells WebView that the navigation is handled. Any other
                // scheme falls through to the default handling.
                url = checkWebUrlScreenWidth(url);
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every load begins by hiding the content and starting the spinner. isLoadSuccess
                // is reset to true so that only an error from this load can mark it as failed.
                viewWeb.setVisibility(View.GONE);
                viewLoading.start();
                isLoadSuccess = true;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This flag is read in onPageFinished, which still fires after an error, so
                // without it the finished callback would show the content over the error page.
                isLoadSuccess = false;
                noNetWork();
                MyLog.e("log", description);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The 200 ms delay runs on a Handler created on the main thread, so runOnUiThread
                // executes its Runnable immediately. The null check covers a field that is cleared
                // after the callback was posted.
                if (isLoadSuccess) {
                    hasNetWork();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (viewWeb != null) {
                                        viewWeb.pageDown(true);
                                    }
                                }
                            });

                        }

                    }, 200);


                } else {
                    noNetWork();
                }
                viewLoading.stop();
                // Voice input is enabled after every finished load, whether it succeeded or
                // failed. This is how a successful voice send, which triggers a reload, re-enables
                // the button.
                voicePressable = true;

            }
        });
        viewWeb.loadURL(url, referer);

    }

    /**
     * 修改页面标题
     *
     * @param title
     */
    public void setPageTitle(final String title) {
        // Posts to the UI thread, so callers on other threads can change the title safely.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtTitle.setText(title);
            }
        });
    }

    /**
     * 设置右上角分享按钮是否显示
     *
     * @param isShow
     */
    public void setShareIconVisibility(boolean isShow) {
        if (isShow) {
            btnShare.setVisibility(View.VISIBLE);
        } else {
            btnShare.setVisibility(View.GONE);
        }
    }

    /**
     * Voice mode hides the text box, the send button and the attachment panel, and shows the
     * hold-to-talk area. The keyboard is dismissed first because the EditText that holds focus is
     * about to be hidden.
     */
    public void setModeVoice() {
        hideKeyboard();
        edtMessage.setVisibility(View.GONE);
        btnMore.setBackgroundResource(R.drawable.ic_add_nor);
        btnVoiceMode.setVisibility(View.GONE);
        btnTextMode.setVisibility(View.VISIBLE);
        btnSend.setVisibility(View.GONE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        btnContainer.setVisibility(View.GONE);

    }

    /**
     * Restores the text input and focuses it.
     */
    public void setModeKeyboard() {
        edtMessage.setVisibility(View.VISIBLE);
        btnMore.setBackgroundResource(R.drawable.ic_add_nor);
        btnTextMode.setVisibility(View.GONE);
        btnVoiceMode.setVisibility(View.VISIBLE);
        edtMessage.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        // Mirrors the TextWatcher in registerListener, so switching back with a draft already
        // typed shows Send instead of the plus button.
        if (TextUtils.isEmpty(edtMessage.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            btnSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            btnSend.setVisibility(View.VISIBLE);
        }
        btnContainer.setVisibility(View.GONE);

    }

    /**
     * Passing the decor view's window token hides the soft keyboard no matter which view currently
     * has focus.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    getWindow().getDecorView()
                            .getWindowToken(),
                    0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_with_back_btn_back:
                finish();
                break;
            case R.id.activity_question_chat_set_mode_voice:
                setModeVoice();
                break;
            case R.id.activity_question_chat_set_mode_keyboard:
                setModeKeyboard();
                break;
            case R.id.activity_question_chat_img:
                // Toggles the picture/camera panel and swaps the plus icon to match it. The other
                // mode switches force the panel closed and reset the icon.
                if (btnContainer.getVisibility() == View.GONE) {
                    btnContainer.setVisibility(View.VISIBLE);
                    btnMore.setBackgroundResource(R.drawable.ic_delete_chat);
                } else if (btnContainer.getVisibility() == View.VISIBLE) {
                    btnContainer.setVisibility(View.GONE);
                    btnMore.setBackgroundResource(R.drawable.ic_add_nor);
                }
                break;
            case R.id.activity_question_chat_send:

                String txt = edtMessage.getText().toString();
                // Whitespace-only input is not sent. The text is sent untrimmed, and the box is
                // cleared only after the server accepts the answer, so a failed send keeps the
                // draft.
                if (txt != null && !txt.trim().equals("")) {
                    hideKeyboard();
                    // Across the calls in this class, sendAnswer's fourth argument carries text,
                    // the fifth an image id, the sixth an audio id and the seventh the audio
                    // length. Each call fills only the slots for its kind of answer and passes
                    // null in the others.
                    QuestionApi.sendAnswer(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), question_number, txt, null,null,null,teacher_number,userNumber,userRole, new ApiListener() {
                        @Override
                        public void onSuccess(Object model, String url) {
                            viewWeb.reload();
                            edtMessage.setText("");
                        }

                        @Override
                        public void onFailed(int errorCode, String errorInfo) {
                            showToast(errorInfo);
                        }
                    });
                }

                break;
            case R.id.activity_chat_picture:
                RectangleImageActivity.launchFromAlbumOrCamera(this, RectangleImageActivity.RECTANGLE_IMAGE_FROM_ALBUM, RectangleImageActivity.CROP_TYPE_DYNAMIC);

                break;
            case R.id.activity_chat_camera:
                RectangleImageActivity.launchFromAlbumOrCamera(this, RectangleImageActivity.RECTANGLE_IMAGE_FROM_CAMERA, RectangleImageActivity.CROP_TYPE_DYNAMIC);
                break;
            case R.id.titlebar_with_back_btn_share:
                // A full model from showShare(ShareInfoModel) takes priority. If neither form was
                // provided, the click does nothing.
                if (shareModel != null) {
                    Intent shareIntent;
                    // When share_course is present, the serialized model goes to ShareUtil;
                    // otherwise it goes to IntentManager. Both receive the same JSON from MyGson.
                    if (shareModel.share_course != null) {
                        shareIntent = ShareUtil.getShareIntent(this, MyGson.gson.toJson(shareModel));
                    }else {
                        shareIntent = IntentManager.getShareIntent(this, MyGson.gson.toJson(shareModel));
                    }

                    startActivity(shareIntent);
                } else if (title != null && text != null && webUrl != null) {
                    Intent shareIntent;
                    if (courseNumber!= null) {
                        shareIntent = ShareUtil.getShareIntent(this,title,text,webUrl,imgUrl,courseNumber,courseType);
                    }else {
                        shareIntent = IntentManager.getShareIntent(this,title,text,webUrl,imgUrl);
                    }

                    startActivity(shareIntent);
                }
                break;


        }
    }

    private void registerListener() {
        btnBack.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnMore.setOnClickListener(this);
        rePic.setOnClickListener(this);
        reCam.setOnClickListener(this);
        btnVoiceMode.setOnClickListener(this);
        btnTextMode.setOnClickListener(this);
        // Recording is driven by raw touch events rather than clicks, because holding the button
        // records and releasing it sends.
        buttonPressToSpeak.setOnTouchListener(new PressToSpeakListen());

        noNetView.setOnClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewWeb.reload();
            }
        });
        edtMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While there is text, Send replaces the plus button; when the box is empty, the
                // plus button comes back. setModeKeyboard applies the same rule when switching
                // modes.
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    btnSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    btnSend.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        btnShare = (Button) findViewById(R.id.titlebar_with_back_btn_share);

        noNetContainer = (RelativeLayout) findViewById(R.id.activity_question_chat_noNetContainer);
        noNetView = (NoNetWorkView) findViewById(R.id.activity_question_chat_noNetWorkView);

        viewWeb = (MyWebView) findViewById(R.id.activity_question_chat_web);
        btnSend = (RelativeLayout) findViewById(R.id.activity_question_chat_send);

        edtMessage = (EditText) findViewById(R.id.activity_question_answering_question_txt);
        btnMore = (Button) findViewById(R.id.activity_question_chat_img);
        btnContainer = (RelativeLayout) findViewById(R.id.ll_btn_container);
        rePic = (RelativeLayout) findViewById(R.id.activity_chat_picture);
        reCam = (RelativeLayout) findViewById(R.id.activity_chat_camera);
        llBottomView = (LinearLayout) findViewById(R.id.activity_question_chat_bottom);
        // The attachment panel and the share button both start hidden. The share button appears
        // only when setShareIconVisibility(true) is called.
        btnContainer.setVisibility(View.GONE);
        viewLoading = (LoadingView) findViewById(R.id.activity_question_chat_loading);
        btnShare.setVisibility(View.GONE);

        btnTextMode = (Button) findViewById(R.id.activity_question_chat_set_mode_keyboard);
        btnVoiceMode = (Button) findViewById(R.id.activity_question_chat_set_mode_voice);
        buttonPressToSpeak = (RelativeLayout) findViewById(R.id.activity_question_chat_btn_press_to_speak);
        recordingContainer = (RelativeLayout) findViewById(R.id.activity_question_chat_recording_container);
        // The recording overlay is created in code and added to its container, which the touch
        // handler makes visible during a recording.
        viewRecord = new RecordView(this);
        recordingContainer.addView(viewRecord);

        voiceRecorder = new VoiceRecorder(this);
        // SCREEN_DIM_WAKE_LOCK keeps the screen from turning off while the user holds the button.
        // It is acquired on ACTION_DOWN and released on release, cancel, start failure or onPause.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "chatVoiceLock");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch looks only at resultCode and does not consult requestCode. Any other result
        // code leaves the screen unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                btnContainer.setVisibility(View.GONE);
                btnMore.setBackgroundResource(R.drawable.ic_add_nor);
                // The image chain is: decode a downscaled bitmap, re-save it as JPEG, upload it
                // through AuthApi.updateAvatar, then post the returned id as an image answer. The
                // chain stops at the first null result, without a message.
                img_path = data.getStringExtra("img_path");
                Bitmap largeImage = getLoacalBitmap(img_path);
                if (largeImage == null) {
                    break;
                }
                avatarFile = saveBitmap(largeImage);
                if (avatarFile == null) {
                    break;
                }
                AuthApi.updateAvatar(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), avatarFile, new ApiListener() {
                    @Override
                    public void onSuccess(Object model, String url) {
                        ResultModel result = (ResultModel) model;
                        showToast(result.message);
                        avatarId = result.result.id;
                        // The id that came back from the upload is sent in the image slot. A
                        // reload shows the new answer once sendAnswer succeeds.
                        QuestionApi.sendAnswer(QuestionChatWebviewActivity.this, UserHolderUtil.getUserHolder(QuestionChatWebviewActivity.this).getAutoAuth(), question_number, null, avatarId,null,null,teacher_number,userNumber,userRole, new ApiListener() {
                            @Override
                            public void onSuccess(Object model, String url) {
                                viewWeb.reload();
                            }

                            @Override
                            public void onFailed(int errorCode, String errorInfo) {
                                showToast(errorInfo);
                                noNetWork();

                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String errorInfo) {
                        showToast(errorInfo);
                        // A failed upload or send swaps the content for the no-network view.
                        // Tapping that view reloads the page, and a reload restores the content
                        // through onPageFinished.
                        noNetWork();

                    }
                });
                break;
        }
    }

    /**
     * The bottom input bar is hidden together with the web view, so no answer can be sent while
     * the error view is shown.
     */
    public void noNetWork() {
        llBottomView.setVisibility(View.GONE);
        viewWeb.setVisibility(View.GONE);
        noNetContainer.setVisibility(View.VISIBLE);
        noNetView.setVisibility(View.VISIBLE);
    }

    public void hasNetWork() {
        llBottomView.setVisibility(View.VISIBLE);
        viewWeb.setVisibility(View.VISIBLE);
        noNetContainer.setVisibility(View.GONE);
        noNetView.setVisibility(View.GONE);
    }

    /**
     * Always writes to the same cacheUploadPic.jpg, deleting any earlier copy first, at JPEG
     * quality 60. Returns null when the write fails.
     */
    private File saveBitmap(Bitmap bm) {
        // If the folder cannot be created, the FileOutputStream below throws FileNotFoundException
        // and the method returns null.
        File fileFoloder = new File(Environment.getExternalStorageDirectory() + "/.dralania/Images/");
        if (!fileFoloder.exists()) {
            try {
                fileFoloder.mkdirs();
            } catch (Exception e) {
            }
        }
        File myCaptureFile = new File(Environment.getExternalStorageDirectory() + "/.dralania/Images/", "cacheUploadPic.jpg");
        if (myCaptureFile.exists()) {
            myCaptureFile.delete();
        }
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // compress returning false also leads to null, and the finally block still closes the
            // stream.
            if (!bm.compress(Bitmap.CompressFormat.JPEG, 60, bos)) {
                return null;
            }
            bos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeSilently(bos);
        }
        return myCaptureFile;
    }

    /**
     * Any exception from decoding is printed and turned into null, which onActivityResult treats
     * as "do nothing".
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bm = null;
        try {
            bm = compressImageFromFile(url);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return bm;
    }

    /**
     * Decodes the image with a sample size so its longer side comes down to roughly 1080 px. For
     * example, 4000x3000 gives be = (int)(4000 / 1080) = 3, which the decoder rounds down to a
     * power of two (2), giving 2000x1500. When width equals height, the width branch applies.
     */
    private static Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, this first call fills only outWidth and outHeight. The
        // second decodeFile call is the one that returns pixels.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1080f;
        float ww = 1080f;
        int be = 1;
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Images of 1080 px or less on their longer side keep be at 1 and decode at full size.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置采样率

        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which is acceptable because
        // the result is saved as JPEG.
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收

        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap;
    }


    /**
     * Time of the last accepted press. It is updated only when a press is accepted.
     */
    private long lastVoiceTime = 0;

    private boolean checkTimeRequire() {
        viewWeb.JSloadedSuccessed();
        long now = System.currentTimeMillis();
        boolean result = false;
        // Presses less than 1000 ms apart are rejected. For example, with lastVoiceTime at 5000
        // and a press at 5600, the gap is 600, so the press returns false and lastVoiceTime stays
        // 5000. A press at 6100 gives 1100 and is accepted.
        if (now - lastVoiceTime > 1000) {
            lastVoiceTime = now;
            result = true;
        }
        return result;
    }
    /**
     * Uploads the recorded file, then sends its id and duration (as a string) as an audio answer.
     * If the file does not exist, nothing is sent and voicePressable stays false until the next
     * page finish. voicePressable is reset directly when the upload or sending the answer fails. On
     * success, the reload restores it.
     */
    private void sendVoice(File file,final String length) {
        // Exceptions thrown synchronously inside the try block are only printed, and in that case
        // voicePressable is not restored.
        if (file.exists()) {
            try {
                showToast("正在发送语音...");
                QuestionApi.uploadAudio(this, UserHolderUtil.getUserHolder(this).
                        getAutoAuth(), file, new ApiListener() {
                    @Override
                    public void onSuccess(Object model, String url) {
                        MyLog.e("result", url);
                        ResultModel result = (ResultModel) model;
                        showToast(result.message);
                        QuestionApi.sendAnswer(QuestionChatWebviewActivity.this,
                                UserHolderUtil.getUserHolder(QuestionChatWebviewActivity.this).getAutoAuth(), question_number,
                                null, null,result.result.id,length,teacher_number,userNumber,userRole, new ApiListener() {
                                    @Override
                                    public void onSuccess(Object model, String url) {
                                        viewWeb.reload();

                                    }

                                    @Override
                                    public void onFailed(int errorCode, String errorInfo) {
                                        showToast(errorInfo);
                                        voicePressable=true;

                                    }
                                });

                    }

                    @Override
                    public void onFailed(int errorCode, String errorInfo) {
                        showToast(errorInfo);
                        voicePressable = true;
                    }
                }); // 这里的file就是上面录音保存的文件
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void playVoiceFromUrl(String url) {
        voiceRecorder.playVoiceFromUrl(url);
    }

    /**
     * 在http链接后附加屏幕宽度、像素宽度和网络类型参数
     *
     * @param url
     * @return
     */
    private String checkWebUrlScreenWidth(String url) {
        // Only http(s) URLs get parameters; any other scheme is returned unchanged. For example,
        // with widthPixels 1080 and density 3.0 on wifi, a URL with no query string gains
        // "?&sw=360.0&pw=1080.0&d=s&net=wifi".
        if (url.startsWith("http")) {
            float density = getResources().getDisplayMetrics().density;
            int widthPixels = getResources().getDisplayMetrics().widthPixels;
            float widthDPs = (float) widthPixels / density;
            float widthPx = (float) widthPixels;
            String netStatus = null;
            // Network states other than the two handled here leave netStatus null, so the net
            // parameter is then omitted.
            switch (NetworkStatusUtil.getNetworkStatus(this)) {
                case NetworkStatusUtil.NET_WORK_3G_CONNECTED:// 移动网络
                    netStatus = "3G";
                    break;
                case NetworkStatusUtil.NET_WORK_WIFI_CONNECTED:// wifi
                    netStatus = "wifi";
                    break;
            }
            try {
                BJUrl bjUrl = BJUrl.parse(url);
                // When there is no parsed query, or parsing throws, the code starts a new query
                // with "?&". An existing query gets "&sw=" appended instead.
                if (bjUrl == null) {
                    url = url + "?&sw=" + widthDPs;
                } else if (bjUrl.getParameters() == null || bjUrl.getParameters().isEmpty()) {
                    url = url + "?&sw=" + widthDPs;
                } else if (bjUrl.getParameters().containsKey("sw")) {
                    // A URL that already carries sw is returned as it is, without pw, d or net, so
                    // a URL rewritten earlier is not extended a second time.
                    return url;
                } else {
                    url = url + "&sw=" + widthDPs;
                }
            } catch (Exception e) {
                e.printStackTrace();
                url = url + "?&sw=" + widthDPs;
            }
            // pw is the width in physical pixels and sw the width in density-independent pixels,
            // both written as float text such as "1080.0".
            url = url + "&pw=" + widthPx;
            url = url + "&d=s";
            if (netStatus != null) {
                url = url + "&net=" + netStatus;
            }
        }
        return url;
    }


    @Override
    protected void onResume() {
        super.onResume();
        viewWeb.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        viewWeb.onPause();
        // Leaving the screen stops everything tied to the microphone and the speaker. It releases
        // the wake lock, stops any playback, and discards an unfinished recording so a
        // half-recorded clip is never sent.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (VoiceRecorder.isPlaying() == true) {
            VoiceRecorder.stopPlayVoice();
        }
        // Any exception from the recorder here is swallowed so that onPause always completes.
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web view is detached from its parent before destroy() is called on it.
        ViewGroup parent = (ViewGroup) viewWeb.getParent();
        if (parent != null) {
            parent.removeView(viewWeb);
        }
        viewWeb.destroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Implements hold-to-talk. ACTION_DOWN starts recording, releasing above the button's top edge
     * cancels, releasing anywhere else sends, and any other action such as cancel discards the
     * recording.
     */
    class PressToSpeakListen implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // While voicePressable is false, every touch returns false and nothing is recorded.
            // This prevents a second recording from starting while the previous one is still being
            // sent.
            if (voicePressable) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A rejected double-tap still returns true, so the gesture is consumed
                        // without recording. The ACTION_UP that follows then runs stopRecording,
                        // which is handled by the catch and length checks below.
                        if (!checkTimeRequire()) {

                            return true;
                        }
                        // Returning false on ACTION_DOWN declines the gesture, so no wake lock is
                        // taken and nothing needs cleaning up.
                        if (!CommonUtils.isExitsSdcard()) {
                            showToast("发送语音需要sdcard支持！");
                            return false;
                        }
                        // If startRecording throws, the catch block undoes each step taken before
                        // it: pressed state, wake lock, partial recording and overlay.
                        v.setPressed(true);
                        wakeLock.acquire();
                        recordingContainer.setVisibility(View.VISIBLE);
                        try {
                            voiceRecorder.startRecording(QuestionChatWebviewActivity.this, micImageHandler);
                        } catch (Exception e) {
                            e.printStackTrace();
                            v.setPressed(false);
                            if (wakeLock.isHeld())
                                wakeLock.release();
                            if (voiceRecorder != null)
                                voiceRecorder.discardRecording();
                            recordingContainer.setVisibility(View.INVISIBLE);
                            showToast(getString(R.string.recoding_fail));
                            return false;
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() < 0) {
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                        v.setPressed(false);
                        // Voice input is disabled as soon as the finger lifts. It is re-enabled by
                        // every path that does not send, and by sendVoice's failure callbacks or
                        // the reload after a successful send.
                        voicePressable = false;
                        recordingContainer.setVisibility(View.INVISIBLE);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        // A negative y means the finger was released above the top edge of the
                        // button, which cancels the recording.
                        if (event.getY() < 0) {
                            // discard the recorded audio.
                            voiceRecorder.discardRecording();
                            voicePressable = true;
                        } else {
                            // stop recording and send voice file
                            try {
                                // stopRecording's return value is used both as the too-short test
                                // (only values above 0 are sent) and as the length text passed to
                                // sendVoice.
                                final int length = voiceRecorder.stopRecording();
                                // 延迟确保声音关闭。
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The delayed check discards the recording only if the
                                        // recorder still reports that it is recording 500 ms after
                                        // it was stopped.
                                        if (voiceRecorder.isRecording()) {
                                            voiceRecorder.discardRecording();
                                        }
                                    }

                                }, 500);
                                if (length > 0) {
                                    sendVoice(voiceRecorder.getFile(), Integer.toString(length));
                                } else {
                                    showToast("录音时间太短");
                                    voicePressable = true;

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showToast("发送失败，请检测服务器是否连接");
                                voicePressable = true;
                            }
                        }
                        return true;
                    // Covers ACTION_CANCEL and any other action. The recording is discarded but
                    // voicePressable is left unchanged, because only ACTION_UP clears it.
                    default:
                        v.setPressed(false);
                        if (wakeLock.isHeld())
                            wakeLock.release();
                        recordingContainer.setVisibility(View.INVISIBLE);
                        if (voiceRecorder != null)
                            voiceRecorder.discardRecording();
                        return false;
                }
            }
            return false;
        }
    }

}
