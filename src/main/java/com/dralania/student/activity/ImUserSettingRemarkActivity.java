/*
 * Edits the remark name of one chat contact, identified by the "USER_ID" and "USER_ROLE" extras.
 * onCreate gets the User from BJIMManager, and initView prefills the field with its remark, which
 * is also kept in remarkname for comparison. The set button, and the save choice in goback's
 * dialog, both send the trimmed text through changeRemarkName. On success they set RESULT_OK with
 * a "remark" extra, which ImUserSettingActivity reads under request code 1001, and they finish in
 * every case. The back key and the title back button both go through goback.
 */
package com.dralania.student.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baijiahulian.hermes.BJIMManager;
import com.baijiahulian.hermes.IMConstants;
import com.baijiahulian.hermes.dao.User;
import com.dralania.student.BaseActivity;
import com.dralania.student.R;
import com.dralania.student.dialog.DialogUtils;

public class ImUserSettingRemarkActivity extends BaseActivity {
    private RelativeLayout btnBack;
    private TextView txtTitle;
    /**
     * 备注名
     */
    private EditText remark;
    /**
     * 备注名旁的小叉
     */
    private ImageView img;
    /**
     * 备注完后点击该按钮
     */
    private TextView set;
    private long user_id;
    private User u;
    private int user_role;

    /**
     * The remark at load time, compared in goback. It stays null when the User lookup returned
     * nothing.
     */
    private String remarkname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imuser_remark);
        user_id = this.getIntent().getLongExtra("USER_ID", 0);
        user_role = this.getIntent().getIntExtra("USER_ROLE", 0);
        // Only the User returned directly is used; the listener is empty, and u may be null.
        u = BJIMManager.getInstance().getUser(user_id, IMConstants.IMMessageUserRole.valueOf(user_role),
                        new BJIMManager.GetUserInfoListener() {
                            @Override
                            public void onGetUserInfo(User user) {
                            }
                        });
        // Runs after the lookup so the field can be prefilled from u.
        initView();
    }

    private void goback() {
        // Prompts only when the field is non-empty after trimming and differs from the original as typed.
        // Clearing the field therefore leaves without asking, and the remark is not cleared.
        if (!TextUtils.isEmpty(remark.getText().toString().trim()) && !TextUtils.equals(remarkname, remark.getText().toString())) {
            // Choosing not to save closes without setting a result. Choosing save sends the
            // trimmed text, then closes whatever the outcome.
            final DialogUtils dialog = new DialogUtils(ImUserSettingRemarkActivity.this, R.style.MyTheme_Dialog);
            dialog.show();

            dialog.initCustemView(null, "保存此次编辑", null, null, "不保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            }, "保存", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    BJIMManager.getInstance().changeRemarkName(user_id, IMConstants.IMMessageUserRole.valueOf(user_role),
                                    remark.getText().toString().trim(), new BJIMManager.ChangeRemarkNameListener() {
                                        @Override
                                        public void onChangeRemarkName(boolean success, String errorMessage) {
                                            if (success) {
                                                showToast("备注保存成功");
                                                Intent intent = new Intent(ImUserSettingRemarkActivity.this,
                                                                ImUserSettingActivity.class);
                                                // The returned extra holds the untrimmed field text
                                                // while the saved value is trimmed. For example,
                                                // typing " Wang " saves "Wang" but sends " Wang "
                                                // back to the caller.
                                                intent.putExtra("remark", remark.getText().toString());
                                                setResult(RESULT_OK, intent);
                                            } else {
                                                showToast("备注保存失败");
                                            }
                                            // Finishes on failure too, with no result set, so the
                                            // caller keeps its old remark text.
                                            finish();
                                        }
                                    });
                }
            });

        } else {
            finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goback();
            // goback() decides whether to close; don't let the default back handling finish the activity
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        btnBack = (RelativeLayout) findViewById(R.id.titlebar_with_back_btn_back);
        txtTitle = (TextView) findViewById(R.id.titlebar_with_back_txt_title);
        txtTitle.setText("设置备注");

        set = (TextView) findViewById(R.id.activity_imuser_remark_set);
        remark = (EditText) findViewById(R.id.activity_imuser_remark_edit);
        img = (ImageView) findViewById(R.id.activity_imuser_remark_img);

        // The watcher is added only after the prefill below, so prefilled text does not fire it.
        // The clear icon therefore stays hidden, and the set color unchanged, until the first
        // edit.
        img.setVisibility(View.GONE);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goback();
            }
        });

        if (null != u) {
            remarkname = u.getRemark_name();
            remark.setText(u.getRemark_name());

        }

        remark.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is only whitespace counts as empty: the clear icon is hidden and the
                // set button takes the orange_200_n color. Otherwise it takes orange_n.
                if (remark.getText().toString().trim().isEmpty()) {
                    img.setVisibility(View.GONE);
                    set.setTextColor(getResources().getColor(R.color.orange_200_n));
                } else {
                    img.setVisibility(View.VISIBLE);
                    set.setTextColor(getResources().getColor(R.color.orange_n));
                }
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires the watcher, which hides the icon and recolors the
                // set button; the explicit hide repeats that.
                remark.setText("");
                img.setVisibility(View.GONE);
            }
        });

        set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is blank after trimming does nothing, so this button cannot clear a
                // remark.
                if (!remark.getText().toString().trim().isEmpty()) {
                    BJIMManager.getInstance().changeRemarkName(user_id, IMConstants.IMMessageUserRole.valueOf(user_role),
                                    remark.getText().toString().trim(), new BJIMManager.ChangeRemarkNameListener() {
                                        @Override
                                        public void onChangeRemarkName(boolean success, String errorMessage) {
                                            if (success) {
                                                showToast("备注保存成功");
                                                Intent intent = new Intent(ImUserSettingRemarkActivity.this,
                                                                ImUserSettingActivity.class);
                                                intent.putExtra("remark", remark.getText().toString());
                                                setResult(RESULT_OK, intent);
                                            } else {
                                                showToast("备注保存失败");
                                            }
                                            finish();
                                        }
                                    });
                }
            }
        });
    }
}
