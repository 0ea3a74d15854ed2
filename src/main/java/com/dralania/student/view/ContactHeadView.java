/*
 * Renders one tappable contact-list row with a label, an icon and an optional trailing arrow. The
 * constructor writes into views that onCreate binds from the item_contact layout, so those fields
 * must be set by the time super(context) returns. When inv is true the arrow shows, and when it is
 * false the arrow is removed with GONE.
 */
package com.dralania.student.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class ContactHeadView extends BaseView {

    private TextView tvName;
    private ImageView imageView;
    private ImageView imgArrow;

    public ContactHeadView(Context context, String name, Drawable img, boolean inv){
        super(context);

        tvName.setText(name);
        imageView.setImageDrawable(img);
        if (inv){
            imgArrow.setVisibility(VISIBLE);
        }else {
            imgArrow.setVisibility(GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.item_contact);
        tvName = (TextView) findViewById(R.id.item_contact_txt_name);
        imageView = (ImageView) findViewById(R.id.item_contact_img_avatar);
        imgArrow = (ImageView) findViewById(R.id.item_contact_img_arrow);
    }
}
