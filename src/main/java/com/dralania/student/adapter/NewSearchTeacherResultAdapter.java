/*
 * Turns a list of TeacherInfoModel entries into rows of an Android list view, one row per teacher.
 * getView reuses a recycled row through a ViewHolder stored in the view's tag, then fills it from
 * the model: course price and free-course label, avatar and icon images loaded through Universal
 * Image Loader, texts, top and right icon strips, and a header that marks where non-local teachers
 * begin. The adapter keeps a reference to the caller's list, so addData and removeAll change that
 * same list and then call notifyDataSetChanged. firstOtherCity carries state from one getView call
 * to the next, and removeAll resets it. Tapping a row passes its detail_url to
 * BJActionUtil.sendToTarget.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.model.TeacherInfoModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.SearchResultTeacherIconView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewSearchTeacherResultAdapter extends BaseAdapter {

    private LayoutInflater infalter;
    private Context context;
    private List<TeacherInfoModel> list;
    private ImageLoader imgLoader;
    /**
     * Built once in the constructor and shared by every image load: memory and disk caching, EXIF
     * orientation, and ic_nophoto shown both while loading and on failure.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Scratch arrays overwritten on every getView call with the views of the row being bound, so
     * they only refer to the current row while it is being filled.
     */
    private ImageView[] imgMeta = new ImageView[2];
    private ImageView[] imgActive = new ImageView[3];
    /**
     * Adapter position of the row that shows the other-city header, or -1 before any non-local
     * teacher has been bound since creation or the last removeAll.
     */
    private int firstOtherCity = -1;

    /**
     * Caches the child views looked up once per inflated row, so reused rows skip findViewById.
     */
    private class ViewHolder {
        LinearLayout imgContainer;
        ImageView imgAvatar;
        ImageView imgVideo;
        ImageView imgLive;
        ImageView imgMetalOne;
        ImageView imgMetalTwo;
        ImageView imgActiveOne;
        ImageView imgActiveTwo;
        ImageView imgActiveThree;
        RelativeLayout recommendOtherCityContainer;
        TextView txtName;
        TextView txtTeachYear;
        TextView txtSubject;
        TextView txtPrice;
        TextView txtIntroduce;
        TextView txtBottom;
        TextView txtBottomYellow;
        TextView txtDistance;
        TextView txtLable;
        LinearLayout llContainer;
        TextView txtActivity;
        ImageView imgTriangle;
    }

    /**
     * The list is stored by reference, not copied, so the caller's list and this adapter always
     * hold the same items.
     */
    public NewSearchTeacherResultAdapter(Context context, List<TeacherInfoModel> searchResultList) {
        infalter = LayoutInflater.from(context);
        this.context = context;
        this.list = searchResultList;
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the number field of the teacher at the given position; an out-of-range position
     * throws from List.get.
     */
    public String getTeacherNum(int position) {
        return list.get(position).number;
    }

    /**
     * Empties the shared list in place and clears the header marker, so the next non-local teacher
     * bound gets the header again.
     */
    public void removeAll() {
        list.removeAll(list);
        firstOtherCity = -1;
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the shared list, so existing positions and the stored firstOtherCity
     * keep their meaning.
     */
    public void addData(List<TeacherInfoModel> moreTeacherList) {
        list.addAll(moreTeacherList);
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Inflate and look up children only for a new row; a recycled row gets its holder back
        // from the tag set below.
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.item_adapter_search_teacher_result, null);
            viewHolder = new ViewHolder();
            viewHolder.imgContainer = (LinearLayout) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_container);
            viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_avatar);
            viewHolder.imgVideo = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_video);
            viewHolder.imgLive = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_live);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_name);
            viewHolder.txtTeachYear = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_teacherYear);
            viewHolder.txtSubject = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_subject);
            viewHolder.txtIntroduce = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_intruduce);
            viewHolder.txtBottom = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_bottom);
            viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_price);
            viewHolder.txtDistance = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_distance);
            viewHolder.imgMetalOne = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_metalOne);
            viewHolder.imgMetalTwo = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_metalTwo);
            viewHolder.imgActiveOne = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_activeOne);
            viewHolder.imgActiveTwo = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_activeTwo);
            viewHolder.imgActiveThree = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_activeThree);
            viewHolder.txtLable = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txtlable_rmb);
            viewHolder.recommendOtherCityContainer = (RelativeLayout) convertView.findViewById(R.id.item_adapter_search_teacher_result_recommendOtherCityContaienr);
            viewHolder.llContainer = (LinearLayout) convertView.findViewById(R.id.item_adapter_search_teacher_result_ll_container);
            viewHolder.imgTriangle = (ImageView) convertView.findViewById(R.id.item_adapter_search_teacher_result_img_triangle);
            viewHolder.txtActivity = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_activity);
            viewHolder.txtBottomYellow = (TextView) convertView.findViewById(R.id.item_adapter_search_teacher_result_txt_bottomYellow);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Price and its label show only for teachers with courses. The free-course label also
        // needs a count other than "0", and is then shown as "· " + count + a fixed suffix.
        if (list.get(position).has_course) {
            viewHolder.txtPrice.setVisibility(View.VISIBLE);
            viewHolder.txtLable.setVisibility(View.VISIBLE);
            if (list.get(position).free_course_count.equals("0")) {
                viewHolder.txtBottomYellow.setVisibility(View.GONE);
            } else {
                viewHolder.txtBottomYellow.setVisibility(View.VISIBLE);
                viewHolder.txtBottomYellow.setText("· " + list.get(position).free_course_count + "免费课");
            }
        } else {
            viewHolder.txtPrice.setVisibility(View.GONE);
            viewHolder.txtLable.setVisibility(View.GONE);
            viewHolder.txtBottomYellow.setVisibility(View.GONE);
        }

        imgMeta[0] = viewHolder.imgMetalOne;
        imgMeta[1] = viewHolder.imgMetalTwo;

        imgActive[0] = viewHolder.imgActiveOne;
        imgActive[1] = viewHolder.imgActiveTwo;
        imgActive[2] = viewHolder.imgActiveThree;

        // The avatar URL first goes through ImageUtil.handleImageUrl with 140 and 140, and only
        // the avatar load uses the fade-in listener.
        imgLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).avatar_url, 140, 140), viewHolder.imgAvatar, options, animateFirstListener);

        if (list.get(position).is_online) {
            viewHolder.imgLive.setVisibility(View.GONE);

        } else {
            viewHolder.imgLive.setVisibility(View.GONE);
        }
        if (list.get(position).has_video) {
            viewHolder.imgVideo.setVisibility(View.VISIBLE);

        } else {
            viewHolder.imgVideo.setVisibility(View.GONE);
        }

        viewHolder.txtName.setText(list.get(position).name);

        // The value "-1" gets a fixed label instead of a year count; any other value, such as "5",
        // becomes "5年教龄". A null value clears the text.
        if (list.get(position).school_age != null) {
            if (list.get(position).school_age.equals("-1")) {
                viewHolder.txtTeachYear.setText("30年以上");

            } else {
                viewHolder.txtTeachYear.setText(list.get(position).school_age + "年教龄");
            }
        } else {
            viewHolder.txtTeachYear.setText("");
        }

        // Each optional text is set to "" when null. Otherwise a recycled row would keep the text
        // of the teacher it showed before.
        if (list.get(position).show_subject != null) {
            viewHolder.txtSubject.setText(list.get(position).show_subject);
        } else {
            viewHolder.txtSubject.setText("");
        }

        if (list.get(position).short_introduce != null) {
            viewHolder.txtIntroduce.setText(list.get(position).short_introduce);
        } else {
            viewHolder.txtIntroduce.setText("");
        }

        if (list.get(position).min_price != null) {
            viewHolder.txtPrice.setText("￥" + list.get(position).min_price);
        } else {
            viewHolder.txtPrice.setText("");
        }

        if (list.get(position).show_distance != null) {
            viewHolder.txtDistance.setText(list.get(position).show_distance);
        } else {
            viewHolder.txtDistance.setText("");
        }

        // Each footer item gets " · " appended, and the last three characters are then cut off.
        // For example, ["A","B"] builds "A · B · " (8 chars), which becomes "A · B".
        String txt = "";
        if (list.get(position).footer_item_list != null)
            for (String e : list.get(position).footer_item_list) {
                txt += e + " · ";
            }
        if (txt.length() > 0) {
            viewHolder.txtBottom.setText(txt.substring(0, txt.length() - 3));
        } else {
            viewHolder.txtBottom.setText("");
        }


        // Shows one active icon per entry, up to three. A list of 0 hides all three views, and any
        // entries beyond the third are ignored. The icons use the shared options but not the
        // fade-in listener.
        switch (list.get(position).right_icon_list.length) {
            case 0:
                imgActive[0].setVisibility(View.GONE);
                imgActive[1].setVisibility(View.GONE);
                imgActive[2].setVisibility(View.GONE);
                break;
            case 1:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.GONE);
                imgActive[2].setVisibility(View.GONE);
                imgLoader.displayImage(list.get(position).right_icon_list[0].url, imgActive[0], options);
                break;
            case 2:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.GONE);
                imgLoader.displayImage(list.get(position).right_icon_list[0].url, imgActive[0], options);
                imgLoader.displayImage(list.get(position).right_icon_list[1].url, imgActive[1], options);
                break;
            case 3:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.VISIBLE);
                imgLoader.displayImage(list.get(position).right_icon_list[0].url, imgActive[0], options);
                imgLoader.displayImage(list.get(position).right_icon_list[1].url, imgActive[1], options);
                imgLoader.displayImage(list.get(position).right_icon_list[2].url, imgActive[2], options);
                break;
            default:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.VISIBLE);
                imgLoader.displayImage(list.get(position).right_icon_list[0].url, imgActive[0], options);
                imgLoader.displayImage(list.get(position).right_icon_list[1].url, imgActive[1], options);
                imgLoader.displayImage(list.get(position).right_icon_list[2].url, imgActive[2], options);

        }
        // Cleared first because a recycled row would otherwise keep the top icons of its previous
        // teacher and add the new ones after them.
        viewHolder.imgContainer.removeAllViews();
        for (String iconurl : list.get(position).top_icon_list) {
            viewHolder.imgContainer.addView(new SearchResultTeacherIconView(context, iconurl));
        }

        //在第一个非本地老师处显示推荐其他城市的标题
        if (list.get(position).is_local || firstOtherCity != -1) {
            if (position == firstOtherCity) {
                viewHolder.recommendOtherCityContainer.setVisibility(View.VISIBLE);
                firstOtherCity = position;
            } else {
                viewHolder.recommendOtherCityContainer.setVisibility(View.GONE);
            }
        } else {
            viewHolder.recommendOtherCityContainer.setVisibility(View.VISIBLE);
            firstOtherCity=position;
        }


        // A new listener is set on every bind because the row may be recycled. The captured final
        // position makes a tap open the teacher currently shown, not an earlier occupant.
        viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BJActionUtil.sendToTarget(context, list.get(position).detail_url);
            }
        });

        // A teacher with no market entry hides both the activity tag and its triangle. Otherwise
        // the tag shows market.tag_name.
        if (list.get(position).market == null) {
            viewHolder.txtActivity.setVisibility(View.GONE);
            viewHolder.imgTriangle.setVisibility(View.GONE);
        } else {
            viewHolder.txtActivity.setVisibility(View.VISIBLE);
            viewHolder.imgTriangle.setVisibility(View.VISIBLE);
            viewHolder.txtActivity.setText(list.get(position).market.tag_name);
        }

        return convertView;
    }

    /**
     * Fades an image in only the first time its URI finishes loading. Later loads of the same URI,
     * such as when scrolling back to a row, appear at once.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static, so the set of seen URIs is shared by every adapter instance for the life of the
         * process. It is wrapped as synchronized because completion callbacks may run on different
         * threads.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A completed load with no bitmap is ignored and does not count as displayed, so a
            // later successful load still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // 500 ms fade. The URI is recorded only after a real first display, so each
                    // URI gets at most one fade.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
