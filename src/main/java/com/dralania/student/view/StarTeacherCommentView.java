/*
 * Displays a five-star rating row. onCreate inflates view_star_teacher_comment and binds the five
 * star images, and the two-argument constructor grays out stars to match a rating tag. Only the
 * stars above the rating are switched to ic_detail_star_gray_n; the rest keep the image the layout
 * gives them.
 */
package com.dralania.student.view;

import android.content.Context;
import android.widget.ImageView;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class StarTeacherCommentView extends BaseView {

    /**
     * Set only by the two-argument constructor; stubsetData needs it to load the gray drawable.
     */
    private Context context;
    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    public StarTeacherCommentView(Context context) {
        super(context);
    }

    /**
     * stubsetData needs star1 to star5 already bound by onCreate, and context assigned on the line
     * before it.
     */
    public StarTeacherCommentView(Context context, String tag) {
        super(context);
        this.context = context;
        stubsetData(tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_star_teacher_comment);
        star1 = (ImageView) findViewById(R.id.view_star_teacher_comment_img1);
        star2= (ImageView) findViewById(R.id.view_star_teacher_comment_img2);
        star3= (ImageView) findViewById(R.id.view_star_teacher_comment_img3);
        star4= (ImageView) findViewById(R.id.view_star_teacher_comment_img4);
        star5= (ImageView) findViewById(R.id.view_star_teacher_comment_img5);
    }

    // Greys out the stars above the given rating
    private void stubsetData(String tag){
        // Only the exact strings "N" and "N.0" for N from 1 to 5 are matched. "5" changes nothing
        // and "3.0" grays star4 and star5. A null tag, or a value such as "3.5", matches no branch
        // and leaves all five stars as laid out.
        if("5".equals(tag) || "5.0".equals(tag)){

        }else if("4".equals(tag) || "4.0".equals(tag)){
            star5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
        }else if("3".equals(tag) || "3.0".equals(tag)){
            star4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
            star5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
        }else if("2".equals(tag) || "2.0".equals(tag)){
            star5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
            star4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
            star3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
        }else if("1".equals(tag) || "1.0".equals(tag)){
            star2.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
            star3.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
            star4.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
            star5.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_detail_star_gray_n));
        }
    }
}
