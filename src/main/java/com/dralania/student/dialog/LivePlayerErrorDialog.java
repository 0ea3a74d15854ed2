/*
 * A fragment-based two-button error popup for the live player. Callers set the text and optional
 * listeners through the setters before showing it. onCreateView reads them once to size a
 * borderless 312 by 140 dp window, fill the views and attach handlers. A button with no listener
 * simply dismisses the dialog, and dismissal tolerates state the activity has already saved.
 */
package com.dralania.student.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baijiahulian.common.utils.DisplayUtils;
import com.dralania.student.R;

public class LivePlayerErrorDialog extends DialogFragment {

    private View.OnClickListener lBtnListener;
    private View.OnClickListener rBtnListener;
    private String content;
    private String lBtnText;
    private String rBtnText;
    private TextView tvContent;
    private Button btnLeft;
    private Button btnRight;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_liveplayer_error, container);
        Window window = getDialog().getWindow();
        // Removes the title bar so only the inflated layout shows inside the transparent window.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(DisplayUtils.dip2px(getActivity(), 312), DisplayUtils.dip2px(getActivity(), 140));

        //解决弹出Dialog不能全屏问题
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Copies the activity's system UI flags onto the dialog window, so showing it keeps the
        // activity's full-screen state. The not-focusable flag set above keeps the window from
        // resetting that state as it appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        }
        // Once the dialog is shown, the not-focusable flag is cleared and the layout is re-applied
        // through the WindowManager so the window can take focus and key input, such as the back
        // key. updateViewLayout is what pushes the changed flags to the window that was already
        // added.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                wm.updateViewLayout(getDialog().getWindow().getDecorView(),
                        getDialog().getWindow().getAttributes());
            }
        });
        initView();
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    private void initView() {
        tvContent = (TextView) view.findViewById(R.id.lp_common_dialog_content);
        btnLeft = (Button) view.findViewById(R.id.lp_common_dialog_left_btn);
        btnRight = (Button) view.findViewById(R.id.lp_common_dialog_rigft_btn);
        tvContent.setText(content);
        btnLeft.setText(lBtnText);
        btnRight.setText(rBtnText);
        // A null listener falls back to a plain dismiss. A given listener replaces that, so it
        // must close the dialog itself if closing is wanted.
        if (lBtnListener != null) {
            btnLeft.setOnClickListener(lBtnListener);
        } else {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        if (rBtnListener != null) {
            btnRight.setOnClickListener(rBtnListener);
        } else {
            btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }
    }

    /**
     * The setters only store values; calling them after the view is created does not update the
     * dialog already on screen.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setBtnRight(String text, View.OnClickListener listener) {
        rBtnText = text;
        rBtnListener = listener;
    }

    public void setBtnLeft(String text, View.OnClickListener listener) {
        lBtnText = text;
        lBtnListener = listener;
    }

    /**
     * dismissAllowingStateLoss avoids the IllegalStateException thrown when the dismissal
     * transaction would run after the activity has saved its state, at the cost of that dismissal
     * not being restored.
     */
    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }
}
