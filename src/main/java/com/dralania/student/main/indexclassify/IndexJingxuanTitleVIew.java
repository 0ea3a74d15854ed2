/*
 * Inflates the item_index_jingxuan layout as its content when created, and binds no data to it in
 * this class.
 */
package com.dralania.student.main.indexclassify;

import android.content.Context;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class IndexJingxuanTitleVIew extends BaseView {

    private Context mContext;

    public IndexJingxuanTitleVIew(Context context) {
        super(context);
        mContext = context;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.item_index_jingxuan);
    }
}
