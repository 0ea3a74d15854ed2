/*
 * Lists AccountRecordModel entries, one row per record, with an icon chosen from the numeric
 * op_type, the info text, type name, time and amount followed by 元. Rows are inflated once and
 * reused through a ViewHolder tag. addList and clearList modify the very list the constructor
 * received and then call notifyDataSetChanged. That list is therefore shared with the caller and
 * must be mutable.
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
import com.dralania.student.model.AccountRecordModel;

import java.util.List;

public class MyWalletAdapter extends BaseAdapter
{

    private LayoutInflater inflater;
    /**
     * Held by reference; getCount and getView read it directly, so it must not be null.
     */
    private List<AccountRecordModel> list;

    public MyWalletAdapter(Context context, List<AccountRecordModel> list)
    {
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount()
    {
        return list.size();
    }

    public void addList(List<AccountRecordModel> list)
    {
        // Only the adapter's own list is checked; a null argument reaches addAll, which throws
        // NullPointerException, and an empty one still triggers a refresh.
        if ((this.list != null))
        {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void clearList()
    {
        // Refreshes even when the list was already empty.
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position)
    {
        return list.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they shift when rows are added or cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_my_wallet, null);
            viewHolder = new ViewHolder();
            viewHolder.img = (ImageView) convertView.findViewById(R.id.item_my_wallet_img);
            viewHolder.txtInfo = (TextView) convertView.findViewById(R.id.item_my_wallet_txt_info);
            viewHolder.txtMoney = (TextView) convertView.findViewById(R.id.item_my_wallet_txt_money);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.item_my_wallet_txt_time);
            viewHolder.txtDesc = (TextView) convertView.findViewById(R.id.item_my_wallet_txt_desc);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // op_type becomes an int for the switch; if it is text, anything not a whole number makes
        // Integer.valueOf throw NumberFormatException.
        int type = Integer.valueOf(list.get(position).op_type);
        // Several types share one icon: 2 and 9, 4 and 7, 5 and 12, 6 and 8, and 10, 11 and 13.
        // Types not listed, such as 14 to 19, clear the icon.
        switch (type)
        {
            case 1:
                viewHolder.img.setImageResource(R.drawable.ic_recharge);
                break;
            case 2:
                viewHolder.img.setImageResource(R.drawable.ic_zhifudingdan08);
                break;
            case 3:
                viewHolder.img.setImageResource(R.drawable.ic_tuikuan);
                break;
            case 4:
                viewHolder.img.setImageResource(R.drawable.ic_withdraw);
                break;
            case 5:
                viewHolder.img.setImageResource(R.drawable.ic_buy);
                break;
            case 6:
                viewHolder.img.setImageResource(R.drawable.ic_tixianshibai);
                break;
            case 7:
                viewHolder.img.setImageResource(R.drawable.ic_withdraw);
                break;
            case 8:
                viewHolder.img.setImageResource(R.drawable.ic_tixianshibai);
                break;
            case 9:
                viewHolder.img.setImageResource(R.drawable.ic_zhifudingdan08);
                break;
            case 10:
                viewHolder.img.setImageResource(R.drawable.ic_jiangli);
                break;
            case 11:
                viewHolder.img.setImageResource(R.drawable.ic_jiangli);
                break;
            case 12:
                viewHolder.img.setImageResource(R.drawable.ic_buy);
                break;
            case 13:
                viewHolder.img.setImageResource(R.drawable.ic_jiangli);
                break;
            case 20:
                viewHolder.img.setImageResource(R.drawable.ic_jiangxuejinzhifu);
                break;
            default:
                // Clearing matters because rows are recycled: without it an unlisted type would
                // keep the icon of the row previously shown in this view.
                viewHolder.img.setImageDrawable(null);
                break;
        }
        // A null op_info clears the text.
        if (list.get(position).op_info != null)
        {
            viewHolder.txtInfo.setText(list.get(position).op_info);
        } else
        {
            // Setting an empty string keeps a recycled row from showing the info of an earlier
            // record.
            viewHolder.txtInfo.setText("");
        }
        viewHolder.txtDesc.setText(list.get(position).op_type_name);
        viewHolder.txtTime.setText(list.get(position).create_time);
        // Appends 元 to op_money's string form, so a value that prints as 50 shows as 50元.
        viewHolder.txtMoney.setText(list.get(position).op_money + "元");
        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    private class ViewHolder
    {
        ImageView img;
        TextView txtInfo, txtDesc, txtTime, txtMoney;
    }
}
