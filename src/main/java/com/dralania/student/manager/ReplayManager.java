/*
 * Fetches replay data from ReplayApi for the player and caches it: a video list per course and one
 * VideoInfo. Each fetch parses the raw JSON and stores the result only when code is 1. It then
 * posts an event with result success or failed, and callers read the cache through the getters.
 * getVideoList hands the list over once and clears it.
 */
package com.dralania.student.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valravia.player.sdk.entity.VideoInfo;
import com.dralania.student.MyApplication;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.ReplayApi;
import com.dralania.student.model.ArrayResultModel;
import com.dralania.student.model.ReplayVideoInfo;
import com.dralania.student.model.ReplayVideoItem;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.ResultModel;
import com.dralania.student.model.SingleResultModel;
import com.dralania.student.myevent.MyEventBusType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 回看缓存 供播放加载video格式数据
 */
public class ReplayManager {

	private static ReplayManager replayManager;

	/**
	 * Replaced only by a successful fetchVideoInfo. A failed fetch leaves the previous value in
	 * place.
	 */
	private VideoInfo mVideoInfo;

	/**
	 * Filled by fetchReplayList and emptied by getVideoList.
	 */
	private List<ReplayVideoItem> mVideoItemList;

	private ReplayManager() {
	};

	public static ReplayManager getInstance() {
		if (replayManager == null) {
			synchronized (ReplayManager.class) {
				if (replayManager == null) {
					replayManager = new ReplayManager();
				}
			}
		}
		return replayManager;
	}

	public void fetchReplayList(String courseCode) {
		ReplayApi.requestReplayVideoList(MyApplication.getInstance(), courseCode, new ApiListener() {

			@Override
			public void onSuccess(Object response, String rawResult) {
				try {
					TypeReference<ArrayResultModel<ReplayVideoItem>> typeReference = new TypeReference<ArrayResultModel<ReplayVideoItem>>() {
					};
					ArrayResultModel<ReplayVideoItem> resultModel = JSONObject.parseObject(rawResult,
							typeReference);
					// Code 1 means success. Any other code goes to onFailed with the server
					// message.
					if (resultModel.code == 1) {
						mVideoItemList = resultModel.result;
						MyEventBusType eventBus = new MyEventBusType(MyEventBusType.REPLAY_FETCH_VIDEO_LIST);
						eventBus.addParmas("result", "success");
						EventBus.getDefault().post(eventBus);
					} else {
						onFailed(resultModel.code, resultModel.message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					int code = 0;
					String message = "JSONException:" + e.getMessage();
					try {
						ResultModel taa = JSON.parseObject(rawResult, ResultModel.class);
						message = taa.result.message;
						code = taa.code;
					} catch (RuntimeException e2) {
						e2.printStackTrace();
					}
					onFailed(code, message);
				}
			}

			@Override
			public void onFailed(int errorCode, String info) {
				Log.e("s_tag", "code=" + errorCode + " / message=" + info);
				MyEventBusType eventBus = new MyEventBusType(MyEventBusType.REPLAY_FETCH_VIDEO_LIST);
				eventBus.addParmas("result", "failed");
				EventBus.getDefault().post(eventBus);
			}
		});
	}

	public void fetchVideoInfo(String courseCode, String mediaId) {
		ReplayApi.requestReplayVideoInfo(MyApplication.getInstance(), courseCode, mediaId, new ApiListener() {

			@Override
			public void onSuccess(Object response, String rawResult) {
				try {
					TypeReference<SingleResultModel<ReplayVideoInfo>> typeReference = new TypeReference<SingleResultModel<ReplayVideoInfo>>() {
					};
					SingleResultModel<ReplayVideoInfo> videos = JSONObject.parseObject(rawResult,
							typeReference);
					if (videos.code == 1) {
						// Stored in the player SDK's VideoInfo form so that getVideoInfo can
						// return it directly.
						mVideoInfo = videos.result.toVideoInfo();
						MyEventBusType eventBus = new MyEventBusType(MyEventBusType.REPLAY_FETCH_VIDEO_INFO);
						eventBus.addParmas("result", "success");
						EventBus.getDefault().post(eventBus);
					} else {
						onFailed(videos.code, videos.message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onFailed(0, "JSONException:" + e.getMessage());
				}
			}

			@Override
			public void onFailed(int errorCode, String info) {
				Log.e("s_tag", "code=" + errorCode + " / message=" + info);
				MyEventBusType eventBus = new MyEventBusType(MyEventBusType.REPLAY_FETCH_VIDEO_INFO);
				eventBus.addParmas("result", "failed");
				EventBus.getDefault().post(eventBus);
			}
		});
	}

	public VideoInfo getVideoInfo() {
		return mVideoInfo;
	}

	/**
	 * Returns a copy and drops the cache. A second call without a new fetch returns an empty list,
	 * never null.
	 */
	public List<ReplayVideoItem> getVideoList() {
		List<ReplayVideoItem> temp = new ArrayList<ReplayVideoItem>();
		if (mVideoItemList != null) {
			temp.addAll(mVideoItemList);
			mVideoItemList.clear();
			mVideoItemList = null;
		}
		return temp;
	}

}
