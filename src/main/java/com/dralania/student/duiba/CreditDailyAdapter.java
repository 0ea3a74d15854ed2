/*
 * Binds the daily-task entries of the credit screen to list rows, each with a title, a
 * description, an action button and a tappable area that opens the task's explanation. The adapter
 * keeps its own copy of the entries, which MyCreditActivity creates and then refreshes through
 * dataChange after each load. The entry's status picks the button's colours and action: open its
 * link, claim its reward, or do nothing. A successful claim calls refresh on the host activity,
 * which reloads the screen. The explanation dialog shows the entry's task_desc and can lead on to
 * the rules web page.
 */
package com.dralania.student.duiba;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.BJActionUtil;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.JiFenApi;
import com.dralania.student.common.Constants;
import com.dralania.student.dialog.DialogUtils;
import com.dralania.student.model.JiFenModel;
import com.dralania.student.util.UserHolderUtil;

import java.util.ArrayList;
import java.util.List;

public class CreditDailyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Private copy of the entries; the caller's list is only read when the adapter is created and
     * when dataChange is called.
     */
    private List<JiFenModel> list = new ArrayList<JiFenModel>();

    public CreditDailyAdapter(Context context, List<JiFenModel> list) {
        this.context = context;
        this.list.addAll(list);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in the new entries and redraws the list; passing an empty list leaves no rows.
     */
    public void dataChange(List<JiFenModel> list) {
        this.list.clear();
        this.list.addAll(list);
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

    /**
     * Returns the position as the id, so ids change when entries move between loads.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call rebinds text, button style, button listener and the dialog listener, because a
     * recycled row still carries the values of the entry it showed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The first use inflates the row and stores a holder in its tag, and later reuses take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_credit_daily, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.item_credit_daily_title);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.item_credit_daily_desc);
            viewHolder.button = (Button) convertView.findViewById(R.id.item_credit_daily_button);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.item_credit_daily_dialog);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(list.get(position).punch_name);
        viewHolder.desc.setText(list.get(position).integral_desc);
        viewHolder.button.setText(list.get(position).button_name);

        // Status 0 opens the entry's button_url, 1 claims its reward, and 2 greys the button out;
        // the colour resources match those of the beginner grid.
        switch (list.get(position).status) {
            case 0:
                viewHolder.button.setBackgroundResource(R.drawable.shape_c2_s2_o_bg_w_n);
                viewHolder.button.setTextColor(context.getResources().getColor(R.color.orange_n));
                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BJActionUtil.sendToTarget(context, list.get(position).button_url);
                    }
                });
                break;
            case 1:
                viewHolder.button.setBackgroundResource(R.drawable.shape_c2_s2_green_dark_bg_w_n);
                viewHolder.button.setTextColor(context.getResources().getColor(R.color.green_dark_n));
                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Claims the reward for this entry id using the current user's auth value;
                        // failures show the server's message.
                        JiFenApi.setReceive(context, UserHolderUtil.getUserHolder(context).getAutoAuth(),
                                list.get(position).id, new ApiListener() {
                                    // MyCreditActivity creates this adapter with itself as the
                                    // context, which is why the cast holds; refresh then reloads
                                    // the list with the new statuses.
                                    @Override
                                    public void onSuccess(Object object, String statusLine) {
                                        ((MyCreditActivity) context).refresh();
                                        ToastUtils.showShortToast(context, "领取成功");
                                    }

                                    @Override
                                    public void onFailed(int errorCode, String desc) {
                                        ToastUtils.showShortToast(context, desc);
                                    }
                                }
                        );
                    }
                });
                break;
            case 2:
                viewHolder.button.setBackgroundResource(R.drawable.shape_c2_s2_gray400_bg_w);
                viewHolder.button.setTextColor(context.getResources().getColor(R.color.gray_400_n));
                // Replaces any click action left from a recycled row, so a greyed button does
                // nothing.
                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
                break;
        }

        // Set on every bind, so a recycled row's area opens the dialog for the entry now at this
        // position.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built for each tap and is dismissed by either of its two
                // buttons.
                final DialogUtils dialog = new DialogUtils(context, R.style.MyTheme_Dialog);
                dialog.show();
                dialog.setMessGravity(Gravity.CENTER);
                // The first button only closes the dialog, and the second closes it and then opens
                // the rules page that the activity's rules entry also opens.
                dialog.initCustemView("提示", list.get(position).task_desc, null, null, "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }, "详细规则", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        BJActionUtil.sendToTarget(context, Constants.BASE_WEB_URL + "jifen/studentRule");
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Caches the row's four views so that rebinding avoids view lookups.
     */
    private class ViewHolder {
        TextView title;
        TextView desc;
        Button button;
        LinearLayout container;
    }
}
