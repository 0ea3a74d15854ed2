/*
 * Provides the live SDK's share options for a room. The constructor reads the room's share info
 * once and fills two structures keyed by the same platform code: a list of icon-and-label models
 * that the SDK displays, and a sparse array of per-platform share data. A click hands the code
 * back, which selects that platform's data for ShareUtil. getShareData leaves both structures
 * unchanged.
 */
package com.dralania.student.listener.impl;

import android.content.Context;
import android.util.SparseArray;

import com.baijiahulian.live.ui.LiveSDKWithUI;
import com.baijiahulian.live.ui.utils.LPShareModel;
import com.dralania.student.R;
import com.dralania.student.model.LiveRoomInfoModel;
import com.dralania.student.model.ShareInfoModel;
import com.dralania.student.model.ShareModel;
import com.dralania.student.util.ShareUtil;

import java.util.ArrayList;

/**
 * 分享相关事件
 */

public class LiveRoomShareListenerImpl implements LiveSDKWithUI.LPShareListener {
    private LiveRoomInfoModel mRoomInfoModel;
    private ArrayList<ShareModel> mShareList;
    private SparseArray<ShareInfoModel> mShareArray;

    public LiveRoomShareListenerImpl(LiveRoomInfoModel model) {
        this.mRoomInfoModel = model;
        mShareList = new ArrayList<>();
        mShareArray = new SparseArray<>();

        initShareList();
    }

    @Override
    public void getShareData(Context context, long roomId) {

    }

    @Override
    public void onShareClicked(Context context, int platform) {
        // A code with no entry yields null from SparseArray.get, and that null is passed on to
        // ShareUtil. This happens for every code when share info was null.
        ShareUtil.share(context, mShareArray.get(platform), platform);
    }

    @Override
    public ArrayList<? extends LPShareModel> setShareList() {
        return mShareList;
    }


    /**
     * 初始化分享列表
     */
    private void initShareList() {
        // With no share info, both structures stay empty. Each platform that is present adds a
        // list entry and an array entry under the same code, in the order 4, 5, 2, 1, 3.
        if (mRoomInfoModel.shareInfo != null) {
            if (mRoomInfoModel.shareInfo.share_qq != null) {
                mShareList.add(new ShareModel(R.drawable.ic_share_qq_n, 4, "QQ"));
                mShareArray.put(4, mRoomInfoModel.shareInfo.share_qq);

            }
            if (mRoomInfoModel.shareInfo.share_qzone != null) {
                mShareList.add(new ShareModel(R.drawable.ic_share_kongjian_n, 5, "QQ空间"));
                mShareArray.put(5, mRoomInfoModel.shareInfo.share_qzone);
            }
            if (mRoomInfoModel.shareInfo.share_weixin != null) {
                mShareList.add(new ShareModel(R.drawable.ic_share_weixin_n, 2, "微信"));
                mShareArray.put(2, mRoomInfoModel.shareInfo.share_weixin);
            }
            if (mRoomInfoModel.shareInfo.share_pyq != null) {
                mShareList.add(new ShareModel(R.drawable.ic_share_pengyouquan_n, 1, "朋友圈"));
                mShareArray.put(1, mRoomInfoModel.shareInfo.share_pyq);

            }
            if (mRoomInfoModel.shareInfo.share_weibo != null) {
                mShareList.add(new ShareModel(R.drawable.ic_share_xinliang_n, 3, "微博"));
                mShareArray.put(3, mRoomInfoModel.shareInfo.share_weibo);
            }
        }
    }

    /**
     * Linear search of the list for the first model with the given share type; returns null when
     * none matches.
     */
    private ShareModel getShareModel(int type) {
        ShareModel shareModel = null;
        for (int i = 0; i < mShareList.size(); i++) {
            if (mShareList.get(i).getShareType() == type) {
                shareModel = mShareList.get(i);
                break;
            }
        }
        return shareModel;
    }
}
