/*
 * Shows a 270dp-wide two-button confirmation dialog whose title, body text, button labels and
 * their styles all come from a Serializable Builder. newInstance stores the Builder in the
 * fragment arguments, a(...) reads it back into the builder field, and initData then applies each
 * non-empty text to its view and wires clicks only for buttons that got text. Button taps go to an
 * OnButtonClickListener set through setOnButtonClickListener. The listener receives the fragment
 * itself and decides whether to dismiss it, because onClick never dismisses. onResume forces the
 * window width to the same 270dp on every resume.
 */
package com.dralania.student.ui.dialog;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.baijiahulian.common.utils.DisplayUtils;
import com.dralania.student.R;
import com.hk.sdk.common.ui.fragment.StudentBaseDialogFragment;
import com.hk.sdk.common.util.DpPx;
import com.hk.sdk.common.util.ViewQuery;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 通用二次确认弹窗
 */
public class CommonSecondaryConfirmDialogFragment extends StudentBaseDialogFragment implements View.OnClickListener {
    /**
     * Filled from the arguments in a(...) and read field by field in initData, so a(...) must have
     * run with arguments holding a Builder before initData.
     */
    private Builder builder;

    /**
     * Bundle key under which newInstance stores the Builder and a(...) reads it back; both sides
     * must use this same key.
     */
    private static final String OBJECT = "type";

    /**
     * Not stored in the arguments, so an instance that never had setOnButtonClickListener called
     * keeps it null, and button taps then do nothing.
     */
    private OnButtonClickListener click;

    /**
     * Values for Builder.ellipsize, mapped to TextUtils.TruncateAt in initData. INVALIDATE leaves
     * the view's own ellipsize untouched, and any number outside -1..3 is treated like END.
     */
    public static final int INVALIDATE = -1;
    public static final int START = 0;
    public static final int MIDDLE = 1;
    public static final int END = 2;
    public static final int MARQUEE = 3;


    /**
     * Source-only marker on Builder.ellipsize with no members; nothing here checks it, so it
     * documents the allowed constants without enforcing them.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.FIELD)
    public @interface Ellipsize {
    }

    public CommonSecondaryConfirmDialogFragment() {
    }

    /**
     * 根据 Builder 中的配置创建弹窗
     */
    public static CommonSecondaryConfirmDialogFragment newInstance(Builder builder) {
        // The Builder travels in the arguments as a Serializable, so it is read again from the
        // same Bundle when the fragment is recreated from saved state.
        CommonSecondaryConfirmDialogFragment fragment = new CommonSecondaryConfirmDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(OBJECT, builder);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_fragment_common_secondary_confirm_dialog;
    }

    @Override
    protected void a(ViewQuery viewQuery) {
        if (getArguments() == null) {
            return;
        }
        builder = (Builder) getArguments().getSerializable(OBJECT);
        if (builder == null) {
        }
    }

    @Override
    protected int c() {
        // Half of the space left beside a 270dp box. For example, a 1080px screen at density 3
        // gives (1080 - 810) / 2 = 135.
        return (DisplayUtils.getScreenWidthPixels(getContext()) - DpPx.dip2px(getContext(), 270)) / 2;
    }

    @Override
    protected int d() {
        return 0;
    }

    @Override
    protected int e() {
        // Same 270dp width as in c() and onResume; all three must change together.
        return DpPx.dip2px(getContext(), 270);
    }

    @Override
    protected boolean f() {
        return false;
    }

    @Override
    protected void initData() {
        // The title view is made visible only when a title is given, so an empty or null title
        // keeps whatever visibility the layout declares.
        if (!TextUtils.isEmpty(builder.title)) {
            e.id(R.id.secondary_confirm_title).visible();
            e.id(R.id.secondary_confirm_title).view(TextView.class).setText(builder.title);
            // TextView.setTextSize(float) takes sp, so Builder sizes such as the default 17 are sp
            // values.
            e.id(R.id.secondary_confirm_title).view(TextView.class).setTextSize(builder.titleSize);
            e.id(R.id.secondary_confirm_title).view(TextView.class).setTextColor(builder.titleColor);
        }
        if (!TextUtils.isEmpty(builder.text)) {
            e.id(R.id.secondary_confirm_content).view(TextView.class).setText(builder.text);
            e.id(R.id.secondary_confirm_content).view(TextView.class).setTextSize(builder.textSize);
            e.id(R.id.secondary_confirm_content).view(TextView.class).setTextColor(builder.textColor);
            // 0 is the Builder default and means no limit, so the layout's own max lines are kept.
            if (builder.contentMaxLines != 0) {
                e.id(R.id.secondary_confirm_content).view(TextView.class).setMaxLines(builder.contentMaxLines);
            }

            // Ellipsize is applied only when body text is set. For example, 1 maps to
            // TruncateAt.MIDDLE, while the default INVALIDATE keeps the layout's setting.
            switch (builder.ellipsize) {
                case INVALIDATE:
                    break;
                case START:
                    e.id(R.id.secondary_confirm_content).view(TextView.class).setEllipsize(TextUtils.TruncateAt.START);
                    break;
                case MIDDLE:
                    e.id(R.id.secondary_confirm_content).view(TextView.class).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                    break;
                case MARQUEE:
                    e.id(R.id.secondary_confirm_content).view(TextView.class).setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    break;
                case END:
                default:
                    e.id(R.id.secondary_confirm_content).view(TextView.class).setEllipsize(TextUtils.TruncateAt.END);
                    break;
            }
            if (builder.isCenter) {
                e.id(R.id.secondary_confirm_content).view(TextView.class).setGravity(Gravity.CENTER);
            }

            // Bold comes from the layout; only a false flag overrides it with a normal typeface,
            // so true changes nothing here.
            if (!builder.isTextStyleBold) {
                e.id(R.id.secondary_confirm_content).view(TextView.class).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
        if (!TextUtils.isEmpty(builder.button_left_text)) {
            e.id(R.id.secondary_confirm_cancel).view(TextView.class).setText(builder.button_left_text);
            e.id(R.id.secondary_confirm_cancel).view(TextView.class).setTextSize(builder.button_left_textSize);
            e.id(R.id.secondary_confirm_cancel).view(TextView.class).setTextColor(builder.button_left_textColor);

            // Listeners are attached only to buttons that got text, so a button left with empty
            // text never reaches onClick.
            e.id(R.id.secondary_confirm_cancel).view(TextView.class).setOnClickListener(this);
        }
        if (!TextUtils.isEmpty(builder.button_right_text)) {
            e.id(R.id.secondary_confirm_sure).view(TextView.class).setText(builder.button_right_text);
            e.id(R.id.secondary_confirm_sure).view(TextView.class).setTextSize(builder.button_right_textSize);
            e.id(R.id.secondary_confirm_sure).view(TextView.class).setTextColor(builder.button_right_textColor);

            e.id(R.id.secondary_confirm_sure).view(TextView.class).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Neither branch dismisses the dialog; the listener gets this fragment and must dismiss it
        // itself.
        switch (viewId) {
            case R.id.secondary_confirm_cancel:
                if (click != null) {
                    click.onLeftClick(this);
                }
                break;
            case R.id.secondary_confirm_sure:
                if (click != null) {
                    click.onRightClick(this);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The height comes from the base class. Any exception here, such as getDialog()
            // returning null, is printed and ignored, which leaves the default window layout in
            // place.
            getDialog().getWindow().setLayout(DpPx.dip2px(getContext(), 270), b());
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Each callback receives this fragment, so the handler can dismiss or inspect it without
     * keeping its own reference.
     */
    public interface OnButtonClickListener {
        void onLeftClick(DialogFragment dialog);

        void onRightClick(DialogFragment dialog);

    }

    public void setOnButtonClickListener(OnButtonClickListener click) {
        this.click = click;
    }


    /**
     * initData reads all fields directly. Because the Builder is Serializable, the whole
     * configuration rides in the arguments Bundle, so any field added here must also be
     * serializable.
     */
    public static class Builder implements Serializable {

        public String title;//标题

        public int titleColor = Color.parseColor("#FF3D3D3E");//标题颜色

        public int titleSize = 17;//标题字体大小

        public String text;//内容文字

        public int textSize = 17;//内容字体大小

        public int textColor = Color.parseColor("#000000");//内容字体颜色

        public boolean isCenter = false;//字体是否居中

        public boolean isTextStyleBold = true;//字体是否加粗

        public int contentMaxLines;//内容最多能显示几行，0为不设定行数

        @Ellipsize
        public int ellipsize = INVALIDATE;//长文本省略方式

        public int button_left_textSize = 17;//取消字号

        public int button_left_textColor = Color.parseColor("#000000");//取消颜色

        public String button_left_text;//取消按钮文字

        public int button_right_textSize = 17;//确定字号

        public int button_right_textColor = Color.parseColor("#000000");//确定颜色

        public String button_right_text;//确定按钮的文字

    }

}
