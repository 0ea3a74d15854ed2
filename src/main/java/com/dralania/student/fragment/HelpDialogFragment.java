/*
 * Shows a dialog in which a logged-in user asks for a free help phone call. init looks up the
 * three layout states and two text views from the base dialog's contentView, and bindView then
 * fills them. The confirm area stays disabled and has no click listener unless the user is logged
 * in. Tapping confirm swaps the prepare layout for the complete layout and sends the help request.
 * If the request fails, the layouts swap back and the server message is shown.
 */
package com.dralania.student.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.LiveRoomApi;
import com.dralania.student.util.UserHolderUtil;

public class HelpDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private RelativeLayout layout_help_call_prepare;
    private RelativeLayout layout_help_call_confirm;
    private LinearLayout layout_help_call_complete;

    private TextView tv_help_call_user_num;
    private TextView tv_tech_support_num;

    public static HelpDialogFragment newInstance() {
        return new HelpDialogFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_help_dialog;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
        // The title call returns an object on which editable is chained, so the title and the
        // non-editable mode are set in one statement before the views are looked up.
        super.title("免费电话求助").editable(false);
        layout_help_call_prepare = (RelativeLayout) contentView.findViewById(R.id.layout_help_call_prepare);
        layout_help_call_confirm = (RelativeLayout) contentView.findViewById(R.id.layout_help_call_confirm);
        layout_help_call_complete = (LinearLayout) contentView.findViewById(R.id.layout_help_call_complete);
        tv_help_call_user_num = (TextView) contentView.findViewById(R.id.tv_help_call_user_num);
        tv_tech_support_num = (TextView) contentView.findViewById(R.id.tv_tech_support_num);

        bindView();
    }

    private void bindView() {
        // Disabled first so that, when no user is logged in, the confirm area stays inert. The
        // else branch is the only place it is enabled and given this fragment as its click
        // listener.
        layout_help_call_confirm.setEnabled(false);
        UserHolderUtil userHolderUtil = UserHolderUtil.getUserHolder(getActivity());
        if (!userHolderUtil.checkLogin()) {
            showToast("请先登录后，再次尝试求助！");
        } else {
            String mobile = getResources().getString(R.string.tv_help_call_user_num);
            // Masks the middle four digits of the first run of 11 digits before putting it into
            // the resource's format slot. For example, 12345678901 becomes 123****8901. A mobile
            // string with no such run is shown unchanged.
            mobile = String.format(mobile, userHolderUtil.getUser().mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            tv_help_call_user_num.setText(mobile);

            layout_help_call_confirm.setEnabled(true);

            String str = getResources().getString(R.string.tv_tech_support_num);
            SpannableString spannableString = new SpannableString(str);
            // Colors the characters from offset 3 up to 15 of the support text with a fixed hex
            // color. The string resource must be at least 15 characters long, or setSpan throws.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#37A4F5")), 3, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_tech_support_num.setText(spannableString);

            layout_help_call_confirm.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.layout_help_call_confirm:
                // Switches to the waiting state before the request returns. onFailed below
                // restores the prepare state.
                layout_help_call_prepare.setVisibility(View.GONE);
                layout_help_call_complete.setVisibility(View.VISIBLE);
                getData();
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Only a failure changes the UI. On success, the complete layout shown in onClick stays
        // visible.
        LiveRoomApi.getLiveHelp(getActivity(), new ApiListener() {
            @Override
            public void onSuccess(Object obj, String extra) {

            }

            @Override
            public void onFailed(int code, String msg) {
                layout_help_call_prepare.setVisibility(View.VISIBLE);
                layout_help_call_complete.setVisibility(View.GONE);
                showToast(msg);
            }
        });
    }

}
