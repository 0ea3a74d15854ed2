/*
 * Lets the user redeem an invite code. Confirm sends the typed code with the stored auth token
 * through StudentAppApi.useInviteCode; on success the screen shows the server message and closes,
 * and on failure it only shows the error. The skip button closes the screen without sending
 * anything.
 */
package com.dralania.student.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.StudentAppApi;
import com.dralania.student.model.ResultModel;
import com.dralania.student.util.UserHolderUtil;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener{
    private Button btnConfirm;
    private Button btnJump;
    private EditText edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        initView();
        registerListener();
    }

    private void initView() {
        edit = (EditText)findViewById(R.id.activity_invite_code_edit);
        btnConfirm = (Button)findViewById(R.id.activity_invite_code_btn_confirm);
        btnJump = (Button)findViewById(R.id.activity_invite_code_btn_jump);
    }

    private void registerListener() {
        btnConfirm.setOnClickListener(this);
        btnJump.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_invite_code_btn_confirm:
                visitServer();
                break;
            // Skip closes the screen without contacting the server.
            case R.id.activity_invite_code_btn_jump:
                finish();
                break;
        }
    }

    /**
     * Sends the text untrimmed and possibly empty. Because the screen closes only on success,
     * after a failure the code can be corrected and confirmed again.
     */
    private void visitServer() {
        StudentAppApi.useInviteCode(this, UserHolderUtil.getUserHolder(this).getAutoAuth(), edit.getText().toString(), new ApiListener() {
            @Override
            public void onFailed(int code, String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(Object obj, String require) {
                ResultModel result = (ResultModel) obj;
                showToast(result.message);
                finish();
            }
        });
    }
}
