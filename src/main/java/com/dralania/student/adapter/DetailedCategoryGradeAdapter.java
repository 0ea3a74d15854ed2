/*
 * Adapts a list of subject entries into grade rows, each showing an image and a name, with
 * optional highlighting of one selected row. changeList appends data and clearList removes it, and
 * both notify the list to redraw. changeSelected records a position and switches highlighting on.
 * getView reuses rows through a ViewHolder tag, applies the selection colors, loads the image with
 * the injected or shared ImageLoader, and shrinks the text size as the name gets longer.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.SubjectListModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class DetailedCategoryGradeAdapter extends BaseAdapter {
    private Context context;
    private List<SubjectListModel> list = new ArrayList<SubjectListModel>();
    private DisplayImageOptions options;
    private ImageLoaderConfiguration config;

    private ImageLoader imageLoader;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted row; it only takes effect once selectAble is true.
     */
    private int selectedId = 0;

    /**
     * Stays false until changeSelected is first called, so until then getView leaves row colors as
     * the layout defines them.
     */
    private boolean selectAble = false;

    /**
     * Sets the context, the inflater and the shared image loader. The list stays empty, so getCount returns 0.
     */
    public DetailedCategoryGradeAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageLoader = ImageLoader.getInstance();
    }

    /**
     * 加载年级的数据
     */
    public DetailedCategoryGradeAdapter(Context context, List<SubjectListModel> list,
                                        DisplayImageOptions options, ImageLoader imageLoader) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        // Copies the entries, so later changes to the caller's list do not reach the adapter.
        this.list.addAll(list);
        this.options = options;
        this.imageLoader = imageLoader;
    }

    /**
     * Appends to the current entries rather than replacing them; call clearList first to show a
     * fresh set.
     */
    public void changeList(List<SubjectListModel> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        this.list.clear();
        notifyDataSetChanged();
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

    /**
     * Switches selection on for good, since nothing here sets selectAble back to false; later
     * calls only move the highlight.
     */
    public void changeSelected(int positon) {
        selectAble = true;
        this.selectedId = positon;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_detailed_category_grade, null);
            viewHolder = new ViewHolder();
            viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.item_detailed_category_grade_container);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.item_detailed_category_grade_iv);
            viewHolder.tv = (TextView) convertView.findViewById(R.id.item_detailed_category_grade_tv);
            viewHolder.right = (TextView) convertView.findViewById(R.id.item_detailed_category_grade_right);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set the background, the marker visibility and the text color, because rows
        // are recycled and a view highlighted earlier must be reset to gradeColor with the right
        // marker visible.
        if (selectAble) {
            if (selectedId == position) {
                viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.right.setVisibility(View.INVISIBLE);
                viewHolder.tv.setTextColor(context.getResources().getColor(R.color.orange_yellow));
            } else {
                viewHolder.container.setBackgroundColor(context.getResources().getColor(R.color.gradeColor));
                viewHolder.right.setVisibility(View.VISIBLE);
                viewHolder.tv.setTextColor(context.getResources().getColor(R.color.middle_black));
            }
        }
        imageLoader.displayImage(list.get(position).image, viewHolder.iv, options);
        viewHolder.tv.setText(list.get(position).name);
        // Font size steps down with name length so longer names still fit. For example, a
        // 3-character name gets 14sp, 5 gets 12sp, 6 gets 10sp and 8 gets 8sp. The four checks
        // cover every length, so a recycled row never keeps an old size, and name must be
        // non-null.
        if (list.get(position).name.length() < 5) {
            viewHolder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        if (list.get(position).name.length() == 5) {
            viewHolder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
        if (list.get(position).name.length() == 6) {
            viewHolder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        if (list.get(position).name.length() > 6) {
            viewHolder.tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        }
        return convertView;
    }

    /**
     * Holds the views looked up for one row; it is stored as the row's tag and read back when that
     * row is recycled.
     */
    private class ViewHolder {
        RelativeLayout container;
        ImageView iv;
        TextView tv;
        TextView right;
    }
}
