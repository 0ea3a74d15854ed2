/*
 * Binds a list of teacher search results to list rows for an Android BaseAdapter, with Universal
 * Image Loader filling the avatar and icon images. getView reuses rows through a ViewHolder tag
 * and then sets every field of the row from the teacher at that position, showing or hiding each
 * optional part. A single adapter-level index, firstOtherCity, chooses the one row that shows the
 * other-city banner; removeAll resets it and addData keeps it. A click on a row first sends a qid
 * tracking call through SearchTeacherApi and then opens the teacher's detailUrl through
 * BJActionUtil.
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
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class NewSearchTeacherResultAdapter2 extends BaseAdapter {
    private ImageLoader imgLoader;
    private List<SearchTeacherModel> list;
    private LayoutInflater infalter;
    private Context context;
    private DisplayImageOptions options;
    private String currentSearch;
    /**
     * One listener instance per adapter, but its record of already shown URIs is static, so the
     * fade-in happens at most once per URI across all adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Scratch arrays shared by every row: each getView call points them at the current row's three
     * icon views. They are valid only during that call.
     */
    private ImageView[] imgMeta = new ImageView[3];
    private ImageView[] imgActive = new ImageView[3];

    /**
     * Position of the row that owns the other-city banner, or -1 while no row has claimed it yet.
     */
    private int firstOtherCity = -1;

    /**
     * The list is stored by reference, not copied, so removeAll and addData change the caller's
     * list too.
     */
    public NewSearchTeacherResultAdapter2(Context context, List<SearchTeacherModel> list) {
        super();
        infalter = LayoutInflater.from(context);
        this.context = context;
        this.list = list;
        imgLoader = ImageLoader.getInstance();
        // Loaded images are cached in memory and on disk and rotated per EXIF data, and ic_nophoto
        // is shown while loading and on failure. The avatar, the top-left icon and the icon rows
        // all use these options.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto).build();

    }

    /**
     * currentSearch is only read when a row is clicked, where it goes into the tracking call; with
     * the two-argument constructor it stays null.
     */
    public NewSearchTeacherResultAdapter2(Context context, List<SearchTeacherModel> list, String currentSearch) {
        this(context, list);
        this.currentSearch = currentSearch;
    }

    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }



    /**
     * There is no bounds check, so an index outside the list throws from List.get.
     */
    public String getTeacherNum(int i) {
        return list.get(i).number;
    }


    /**
     * 删除所有数据
     */
    public void removeAll() {
        // Passing the list to its own removeAll empties it. firstOtherCity is reset so that, after
        // new data arrives, the first non-local teacher can claim the banner again.
        list.removeAll(list);
        firstOtherCity = -1;
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     */
    public void addData(List<SearchTeacherModel> moreTeacherList) {
        // Appends the next page. firstOtherCity is kept, so the banner stays on the row already
        // chosen.
        list.addAll(moreTeacherList);
        notifyDataSetChanged();
    }

    public Object getItem(int arg0) {
        // An index at or past the end gives null; the list must not be null here because size() is
        // called on it.
        if (list != null && list.size() > arg0) {
            return list.get(arg0);
        }
        return null;
    }

    public long getItemId(int position) {
        // The position serves as the id, so ids follow the order of the list and change when it is
        // cleared and refilled.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated and its views are looked up once; recycled rows get them back from
        // the tag.
        if (convertView == null) {
            convertView = infalter.inflate(R.layout.item_adapter_search_teacher_result2, null);

            viewHolder = new ViewHolder();
            viewHolder.imgRecommend = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_recommend);
            viewHolder.imgAvatar = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_avatar);
            viewHolder.imgVideo = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_video);
            viewHolder.imgLive = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_live);
            viewHolder.txtName = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_name);
            viewHolder.txtTeachYear = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_teacherYear);
            viewHolder.txtSubject = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_subject);
            viewHolder.txtIntroduce = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_intruduce);
            viewHolder.txtBottom = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_bottom);
            viewHolder.txtPrice = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_price);
            viewHolder.txtDistance = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_distance);
            viewHolder.imgLocationLable = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_lableLocation);
            viewHolder.imgMetalOne = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_metalOne);
            viewHolder.imgMetalTwo = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_metalTwo);
            viewHolder.imgMetalThree = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_metalThree);
            viewHolder.imgActiveOne = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_activeOne);
            viewHolder.imgActiveTwo = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_activeTwo);
            viewHolder.imgActiveThree = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_activeThree);
            viewHolder.txtLable = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txtlable_rmb);
            viewHolder.recommendOtherCityContainer = (RelativeLayout) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_recommendOtherCityContaienr);
            viewHolder.llContainer = (LinearLayout) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_ll_container);
            viewHolder.imgTriangle = (ImageView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_img_triangle);
            viewHolder.txtActivity = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_activity);
            viewHolder.txtBottomYellow = (TextView) convertView
                    .findViewById(R.id.item_adapter_search_teacher_result_txt_bottomYellow);

            // The holder is kept on the view so that the else branch can reuse it without calling
            // findViewById again.
            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every optional part below is set both ways, to shown or hidden, because a recycled row
        // still carries the state of the teacher it showed before.
        if (list.get(position).freeCourse==null) {

            viewHolder.txtBottomYellow.setVisibility(View.GONE);

        }

        else {

            viewHolder.txtBottomYellow.setVisibility(View.VISIBLE);

            viewHolder.txtBottomYellow.setText("· " + list.get(position).freeCourse);

        }


        // The shared arrays must be filled before the two icon switches below, which only reach
        // the views through them.
        imgMeta[0] = viewHolder.imgMetalOne;
        imgMeta[1] = viewHolder.imgMetalTwo;
        imgMeta[2] = viewHolder.imgMetalThree;
        imgActive[0] = viewHolder.imgActiveOne;
        imgActive[1] = viewHolder.imgActiveTwo;
        imgActive[2] = viewHolder.imgActiveThree;

        // The avatar URL goes through ImageUtil.handleImageUrl with 140 and 140. The fade listener
        // animates each URL only the first time it is shown.
        imgLoader
                .displayImage(ImageUtil.handleImageUrl(list.get(position).imageUrl, 140, 140),
                        viewHolder.imgAvatar, options, animateFirstListener);

        if (list.get(position).isonLine) {// 是否直播
            viewHolder.imgLive.setVisibility(View.VISIBLE);

        } else {

            viewHolder.imgLive.setVisibility(View.GONE);

        }

        if (list.get(position).hasVideo) {//是否有录播
            viewHolder.imgVideo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgVideo.setVisibility(View.GONE);
        }

        viewHolder.txtName.setText(list.get(position).nameInfo);

        if (list.get(position).schoolAge != null) {
            // The special value "-1" is shown as the fixed label "30年以上" (more than 30 years); any
            // other value is shown as given.
            if (list.get(position).schoolAge.equals("-1")) {
                viewHolder.txtTeachYear.setText("30年以上");
            } else {
                viewHolder.txtTeachYear.setText(list.get(position).schoolAge);

            }

        } else {
            viewHolder.txtTeachYear.setText("");

        }

        if (list.get(position).subjectName != null) {

            viewHolder.txtSubject.setText(list.get(position).subjectName);
        } else {

            viewHolder.txtSubject.setText("");

        }


        if (list.get(position).shortIntroduce != null) {

            viewHolder.txtIntroduce.setText(list.get(position).shortIntroduce);

        } else {

            viewHolder.txtIntroduce.setText("");

        }

        // The price and its currency label are shown or hidden together.
        if (list.get(position).priceInfo != null) {

            viewHolder.txtPrice.setVisibility(View.VISIBLE);
            viewHolder.txtLable.setVisibility(View.VISIBLE);

            viewHolder.txtPrice.setText(list.get(position).priceInfo);

        } else {

            viewHolder.txtPrice.setVisibility(View.GONE);
            viewHolder.txtLable.setVisibility(View.GONE);

        }


        // The top-left icon uses the shared options but not the fade listener, so it never fades
        // in.
        if (list.get(position).leftTopIcon!=null) {

            viewHolder.imgRecommend.setVisibility(View.VISIBLE);
            imgLoader.displayImage(list.get(position).leftTopIcon,
                    viewHolder.imgRecommend, options);

        } else {

            viewHolder.imgRecommend.setVisibility(View.GONE);

        }



        // The location marker appears only when a distance text exists; otherwise the text is
        // cleared and the marker hidden.
        if (list.get(position).distanceInfo != null) {
            viewHolder.txtDistance.setText(list.get(position).distanceInfo);
            viewHolder.imgLocationLable.setVisibility(View.VISIBLE);

        }

        else {

            viewHolder.txtDistance.setText("");

            viewHolder.imgLocationLable.setVisibility(View.GONE);

        }

        // Joins footerItemList with " · "; a null or empty list leaves txt empty and the bottom
        // text blank.
        String txt = "";

        if (list.get(position).footerItemList!=null) {
            for (String e : list.get(position).footerItemList) {
                txt += e + " · ";
            }
        }

            if(txt.length()>0){
                // The loop leaves a trailing " · ", and all three of its characters are cut. For
                // example, ["a", "b"] becomes "a · b · " and is shown as "a · b".
                viewHolder.txtBottom.setText(txt.substring(0, txt.length() - 3));
            }
            else{
                viewHolder.txtBottom.setText("");
            }


        // rightIcon must not be null. Up to three icons fill the slots in order and the rest are
        // hidden. With more than three, the default shows only the first three, so a list of 5
        // icons shows indices 0 to 2.
        switch (list.get(position).rightIcon.size()) {
            case 0:
                imgActive[0].setVisibility(View.GONE);
                imgActive[1].setVisibility(View.GONE);
                imgActive[2].setVisibility(View.GONE);
                break;
            case 1:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.GONE);
                imgActive[2].setVisibility(View.GONE);
                imgLoader.displayImage(list.get(position).rightIcon.get(0),
                        imgActive[0], options);

                break;
            case 2:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.GONE);
                imgLoader.displayImage(list.get(position).rightIcon.get(0),
                        imgActive[0], options);
                imgLoader.displayImage(list.get(position).rightIcon.get(1),
                        imgActive[1], options);

                break;
            case 3:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.VISIBLE);

                imgLoader.displayImage(list.get(position).rightIcon.get(0),
                        imgActive[0], options);
                imgLoader.displayImage(list.get(position).rightIcon.get(1),
                        imgActive[1], options);
                imgLoader.displayImage(list.get(position).rightIcon.get(2),
                        imgActive[2], options);
                break;
            default:
                imgActive[0].setVisibility(View.VISIBLE);
                imgActive[1].setVisibility(View.VISIBLE);
                imgActive[2].setVisibility(View.VISIBLE);

                imgLoader.displayImage(list.get(position).rightIcon.get(0),
                        imgActive[0], options);
                imgLoader.displayImage(list.get(position).rightIcon.get(1),
                        imgActive[1], options);
                imgLoader.displayImage(list.get(position).rightIcon.get(2),
                        imgActive[2], options);
                break;

        }

        // topIcon follows the same rule as rightIcon: it must not be null, and only its first
        // three entries are shown.
        switch (list.get(position).topIcon.size()) {
            case 0:
                imgMeta[0].setVisibility(View.GONE);
                imgMeta[1].setVisibility(View.GONE);
                imgMeta[2].setVisibility(View.GONE);
                break;
            case 1:
                imgMeta[0].setVisibility(View.VISIBLE);
                imgMeta[1].setVisibility(View.GONE);
                imgMeta[2].setVisibility(View.GONE);
                imgLoader.displayImage(list.get(position).topIcon.get(0),
                        imgMeta[0], options);

                break;
            case 2:
                imgMeta[0].setVisibility(View.VISIBLE);
                imgMeta[1].setVisibility(View.VISIBLE);
                imgMeta[2].setVisibility(View.GONE);
                imgLoader.displayImage(list.get(position).topIcon.get(0),
                        imgMeta[0], options);
                imgLoader.displayImage(list.get(position).topIcon.get(1),
                        imgMeta[1], options);

                break;
            case 3:
                imgMeta[0].setVisibility(View.VISIBLE);
                imgMeta[1].setVisibility(View.VISIBLE);
                imgMeta[2].setVisibility(View.VISIBLE);

                imgLoader.displayImage(list.get(position).topIcon.get(0),
                        imgMeta[0], options);
                imgLoader.displayImage(list.get(position).topIcon.get(1),
                        imgMeta[1], options);
                imgLoader.displayImage(list.get(position).topIcon.get(2),
                        imgMeta[2], options);
                break;
            default:
                imgMeta[0].setVisibility(View.VISIBLE);
                imgMeta[1].setVisibility(View.VISIBLE);
                imgMeta[2].setVisibility(View.VISIBLE);

                imgLoader.displayImage(list.get(position).topIcon.get(0),
                        imgMeta[0], options);
                imgLoader.displayImage(list.get(position).topIcon.get(1),
                        imgMeta[1], options);
                imgLoader.displayImage(list.get(position).topIcon.get(2),
                        imgMeta[2], options);
                break;
        }

        // The other-city banner belongs to one row only. The first bind of a non-local teacher
        // while firstOtherCity is -1 claims that position. Later binds show the banner only at
        // that position, even if an earlier row turns out to be non-local. removeAll resets it to
        // -1; addData does not.
        if (!list.get(position).isLocal && firstOtherCity == -1
                || position == firstOtherCity) {
            viewHolder.recommendOtherCityContainer.setVisibility(View.VISIBLE);
            firstOtherCity = position;
        } else {
            viewHolder.recommendOtherCityContainer.setVisibility(View.GONE);
        }


        // A new listener is set on each bind and captures this row's position. It reads the list
        // again only when clicked, so it uses whatever teacher is at that index at that moment.
        viewHolder.llContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The rank argument is (position % 15) + 1 as a string; for example, position 17
                // gives 17 % 15 = 2, then 3, sent as "3". The teacher number is passed twice, in
                // two argument slots.
                SearchTeacherApi.sendQid(context, list.get(position).qid,
                        currentSearch, list.get(position).number,
                        (position %15) + 1 + "", "teacher",
                        list.get(position).number, null, null, null);
                // Prints the detail URL to standard output before the navigation call.
                System.out.println(list.get(position).detailUrl+"      ");
                BJActionUtil.sendToTarget(context, list.get(position).detailUrl);
            }
        });
        //活动
        if (list.get(position).marketInfo == null) {
            viewHolder.txtActivity.setVisibility(View.GONE);
            viewHolder.imgTriangle.setVisibility(View.GONE);
        } else

        {
            viewHolder.txtActivity.setVisibility(View.VISIBLE);
            viewHolder.imgTriangle.setVisibility(View.VISIBLE);
            viewHolder.txtActivity.setText(list.get(position).marketInfo.tag_name);
        }



        return convertView;
    }

    /**
     * Caches the views of one inflated row so that binding a recycled row needs no findViewById.
     * It is private and holds only references.
     */
    private class ViewHolder {
        ImageView imgTriangle;
        TextView txtActivity;
        RelativeLayout recommendOtherCityContainer;
        ImageView imgRecommend;
        ImageView imgAvatar;
        ImageView imgVideo;
        ImageView imgLive;
        TextView txtName;
        TextView txtTeachYear;
        TextView txtSubject;
        TextView txtIntroduce;
        TextView txtBottom;
        TextView txtPrice;
        TextView txtDistance;
        ImageView imgLocationLable;
        ImageView imgMetalOne;
        ImageView imgMetalTwo;
        ImageView imgMetalThree;
        ImageView imgActiveOne;
        ImageView imgActiveTwo;
        ImageView imgActiveThree;
        TextView txtLable;
        LinearLayout llContainer;
        TextView txtBottomYellow;

    }

    /**
     * Fades an image in only the first time its URI completes loading in this process; later loads
     * of the same URI appear without animation.
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Shared by every instance and wrapped as a synchronized list because load callbacks may
         * come from more than one place. Nothing in this class removes entries, so it grows by one
         * for each distinct URI.
         */
        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed or empty load gives no bitmap and so no animation. The cast assumes the
            // target view is always an ImageView, as it is for the avatar in getView.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The check and the add are two separate calls, so two loads of the same URI that
                // finish together can both count as the first display and both fade in.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

}
