/*
 * Shows a side-by-side comparison of two or three teachers in a dialog. The constructor only
 * stores the context and the list. onCreate builds the image-loading options in init and then
 * fills the table in updateViews. The order matters because updateViews reads imageLoader and
 * options. The inflated layout holds a two-column and a three-column table, and the list size
 * picks which one is made visible. Each row formats one field per teacher, turning empty or "null"
 * strings into placeholders and adding unit text to real values.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The views are filled once in onCreate, so later changes to the list are not reflected in an
 * already created dialog.
 */
public class CompareTeacherDialog extends Dialog {

    /**
     * Used only to get the LayoutInflater that builds the comparison layout.
     */
    private Context mContext;
    /**
     * Positions 0, 1 and 2 map to the view ids ending in t1, t2 and t3. Only lists of exactly two
     * or three teachers get their fields filled.
     */
    private List<TeacherInfoModel> mTeacherList;
    /**
     * Both this and options stay null until init runs, and every displayImage call in updateViews
     * reads them.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    
    /**
     * Only stores its arguments. No view work happens until onCreate.
     */
    public CompareTeacherDialog(Context context,List<TeacherInfoModel> teacherList) {
        super(context, R.style.MyTheme_Dialog);
        this.mContext = context;
        this.mTeacherList = teacherList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init has to come first: updateViews passes imageLoader and options to displayImage, and
        // both are unset before init assigns them.
        init();
        updateViews();
        // Applies whether or not updateViews set any content.
        setCanceledOnTouchOutside(true);
    }

    /**
     * Takes the shared loader singleton, which the library requires to be configured before
     * displayImage is called. It also builds one options object reused for every avatar.
     */
    private void init() {
        imageLoader = ImageLoader.getInstance();
        // The same default drawable stands in while loading, on failure and for an empty or null
        // URL, so each avatar slot always shows an image. Results are cached in memory and on
        // disk, and EXIF orientation is honoured.
        options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_emotion_default_n)
		.showImageOnFail(R.drawable.ic_emotion_default_n)
		.showImageForEmptyUri(R.drawable.ic_emotion_default_n)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true).build();
    }
    
    /**
     * Chooses a table by list size and fills it field by field, reading each teacher by index into
     * the matching t1..t3 views. Category goes in unchanged. Teaching age and good-score count are
     * joined with an empty string so they are set as text whatever their type.
     */
    private void updateViews() {
        // With no list, or fewer than two teachers, there is nothing to compare. The method
        // returns before setContentView, so the dialog has no content of its own.
        if (mTeacherList == null || mTeacherList.size() <= 1) {
            return;
        }
        
        // Inflating with a null root drops any layout parameters declared on the root element of
        // the layout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_compare_teacher, null);
        this.setContentView(view);
        
        // Exactly two teachers hides the three-column table and shows the two-column one. A list
        // of four or more matches neither branch, so the layout is set but no field is filled and
        // both tables keep their layout-defined visibility.
        if (mTeacherList.size() == 2) {
            view.findViewById(R.id.view_compare_teacher_three_table).setVisibility(View.GONE);
            view.findViewById(R.id.view_compare_teacher_two_table).setVisibility(View.VISIBLE);
            
            // Loading runs asynchronously; the placeholder from init shows in the view until the
            // image arrives or fails.
            imageLoader.displayImage(mTeacherList.get(0).avatar_url, (ImageView) view.findViewById(R.id.view_compare_teacher_two_row_head_t1_avatar), options);
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_two_row_head_t1_name)).setText(mTeacherList.get(0).name);
            
            imageLoader.displayImage(mTeacherList.get(1).avatar_url, (ImageView) view.findViewById(R.id.view_compare_teacher_two_row_head_t2_avatar), options);
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_two_row_head_t2_name)).setText(mTeacherList.get(1).name);
            
            // Distance shows "-" when empty, null or the literal text "null"; otherwise the raw
            // value gets a km suffix, e.g. "3.5" becomes "3.5km". isEmpty runs first and accepts
            // null, so equals is never called on a null string.
            if (TextUtils.isEmpty(mTeacherList.get(0).distance) || mTeacherList.get(0).distance.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_distance_t1)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_distance_t1)).setText(mTeacherList.get(0).distance + "km");
            }
            
            // Same distance rule for the second column.
            if (TextUtils.isEmpty(mTeacherList.get(1).distance) || mTeacherList.get(1).distance.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_distance_t2)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_distance_t2)).setText(mTeacherList.get(1).distance + "km");
            }
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_two_row_identify_t1)).setText(mTeacherList.get(0).category);
            ((TextView)view.findViewById(R.id.view_compare_teacher_two_row_identify_t2)).setText(mTeacherList.get(1).category);
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_two_row_teachage_t1)).setText(mTeacherList.get(0).school_age + "");
            ((TextView)view.findViewById(R.id.view_compare_teacher_two_row_teachage_t2)).setText(mTeacherList.get(1).school_age + "");
            
            // A missing count falls back to a bare "0" without the 名 suffix. A present value keeps
            // it, e.g. "12" becomes "12名".
            if (TextUtils.isEmpty(mTeacherList.get(0).student_count) || mTeacherList.get(0).student_count.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_studentnum_t1)).setText("0");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_studentnum_t1)).setText(mTeacherList.get(0).student_count + "名");
            }
            
            // Same count rule for the second column.
            if (TextUtils.isEmpty(mTeacherList.get(1).student_count) || mTeacherList.get(1).student_count.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_studentnum_t2)).setText("0");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_studentnum_t2)).setText(mTeacherList.get(1).student_count + "名");
            }
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_two_row_score_t1)).setText(mTeacherList.get(0).great_score_count + "");
            ((TextView)view.findViewById(R.id.view_compare_teacher_two_row_score_t2)).setText(mTeacherList.get(1).great_score_count + "");
            
            // Price has one more empty case: the exact string "0" also shows "-". Any other value
            // is wrapped with a currency prefix and a per-class-hour suffix, e.g. "150" becomes
            // "￥150/课时起".
            if (TextUtils.isEmpty(mTeacherList.get(0).price) || mTeacherList.get(0).price.equals("null") || mTeacherList.get(0).price.equals("0")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_price_t1)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_price_t1)).setText("￥" + mTeacherList.get(0).price + "/课时起");
            }
            
            // Same price rule for the second column.
            if (TextUtils.isEmpty(mTeacherList.get(1).price) || mTeacherList.get(1).price.equals("null") || mTeacherList.get(1).price.equals("0")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_price_t2)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_two_row_price_t2)).setText("￥" + mTeacherList.get(1).price + "/课时起");
            }
        } else if (mTeacherList.size() == 3) {
            // Three teachers reverses the visibility swap, then applies the same per-field rules
            // as the two-column branch to t1, t2 and t3.
            view.findViewById(R.id.view_compare_teacher_three_table).setVisibility(View.VISIBLE);
            view.findViewById(R.id.view_compare_teacher_two_table).setVisibility(View.GONE);
            
            // Three independent asynchronous loads, so the avatars may appear in any order.
            imageLoader.displayImage(mTeacherList.get(0).avatar_url, (ImageView) view.findViewById(R.id.view_compare_teacher_three_row_head_t1_avatar), options);
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_head_t1_name)).setText(mTeacherList.get(0).name);
         
            imageLoader.displayImage(mTeacherList.get(1).avatar_url, (ImageView) view.findViewById(R.id.view_compare_teacher_three_row_head_t2_avatar), options);
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_head_t2_name)).setText(mTeacherList.get(1).name);
            
            imageLoader.displayImage(mTeacherList.get(2).avatar_url, (ImageView) view.findViewById(R.id.view_compare_teacher_three_row_head_t3_avatar), options);

            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_head_t3_name)).setText(mTeacherList.get(2).name);
            
            // Distance uses the same "-" fallback and km suffix as the two-column table.
            if (TextUtils.isEmpty(mTeacherList.get(0).distance) || mTeacherList.get(0).distance.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_distance_t1)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_distance_t1)).setText(mTeacherList.get(0).distance + "km");
            }
            
            if (TextUtils.isEmpty(mTeacherList.get(1).distance) || mTeacherList.get(1).distance.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_distance_t2)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_distance_t2)).setText(mTeacherList.get(1).distance + "km");
            }
            
            if (TextUtils.isEmpty(mTeacherList.get(2).distance) || mTeacherList.get(2).distance.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_distance_t3)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_distance_t3)).setText(mTeacherList.get(2).distance + "km");
            }
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_identify_t1)).setText(mTeacherList.get(0).category);
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_identify_t2)).setText(mTeacherList.get(1).category);
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_identify_t3)).setText(mTeacherList.get(2).category);
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_teachage_t1)).setText(mTeacherList.get(0).school_age + "");
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_teachage_t2)).setText(mTeacherList.get(1).school_age + "");
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_teachage_t3)).setText(mTeacherList.get(2).school_age + "");
            
            // Student count uses the same "0" fallback and 名 suffix as the two-column table.
            if (TextUtils.isEmpty(mTeacherList.get(0).student_count) || mTeacherList.get(0).student_count.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_studentnum_t1)).setText("0");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_studentnum_t1)).setText(mTeacherList.get(0).student_count + "名");
            }
            
            if (TextUtils.isEmpty(mTeacherList.get(1).student_count) || mTeacherList.get(1).student_count.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_studentnum_t2)).setText("0");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_studentnum_t2)).setText(mTeacherList.get(1).student_count + "名");
            }
            
            if (TextUtils.isEmpty(mTeacherList.get(2).student_count) || mTeacherList.get(2).student_count.equals("null")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_studentnum_t3)).setText("0");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_studentnum_t3)).setText(mTeacherList.get(2).student_count + "名");
            }
            
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_score_t1)).setText(mTeacherList.get(0).great_score_count + "");
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_score_t2)).setText(mTeacherList.get(1).great_score_count + "");
            ((TextView)view.findViewById(R.id.view_compare_teacher_three_row_score_t3)).setText(mTeacherList.get(2).great_score_count + "");
            
            // Price again maps empty, "null" and "0" to "-" and wraps any other value with the
            // currency prefix and per-hour suffix.
            if (TextUtils.isEmpty(mTeacherList.get(0).price) || mTeacherList.get(0).price.equals("null") || mTeacherList.get(0).price.equals("0")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_price_t1)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_price_t1)).setText("￥" + mTeacherList.get(0).price + "/课时起");
            }
            
            if (TextUtils.isEmpty(mTeacherList.get(1).price) || mTeacherList.get(1).price.equals("null") || mTeacherList.get(1).price.equals("0")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_price_t2)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_price_t2)).setText("￥" + mTeacherList.get(1).price + "/课时起");
            }
            
            // The last column completes the table; nothing else is done after the fields are set.
            if (TextUtils.isEmpty(mTeacherList.get(2).price) || mTeacherList.get(2).price.equals("null") || mTeacherList.get(2).price.equals("0")) {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_price_t3)).setText("-");
            } else {
                ((TextView) view.findViewById(R.id.view_compare_teacher_three_row_price_t3)).setText("￥" + mTeacherList.get(2).price + "/课时起");
            }
        }
    }
}
