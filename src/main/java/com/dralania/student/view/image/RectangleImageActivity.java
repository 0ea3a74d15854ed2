/*
 * Lets the user pick a photo from an album picker or the camera, or take a bitmap from the
 * launching intent, then crops it and returns the saved file's path. The static launchers reset
 * the shared pick state and pass "type" and "crop_type" extras. onCreate then starts the picker or
 * recovers the image after recreation. Results come back through onActivityResult, are decoded at
 * screen size and shown by pickedWithBitmap, which enables the use button. OnUseClicked crops from
 * the view chosen by crop_type, writes the bytes on a worker thread and finishes with "img_path".
 */
package com.dralania.student.view.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.baijiahulian.common.cropper.CropImageView;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.filesystem.FileManager;
import com.dralania.student.filesystem.StorageUtils;
import com.dralania.student.util.BitmapUtils;
import com.dralania.student.util.MyDebug;
import com.dralania.student.util.ProcessDialogUtil;
import com.dralania.student.view.RectangleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RectangleImageActivity extends BaseActivity {

    // Activity requestCode
    public static final int RECTANGLE_IMAGE_FROM_ALBUM = 9000;
    /**
     * The three request codes also serve as the values of the "type" extra that selects the image
     * source.
     */
    public static final int RECTANGLE_IMAGE_FROM_CAMERA = 9001;
    public static final int RECTANGLE_IMAGE_FROM_MEMORY = 9002;

    private RectangleImageView mCropView  = null;

    private CropImageView mDynamicCropView = null;

    private Button        mButtonUse  = null;

    /**
     * Static, so it outlives a single activity instance. onActivityResult falls back to it when
     * the camera result carries no data URI.
     */
    static Uri mCaptureImageOutputFileUri;

    private Bitmap        mSourceImage  = null;

    /**
     * Set only on the SDK 19+ album route. It is saved in onSaveInstanceState so that a recreated
     * onCreate can replay the album result.
     */
    private Uri           mPickedImageUri = null;

    /**
     * Static. While false, the next onCreate starts a pick and sets it to true; later creations
     * take the recovery branch instead. Only the two launch methods reset it.
     */
    static boolean    choosen      = false; // 是否已发起过图片选择

    /**
     * Static. It is set from file paths in onActivityResult and cleared by the launchers and
     * OnCancelClicked. doPickCameraPhoto does nothing while it is non-null.
     */
    static String     selectedPhotoPath  = null;              // 保存当前已拍摄照片路径，避免未拍摄照片时按钮无反应
    private Button    mBtnReselect;
    /**
     * CROP_TYPE_RECT and CROP_TYPE_DYNAMIC pick the crop view; any other value keeps the rectangle
     * view with border argument -4.
     */
    private int crop_type;

    /**
     * Request code the launchers use, so the calling activity receives this activity's result
     * under it.
     */
    public static final int CHOOSE_IMAGE = 110;

    public static final int CROP_TYPE_RECT = 0;

    public static final int CROP_TYPE_DYNAMIC = 1;//动态裁剪，无裁剪框边框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rectangle_image);
        mCropView = (RectangleImageView) findViewById(R.id.view359);
        mButtonUse = (Button) findViewById(R.id.view310);
        mBtnReselect = (Button) findViewById(R.id.view55);
        // Stays disabled until pickedWithBitmap or the in-memory path has put an image into a crop
        // view.
        mButtonUse.setEnabled(false);
        mDynamicCropView = (CropImageView)findViewById(R.id.activity_rect_image_CropImageView);
        // The dynamic cropper is hidden unless crop_type selects it below.
        mDynamicCropView.setVisibility(View.GONE);

        crop_type = getIntent().getIntExtra("crop_type",CROP_TYPE_RECT);
        if(crop_type==CROP_TYPE_RECT) {
            mCropView.resetCropBorder(0);
        }
        else if(crop_type==CROP_TYPE_DYNAMIC){
            mCropView.setVisibility(View.GONE);
            mDynamicCropView.setVisibility(View.VISIBLE);
        }
        else
        {
            mCropView.resetCropBorder(-4);
        }

        // With no "type" extra, the album picker is the default source.
        int type = getIntent().getIntExtra("type", RECTANGLE_IMAGE_FROM_ALBUM);

        // First creation after a launch starts the chosen source. On recreation the picker must
        // not be reopened; the image is restored instead.
        if (!choosen) {

            choosen = true;

            if (type == RECTANGLE_IMAGE_FROM_ALBUM) {
                mButtonUse.setEnabled(false);
                doPickAlbumPhoto();
            } else if (type == RECTANGLE_IMAGE_FROM_CAMERA) {
                mButtonUse.setEnabled(false);
                doPickCameraPhoto();
            } else if (type == RECTANGLE_IMAGE_FROM_MEMORY) {
                // For the in-memory source, the caller passes the bitmap itself under the
                // "mSourceImage" extra.
                mSourceImage = (Bitmap) getIntent().getExtras().get("mSourceImage");
                if(crop_type==CROP_TYPE_DYNAMIC) {
                    mDynamicCropView.setImageBitmap(mSourceImage);
                }
                else {
                    mCropView.setImageBitmap(mSourceImage);
                }
                mButtonUse.setEnabled(true);
            }
        } else {

            // Recovery order: a remembered file path first, then the intent's bitmap, then the
            // saved content URI. The URI is replayed through onActivityResult as if the album
            // picker had returned RESULT_OK.
            if (selectedPhotoPath != null) {
                pickedWithFilePath(selectedPhotoPath);
            } else if (type == RECTANGLE_IMAGE_FROM_MEMORY) {
                pickedWithBitmap((Bitmap) getIntent().getExtras().get("mSourceImage"));
            } else if (savedInstanceState != null && savedInstanceState.getParcelable("picked_image_uri") != null) {
                Uri pickedUri = savedInstanceState.getParcelable("picked_image_uri");
                onActivityResult(RECTANGLE_IMAGE_FROM_ALBUM, RESULT_OK, new Intent().setData(pickedUri));
            }

        }

    }


    /**
     * Shows the active crop view again and restarts the same source. Clearing selectedPhotoPath is
     * required, because doPickCameraPhoto returns without action while it is set.
     */
    public void OnCancelClicked(View view){
        if(crop_type==CROP_TYPE_DYNAMIC)
        {
            mDynamicCropView.setVisibility(View.VISIBLE);
        }
        else {
            mCropView.setVisibility(View.VISIBLE);
        }
        selectedPhotoPath = null;
        // The default here is 0, which matches neither constant, so with no "type" extra neither
        // source restarts.
        int type = getIntent().getIntExtra("type", 0);
        if (type == RECTANGLE_IMAGE_FROM_ALBUM) {
            doPickAlbumPhoto();
        } else if (type == RECTANGLE_IMAGE_FROM_CAMERA) {
            doPickCameraPhoto();
        }
    }




    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the URI from the SDK 19+ album route is saved; file paths survive through the
        // static selectedPhotoPath.
        if (mPickedImageUri != null) {
            outState.putParcelable("picked_image_uri", mPickedImageUri);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with back always reports RESULT_CANCELED to the caller.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void OnUseClicked(View view) {

        // Disabled before cropping. If the crop returns null nothing else happens, and the button
        // stays disabled until another image is picked.
        mButtonUse.setEnabled(false);

        Bitmap cropedBitmap = null;

        if(crop_type==CROP_TYPE_DYNAMIC) {
            cropedBitmap = mDynamicCropView.getCroppedImage();
        }
        else {
            cropedBitmap = mCropView.getCroppedImage();
        }

        if (cropedBitmap != null) {

            final ProcessDialogUtil progressDialog = new ProcessDialogUtil(this);
            progressDialog.show();

            final Bitmap bitmap = cropedBitmap;

            // PNG or JPEG encoding and the file write run off the UI thread; dialog, toast, result
            // and finish are posted back with runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] data = BitmapUtils.bitmap2Bytes(bitmap);
                    // The cache file name is "bj_temp_" followed by the current time in
                    // milliseconds.
                    String fileurl = "bj_temp";
                    try {
                        fileurl += "_" + System.currentTimeMillis();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    if (data == null) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast("图片采集失败，请重新选择图片");
                                progressDialog.dismiss();
                                final Intent intent = new Intent();
                                setResult(RESULT_CANCELED, intent);
                                finish();
                            }
                        });

                    } else {

                        // When no disc cache object is present, the external-storage mount state
                        // is handed to FileManager before the cache is fetched again.
                        if (FileManager.getInstance().getImageDiscCacheAware() == null) {
                            FileManager.getInstance().setSdMount(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
                        }
                        final String filepath = FileManager.getInstance().getImageDiscCacheAware().writeToFile(fileurl, data);

                        // The crop is no longer needed once its bytes are written, so its memory
                        // is released here.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                final Intent intent = new Intent();
                                // The caller reads the written file's path from the "img_path"
                                // extra.
                                intent.putExtra("img_path", filepath);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });

                    }
                }
            }).start();
        }

    }



    /**
     * Resets the static pick state so the new instance starts a fresh camera capture rather than
     * recovering an old one.
     */
    public static final void launchCamera(Activity context, int crop_type) {

        Intent intent = new Intent();
        intent.setClass(context, RectangleImageActivity.class);
        intent.putExtra("invoker", context.hashCode());
        choosen = false;
        selectedPhotoPath = null;

        intent.putExtra("type", RECTANGLE_IMAGE_FROM_CAMERA);

        intent.putExtra("crop_type", crop_type);
        context.startActivityForResult(intent, CHOOSE_IMAGE);

    }

    /**
     * Same reset as launchCamera, with the source taken from type and an extra "source" flag set
     * to false.
     */
    public static final void launchFromAlbumOrCamera(Activity context, int type,int crop_type) {

        Intent intent = new Intent();
        intent.setClass(context, RectangleImageActivity.class);
        intent.putExtra("invoker", context.hashCode());

        intent.putExtra("source", false);

        choosen = false;
        selectedPhotoPath = null;
        intent.putExtra("crop_type", crop_type);
        intent.putExtra("type", type);
        context.startActivityForResult(intent, CHOOSE_IMAGE);
    }

    /**
     * Opens a content chooser filtered to "image/jpeg"; its result arrives under
     * RECTANGLE_IMAGE_FROM_ALBUM.
     */
    private void doPickAlbumPhoto() {

        Intent intent = new Intent();
        intent.setType("image/jpeg");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, RECTANGLE_IMAGE_FROM_ALBUM);

    }

    private void doPickCameraPhoto() {

        // An existing path means a photo is already in hand, so no new capture is started.
        if (selectedPhotoPath == null) {

            File mediaFile = getOutputMediaFile();

            // A null file means the directory or file could not be created, so the activity ends
            // cancelled.
            if (mediaFile == null) {
                showToast("手机内存或SD卡不可用，无法拍摄图片");
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            // The camera app writes the full image to this file URI through EXTRA_OUTPUT; the URI
            // is kept for onActivityResult.
            mCaptureImageOutputFileUri = Uri.fromFile(mediaFile);

            try {
                mBtnReselect.setBackgroundResource(R.drawable.button_filter_again);
                Intent takePictureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureImageOutputFileUri);
                startActivityForResult(takePictureIntent, RECTANGLE_IMAGE_FROM_CAMERA);
            } catch(RuntimeException e) {
                showToast("照相机不可用");
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static File getOutputMediaFile() {

        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(StorageUtils.getCachePath() + File.separator + Environment.DIRECTORY_PICTURES, "ExampleApp");

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the directory is missing and cannot be created.
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name has the form IMG_yyyyMMdd_HHmmss.jpg, so two calls within the same second give
        // the same file.
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

        // An empty file is created ahead of the capture. If creation throws, null is returned; if
        // the file already exists, it is still returned.
        try {
            mediaFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
            mediaFile = null;
        }

        return mediaFile;
    }

    /**
     * @Description: 根据Uri获取图片路径
     * @param uri
     */
    protected String getFilePathFromUri(Uri uri) {

        // A "file" URI yields its path directly. A "content" URI is queried for the MediaStore
        // DATA column. A null URI, another scheme, an empty cursor or a missing column all give
        // null.
        String filePath = null;
        if (uri != null) {

            String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(scheme)) {
                filePath = uri.getPath();
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
                filePath = null;
                Cursor cursor = null;
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                try {
                    // Below API 11 the activity-managed query is used; newer levels query the
                    // ContentResolver, and the finally block closes the cursor.
                    if (Build.VERSION.SDK_INT < 11) {
                        cursor = managedQuery(uri, filePathColumn, null, null, null);
                    } else {
                        cursor = this.getContentResolver().query(uri, filePathColumn, null, null, null);
                    }

                    if (cursor != null && cursor.moveToFirst()) {
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        if (columnIndex >= 0) {
                            filePath = cursor.getString(columnIndex);
                        }
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        return filePath;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK and RESULT_CANCELED are ignored.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case RECTANGLE_IMAGE_FROM_ALBUM:

                    if (data != null) {
                        Uri imageUri = data.getData();

                        // Below API 19 the picker's URI is turned into a file path. Newer levels
                        // read the content stream directly, because such URIs may not map to a
                        // file.
                        if (Build.VERSION.SDK_INT < 19) {
                            selectedPhotoPath = getFilePathFromUri(imageUri);
                            pickedWithFilePath(selectedPhotoPath);
                        } else {

                            mPickedImageUri = imageUri;
                            InputStream inputStream = null;
                            try {
                                inputStream = getContentResolver().openInputStream(imageUri);
                                int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
                                int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
                                // Decoded against the screen width and height, so a large photo is
                                // not loaded at full size.
                                Bitmap bitmap = BitmapUtils.decodeStream(inputStream, mScreenWidth, mScreenHeight);
                                pickedWithBitmap(bitmap);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                showToast("该照片不存在");
                                finish();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                finish();
                            } finally {
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        }
                    }

                    break;

                case RECTANGLE_IMAGE_FROM_CAMERA:

                    // Some camera apps return no data URI when EXTRA_OUTPUT was given, so the
                    // static output URI is used instead.
                    Uri imageUri = null;
                    if (data != null) {
                        imageUri = data.getData();
                    }
                    if (imageUri == null) {
                        imageUri = mCaptureImageOutputFileUri;
                    }

                    selectedPhotoPath = getFilePathFromUri(imageUri);
                    pickedWithFilePath(selectedPhotoPath);

                    break;

            }

            // The image loader's memory cache is cleared after any successful pick or capture.
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.clearMemoryCache();
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the picker or the camera ends this activity with RESULT_CANCELED as well.
            setResult(RESULT_CANCELED);
            finish();
        }

    }


    /**
     * @Description: 照片选择完成（File）
     * @param filePath
     */
    protected void pickedWithFilePath(String filePath) {

        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        // Decoded against the screen size. If the decode returns null, the activity shows a toast
        // and finishes.
        Bitmap bitmap = BitmapUtils.decodeFile(filePath, mScreenWidth, mScreenHeight, true);
        if (bitmap != null) {

            pickedWithBitmap(bitmap);
            MyDebug.print("bitmap:" + bitmap.getByteCount());
        } else {
            showToast("该照片不存在");
            finish();
        }

    }


    /**
     * @MethodName: pickedWithBitmap
     * @Description: 照片选择完成（Bitmap）
     * @param image
     */
    protected void pickedWithBitmap(Bitmap image) {
        // A null image is ignored, so the crop views and the use button keep their previous state.
        if (image != null) {
            mSourceImage = image;
            if(crop_type==CROP_TYPE_DYNAMIC) {
                mDynamicCropView.setImageBitmap(mSourceImage);
            }
            else {
                mCropView.setImageBitmap(mSourceImage);
            }
            mButtonUse.setEnabled(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only delegates to the base class.
        return super.onTouchEvent(event);
    }


    @Override
    protected void onDestroy() {
        // Only delegates to the base class; the static pick state is not cleared here.
        super.onDestroy();

    }


}
