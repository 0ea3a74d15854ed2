/*
 * A confirmation prompt that empties the system clipboard whenever it closes. Closing always goes
 * through dismiss(), whether by the left button, by back or by a caller, and dismiss() clears the
 * clipboard. It cannot be closed by touching outside. After the dialog is shown,
 * initLivingDialogContent sets the message and the right button's text and listener.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.R;

public class LivingSecretDialog extends Dialog {
    private TextView txtMess;
    private TextView txtLeft, txtRight;

    public LivingSecretDialog(Context context) {
        this(context, R.style.MyTheme_Dialog);
    }

    public LivingSecretDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_living_secret);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        txtMess = (TextView) this.findViewById(R.id.dialog_living_secret_txt_message);
        txtLeft = (TextView) this.findViewById(R.id.dialog_living_secret_txt_left);
        txtRight = (TextView) this.findViewById(R.id.dialog_living_secret_txt_right);
        txtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LivingSecretDialog.this.dismiss();
                cleanClipBoardInfo();
            }
        });
    }

    /**
     * Replaces the clipboard content with an empty string.
     */
    private void cleanClipBoardInfo() {
        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(
                Context.CLIPBOARD_SERVICE);
        clip.setText("");
    }

    /**
     * Empty text keeps the layout's label, and a null listener keeps whatever handler is already
     * set. The right button has no default handler, so without a listener it does nothing.
     */
    private void setOnRightButtonListener(String text, View.OnClickListener rightListener) {
        if (!TextUtils.isEmpty(text)) {
            txtRight.setText(text);
        }
        if (rightListener != null) {
            txtRight.setOnClickListener(rightListener);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cleanClipBoardInfo();
    }

    /**
     * A null or empty message leaves the layout's text in place.
     */
    private void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            txtMess.setText(message);
        }
    }

    /**
     * super.onBackPressed cancels the dialog, which goes through dismiss(), so the clipboard is
     * emptied here as well as in dismiss().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        cleanClipBoardInfo();
    }

    /**
     * Views are bound in onCreate, so call this after show(). For example,
     * initLivingDialogContent("msg", null, l) keeps the default right label but attaches l.
     */
    public void initLivingDialogContent(String message, String rightText, View.OnClickListener rightListener) {
        setMessage(message);
        setOnRightButtonListener(rightText, rightListener);
    }
}
