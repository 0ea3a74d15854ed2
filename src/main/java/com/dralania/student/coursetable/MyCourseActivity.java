/*
 * Hosts two switchable fragments in one container: a CourseFragment under key "1", shown at start,
 * and a NewCourseTableFragment under key "2", created the first time the segmented control picks
 * it. Both stay in a map and are hidden or shown rather than replaced. The activity calls their
 * onPause and onResume itself, both when switching and when its own lifecycle runs. EventBus
 * messages refresh the table fragment or toggle the guide overlay, and some activity results are
 * forwarded to the table fragment.
 */
package com.dralania.student.coursetable;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dralania.student.BaseFragmentActivity;
import com.dralania.student.R;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.UserHolderUtil;
import com.dralania.student.view.SegmentedGroup;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public class MyCourseActivity extends BaseFragmentActivity{

    private SegmentedGroup segment;
    private Button btnBack;
    /**
     * Key, as a number, of the fragment now shown; starts at 1 because initFragment shows the
     * course fragment first.
     */
    private int nowPosition = 1;
    private Fragment cacheFrag;
    /**
     * Fragments by position key "1" or "2"; read through initHash so the map is created on first
     * use.
     */
    private HashMap<String, Fragment> hash;
    private NewCourseTalbeFloatingView guideView;

    @Override
    protected void onCreate(Bundle savedInstanceData) {
        super.onCreate(savedInstanceData);
        setContentView(R.layout.activity_my_course);
        // Registered here and unregistered in onDestroy, so events only reach this activity while
        // it exists.
        EventBus.getDefault().register(this);
        // Views must be found before registerListener attaches listeners to them, or those calls
        // would hit null fields.
        initView();
        
        registerListener();
        initFragment();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for each posted MyEventBusType; IDs not listed are ignored, and the
     * refresh only reaches the table fragment if it was already created.
     */
    public void onEventMainThread(MyEventBusType event){
        switch (event.EventID) {
        case MyEventBusType.COMMENT_COMPLETED:
            refreshCourseTable();
            break;
        case MyEventBusType.COURSE_TABLE_FIRST_GUIDE_VISIBLE:
            guideView.setVisibility(View.VISIBLE);
            break;
        case MyEventBusType.COURSE_TABLE_FIRST_GUIDE_GONE:
            guideView.setVisibility(View.GONE);
            break;
        }
    }

    private void initView() {
        segment = (SegmentedGroup) findViewById(R.id.activity_my_course_segment);
        btnBack = (Button) findViewById(R.id.activity_my_course_btn_back);
        guideView = (NewCourseTalbeFloatingView) findViewById(R.id.activity_my_course_guideView);
    }

    private void initFragment() {
        CourseFragment fragmentIndex = new CourseFragment();
        nowPosition = 1;
        initHash().put("1", fragmentIndex);
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost that this add may be lost on restore.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_my_course_ll_contentContainer, fragmentIndex).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the course fragment is resumed here, and only for a logged-in user while
        // checkFilterViewStatus returns false; the table fragment is not touched.
        if(UserHolderUtil.getUserHolder(this).checkLogin()){
            CourseFragment resumeFragment = (CourseFragment)initHash().get("1");
            if(resumeFragment != null) {
                if(!resumeFragment.checkFilterViewStatus()) {
                    resumeFragment.onResume();
                }
            }
        }
    }
    
    @Override
    public void onPause(){
        super.onPause();
        if(UserHolderUtil.getUserHolder(this).checkLogin()){
            CourseFragment resumeFragment = (CourseFragment)initHash().get("1");
            if(resumeFragment != null) {
                if(!resumeFragment.checkFilterViewStatus()) {
                    resumeFragment.onPause();
                }
            }
            
        }
    }

    private void registerListener() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        segment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                case R.id.activity_my_course_segment_btn_course:
                    changeFragment(1);
                    break;
                case R.id.activity_my_course_segment_btn_courseTable:
                    changeFragment(2);
                    break;
                default:
                    break;
                }
            }
        });
    }

    private HashMap<String, Fragment> initHash() {
        if (hash == null) {
            hash = new HashMap<String, Fragment>();
        }
        return hash;
    }

    private void refreshCourseTable() {
        NewCourseTableFragment courseTable = (NewCourseTableFragment) initHash().get("2");
        if (courseTable != null) {
            courseTable.updateData();
        }
    }
    
    /**
     * Switches the visible fragment to position 1 or 2. Example: on the first tap on the table
     * button nowPosition is 1, so the course fragment is hidden and paused; key "2" is missing, so
     * a new NewCourseTableFragment is added and shown. Tapping back hides and pauses it, finds key
     * "1" and calls its onResume before showing it.
     */
    public void changeFragment(int position) {
        FragmentTransaction ft = obtainFragmentTransaction();
        ft.hide((initHash().get(nowPosition + "")));
        ((initHash().get(nowPosition + ""))).onPause();
        cacheFrag = (initHash().get(position + ""));
        if (cacheFrag == null) {
            nowPosition = position;
            switch (position) {
            case 1:
                cacheFrag = (new CourseFragment());
                initHash().put("1", cacheFrag);
                ft.add(R.id.activity_my_course_ll_contentContainer, cacheFrag);
                break;
            case 2:
                cacheFrag = (new NewCourseTableFragment());
                initHash().put("2", cacheFrag);
                ft.add(R.id.activity_my_course_ll_contentContainer, cacheFrag);
                break;
            default:
                break;
            }
        } else {
            nowPosition = position;
            // Exceptions from the manual onResume are swallowed so the show and commit still
            // happen.
            try {
                cacheFrag.onResume();
            } catch (Exception e) {
            }
        }
        ft.show(cacheFrag);
        ft.commitAllowingStateLoss();
    }

    private FragmentTransaction obtainFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request codes 0, 1001 and 1010 go to the table fragment only with RESULT_OK
        // and only if it exists; hash is non-null here because onCreate filled it.
        switch (requestCode) {
        case 0:
        case 1001:
            if (resultCode == RESULT_OK) {
                if (hash.get("2") != null) {
                    hash.get("2").onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
        case 1010:
            if (resultCode == RESULT_OK) {
                if (hash.get("2") != null) {
                    hash.get("2").onActivityResult(requestCode, resultCode, data);
                }
            }
            break;
        default:
            break;
        }
    }
}
