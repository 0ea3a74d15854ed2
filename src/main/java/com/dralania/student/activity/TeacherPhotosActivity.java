/*
 * Loads a teacher's photo list and shows it in a grid with a count out of 60. onCreate sets up the
 * views, reads the teacher id from the intent, shows a progress dialog and requests the photos. On
 * success each photo's img value is copied into mPhotoUrls and the grid adapter is built; an empty
 * list or a failed request closes the activity.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.adapter.TeacherPhotoAdapter;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.TeacherApi;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

/**
 * 老师相册界面
 */
public class TeacherPhotosActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Intent key whose value is passed to the API as the teacher id.
	 */
	public final static String INTENT_IN_PHOTO_LIST = "photo_list";

	private GridView gvPhotos;

	private String teacher_id;

	private TextView mTvPhotoNum;

    private String[] mPhotoUrls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_photos);

		initView();

        teacher_id = getIntent().getStringExtra(INTENT_IN_PHOTO_LIST);

        showProgressDialog();
        TeacherApi.showPhotos(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), teacher_id, new ApiListener() {
            @Override
            public void onSuccess(final Object result, final String msg) {
                dismissProgressDialog();
                ResultModel resultModel = (ResultModel) result;
                // The array is sized to the photo count, so an empty list gives a zero-length
                // array and the activity closes without showing the grid.
                mPhotoUrls = new String[resultModel.result.photos.size()];
                for (int i = 0; i < resultModel.result.photos.size(); i++) {
                    mPhotoUrls[i] = resultModel.result.photos.get(i).img;
                }

                if (mPhotoUrls == null || mPhotoUrls.length == 0) {
                    finish();
                } else {
                    initData();
                }
            }

            @Override
            public void onFailed(final int errCode, final String msg) {
                // The dialog is dismissed on both paths before the activity closes or the grid is
                // filled.
                dismissProgressDialog();
                showToast(msg);
                finish();
            }
        });
	}

    private void initView() {
		mTvPhotoNum = (TextView) findViewById(R.id.activity_teacher_photos_tv_num);
		findViewById(R.id.titlebar_with_back_btn_back).setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
		txtTitle.setText(getString(R.string.teacher_photo_title));
		gvPhotos = (GridView) findViewById(R.id.activity_teacher_photos_gv);
	}

	private void initData() {
		// The denominator is fixed, so 12 photos show "(12/60)".
		mTvPhotoNum.setText("(" + mPhotoUrls.length + "/60)");
        TeacherPhotoAdapter adapter = new TeacherPhotoAdapter(this,
                mPhotoUrls);
        gvPhotos.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_with_back_btn_back:
			// Back reports RESULT_CANCELED and closes the screen.
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}
}
