/*
 * Shows a paged list of comments on a video course, with a summary header, tag filters and
 * star/publish entry points. `initData` resets the list and cursor, then `loadMore` asks
 * `CommentApi` for one page and appends it. Its callback switches between the list, an empty-state
 * panel and an invite line, and sets the footer state from the pager. On the first page that
 * carries a summary it adds a header, and refreshes that header on later pages. Taps on stars, the
 * comment panel or the header's publish area all go to the `OnClickCommentLayoutListener` as a
 * level from 0 to 5. The tag chips built by `refreshTagData` reload the list with the chosen tag.
 */
package com.dralania.student.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.CommentV1SendAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.CommentApi;
import com.dralania.student.model.AddtionalModel;
import com.dralania.student.model.CityModel;
import com.dralania.student.model.CommentV1Model;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.TeacherLeavelUtil;
import com.dralania.student.util.UmengAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoCourseCommentView extends BaseView implements View.OnClickListener
{
    private LoadMoreListView lv;

    /**
     * Page cursor sent with each request. It is reset to "1" by `initData` and replaced by the
     * server's `next_page` after each successful load.
     */
    private String next_cursor = "1";
    /**
     * Filter tag sent with each request. It is null until a tag is passed to `initData` or chosen
     * in `refreshTagData`.
     */
    private String comment_tag = null;
    private String course_number = null;

    private CommentV1SendAdapter adaper;

    /**
     * Holds every comment loaded so far for the current course and tag. The adapter is built on
     * this same list, so clearing or appending here plus `notifyDataSetChanged` is how the visible
     * rows change.
     */
    private List<CommentV1Model.CommentV1> commentList = new ArrayList<CommentV1Model.CommentV1>();

    /**
     * Last page response. `updateHeadView` reads its summary's `comment_status`, so it must be set
     * before the header is built or updated.
     */
    private CommentV1Model commentV1Model;
    private boolean has_more = false;

    private TextView txtJoinComment;
    private RelativeLayout llComment;
    private RelativeLayout rlNoComment;
    private ImageView img1, img2, img3, img4, img5;
    ImageView imgHead1, imgHead2, imgHead3, imgHead4, imgHead5;
    ImageView imgStar;
    private OnClickCommentLayoutListener listener;
    TextView txtScore, txtTips;
    AutoChangeRowLayout autoTag;
    LinearLayout autoContaienr;
    RelativeLayout rlPublishContainer;

    /**
     * Header view inflated once and reused; `lv.getHeaderViewsCount()` decides whether it is added
     * or only refreshed.
     */
    private View headView;
    /**
     * Set only by `setCommentData`, which stores the listener and course but does not load
     * anything.
     */
    private boolean hasData;

    public boolean isHasData()
    {
        return hasData;
    }

    public VideoCourseCommentView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public VideoCourseCommentView(Context context, OnClickCommentLayoutListener l, String course_number)
    {
        super(context);
        listener = l;
        this.course_number = course_number;

    }

    /**
     * Binds a listener and course to a view built through the XML constructor. `context` is not
     * used.
     */
    public void setCommentData(Context context, OnClickCommentLayoutListener l, String course_number)
    {
        listener = l;
        this.course_number = course_number;
        hasData = true;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        setContentView(R.layout.view_video_course_comment);
        initView();
        registerListener();
    }

    /**
     * Starts a fresh query. It empties the list and tells the adapter at once so stale rows vanish
     * before the reply. It then sets the course and tag, puts the cursor back to "1" and requests
     * the first page. It is called both from outside and from a tag chip click.
     */
    public void initData(String course_number, String comment_tag)
    {
        commentList.clear();
        if (adaper != null)
            adaper.notifyDataSetChanged();
        this.course_number = course_number;
        this.comment_tag = comment_tag;
        next_cursor = "1";
        loadMore();
    }

    /**
     * Requests the page at `next_cursor` for type "VIDEO_COURSE", `course_number` and
     * `comment_tag`. Called by `initData` and by both footer callbacks of the list.
     */
    private void loadMore()
    {
        CommentApi.getVideoCommentList(getContext(), "VIDEO_COURSE", course_number, next_cursor, comment_tag, new ApiListener()
        {

            @Override
            public void onSuccess(Object obj, String result)
            {
                dismissProgressDialog();
                commentV1Model = (CommentV1Model) obj;
                if (commentV1Model != null)
                {
                    // A response without items marks the footer as failed. The `has_more` check
                    // below runs afterwards and sets the footer's final state.
                    if (commentV1Model.items == null)
                    {
                        lv.onBottomLoadMoreFailed("没有更多评价");
                    }
                    else
                    {
                        lv.onBottomLoadMoreComplete();
                    }
                    // Without a pager, `has_more` and `next_cursor` keep their previous values.
                    // For example, after a page that reported more, a reply with no pager still
                    // leaves the footer ready to load.
                    if (commentV1Model.pager != null)
                    {
                        has_more = commentV1Model.pager.has_more;
                        next_cursor = commentV1Model.pager.next_page;
                    }

                    if (has_more)
                    {
                        lv.onBottomLoadMoreComplete();
                    }
                    else
                    {
                        lv.onBottomLoadMoreFailed("暂无更多评价");
                    }

                    if (commentV1Model.items != null && commentV1Model.items.size() > 0)
                    {
                        commentList.addAll(commentV1Model.items);
                        // The adapter is created lazily on the first non-empty page; later pages
                        // only append to `commentList`.
                        if (adaper == null)
                        {
                            adaper = new CommentV1SendAdapter(getContext(), commentList, true);
                            lv.setAdapter(adaper);
                        }
                    }

                    // Empty state after this page. Status "2" shows the clickable comment panel
                    // together with the no-comment panel. Any other status hides that panel and
                    // shows the join line only when the summary says the course is free. In both
                    // cases the list is hidden.
                    if (commentList.isEmpty())
                    {
                        if (commentV1Model.comment_summary != null && !TextUtils.isEmpty(commentV1Model.comment_summary.comment_status) && commentV1Model.comment_summary.comment_status.equals("2"))
                        {
                            llComment.setVisibility(View.VISIBLE);
                            rlNoComment.setVisibility(View.VISIBLE);
                            txtJoinComment.setVisibility(View.GONE);
                            lv.setVisibility(View.GONE);

                        }
                        else
                        {
                            llComment.setVisibility(View.GONE);
                            rlNoComment.setVisibility(View.VISIBLE);
                            lv.setVisibility(View.GONE);
                            if (commentV1Model.comment_summary != null && commentV1Model.comment_summary.is_free)
                            {
                                txtJoinComment.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                txtJoinComment.setVisibility(View.GONE);
                            }
                        }

                    }
                    else
                    {
                        llComment.setVisibility(View.GONE);
                        rlNoComment.setVisibility(View.GONE);
                        txtJoinComment.setVisibility(View.GONE);
                        lv.setVisibility(View.VISIBLE);
                    }
                    // The header is attached only once. A summary on any later page, or on a new
                    // `initData` query, updates the same header in place.
                    if (commentV1Model.comment_summary != null)
                    {
                        if (lv.getHeaderViewsCount() == 0)
                        {
                            lv.addHeaderView(initHeadView(commentV1Model.comment_summary));
                        }
                        else
                        {

                            updateHeadView(commentV1Model.comment_summary);
                        }
                    }
                    if (adaper != null)
                    {
                        adaper.notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onFailed(int result, String info)
            {
                // A cursor still at "1" means no page has yet changed it, so the failure came from
                // the first request. The list is shown and empty panels hidden so the footer can
                // display `info`.
                if (next_cursor.equals("1"))
                {
                    llComment.setVisibility(View.GONE);
                    rlNoComment.setVisibility(View.GONE);
                    txtJoinComment.setVisibility(View.GONE);
                    lv.setVisibility(View.VISIBLE);
                }
                dismissProgressDialog();
                lv.onBottomLoadMoreFailed(info);
            }
        });
    }

    private void initView()
    {
        lv = (LoadMoreListView) findViewById(R.id.view_video_course_comment_lv);
        txtJoinComment = (TextView) findViewById(R.id.view_video_course_comment_txt_joinComment);

        llComment = (RelativeLayout) findViewById(R.id.view_video_course_comment_ll_comment);
        img1 = (ImageView) findViewById(R.id.view_video_course_comment_img1);
        img2 = (ImageView) findViewById(R.id.view_video_course_comment_img2);
        img3 = (ImageView) findViewById(R.id.view_video_course_comment_img3);
        img4 = (ImageView) findViewById(R.id.view_video_course_comment_img4);
        img5 = (ImageView) findViewById(R.id.view_video_course_comment_img5);
        rlNoComment = (RelativeLayout) findViewById(R.id.view_video_course_comment_rl_noComment);

        // Both the bottom-reached callback and a tap on the footer fetch the next page with the
        // current cursor.
        lv.setonBottomLoadMoreListener(new LoadMoreListView.OnBottomLoadMoreListener()
        {

            @Override
            public void onRefreshListener()
            {
                loadMore();
            }

            @Override
            public void onClickListener()
            {
                loadMore();
            }
        });
    }

    private void registerListener()
    {
        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img5.setOnClickListener(this);
        llComment.setOnClickListener(this);

    }

    /**
     * Maps a tap to a star level. The body stars `img1`–`img5` and the header stars
     * `imgHead1`–`imgHead5` give 1–5. The comment panel or the header's publish area gives 0, and
     * any other view is ignored.
     */
    @Override
    public void onClick(View v)
    {
        if (v.equals(img1) || v.equals(imgHead1))
        {
            listener.OnStarLayoutClick(1);
        }
        else if (v.equals(img2) || v.equals(imgHead2))
        {
            listener.OnStarLayoutClick(2);
        }
        else if (v.equals(img3) || v.equals(imgHead3))
        {
            listener.OnStarLayoutClick(3);
        }
        else if (v.equals(img4) || v.equals(imgHead4))
        {
            listener.OnStarLayoutClick(4);
        }
        else if (v.equals(img5) || v.equals(imgHead5))
        {
            listener.OnStarLayoutClick(5);
        }
        else
        {
            if (v.equals(llComment) || v.equals(rlPublishContainer))
            {
                listener.OnStarLayoutClick(0);
            }

        }
    }

    /**
     * The header views are inflated and looked up only on the first call. The click listeners are
     * set and the contents filled on every call.
     */
    private View initHeadView(CommentV1Model.CommentSummary comment_summary)
    {
        if (headView == null)
        {
            headView = LayoutInflater.from(getContext()).inflate(R.layout.headview_video_course_comment, null);
            imgStar = (ImageView) headView.findViewById(R.id.headview_video_course_comment_rl_comment_img_star);
            imgHead1 = (ImageView) headView.findViewById(R.id.headview_video_course_comment_img1);
            imgHead2 = (ImageView) headView.findViewById(R.id.headview_video_course_comment_img2);
            imgHead3 = (ImageView) headView.findViewById(R.id.headview_video_course_comment_img3);
            imgHead4 = (ImageView) headView.findViewById(R.id.headview_video_course_comment_img4);
            imgHead5 = (ImageView) headView.findViewById(R.id.headview_video_course_comment_img5);
            rlPublishContainer = (RelativeLayout)headView.findViewById(R.id.headview_video_course_comment_commentContainer);
            txtScore = (TextView) headView.findViewById(R.id.headview_video_course_comment_rl_comment_txt_score);
            txtTips = (TextView) headView.findViewById(R.id.headview_video_course_comment_rl_comment_txt_tips);
            autoTag = (AutoChangeRowLayout) headView.findViewById(R.id.headview_video_course_comment_auto_commentTag);
            autoContaienr = (LinearLayout) headView.findViewById(R.id.headview_video_course_comment_autoContainer);

        }
        imgHead1.setOnClickListener(this);
        imgHead2.setOnClickListener(this);
        imgHead3.setOnClickListener(this);
        imgHead4.setOnClickListener(this);
        imgHead5.setOnClickListener(this);
        rlPublishContainer.setOnClickListener(this);
        updateHeadView(comment_summary);
        return headView;
    }

    private void updateHeadView(CommentV1Model.CommentSummary comment_summary)
    {
        // Only comment_status "2" shows the publish area. "3" and every other or missing status
        // hide it.
        if (comment_summary != null && !TextUtils.isEmpty(commentV1Model.comment_summary.comment_status) && commentV1Model.comment_summary.comment_status.equals("3"))
        {
            rlPublishContainer.setVisibility(View.GONE);
        }
        else
        {
            if (comment_summary != null && !TextUtils.isEmpty(commentV1Model.comment_summary.comment_status) && commentV1Model.comment_summary.comment_status.equals("2"))
            {
                rlPublishContainer.setVisibility(View.VISIBLE);

            }
            else
            {
                rlPublishContainer.setVisibility(View.GONE);
            }
        }


        // The score text is parsed with `Double.valueOf` for the star image, so a non-numeric
        // score throws `NumberFormatException`. With no score the header shows "0" and zero stars.
        if (comment_summary != null && !TextUtils.isEmpty(comment_summary.score))
        {
            txtScore.setText(comment_summary.score);
            TeacherLeavelUtil.setLeavel(imgStar, Double.valueOf(comment_summary.score));
        }
        else
        {
            txtScore.setText("0");
            TeacherLeavelUtil.setLeavel(imgStar, 0.0);
        }
        if (comment_summary != null && !TextUtils.isEmpty(comment_summary.count))
        {
            txtTips.setText(comment_summary.count + "人评价");
        }
        else
        {
            txtTips.setText("0人评价");
        }

    }

    /**
     * Rebuilds one chip per entry of `comment_tag`. Each chip's tag is its array index, and chips
     * are added in array order, so child i of `autoTag` pairs with `comment_tag[i]`. The click
     * handler relies on that pairing.
     */
    public void refreshTagData(final AddtionalModel addtionalModel)
    {
        autoTag.removeAllViews();
        for (int i = 0; i < addtionalModel.comment_tag.length; i++)
        {

            final CityModel cityModel = addtionalModel.comment_tag[i];
            TextView txt = new TextView(getContext());
            txt.setTag(i);
            txt.setPadding(DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5), DipToPx.dip2px(getContext(), 7), DipToPx.dip2px(getContext(), 5));
            txt.setTextSize(12);
            txt.setSingleLine();


            // A selected tag is drawn orange with white text. An unselected tag is gray when its
            // type is "2" and light orange otherwise.
            if (cityModel.selected)
            {
                txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                txt.setTextColor(getResources().getColor(R.color.white));
            }
            else
            {

                if (cityModel.type.equals("2"))
                {
                    txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_gray100);
                    txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                }
                else
                {
                    txt.setBackgroundResource(R.drawable.shape_c2_s0_bg_o50);
                    txt.setTextColor(getResources().getColor(R.color.gray_600_n));
                }


            }


            txt.setText(cityModel.name);
            txt.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    UmengAgent.onEvent(getContext(), "commentFilterClick");
                    // Picks this chip's value as the filter. A progress dialog is shown and the
                    // list reloaded from page 1 through `initData`. The dialog is dismissed in
                    // either `loadMore` callback.
                    comment_tag = cityModel.value;

                    //目前来说点击它去请求一下数据吧
                    showProgressDialog();
                    initData(course_number, comment_tag);
                    v.setBackgroundResource(R.drawable.shape_c2_s0_bg_o);
                    ((TextView) v).setTextColor(getResources().getColor(R.color.white));
                    // Restyles every other chip to its unselected look, using its type from the
                    // same index in `comment_tag`. Only the tapped chip stays highlighted.
                    for (int i = 0; i < autoTag.getChildCount(); i++)
                    {
                        if (autoTag.getChildAt(i).getTag() != v.getTag())
                        {
                            if (addtionalModel.comment_tag[i].type.equals("2"))
                            {
                                autoTag.getChildAt(i).setBackgroundResource(R.drawable.shape_c2_s0_bg_gray100);
                                ((TextView) autoTag.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray_600_n));
                            }
                            else
                            {
                                autoTag.getChildAt(i).setBackgroundResource(R.drawable.shape_c2_s0_bg_o50);
                                ((TextView) autoTag.getChildAt(i)).setTextColor(getResources().getColor(R.color.gray_600_n));
                            }

                        }
                    }

                }
            });

            autoTag.addView(txt);
        }


    }


    public interface OnClickCommentLayoutListener
    {
        /**
         * Receives 1–5 for a star tap, or 0 for a tap on a comment panel.
         */
        public void OnStarLayoutClick(int starLevel);
    }

}
