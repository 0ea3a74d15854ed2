/*
 * Drop-down grid of subjects with an up button. setData builds the grid adapter from the subject
 * list, prepending an entry named "全部" when isConfirmGone is false. SyncCheckPosition then marks
 * the selected cell, shifting by one to step over that extra entry. Both rely on the views found
 * in onCreate, and callers must pass both the same isConfirmGone value so the shift matches the
 * list.
 */
package com.dralania.student.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.adapter.AllCategoryDropDownGridAdapter;
import com.dralania.student.model.SubjectListModel;

import java.util.ArrayList;
import java.util.List;

public class AllCatagoryDropDownView extends BaseView implements View.OnClickListener {
    private Button btnUp;
    private GridView grid;
    private AnimCallback animCall;
    private AllCategoryDropDownGridAdapter adapter;

    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.view_all_category_dropdown);
        initView();
        registerListener();
    }

    public AllCatagoryDropDownView(Context context, AnimCallback anim) {
        super(context);
        this.animCall = anim;
    }

    private void initView() {
        btnUp = (Button) findViewById(R.id.view_all_category_dropdown_btn_up);
        grid = (GridView)findViewById(R.id.view_all_category_dropdown_grid);
    }

    /**
     * Maps a position in the caller's list onto the grid: with the extra first entry, position 2
     * becomes cell 3. Does nothing before setData has created an adapter.
     */
    public void SyncCheckPosition(int position,boolean isConfirmGone) {
        if(adapter != null){
            System.out.println(position+"          position");
            if(isConfirmGone){
                adapter.selected  = position;
            }else{
                adapter.selected = position +1;
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void setData(List<SubjectListModel> list,boolean isConfirmGone){
        // A null list leaves the previous adapter in place.
        if(list != null){
        	if(isConfirmGone){
        		adapter =  new AllCategoryDropDownGridAdapter(getContext(),list,animCall);
        	}else{
        		// A new list is built on each call, so the prepended entry appears only once even
        		// if setData runs repeatedly.
        		myList = new ArrayList<SubjectListModel>();
        		SubjectListModel model = new SubjectListModel();
        		model.name = "全部";
        		myList.add(model);
        		myList.addAll(list);
        		adapter =  new AllCategoryDropDownGridAdapter(getContext(),myList,animCall);
        	}
            
            grid.setAdapter(adapter);
        }
    }
    private List<SubjectListModel> myList;

    private void registerListener() {
        btnUp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_all_category_dropdown_btn_up:
                animCall.doAction(-1);
                break;

        }
    }

    /**
     * Supplied through the constructor and also handed to the grid adapter; the up button calls it
     * with index -1.
     */
    public interface AnimCallback{
        public void doAction(int index);
    }
}
