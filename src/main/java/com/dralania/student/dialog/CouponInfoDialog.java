/*
 * Displays one coupon's details: a rounded avatar, its value, tips, requirement and date, plus
 * either a use button or a status badge. All data arrives through the constructor as strings and
 * is bound once in initView during onCreate. The status string decides the bottom area: "has_get"
 * shows the button, three other known values show a matching image, and any other value dismisses
 * the dialog. The use button calls quickBuy on the host only when the host is a
 * TeacherInfoActivityV2.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.TeacherInfoActivityV2;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class CouponInfoDialog extends Dialog {
    private Context context;

    private Button close;
    private Button use;
    private ImageView imgAvatar;
    private ImageView imgStatus;
    private TextView txtValue;
    private TextView txtTips;
    private TextView txtRequirement;
    private TextView txtDate;

    private String avatar;
    private String value;
    private String tips;
    private String requirement;
    private String date;
    /**
     * Compared in initView against "has_get", "expired", "sell_out" and "offline"; any other value
     * closes the dialog.
     */
    private String status;

    private ImageLoader imgloader;
    private DisplayImageOptions options;

    public CouponInfoDialog(Context context, String avatar, String value, String tips,
                            String requirement, String date, String status) {
        super(context, R.style.MyTheme_Dialog);
        this.context = context;
        this.avatar = avatar;
        this.value = value;
        this.tips = tips;
        this.requirement = requirement;
        this.date = date;
        this.status = status;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon_info);
        // All binding happens in initView, right after the layout is set, so the fields must be
        // final before onCreate runs.
        initView();
    }


    private void initView() {
        close = (Button) findViewById(R.id.dialog_coupon_info_close);
        txtValue = (TextView) findViewById(R.id.dialog_coupon_info_title);
        txtTips = (TextView) findViewById(R.id.dialog_coupon_info_tips);
        txtRequirement = (TextView) findViewById(R.id.dialog_coupon_info_requirement);
        txtDate = (TextView) findViewById(R.id.dialog_coupon_info_date);
        imgAvatar = (ImageView) findViewById(R.id.dialog_coupon_info_avatar);
        use = (Button) findViewById(R.id.dialog_coupon_info_btn);
        imgStatus = (ImageView) findViewById(R.id.dialog_coupon_info_img);
        imgloader = ImageLoader.getInstance();
        // No placeholder images are configured here, unlike the other dialogs. Loaded images are
        // cached in memory and on disk, EXIF orientation is honoured, and corners are rounded with
        // a radius of 10 pixels.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();

        // The avatar URL goes through ImageUtil.handleImageUrl with 140 and 140, and the returned
        // string is what gets loaded.
        String tmp = ImageUtil.handleImageUrl(avatar, 140, 140);
        imgloader.displayImage(tmp, imgAvatar, options);

        txtValue.setText(value);
        txtTips.setText(tips);
        txtRequirement.setText(requirement);
        txtDate.setText(date);

        // Only this status shows the use button, and the status badge is hidden.
        if (status.equals("has_get")) {
            use.setVisibility(View.VISIBLE);
            imgStatus.setVisibility(View.GONE);
        } else if (status.equals("expired")) {

            // expired, sell_out and offline each hide the use button and put their own drawable in
            // the badge view.
            use.setVisibility(View.GONE);
            imgStatus.setVisibility(View.VISIBLE);
            imgStatus.setImageResource(R.drawable.ic_chapter_expired);
        } else if (status.equals("sell_out")) {
            use.setVisibility(View.GONE);
            imgStatus.setVisibility(View.VISIBLE);
            imgStatus.setImageResource(R.drawable.ic_chapter_end);
        } else if (status.equals("offline")) {
            use.setVisibility(View.GONE);
            imgStatus.setVisibility(View.VISIBLE);
            imgStatus.setImageResource(R.drawable.ic_chapter_offline);
        } else {
            // Dismisses while the dialog is still being created, so it closes right as it is
            // shown. The listeners below are still attached.
            dismiss();
        }

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes with dismiss and does nothing else.
                dismiss();
            }
        });
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after quickBuy is called. With any other host the tap has
                // no effect.
                if (context instanceof TeacherInfoActivityV2) {
                    ((TeacherInfoActivityV2) context).quickBuy();
                }
            }
        });
    }
}
