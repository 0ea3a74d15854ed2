package com.valravia.plugins;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.FrameLayout;

/**
 * Hosts one fragment: the class named by the intent extra FRAGMENT, with all the extras as its
 * arguments (the activity ends when there is no such fragment). A key press goes to the fragment's OnKeyDownListener first; when it handles it, the
 * activity does not.
 */
public class ContainerActivity extends FragmentActivity {
    public static final String EXTRA_FRAGMENT = "FRAGMENT";

    public interface OnKeyDownListener {
        boolean onKeyDown(int keyCode, KeyEvent event);
    }

    private OnKeyDownListener onKeyDownListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(com.dralania.student.R.id.plugins_container);
        setContentView(content);
        Bundle extras = getIntent().getExtras();
        String name = extras == null ? null : extras.getString(EXTRA_FRAGMENT);
        if (name == null) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Fragment fragment;
            try {
                fragment = Fragment.instantiate(this, name, extras);
            } catch (Fragment.InstantiationException e) {
                // A screen that is not in this build.
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(content.getId(), fragment).commit();
        }
    }

    public void setOnKeyDownListener(OnKeyDownListener listener) {
        onKeyDownListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (onKeyDownListener != null && onKeyDownListener.onKeyDown(keyCode, event)) return true;
        return super.onKeyDown(keyCode, event);
    }
}
