/*
 * Groups the data blocks of a course center view as static nested Serializable classes: a schedule
 * block, a ranking block, a comment entry and a teacher card. The outer class declares no fields
 * of its own, so callers work with the nested types directly. The schedule block reuses one class
 * for both its processing and playback items and lists each session with its live, playback and
 * comment links. The rank block pairs the current user's rank with a list of ranked entries, each
 * carrying an avatar, rank, display name and detail link.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class CourseCenterModel implements Serializable {

	public static class CourseCenterScheduleInfoModel implements Serializable {
		public String basic_info;
		public boolean has_more;
		public String more_url;
		public String total_count;
		public CourseCenterScheduleInfoProcessingModel processing;
		/**
		 * Same type as processing, so both slots carry the same set of fields.
		 */
		public CourseCenterScheduleInfoProcessingModel playback;
		public List<CourseCenterScheduleInfoScheduleListModel> schedule_list;

		public static class CourseCenterScheduleInfoProcessingModel implements Serializable {
			public String title;
			public String des;
			public String section;
			public String url;
			public String url2;
			public String url3;
			public String live_url;
			public String teacher_name;
			public String time;
			public String button_title;
			public String status;
		}

		public static class CourseCenterScheduleInfoScheduleListModel implements Serializable {
			public String time;
			public String section;
			public String serial_number;
			public String schedule_id;
			public String course_number;
			public String status;
			/**
			 * Finished state is a string rather than a boolean, so readers compare text.
			 */
			public String is_finished;
			public String live_url;
			public String cloud_playback_url;
			public String cloud_playback_url2;
			public String cloud_playback_url3;
			public String room_no;
			public String comment_url;
		}

	}

	/**
	 * Static nested, so it can be built and serialized without a CourseCenterModel instance.
	 */
	public static class CourseCenterRankInfoModel implements Serializable {
		public CourseCenterRankInfoMyRankModel my_rank;
		public List<CourseCenterRankInfoRankListModel> rank_list;

		public static class CourseCenterRankInfoMyRankModel implements Serializable {
			public String avatar;
			public String desc;
			public String rank;
		}
		public static class CourseCenterRankInfoRankListModel implements Serializable {
			public String avatar;
			public String rank;
			public String display_name;
			public String detail_url;
		}

	}

	public static class CourseCenterCommentInfoModel implements Serializable {
		public boolean can_comment;
		public String url;
	}

	/**
	 * Teacher card with avatar, display name, number and two links, all strings.
	 */
	public static class CourseCenterTeacherInfoModel implements Serializable {
		public String avatar;
		public String display_name;
		public String detail_url;
		public String chat_url;
		public String number;
	}
}
