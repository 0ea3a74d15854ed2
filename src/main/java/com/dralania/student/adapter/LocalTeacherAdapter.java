/*
 * Fills a list with one row per IndexBlockItemModel, showing title, a years tag, a field tag and a
 * thumbnail. getView inflates the row layout only when no recycled view is passed in, storing its
 * child views in a ViewHolder tag so later calls just rebind text and image. Thumbnails load
 * through the shared ImageLoader with one options object built in the constructor, the URL passed
 * through ImageUtil.handleImageUrl with a 60dp width and height.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.IndexBlockItemModel;
import com.dralania.student.util.ImageUtil;
import com.dralania.student.util.ScreenUnitTranslate;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LocalTeacherAdapter extends BaseAdapter
{
    private List<IndexBlockItemModel> list;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public LocalTeacherAdapter(Context context, List<IndexBlockItemModel> list)
    {
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageLoader = ImageLoader.getInstance();
        // Images are cached in memory and on disk, EXIF orientation is applied, and each load
        // waits 500 ms before starting.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                considerExifParams(true).
                delayBeforeLoading(500).build();
    }

    @Override
    public int getCount()
    {
        // Assumes a non-null list; the adapter never replaces or copies it.
        return list.size();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The id is just the position, so it does not follow an item if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_adapter_local_teacher, null);
            viewHolder = new ViewHolder();
            viewHolder.txtTeacherName = (TextView) convertView.findViewById(R.id.item_adapter_local_teacher_des_name_tv);
            viewHolder.txtTeacherYear = (TextView) convertView.findViewById(R.id.item_adapter_local_teacher_des_year_tv);
            viewHolder.txtTeacherField = (TextView) convertView.findViewById(R.id.item_adapter_local_teacher_des_field_tv);
            viewHolder.imgTeacher = (ImageView) convertView.findViewById(R.id.item_adapter_local_teacher_bg_iv);
            viewHolder.view = convertView.findViewById(R.id.item_adaper_local_teacher_view);
            convertView.setTag(viewHolder);
        } else
        {
            // A recycled row already carries its ViewHolder from the branch above, so no lookups
            // are repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtTeacherName.setText(list.get(position).title);
        // primary_tag is shown as the years text; a null value would throw at equals below.
        String teachYear = list.get(position).primary_tag;
        // Only the exact string "-1年" is replaced, by "30年"; every other value is shown unchanged.
        if(teachYear.equals("-1年")) {
            teachYear = "30年";
        }
        viewHolder.txtTeacherYear.setText(teachYear);
        viewHolder.txtTeacherField.setText(list.get(position).second_tag);
        imageLoader.displayImage(ImageUtil.handleImageUrl(list.get(position).thumb,
                ScreenUnitTranslate.dip2px(context, 60f),ScreenUnitTranslate.dip2px(context, 60f)), viewHolder.imgTeacher,
                options);
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    private class ViewHolder
    {
        TextView txtTeacherName;
        TextView txtTeacherYear;
        TextView txtTeacherField;
        ImageView imgTeacher;
        View view;
    }
}
