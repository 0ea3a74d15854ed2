package com.talrolor.xxtt.view.offline;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talrolor.xxtt.R;

/**
 * Confirm dialog with a title, a text and cancel/confirm buttons; the setters return the dialog
 * so they chain. Cancel closes it unless a cancel listener is set; confirm calls its listener.
 */
public class AlertDialog extends Dialog implements View.OnClickListener {

    public interface OnClickListener {
        void onClick(AlertDialog alertDialog);
    }

    private String titleText;
    private String contentText;
    private String cancelText;
    private String confirmText;
    private OnClickListener cancelClickListener;
    private OnClickListener confirmClickListener;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelButton;
    private TextView confirmButton;

    public AlertDialog(Context context, int type) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xxtt_alert_dialog);
        titleView = (TextView) findViewById(R.id.title_text);
        contentView = (TextView) findViewById(R.id.content_text);
        cancelButton = (TextView) findViewById(R.id.cancel_button);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        setTitleText(titleText);
        setContentText(contentText);
        setCancelText(cancelText);
        setConfirmText(confirmText);
    }

    public AlertDialog setTitleText(String text) {
        titleText = text;
        if (titleView != null) {
            titleView.setText(text);
            titleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public AlertDialog setContentText(String text) {
        contentText = text;
        if (contentView != null) {
            contentView.setText(text);
            contentView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public AlertDialog setCancelText(String text) {
        cancelText = text;
        if (cancelButton != null && text != null) cancelButton.setText(text);
        return this;
    }

    public AlertDialog setConfirmText(String text) {
        confirmText = text;
        if (confirmButton != null && text != null) confirmButton.setText(text);
        return this;
    }

    public AlertDialog setCancelClickListener(OnClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public AlertDialog setConfirmClickListener(OnClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_button) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this);
            } else {
                dismiss();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this);
            } else {
                dismiss();
            }
        }
    }
}
