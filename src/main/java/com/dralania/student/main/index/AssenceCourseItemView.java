/*
 * Renders one course card from an IndexBlockItemModel. onCreate inflates the layout, builds the
 * image options and caches the child views, and setData then fills in the poster, title, purchase
 * count and price and attaches a click handler. setData relies on onCreate having run first,
 * because it uses the cached views, the image loader and the saved price colours. A tap reports
 * the card's position to several analytics channels and then navigates to the model's detail_url.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UmengAgent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class AssenceCourseItemView extends BaseView{


    private TextView txtTitle;
    private TextView txtNum;
    private TextView txtPirce;
    /**
     * The layout's own price text colours, kept so that a reused card that last showed the green
     * free label can be restored to its normal colour.
     */
    private ColorStateList mPriceColors;
    private ImageView imgPost;

    private ImageView imgVideo;
    ImageLoader mImageLoader;
    DisplayImageOptions mOptions;


    public AssenceCourseItemView(Context context) {
        super(context);
    }

    public AssenceCourseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_assence_course_item);
        mImageLoader = ImageLoader.getInstance();
        // Caches posters in memory and on disk, and shows the same placeholder while an image
        // loads and when it fails.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();
        initView();
    }

    private void initView() {
        imgPost = (ImageView) findViewById(R.id.view_assence_course_item_rl_post_img_post);
        txtTitle = (TextView) findViewById(R.id.view_assence_course_item_txt_title);
        txtNum = (TextView) findViewById(R.id.view_assence_course_item_txt_bottm_num);
        txtPirce = (TextView) findViewById(R.id.view_assence_course_item_txt_bottm_price);
        // Captured before any setData call can change the colour, so it holds the layout default.
        mPriceColors = txtPirce.getTextColors();
        imgVideo = (ImageView) findViewById(R.id.view_assence_course_item_rl_post_txt_img);
    }

    public void setData(final IndexBlockItemModel model, final int position, final String tag, final String user_role, final int user_role_number){
        if(model != null){

            // Only course_type "4" shows the video badge. Both branches set the visibility so a
            // reused card does not keep a badge from an earlier model.
            if(!TextUtils.isEmpty(model.course_type) && model.course_type.equals("4")){   //视频课
                imgVideo.setVisibility(VISIBLE);
            }else{
                imgVideo.setVisibility(GONE);
            }
            // The poster URL is resized through ImageUtil to the card's 172 x 97 dp size,
            // converted to pixels for the current screen density.
            mImageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, DipToPx.dip2px(getContext(),172),
                    DipToPx.dip2px(getContext(),97)), imgPost,
                    mOptions);
            txtTitle.setText(model.course_name);
            txtNum.setText(model.total_pay);
            txtPirce.setText("¥"+model.price);
            // The colour is reset on every bind so that the free styling from an earlier model
            // does not persist.
            txtPirce.setTextColor(mPriceColors);
            // price must parse as a number, or valueOf throws. For example, "0" or "0.00" gives 0,
            // so the currency text is replaced by the free label in green.
            if(Double.valueOf(model.price) == 0){
                txtPirce.setText("免费");
                txtPirce.setTextColor(getResources().getColor(R.color.green_n));
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the click with the position as a string and the fixed source
                    // "jingxuan". This happens for every tag, before the tag-specific events.
                    SearchTeacherApi.sendQid(MyApplication.getInstance(),model.qid,"", model.user_number,""+ position, "jingxuan",model.course_number,null,null,null);

                    // The "kaoyan" tag logs a single event. Any other tag logs an event suffixed
                    // with user_role_number, a statistics event keyed by user_role, and the
                    // card_video counter.
                    if("kaoyan".equals(tag)){
                        UmengAgent.onEvent(MyApplication.getInstance(), "BpageIndex_Kaoyan",
                                ""+position);
                    }else{
                        UmengAgent.onEvent(MyApplication.getInstance(), "BpageIndex_Video"+user_role_number, "" + position);

                        HashMap<String,String> keyAndValues = new HashMap<String, String>();
                        keyAndValues.put(user_role, "" + position);
                        HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, "user_role", "BpageIndex_Video", keyAndValues);


                        AdhocTracker.incrementStat(MyApplication.getInstance(),"card_video",1);
                    }

                    // Navigation happens last, after all the tracking calls have been made.
                    BJActionUtil.sendToTarget(AssenceCourseItemView.this.getContext(), model.detail_url);
                }
            });
        }
    }

}
