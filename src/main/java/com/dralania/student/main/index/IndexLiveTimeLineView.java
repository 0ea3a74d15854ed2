/*
 * Builds one timeline group for a home page live section: a start time label above a container
 * holding one IndexLiveItemView for each entry in the model's live_data list. Both constructors
 * inflate the layout through the base class and then fill it from the model. The classify-model
 * form passes role, module and statistics data to every child item, while the block-model form
 * leaves those null.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.model.IndexClassifyItemModel;
import com.dralania.student.model.StatisticModel;
import com.dralania.student.util.DipToPx;

public class IndexLiveTimeLineView extends BaseView {

    private TextView timeLine;
    private LinearLayout container;

    private StatisticModel statisticModel;
    private String user_role;
    private String module;

    /**
     * The statistics fields stay null on this path, so child items receive null user_role, module
     * and statisticModel.
     */
    public IndexLiveTimeLineView(Context ctx,IndexBlockItemModel model,int position,boolean isLast) {
        super(ctx);
        setData(model,position,isLast);
    }

    public IndexLiveTimeLineView(Context ctx,IndexClassifyItemModel model,int position,boolean isLast,String user_role,String module,StatisticModel statisticModel) {
        super(ctx);
        this.user_role = user_role;
        this.module = module;
        this.statisticModel = statisticModel;
        setData(model,position,isLast);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.view_index_live_timeline);

        initView();
    }

    private void initView() {
        timeLine = (TextView) findViewById(R.id.view_index_live_start_time);
        container = (LinearLayout) findViewById(R.id.view_index_live_timeline_container);
    }

    /**
     * Reads timeLine and container, which only initView assigns, so they must already be set when
     * the superclass constructor returns.
     */
    private void setData(IndexBlockItemModel model,int position,boolean isLast) {
        // The last group gets 10 dp of right padding, converted to pixels for this screen.
        if (isLast) {
            container.setPadding(0, 0, DipToPx.dip2px(getContext(),10), 0);
        }
        timeLine.setText(model.timestamp);
        for (IndexBlockItemModel itemModel:model.live_data) {
            // Incremented before use, so children are numbered from position + 1: a start of 3
            // with two live entries gives 4 and 5.
            position ++;
            IndexLiveItemView liveItemView = new IndexLiveItemView(getContext(), itemModel,position,user_role,module,statisticModel);
            container.addView(liveItemView);
        }
    }
    private void setData(IndexClassifyItemModel model,int position,boolean isLast) {
        if (isLast) {
            container.setPadding(0, 0, DipToPx.dip2px(getContext(),10), 0);
        }
        timeLine.setText(model.timestamp);
        for (IndexBlockItemModel itemModel:model.live_data) {
            position ++;
            IndexLiveItemView liveItemView = new IndexLiveItemView(getContext(), itemModel,position,user_role,module,statisticModel);
            container.addView(liveItemView);
        }
    }
}
