/*
 * Shows a report's result. start puts the teacher name, reason and optional description into the
 * intent. initView reads them back, converts each to full-width characters with ToSBC and joins
 * them on separate lines in one text view. The title-bar back view closes the screen.
 */
package com.dralania.student.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralania.student.BaseActivity;
import com.dralania.student.R;

public class ReportViolationResultActivity extends BaseActivity implements View.OnClickListener {

    private View viewBack;
    private TextView txtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_violaton_result);
        initView();
        registerListener();
    }

    /**
     * Extras are added only when non-null, so an absent one reads back as null in initView.
     */
    public static void start(Context context, String teacher_name, String reason, String desc) {
        Intent starter = new Intent(context, ReportViolationResultActivity.class);
        if (teacher_name != null) {
            starter.putExtra("teacher_name", teacher_name);
        }
        if (reason != null) {
            starter.putExtra("reason", reason);
        }
        if (desc != null) {
            starter.putExtra("desc", desc);
        }
        context.startActivity(starter);
    }

    private void registerListener(){
        viewBack.setOnClickListener(this);
    }

    private void initView(){
        viewBack = findViewById(R.id.view_titlebar_new_view_back);
        txtResult = (TextView)findViewById(R.id.activity_report_violation_result_txt_result);
        String desc = getIntent().getStringExtra("desc");
        String teacher_name = getIntent().getStringExtra("teacher_name");
        String reason = getIntent().getStringExtra("reason");
        // Without a description only two lines are shown. teacher_name and reason must be present,
        // because ToSBC calls toCharArray on its argument and fails on null.
        if(desc == null){
            txtResult.setText(ToSBC(teacher_name) + "\n" + ToSBC(reason));
        }else {
            txtResult.setText(ToSBC(teacher_name) + "\n" + ToSBC(reason) + "\n" + ToSBC(desc));
        }

    }

    /*
     * 半角字符转全角字符
     */
    public  String ToSBC(String result) {
        // Half-width to full-width: a space becomes U+3000 (12288), and other characters from 33 to 126
        // are shifted by 65248, e.g. 'A' (65) becomes 'Ａ' (65313).
        char[] c = result.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i]==' ') {
                c[i] = (char) 12288;
                continue;
            }
            // Characters outside that range, such as CJK text or the joining newlines, are left
            // unchanged.
            if (c[i]>32 && c[i]<127)
                c[i] = (char) (c[i]+65248);
        }
        return new String(c);
    }

    /**
     * These lifecycle overrides only call super.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.view_titlebar_new_view_back:
                finish();
                break;
            default:
                break;
        }
    }
}
