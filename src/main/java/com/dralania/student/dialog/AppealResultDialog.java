/*
 * Shows a result message with one confirm button in a dialog; onCreate loads the layout and finds
 * the views, then callers call show() and fill in the text and the button's click handler.
 * Touching outside the dialog closes it.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;

public class AppealResultDialog extends Dialog{
    private Button btnConfirm;
    private TextView txtMessage;

    public AppealResultDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_appeal_success);
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * The views exist only after onCreate has run, so setMessage and setonClick must be called
     * after show() or they hit null fields.
     */
    private void initView(){
        btnConfirm = (Button)findViewById(R.id.dialog_appeal_success_btn_confirm);
        txtMessage = (TextView)findViewById(R.id.dialog_appeal_success_txt_message);
    }

    /**
     * 设置提示文字
     * @param message
     */
    public void setMessage(String message){
        txtMessage.setText(message);
    }

    /**
     * 按钮点击事件的监听器
     * @param listener
     */
    public void setonClick(View.OnClickListener listener){
        btnConfirm.setOnClickListener(listener);
    }
}
