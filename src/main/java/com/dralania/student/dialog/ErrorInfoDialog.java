/*
 * An error popup with a text body and one button that cancels it. Text given to the three-argument
 * constructor is applied in onCreate through setTitle and setContent. The one-argument constructor
 * leaves both null, so the layout's own texts stay.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralania.student.R;

public class ErrorInfoDialog extends Dialog {
    private Button btnIknow;
    private TextView content;
    private String txtTitle, txtContent;
    private Context context;

    public ErrorInfoDialog(Context context) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
    }

    public ErrorInfoDialog(Context context, String txtTitle, String txtCOntent) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
        this.txtTitle = txtTitle;
        this.txtContent = txtCOntent;

    }

    /**
     * Writes s to the button, not to a title view, and only when the constructor's txtTitle was
     * non-null. The check reads the field, not s. The button exists only after onCreate.
     */
    public ErrorInfoDialog setTitle(String s) {
        if (txtTitle != null) {
            btnIknow.setText(s);
        }
        return this;

    }

    /**
     * Follows the same rule as setTitle: s is applied to the body only if the constructor received
     * non-null content.
     */
    public ErrorInfoDialog setContent(String s) {

        if (txtContent != null) {
            content.setText(s);
        }
        return this;

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_error_info);
        this.setCanceledOnTouchOutside(true);
        initView();

    }

    private void initView() {
        btnIknow = (Button) this
                .findViewById(R.id.dialog_error_info_container_btn);
        content = (TextView) this
                .findViewById(R.id.dialog_error_info_container_txt);
        setTitle(txtTitle);
        setContent(txtContent);
        btnIknow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses cancel() rather than dismiss(), so any cancel listener set by the caller
                // runs.
                ErrorInfoDialog.this.cancel();


            }
        });

    }
}
