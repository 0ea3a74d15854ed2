/*
 * Binds a grid of photo slots, one PhotoModel per cell, to views that show an empty add slot, a
 * finished photo, an upload in progress or a failed upload. getView picks each cell's look and tap
 * action from its position and its model's status. Empty slots 1 to 4 open a camera-or-gallery
 * chooser, and finished photos open ShowCommentPhotoActivity. Failed uploads offer a retry dialog.
 * Picks and viewer results return to the host Activity's onActivityResult under fixed request
 * codes, while delete, cancel and retry are handed to the registered OnReUploadViewListener. The
 * context must be an Activity, since every launch casts it to one.
 */
package com.dralania.student.view.commentphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralania.student.R;
import com.dralania.student.activity.ShowCommentPhotoActivity;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.view.CustemToast;

import java.io.File;
import java.util.ArrayList;

public class GridAdapter extends BaseAdapter {

    /**
     * Must be an Activity: every launch below casts it to Activity to call startActivityForResult.
     */
    private Context context;
    /**
     * One model per grid cell, read by index in getView; its size sets the cell count. The
     * constructor keeps the caller's list reference as is.
     */
    private ArrayList<PhotoModel> list;
    /**
     * Passed whole to the viewer as the PHOTO_ARRAY extra; this adapter does not read it
     * otherwise.
     */
    private ArrayList<NoBitPhotoModel> noBitList;
    /**
     * Set to the file the camera app is told to write into when the camera button is chosen.
     */
    private Uri outputFileUri;
    public GridAdapter(Context context, ArrayList<PhotoModel> list, ArrayList<NoBitPhotoModel> noBitList) {
        this.context = context;
        this.list = list;
        this.noBitList = noBitList;
    }

    @Override
    public int getCount() {
        // One cell per model, including a trailing entry with no path and no uri if the caller
        // keeps one.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null; getView reads models straight from list by index instead of through this
        // method.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * 重新上传接口回调!!
     */
    public interface OnReUploadViewListener {

        /**
         * Called from the retry dialog's re-upload button with the failed slot's path, uri and
         * position.
         */
        void onReUpload(String img_path, String uri, int position);

        /**
         * Called when a cell's delete icon is tapped; the icon is shown only for success,
         * uploading and failed states.
         */
        void onDelete(int position);

        /**
         * Called from the retry dialog's cancel button with the slot's position.
         */
        void onCancle(int position);

    }
    
    /**
     * Must be set before a delete icon or a retry dialog button is tapped, because each handler
     * calls it without a null check.
     */
    private OnReUploadViewListener listener;
    
    public void setOnReUploadListener(OnReUploadViewListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is not reused, so each cell's
        // visibilities and listeners start from the layout's defaults.
        View viewHolder = LayoutInflater.from(context).inflate(
                R.layout.item_adapter_grid_photoview, null);

        final ImageView img = (ImageView) viewHolder
                .findViewById(R.id.item_adapter_grid_photoview_img);

        ImageView imgAdd = (ImageView) viewHolder
                .findViewById(R.id.item_adapter_grid_photoview_img_add);

        ImageView imgTrans = (ImageView) viewHolder
                .findViewById(R.id.item_adapter_grid_photoview_img_trans);
        ImageView imgDelete = (ImageView) viewHolder
                .findViewById(R.id.item_adapter_grid_photoview_delete);

        ProgressBar bar = (ProgressBar) viewHolder
                .findViewById(R.id.item_adapter_grid_photoview_bar);
        TextView txt = (TextView) viewHolder
                .findViewById(R.id.item_adapter_grid_photoview_txt);

        // Wired before the switch so every cell gets it; the icon's visibility in each state
        // decides whether it can be tapped.
        imgDelete.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                listener.onDelete(position);
            }
        });
        // Only positions 0 to 4 are bound; a cell at position 5 or later keeps the inflated layout
        // as is, apart from the delete listener.
        switch (position) {
        // 第一个图片框
        case 0:
            // The slot's status decides which of the widgets are visible and which one gets a tap
            // action.
            switch (list.get(position).getStatus()) {
            // Empty slot: gray frame plus add icon. Unlike slots 1 to 4, slot 0's tap handler here
            // does nothing, so no chooser opens from it.
            case PhotoModel.STATUS_NORMAL:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);

                bar.setVisibility(View.GONE);
                img.setImageResource(R.drawable.style_btn_gray_line);
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            // Finished photo: the bitmap is drawn from the model's soft reference, the delete icon
            // is shown, and tapping the photo opens the viewer.
            case PhotoModel.STATUS_SUCCESS:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);

                bar.setVisibility(View.GONE);
                img.setImageBitmap(list.get(position).getSoftBmp().get());
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	// The viewer gets the tapped index, this slot's path and uri, the whole
                    	// noBitList and a title, and its result returns under request code 1111.
                    	Intent viewIntent = new Intent(context, ShowCommentPhotoActivity.class);
                        viewIntent.putExtra("position",position);
                        viewIntent.putExtra("img_path",list.get(position).getImg_path());
                        viewIntent.putExtra("uri",list.get(position).getUri());
                        viewIntent.putExtra("PHOTO_ARRAY", noBitList);
                        // When the last model has neither a path nor a uri, it counts as the empty
                        // add slot and is left out of the total. Example: with 3 models and the
                        // last empty, tapping position 1 gives title 2/2; if the last is filled,
                        // it gives 2/3.
                        if(list.get(list.size()-1).getImg_path() == null && list.get(list.size()-1).getUri() == null)
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+(list.size()-1));
                        }
                        else
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+list.size());
                        }
                        ((Activity) context).startActivityForResult(viewIntent, 1111);
                    }
                });
                break;
            // Upload in progress: overlay and progress bar over the photo. No tap action is set on
            // the photo or overlay, so only the delete icon responds.
            case PhotoModel.STATUS_UPLOADING:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.VISIBLE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                break;
            // Failed upload: overlay and failure text are shown, and tapping the overlay, not the
            // photo, opens the retry dialog.
            case PhotoModel.STATUS_FAILED:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                imgTrans.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Path, uri and position are read at tap time from the list, so they
                        // reflect the model now at this index.
                        makeReUploadBuilder(list.get(position).getImg_path(),list.get(position).getUri(),position);
                    }
                });
                break;
            }
            break;
        // Slots 1 to 4 repeat slot 0's four states and differ only in the empty-slot action, which
        // passes each slot its own camera and gallery request codes.
        case 1:
            switch (list.get(position).getStatus()) {
            case PhotoModel.STATUS_NORMAL:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);

                bar.setVisibility(View.GONE);
                img.setImageResource(R.drawable.style_btn_gray_line);
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Slot 1 uses camera code 1020 and gallery code 1001; the camera code also
                        // names the photo file, pic1020.jpg.
                        makeBuilder(1020,1001);
                    }
                });
                break;
            case PhotoModel.STATUS_SUCCESS:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	Intent viewIntent = new Intent(context, ShowCommentPhotoActivity.class);
                        viewIntent.putExtra("position",position);
                        viewIntent.putExtra("img_path",list.get(position).getImg_path());
                        viewIntent.putExtra("uri",list.get(position).getUri());
                        viewIntent.putExtra("PHOTO_ARRAY", noBitList);
                        // Same title rule as slot 0: a trailing model without path and uri is not
                        // counted in the total.
                        if(list.get(list.size()-1).getImg_path() == null && list.get(list.size()-1).getUri() == null)
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+(list.size()-1));
                        }
                        else
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+list.size());
                        }
                        ((Activity) context).startActivityForResult(viewIntent, 1111);
                    }
                });
                break;
            case PhotoModel.STATUS_UPLOADING:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.VISIBLE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                break;
            case PhotoModel.STATUS_FAILED:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                imgTrans.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // As in slot 0, the retry dialog receives this slot's path, uri and index.
                        makeReUploadBuilder(list.get(position).getImg_path(),list.get(position).getUri(),position);
                    }
                });
                break;
            }
            break;
        case 2:
            switch (list.get(position).getStatus()) {
            case PhotoModel.STATUS_NORMAL:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);

                bar.setVisibility(View.GONE);
                img.setImageResource(R.drawable.style_btn_gray_line);
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Slot 2 uses camera code 1030 (file pic1030.jpg) and gallery code 1002.
                        makeBuilder(1030,1002);
                    }
                });
                break;
            case PhotoModel.STATUS_SUCCESS:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	Intent viewIntent = new Intent(context, ShowCommentPhotoActivity.class);
                        viewIntent.putExtra("position",position);
                        viewIntent.putExtra("img_path",list.get(position).getImg_path());
                        viewIntent.putExtra("uri",list.get(position).getUri());
                        viewIntent.putExtra("PHOTO_ARRAY", noBitList);
                        // Same title rule: the total drops a trailing model that has neither path
                        // nor uri.
                        if(list.get(list.size()-1).getImg_path() == null && list.get(list.size()-1).getUri() == null)
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+(list.size()-1));
                        }
                        else
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+list.size());
                        }
                        ((Activity) context).startActivityForResult(viewIntent, 1111);
                    }
                });
                break;
            case PhotoModel.STATUS_UPLOADING:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.VISIBLE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                break;
            case PhotoModel.STATUS_FAILED:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                imgTrans.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry dialog for slot 2 with its own path, uri and index.
                        makeReUploadBuilder(list.get(position).getImg_path(),list.get(position).getUri(),position);
                    }
                });
                break;
            }
            break;
        case 3:
            switch (list.get(position).getStatus()) {
            case PhotoModel.STATUS_NORMAL:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);

                bar.setVisibility(View.GONE);
                img.setImageResource(R.drawable.style_btn_gray_line);
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Slot 3 uses camera code 1040 (file pic1040.jpg) and gallery code 1003.
                        makeBuilder(1040,1003);
                    }
                });
                break;
            case PhotoModel.STATUS_SUCCESS:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	Intent viewIntent = new Intent(context, ShowCommentPhotoActivity.class);
                        viewIntent.putExtra("position",position);
                        viewIntent.putExtra("img_path",list.get(position).getImg_path());
                        viewIntent.putExtra("uri",list.get(position).getUri());
                        viewIntent.putExtra("PHOTO_ARRAY", noBitList);
                        // Same title rule as the other slots.
                        if(list.get(list.size()-1).getImg_path() == null && list.get(list.size()-1).getUri() == null)
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+(list.size()-1));
                        }
                        else
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+list.size());
                        }
                        ((Activity) context).startActivityForResult(viewIntent, 1111);
                    }
                });
                break;
            case PhotoModel.STATUS_UPLOADING:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.VISIBLE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                break;
            case PhotoModel.STATUS_FAILED:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                imgTrans.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry dialog for slot 3 with its own path, uri and index.
                        makeReUploadBuilder(list.get(position).getImg_path(),list.get(position).getUri(),position);
                    }
                });
                break;
            }
            break;
        case 4:
            switch (list.get(position).getStatus()) {
            case PhotoModel.STATUS_NORMAL:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                imgDelete.setVisibility(View.GONE);

                bar.setVisibility(View.GONE);
                img.setImageResource(R.drawable.style_btn_gray_line);
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Slot 4 uses camera code 1050 (file pic1050.jpg) and gallery code 1004.
                        makeBuilder(1050,1004);
                    }
                });
                break;
            case PhotoModel.STATUS_SUCCESS:
                imgTrans.setVisibility(View.GONE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                img.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    	Intent viewIntent = new Intent(context, ShowCommentPhotoActivity.class);
                        viewIntent.putExtra("position",position);
                        viewIntent.putExtra("img_path",list.get(position).getImg_path());
                        viewIntent.putExtra("uri",list.get(position).getUri());
                        viewIntent.putExtra("PHOTO_ARRAY", noBitList);
                        // Same title rule as the other slots, with the viewer result again under
                        // code 1111.
                        if(list.get(list.size()-1).getImg_path() == null && list.get(list.size()-1).getUri() == null)
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+(list.size()-1));
                        }
                        else
                        {
                            viewIntent.putExtra("title",(position+1)+"/"+list.size());
                        }
                        ((Activity) context).startActivityForResult(viewIntent, 1111);
                    }
                });
                break;
            case PhotoModel.STATUS_UPLOADING:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.GONE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.VISIBLE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                break;
            case PhotoModel.STATUS_FAILED:
                imgTrans.setVisibility(View.VISIBLE);
                txt.setVisibility(View.VISIBLE);
                img.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.GONE);
                imgDelete.setVisibility(View.VISIBLE);
                bar.setVisibility(View.GONE);

                img.setImageBitmap(list.get(position).getSoftBmp().get());
                imgTrans.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Retry dialog for slot 4 with its own path, uri and index.
                        makeReUploadBuilder(list.get(position).getImg_path(),list.get(position).getUri(),position);
                    }
                });
                break;
            }
            break;
        }
        return viewHolder;
    }

    /**
     * Shows a chooser with camera and gallery buttons. camera is both the capture request code and
     * the number in the file name, and gallery is the picker's request code, so each slot's
     * results arrive under their own codes.
     */
    private void makeBuilder(final int camera,final int gallery)
    {
        final DialogUtils dialog = new DialogUtils(context, R.style.MyTheme_Dialog, 1);
        dialog.show();
        dialog.initCustemView(null, "选择照片", null, null,
                "相机", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        	// Capture needs external storage mounted; otherwise a toast asks the
                        	// user to check the SD card and no camera is launched.
                        	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                            {
                        	 // Photos go in a .dralania/Images folder under external storage,
                        	 // created on first use if it does not exist.
                        	 final File file = new File(Environment
                                        .getExternalStorageDirectory() + "/.dralania/Images/");
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // The name is fixed per slot, so a new capture for the same slot
                                // overwrites the earlier file. Example: camera 1030 writes
                                // pic1030.jpg.
                                File files = new File(file, "pic"+camera+".jpg");

                                outputFileUri = Uri.fromFile(files);

                                Intent intent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // EXTRA_OUTPUT tells the camera app to write the full-size image
                                // to this file instead of returning a thumbnail in the result
                                // data.
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        outputFileUri);

                                ((Activity) context).startActivityForResult(intent, camera);
                        }else
                        {
                        	CustemToast.makeBottomToast(context, "请确认已插入SD卡", Toast.LENGTH_SHORT);
                        }
                        // Runs after both branches, so the dialog closes even when the camera
                        // could not start.
                        dialog.dismiss();
                    }

                }, "相册", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Picks from the external images collection; the chosen item's uri comes
                        // back in the result data under the gallery request code.
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ((Activity) context).startActivityForResult(intent, gallery);
                        dialog.dismiss();
                    }
                });
    }
    
    /**
     * Asks whether to retry a failed upload. The positive button is wired to cancel and the
     * negative button to retry, and each forwards to the listener, which must already be set.
     */
    private void makeReUploadBuilder(final String img_path,final String uri,final int position)
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("上传图片");
        builder.setMessage("上传失败,您是否要重新上传?");
        builder.setPositiveButton("取消上传", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onCancle(position);
            }
        });
        builder.setNegativeButton("重新上传", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The path, uri and position were captured when the overlay was tapped, not
                // re-read when this button is pressed.
                listener.onReUpload(img_path,uri,position);
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
