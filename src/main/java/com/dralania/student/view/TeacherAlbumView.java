/*
 * Shows a teacher's photos in a three-column grid, either from an album model handed to the
 * constructor or from a media list fetched by user id. Both constructors store their argument and
 * then run initViews. initViews puts a loading spinner in a container and sizes the grid. It then
 * either fills the grid straight away or calls TeacherApi.getMediaList with the stored auto-auth
 * value and fills the grid in the callback. The container is hidden once data arrives or the
 * request fails. The lifecycle overrides only defer to BaseView.
 */
package com.dralania.student.view;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherAlbumAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.model.NewTeacherInfoAlbumModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.DipToPx;
import com.dralania.student.util.UserHolderUtil;

/**
 * 老师资料-相册
 */
public class TeacherAlbumView extends BaseView {

    private Context mContext;

    /**
     * Set only by the album constructor; when non-null, initViews shows it and sends no request.
     */
    private NewTeacherInfoAlbumModel album;
    private RelativeLayout          loadContainer;
    private LoadingChrysanthemumView loadingView;
    private MyGridView              gvPhotos;
    private int                     lengthWeb;
    /**
     * Pixel width of one grid column, set by setGridParams and passed to every
     * TeacherAlbumAdapter, so it must be computed before an adapter is built.
     */
    private int griditemWidth;
    /**
     * Set only by the user-id constructor and sent with the media request; null when an album is
     * given.
     */
    private String userid;
    public TeacherAlbumView(Context context, String userid) {
        super(context);
        mContext = context;
        this.userid = userid;
        // Runs after userid is assigned, because initViews reads it for the request.
        initViews();
    }
    public TeacherAlbumView(Context context, NewTeacherInfoAlbumModel album) {
        super(context);
        mContext = context;
        this.album = album;
        // The album is assigned first because initViews checks it to skip the request.
        initViews();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Supplies the grid and container that initViews looks up, so this layout must be in place
        // before initViews runs.
        setContentView(R.layout.view_teacher_album);
    }

    /**
     * Shows the loading spinner, sizes the grid, then shows the given album or requests the media
     * list. The grid gets an adapter only when the album has a list or the request succeeds with at
     * least one photo.
     */
    private void initViews() {

        gvPhotos = (MyGridView) findViewById(R.id.view_teacher_album_gridview);
        loadContainer = (RelativeLayout) findViewById(R.id.view_teacher_album_newloadContainer); // 刷新布局
        loadContainer.setVisibility(View.VISIBLE); // 初始化设置刷新布局可见
        // Emptied so the spinner added below is the container's only child.
        loadContainer.removeAllViews();
        lengthWeb = getResources().getDisplayMetrics().heightPixels - DipToPx.dip2px(mContext, 144);
        if (loadingView == null) {
            loadingView = new LoadingChrysanthemumView(mContext);
            loadingView.setVisibility(View.INVISIBLE);
            loadingView.setLayoutParams(new LinearLayout.LayoutParams(
                    getResources().getDisplayMetrics().widthPixels, 100));
        }
        loadContainer.addView(loadingView);
        loadingView.start();
        // Must come before either branch below, since both read griditemWidth when building the
        // adapter.
        setGridParams(mContext);
        // An album given to the constructor is shown as it is; there is no user id to ask with.
        if (album != null) {
            loadingView.stop();
            loadContainer.removeAllViews();
            loadContainer.setVisibility(View.GONE);
            // A null media list leaves the grid without an adapter, though the spinner is still
            // removed.
            if (album.media_list != null) {
                gvPhotos.setAdapter(new TeacherAlbumAdapter(mContext, album.media_list, griditemWidth));
            }
            return;
        }

        // The reply arrives in the listener; the spinner keeps running until onSuccess or onFailed
        // hides its container.
        TeacherApi.getMediaList(mContext, UserHolderUtil.getUserHolder(mContext).getAutoAuth(), userid,
                new ApiListener() {

                    @Override
                    public void onSuccess(Object obj, String info) {
                        ResultModel result = (ResultModel) obj;
                        loadingView.stop();
                        loadContainer.removeAllViews();
                        loadContainer.setVisibility(View.GONE);
                        // An empty media list leaves the grid without an adapter.
                        if (result.result.media.size() > 0) {
                            TeacherAlbumAdapter adapter = new TeacherAlbumAdapter(mContext,
                                    result.result.media, griditemWidth);
                            gvPhotos.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void onFailed(int code, String info) {
                        loadingView.stop();
                        loadContainer.removeAllViews();
                        loadContainer.setVisibility(View.GONE);
                        // On failure the grid stays empty and the API's message is shown as a
                        // toast.
                        showToast(info);
                    }
                });
    }

    private void setGridParams(Context context) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        int slideWidth = DipToPx.dip2px(context, 10);
        int spaceWidth = DipToPx.dip2px(context, 5);
        //设置宽度+每一项的宽度，间隔
        int itemWidth = (screenWidth - slideWidth * 2 - spaceWidth * 2) / 3;
        griditemWidth = itemWidth;
        // The grid spans the screen minus both side margins, which equals three columns plus two
        // gaps (3 × 330 + 2 × 15 = 1020 in the example above).
        layoutParams.width = (screenWidth - slideWidth * 2);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.leftMargin = slideWidth;
        layoutParams.rightMargin = slideWidth;
        layoutParams.topMargin = DipToPx.dip2px(context, 6);
        layoutParams.bottomMargin = slideWidth;
        gvPhotos.setColumnWidth(itemWidth);
        gvPhotos.setVerticalSpacing(spaceWidth);
        gvPhotos.setHorizontalSpacing(spaceWidth);
        gvPhotos.setLayoutParams(layoutParams);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

}
