/*
 * Supplies cells for a photo picker. Position 0 is a camera tile, and each later position shows
 * one Uri from mImgUriFromSD with a checkbox ticked when that Uri is in mSelectedUri. Views are
 * recycled through a ViewHolder stored as the cell's tag. The adapter only reads the selection,
 * and getSelectedUris hands back the same list object passed to the constructor.
 */
package com.valravia.social.ui.activity.feed;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.valravia.social.R;
import com.valravia.social.ui.viewsupport.ResourceImageView;

import java.util.List;

/**
 * 描述：展示照片的适配器
 */
public class LoadPhotoAdapter extends BaseAdapter {
    private Context context;

    /**
     * Must be non-null whenever photos are shown, since getView calls contains on it.
     */
    private List<Uri> mSelectedUri;

    private List<Uri> mImgUriFromSD;

    public LoadPhotoAdapter(Context context, List<Uri> imgUri,
                            List<Uri> imgUriFromSD) {
        this.context = context;
        this.mSelectedUri = imgUri;
        this.mImgUriFromSD = imgUriFromSD;
        initDate();
    }

    @Override
    public int getCount() {
        // One extra cell for the camera tile, e.g. 10 photos give 11 cells; a null photo list
        // still gives the camera cell.
        return mImgUriFromSD == null ? 1 : mImgUriFromSD.size() + 1;
    }

    @Override
    public android.view.View getView(int position,
                                     android.view.View convertView, android.view.ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Inflates and binds views only for a new cell; a recycled convertView carries its holder
        // in the tag.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_adapter_photo_select, null);

            viewHolder = new ViewHolder();

            viewHolder.mImgLoadView = (ResourceImageView) convertView
                    .findViewById(R.id.item_adapter_img);

            viewHolder.mCheckBox = (CheckBox) convertView
                    .findViewById(R.id.item_adapter_checkbox);

            viewHolder.mCameraView = (ViewGroup) convertView
                    .findViewById(android.R.id.background);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }
        // Each branch sets the visibility of all three views, so a recycled cell shows no leftover
        // state from its previous position.
        if (position == 0) {
            viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
            viewHolder.mImgLoadView.setVisibility(View.INVISIBLE);
            viewHolder.mCameraView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mImgLoadView.setImageUri(getItem(position));
            viewHolder.mImgLoadView.setVisibility(View.VISIBLE);
            viewHolder.mCheckBox.setChecked(mSelectedUri.contains(getItem(position)));
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            viewHolder.mCameraView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // Position 0 is the camera entry, so photos are shifted by one.
    @Override
    public Uri getItem(int position) {
        return position == 0 || mImgUriFromSD == null ? null : mImgUriFromSD.get(position - 1);
    }

    public class ViewHolder {

        ResourceImageView mImgLoadView;
        CheckBox mCheckBox;
        ViewGroup mCameraView;

    }

    private void initDate() {

    }

    public List<Uri> getSelectedUris() {
        return mSelectedUri;
    }
}
