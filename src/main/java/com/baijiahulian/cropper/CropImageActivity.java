/*
 * Lets the user take a photo or pick one from the album, shows it in a CropImageView and returns
 * the cropped result to the caller. A static crop() call starts the activity with int extras for
 * the choose and crop types. onCreate reserves an output path and launches the picker,
 * onActivityResult decodes the image and setBitmap applies the crop ratio. The submit button then
 * runs CropTask, which saves a JPEG to the reserved path and returns a CropItem under
 * KEY_CROP_ITEM. picUri, the path and both types survive recreation in the saved Bundle, and the
 * decoded bitmap is passed across configuration changes as a non-configuration instance.
 */
package com.baijiahulian.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.baijiahulian.commonutils.commonutils.IOUtils;
import com.dralania.student.R;
import com.baijiahulian.commonutils.commonutils.ImageUtils;
import com.baijiahulian.commonutils.filemanager.BJFileManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImageActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "CropImageActivity";

    /**
     * Callers compare this against the request code in their own onActivityResult, then read the
     * CropItem extra stored under KEY_CROP_ITEM.
     */
    public static final int REQUEST_CODE_CROP_IMAGE = 9999;
    public static final String KEY_CROP_ITEM = "KEY_CROP_ITEM";

    /**
     * Private request codes for the picker launched by doPickPhoto, so onActivityResult can tell
     * camera results from album results.
     */
    private static final int CODE_TAKE_PIC = 10003;
    private static final int CODE_PICK_PIC = 10004;
    /**
     * Equal values give a 1:1 ratio at first; setBitmap replaces it by crop type once an image is
     * loaded.
     */
    private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;

    private CropImageView mImageView;
    private Bitmap mBitmap;
    /**
     * Points at the file the camera app writes to; it is saved in the Bundle because this activity
     * may be destroyed while the camera runs.
     */
    private Uri picUri;
    /**
     * A recreated instance first reserves a fresh path in onCreate, then onRestoreInstanceState
     * overwrites it with the saved one, so the result keeps one destination.
     */
    private String picResultPath;
    /**
     * Stops repeated submit taps from starting a second CropTask; onPostExecute clears it.
     */
    private boolean isCropping = false;

    private ChooseImageType mChooseType;
    private CropImageType mCropType;

    public enum ChooseImageType {
        TYPE_CHOOSE_FROM_CAMERA(0),
        TYPE_CHOOSE_FROM_ALBUM(1);

        private int tag = 0;

        ChooseImageType(int tag) {
            this.tag = tag;
        }

        public int value() {
            return tag;
        }

        /**
         * Every tag other than 0, including out-of-range ones, maps to the album.
         */
        public static ChooseImageType valueOf(int tag) {
            return tag == 0 ? TYPE_CHOOSE_FROM_CAMERA :
                    TYPE_CHOOSE_FROM_ALBUM;
        }
    }

    public enum CropImageType {
        TYPE_CROP_IMAGE_FREE(0),
        TYPE_CROP_IMAGE_RECT(1),
        TYPE_CROP_IMAGE_SQUARE(2);

        private int tag = 0;

        CropImageType(int tag) {
            this.tag = tag;
        }

        public int value() {
            return tag;
        }

        /**
         * Unknown tags fall back to free cropping; for example, tag 5 gives TYPE_CROP_IMAGE_FREE.
         */
        public static CropImageType valueOf(int tag) {
            return tag == 0 ? TYPE_CROP_IMAGE_FREE :
                    tag == 1 ? TYPE_CROP_IMAGE_RECT :
                            tag == 2 ? TYPE_CROP_IMAGE_SQUARE :
                                    TYPE_CROP_IMAGE_FREE;
        }
    }

    /**
     * The result is delivered to the fragment's onActivityResult with REQUEST_CODE_CROP_IMAGE; the
     * enums travel as ints and are rebuilt through valueOf.
     */
    public static void crop(Fragment fragment, ChooseImageType chooseType, CropImageType cropType) {
        Intent intent = new Intent(fragment.getActivity(), CropImageActivity.class);
        intent.putExtra("chooseType", chooseType.value());
        intent.putExtra("cropType", cropType.value());
        fragment.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    public static void crop(Activity activity, ChooseImageType chooseType, CropImageType cropType) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("chooseType", chooseType.value());
        intent.putExtra("cropType", cropType.value());
        activity.startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity_crop_image);
        // The output path is reserved before anything else; if storage fails, the activity cancels
        // and returns before its views are set up.
        try {
            if (picResultPath == null)
                picResultPath =
                        BJFileManager.getInstance(this)
                                .getFile("image/" + System.currentTimeMillis() + ".jpg")
                                .getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "手机存储不可用", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Views must exist before the restore step, because restoring calls setBitmap, which uses
        // mImageView.
        initViews();
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        } else {
            // On a fresh start, missing extras default to 0, which means camera and free crop, and
            // the picker opens at once.
            mChooseType = ChooseImageType
                    .valueOf(getIntent().getIntExtra("chooseType", 0));
            mCropType = CropImageType
                    .valueOf(getIntent().getIntExtra("cropType", 0));
            doPickPhoto(mChooseType);
        }
    }

    private void doPickPhoto(ChooseImageType type) {
        // The album branch asks for image/jpeg content; its result arrives as a content Uri in the
        // returned Intent.
        if (type == ChooseImageType.TYPE_CHOOSE_FROM_ALBUM) {
            // 直接通过选取图库方式
            Intent pickIntent = new Intent();
            pickIntent.setType("image/jpeg");
            pickIntent.setAction(Intent.ACTION_GET_CONTENT);
            pickIntent.putExtra("return-data", false);
            startActivityForResult(pickIntent, CODE_PICK_PIC);//intent和获取图片成功标识
        } else {
            // 直接通过相机传感器方式
            try {
                // A timestamped file in the output media directory receives the full photo through
                // EXTRA_OUTPUT, so the camera may return no data and onActivityResult reads picUri
                // instead.
                String outFilePath =
                        BJFileManager.getInstance(this)
                                .getOutputMediaFile().getAbsolutePath() + File.separator + "IMG_" + System.currentTimeMillis() + ".jpg";
                picUri = Uri.fromFile(new File(outFilePath));
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, picUri);
                startActivityForResult(takePhotoIntent, CODE_TAKE_PIC);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "加载图片失败", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void finish() {
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                // The view is cleared before recycling so it is not left holding a recycled
                // bitmap.
                mImageView.setImageBitmap(null);
                mBitmap.recycle();
                mBitmap = null;
            }
        }
        super.finish();
    }

    private void initViews() {
        mImageView = (CropImageView) findViewById(R.id.crop_image);
        mImageView.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);

        View rotateBtn = findViewById(R.id.btn_rotate);
        rotateBtn.setOnClickListener(this);
        View submitBtn = findViewById(R.id.btn_submit);
        submitBtn.setOnClickListener(this);
        View cancelBtn = findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "onSaveInstanceState");
        outState.putParcelable("picUri", picUri);
        outState.putString("picResultPath", picResultPath);
        if (mChooseType != null)
            outState.putInt("chooseType", mChooseType.value());
        if (mCropType != null)
            outState.putInt("cropType", mCropType.value());
        super.onSaveInstanceState(outState);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Hands the decoded bitmap to the next instance so it need not be decoded again; a
        // recycled bitmap is not passed on.
        if (mBitmap != null && !mBitmap.isRecycled())
            return mBitmap;
        return null;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.d(TAG, "onRestoreInstanceState");
        picUri = savedInstanceState.getParcelable("picUri");
        picResultPath = savedInstanceState.getString("picResultPath");
        // If no type was saved because the field was null, the intent extra is used, then 0.
        mChooseType = ChooseImageType.valueOf(
                savedInstanceState.getInt("chooseType", getIntent().getIntExtra("chooseType", 0)));
        mCropType = CropImageType.valueOf(
                savedInstanceState.getInt("cropType", getIntent().getIntExtra("cropType", 0)));
        // This is null on a first creation or when no bitmap was retained, and then no image is
        // set here.
        mBitmap = (Bitmap) getLastNonConfigurationInstance();
        if (mBitmap != null) {
            Log.d(TAG, "has bitmap result, will set to image view");
            setBitmap(mBitmap, 0, 0);
        }
    }

    /**
     * A zero width or height means the ratio comes from mCropType: RECT locks 16:9, SQUARE locks
     * 1:1 and FREE unlocks. Otherwise the given values are locked, e.g. 4 and 3 give 4:3. Both
     * callers here pass 0, 0.
     */
    private void setBitmap(Bitmap bt, int width, int height) {
        mImageView.setImageBitmap(bt);
        if (width == 0 || height == 0) {
            if (mCropType == CropImageType.TYPE_CROP_IMAGE_RECT) {
                mImageView.setAspectRatio(16, 9);
                mImageView.setFixedAspectRatio(true);
            } else if (mCropType == CropImageType.TYPE_CROP_IMAGE_FREE) {
                mImageView.setFixedAspectRatio(false);
            } else if (mCropType == CropImageType.TYPE_CROP_IMAGE_SQUARE) {
                mImageView.setAspectRatio(1, 1);
                mImageView.setFixedAspectRatio(true);
            }
        } else {
            mImageView.setAspectRatio(width, height);
            mImageView.setFixedAspectRatio(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker ends the whole crop, including a picker reopened by the cancel
        // button.
        if (resultCode == Activity.RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (resultCode != Activity.RESULT_OK) {
            Toast.makeText(getApplicationContext(), "加载图片失败", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        } else {
            try {
                switch (requestCode) {
                    // Camera results arrive under CODE_TAKE_PIC and album picks under
                    // CODE_PICK_PIC. Both share this branch because each yields either a content
                    // Uri in data or, for the camera, no data and an image already written to
                    // picUri.
                    case CODE_TAKE_PIC://摄像头
                    case CODE_PICK_PIC://图库
                        // When the picker returns a Uri, it is resolved to a file path. A path is
                        // decoded with the screen width and 0 for height; with no path, the Uri
                        // itself is decoded with the screen width and height.
                        if (data != null && data.getData() != null) {
                            Uri _uri = data.getData();
                            String path = ImageUtils.getRealPathFromURI(this, _uri);
                            if (!TextUtils.isEmpty(path)) {
                                mBitmap =
                                        ImageUtils.getThumbnail(path,
                                                getApplicationContext().getResources().getDisplayMetrics().widthPixels, 0);
                            } else {
                                mBitmap =
                                        ImageUtils.getThumbnail(CropImageActivity.this, _uri,
                                                getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
                            }
                        } else {
                            // Camera results without data fall back to the file written at picUri.
                            String picPath = picUri.getPath();
                            mBitmap =
                                    ImageUtils.getThumbnail(picPath, getApplicationContext().getResources().getDisplayMetrics().widthPixels, 0);
                        }
                        setBitmap(mBitmap, 0, 0);
                        break;
                    default:
                        break;
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "手机内存不足，无法加载图片", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_submit) {
            // Taps while a crop is running are ignored.
            if (!isCropping) {
                isCropping = true;
                CropTask task = new CropTask();
                task.execute();
            }
        } else if (view.getId() == R.id.btn_rotate) {
            // Each tap turns the image a further 90 degrees.
            mImageView.rotateImage(90);
        } else if (view.getId() == R.id.btn_cancel) {
            // Cancel reopens the same kind of picker instead of closing; cancelling that picker
            // then finishes the activity through onActivityResult.
            doPickPhoto(mChooseType);
        }
    }

    /**
     * Crops, compresses and writes the image off the main thread. A null result means failure:
     * onPostExecute then leaves the activity open, so the user can try again.
     */
    private class CropTask extends AsyncTask<Object, Integer, CropItem> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected CropItem doInBackground(Object... objs) {
            CropItem item;
            byte[] data;
            try {
                // The CropItem takes its dimensions before the bitmap is recycled, because they
                // cannot be read afterwards.
                Bitmap result = mImageView.getCroppedImage();
                //TODO 压缩一下大小
                item = new CropItem(picResultPath, result.getWidth(),
                        result.getHeight());
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Encodes at JPEG quality 60 into memory first, so the bitmap can be freed before
                // the file is written.
                result.compress(Bitmap.CompressFormat.JPEG, 60, baos);
                // Once compressed, the bytes live in baos and the cropped bitmap is no longer
                // needed.
                if (result != null && !result.isRecycled()) {
                    result.recycle();
                }
                data = baos.toByteArray();
                if (data == null) {
                    return item;
                }
            } catch (OutOfMemoryError e) {
                Log.e(TAG, "crop image error, out of memory ", e);
                return null;
            } catch (Exception e) {
                Log.e(TAG, "crop image error ", e);
                return null;
            }
            // Writes the buffered bytes to the reserved path; the stream is closed in finally even
            // when writing fails, and any failure returns null.
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(picResultPath);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                IOUtils.writeToStream(fos, bais);
                bais.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            } finally {
                IOUtils.closeSilently(fos);
            }
            return item;
        }

        @Override
        protected void onPostExecute(CropItem item) {
            // Cleared first, so a failed crop lets submit be pressed again.
            isCropping = false;
            if (item != null) {
                Intent intent = new Intent();
                intent.putExtra(KEY_CROP_ITEM, item);
                // The CropItem carries the saved path and the crop size back to the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
