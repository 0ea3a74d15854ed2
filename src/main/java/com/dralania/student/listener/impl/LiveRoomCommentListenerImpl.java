/*
 * Supplies the live SDK's comment dialog for a room. When the shared room model already holds a
 * comment with text, a read-only preview fragment receives it. Otherwise an input fragment gets
 * the room and purchase ids plus a listener. That listener writes the submitted comment back into
 * the same model, so the next call shows the preview instead of the input form.
 */
package com.dralania.student.listener.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.base.BaseDialogFragment;
import com.dralania.student.fragment.LiveCommentFragment;
import com.dralania.student.fragment.LiveCommentPreviewFragment;
import com.dralania.student.model.LiveRoomInfoModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 评价内容的处理
 */


public class LiveRoomCommentListenerImpl implements LiveSDKWithUI.LPCommentListener {
    private LiveRoomInfoModel mRoomInfoModel;
    public LiveRoomCommentListenerImpl(LiveRoomInfoModel model) {
        mRoomInfoModel = model;
    }

    @Override
    public BaseDialogFragment createFragment() {
        BaseDialogFragment dialogFragment;

        // A comment object whose content is null or empty counts as no comment, so the input form
        // is shown.
        if (mRoomInfoModel.comment != null && !TextUtils.isEmpty(mRoomInfoModel.comment.content)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", mRoomInfoModel.comment);
            dialogFragment = new LiveCommentPreviewFragment();
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("room_id", mRoomInfoModel.liveParam.roomId);
            bundle.putLong("purchase_id", mRoomInfoModel.purchaseId);
            dialogFragment = new LiveCommentFragment();
            ((LiveCommentFragment) dialogFragment).setListener(mCommentListener);
            dialogFragment.setArguments(bundle);
            return dialogFragment;
        }
    }

    private LiveCommentFragment.CommentListener mCommentListener = new LiveCommentFragment.CommentListener() {
        @Override
        public void onSuccess(int score, String content, long dateTime, boolean isAnonymity, ArrayList<LiveRoomInfoModel.Url> pictureUrls) {
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            LiveRoomInfoModel.LiveCommentInfo commentInfo = new LiveRoomInfoModel.LiveCommentInfo();
            commentInfo.photoList = pictureUrls;
            commentInfo.isAnonymous = isAnonymity;
            commentInfo.score = score;
            commentInfo.content = content;
            // dateTime is taken as milliseconds since the epoch and formatted in the device's
            // default time zone as yyyy-MM-dd HH:mm:ss.
            commentInfo.createTime = ft.format(new Date(dateTime));
            // Replacing the model's comment is what switches later createFragment calls to the
            // preview branch.
            mRoomInfoModel.comment = commentInfo;
        }
    };

}
