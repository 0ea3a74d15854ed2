/*
 * A tappable home page card showing a headline and a subhead from a model. onCreate inflates the
 * layout and finds the two text views, and a caller then binds data with one of two setData
 * overloads. The overloads differ in how a tap is reported: the block-model form sends an Umeng
 * event carrying the position, and the classify-model form sends a Hubble click event when
 * statistics data is given. Both forms also count an Adhoc "card_news" stat and open the model's
 * detail_url through BJActionUtil.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.adhoc.adhocsdk.AdhocTracker;
import com.valravia.hubble.sdk.HubbleStatisticsSDK;
import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.common.Constants;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.HubbleStatisticsUtils;
import com.dralania.student.util.UmengAgent;

import java.util.HashMap;

public class LearningHeadItemView extends BaseView {

    private TextView txtTitle;
    private TextView txtUser;

    public LearningHeadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LearningHeadItemView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_learning_head_item);
        initView();
    }

    private void initView() {

        txtTitle = (TextView) findViewById(R.id.view_learning_head_item_txt_title);
        txtUser = (TextView) findViewById(R.id.view_learning_head_item_txt_name);

    }

    /**
     * A null model leaves the text and any earlier click handler unchanged.
     */
    public void setData(final IndexBlockItemModel model, final int position) {

        if (model != null){

            txtTitle.setText(model.headline);
            txtUser.setText(model.subhead);

            // A new listener replaces any earlier one, so rebinding the same card keeps a single
            // click action.
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The position is sent as a string label with the "BpageIndex_Article" event.
                    UmengAgent.onEvent(MyApplication.getInstance(),
                            "BpageIndex_Article", (position + "")
                    );

                    AdhocTracker.incrementStat(getContext(), "card_news",
                            1);

                    BJActionUtil.sendToTarget(getContext(), model.detail_url);
                }
            });
        }

    }

    public void setData(final IndexClassifyItemModel model, final int position,
                        final String user_role, final String module,final StatisticModel statisticModel) {

        if (model != null){

            txtTitle.setText(model.headline);
            txtUser.setText(model.subhead);

            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without statistics data, a tap still counts the Adhoc stat and opens the
                    // page; only the Hubble event is skipped.
                    if (statisticModel != null){

                        // The event parameters carry role, module, the position as text and the
                        // headline, together with the statistics ext data.
                        HashMap<String, String> param = HubbleStatisticsUtils.indexHubbleStatistic(
                                getContext(), user_role, module,
                                position + "", null, model.headline, statisticModel.ext);

                        HubbleStatisticsSDK.onEvent(getContext(),
                                Constants.Hubble_EVENT_TYPE_CLICK, statisticModel.event,
                                null, param);
                    }

                    AdhocTracker.incrementStat(getContext(), "card_news",
                            1);

                    BJActionUtil.sendToTarget(getContext(), model.detail_url);

                }
            });

        }

    }

}
