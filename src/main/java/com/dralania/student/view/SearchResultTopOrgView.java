/*
 * Shows a top organization card in search results with an avatar, name, tips and description.
 * Tapping the card opens the organization's page in MyWebViewActivity. onCreate inflates the
 * layout and finds the child views. initData must follow it, because it loads the model into those
 * views and installs the tap handler.
 */
package com.dralania.student.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.TeacherOrganizationModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.UrlUtils;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchResultTopOrgView extends BaseView {

    private ImageView imgAvatar;
    private TextView txtName;
    private TextView txtTips;
    private TextView txtIntro;
    private View viewClick;

    private ImageLoader imgLoader;
    private DisplayImageOptions options;

    public SearchResultTopOrgView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_top_org);
        initView();
    }

    private void initView() {
        txtName = (TextView) findViewById(R.id.view_top_org_txtName);
        txtIntro = (TextView) findViewById(R.id.view_top_org_txt_intro);
        txtTips = (TextView) findViewById(R.id.view_top_org_txtTips);
        imgAvatar = (ImageView) findViewById(R.id.view_top_org_img_avatar);
        viewClick = findViewById(R.id.view_top_org_view_click);
    }

    /**
     * Builds the image loader options on every call, loads the avatar resized through
     * ImageUtil.handleImageUrl to 100 by 100, and fills the three text views.
     */
    public void initData(final TeacherOrganizationModel model, final String course) {
        imgLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageOnLoading(R.drawable.ic_nophoto)
                .showImageOnFail(R.drawable.ic_nophoto)
                .build();
        imgLoader.displayImage(ImageUtil.handleImageUrl(model.avatar_url, 100, 100), imgAvatar, options);

        txtName.setText(model.name);
        txtTips.setText(model.tips);
        txtIntro.setText(model.description);

        // Only the view_click child reacts to taps, not the whole card.
        viewClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyWebViewActivity.class);
                // The query is built by appending category_id and its value straight after the URL
                // returned by UrlUtils.checkEndWith, so course 5 gives that URL followed by
                // category_id=5.
                String url = UrlUtils.checkEndWith(model.url);
                if (course != null) {
                    intent.putExtra("URL", url + "category_id=" + course);
                } else {
                    intent.putExtra("URL", url + "category_id=" + 99999999);
                }
                // The activity is started from the view's own context.
                getContext().startActivity(intent);
            }
        });
    }
}
