/*
 * Shows a rating from 0 to 5 as a star image by setting the ImageView's background in half-star
 * steps.
 */
package com.dralania.student.util;

import android.widget.ImageView;

import com.dralania.student.R;

public class TeacherLeavelUtil {

    public static void setLeavel(ImageView leavel, double n) {
        // Each band covers [k, k + 0.5); for example 3.7 falls in 3.5–4 and gets
        // ic_star_four_half_n. Negative values, values above 5 and NaN match no branch and leave
        // the background as it was.
        if(n >= 0 && n < 0.5){
            leavel.setBackgroundResource(R.drawable.ic_star_zero_n);
        } else if(n >= 0.5 && n < 1){
            leavel.setBackgroundResource(R.drawable.ic_star_one_half_n);
        } else if(n >= 1 && n < 1.5){
            leavel.setBackgroundResource(R.drawable.ic_star_one_n);
        } else if(n >= 1.5 && n < 2){
            leavel.setBackgroundResource(R.drawable.ic_star_two_half_n);
        } else if(n >= 2 && n < 2.5){
            leavel.setBackgroundResource(R.drawable.ic_star_two_n);
        } else if(n >= 2.5 && n < 3){
            leavel.setBackgroundResource(R.drawable.ic_star_three_half_n);
        } else if(n >= 3 && n < 3.5){
            leavel.setBackgroundResource(R.drawable.ic_star_three_n);
        } else if(n >= 3.5 && n < 4){
            leavel.setBackgroundResource(R.drawable.ic_star_four_half_n);
        } else if(n >= 4 && n < 4.5){
            leavel.setBackgroundResource(R.drawable.ic_star_four_n);
        } else if(n >= 4.5 && n < 5){
            leavel.setBackgroundResource(R.drawable.ic_star_five_half_n);
        } else if(n == 5){
            leavel.setBackgroundResource(R.drawable.ic_star_five_n);
        }
    }
}
