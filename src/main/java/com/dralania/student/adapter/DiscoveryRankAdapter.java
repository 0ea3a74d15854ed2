/*
 * Binds a ranked list of IndexClassifyItemModel entries to list rows, each row showing its 1-based
 * rank, an image, text fields, up to three badge icons and a click action that opens the entry's
 * detail_url. One adapter-wide RANK_TYPE picks the row layout and which model fields are read for
 * every row. changeData swaps the list and the type together, then asks the list to re-bind. Rows
 * reuse inflated views through holder objects kept as view tags, so each bind resets every view it
 * touches. A click logs a statistics event through HubbleStatisticsSDK and passes detail_url to
 * BJActionUtil.sendToTarget.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.view.AutoChangeRowLayout;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscoveryRankAdapter extends BaseAdapter {
    private Context context;

    /**
     * The adapter owns this list. The constructor and changeData copy elements into it, so later
     * edits to a caller's list are not seen until changeData is called again.
     */
    private List<IndexClassifyItemModel> list = new ArrayList<IndexClassifyItemModel>();
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Equals the four type constants 0 to 3. Every value returned by getItemViewType must stay
     * below this count, so a new type constant needs this raised too.
     */
    private int TYPE_COUNT = 4;
    /**
     * Applies to all rows at once rather than per item. It starts as COURSE_TYPE until changeData
     * sets another value.
     */
    private int RANK_TYPE = COURSE_TYPE;

    /**
     * COURSE_TYPE and COURSE_TYPE_FREE bind the same course layout and differ only in the click
     * event label. TEACHER_TYPE and ORG_TYPE share the second layout but read different model
     * fields.
     */
    public static final int COURSE_TYPE = 0;
    public static final int TEACHER_TYPE = 1;
    public static final int ORG_TYPE = 2;
    public static final int COURSE_TYPE_FREE = 3;

    /**
     * Copies the given items into the owned list; a null list makes addAll throw
     * NullPointerException. It also builds the one set of image options shared by every image load
     * in this adapter.
     */
    public DiscoveryRankAdapter(Context context, List<IndexClassifyItemModel> list) {
        this.context = context;
        if (this.list == null) {
            this.list = new ArrayList<IndexClassifyItemModel>();
        }
        this.list.clear();
        this.list.addAll(list);
        mImageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, use ic_nophoto both while loading and on
        // failure, and have EXIF orientation taken into account.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).
                cacheOnDisk(true).showImageOnLoading(R.drawable.ic_nophoto).
                showImageOnFail(R.drawable.ic_nophoto).considerExifParams(true).
                build();
    }
    
    /**
     * Replaces the contents and the rank type in one step, so rows are never bound with the new
     * type against old items. notifyDataSetChanged makes the list call getView again for visible
     * rows. The type should be one of the four constants.
     */
    public void changeData(List<IndexClassifyItemModel> list, int type) {
        this.list.clear();
        this.list.addAll(list);
        RANK_TYPE = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across changeData.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type. A ListView keeps recycled views per type, so after a
        // type change getView is only handed a convertView inflated for the current type, and the
        // getTag casts below get the holder class they expect.
        return RANK_TYPE;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Any value other than the four constants matches no case, and convertView is returned as
        // it was passed in.
        switch (RANK_TYPE) {
        case COURSE_TYPE:
        case COURSE_TYPE_FREE:
            final CourseViewHolder courseViewHolder;
            // A fresh row is inflated and its child views are looked up once. The holder is stored
            // as the tag so that later binds of this recycled row skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_discovery_rank_course, null);

                courseViewHolder = new CourseViewHolder();
                courseViewHolder.num = (TextView) convertView.findViewById(R.id.item_discovery_rank_course_num);
                courseViewHolder.type = (TextView) convertView.findViewById(R.id.item_discovery_rank_course_type);
                courseViewHolder.name = (TextView) convertView.findViewById(R.id.item_discovery_rank_course_name);
                courseViewHolder.study_num = (TextView) convertView.findViewById(R.id.item_discovery_rank_course_study_num);
                courseViewHolder.tea_name = (TextView) convertView.findViewById(R.id.item_discovery_rank_course_tea_name);
                courseViewHolder.img = (ImageView) convertView.findViewById(R.id.item_discovery_rank_course_img);
                courseViewHolder.iconContainer = (LinearLayout) convertView.findViewById(R.id.item_discovery_rank_course_icon_container);
                courseViewHolder.icon1 = (ImageView) convertView.findViewById(R.id.item_discovery_rank_course_img_icon1);
                courseViewHolder.icon2 = (ImageView) convertView.findViewById(R.id.item_discovery_rank_course_img_icon2);
                courseViewHolder.icon3 = (ImageView) convertView.findViewById(R.id.item_discovery_rank_course_img_icon3);
                courseViewHolder.imgcontainer = (RelativeLayout) convertView.findViewById(R.id.item_discovery_rank_course_img_container);
                convertView.setTag(courseViewHolder);

            } else {
                // A reused row still shows the previous item's content, so every field below is
                // set on each bind.
                courseViewHolder = (CourseViewHolder) convertView.getTag();
            }
            
            // Ranks are 1-based. Position 0 shows "1" and position 2 shows "3" in orange; position
            // 3 shows "4" in gray. Both colors are set so a recycled top-three row loses its
            // orange.
            courseViewHolder.num.setText(String.valueOf(position + 1));

            if (position < 3) {
                courseViewHolder.num.setTextColor(context.getResources().getColor(R.color.orange_600_n));
            } else {
                courseViewHolder.num.setTextColor(context.getResources().getColor(R.color.gray_600_n));
            }
            
            // An empty or null tag writes an empty string, so no tag text is left over from an
            // earlier item.
            if(!TextUtils.isEmpty(list.get(position).tag)){
                courseViewHolder.type.setText(list.get(position).tag);
            } else {
                courseViewHolder.type.setText("");
            }
            courseViewHolder.tea_name.setText(list.get(position).teacher_name);
            // The image view is forced to 100 by 64 dp. The same size, in pixels from DipToPx, is
            // passed with photo_url to ImageUtil.handleImageUrl before the load.
            courseViewHolder.img.getLayoutParams().width = DipToPx.dip2px(context, 100);
            courseViewHolder.img.getLayoutParams().height = DipToPx.dip2px(context, 64);
            mImageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).photo_url , DipToPx.dip2px(context, 100),
                    DipToPx.dip2px(context, 64)), courseViewHolder.img, mOptions);
            courseViewHolder.name.setText(list.get(position).course_name);
            // The study_num view shows the item's total_pay text.
            courseViewHolder.study_num.setText(list.get(position).total_pay);

            // Only when top_icon_list has entries are icons shown; otherwise all three are hidden
            // below. Each case sets all three visibilities, so a row that had three icons and now
            // has one hides the other two.
            if (!ListUtils.isEmpty(list.get(position).top_icon_list)) {

                switch (list.get(position).top_icon_list.size()) {
                case 1:
                    courseViewHolder.icon1.setVisibility(View.VISIBLE);
                    courseViewHolder.icon2.setVisibility(View.GONE);
                    courseViewHolder.icon3.setVisibility(View.GONE);
                    mImageLoader.displayImage(list.get(position).top_icon_list.get(0), courseViewHolder.icon1, mOptions);
                    break;
                case 2:
                    courseViewHolder.icon1.setVisibility(View.VISIBLE);
                    courseViewHolder.icon2.setVisibility(View.VISIBLE);
                    courseViewHolder.icon3.setVisibility(View.GONE);

                    mImageLoader.displayImage(list.get(position).top_icon_list.get(0), courseViewHolder.icon1, mOptions);
                    mImageLoader.displayImage(list.get(position).top_icon_list.get(1), courseViewHolder.icon2, mOptions);
                    break;
                // Any size of three or more lands here; only the first three URLs are shown and
                // the rest are ignored.
                default:
                    courseViewHolder.icon1.setVisibility(View.VISIBLE);
                    courseViewHolder.icon2.setVisibility(View.VISIBLE);
                    courseViewHolder.icon3.setVisibility(View.VISIBLE);

                    mImageLoader.displayImage(list.get(position).top_icon_list.get(0), courseViewHolder.icon1, mOptions);
                    mImageLoader.displayImage(list.get(position).top_icon_list.get(1), courseViewHolder.icon2, mOptions);
                    mImageLoader.displayImage(list.get(position).top_icon_list.get(2), courseViewHolder.icon3, mOptions);

                    break;
                }

            } else {
                courseViewHolder.icon1.setVisibility(View.GONE);
                courseViewHolder.icon2.setVisibility(View.GONE);
                courseViewHolder.icon3.setVisibility(View.GONE);
            }
            // A new listener replaces the old one on each bind. It captures position and reads
            // list.get(position) when tapped, so it sees whatever item holds that position at
            // click time.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("content_id", list.get(position).course_number
                            );
                    param.put("content_name", list.get(position).course_name
                            );
                    // The event label tells free ranks from paid course ranks; both paths then
                    // open the same detail_url.
                    if(RANK_TYPE == COURSE_TYPE_FREE){
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "discovery_content", "rank_free", null);
                    }else{
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "discovery_content", "rank_course", null);
                    }
                    
                    BJActionUtil.sendToTarget(context, list.get(position).detail_url);
                }
            });

            break;
        // Both types bind item_index_jingxuan_other. The rank number view in that layout is made
        // visible here on every bind.
        case ORG_TYPE:
        case TEACHER_TYPE:
            final ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_index_jingxuan_other, null);

                viewHolder = new ViewHolder();
                viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.item_index_jingxuan_other_title);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.item_index_jingxuan_other_img);
                viewHolder.icon1 = (ImageView) convertView.findViewById(R.id.item_index_jingxuan_other_img_icon1);
                viewHolder.icon2 = (ImageView) convertView.findViewById(R.id.item_index_jingxuan_other_img_icon2);
                viewHolder.icon3 = (ImageView) convertView.findViewById(R.id.item_index_jingxuan_other_img_icon3);
                viewHolder.locationImg = (ImageView) convertView.findViewById(R.id.item_index_jingxuan_other_location_img);
                viewHolder.txtContent = (TextView) convertView.findViewById(R.id.item_index_jingxuan_other_content);
                viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.item_index_jingxuan_other_price);
                viewHolder.txtLocation = (TextView) convertView.findViewById(R.id.item_index_jingxuan_other_location);
                viewHolder.tagView = (AutoChangeRowLayout) convertView.findViewById(R.id.item_index_jingxuan_other_tagview);
                viewHolder.txtComment = (TextView) convertView.findViewById(R.id.item_index_jingxuan_other_comment);
                viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.view_index_jingxuan_other_img_personnal);
                viewHolder.txtRankNum = (TextView) convertView.findViewById(R.id.item_index_jingxuan_other_discovery_num);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The rank text follows the same rule as the course rows: positions 0 to 2 are orange
            // and later ones are gray.
            viewHolder.txtRankNum.setVisibility(View.VISIBLE);
            viewHolder.txtRankNum.setText(String.valueOf(position + 1));
            if (position < 3) {
                viewHolder.txtRankNum.setTextColor(context.getResources().getColor(R.color.orange_600_n));
            } else {
                viewHolder.txtRankNum.setTextColor(context.getResources().getColor(R.color.gray_600_n));
            }

            // ORG_TYPE reads the org_ fields and TEACHER_TYPE reads the teacher and avatar fields;
            // both force the image to 68 dp wide and request it at 68 by 68.
            if (RANK_TYPE == ORG_TYPE) {
                viewHolder.txtTitle.setText(list.get(position).org_name);
                viewHolder.img.getLayoutParams().width = DipToPx.dip2px(context, 68);
                mImageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).org_avatar, DipToPx.dip2px(context, 68),
                        DipToPx.dip2px(context, 68)), viewHolder.img, mOptions);
                viewHolder.txtContent.setText(list.get(position).org_brief);
                // The score gets a suffix character; an org_score of 4.8 displays as "4.8分".
                viewHolder.txtPrice.setText(list.get(position).org_score + "分");
                // With a comment_count of 12 the text becomes " | 评价12". An empty or null count
                // clears the view instead.
                if (!TextUtils.isEmpty(list.get(position).comment_count)) {
                    viewHolder.txtComment.setText(" | 评价" + list.get(position).comment_count);
                } else {
                    viewHolder.txtComment.setText("");
                }
                // Neither type shows a location, so both location views are hidden on every bind
                // of this layout.
                viewHolder.txtLocation.setVisibility(View.GONE);
                viewHolder.locationImg.setVisibility(View.GONE);
                if (!ListUtils.isEmpty(list.get(position).top_icon_list)) {

                    switch (list.get(position).top_icon_list.size()) {
                    case 1:
                        viewHolder.icon1.setVisibility(View.VISIBLE);
                        viewHolder.icon2.setVisibility(View.GONE);
                        viewHolder.icon3.setVisibility(View.GONE);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(0), viewHolder.icon1, mOptions);
                        break;
                    case 2:
                        viewHolder.icon1.setVisibility(View.VISIBLE);
                        viewHolder.icon2.setVisibility(View.VISIBLE);
                        viewHolder.icon3.setVisibility(View.GONE);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(0), viewHolder.icon1, mOptions);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(1), viewHolder.icon2, mOptions);
                        break;
                    default:
                        viewHolder.icon1.setVisibility(View.VISIBLE);
                        viewHolder.icon2.setVisibility(View.VISIBLE);
                        viewHolder.icon3.setVisibility(View.VISIBLE);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(0), viewHolder.icon1, mOptions);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(1), viewHolder.icon2, mOptions);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(2), viewHolder.icon3, mOptions);
                        break;
                    }

                } else {
                    viewHolder.icon1.setVisibility(View.GONE);
                    viewHolder.icon2.setVisibility(View.GONE);
                    viewHolder.icon3.setVisibility(View.GONE);
                }
                // Tapping an org row logs "rank_org" and then opens the org's detail_url.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("content_id", list.get(position).org_number
                                );
                        param.put("content_name", list.get(position).org_name
                                );
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "discovery_content", "rank_org", null);

                        BJActionUtil.sendToTarget(context, list.get(position).detail_url);

                    }
                });

            } else if (RANK_TYPE == TEACHER_TYPE) {
                viewHolder.txtTitle.setText(list.get(position).teacher_name);
                viewHolder.img.getLayoutParams().width = DipToPx.dip2px(context, 68);
                mImageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).avatar_url, DipToPx.dip2px(context, 68),
                        DipToPx.dip2px(context, 68)), viewHolder.img, mOptions);
                // Teacher rows show score with the same suffix as the org branch, and
                // student_comment_count in place of comment_count.
                viewHolder.txtPrice.setText(list.get(position).score + "分");
                if (!TextUtils.isEmpty(list.get(position).student_comment_count)) {
                    viewHolder.txtComment.setText(" | 评价" + list.get(position).student_comment_count);
                } else {
                    viewHolder.txtComment.setText("");
                }

                viewHolder.txtLocation.setVisibility(View.GONE);
                viewHolder.locationImg.setVisibility(View.GONE);
                // The tag container is emptied first. Otherwise a recycled row would keep the
                // previous teacher's tags and add the new ones after them.
                viewHolder.tagView.removeAllViews();
                if (!ListUtils.isEmpty(list.get(position).teacher_tag)) {
                    viewHolder.tagView.setVisibility(View.VISIBLE);

                    // One TextView is built per tag: 10sp, single line, centered, with small
                    // padding.
                    for (int i = 0; i < list.get(position).teacher_tag.size(); i++) {
                        TextView txt = new TextView(context);
                        txt.setTextSize(10.0F);
                        txt.setPadding(7, 1, 7, 1);
                        txt.setGravity(Gravity.CENTER);
                        txt.setSingleLine();
                        // Tags whose highLight equals "1" get the blue style; any other value gets
                        // the gray style.
                        if (list.get(position).teacher_tag.get(i).highLight.equals("1")) {// 高亮标签
                            txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                            txt.setTextColor(context.getResources().getColor(R.color.blue_n));

                        } else {
                            txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                            txt.setTextColor(context.getResources().getColor(R.color.gray_400_n));
                        }
                        txt.setText(list.get(position).teacher_tag.get(i).name);
                        viewHolder.tagView.addView(txt);
                    }
                } else {
                    // With no tags the container is hidden, so it takes no space in the row.
                    viewHolder.tagView.setVisibility(View.GONE);
                }

                // Same icon rule as above: one or two icons hide the rest, and three or more show
                // only the first three.
                if (!ListUtils.isEmpty(list.get(position).top_icon_list)) {

                    switch (list.get(position).top_icon_list.size()) {
                    case 1:
                        viewHolder.icon1.setVisibility(View.VISIBLE);
                        viewHolder.icon2.setVisibility(View.GONE);
                        viewHolder.icon3.setVisibility(View.GONE);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(0), viewHolder.icon1, mOptions);
                        break;
                    case 2:
                        viewHolder.icon1.setVisibility(View.VISIBLE);
                        viewHolder.icon2.setVisibility(View.VISIBLE);
                        viewHolder.icon3.setVisibility(View.GONE);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(0), viewHolder.icon1, mOptions);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(1), viewHolder.icon2, mOptions);
                        break;
                    default:
                        viewHolder.icon1.setVisibility(View.VISIBLE);
                        viewHolder.icon2.setVisibility(View.VISIBLE);
                        viewHolder.icon3.setVisibility(View.VISIBLE);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(0), viewHolder.icon1, mOptions);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(1), viewHolder.icon2, mOptions);
                        mImageLoader.displayImage(list.get(position).top_icon_list.get(2), viewHolder.icon3, mOptions);
                        break;
                    }

                } else {
                    viewHolder.icon1.setVisibility(View.GONE);
                    viewHolder.icon2.setVisibility(View.GONE);
                    viewHolder.icon3.setVisibility(View.GONE);
                }
                // Tapping a teacher row logs "rank_teacher" and then opens the teacher's
                // detail_url.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> param = new HashMap<String, String>();
                        param.put("content_id", list.get(position).user_number
                                );
                        param.put("content_name", list.get(position).teacher_name
                                );
                        HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "discovery_content", "rank_teacher", null);
                        
                          BJActionUtil.sendToTarget(context, list.get(position).detail_url);
                    }
                });
            }
            break;
        default:
            break;
        }
        
        // The same row view is returned that was bound above, whether freshly inflated or
        // recycled.
        return convertView;
    }

    /**
     * Holds the course row's child views, found once at inflation and reused on later binds of
     * that row.
     */
    private class CourseViewHolder {
        TextView num;
        TextView type;
        TextView name;
        ImageView img;
        RelativeLayout imgcontainer;
        LinearLayout iconContainer;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        TextView study_num;
        TextView tea_name;
    }

    /**
     * Holds the child views of the shared org and teacher layout, found once at inflation and
     * reused on later binds of that row.
     */
    private static class ViewHolder {
        TextView txtTitle;
        ImageView img;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        TextView txtRankNum;
        ImageView locationImg;
        TextView txtContent;
        TextView txtLocation;
        TextView txtPrice;
        View line;
        AutoChangeRowLayout tagView;
        TextView txtComment;
        CircleImageView circleImageView;
    }
}
