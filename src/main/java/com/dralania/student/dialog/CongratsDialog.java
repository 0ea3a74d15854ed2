/*
 * Shows a short congratulation with a credit line, a hint and a tip, and closes itself shortly
 * after it appears. Text given to the constructor is bound in onCreate through initView, while the
 * setters only change views that already exist. Any cancel, whether by tap, touch outside or the
 * timer, also finishes the host activity when it is a DialogContainerActivity.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.DialogContainerActivity;

public class CongratsDialog extends Dialog {

    private Context context;
    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the dialog,
     * and the delayed cancel runs there.
     */
    private Handler handler = new Handler();
    /**
     * Cancels rather than dismisses, so the cancel listener from initView runs and can close the
     * host activity.
     */
    private Runnable myRunnable = new Runnable() {
        @Override
        public void run() {
            if (CongratsDialog.this != null)
                CongratsDialog.this.cancel();
        }
    };

    private TextView credit;
    private TextView hint;
    private TextView tips;
    private RelativeLayout reDialog;

    private String txtHint;
    private String txtTips;
    private SpannableString txtCredit;

    public CongratsDialog(Context context) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
    }

    public CongratsDialog(Context context, SpannableString txtCredit, String txtHint, String txtTips) {
        super(context, R.style.MyTheme_Dialog);
        this.txtHint = txtHint;
        this.txtTips = txtTips;
        this.txtCredit = txtCredit;
        this.context = context;
    }

    /**
     * Changes the view only after initView has bound it. Called before onCreate, it has no effect,
     * and the constructor value is what gets shown.
     */
    public CongratsDialog setCredit(SpannableString credit) {
        if (this.credit != null)
            this.credit.setText(credit);
        return this;
    }

    /**
     * Same rule as setCredit: no effect before onCreate.
     */
    public CongratsDialog setHint(String hint) {
        if (this.hint != null)
            this.hint.setText(hint);
        return this;
    }

    public CongratsDialog setTips(String tips) {
        if (this.tips != null)
            this.tips.setText(tips);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_congrats);
        setCanceledOnTouchOutside(true);
        // initView depends on the content view set just above; without it, its lookups find no
        // views.
        initView();
        //2s关闭
        handler.postDelayed(myRunnable, 2000);
    }

    private void initView() {
        credit = ((TextView) findViewById(R.id.dialog_sign_in_credit));
        hint = ((TextView) findViewById(R.id.dialog_sign_in_credit_hint));
        tips = ((TextView) findViewById(R.id.dialog_sign_in_credit_tips));
        reDialog = ((RelativeLayout) findViewById(R.id.dialog_sign_in_re));
        credit.setText(txtCredit);
        hint.setText(txtHint);
        tips.setText(txtTips);
        // Tapping the dialog's root layout cancels it before the timer fires.
        reDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // Cancel, not dismiss, leads here. The listener ends a DialogContainerActivity host so it
        // closes together with the dialog.
        this
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (context instanceof DialogContainerActivity)
                            ((DialogContainerActivity) context).finish();
                    }
                });
    }
}
