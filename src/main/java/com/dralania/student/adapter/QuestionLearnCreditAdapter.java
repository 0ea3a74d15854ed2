package com.dralania.student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralania.student.R;
import com.dralania.student.model.QuestionCreditDetialModel;

import java.util.List;

/**
 * The student's learning-credit records: what earned or spent the credits, when, and how many.
 * addCreditList appends a page; clearList empties the list.
 */
public class QuestionLearnCreditAdapter extends BaseAdapter {

    private List<QuestionCreditDetialModel> list;
    private LayoutInflater inflater;

    public QuestionLearnCreditAdapter(List<QuestionCreditDetialModel> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void addCreditList(List<QuestionCreditDetialModel> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clearList() {
        list.clear();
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_question_learn_credit, null);
        }
        QuestionCreditDetialModel record = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_question_learn_credit_txt_info)).setText(record.op_info);
        ((TextView) convertView.findViewById(R.id.item_question_learn_credit_txt_time)).setText(record.display_time);
        ((TextView) convertView.findViewById(R.id.item_question_learn_credit_txt_num)).setText(record.op_integral);
        return convertView;
    }
}
