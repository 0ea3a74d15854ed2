/*
 * Shows report entries as a single-choice list: each row shows a ReportBean name, with a marker
 * image and text color that follow its selected flag. A click updates that bean through its own
 * methods and restyles the row at once. It then clears the previously clicked bean and restyles
 * that row if it is still on screen, without calling notifyDataSetChanged. The adapter must be
 * attached to a ListView, because the click handler casts the parent.
 */
package com.talrolor.xxtt.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrolor.model.ReportBean;
import com.talrolor.xxtt.R;

import java.util.List;

public class ReportListAdapter extends BaseAdapter {
    List<ReportBean> data;
    private Context context;
    /**
     * Position of the last clicked row, or -1 before any click. getView styles rows from the bean
     * flags alone, not from this field.
     */
    private int currentPotion=-1;
    public ReportListAdapter(Context context, List<ReportBean> data) {
        this.context= context;
        this.data=data;
    }
    @Override
    public int getCount() {
        return data.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView==null){
            convertView=View.inflate(context, R.layout.report_list_item,null);
        }
        // The tag check is separate from the null check, so a freshly inflated view gets its
        // holder once and a recycled view reuses it.
        if (convertView.getTag()==null){
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder holder= (ViewHolder) convertView.getTag();
        holder.tv_name.setText(data.get(position).getName());
        if (data.get(position).isSelect()) {
            holder.iv_mark.setImageResource(R.drawable.ic_inform_select_p);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.iv_mark.setImageResource(R.drawable.ic_inform_select_n);
            holder.tv_name.setTextColor(context.getResources().getColor(R.color.textcolor_normal));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.get(position).setItemClick();
                if(data.get(position).isSelect())

                {
                    holder.iv_mark.setImageResource(R.drawable.ic_inform_select_p);
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.red));
                }
                else

                {
                    holder.iv_mark.setImageResource(R.drawable.ic_inform_select_n);
                    holder.tv_name.setTextColor(context.getResources().getColor(R.color.textcolor_normal));
                }
                // Clicking the same row again skips this block, so only a different earlier row is
                // cleared.
                if (currentPotion!=position &&(currentPotion!=-1) ){
                    data.get(currentPotion).setSelect(false);
                    ListView listView = (ListView) parent;
                    // The child index counts only on-screen rows, including headers. For example,
                    // currentPotion 5, one header and first visible position 3 give child 3. A row
                    // scrolled off screen yields null and is later restyled in getView from its
                    // cleared bean flag.
                    View prev = listView.getChildAt(currentPotion + listView.getHeaderViewsCount() - listView.getFirstVisiblePosition());
                    if (prev != null) {
                        ViewHolder vh= (ViewHolder) prev.getTag();
                        vh.iv_mark.setImageResource(R.drawable.ic_inform_select_n);
                        vh.tv_name.setTextColor(context.getResources().getColor(R.color.textcolor_normal));
                    }
                }
                currentPotion=position;
            }
        });
        return convertView;
    }
    public class ViewHolder{
        public TextView tv_name;
        public ImageView iv_mark;
        public ViewHolder(View view){
            tv_name= (TextView) view.findViewById(R.id.tv_name);
            iv_mark= (ImageView) view.findViewById(R.id.iv_mark);
        }
    }
}
