/*
 * Shows one live-course card: a cover photo, a moving live indicator when the item is live, a
 * title built from an optional tag and the course name, and the total_pay text. The constructor
 * binds the model immediately, so onCreate must already have set up the views and image loader. A
 * tap reports the item's qid and, when a statistic model was given, sends a Hubble click event. It
 * then bumps an Adhoc count and opens the item's detail_url.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.common.utils.DipPixUtil;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.api.SearchTeacherApi;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.view.MySpan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class IndexLiveItemView  extends BaseView{
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LinearLayout container;
	private ImageView img;
	private TextView name;
	private TextView number;
	private ImageView livingImg;
	private RelativeLayout liveContainer;
	private Context context;
	private StatisticModel mStatisticModel;
	private String user_role;
	private String module;
	/**
	 * model and position are final because the click listener built in initData captures them.
	 */
	public IndexLiveItemView(Context context,final IndexBlockItemModel model,final int position,String user_role,String module,StatisticModel mStatisticModel) {
		super(context);
		this.context = context;
		this.user_role = user_role;
		this.module = module;
		this.mStatisticModel = mStatisticModel;
		// initData needs imageLoader, options and the views from onCreate, so those must be set
		// before this call.
		initData(model,position);
	}
	@Override
	public void onCreate(){
		super.onCreate();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.showImageOnLoading(R.color.gray_200_n)
		.showImageOnFail(R.color.gray_200_n)
		.considerExifParams(true)
		.build();
		this.setContentView(R.layout.view_index_live_item);
		initView();
	}
	
	private void initView(){
		livingImg = (ImageView)findViewById(R.id.view_index_live_item_living_img);
		img = (ImageView)findViewById(R.id.view_index_live_item_img);
		liveContainer = (RelativeLayout)findViewById(R.id.view_index_live_item_living_container);
		name = (TextView)findViewById(R.id.view_index_live_item_name);
		number = (TextView)findViewById(R.id.view_index_live_item_number);
		container = (LinearLayout)findViewById(R.id.view_index_live_item_llcontainer);
	}
	
	private void initData(final IndexBlockItemModel model,final int position){
		// The cover is requested at 140×80 dp converted to pixels.
		imageLoader.displayImage(ImageUtil.handleImageUrl(model.photo_url, DipToPx.dip2px(context, 140), DipToPx.dip2px(context, 80)), img, options);
		// Only the exact value 1 counts as live, and any other value hides the indicator. The
		// indicator's background must be an AnimationDrawable, or the cast below throws
		// ClassCastException.
		if(model.is_living==1){
			liveContainer.setVisibility(View.VISIBLE);
			AnimationDrawable animationDrawable = (AnimationDrawable) livingImg.getBackground();
			animationDrawable.start();
		}else{
			liveContainer.setVisibility(View.GONE);
		}
		// The title is the tag followed by the course name, and the span covers only the tag's
		// characters. For example, tag "Math" and name "Algebra" give "MathAlgebra" with MySpan on
		// the first four characters.
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		if (!TextUtils.isEmpty(model.course_tag)) {
            ssb.append(model.course_tag);
            ssb.setSpan(new MySpan(context, model.course_tag, DipPixUtil.sp2px(context, 8), getResources().getColor(R.color.blue_n), getResources().getDrawable(R.drawable.shape_c1_s1_b_bg_w_n),DipPixUtil.dip2px(context, 3),
                    DipPixUtil.dip2px(context, 2), DipPixUtil.dip2px(context, 3), DipPixUtil.dip2px(context, 2), 0, DipPixUtil.dip2px(context, 4)), 0, model.course_tag.length(),
                    0);
        }
		// If both tag and name are empty, the title view is set to empty text.
		if (!TextUtils.isEmpty(model.course_name)) {
			ssb.append(model.course_name);
		}
        name.setText(ssb);
		number.setText(model.total_pay);
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 //点击上报qid
			    SearchTeacherApi.sendQid(context,model.qid, "", model.user_number, position+"", "zhibo", model.course_number, null,null,null);
			    if(mStatisticModel!=null){
			    	HashMap<String,String> param = HubbleStatisticsUtils.indexHubbleStatistic(getContext(),user_role, module,String.valueOf(position+1), model.course_number, model.course_name, mStatisticModel.ext);
					HubbleStatisticsSDK.onEvent(getContext(), Constants.Hubble_EVENT_TYPE_CLICK, mStatisticModel.event, null, param);
			    }
			    // The Adhoc count and the navigation happen on every tap, whether or not a
			    // statistic model was given.
			    AdhocTracker.incrementStat(context, "card_live", 1);
				BJActionUtil.sendToTarget(getContext(), model.detail_url);
			}
		});
	}
}
