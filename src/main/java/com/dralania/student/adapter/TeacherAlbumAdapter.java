/*
 * Shows a teacher's photos and videos as square grid cells sized to a given width. Tapping a photo
 * opens TeacherAlbumViewActivity with the image URLs and the tapped photo's index; tapping a
 * video's overlay opens MyWebViewActivity with its play URL. The constructor snapshots the image
 * URLs into mPictureList once, so that list and the index looked up in it reflect the items
 * present at construction.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dralania.student.R;
import com.dralania.student.activity.TeacherAlbumViewActivity;
import com.dralania.student.model.MediaModel;
import com.dralania.student.webview.MyWebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TeacherAlbumAdapter extends BaseAdapter {

    private Context mContext;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    private List<MediaModel> mList;
    /**
     * Image URLs of image-type items in list order; created as an ArrayList, so the cast when it
     * goes into an intent holds.
     */
    private List<String> mPictureList = new ArrayList<String>();
    /**
     * Side length applied to both the cover and the video overlay of every cell.
     */
    private int griditemWidth;

    private final String TYPE_VIDEO = "video";
    private final String TYPE_IMAGE = "image";

    /**
     * Uses one placeholder for loading, failure and an empty URI, then fills mPictureList from the
     * given list.
     */
    public TeacherAlbumAdapter(Context context, List<MediaModel> list, int griditemWidth) {
        this.griditemWidth = griditemWidth;
        mContext = context;
        mList = list;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_emotion_default_bg_n)
                .showImageOnFail(R.drawable.ic_emotion_default_bg_n)
                .showImageForEmptyUri(R.drawable.ic_emotion_default_bg_n)
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        getPictureUrlList();
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public int getViewTypeCount() {
        // Every cell uses the same layout, so any recycled view fits any position.
        return 1;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_teacher_album, null);
            vh = new ViewHolder();
            vh.imgPhoto = (ImageView) view.findViewById(R.id.item_teacher_album_cover);
            vh.imgVideoFlag = (ImageView) view.findViewById(R.id.item_teacher_album_video_flag);
            vh.llFlag = (LinearLayout) view.findViewById(R.id.item_teacher_album_video_flag_container);
            view.setTag(vh);
            // Size is set once at inflation and recycled cells keep it; one params object goes to
            // both views, so the overlay gets the same square size as the cover.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.width = griditemWidth;
            layoutParams.height = griditemWidth;
            vh.imgPhoto.setLayoutParams(layoutParams);
            vh.llFlag.setLayoutParams(layoutParams);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // Binds the image and listeners on every call, so reused cells show the current item.
        {
            imageLoader.displayImage(mList.get(i).image, vh.imgPhoto, options);

            // Image cells hide the overlay and open the viewer. indexOf returns the first matching
            // URL: with items [video A, image B, image C] the list is [B, C] and tapping C passes
            // index 1; a repeated URL always maps to its first place.
            if (mList.get(i).type.equals(TYPE_IMAGE)) {
                vh.llFlag.setVisibility(View.GONE);
                vh.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TeacherAlbumViewActivity.class);
                        intent.putStringArrayListExtra("photo_urls", (ArrayList<String>) mPictureList);
                        intent.putExtra("photo_index", mPictureList.indexOf(mList.get(i).image));
                        mContext.startActivity(intent);
                    }
                });
            }

            // Video cells show the overlay and drop the cover's click listener, so a cell recycled
            // from an image no longer opens the viewer; the overlay takes the tap instead.
            if (mList.get(i).type.equals(TYPE_VIDEO)) {
                vh.llFlag.setVisibility(View.VISIBLE);
                vh.imgPhoto.setOnClickListener(null);
                vh.imgVideoFlag.setImageResource(R.drawable.ic_detail_video_n);
                vh.llFlag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The type is checked again at tap time against the current list entry at
                        // the captured index.
                        if (mList.get(i).type.equals(TYPE_VIDEO)) {
                            Intent intent = new Intent(mContext, MyWebViewActivity.class);
                            intent.putExtra("URL", mList.get(i).play_url);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
        }
        return view;
    }

    private class ViewHolder {

        ImageView imgPhoto;
        ImageView imgVideoFlag;
        LinearLayout llFlag;

    }

    /**
     * Collects image-type URLs in list order; a null or empty list leaves the snapshot empty.
     */
    private void getPictureUrlList() {
        if(null == mList || mList.size() < 1){
            return;
        }
        for(int i = 0; i < mList.size(); i++){
            if(mList.get(i).type.equals(TYPE_IMAGE)){
                mPictureList.add(mList.get(i).image);
            }
        }
    }

}
