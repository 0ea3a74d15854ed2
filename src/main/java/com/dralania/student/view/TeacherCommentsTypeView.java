/*
 * Lets the user pick one of four comment types laid over a background area. Tapping an option
 * turns it orange and the other three gray, then reports a code from 1 to 4 with the option's
 * text. Tapping the background reports 0 and empty text. setTypeValue takes the four labels from a
 * CityModel list in order. onClick calls the listener with no null check, so setOnTypeViewListener
 * must be called before any tap.
 */
package com.dralania.student.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.model.CityModel;

import java.util.List;

public class TeacherCommentsTypeView extends BaseView implements View.OnClickListener{
    
    /**
     * Tapping it reports type 0 and leaves the option colors as they were.
     */
    private TextView txtBg;
    private TextView txtAll;
    private TextView txtObo;
    private TextView txtClass;
    private TextView txtInvite;
    private onTypeViewListener listener;
    
    public void setOnTypeViewListener(onTypeViewListener listener) {
        this.listener = listener;
    }
    
    public TeacherCommentsTypeView(Context context) {
        super(context);
    }

    public TeacherCommentsTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_comments_type);
        initView();
        // Listeners are attached after initView because they need the fields it fills.
        registerListener();
        
    }
    
    /**
     * Needs at least four entries; names 0 to 3 go to txtAll, txtObo, txtClass and txtInvite in
     * that order, and a shorter list throws IndexOutOfBoundsException.
     */
    public void setTypeValue(List<CityModel> list) {
        txtAll.setText(list.get(0).name);
        txtObo.setText(list.get(1).name);
        txtClass.setText(list.get(2).name);
        txtInvite.setText(list.get(3).name);
    }
    
    private void registerListener(){
        txtBg.setOnClickListener(this);
        txtAll.setOnClickListener(this);
        txtObo.setOnClickListener(this);
        txtClass.setOnClickListener(this);
        txtInvite.setOnClickListener(this);
    }
    
    private void initView(){
        txtBg = (TextView) findViewById(R.id.view_comments_type_txt_backGround);
        txtAll = (TextView) findViewById(R.id.view_comments_type_txt_all);
        txtObo = (TextView) findViewById(R.id.view_comments_type_txt_oneByOne);
        txtClass = (TextView) findViewById(R.id.view_comments_type_txt_class);
        txtInvite = (TextView) findViewById(R.id.view_comments_type_txt_invite);
    }
    
    public interface onTypeViewListener{
        /**
         * type is 0 for the background and 1 to 4 for the options in label order; text is the
         * label as currently shown.
         */
        public void onViewClicked(int type,String text);
    }

    @Override
    public void onClick(View v) {
        // Each option case sets all four colors, so exactly one option is orange after any option
        // tap.
        switch (v.getId()) {
        case R.id.view_comments_type_txt_backGround:
            listener.onViewClicked(0,"");
            break;
        case R.id.view_comments_type_txt_all:
            txtAll.setTextColor(getResources().getColor(R.color.orange_n));
            txtObo.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtClass.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtInvite.setTextColor(getResources().getColor(R.color.gray_500_n));
            // The reported text is whatever setTypeValue last put on the label.
            listener.onViewClicked(1,txtAll.getText().toString());
            break;
        case R.id.view_comments_type_txt_oneByOne:
            txtAll.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtObo.setTextColor(getResources().getColor(R.color.orange_n));
            txtClass.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtInvite.setTextColor(getResources().getColor(R.color.gray_500_n));
            listener.onViewClicked(2,txtObo.getText().toString());
            break;
        case R.id.view_comments_type_txt_class:
            txtAll.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtObo.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtClass.setTextColor(getResources().getColor(R.color.orange_n));
            txtInvite.setTextColor(getResources().getColor(R.color.gray_500_n));
            listener.onViewClicked(3,txtClass.getText().toString());
            break;
        case R.id.view_comments_type_txt_invite:
            txtAll.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtObo.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtClass.setTextColor(getResources().getColor(R.color.gray_500_n));
            txtInvite.setTextColor(getResources().getColor(R.color.orange_n));
            listener.onViewClicked(4,txtInvite.getText().toString());
            break;

        default:
            break;
        }
    }

}
