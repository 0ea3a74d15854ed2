/*
 * Fills an AdapterView with rows from a list of IndexClassifyItemModel, using option_id to decide
 * which model fields go into one shared row layout: "1" uses the org_ fields, "0" uses teacher
 * fields plus tag chips, and "2" and "3" use course fields with a price. changeData copies the
 * items and the display settings into fields. getView then inflates or reuses a row, binds it
 * through a ViewHolder, and installs a click listener. That listener sends a Hubble click event
 * when a StatisticModel was supplied, then opens the item's detail_url through BJActionUtil.
 * getView reads option_id, so changeData has to run before the first row is bound.
 */
package com.dralania.student.main.indexclassify;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ListUtils;
import com.dralania.student.view.AutoChangeRowLayout;
import com.dralania.student.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IndexJingxuanOtherAdapter extends BaseAdapter {
    /**
     * The adapter's own copy of the rows. changeData refills it, so later changes to the caller's
     * list do not show up here.
     */
    private List<IndexClassifyItemModel> list = new ArrayList<IndexClassifyItemModel>();
    private Context mContext;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Selects the binding branch in getView. Any value other than "0" to "3" binds nothing, and a
     * reused row keeps whatever it last showed.
     */
    private String option_id;
    /**
     * user_role and module are only passed on to HubbleStatisticsUtils when a row is clicked.
     */
    private String user_role;
    private String module;
    private boolean isNormal;
    /**
     * When this is null, clicks still navigate but no statistics event is sent.
     */
    private StatisticModel statisticModel;
    public IndexJingxuanOtherAdapter(Context context) {
        mContext = context;
        // Uses the shared ImageLoader singleton, so image caches are shared with the rest of the
        // app.
        mImageLoader = ImageLoader.getInstance();
        // Every image in the row uses the same options: memory and disk caching, the ic_nophoto
        // placeholder while loading and on failure, and EXIF orientation applied.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto).considerExifParams(true)
                .build();

    }
    /**
     * Replaces all settings and rows at once. It does not call notifyDataSetChanged, so the
     * attached view shows the new rows only after the caller refreshes it.
     */
    public void changeData(boolean isNormal,List<IndexClassifyItemModel> list,String option_id,String user_role,String module, StatisticModel statisticModel) {
        this.isNormal = isNormal;
        this.option_id = option_id;
        this.user_role = user_role;
        this.module = module;
        this.statisticModel = statisticModel;
        // The old rows are cleared first. A null or empty list therefore leaves the adapter with a
        // count of zero rather than the previous data.
        this.list.clear();

        if(!ListUtils.isEmpty(list)){
            this.list.addAll(list);
        }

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
        // Row ids are just positions, so an id does not follow an item when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. Every branch below must reset any view state it might have changed
        // for an earlier item, or a reused row shows stale values.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_index_jingxuan_other, null);
            viewHolder = new ViewHolder();
            viewHolder.txtTitle = (TextView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_title);
            viewHolder.img = (ImageView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_img);
            viewHolder.icon1 = (ImageView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_img_icon1);
            viewHolder.icon2 = (ImageView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_img_icon2);
            viewHolder.icon3 = (ImageView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_img_icon3);
            viewHolder.locationImg = (ImageView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_location_img);
            viewHolder.txtContent = (TextView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_content);
            viewHolder.txtPrice = (TextView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_price);
            // The layout's original price colours are saved once per inflated row. The course
            // branches restore them, because the "free" case turns the price green.
            viewHolder.priceColors = viewHolder.txtPrice.getTextColors();
            viewHolder.txtLocation = (TextView) convertView
                    .findViewById(R.id.item_index_jingxuan_other_location);
            viewHolder.tagView = (AutoChangeRowLayout) convertView
                    .findViewById(R.id.item_index_jingxuan_other_tagview);
            viewHolder.txtComment = (TextView) convertView.findViewById(R.id.item_index_jingxuan_other_comment);
            viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.view_index_jingxuan_other_img_personnal);
            viewHolder.txtRankNum = (TextView) convertView.findViewById(R.id.item_index_jingxuan_other_discovery_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // option_id must not be null here, which is why changeData has to be called before the
        // list is displayed.
        if (option_id.equals("1")) {
            viewHolder.txtTitle.setText(list.get(position).org_name);
            // Sets the image width to 68dp, converted to pixels, and requests the image from
            // handleImageUrl at that same pixel size in both dimensions.
            viewHolder.img.getLayoutParams().width = DipToPx.dip2px(mContext, 68);
            mImageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).org_avatar, DipToPx.dip2px(mContext, 68), DipToPx.dip2px(mContext, 68)), viewHolder.img, mOptions);
            viewHolder.txtContent.setText(list.get(position).org_brief);
            // The score is shown with the 分 suffix. For example, org_score "4.8" displays as
            // "4.8分".
            viewHolder.txtPrice.setText(list.get(position).org_score + "分");

            // An empty count clears the text instead of leaving it alone, so a recycled row does
            // not keep another item's comment count.
            if (!TextUtils.isEmpty(list.get(position).comment_count)) {
                viewHolder.txtComment.setText(" | 评价" + list.get(position).comment_count);
            } else {
                viewHolder.txtComment.setText("");
            }
            // Area and distance are joined with no separator.
            viewHolder.txtLocation.setText(list.get(position).org_area + list.get(position).distance);
            if (!ListUtils.isEmpty(list.get(position).top_icon_list)) {
                // Shows one icon view per URL, up to three. A list of size 5 takes the default
                // case and shows only the first three. Visibility is set in every case so that
                // icons hidden or shown for a previous item are corrected.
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
            // A new listener is attached on every bind, so a reused row always acts on the item at
            // its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(statisticModel != null){
                        // The rank is one-based: position 0 is reported as "1". The org number and
                        // name identify the clicked item.
                        final HashMap<String,String> param = HubbleStatisticsUtils.indexHubbleStatistic(mContext,user_role,module,String.valueOf(position+1),list.get(position).org_number,list.get(position).org_name,statisticModel.ext);
                        // The event name is the model's event with "_more" appended.
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event+"_more", null, param);
                    }

                    // Navigation happens whether or not a statistics event was sent.
                    BJActionUtil.sendToTarget(mContext, list.get(position).detail_url);
                }
            });
        } else if (option_id.equals("0")) {
            viewHolder.txtTitle.setText(list.get(position).teacher_name);
            viewHolder.img.getLayoutParams().width = DipToPx.dip2px(mContext, 68);
            mImageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).avatar_url, DipToPx.dip2px(mContext, 68), DipToPx.dip2px(mContext, 68)), viewHolder.img, mOptions);
            viewHolder.txtPrice.setText(list.get(position).score + "分");
            if (!TextUtils.isEmpty(list.get(position).student_comment_count)) {
                viewHolder.txtComment.setText(" | 评价"+list.get(position).student_comment_count);
            } else {
                viewHolder.txtComment.setText("");
            }
            viewHolder.txtLocation.setText(list.get(position).display_area + list.get(position).distance);
            // Chips from a previous item are removed before new ones are added. Without this, a
            // recycled row would pile up tags.
            viewHolder.tagView.removeAllViews();
            if (!ListUtils.isEmpty(list.get(position).teacher_tag)) {
                viewHolder.tagView.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.get(position).teacher_tag.size(); i++) {
                    TextView txt = new TextView(mContext);
                    // setTextSize with a plain float is in sp, but setPadding takes raw pixels, so
                    // the chip padding does not scale with screen density.
                    txt.setTextSize(10);
                    txt.setPadding(7, 1, 7, 1);
                    txt.setGravity(Gravity.CENTER);
                    txt.setSingleLine();
                    // A highLight value of exactly "1" gets the blue outline and text. Any other
                    // non-null value gets the gray style.
                    if (list.get(position).teacher_tag.get(i).highLight
                            .equals("1")) {
                        txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                        txt.setTextColor(mContext.getResources().getColor(
                                R.color.blue_n));
                    } else {
                        txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                        txt.setTextColor(mContext.getResources().getColor(
                                R.color.gray_400_n));
                    }
                    txt.setText(list.get(position).teacher_tag.get(i).name);
                    viewHolder.tagView.addView(txt);
                }
            } else {
                viewHolder.tagView.setVisibility(View.GONE);
            }

            // Same rule as the org branch: show up to three icon views, and fill each visible view
            // from top_icon_list in order.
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

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(statisticModel != null){
                        // Teacher rows report user_number and teacher_name as the item identity.
                        final HashMap<String,String> param = HubbleStatisticsUtils.indexHubbleStatistic(mContext,user_role,module,String.valueOf(position+1),list.get(position).user_number,list.get(position).teacher_name,statisticModel.ext);
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event+"_more", null, param);
                    }

                    BJActionUtil.sendToTarget(mContext, list.get(position).detail_url);
                }
            });
        } else if (option_id.equals("2")) {
            viewHolder.txtTitle.setText(list.get(position).course_name);
            // Course rows use a wider image, 100dp by 68dp, and request it from handleImageUrl at
            // that size.
            viewHolder.img.getLayoutParams().width = DipToPx.dip2px(mContext, 100);
            mImageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).photo_url, DipToPx.dip2px(mContext, 100), DipToPx.dip2px(mContext, 68)), viewHolder.img, mOptions);
            viewHolder.txtContent.setText(list.get(position).teacher_name);
            // Sets the price text and colours first. The check below may then override both. This
            // order keeps a recycled "free" row from staying green.
            viewHolder.txtPrice.setText(""+"￥" + list.get(position).price);
            viewHolder.txtPrice.setTextColor(viewHolder.priceColors);
            // price must be empty or parseable by Double.valueOf. "0" or "0.00" becomes 0.0 and
            // shows 免费 in green, "12.5" stays "￥12.5", and an empty price keeps the ￥ prefix with
            // no number.
            if (!TextUtils.isEmpty(list.get(position).price) && Double.valueOf(list.get(position).price) == 0.0d) {
                viewHolder.txtPrice.setText("免费");
                viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
            }
            viewHolder.txtLocation
                    .setText(list.get(position).display_area + list.get(position).distance);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(statisticModel != null){
                        // Both course branches report course_number and course_name as the item
                        // identity.
                        final HashMap<String,String> param = HubbleStatisticsUtils.indexHubbleStatistic(mContext,user_role,module,String.valueOf(position+1),list.get(position).course_number,list.get(position).course_name,statisticModel.ext);
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event+"_more", null, param);
                    }
                    BJActionUtil.sendToTarget(mContext, list.get(position).detail_url);
                }
            });

        } else if (option_id.equals("3")) {
            viewHolder.txtTitle.setText(list.get(position).course_name);
            viewHolder.img.getLayoutParams().width = DipToPx.dip2px(mContext, 68);
            // The circular image view is hidden only in this branch. Nothing in this adapter shows
            // it again.
            viewHolder.circleImageView.setVisibility(View.GONE);
            // Prefers avatar_url and falls back to photo_url when avatar_url is empty. In both
            // cases the image is requested at 68dp square.
            if (!TextUtils.isEmpty(list.get(position).avatar_url)){
                mImageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).avatar_url, DipToPx.dip2px(mContext, 68), DipToPx.dip2px(mContext, 68)), viewHolder.img, mOptions);
            }else {
                mImageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).photo_url, DipToPx.dip2px(mContext, 68), DipToPx.dip2px(mContext, 68)), viewHolder.img, mOptions);
            }
            viewHolder.txtContent.setText(list.get(position).teacher_name);
            // Same price rule as the branch above, except the suffix /时 is added. A price of "80"
            // shows as "￥80/时", while a zero price still becomes 免费.
            viewHolder.txtPrice.setText(""+"￥" + list.get(position).price+"/时");
            viewHolder.txtPrice.setTextColor(viewHolder.priceColors);
            if (!TextUtils.isEmpty(list.get(position).price) && Double.valueOf(list.get(position).price) == 0.0d) {
                viewHolder.txtPrice.setText("免费");
                viewHolder.txtPrice.setTextColor(mContext.getResources().getColor(R.color.green_n));
            }
            viewHolder.txtLocation
                    .setText(list.get(position).display_area + list.get(position).distance);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(statisticModel != null){
                        final HashMap<String,String> param = HubbleStatisticsUtils.indexHubbleStatistic(mContext,user_role,module,String.valueOf(position+1),list.get(position).course_number,list.get(position).course_name,statisticModel.ext);
                        HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event+"_more", null, param);
                    }
                    BJActionUtil.sendToTarget(mContext, list.get(position).detail_url);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that findViewById runs once per inflated row rather than on
     * every bind. It is stored in the row's tag.
     */
    private static class ViewHolder {
        TextView txtTitle;
        ImageView img;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView locationImg;
        TextView txtContent;
        TextView txtPrice;
        /**
         * Captured from the inflated layout, not from a resource, so it holds whatever colours the
         * row XML declared.
         */
        ColorStateList priceColors;
        TextView txtLocation;
        AutoChangeRowLayout tagView;
        View line;
        TextView txtComment;
        CircleImageView circleImageView;
        TextView txtRankNum;
    }

}
