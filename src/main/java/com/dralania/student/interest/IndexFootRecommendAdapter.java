/*
 * Binds a caller-supplied list of SearchCourseModel records to recommendation cards and reuses row
 * views through a holder stored as each row's tag. getView loads the cover image, title and tags,
 * then chooses the subtitle, location and avatar layout from doc_type. It also wires a card click
 * that logs several analytics events, reports the query id and rank, and then opens the record's
 * detailInfo target. addData and removeAll change that same list in place and refresh the view.
 */
package com.dralania.student.interest;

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

public class IndexFootRecommendAdapter extends BaseAdapter
{

    /**
     * Used to inflate rows, convert dp to pixels, and pass to every analytics and navigation call.
     */
    private Context                       context;

    public IndexFootRecommendAdapter(Context context, List<SearchCourseModel> list)
    {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        // These options are shared by both image loads in getView. Images are cached in memory and
        // on disk, show the placeholder while loading and on failure, and honour EXIF orientation.
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true)
                .build();
    }

    /**
     * Holds the caller's list by reference, not a copy, so getCount, getItem and getView read
     * whatever the caller's list holds.
     */
    private List<SearchCourseModel> list;
    private LayoutInflater          inflater;

    private ImageLoader             imageLoader;
    private DisplayImageOptions     options;

    public void addData(List<SearchCourseModel> list)
    {
        // Appends to the shared list and redraws, so new items show after the existing ones.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void removeAll()
    {
        // Removing every element of the list from itself leaves it empty.
        this.list.removeAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so an item's id shifts whenever items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        final CustemForYouItemViewHolder custemForYouItemViewHolder;

        // A fresh row looks up its views once and stores them in the holder, and recycled rows
        // reuse the holder from the tag.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context)
                                        .inflate(R.layout.view_custem_for_you_item,
                                                null);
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
        }
        else
        {
            custemForYouItemViewHolder = (CustemForYouItemViewHolder) convertView.getTag();
        }

        // The photo URL is passed to ImageUtil with a 100×64 dp target converted to pixels.
        imageLoader.displayImage(
            ImageUtil.handleImageUrl(list.get(position).photoUrl,
                DipToPx.dip2px(context, 100),
                DipToPx.dip2px(context, 64)),
            custemForYouItemViewHolder.imgPost,
            options);

        custemForYouItemViewHolder.txtTitle.setText(list.get(position).nameInfo);

        // A recycled row may still show the previous item's tags, so the container is cleared and
        // hidden before it is rebuilt.
        custemForYouItemViewHolder.llTagContainer.removeAllViews();
        custemForYouItemViewHolder.llTagContainer.setVisibility(View.GONE);
        if (list.get(position).tags != null && list.get(position).tags.size() > 0)
        {
            custemForYouItemViewHolder.llTagContainer.setVisibility(View.VISIBLE);
            custemForYouItemViewHolder.llTagContainer.removeAllViews();
            for (String tag : list.get(position).tags)
            {
                // Empty tag strings are skipped, so if every tag is empty the container is visible
                // but holds nothing.
                if (!TextUtils.isEmpty(tag))
                {
                    custemForYouItemViewHolder.llTagContainer.addView(new TeacherCourseItemTagsView(
                            context, tag));
                }
            }
        }

        // Location views start hidden on every bind, and only the branches that need them show
        // them again.
        custemForYouItemViewHolder.imgLocation.setVisibility(View.GONE);
        custemForYouItemViewHolder.txtLoation.setVisibility(View.GONE);
        // doc_type 0 shows the teacher's name and school age, the area, and a 46×46 dp avatar. For
        // any value other than 0, 1 or 2, no branch runs, so txtNumber and the avatar keep
        // whatever the reused row last showed.
        if (list.get(position).doc_type == 0)
        {
            custemForYouItemViewHolder.txtNumber.setText(list.get(position).teacher.name
                    + " "
                    + list.get(position).school_age);

            custemForYouItemViewHolder.imgLocation.setVisibility(View.VISIBLE);
            custemForYouItemViewHolder.txtLoation.setVisibility(View.VISIBLE);
            custemForYouItemViewHolder.txtLoation.setText(list.get(position).areaName);
            custemForYouItemViewHolder.imgPersonnal.setVisibility(View.VISIBLE);

            imageLoader.displayImage(
                ImageUtil.handleImageUrl(list.get(position).teacher.avatar,
                    DipToPx.dip2px(context, 46),
                    DipToPx.dip2px(context, 46)),
                custemForYouItemViewHolder.imgPersonnal,
                options);
        }
        else if (list.get(position).doc_type == 1)
        {
            custemForYouItemViewHolder.imgPersonnal.setVisibility(View.GONE);
            // lessonWay is compared as the string "2". A null or any other value takes the branch
            // with the enrolled count and the area.
            if ("2".equals(list.get(position).lessonWay))
            {
                custemForYouItemViewHolder.txtNumber.setText(list.get(position).info);
                custemForYouItemViewHolder.imgLocation.setVisibility(View.GONE);
                custemForYouItemViewHolder.txtLoation.setVisibility(View.GONE);
            }
            else
            {
                // Shows the totalPay count inside a fixed phrase, with the area shown alongside.
                custemForYouItemViewHolder.txtNumber.setText("已报" + list.get(position).totalPay
                        + "人");

                custemForYouItemViewHolder.imgLocation.setVisibility(View.VISIBLE);
                custemForYouItemViewHolder.txtLoation.setVisibility(View.VISIBLE);
                custemForYouItemViewHolder.txtLoation.setText(list.get(position).areaName);
            }
        }
        else if (list.get(position).doc_type == 2)
        {
            custemForYouItemViewHolder.imgPersonnal.setVisibility(View.GONE);
            // doc_type 2 shows the totalPay count with a different phrase and shows no location or
            // avatar.
            custemForYouItemViewHolder.txtNumber.setText(list.get(position).totalPay + "人在学习");

            custemForYouItemViewHolder.imgLocation.setVisibility(View.GONE);
            custemForYouItemViewHolder.txtLoation.setVisibility(View.GONE);
        }

        // These values are copied into finals at bind time, so the click listener uses this row's
        // data even after the row view is recycled for another position.
        final String listUrl = list.get(position).detailInfo;

        final String qid = list.get(position).qid;
        // The rank is 1-based, so the first card reports "1".
        final int tmp = position + 1;
        final String num = list.get(position).number;
        // Items without a teacher report an empty teacher number instead of reading a field of
        // null.
        final String teacherNum = (list.get(position).teacher != null) ? list.get(position).teacher.number
                : "";
        // The listener is replaced on each bind, so a recycled row never fires for its previous
        // item.
        custemForYouItemViewHolder.container.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                UmengAgent.onEvent(context, "BpageIndex_InterestSelection");
                AdhocTracker.incrementStat(context, "card_recommend", 1);
                IndexBlockModel ibm = new IndexBlockModel();
                ibm.name = "为你定制";
                IndexFragment.indexUmengAnalysis(context, ibm);
                HubbleStatisticsSDK.onEvent(context,
                    Constants.Hubble_EVENT_TYPE_CLICK,
                    "PageIndexIndividuationSKU",
                    "",
                    null);
                // Reports the query id, teacher number, rank and item number under the
                // "course_recommend" source before navigating.
                SearchTeacherApi.sendQid(context,
                    qid,
                    "",
                    teacherNum,
                    tmp + "",
                    "course_recommend",
                    num,
                    null,
                    null,
                    null);
                // Navigation runs last, after all tracking calls have been made.
                BJActionUtil.sendToTarget(context, listUrl);
            }
        });
        return convertView;
    }

    /**
     * The holder is static, so it keeps no reference to the adapter.
     */
    private static class CustemForYouItemViewHolder
    {

        ImageView         imgPost;

        CircleImageView   imgPersonnal;

        ImageView         imgLocation;

        RelativeLayout    container;

        TextView          txtTitle;

        TextView          txtNumber;

        TextView          txtLoation;

        LinearLayout      llTagContainer;
    }
}
