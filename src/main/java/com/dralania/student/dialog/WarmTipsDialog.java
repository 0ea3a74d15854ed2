/*
 * A confirm/cancel dialog whose message and button labels come from the constructor and are
 * applied in onCreate only when they are non-empty. Cancel always dismisses. The confirm action
 * comes from setOnConfirmClickListener, which, like setMessageTextStyle, uses views found in
 * onCreate, so both need the dialog to be created first, for example by show().
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;

public class WarmTipsDialog extends Dialog {
    private Button btnConfirm;
    private Button btnCancle;
    private TextView txtMessage;
    private String text = null;
    private String confirm = null;
    private String cancel = null;
    private Context context;
    /**
     * 0 by default; only the value 1 changes anything, setting the message to 16 sp.
     */
    private int type = 0;

    /**
     * Leaves text, confirm and cancel null, so the layout's own labels stay.
     */
    public WarmTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    public WarmTipsDialog(Context context, int theme, String text, String confirm, String cancel) {
        super(context, theme);
        this.context = context;
        this.text = text;
        this.confirm = confirm;
        this.cancel = cancel;
    }

    public WarmTipsDialog(Context context, int theme,String text, String confirm, String cancel,int type) {
        super(context, theme);
        this.context = context;
        this.text = text;
        this.confirm = confirm;
        this.cancel = cancel;
        this.type = type;
    }

    public void setMessageTextStyle(float size, Boolean single) {
        // The one-argument setTextSize takes scaled pixels; passing true for single keeps the
        // message to one line.
        txtMessage.setTextSize(size);
        txtMessage.setSingleLine(single);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_warm_tips);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        btnConfirm = (Button) findViewById(R.id.dialog_warm_btn_confirm);
        btnCancle = (Button) findViewById(R.id.dialog_warm_btn_cancle);
        txtMessage = (TextView) findViewById(R.id.dialog_warm_txt_message);
        // An empty text keeps the layout's own, as the web pages' callers pass "".
        if (!TextUtils.isEmpty(text)) txtMessage.setText(text);
        if (!TextUtils.isEmpty(confirm)) btnConfirm.setText(confirm);
        if (!TextUtils.isEmpty(cancel)) btnCancle.setText(cancel);
        if(type==1){
        	txtMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        }
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dismiss();

            }
        });
    }

    public void setOnConfirmClickListener(android.view.View.OnClickListener onclick) {
        // Confirm does not dismiss by itself, so the listener must call dismiss if the dialog
        // should close.
        btnConfirm.setOnClickListener(onclick);
    }

}
