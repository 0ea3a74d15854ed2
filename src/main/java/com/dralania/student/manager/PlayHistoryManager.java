/*
 * Keeps the local play_history and replay history tables and mirrors play-history changes to the
 * cloud through PlayHistoryApi. Reads collapse rows to one per course, newest first, and mark
 * where each time band starts for display. Saves keep one row per section and, when logged in,
 * upload it; a successful upload marks those sections synced. A sync pulls cloud history page by
 * page and wipes the local table before the first page. Each of the two pending-retry fields holds
 * one failed upload or delete batch, resent after the next success of the same kind.
 */
package com.dralania.student.manager;

import android.content.Context;
import android.util.Log;

import com.valravia.plugins.database.DbUtils;
import com.valravia.plugins.database.exception.DbException;
import com.valravia.plugins.database.sqlite.Selector;
import com.valravia.plugins.database.sqlite.SqlInfo;
import com.valravia.plugins.database.sqlite.WhereBuilder;
import com.valravia.plugins.database.table.DbModel;
import com.dralania.student.MyApplication;
import com.dralania.student.R;
import com.dralania.student.api.ApiListener;
import com.dralania.student.api.PlayHistoryApi;
import com.dralania.student.model.CloudPlayHistoryModel;
import com.dralania.student.model.PlayHistory;
import com.dralania.student.model.PlayHistoryModel;
import com.dralania.student.model.ReplayHistory;
import com.dralania.student.myevent.MyEventBusType;
import com.dralania.student.util.Const;
import com.dralania.student.util.MyLog;
import com.dralania.student.util.UserHolderUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PlayHistoryManager {

	/**
	 * Cap on replay history rows: saveReplay evicts one row once the count reaches 50 and the
	 * course is not stored yet.
	 */
	private static final int STORAGE_MAX_VALUE = 50;

	/**
	 * Width of the calendar-day window that inSevenDays tests against.
	 */
	private static final int SEVEN_DAY = 7;

	private static PlayHistoryManager playHistoryManager;

	private DbUtils mDb;

	/**
	 * Comma-joined course numbers of the last failed remote delete. Each new failure overwrites
	 * it, so only the latest failed batch is resent, and only after some later delete succeeds.
	 */
	private String mDeleteFailed;
	
	/**
	 * Models of the last failed upload, one batch at most. Each failure replaces it, and
	 * UploadApiListener.onSuccess clears it when it resends the batch.
	 */
	private List<PlayHistoryModel> mUplodFailed;

	private PlayHistoryManager() {
		mDb = MyApplication.getInstance().getDBUtils();
		mDb.configDebug(false);
	}

	/**
	 * Creates the single instance lazily and checks again under the class lock.
	 */
	public static PlayHistoryManager getInstance() {
		if (playHistoryManager == null) {
			synchronized (PlayHistoryManager.class) {
				if (playHistoryManager == null) {
					playHistoryManager = new PlayHistoryManager();
				}
			}
		}
		return playHistoryManager;
	}
	
	public List<PlayHistory> getPlayHistoryList() {
		UserHolderUtil.getUserHolder(MyApplication
				.getInstance()).checkLogin();
		List<PlayHistory> list = null;
		List<DbModel> result = null;
		try {
			// GROUP BY yields one row per course. With a bare max() aggregate, SQLite takes the
			// other columns from the row holding the latest time, so each course shows its most
			// recent section.
			SqlInfo sqlInfo = new SqlInfo("SELECT id,position,courseType,sectionCount,sectionDuration,sectionIndex,timeStringId,cover,courseName,courseNumber,sectionId,sectionName,isPlayBack,max(time) FROM play_history GROUP BY courseNumber");
			result = mDb.findDbModelAll(sqlInfo);
			
			// Newest first, which group() needs to label the first row of each band.
			Collections.sort(result, new Comparator<DbModel>() {	
				@Override
				public int compare(DbModel lhs, DbModel rhs) {
					long value = (rhs.getLong("max(time)")
							- lhs.getLong("max(time)"));
					// Example: lhs time 100 and rhs time 200 give value 100, so 1 is returned and
					// lhs sorts after rhs.
					return value > 0 ? 1 : -1;
				}
			});
			
			if(result != null && result.size() > 0) {
				list = new ArrayList<PlayHistory>();
				for(DbModel model : result) {
					PlayHistory playHistory = new PlayHistory();
					playHistory.setId(model.getLong("id"));
					playHistory.position = model.getInt("position");
					playHistory.sectionCount = model.getInt("sectionCount");
					playHistory.sectionDuration = model.getInt("sectionDuration");
					playHistory.sectionIndex = model.getInt("sectionIndex");
					playHistory.timeStringId = model.getInt("timeStringId");
					playHistory.time = model.getLong("max(time)");
					playHistory.cover = model.getString("cover");
					playHistory.courseName = model.getString("courseName");
					playHistory.courseNumber = model.getString("courseNumber");
					playHistory.sectionId = model.getString("sectionId");
					playHistory.sectionName = model.getString("sectionName");
					
					// Stored rows can hold null in courseType or isPlayBack. They fall back to the
					// video type and 0.
					if(model.getDataMap().containsKey("courseType") && model.getDataMap().get("courseType") != null){
						playHistory.courseType = model.getInt("courseType");
					} else {
						playHistory.courseType = Const.CourseType.COURSE_TYPE_VIDEO;
					}
					
					if(model.getDataMap().containsKey("isPlayBack") && model.getDataMap().get("isPlayBack") != null){
						playHistory.isPlayBack = model.getInt("isPlayBack");
					} else {
						playHistory.isPlayBack = 0;
					}
					
					list.add(playHistory);
				}
				group(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Null, not an empty list, when there are no rows or the query fails.
		return list;
	}
	
	public void syncCloudHistory(Context context, boolean notify) {
		if(UserHolderUtil.getUserHolder(context).checkLogin()) {
			// Only page 1 is requested here. SyncApiListener requests the later pages itself.
			PlayHistoryApi.syncCloudHistory(context, 1, new SyncApiListener(notify));
		}
	}
	
	/**
	 * Unsynced rows (syncCloud 0) go first. The cloud sync then runs from the upload listener once
	 * the upload succeeds, or right away when nothing is pending. A failed upload leaves the sync
	 * unrun.
	 */
	public void uploadHistory(Context context, boolean sync, boolean notify) {
		if(UserHolderUtil.getUserHolder(context).checkLogin()) {
			List<PlayHistory> list = getNoSyncCloudList();
			List<PlayHistoryModel> modelList = createModelList(list);
			if(modelList != null && modelList.size() > 0) {
				PlayHistoryApi.uploadHistory(context, modelList, new UploadApiListener(modelList, sync, notify));
			} else {
				if(sync) {
					syncCloudHistory(context, notify);
				}
			}
		}
	}
	
	/**
	 * No ordering is set, so for a course with several sections any one of its rows may come back.
	 */
	public PlayHistory getPlayHistoryByCourseNumber(String number) {
		Selector selector = Selector.from(PlayHistory.class);
		selector.where("courseNumber", "=", number);
		PlayHistory playHistory = null;
		try {
			playHistory = mDb.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return playHistory;
	}
	
	/**
	 * Same lookup as getPlayHistoryByCourseNumber, but the rows are ordered on time before the
	 * first one is taken.
	 */
	public PlayHistory getLastPlayHistoryByCourseNumber(String number) {
		Selector selector = Selector.from(PlayHistory.class);
		selector.where("courseNumber", "=", number);
		selector.orderBy("time", true);
		PlayHistory playHistory = null;
		try {
			playHistory = mDb.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return playHistory;
	}	
	
	public PlayHistory getPlayHistoryBySectionId(String id) {
		Selector selector = Selector.from(PlayHistory.class);
		selector.where("sectionId", "=", id);
		PlayHistory playHistory = null;
		try {
			playHistory = mDb.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return playHistory;
	}
	
	public void save(PlayHistory playHistory) {
		save(playHistory, true);
	}
	

	/**
	 * One row per section. An incoming record older than the stored one is dropped with no save,
	 * event or upload. Otherwise it takes the stored id, so saveOrUpdate overwrites instead of
	 * inserting. Example: stored time 1700 and incoming 1600 return early; incoming 1800 replaces
	 * the row.
	 */
	public void save(PlayHistory playHistory, boolean upload) {
		try {
			Log.e("s_tag", "{PlayHistoryManager} save-> sectionId=" + playHistory.sectionId);
			PlayHistory ph = getPlayHistoryBySectionId(playHistory.sectionId);
			if(ph != null) {
				if(ph.time > playHistory.time) {
					return;
				} else {
					playHistory.setId(ph.getId());
				}
			}
			mDb.saveOrUpdate(playHistory);
			long count = mDb.count(PlayHistory.class);
			Log.e("s_tag", "{PlayHistoryManager} save-> count=" + count);
			// Posted after every successful save so that history screens reload.
			MyEventBusType obj = new MyEventBusType(MyEventBusType.RERRESH_PALY_HISTORY_SAVA);
			EventBus.getDefault().post(obj);
			
			// The one-argument listener leaves isSync false, so success runs no cloud sync. It can
			// still resend a pending failed batch.
			if(upload && UserHolderUtil.getUserHolder(MyApplication.getInstance()).checkLogin()) {
				List<PlayHistory> list = new ArrayList<PlayHistory>();
				list.add(playHistory);
				List<PlayHistoryModel> playModel = createModelList(playHistory);
				PlayHistoryApi.uploadHistory(MyApplication.getInstance(), playModel, new UploadApiListener(playModel));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void update(PlayHistory playHistory) {
		try {
			mDb.update(playHistory);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the row locally first, then asks the cloud to delete its course number. If the
	 * remote call fails, the course number is kept in mDeleteFailed.
	 */
	public void delete(PlayHistory playHistory) {
		try {
			mDb.delete(playHistory);
			if(UserHolderUtil.getUserHolder(MyApplication.getInstance()).checkLogin()) {
				String courseNumbers = createCourseNumbers(playHistory);
				PlayHistoryApi.deleteHistory(MyApplication.getInstance(), courseNumbers, new DeleteApiListener(courseNumbers));
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void delete(List<PlayHistory> list) {
		if (list != null && list.size() > 0) {
			try {
				String courseNumbers = createCourseNumbers(list);
				WhereBuilder w;
				// Several courses use IN with the array. A single course uses equality, where the
				// joined string is just that course number. Example: courses A and B give the
				// remote string "A,B" and the local filter courseNumber in (A, B).
				if(list.size() > 1) {
					w = WhereBuilder.b("courseNumber", "in", createCourseNumberArray(list));
				} else {
					w = WhereBuilder.b("courseNumber", "=", courseNumbers);
				}
				mDb.delete(PlayHistory.class, w);
				if(UserHolderUtil.getUserHolder(MyApplication.getInstance()).checkLogin()) {
					PlayHistoryApi.deleteHistory(MyApplication.getInstance(), courseNumbers, new DeleteApiListener(courseNumbers));
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears the local table only; no cloud call is made.
	 */
	public void deleteAll() {
		try {
			mDb.deleteAll(PlayHistory.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reuses the stored id when the course is already saved, so it is updated in place. Eviction
	 * only happens for a new course: at 50 rows, the first row ordered on time is deleted before
	 * the insert, keeping the count at 50.
	 */
	public void saveReplay(ReplayHistory replayHistory) {
		try {
			ReplayHistory temp = getReplayHistoryByCourseNumber(replayHistory.courseNumber);
			if(temp != null) {
				replayHistory.setId(temp.getId());
			}
			
			long count = mDb.count(ReplayHistory.class);
			if (count >= STORAGE_MAX_VALUE && temp == null) {
				Selector selector = Selector.from(ReplayHistory.class);
				selector.orderBy("time");
				ReplayHistory deleteObj = (ReplayHistory) mDb.findFirst(selector);
				if (deleteObj != null) {
					mDb.delete(deleteObj);
				}
			}
			mDb.saveOrUpdate(replayHistory);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public ReplayHistory getReplayHistoryByCourseNumber(String courseNumber) {
		Selector selector = Selector.from(ReplayHistory.class);
		selector.where("courseNumber", "=", courseNumber);
		ReplayHistory replayHistory = null;
		try {
			replayHistory = (ReplayHistory) mDb.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return replayHistory;
	}

	/**
	 * syncCloud 0 marks rows not yet uploaded. UploadApiListener sets 1 after upload, and
	 * toPlayHistory sets 1 on rows taken from the cloud.
	 */
	private List<PlayHistory> getNoSyncCloudList() {
		Selector selector = Selector.from(PlayHistory.class);
		selector.where("syncCloud", "=", 0);
		List<PlayHistory> list = null;
		try {
			list = mDb.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return list;
	}

	// 只给七天内和更早的第一条记录设置分组标题
	private void group(List<PlayHistory> list) {
		// Expects the list sorted newest first. Every other row gets timeStringId 0. Example: rows
		// from today, 3, 10 and 20 days back get in-7-days, 0, early, 0.
		boolean isSevenDay = false;
		boolean isEarly = false;
		if (list != null) {
			for (PlayHistory ph : list) {
				Calendar c = Calendar.getInstance();
				// time is held in seconds, so it is scaled to milliseconds for Calendar.
				c.setTimeInMillis(ph.time * 1000L);
				if (inSevenDays(c)) {
					if (isSevenDay) {
						ph.timeStringId = 0;
					} else {
						isSevenDay = true;
						ph.timeStringId = R.string.play_history_in_7_days;
					}
				} else {
					if (isEarly) {
						ph.timeStringId = 0;
					} else {
						isEarly = true;
						ph.timeStringId = R.string.play_history_early;
					}
				}
			}
		}
	}

	/**
	 * Compares calendar days, not elapsed hours. In the same year the day-of-year gap must be
	 * under 7. Across a year boundary, only December to January is handled, by adding 31 to the
	 * current day. Example: Dec 28 to Jan 3 gives 34 - 28 = 6, which is true; Dec 27 gives 7,
	 * which is false. Any larger year gap is false.
	 */
	private boolean inSevenDays(Calendar calendarHistory) {
		boolean isSevenDays = false;
		Calendar current = Calendar.getInstance();
		int historyYear = calendarHistory.get(Calendar.YEAR);
		int currentYear = current.get(Calendar.YEAR);
		if (historyYear == currentYear) {
			int historyDay = calendarHistory.get(Calendar.DAY_OF_YEAR);
			int currentDay = current.get(Calendar.DAY_OF_YEAR);
			if (currentDay - historyDay < SEVEN_DAY) {
				isSevenDays = true;
			}
		} else if ((currentYear - historyYear) == 1) {
			int historyMonth = calendarHistory.get(Calendar.MONTH) + 1;
			int currentMonth = current.get(Calendar.MONTH) + 1;
			if (currentMonth == 1 && historyMonth == 12) {
				int historyDay = calendarHistory.get(Calendar.DAY_OF_MONTH);
				int currentDay = current.get(Calendar.DAY_OF_MONTH) + 31;
				if (currentDay - historyDay < SEVEN_DAY) {
					isSevenDays = true;
				}
			}
		}
		return isSevenDays;
	}

	/**
	 * Keyed by course number. When a course has several rows, the last one read replaces the
	 * earlier ones.
	 */
	private HashMap<String, PlayHistory> getPlayHistoryMap() {
		UserHolderUtil.getUserHolder(MyApplication
				.getInstance()).checkLogin();
		HashMap<String, PlayHistory> map = new HashMap<String, PlayHistory>();
		try {
			List<PlayHistory> list = mDb.findAll(PlayHistory.class);
			if (list != null) {
				for (PlayHistory ph : list) {
					map.put(ph.courseNumber, ph);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * Converts a cloud model into a local entity already marked synced, so uploadHistory will not
	 * resend it. A non-null obj supplies the id, so saving overwrites that row; null makes it a
	 * new insert.
	 */
	private PlayHistory toPlayHistory(PlayHistoryModel model, PlayHistory obj) {
		PlayHistory playHistory = new PlayHistory();
		playHistory.courseType = model.course_type;
		playHistory.courseName = model.course_name;
		playHistory.courseNumber = model.course_number;
		playHistory.cover = model.cover;
		playHistory.position = model.play_time;
		playHistory.time = model.update_time;
		playHistory.sectionId = model.section_number;
		playHistory.sectionCount = model.section_count;
		playHistory.sectionIndex = model.index;
		playHistory.sectionDuration = model.duration;
		playHistory.syncCloud = 1;
		playHistory.isPlayBack = model.is_playback_video_course;
		if(obj != null) {
			playHistory.setId(obj.getId());
		}
		return playHistory;
	}
	
	/**
	 * Returns null for null input, a one-element list otherwise.
	 */
	private List<PlayHistoryModel> createModelList(PlayHistory obj) {
		List<PlayHistoryModel> list = null;
		if(obj != null) {
			PlayHistoryModel model = obj.toModel();
			list = new ArrayList<PlayHistoryModel>();
			list.add(model);
		}
		return list;
	}

	private List<PlayHistoryModel> createModelList(List<PlayHistory> list) {
		List<PlayHistoryModel> pList = null;
		if (list != null && list.size() > 0) {
			pList = new ArrayList<PlayHistoryModel>();
			for (PlayHistory playHistory : list) {
				PlayHistoryModel model = playHistory.toModel();
				pList.add(model);
			}
		}
		return pList;
	}

	private String createCourseNumbers(PlayHistory obj) {
		String results = null;
		if (obj != null) {
			results = obj.courseNumber;
		}
		return results;
	}

	/**
	 * Joins with commas and trims the trailing one. Example: A and B build "A,B," and return
	 * "A,B".
	 */
	private String createCourseNumbers(List<PlayHistory> list) {
		String results = null;
		if (list != null && list.size() > 0) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				builder.append(list.get(i).courseNumber).append(",");
			}
			builder.delete(builder.length() - 1, builder.length());
			results = builder.toString();
		}
		return results;
	}

	private String[] createCourseNumberArray(List<PlayHistory> list) {
		String[] results = null;
		if (list != null && list.size() > 0) {
			results = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				results[i] = list.get(i).courseNumber;
			}
		}
		return results;
	}

	/**
	 * A single instance serves every page because it passes itself to the next request. isFirst
	 * makes sure the local table is wiped only before the first page is stored, so later pages add
	 * to it.
	 */
	class SyncApiListener implements ApiListener<CloudPlayHistoryModel> {
		
		boolean isFirst;
		
		boolean isNotify;
		
		SyncApiListener(boolean notify) {
			isNotify = notify;
			isFirst = true;
		}
		
		@Override
		public void onSuccess(CloudPlayHistoryModel data, String rawResult) {
			List<PlayHistory> list = new ArrayList<PlayHistory>();
			if(data != null) {
				for(PlayHistoryModel model : data.list) {
					list.add(toPlayHistory(model, null));
				}
			}
			
			try {
				if(isFirst) {
					isFirst = false;
					// The wipe happens even when page 1 is empty, so an empty cloud history clears
					// local history.
					mDb.deleteAll(PlayHistory.class);
				}
				mDb.saveOrUpdateAll(list);
				
				if(data != null && data.pager.hasMore) {
					PlayHistoryApi.syncCloudHistory(MyApplication.getInstance(), data.pager.nextPage, this);
				} else {
					// The success event fires only after the last page has been stored.
					if (isNotify) {
						MyEventBusType eventBus = new MyEventBusType(MyEventBusType.REFRESH_STUDY_RECORD_TAB);
						eventBus.addParmas("result", "success");
						EventBus.getDefault().post(eventBus);
					}
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailed(int errorCode, String info) {
			Log.e("s_tag", "{PlayHistoryManager} syncCloudHistory(onFailed)-> result=" + errorCode + " / info=" + info);
			if (isNotify) {
				// A failure is reported on the save-refresh event type, with result and message
				// params.
				MyEventBusType eventBus = new MyEventBusType(MyEventBusType.RERRESH_PALY_HISTORY_SAVA);
				eventBus.addParmas("result", "failed");
				eventBus.addParmas("message", info);
				EventBus.getDefault().post(eventBus);
			}
		}
		
	}
	
	/**
	 * Keeps the models it was sent so that onFailed can park them for a retry.
	 */
	class UploadApiListener implements ApiListener<List<PlayHistoryModel>> {
		
		List<PlayHistoryModel> models;
		
		boolean isSync;
		
		boolean isNotify;
		
		UploadApiListener(List<PlayHistoryModel> models) {
			this.models = models;
		}
		
		UploadApiListener(List<PlayHistoryModel> models, boolean sync, boolean notify) {
			this.models = models;
			isSync = sync;
			isNotify = notify;
		}
		
		@Override
		public void onSuccess(List<PlayHistoryModel> data, String rawResult) {
			MyLog.d("PlayHistoryManager", "{PlayHistoryManager} UploadApiListener.onSuccess-> result=" + rawResult);
			// Builds one placeholder per returned model and binds its section_number, so only
			// sections the server echoed back are marked synced. Example: three models give
			// "(?,?,?)".
			if(data != null && data.size() > 0) {
				StringBuilder builder = new StringBuilder("(");
				SqlInfo sqlInfo = new SqlInfo();
				for(PlayHistoryModel model : data) {
					builder.append("?").append(",");
					sqlInfo.addBindArg(model.section_number);
				}
				builder.delete(builder.length() - 1, builder.length());
				builder.append(")");
				
				try {
					String sql = "UPDATE play_history SET syncCloud=1 WHERE sectionId in " + builder.toString();
					sqlInfo.setSql(sql);
					mDb.execNonQuery(sqlInfo);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			
			// The retry gets a listener with this one's flags, so its isSync still applies once the
			// retry succeeds. The sync runs only when no failed batch is pending.
			if(mUplodFailed != null) {
				// The field is cleared before the resend, so if the retry fails its onFailed parks
				// the batch again instead of looping.
				List<PlayHistoryModel> failed = mUplodFailed;
				mUplodFailed = null;
				PlayHistoryApi.uploadHistory(MyApplication.getInstance(), failed, new UploadApiListener(failed, isSync, isNotify));
			} else {
				if(isSync) {
					syncCloudHistory(MyApplication.getInstance(), isNotify);
				}
			} 
		}

		@Override
		public void onFailed(int errorCode, String info) {
			MyLog.d("PlayHistoryManager", "{PlayHistoryManager} UploadApiListener.onFailed-> info=" + info);
			Log.e("s_tag", "{PlayHistoryManager} UploadApiListener.onFailed-> result=" + errorCode + " / info=" + info);
			// Overwrites any batch that is already pending.
			mUplodFailed = models;
		}
		
	}
	
	class DeleteApiListener implements ApiListener {
		
		String courseNumbers;
		
		DeleteApiListener(String courseNumbers) {
			this.courseNumbers = courseNumbers;
		}
		
		@Override
		public void onSuccess(Object data, String rawResult) {
			Log.d("PlayHistoryManager", "{PlayHistoryManager} DeleteApiListener.onSuccess-> result=" + rawResult);
			// The pending delete is resent only when a later delete succeeds. It is cleared first,
			// so a second failure re-parks it.
			if(mDeleteFailed != null) {
				String failed = mDeleteFailed;
				mDeleteFailed = null;
				PlayHistoryApi.deleteHistory(MyApplication.getInstance(), failed, new DeleteApiListener(failed));
			} 
		}

		@Override
		public void onFailed(int errorCode, String info) {
			Log.e("PlayHistoryManager", "{PlayHistoryManager} DeleteApiListener.onFailed-> info=" + info);
			mDeleteFailed = courseNumbers;
		}
		
	}

}
