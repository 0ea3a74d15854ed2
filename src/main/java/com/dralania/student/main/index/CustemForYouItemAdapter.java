/*
 * A list adapter for the "for you" item layout. It reports zero items, so an AdapterView bound to
 * it shows no rows and does not ask it for any. When getView is called, it inflates the row and
 * caches its children in a Viewholder on the view tag, but it writes no content into them because
 * the adapter holds no data.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.view.CircleImageView;

public class CustemForYouItemAdapter extends BaseAdapter{
    private Context mContext;

    public CustemForYouItemAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        // Fixed at zero, since there is no backing list behind this adapter.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder holder = null;
        if (convertView == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // resolved against the list.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.view_custem_for_you_item, null);
            holder = new Viewholder();
            holder.imgPost = (ImageView) convertView
                    .findViewById(R.id.view_custem_for_you_item_img);
            holder.imgLocation = (ImageView) convertView
                    .findViewById(R.id.view_custem_for_you_item_imglocation);
            holder.imgPersonnal = (CircleImageView) convertView
                    .findViewById(R.id.view_custem_for_you_item_img_personnal);
            holder.txtTitle = (TextView) convertView
                    .findViewById(R.id.view_custem_for_you_item_title);
            holder.txtNumber = (TextView) convertView
                    .findViewById(R.id.view_custem_for_you_item_left);
            holder.txtLoation = (TextView) convertView
                    .findViewById(R.id.view_custem_for_you_item_right);
            holder.llTagContainer = (LinearLayout) convertView.findViewById(R.id.view_custem_for_you_item_tag_container);
            // The holder is stored in the tag so that a recycled row can skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (Viewholder) convertView.getTag();
        }
        // The row is returned exactly as inflated; none of the cached views are filled with data.
        return convertView;
    }

    /**
     * Holds references to the row's child views so they are looked up only once per inflated row.
     */
    private static class Viewholder {
        ImageView imgPost;
        ImageView imgLocation;
        CircleImageView imgPersonnal;
        TextView txtTitle;
        TextView txtNumber;
        TextView txtLoation;
        LinearLayout llTagContainer;
    }
}
