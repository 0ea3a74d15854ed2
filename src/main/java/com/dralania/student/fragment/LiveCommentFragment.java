package com.dralania.student.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.LiveRoomApi;
import com.dralania.student.model.LiveRoomInfoModel;

import java.util.ArrayList;

/**
 * The live room's comment form: one to five stars, the text and the anonymous switch, sent for
 * the purchase in the arguments ("purchase_id"). Once the server takes it, the listener gets the
 * comment (no pictures are attached here) and the dialog closes.
 */
public class LiveCommentFragment extends BaseDialogFragment implements View.OnClickListener {

    public interface CommentListener {
        void onSuccess(int score, String content, long dateTime, boolean isAnonymity, ArrayList<LiveRoomInfoModel.Url> pictureUrls);
    }

    private static final int[] STAR_IDS = {R.id.fragment_live_comment_star1, R.id.fragment_live_comment_star2,
            R.id.fragment_live_comment_star3, R.id.fragment_live_comment_star4, R.id.fragment_live_comment_star5};

    private CommentListener listener;
    private long purchaseId;
    private int score;
    private EditText edtContent;
    private CheckBox checkAnonymous;

    public void setListener(CommentListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_comment;
    }

    @Override
    protected void init(Bundle savedInstanceState, Bundle arguments) {
        super.title(getString(R.string.live_comment)).editable(false);
        purchaseId = arguments.getLong("purchase_id");
        edtContent = (EditText) contentView.findViewById(R.id.fragment_live_comment_edit_content);
        checkAnonymous = (CheckBox) contentView.findViewById(R.id.fragment_live_comment_check_anonymous);
        for (int id : STAR_IDS) {
            contentView.findViewById(id).setOnClickListener(this);
        }
        contentView.findViewById(R.id.fragment_live_comment_btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < STAR_IDS.length; i++) {
            if (v.getId() == STAR_IDS[i]) {
                score = i + 1;
                for (int k = 0; k < STAR_IDS.length; k++) {
                    ((ImageView) contentView.findViewById(STAR_IDS[k])).setImageResource(
                            k < score ? R.drawable.ic_evaluation_star_orange_n : R.drawable.ic_evaluation_star_gray_n);
                }
                return;
            }
        }
        if (v.getId() == R.id.fragment_live_comment_btn_submit) {
            submit();
        }
    }

    private void submit() {
        final String content = edtContent.getText().toString().trim();
        final boolean anonymous = checkAnonymous.isChecked();
        if (score == 0) {
            showToast("请为本节课评分");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast("请填写评价内容");
            return;
        }
        LiveRoomApi.commitComment(getActivity(), purchaseId, score, content, null, anonymous, new ApiListener() {
            @Override
            public void onSuccess(Object result, String source) {
                if (listener != null) {
                    listener.onSuccess(score, content, System.currentTimeMillis(), anonymous, new ArrayList<LiveRoomInfoModel.Url>());
                }
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                showToast(errorMessage);
            }
        });
    }
}
