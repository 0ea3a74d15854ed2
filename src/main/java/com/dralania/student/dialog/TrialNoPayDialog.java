/*
 * Collects why a trial live course was not paid for and submits it. Four rows act as a radio
 * group: tapping one stores its number, 1 to 4, in reason and shows the done icon on that row
 * alone. Commit sends the reason as a string, with the room number and auto-auth value, through
 * NativePlayerApi.trialFeedBack. On success the dialog closes and the trial activity finishes. On
 * failure the server message is shown and the dialog stays open.
 */
package com.dralania.student.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valravia.common.utils.ToastUtils;
import com.dralania.student.R;
import com.dralania.student.activity.TrialLiveCourseActivity;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.NativePlayerApi;
import com.dralania.student.util.UserHolderUtil;

public class TrialNoPayDialog extends Dialog {

    private Context context;
    private LinearLayout container1, container2, container3, container4;
    private ImageView img1, img2, img3, img4;
    private Button commit;
    /**
     * Option 4 is submitted if no row is tapped. The icons start as the layout defines them, since
     * nothing here marks row four until it is tapped.
     */
    private int reason = 4;
    /**
     * Finished only after a successful submission. It is kept separately from context, which is
     * used for resources and the API call.
     */
    private TrialLiveCourseActivity activity;
    private String room_no;

    /**
     * The theme comes from the caller, unlike the fixed theme of the other dialogs.
     */
    public TrialNoPayDialog(Context context, TrialLiveCourseActivity activity, String room_no, int theme) {
        super(context, theme);
        this.context = context;
        this.activity = activity;
        this.room_no = room_no;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.dralania.student.R.layout.dialog_trial_nopay);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        container1 = (LinearLayout) findViewById(R.id.dialog_trial_nopay_container1);
        container2 = (LinearLayout) findViewById(R.id.dialog_trial_nopay_container2);
        container3 = (LinearLayout) findViewById(R.id.dialog_trial_nopay_container3);
        container4 = (LinearLayout) findViewById(R.id.dialog_trial_nopay_container4);
        img1 = (ImageView) findViewById(R.id.dialog_trial_nopay_img1);
        img2 = (ImageView) findViewById(R.id.dialog_trial_nopay_img2);
        img3 = (ImageView) findViewById(R.id.dialog_trial_nopay_img3);
        img4 = (ImageView) findViewById(R.id.dialog_trial_nopay_img4);
        commit = (Button) findViewById(R.id.dialog_trial_nopay_commit);

        // Each row handler resets all four icons, so exactly one shows as selected after any tap.
        container1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = 1;
                img1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_done));
                img2.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img3.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img4.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
            }
        });

        container2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = 2;
                img1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img2.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_done));
                img3.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img4.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
            }
        });

        container3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = 3;
                img1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img2.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img3.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_done));
                img4.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
            }
        });

        container4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reason = 4;
                img1.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img2.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img3.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_nor));
                img4.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_options_done));
            }
        });

        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showShortToast(getContext(),reason+"");
                // The reason is concatenated into a string, so tapping row 2 sends "2".
                NativePlayerApi.trialFeedBack(context,
                        UserHolderUtil.getUserHolder(context).getAutoAuth(),
                        room_no, "" + reason, new ApiListener() {
                    @Override
                    public void onSuccess(Object object, String tag) {
                        // The dialog is dismissed before the activity finishes, so it is not left
                        // attached to a closing window.
                        dismiss();
                        activity.finish();

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // The commit button stays active after a failure, so the user can send
                        // again.
                        ToastUtils.showShortToast(context,msg);
                    }
                });

            }
        });

    }
}
