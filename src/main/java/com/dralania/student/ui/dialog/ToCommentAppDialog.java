/*
 * Asks the user to rate the app and offers three choices: open the store page, go to in-app
 * feedback, or decline. Each choice saves when the prompt should next appear (180 days for the
 * first two, 30 for declining), logs an analytics click and dismisses the dialog. Setting up the
 * view logs a show event. Whenever the fragment is destroyed, it posts a StudentEvent on the
 * default EventBus.
 */
package com.dralania.student.ui.dialog;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dralania.student.R;
import com.dralania.student.StudentApplication;
import com.dralania.student.common.StudentCacheHolder;
import com.dralania.student.common.StudentEvent;
import com.hk.sdk.common.router.BJRouter;
import com.hk.sdk.common.ui.fragment.StudentBaseDialogFragment;
import com.hk.sdk.common.util.AppUtils;
import com.hk.sdk.common.util.HubbleUtil;
import com.hk.sdk.common.util.ViewQuery;

import de.greenrobot.event.EventBus;

public class ToCommentAppDialog extends StudentBaseDialogFragment implements View.OnClickListener {
    private Button btnToComment;
    private Button btnExperAgain;
    private Button btnRefuse;


    private void registerListener(){
        btnExperAgain.setOnClickListener(this);
        btnRefuse.setOnClickListener(this);
        btnToComment.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_dialog_comment_app;
    }

    @Override
    protected void a(ViewQuery viewQuery) {
        btnToComment = (Button) viewQuery.id(R.id.dialog_comment_app_btn_comment).view();
        btnExperAgain = (Button) viewQuery.id(R.id.dialog_comment_app_btn_exper).view();
        btnRefuse = (Button) viewQuery.id(R.id.dialog_comment_app_btn_refuse).view();
        registerListener();
        HubbleUtil.onShowEventV2(getContext(), "4440012584740864" , "");
        setCancelable(true);
    }

    @Override
    protected int c() {
        return 0;
    }

    @Override
    protected int d() {
        return 0;
    }

    @Override
    protected int e() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected boolean f() {
        return false;
    }

    @Override
    protected void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dialog_comment_app_btn_comment:
                String packageName = "";
                PackageInfo packageInfo = AppUtils.getPackageInfo(StudentApplication.getInstance());
                if(packageInfo != null){
                    packageName = packageInfo.packageName;
                }
                // If no package info is found, the id stays empty and the store URI ends with a
                // blank id.
                String url = "market://details?id=" + packageName;
                // 记录下次弹出评价的时间
                StudentCacheHolder.getInstance().saveCommentNextTime(StudentApplication.getInstance(), System.currentTimeMillis() + 180L * 24 * 60 * 60 * 1000);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The market URI is tried first. If no app handles it, the same intent falls back
                // to an https store page built from getPackageName(). If that resolves to nothing
                // as well, no page opens, though the next time has already been saved.
                if(intent.resolveActivity(StudentApplication.getInstance().getPackageManager()) != null){
                    startActivity(intent);
                }else {
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="+StudentApplication.getInstance().getPackageName()));
                    if(intent.resolveActivity(StudentApplication.getInstance().getPackageManager()) != null){
                        startActivity(intent);
                    }
                }
                HubbleUtil.onClickEventV2(StudentApplication.getInstance(), "4440019681306624" , "");
                // AllowingStateLoss avoids an exception when the host has already saved its state,
                // for example once the store activity has started.
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_comment_app_btn_exper:
                StudentCacheHolder.getInstance().saveCommentNextTime(StudentApplication.getInstance(), System.currentTimeMillis() + 180L * 24 * 60 * 60 * 1000);
                BJRouter.navigation("/bizbase/feedBack");
                HubbleUtil.onClickEventV2(StudentApplication.getInstance(), "4440015026546688" , "");
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_comment_app_btn_refuse:
                // Declining waits 30 days, which is 2,592,000,000 ms and also needs long
                // arithmetic.
                StudentCacheHolder.getInstance().saveCommentNextTime(StudentApplication.getInstance(), System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000);
                HubbleUtil.onClickEventV2(StudentApplication.getInstance(), "4440017224034304" , "");
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted on every destroy, including one caused by recreation, not only after a button
        // tap.
        EventBus.getDefault().post(new StudentEvent(536870980));
    }

}
