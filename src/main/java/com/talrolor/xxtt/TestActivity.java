package com.talrolor.xxtt;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talrolor.api.common.ConstantEnums;
import com.talrolor.utils.CustomeToast;
import com.talrolor.xxtt.sdkclass.XXTTProvideMethod;

/**
 * Debug screen (reached from the settings only when Constants.isDeBug): one button per server
 * environment; a tap points the module at it.
 */
public class TestActivity extends android.app.Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        for (final ConstantEnums.NetEnvironment environment : ConstantEnums.NetEnvironment.values()) {
            Button button = new Button(this);
            button.setText(environment.name());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XXTTProvideMethod.switchNetEnvi(environment);
                    CustomeToast.showToastNoRepeat(TestActivity.this, environment.name());
                }
            });
            layout.addView(button);
        }
        setContentView(layout);
    }
}
