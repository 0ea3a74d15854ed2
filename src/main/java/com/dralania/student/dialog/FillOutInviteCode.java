/*
 * Asks the user for an invite code, with the keyboard opened as the dialog appears. The left
 * button closes the dialog and hands the trimmed input to the listener given to the three-argument
 * constructor. The right button only closes it. Views exist only after onCreate, so the public
 * editCode field stays null until the dialog has been shown.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.student.R;

public class FillOutInviteCode extends Dialog {
    private TextView txtLeft, txtRight;
    public EditText editCode;
    private InputMethodManager imm;

    /**
     * This constructor leaves listener unset, and the left button calls it only when set. Use the
     * three-argument constructor when submitting is wanted.
     */
    public FillOutInviteCode(Context context) {
        super(context);
    }

    /**
     * listener may be null; the left button then just closes the dialog.
     */
    public FillOutInviteCode(Context context, int theme,
                             OnFillOutInviteCodeListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fillout_invitecode);
        setCanceledOnTouchOutside(true);
        imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        initView();
        // Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the keyboard appear with the cursor
        // already in the code field.
        editCode.setFocusable(true);
        editCode.setFocusableInTouchMode(true);
        editCode.requestFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    private void initView() {
        txtLeft = (TextView) findViewById(R.id.dialog_fillout_invitecode_txt_left);
        txtRight = (TextView) findViewById(R.id.dialog_fillout_invitecode_txt_right);
        editCode = (EditText) findViewById(R.id.dialog_fillout_invitecode_edit_invite);
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FillOutInviteCode.this.dismiss();
            }
        });
        txtLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the callback runs. The listener receives the
                // trimmed text, for example "AB12" for the input " AB12 ".
                FillOutInviteCode.this.dismiss();
                if (listener != null) {
                    listener.onFillOutClick(editCode.getText().toString().trim());
                }


            }
        });
    }

    /**
     * Receives the invite code with surrounding whitespace removed. It is an empty string when
     * nothing, or only spaces, was typed.
     */
    public interface OnFillOutInviteCodeListener {
        public void onFillOutClick(String invitenum);
    }

    private OnFillOutInviteCodeListener listener;
}
