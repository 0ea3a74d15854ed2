/*
 * Binds recommended search results into cards for a list view, reusing each row's child views
 * through a holder kept as the row's tag. The item's doc_type decides how a card looks: 0 shows a
 * teacher with avatar and area, 1 shows a course whose lessonWay chooses between an info line and
 * a paid count with area, and 2 shows a video course with a learner count. A tap fires several
 * analytics events, reports the result's qid and 1-based position, then opens the item's
 * detailInfo target through BJActionUtil. The list passed in is held by reference, so addData and
 * removeAll also change the caller's list.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.fragment.IndexFragment;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.dralania.student.view.CircleImageView;
import com.dralania.student.view.TeacherCourseItemTagsView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IndexFootRecommendAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference from the constructor; getCount, getItem and getView all index into it, so
     * it must be non-null before the adapter is shown.
     */
    private List<SearchCourseModel> list = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public IndexFootRecommendAdapter(Context context, List<SearchCourseModel> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        // Both image slots use these options: cached in memory and on disk, with the same
        // placeholder while loading and on failure.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true)
                .build();
    }

    /**
     * Appends to the held list and redraws; a null argument would throw from addAll.
     */
    public void addData(List<SearchCourseModel> list) {
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * Removing every element of the list from the list itself leaves it empty, then the view is
     * redrawn.
     */
    public void removeAll() {
        this.list.removeAll(list);
        this.notifyDataSetChanged();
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
        // Ids are positions, so an item's id shifts when earlier items are added or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        CustemForYouItemViewHolder custemForYouItemViewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_custem_for_you_item, null);
            custemForYouItemViewHolder = new CustemForYouItemViewHolder();
            custemForYouItemViewHolder.imgPost = (ImageView) convertView.findViewById(R.id.view_custem_for_you_item_img);
            custemForYouItemViewHolder.imgPersonnal = (CircleImageView) convertView.findViewById(R.id.view_custem_for_you_item_img_personnal);
            custemForYouItemViewHolder.imgLocation = (ImageView) convertView.findViewById(R.id.view_custem_for_you_item_imglocation);
            custemForYouItemViewHolder.txtTitle = (TextView) convertView.findViewById(R.id.view_custem_for_you_item_title);
            custemForYouItemViewHolder.txtNumber = (TextView) convertView.findViewById(R.id.view_custem_for_you_item_left);
            custemForYouItemViewHolder.txtLoation = (TextView) convertView.findViewById(R.id.view_custem_for_you_item_right);
            custemForYouItemViewHolder.llTagContainer = (LinearLayout) convertView.findViewById(R.id.view_custem_for_you_item_tag_container);
            custemForYouItemViewHolder.container = (RelativeLayout) convertView.findViewById(R.id.view_custem_for_you_item_container);
            convertView.setTag(custemForYouItemViewHolder);

        } else {
            custemForYouItemViewHolder = (CustemForYouItemViewHolder) convertView.getTag();
        }

        // The cover URL is built for a 100x64 dp slot converted to pixels for this screen.
        imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).photoUrl, DipToPx.dip2px(context, 100), DipToPx.dip2px
                (context, 64)), custemForYouItemViewHolder.imgPost, options);
        custemForYouItemViewHolder.txtTitle.setText(list.get(position).nameInfo);

        // A recycled row may still hold tag views from an earlier item, so the container is
        // emptied and hidden before this item's tags are added.
        custemForYouItemViewHolder.llTagContainer.removeAllViews();
        custemForYouItemViewHolder.llTagContainer.setVisibility(View.GONE);
        if(list.get(position).tags!=null && list.get(position).tags.size()>0){
            custemForYouItemViewHolder.llTagContainer.setVisibility(View.VISIBLE);
            custemForYouItemViewHolder.llTagContainer.removeAllViews();
            for (String tagItem : list.get(position).tags) {
                // Null or empty tag strings are skipped, so a list of only empty tags leaves the
                // container visible but empty.
                if (!TextUtils.isEmpty(tagItem)) {
                    TeacherCourseItemTagsView tagsView = new TeacherCourseItemTagsView(context, tagItem);
                    custemForYouItemViewHolder.llTagContainer.addView(tagsView);
                }
            }
        }


        // Location is hidden by default and shown only by the branches that need it, so a doc_type
        // outside 0 to 2 keeps it hidden.
        custemForYouItemViewHolder.imgLocation.setVisibility(View.GONE);
        custemForYouItemViewHolder.txtLoation.setVisibility(View.GONE);
        if (list.get(position).doc_type == 0) {
            // 老师
            custemForYouItemViewHolder.txtNumber.setText(list.get(position).teacher.name + " " + list.get(position).school_age);
            custemForYouItemViewHolder.imgLocation.setVisibility(View.VISIBLE);
            custemForYouItemViewHolder.txtLoation.setVisibility(View.VISIBLE);
            custemForYouItemViewHolder.txtLoation.setText(list.get(position).areaName);
            custemForYouItemViewHolder.imgPersonnal.setVisibility(View.VISIBLE);
            // 老师的头像
            imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).teacher.avatar, DipToPx.dip2px(context, 46), DipToPx.dip2px
                    (context, 46)), custemForYouItemViewHolder.imgPersonnal, options);
        } else if (list.get(position).doc_type == 1) {
            custemForYouItemViewHolder.imgPersonnal.setVisibility(View.GONE);
            // lessonWay is compared as the string "2"; any other value, including null, takes the
            // offline branch.
            if ("2".equals(list.get(position).lessonWay)) {
                // 线上课程
                custemForYouItemViewHolder.txtNumber.setText(list.get(position).info);
                custemForYouItemViewHolder.imgLocation.setVisibility(View.GONE);
                custemForYouItemViewHolder.txtLoation.setVisibility(View.GONE);
            } else {
                // 线下课程
                custemForYouItemViewHolder.txtNumber.setText("已报" + list.get(position).totalPay + "人");
                custemForYouItemViewHolder.imgLocation.setVisibility(View.VISIBLE);
                custemForYouItemViewHolder.txtLoation.setVisibility(View.VISIBLE);
                custemForYouItemViewHolder.txtLoation.setText(list.get(position).areaName);
            }
        } else if (list.get(position).doc_type == 2) {
            // 视频课
            custemForYouItemViewHolder.imgPersonnal.setVisibility(View.GONE);
            custemForYouItemViewHolder.txtNumber.setText(list.get(position).totalPay + "人在学习");
            custemForYouItemViewHolder.imgLocation.setVisibility(View.GONE);
            custemForYouItemViewHolder.txtLoation.setVisibility(View.GONE);
        }

        // The click handler needs these values, so they are copied into final locals that the
        // anonymous listener can capture.
        final String listUrl = list.get(position).detailInfo;
        final String qid = list.get(position).qid;
        // The reported position is 1-based: the first card is sent as "1".
        final int tmp = position+1;
        final String num =list.get(position).number;
        String tmpNum = "";
        // Course items may have no teacher, in which case an empty string is reported instead of a
        // teacher number.
        if(list.get(position).teacher!=null){
            tmpNum = list.get(position).teacher.number;
        }
        final String teacherNum = tmpNum;

        custemForYouItemViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengAgent.onEvent(context, "BpageIndex_InterestSelection");
                AdhocTracker.incrementStat(context, "card_recommend", 1);
                IndexBlockModel ibm=new IndexBlockModel();
                ibm.name="为你定制";
                IndexFragment.indexUmengAnalysis(context,ibm);
                HubbleStatisticsSDK.onEvent(context, Constants.Hubble_EVENT_TYPE_CLICK, "PageIndexIndividuationSKU", "", null);
                // Reports this click with the qid, teacher number, 1-based position and the
                // "course_recommend" source before navigating.
                SearchTeacherApi.sendQid(context, qid, "", teacherNum, tmp + "", "course_recommend", num, null, null, null);

                // Navigation comes last, after every tracking call has been issued.
                BJActionUtil.sendToTarget(context, listUrl);
            }
        });

        return convertView;
    }

    /**
     * A static holder keeps no reference to the adapter; one instance is created per inflated row
     * and stored as its tag.
     */
    private static class CustemForYouItemViewHolder {
        ImageView imgPost;
        CircleImageView imgPersonnal;
        TextView txtTitle;
        ImageView imgLocation;
        TextView txtNumber;
        TextView txtLoation;
        RelativeLayout container;
        LinearLayout llTagContainer;
    }

}
