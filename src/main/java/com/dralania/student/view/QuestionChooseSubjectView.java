/*
 * A subject picker panel with a parent list and a child list. setQuestionSubjectList fills the
 * parent list and needs onCreate to have run first, because initView finds the lists there. The
 * first parent click narrows the parent list through setWidth with an animation and then shows the
 * child list. Every parent click marks that parent, remembers its position and rebuilds the child
 * adapter from its childs. Clicking a child writes its name to the title, passes the name, id and
 * model to static methods of QuestionAskActivity and hides the panel; a click on the outer
 * container also hides it.
 */
package com.dralania.student.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralania.student.BaseView;
import com.dralania.student.R;
import com.dralania.student.activity.QuestionAskActivity;
import com.dralania.student.adapter.ChooseSujectAdapter;
import com.dralania.student.model.QuestionSubjectModel;
import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.haarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

public class QuestionChooseSubjectView extends BaseView implements View.OnClickListener {

    private RelativeLayout reContainer;

    private ListView subjectList;

    private ListView subSubjectList;

    private ObjectAnimator objectAnimator;

    private ChooseSujectAdapter chooseSubjectAdapter;

    private ChooseSujectAdapter chooseSubSubjectAdapter;

    private List<QuestionSubjectModel> mListQuestionSubject;

    /**
     * Index of the last clicked parent; the child click handler reads the chosen child from this
     * parent.
     */
    private int subjectPosition;

    private TextView subjectTitle;

    private LinearLayout sublistContainer;

    public QuestionChooseSubjectView(Context context) {
        super(context);
    }

    public void setQuestionSubjectList(List<QuestionSubjectModel> mListQuestionSubject) {
        this.mListQuestionSubject = mListQuestionSubject;
        chooseSubjectAdapter = new ChooseSujectAdapter(getContext(), mListQuestionSubject);
        AnimationAdapter animAdapter = new AlphaInAnimationAdapter(chooseSubjectAdapter);
        animAdapter.setAbsListView(subjectList);
        subjectList.setAdapter(animAdapter);
    }

    /**
     * Restores an earlier choice by checking the first parent whose id equals the saved child's
     * pid. This overload sets a plain adapter without the fade-in.
     */
    public void setQuestionSubjectList(List<QuestionSubjectModel> mListQuestionSubject,
            QuestionSubjectModel savedChild) {
        this.mListQuestionSubject = mListQuestionSubject;
        chooseSubjectAdapter = new ChooseSujectAdapter(getContext(), mListQuestionSubject);
        subjectList.setAdapter(chooseSubjectAdapter);

        for (int i = 0; i < mListQuestionSubject.size(); i++) {
            if (savedChild.pid == ((QuestionSubjectModel) chooseSubjectAdapter.getItem(i)).id) {
                subjectList.setItemChecked(i, true);
                break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setContentView(R.layout.view_chose_subject);

        initView();

        registerListener();

    }

    public void setSubjectTile(String subject) {
        // subjectTitle is null until onCreate has run initView.
        if (subjectTitle != null) {
            subjectTitle.setText(subject);
        }
    }

    private void initView() {
        subjectList = (ListView) findViewById(R.id.view_choose_subject_list);
        subSubjectList = (ListView) findViewById(R.id.view_choose_subject_sublist);
        reContainer = (RelativeLayout) findViewById(R.id.view_choose_subject_container);
        sublistContainer = (LinearLayout) findViewById(R.id.view_choose_subject_sublist_container);
        subjectTitle = (TextView) findViewById(R.id.view_choose_subject_txt);
        subjectTitle.setText("");
    }

    private void registerListener() {
        reContainer.setOnClickListener(this);
        subjectList.setOnItemClickListener(new MyOnItemClickListener());
        subSubjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the child from the parent at subjectPosition, which a parent click sets
                // before any child list exists.
                chooseSubSubjectAdapter.setSelectedItem(position);
                subjectTitle.setText(
                        mListQuestionSubject.get(subjectPosition).childs.get(position).dname);
                QuestionAskActivity.setSubjectTitle(
                        mListQuestionSubject.get(subjectPosition).childs.get(position).dname,
                        mListQuestionSubject.get(subjectPosition).childs.get(position).id);
                QuestionAskActivity.setSavedQuestionSubjectModel(
                        mListQuestionSubject.get(subjectPosition).childs.get(position));
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * The width animator calls this setter through the property name width.
     */
    public void setWidth(int width) {
        subjectList.getLayoutParams().width = width;
        subjectList.requestLayout();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestory() {
        super.onDestory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_choose_subject_container:
                setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    class MyOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            chooseSubjectAdapter.setSelectedItem(position);

            subjectPosition = position;

            // Narrowing runs only while the child list is hidden and no earlier animation is
            // running, so repeated clicks don't restart it. The width goes from full to 14/33 over
            // 300 ms, for example from 330 px to 140 px.
            if (sublistContainer.getVisibility() == View.GONE
                    && (objectAnimator == null || !objectAnimator.isRunning())) {
                objectAnimator = ObjectAnimator.ofInt(QuestionChooseSubjectView.this, "width",
                        subjectList.getWidth(),
                        subjectList.getWidth() * 14 / 33);
                objectAnimator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The child list appears only after the narrowing ends.
                        sublistContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }
                });
                objectAnimator.setDuration(300);
                objectAnimator.start();
            }

            // The child list is rebuilt on every parent click, even while the narrowing animation
            // is still running.
            chooseSubSubjectAdapter = new ChooseSujectAdapter(getContext(),
                    mListQuestionSubject.get(position).childs);

            AnimationAdapter animAdapter = new AlphaInAnimationAdapter(chooseSubSubjectAdapter);
            animAdapter.setAbsListView(subSubjectList);
            subSubjectList.setAdapter(animAdapter);
        }

    }

}
