/*
 * Offers a user who is not logged in two ways forward: log in, or contact support. The contact
 * text runs the caller-supplied listener unchanged. The close icon only dismisses the dialog. The
 * login text dismisses the dialog, then starts NewLoginActivity for result with request code 0.
 */
package com.dralania.student.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.login.NewLoginActivity;

public class UnloginCSDialog extends Dialog {
    
    private ImageView close;
    private TextView tvLogin, tvContact;
    /**
     * Cast to Activity when login is tapped, so any other kind of Context throws
     * ClassCastException at that point.
     */
    private Context mContext;
    private View.OnClickListener onClickListener;
    
    public UnloginCSDialog(Context context, View.OnClickListener onClickListener) {
        super(context, R.style.MyTheme_Dialog);
        this.onClickListener = onClickListener;
        mContext = context;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_unlogin_cs);
        initView();
    }
    
    private void initView() {
        close = (ImageView)findViewById(R.id.dialog_unlogin_cs_close);
        tvLogin = (TextView)findViewById(R.id.dialog_unlogin_cs_login);
        tvContact = (TextView)findViewById(R.id.dialog_unlogin_cs_contact);
        
        close.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Dismissed first so the dialog is not left over the login screen.
                dismiss();
                Intent loginIntent = new Intent();
                loginIntent.setClass(getContext(), NewLoginActivity.class);
                ((Activity)mContext).startActivityForResult(loginIntent, 0);
            }
        });
        // This listener does not dismiss the dialog by itself; closing it is left to the caller's
        // listener.
        tvContact.setOnClickListener(onClickListener);
    }
}
