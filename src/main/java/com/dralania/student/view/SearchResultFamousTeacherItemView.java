/*
 * Shows one teacher in a search result list: avatar, optional VIP badge, name, score, comment
 * count, area and a row of tags. Tapping it reports the click and opens the teacher's detail
 * target. The model and search term arrive through the three-argument constructor, and onCreate
 * inflates the layout and finds the child views and image options. setData then copies the model
 * into those views, so it needs both a model and a finished onCreate.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baijiahulian.common.imagebrowser.NetworkImageView;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.SearchTeacherModel;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class SearchResultFamousTeacherItemView extends BaseView {

    /**
     * Model for the shown teacher; only the three-argument constructor sets it, so setData needs
     * an instance built that way.
     */
    SearchTeacherModel data;
    NetworkImageView imgAvatar;
    ImageView imgVip;
    TextView txtName;
    TextView txtScore;
    TextView txtCommentNum;
    TextView txtCity;

    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;

    AutoChangeRowLayout llDoubleTagContainer;
    /**
     * Search text that the click handler passes to SearchTeacherApi.sendQid.
     */
    private String mCurrentSearch;

    public SearchResultFamousTeacherItemView(Context context, SearchTeacherModel data, String currentSearch) {
        super(context);
        this.data = data;
        mCurrentSearch = currentSearch;
    }

    public SearchResultFamousTeacherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.item_search_new_teacher_nationwide_othercity_each);
        initView();
    }

    private void initView() {
        imgAvatar = (NetworkImageView) findViewById(R.id.item_search_new_teacher_nationwide_othercity_each_img_avatar);
        imgVip = (ImageView) findViewById(R.id.item_search_new_teacher_nationwide_othercity_each_img_vip);
        llDoubleTagContainer = (AutoChangeRowLayout) findViewById(R.id.item_search_new_teacher_nationwide_othercity_each_ll_tagContainer);
        txtName = (TextView) findViewById(R.id.item_search_new_teacher_nationwide_othercity_each_txt_name);
        txtScore = (TextView) findViewById(R.id.item_search_new_teacher_nationwide_othercity_each_txt_score);
        txtCommentNum = (TextView) findViewById(R.id.item_search_new_teacher_nationwide_othercity_each_txt_comment);
        txtCity = (TextView) findViewById(R.id.item_search_new_teacher_nationwide_othercity_each_txt_city);

        mImageLoader = ImageLoader.getInstance();
        // Options used for the VIP badge: cached in memory and on disk, EXIF orientation applied,
        // and ic_nophoto shown while loading or on failure.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();
    }

    /**
     * Binds the model to the child views and installs the click handler; mContext is used to build
     * the tag views, read colors and send the click reports.
     */
    public void setData(final Context mContext) {
        //添加加V图片
        if (data.vip_icon_url == null) {
            imgVip.setVisibility(View.GONE);
        } else {
            mImageLoader.displayImage(data.vip_icon_url, imgVip, mOptions);
        }
        // The avatar URL is passed through ImageUtil.handleImageUrl with 160 by 160 before it is
        // loaded.
        imgAvatar.setImageUrl(ImageUtil.handleImageUrl(data.imageUrl, 160, 160));
        txtName.setText(data.nameInfo);
        // The score gets the 分 suffix, so 4.8 shows as 4.8分, and the comment count gets the 评价
        // prefix.
        txtScore.setText(data.score + "分");
        txtCommentNum.setText("评价" + data.commentCount);
        txtCity.setText(data.displayArea);

        // Old tag views are removed first so that a second call does not append to the previous
        // tags.
        llDoubleTagContainer.removeAllViews();
        // A null or empty tag list hides the container instead of leaving an empty row.
        if (data.tag != null && data.tag.size() > 0) {
            llDoubleTagContainer.setVisibility(VISIBLE);

            for (int i = 0; i < data.tag.size(); i++) {
                TextView txt = new TextView(mContext);
                // Text size 10 is in scaled pixels, while the padding of 7 and 1 is in raw pixels.
                txt.setTextSize(10);
                txt.setPadding(7, 1, 7, 1);
                txt.setGravity(Gravity.CENTER);
                txt.setSingleLine();
                // A tag whose highLight is exactly "1" gets the blue style; any other value gets
                // the gray one.
                if (data.tag.get(i).highLight.equals("1")) {
                    txt.setBackgroundResource(R.drawable.shape_c1_s1_b100_bg_w);
                    txt.setTextColor(mContext.getResources().getColor(R.color.blue_n));
                } else {
                    txt.setBackgroundResource(R.drawable.shape_c1_s1_lh_bg_w);
                    txt.setTextColor(mContext.getResources().getColor(R.color.gray_400_n));
                }
                txt.setText(data.tag.get(i).name);
                llDoubleTagContainer.addView(txt);
            }
        } else {
            llDoubleTagContainer.setVisibility(GONE);
        }
        // Each call replaces the previous listener, and the handler reads data at click time.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> mapUpLoad = new HashMap<String, String>();
                mapUpLoad.put("Category", "teacher");
                mapUpLoad.put("teacher_id", data.number);
                mapUpLoad.put("ad_res_type", "2");
                HubbleStatisticsSDK.onEvent(mContext, Constants.Hubble_EVENT_TYPE_CLICK,
                        "SearchResultItemClick", "", mapUpLoad);
                // Reports the click with the item's qid, the current search text and the teacher
                // number.
                SearchTeacherApi.sendQid(mContext, data.qid, mCurrentSearch, data.number, null, "teacher",
                        data.number, "teacher", null, "2");
                // sendCal runs only when the rank is exactly 1; null, 0 and any other value skip
                // it.
                if (data.getArtificialRank() != null && data.getArtificialRank() != 0) {
                    if (data.getArtificialRank() == 1) {
                        SearchTeacherApi.sendCal(mContext, data.artificialUrl);
                    }
                }
                // Navigation to the detail URL comes last, after both reports have been sent.
                BJActionUtil.sendToTarget(mContext, data.detailUrl);
            }
        });
    }
}
