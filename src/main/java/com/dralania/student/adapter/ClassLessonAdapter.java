/*
 * Builds one row per teacher class lesson, laid out according to the integer type given at
 * construction. Type 1 shows lessons open for signup, with a details button and a button showing
 * seats left that leads to signup. Type 2 shows a status label and a details button. Details open
 * a web view activity for a result, which needs the context to be an Activity. Name, price and
 * time are filled in for every type.
 */
package com.dralania.student.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.activity.TeacherClassActivity;
import com.dralania.student.login.NewLoginActivity;
import com.dralania.student.model.ClassLessonModel;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.webview.MyWebViewActivity;

import java.util.List;

/**
 * 教师的班课
 */
public class ClassLessonAdapter extends BaseAdapter {
    private Context context;
    private int type = -1;
    /**
     * Stored by the constructor; getView does not read it.
     */
    private String lastActivity = null;
    private List<ClassLessonModel> list;

    private LayoutInflater inflater;

    public ClassLessonAdapter(Context context, int type, List<ClassLessonModel> list, String activity) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.type = type;
        this.lastActivity = activity;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public void clearList() {
        this.list.clear();
        notifyDataSetChanged();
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

        ViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_adapter_teacher_class, null);
            vh = new ViewHolder();
            vh.txtClassName = (TextView) convertView.findViewById(R.id
                    .item_adapter_teacher_class_txt_className);
            vh.txtPrice = (TextView) convertView.findViewById(R.id
                    .item_adapter_teacher_class_txt_classPrice);
            vh.txtTime = (TextView) convertView.findViewById(R.id
                    .item_adapter_teacher_class_txt_classTime);
            vh.txtAddress = (TextView) convertView.findViewById(R.id
                    .item_adapter_teacher_class_txt_classAddress);
            vh.btnLeft = (Button) convertView.findViewById(R.id.item_adapter_teacher_class_btn_left);
            vh.btnRight = (Button) convertView.findViewById(R.id.item_adapter_teacher_class_btn_right);
            vh.txtLable = (TextView) convertView.findViewById(R.id.item_adapter_teacher_class_txtlable_classAddress);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Type 1 rows show the lesson_way text in the address field.
        if (type == 1) {//Type为1表示是可以报名的班课
            vh.txtAddress.setVisibility(View.VISIBLE);
            vh.txtAddress.setText(list.get(position).lesson_way);

            // Both buttons get weights on WRAP_CONTENT widths, 1 on the left and 2 on the right,
            // so the right button takes twice the left's share of the spare row width.
            LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            vh.btnLeft.setLayoutParams(leftParams);
            vh.btnLeft.setText("查看详情");
            vh.btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyWebViewActivity.class);
                    intent.putExtra("URL", list.get(position).detail_url);
                    intent.putExtra("NAME", "班课详情");
                    intent.putExtra("TITLE_FROM_H5", true);
                    ((Activity) context).startActivityForResult(intent, TeacherClassActivity.ACTIVITY_TEACHER_CLASS_LESSON_DETAIL);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 2);
            vh.btnRight.setLayoutParams(params);
            // max_student and total_pay are strings parsed with Integer.valueOf, so each must hold
            // a decimal integer or a NumberFormatException is thrown. Example: "30" and "12" give
            // "还剩18个名额 | 立即报名".
            vh.btnRight.setText("还剩" + (Integer.valueOf(list.get(position).max_student) - Integer.valueOf(list.get(position).total_pay)) + "个名额 | 立即报名");
            vh.btnRight.setBackgroundResource(R.drawable.style_btn_login);
            vh.btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The login check runs at tap time, not when the row is drawn. A logged-in
                    // user goes to the pay_course_url2 page, and anyone else goes to the login
                    // screen.
                    if (UserHolderUtil.getUserHolder(context).checkLogin()) {
                        Intent intent = new Intent(context, MyWebViewActivity.class);
                        intent.putExtra("URL", list.get(position).pay_course_url2);
                        intent.putExtra("NAME", "班课报名");
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, NewLoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        } else if (type == 2) {
            vh.txtAddress.setVisibility(View.GONE);
            vh.txtLable.setVisibility(View.GONE);
            // Only statuses 3 to 6 set a label: paused enrollment, full, in progress or finished.
            if (list.get(position).status == 3) {
                vh.btnLeft.setText("暂停招生");
            } else if (list.get(position).status == 4) {
                vh.btnLeft.setText("满班");
            } else if (list.get(position).status == 5) {
                vh.btnLeft.setText("进行中");
            } else if (list.get(position).status == 6) {
                vh.btnLeft.setText("已完成");
            }
            // The left button here is a status label, so clicks are turned off.
            vh.btnLeft.setClickable(false);

            vh.btnRight.setText("查看详情");
            vh.btnRight.setBackgroundResource(R.drawable.style_btn_register);
            vh.btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MyWebViewActivity.class);
                    intent.putExtra("URL", list.get(position).detail_url);
                    intent.putExtra("NAME", "班课详情");
                    intent.putExtra("TITLE_FROM_H5", true);
                    ((Activity) context).startActivityForResult(intent, TeacherClassActivity.ACTIVITY_TEACHER_CLASS_LESSON_DETAIL);
                }
            });
        }


        // These fields are set for every type, including any type other than 1 or 2, where they
        // are the only ones filled.
        vh.txtClassName.setText(list.get(position).name);
        vh.txtPrice.setText("￥" + list.get(position).price);
        vh.txtTime.setText(list.get(position).str_time);
        return convertView;
    }

    private class ViewHolder {
        TextView txtClassName;
        TextView txtPrice;
        TextView txtTime;
        TextView txtAddress;
        Button btnLeft;
        Button btnRight;
        TextView txtLable;
    }
}
