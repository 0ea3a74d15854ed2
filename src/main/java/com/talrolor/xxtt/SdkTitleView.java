/*
 * Wires up the title bar of a host activity: a back button, a message entry with an unread badge,
 * and a collection entry. The constructor looks up views by id in the activity, so it must be
 * created after the activity's content view is set. A HaveMessageUtil listener keeps the badge and
 * the two unread counts up to date, and a click on the message entry passes those counts on. The
 * util's onDestory is called from finalize.
 */
package com.talrolor.xxtt;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talrolor.utils.ActivityJumper;
import com.talrolor.utils.HaveMessageUtil;
import com.talrolor.xxtt.sdkclass.XXTTJieGsxUtil;

public class SdkTitleView implements View.OnClickListener {


    private TextView tv_message_number;

    private Activity mActivity;
    /**
     * Last unread counts reported by the listener, passed to the message screen; reset to 0 when
     * there is nothing to show.
     */
    private int systemNumber;
    private int userNumber;

    private HaveMessageUtil haveMessageUtil = new HaveMessageUtil();

    public SdkTitleView(Activity activity) {
        this.mActivity = activity;

        init();
    }

    private void init() {
        initView();

        initListener();
    }

    private void initView() {
        tv_message_number = (TextView) mActivity.findViewById(R.id.tv_unRead);
        View home_avatar = mActivity.findViewById(R.id.home_avatar);
        home_avatar.setVisibility(View.GONE);
    }

    private void initListener() {
        mActivity.findViewById(R.id.back_layout).setOnClickListener(this);
        mActivity.findViewById(R.id.rl_message).setOnClickListener(this);
        mActivity.findViewById(R.id.rl_collect).setOnClickListener(this);
        haveMessageUtil.setHaveMessageListener(new HaveMessageUtil.HaveMessageI() {
            @Override
            public void haveMessage(boolean has, int systemNumber, int userNumber, int ActivityID) {
                // The badge shows the sum, e.g. 2 system and 3 user messages give 5; INVISIBLE
                // keeps the badge's layout space while it is hidden.
                if (has && (systemNumber != 0 || userNumber != 0)) {
                    tv_message_number.setVisibility(View.VISIBLE);
                    tv_message_number.setText(String.valueOf(systemNumber + userNumber));
                    SdkTitleView.this.systemNumber = systemNumber;
                    SdkTitleView.this.userNumber = userNumber;
                } else {
                    tv_message_number.setVisibility(View.INVISIBLE);
                    SdkTitleView.this.systemNumber = 0;
                    SdkTitleView.this.userNumber = 0;
                }
            }
        });
        haveMessageUtil.onCreate();
    }

    @Override
    public void onClick(final View v) {

        int id = v.getId();
        if (id == R.id.back_layout) {
            mActivity.finish();
        } else if (id == R.id.rl_message) {

            // ActivityJumper gets the two counts plus a callback to run after login.
            ActivityJumper.intoMessageActivity(systemNumber, userNumber, mActivity, new XXTTJieGsxUtil.AfterLoginListener() {
                @Override
                public void afterLogin() {
                    // repeat the click once the user has logged in
                    onClick(v);
                }
            });
        } else if (id == R.id.rl_collect) {
            mActivity.startActivity(new Intent(mActivity, XXTT_MyCollectionActivity.class));
        }
    }

    /**
     * Runs only when this object is garbage-collected, not at a fixed point in the activity's
     * lifecycle.
     */
    @Override
    protected void finalize() throws Throwable {
        haveMessageUtil.onDestory();
        super.finalize();
    }

    public HaveMessageUtil getHaveMessageUtil() {
        return haveMessageUtil;
    }
}
