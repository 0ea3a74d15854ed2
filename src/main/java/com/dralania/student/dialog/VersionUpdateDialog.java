/*
 * Shows an update notice with a version label, scrollable release notes, a close button and an OK
 * button whose action the caller supplies. initData writes into views looked up in initView. It
 * must therefore run after onCreate, meaning after show(); before that those fields are null.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.util.StringUtils;

public class VersionUpdateDialog extends Dialog {
    private Button btnClose;
    private Button btnOk;
    private TextView txtVersion;
    private TextView txtContent;

    /**
     * Uses the default dialog theme, unlike the other constructors.
     */
    public VersionUpdateDialog(Context context) {
        super(context);
    }

    protected VersionUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public VersionUpdateDialog(Context context, int theme) {
        super(context, theme);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_update);
        this.setCanceledOnTouchOutside(true);
        initView();
    }
    
    private void initView() {
        btnClose = (Button) findViewById(R.id.dialog_update_btn_close);
        btnOk = (Button) findViewById(R.id.dialog_update_btn_ok);
        txtContent = (TextView) findViewById(R.id.dialog_update_txt_content);
        txtVersion = (TextView) findViewById(R.id.dialog_update_txt_version);
        // Lets long release notes scroll inside the TextView instead of stretching the dialog.
        txtContent.setMovementMethod(new ScrollingMovementMethod());
        btnClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                VersionUpdateDialog.this.dismiss();
            }
        });
    }
    
    /**
     * Blank arguments leave the layout's existing text. A null listener leaves OK with no action,
     * and OK never dismisses the dialog on its own. The version is shown behind a fixed label
     * prefix.
     */
    public void initData(String versionCode, String varsionText,
            android.view.View.OnClickListener onClickListener) {
        if (!StringUtils.isBlank(versionCode)) {
            txtVersion.setText("版本号:" + versionCode);
        }
        if (!StringUtils.isBlank(varsionText)) {
            txtContent.setText(varsionText);
        }
        if (onClickListener != null) {
            // Replaces any earlier OK listener, so only the last call's action runs.
            btnOk.setOnClickListener(onClickListener);
        }
    }

}
