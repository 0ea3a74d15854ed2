/*
 * Inflates the address selection label layout when created and adds no behaviour of its own.
 */
package com.dralania.student.view;

import android.content.Context;

import com.dralania.student.BaseView;
import com.dralania.student.R;

public class AddressSelectlabelView extends BaseView {


    @Override
    public void onCreate() {
        super.onCreate();

        setContentView(R.layout.view_address_select_label);

    }

    public AddressSelectlabelView(Context context) {
        super(context);
    }
}
