/*
 * Renders one recommended course row on the index page from a SearchCourseModel. onCreate inflates
 * the layout and initView looks up its children. setData then fills the 60×60 dp image, the title,
 * the tag chips and a subtitle line chosen by doc_type, and wires a click that records an
 * analytics event and opens the course's detail target. setData depends on those lookups, so
 * onCreate must have run before the constructor's setData call.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BJActionUtil;
import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.fragment.IndexFragment;
import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.SearchCourseModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class IndexRecommendItemView extends BaseView {

    private LayoutInflater     inflater;
    private Context            context;
    private ImageLoader        imageLoader;
    private DisplayImageOptions options;

    private ImageView          img;
    private ImageView          imgLocation;
    private TextView           txtTitle;
    private TextView           txtLeft;
    private TextView           txtRight;
    private LinearLayout       tagContainer;
    private RelativeLayout     container;

    /**
     * Leaves context, imageLoader and options unset; only the SearchCourseModel constructor
     * prepares what setData reads.
     */
    public IndexRecommendItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexRecommendItemView(Context context, SearchCourseModel courseModel) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.ic_nophoto).showImageOnFail(R.drawable.ic_nophoto)
                .considerExifParams(true).build();

        setData(courseModel);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.setContentView(R.layout.item_adapter_indexfoot_recommend);
        initView();
    }

    public void initView() {
        img = (ImageView) this.findViewById(R.id.item_adapter_indexrecommend_img);
        imgLocation = (ImageView) this.findViewById(R.id.item_adapter_indexrecommend_imglocation);
        txtTitle = (TextView) this.findViewById(R.id.item_adapter_indexrecommend_title);
        txtLeft = (TextView) this.findViewById(R.id.item_adapter_indexrecommend_left);
        txtRight = (TextView) this.findViewById(R.id.item_adapter_indexrecommend_right);
        tagContainer = (LinearLayout) this.findViewById(R.id.item_adapter_indexrecommend_tag_container);
        container = (RelativeLayout) this.findViewById(R.id.item_adapter_indexrecommend_container);
    }

    public void setData(final SearchCourseModel courseModel) {
        imageLoader.displayImage(ImageUtil.handleImageUrl(courseModel.photoUrl, DipToPx.dip2px(context, 60),
                DipToPx.dip2px(context, 60)), img, options);

        txtTitle.setText(courseModel.nameInfo);

        // The tag row is cleared and hidden first so it never keeps chips from an earlier course.
        // It reappears only when the model has at least one tag, with one
        // TeacherCourseItemTagsView per tag.
        tagContainer.removeAllViews();
        tagContainer.setVisibility(View.GONE);
        if (courseModel.tags != null && courseModel.tags.size() > 0) {
            tagContainer.setVisibility(View.VISIBLE);
            tagContainer.removeAllViews();
            for (final String tag : courseModel.tags) {
                tagContainer.addView(new TeacherCourseItemTagsView(context, tag));
            }
        }

        // The location icon and right text start hidden, and only doc_type 0 and the non-"2" case
        // of doc_type 1 turn them back on. A doc_type other than 0, 1 or 2 leaves txtLeft with
        // whatever text it already had.
        imgLocation.setVisibility(View.GONE);
        txtRight.setVisibility(View.GONE);
        if (courseModel.doc_type == 0) {
            // Type 0 reads courseModel.teacher.name, so teacher must be non-null for these rows.
            txtLeft.setText(courseModel.teacher.name);
            imgLocation.setVisibility(View.VISIBLE);
            txtRight.setVisibility(View.VISIBLE);
            txtRight.setText(courseModel.areaName);
        } else if (courseModel.doc_type == 1) {
            // For type 1, lessonWay "2" shows the info text with no area. Any other value,
            // including null, shows the paid count followed by the area; for example, totalPay 12
            // gives "已报12人" (12 signed up).
            if ("2".equals(courseModel.lessonWay)) {
                txtLeft.setText(courseModel.info);
                imgLocation.setVisibility(View.GONE);
                txtRight.setVisibility(View.GONE);
            } else {
                txtLeft.setText("已报" + courseModel.totalPay + "人");
                imgLocation.setVisibility(View.VISIBLE);
                txtRight.setVisibility(View.VISIBLE);
                txtRight.setText(courseModel.areaName);
            }
        } else if (courseModel.doc_type == 2) {
            // Type 2 shows the learner count with no area; for example, totalPay 30 gives "30人在学习"
            // (30 people learning).
            txtLeft.setText(courseModel.totalPay + "人在学习");
            imgLocation.setVisibility(View.GONE);
            txtRight.setVisibility(View.GONE);
        }

        container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
    	    	// The click is attributed to the index block named "为你定制" (customized for you) by
    	    	// passing a block model with only that name to IndexFragment.indexUmengAnalysis.
    	    	// BJActionUtil.sendToTarget then acts on detailInfo.
    	    	IndexBlockModel ibm = new IndexBlockModel();
    	    	ibm.name="为你定制";
    	    	IndexFragment.indexUmengAnalysis(context, ibm);
                BJActionUtil.sendToTarget(context, courseModel.detailInfo);
            }
        });
    }
}
