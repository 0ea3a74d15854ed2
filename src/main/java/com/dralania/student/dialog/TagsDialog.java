/*
 * Lists medals in a dialog, building one row per MedalModel when the dialog is created. A medal
 * with a non-empty label becomes a bordered text tag with its description underneath. Any other
 * medal becomes a 16dp icon, loaded from medal.url by Universal Image Loader, beside a description
 * of at most two lines. Tapping the background or the close icon dismisses the dialog.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.MedalModel;
import com.dralania.student.util.BorderTextView;
import com.dralania.student.util.DipToPx;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Medal信息
 */
public class TagsDialog extends Dialog{
    /**
     * Obtained in onCreate, together with options that cache images in memory and on disk and
     * honour EXIF orientation.
     */
    private ImageLoader imgloader;
    private DisplayImageOptions options;

    private RelativeLayout rlBg;
    private ImageView imgClose;
    private LinearLayout llContainer;

    /**
     * Read once in initView. A null array makes the for-each throw, and an empty one leaves the
     * list blank.
     */
    private MedalModel[] medals;

    public TagsDialog(Context context,MedalModel[] medals) {
        super(context, R.style.MyTheme_Dialog);
        this.medals = medals;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_tags);
        this.setCanceledOnTouchOutside(true);

        imgloader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        initView();
    }

    private void initView(){
        rlBg = (RelativeLayout) findViewById(R.id.dialog_tags_bg);
        llContainer = (LinearLayout) findViewById(R.id.dialog_tags_container);
        imgClose = (ImageView) findViewById(R.id.dialog_tags_close);

        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };

        rlBg.setOnClickListener(ocl);
        imgClose.setOnClickListener(ocl);

        // One instance is shared by every row's description view or icon row: full width, with a
        // 15dp bottom margin that spaces the medals apart.
        LinearLayout.LayoutParams llLayoutParamsDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llLayoutParamsDivider.setMargins(0,0,0, DipToPx.dip2px(getContext(),15));

        for(MedalModel medal: medals){
            // A null or empty label picks the icon branch. For example, label "" with a url shows
            // the picture instead of a text tag.
            if(medal.label!=null&&!medal.label.equals("")) {
                // The colors are strings sent through Color.parseColor, so a value such as
                // "#FF8800" works, while a null or unparsable value throws and stops the dialog
                // from building.
                BorderTextView tag = getTextViewWithBorder(medal.label, medal.border_color, medal.text_color, 12);
                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Replaces the params set in getTextViewWithBorder (a 5dp right margin) with a 9dp
                // gap above the description.
                llLayoutParams.setMargins(0, 0, 0, DipToPx.dip2px(getContext(), 9));
                tag.setLayoutParams(llLayoutParams);

                TextView tvLabel = new TextView(getContext());
                tvLabel.setText(medal.desc);
                tvLabel.setTextColor(getContext().getResources().getColor(R.color.gray_500_n));
                tvLabel.setTextSize(13);
                tvLabel.setLayoutParams(llLayoutParamsDivider);

                llContainer.addView(tag);
                llContainer.addView(tvLabel);
            }else{
                LinearLayout ll = new LinearLayout(getContext());
                ll.setOrientation(LinearLayout.HORIZONTAL);
                ImageView img = new ImageView(getContext());
                imgloader.displayImage(medal.url, img, options);
                // A fixed 16dp square keeps icons of any source size aligned. The 10dp right
                // margin separates the icon from its text.
                LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(DipToPx.dip2px(getContext(),16), DipToPx.dip2px(getContext(),16));
                llLayoutParams.setMargins(0, 0, DipToPx.dip2px(getContext(),10),0);
                img.setLayoutParams(llLayoutParams);

                TextView tvLabel = new TextView(getContext());
                tvLabel.setText(medal.desc);
                // Only icon-branch descriptions are capped at two lines with an ending ellipsis;
                // label-branch descriptions wrap freely.
                tvLabel.setMaxLines(2);
                tvLabel.setEllipsize(TextUtils.TruncateAt.END);
                tvLabel.setTextColor(getContext().getResources().getColor(R.color.gray_500_n));
                tvLabel.setTextSize(13);

                ll.addView(img);
                ll.addView(tvLabel);
                ll.setLayoutParams(llLayoutParamsDivider);
                ll.setGravity(Gravity.CENTER_VERTICAL);

                llContainer.addView(ll);

            }
        }
    }

    /**
     * Converts color strings to ints and delegates to the int overload.
     */
    private BorderTextView getTextViewWithBorder(String text,String borderColor,String textColor,int textSize){
        return getTextViewWithBorder(text,Color.parseColor(borderColor),Color.parseColor(textColor),textSize);
    }

    private BorderTextView getTextViewWithBorder(String text,int borderColor,int textColor,int textSize){

        // Text size 12 is in sp, while the padding of 10 is in raw pixels because setPadding takes
        // pixels.
        BorderTextView textView = new BorderTextView(getContext(),borderColor,2);
        textView.setText(text);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        LinearLayout.LayoutParams llLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llLayoutParams.setMargins(0,0,DipToPx.dip2px(getContext(),5),0);
        textView.setLayoutParams(llLayoutParams);
        textView.setSingleLine(true);
        textView.setPadding(10, 10, 10, 10);
        return textView;
    }
}
