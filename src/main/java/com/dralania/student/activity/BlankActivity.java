package com.dralania.student.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dralania.student.login.NewLoginActivity;

/**
 * Blank screen that callers open after they cancel the user on an auth failure (codes 1003 and
 * 1004): it opens the login screen and closes, so nothing of it stays on the back stack.
 */
public class BlankActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NewLoginActivity.start(this);
        finish();
    }
}
