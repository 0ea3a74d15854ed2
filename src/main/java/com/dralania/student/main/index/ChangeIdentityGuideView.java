/*
 * A two-step guide overlay. The first tap hides the top image and reveals the bottom one, and any
 * later tap posts a MAIN_FIRST_GUIDE_CHANGE_GONE event on EventBus, leaving the subscriber to
 * remove the guide.
 */
package com.dralania.student.main.index;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

public class ChangeIdentityGuideView extends BaseView {

    private ImageView imgTop;
    private ImageView imgBottom;
    public ChangeIdentityGuideView(Context context,
                                   AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ChangeIdentityGuideView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_change_identity_guide);
        initView();
    }

    private void initView() {
        imgTop = (ImageView) findViewById(R.id.view_change_identity_guide_top);
        imgBottom = (ImageView) findViewById(R.id.view_change_identity_guide_bottom);
        // Only the bottom image is forced visible here. The top image's starting visibility comes
        // from the layout.
        imgBottom.setVisibility(VISIBLE);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top image's visibility serves as the step state: while it is visible, the
                // tap advances the guide instead of closing it.
                if(imgTop.getVisibility() == VISIBLE){
                    imgTop.setVisibility(GONE);
                    imgBottom.setVisibility(VISIBLE);
                }else{
                    // The view does not hide itself. Dismissal depends on whoever receives this
                    // event.
                    EventBus.getDefault().post(new MyEventBusType(MyEventBusType.MAIN_FIRST_GUIDE_CHANGE_GONE));
                }

            }
        });
    }
}
