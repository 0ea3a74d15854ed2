package com.talrolor.xxtt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The empty / error state of a list: an icon, a line of text and an optional button (hidden
 * until setEmptyLayoutButtonVisibility shows it).
 */
public class EmptyLayout extends LinearLayout {

    public interface onEmptyLayoutButtonClickListener {
        void onEmptyLayoutButtonClick(View view);
    }

    private final ImageView icon;
    private final TextView instruction;
    private final Button button;
    private onEmptyLayoutButtonClickListener listener;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        instruction = new TextView(context);
        instruction.setGravity(Gravity.CENTER);
        button = new Button(context);
        button.setVisibility(GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEmptyLayoutButtonClick(v);
                }
            }
        });
        addView(icon);
        addView(instruction);
        addView(button);
    }

    public void setEmptyLayoutIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setEmptyLayoutInstructionText(int resId) {
        instruction.setText(resId);
    }

    public void setEmptyLayoutInstructionText(CharSequence text) {
        instruction.setText(text);
    }

    public CharSequence getEmptyLayoutInstructionText() {
        return instruction.getText();
    }

    public void setEmptyLayoutButtonText(CharSequence text) {
        button.setText(text);
    }

    public void setEmptyLayoutButtonVisibility(int visibility) {
        button.setVisibility(visibility);
    }

    public void setOnEmptyLayoutButtonClickListener(onEmptyLayoutButtonClickListener listener) {
        this.listener = listener;
    }
}
