package com.dralania.student.activity;

import android.os.Bundle;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.fragment.OfflinePlayFragment;

/**
 * Plays a downloaded video course section. It only hosts OfflinePlayFragment, which reads the
 * caller's extras ("course_number", "chapterId", "course_key", "section_index") from this
 * activity's intent and closes it when the course key is missing.
 */
public class OfflinePlayActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_play);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_offline_play_fragment_container, new OfflinePlayFragment()).commit();
        }
    }
}
