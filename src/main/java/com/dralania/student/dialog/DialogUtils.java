/*
 * A general prompt with a title, a message and either one single button or a left/right pair. The
 * constructors only store the context, theme and an optional right-button colour flag. Views are
 * found in onCreate, so initCustemView and the setters may be called only after the dialog has
 * been shown. initCustemView chooses which buttons appear and attaches the caller's click
 * listeners; the dialog adds no closing behaviour of its own to the buttons.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.view.MTextView;

public class DialogUtils extends Dialog {
    public DialogUtils(Context context) {
        super(context);
        this.context = context;
    }

    public DialogUtils(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * A rightcoloer of 1 makes initCustemView paint the right button gray. Any other value leaves
     * the layout's colour.
     */
    public DialogUtils(Context context, int theme, int rightcoloer) {
        super(context, theme);
        rightcolor = rightcoloer;
        this.context = context;
    }

    private MTextView txtMess;
    private TextView txtOne, txtLeft, txtRight, txtTitle;
    private LinearLayout llBtnContainer;
    private int rightcolor = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_utils);
        this.setCanceledOnTouchOutside(true);
        initView();

    }

    private void initView() {
        txtOne = (TextView) this.findViewById(R.id.dialog_utils_txt_one);
        txtLeft = (TextView) this.findViewById(R.id.dialog_utils_txt_left);
        txtMess = (MTextView) this.findViewById(R.id.dialog_utils_txt_message);
        txtRight = (TextView) this.findViewById(R.id.dialog_utils_txt_right);
        txtTitle = (TextView) this.findViewById(R.id.dialog_utils_txt_title);
        llBtnContainer = (LinearLayout) this
                .findViewById(R.id.dialog_utils_ll_btnContainer);

    }

    /**
     * Takes Gravity flags and applies them to the message view only.
     */
    public void setMessGravity(int messGravity) {
        txtMess.setGravity(messGravity);//设置对齐方式
    }

    private Context context;

    /**
     * A null argument means "leave out". A null title hides the title, a null strOne, strLeft or
     * strRight skips that button, and a null mess keeps the layout's text.
     */
    public void initCustemView(
            String strTitle, String mess,
            String strOne, View.OnClickListener oneListener,
            String strLeft, View.OnClickListener leftListener,
            String strRight, View.OnClickListener rightListener) {

        if (strTitle != null) {
            txtTitle.setText(strTitle);
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        if (strOne != null) {//只显示一个按钮时，左右按钮及中间空隙隐藏
            llBtnContainer.setVisibility(View.GONE);
            txtOne.setVisibility(View.VISIBLE);
            txtOne.setText(strOne);
            txtOne.setOnClickListener(oneListener);
        }
        // This runs after the single-button branch, so passing both strOne and strLeft ends with
        // the pair visible and the single button hidden.
        if (strLeft != null) {// 左右按钮同时显示时，隐藏最上面一个按钮
            llBtnContainer.setVisibility(View.VISIBLE);
            txtOne.setVisibility(View.GONE);
            txtLeft.setText(strLeft);
            txtLeft.setOnClickListener(leftListener);
        }
        if (strRight != null) {
            txtRight.setText(strRight);
            txtRight.setOnClickListener(rightListener);
        }
        if (mess != null) {
            txtMess.setMText(mess);
        }

        // Only the three-argument constructor sets rightcolor. For example, new DialogUtils(ctx,
        // theme, 1) gives a gray right button.
        if (txtRight!=null&&rightcolor==1){

            txtRight.setTextColor(getContext().getResources().getColor(R.color.gray_500_n));//修改确定按钮的颜色

        }
    }


    public void setLeftTextSize(float size) {

        txtLeft.setTextSize(size);

    }

    public void setRightTextSize(float size) {

        txtRight.setTextSize(size);


    }

    public void setMessColor(int color) {

        txtMess.setTextColor(color);

    }
}
