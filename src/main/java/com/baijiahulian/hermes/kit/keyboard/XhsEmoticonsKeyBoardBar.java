package com.baijiahulian.hermes.kit.keyboard;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The input bar of the chat screen: a voice/text switch, the text field, the emoji and "more"
 * buttons and the send button; below it the panel (emoji grid or the added "more" view) that the
 * buttons open. While disabled, a cover view over the bar catches taps.
 */
public class XhsEmoticonsKeyBoardBar extends LinearLayout {
    /** Keyboard states of OnKeyBoardStateChange. */
    public static final int KEYBOARD_STATE_HIDE = 102;
    public static final int KEYBOARD_STATE_SHOW = 103;

    public interface KeyBoardBarViewListener {
        void OnKeyBoardStateChange(int state, int height);

        void OnSendBtnClick(String msg);
    }

    private final EditText etChat;
    private final Button btnVoice;
    private final Button btnPressToSpeak;
    private final Button btnFace;
    private final Button btnMore;
    private final Button btnSend;
    private final FrameLayout autoView;
    private final EmoticonsPageView emoticonsPageView;
    private final View disableView;
    private View moreView;
    private KeyBoardBarViewListener listener;

    public XhsEmoticonsKeyBoardBar(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        FrameLayout barFrame = new FrameLayout(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnVoice = button(context, "语音");
        etChat = new EditText(context);
        btnPressToSpeak = button(context, "按住 说话");
        btnPressToSpeak.setVisibility(GONE);
        btnFace = button(context, "表情");
        btnMore = button(context, "+");
        btnSend = button(context, "发送");
        bar.addView(btnVoice);
        bar.addView(etChat, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnPressToSpeak, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnFace);
        bar.addView(btnMore);
        bar.addView(btnSend);
        barFrame.addView(bar);
        disableView = new View(context);
        disableView.setVisibility(GONE);
        barFrame.addView(disableView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(barFrame, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        autoView = new FrameLayout(context);
        autoView.setVisibility(GONE);
        emoticonsPageView = new EmoticonsPageView(context);
        autoView.addView(emoticonsPageView);
        addView(autoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnSend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = etChat.getText().toString();
                if (listener != null && !TextUtils.isEmpty(text)) listener.OnSendBtnClick(text);
            }
        });
        btnVoice.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean toVoice = btnPressToSpeak.getVisibility() != VISIBLE;
                btnPressToSpeak.setVisibility(toVoice ? VISIBLE : GONE);
                etChat.setVisibility(toVoice ? GONE : VISIBLE);
                btnVoice.setText(toVoice ? "键盘" : "语音");
                hideAutoView();
            }
        });
        btnFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(emoticonsPageView);
            }
        });
        btnMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreView != null) showPanel(moreView);
            }
        });
    }

    private static Button button(Context context, String text) {
        Button b = new Button(context);
        b.setText(text);
        return b;
    }

    private void showPanel(View panel) {
        boolean open = autoView.getVisibility() == VISIBLE && panel.getVisibility() == VISIBLE;
        emoticonsPageView.setVisibility(panel == emoticonsPageView ? VISIBLE : GONE);
        if (moreView != null) moreView.setVisibility(panel == moreView ? VISIBLE : GONE);
        autoView.setVisibility(open ? GONE : VISIBLE);
        if (listener != null) listener.OnKeyBoardStateChange(open ? KEYBOARD_STATE_HIDE : KEYBOARD_STATE_SHOW, autoView.getHeight());
    }

    public void setBuilder(EmoticonsKeyboardBuilder builder) {
        emoticonsPageView.setEmojis(builder.getEmojis());
    }

    public EmoticonsPageView getEmoticonsPageView() {
        return emoticonsPageView;
    }

    public void setOnKeyBoardBarViewListener(KeyBoardBarViewListener listener) {
        this.listener = listener;
    }

    /** The "more" panel (apps grid) opened by the + button. */
    public void add(View view) {
        moreView = view;
        view.setVisibility(GONE);
        autoView.addView(view);
    }

    public void setVoicePressListener(OnTouchListener listener) {
        btnPressToSpeak.setOnTouchListener(listener);
    }

    public void hideAutoView() {
        autoView.setVisibility(GONE);
    }

    /** The emoji button back to its normal (closed) look. */
    public void setFaceNormal() {
        btnFace.setSelected(false);
    }

    public void clearEditText() {
        etChat.setText("");
    }

    public EditText getEt_chat() {
        return etChat;
    }

    public View getDisableView() {
        return disableView;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        etChat.setEnabled(enabled);
        disableView.setVisibility(enabled ? GONE : VISIBLE);
    }
}
