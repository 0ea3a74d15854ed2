package com.dralania.student.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dralania.student.R;
import com.dralania.student.activity.ViewPhotoActivity;
import com.dralania.student.model.CommentsPhotoModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one comment in a horizontal strip. A tap opens ViewPhotoActivity on the tapped photo, with
 * the whole list to page through.
 */
public class CommentHoriListAdapter extends BaseAdapter {

    private Context context;
    private List<CommentsPhotoModel> list;
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_loading)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    public CommentHoriListAdapter(Context context, List<CommentsPhotoModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_hori_list, null);
        }
        ImageView img = (ImageView) convertView.findViewById(R.id.item_comment_hori_list_img);
        ImageLoader.getInstance().displayImage(list.get(position).url, img, options);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ViewPhotoActivity.class);
                intent.putExtra("INTENT_IN_PHOTO_COMMENTS", (Serializable) new ArrayList<>(list));
                intent.putExtra(ViewPhotoActivity.INTENT_IN_PHOTO_INDEX, position);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
