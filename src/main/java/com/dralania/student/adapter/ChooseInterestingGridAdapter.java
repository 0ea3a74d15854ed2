/*
 * Shows a grid of check boxes, one per CityModel, and reports each user check or uncheck to an
 * OnInterestingCheckListener. The type string picks the mode: "1" is multi-select and "2" is
 * single-select. getView draws each box from the model's selected flag, then attaches a change
 * listener. That listener writes the flag back only in mode "1"; in single mode the callback owner
 * must update selected flags and refresh the grid.
 */
package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dralania.student.R;
import com.dralania.student.model.CityModel;

import java.util.List;

/**
 * 选择他可以学习的位置
 */
public class ChooseInterestingGridAdapter extends BaseAdapter {

    private Context context;
    /**
     * The mode code is compared with equals in getView and in each change callback, so it must be
     * set before the first row is drawn.
     */
    private String initType = null;//1:表示多选；2：表示单选
    private OnInterestingCheckListener listener;

    /**
     * The same list object the caller passed in, so addModel and the check callbacks change the
     * caller's data too.
     */
    private List<CityModel> list;

    public ChooseInterestingGridAdapter(Context context, List<CityModel> list, String type,
                                        OnInterestingCheckListener listener) {
        this.context = context;
        this.initType = type;
        this.list = list;
        this.listener = listener;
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
     * Appends to the end of the shared list and redraws, so the new city appears as the last cell.
     */
    public void addModel(CityModel model) {
        list.add(model);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout
                    .item_choose_interesting_grid, null);
            vh = new ViewHolder();
            vh.box = (CheckBox) convertView.findViewById(R.id.item_choose_interesting_grid_check);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Removes the recycled view's old listener before setChecked; otherwise restoring this
        // row's state would fire the callback of the row the view last showed.
        vh.box.setOnCheckedChangeListener(null);
        // Both modes draw the same way: a selected model gets a checked, orange box, and any other
        // model gets an unchecked, gray box.
        if (initType.equals("1")) {
            if (list.get(position).selected) {
                vh.box.setChecked(true);
                vh.box.setTextColor(context.getResources().getColor(R.color.orange_n));
            } else {
                vh.box.setTextColor(context.getResources().getColor(R.color.gray_500_n));
                vh.box.setChecked(false);
            }
        } else if (initType.equals("2")) {
            if (list.get(position).selected) {
                vh.box.setChecked(true);
                vh.box.setTextColor(context.getResources().getColor(R.color.orange_n));
            } else {
                vh.box.setTextColor(context.getResources().getColor(R.color.gray_500_n));
                vh.box.setChecked(false);
            }
        }
        // A model without a name gets blank text and no listener, so tapping it changes no model
        // and calls no callback.
        if (list.get(position).name != null) {
            vh.box.setText(list.get(position).name);
            vh.box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Example: in mode "1", unchecking a selected row sets selected to false,
                    // calls onMoreUnCheck, then turns the text gray. The third argument is true in
                    // all four callbacks, so only the method called tells a check from an uncheck.
                    if (isChecked) {
                        buttonView.setTextColor(context.getResources().getColor(R.color.orange_n));

                        if (initType.equals("1")) {
                            listener.onMoreCheck(list.get(position).id, list.get(position), true);
                            list.get(position).selected = true;
                        } else {
                            listener.onCommonCheck(list.get(position).id, list.get(position), true);
                        }
                    } else {
                        if (initType.equals("1")) {
                            list.get(position).selected = false;
                            listener.onMoreUnCheck(list.get(position).id, list.get(position), true);
                        } else {
                            listener.onCommonUnCheck(list.get(position).id, list.get(position), true);
                        }
                        buttonView.setTextColor(context.getResources().getColor(R.color.gray_500_n));
                    }
                }
            });
        } else {
            vh.box.setText("");
            vh.box.setOnCheckedChangeListener(null);
        }

        return convertView;
    }

    private class ViewHolder {
        CheckBox box;
    }


    public interface OnInterestingCheckListener {

        /**
         * 多选情况下的选中时的操作
         *
         * @param id
         * @param obj
         * @param isSelected
         */
        public void onMoreCheck(String id, CityModel obj, boolean isSelected);

        /**
         * 多选情况下的取消选中时的操作
         *
         * @param id
         * @param obj
         * @param isSelected
         */
        public void onMoreUnCheck(String id, CityModel obj, boolean isSelected);

        /**
         * 单选情况下选中时的操作
         *
         * @param id
         * @param obj
         * @param isSelected
         */
        public void onCommonCheck(String id, CityModel obj, boolean isSelected);

        /**
         * 单选情况下取消选中时的操作
         *
         * @param id
         * @param obj
         * @param isSelected
         */
        public void onCommonUnCheck(String id, CityModel obj, boolean isSelected);

    }


}
